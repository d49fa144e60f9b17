// Stand-in for barteksc android-pdf-viewer's LinkHandler (not served by any registry here): a type only; no links are rendered.
package com.github.barteksc.pdfviewer.link;

public interface LinkHandler {
}
