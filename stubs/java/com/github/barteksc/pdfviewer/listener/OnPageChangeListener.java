// Stand-in for barteksc android-pdf-viewer's OnPageChangeListener (not served by any registry here).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
