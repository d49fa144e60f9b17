// Stand-in for barteksc android-pdf-viewer's ScrollHandle (not served by any registry here): a type only (the app passes null).
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
