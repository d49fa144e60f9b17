// Stand-in for barteksc android-pdf-viewer's DefaultLinkHandler (not served by any registry here): no links are rendered, so it handles none.
package com.github.barteksc.pdfviewer.link;

import com.github.barteksc.pdfviewer.PDFView;

public class DefaultLinkHandler implements LinkHandler {
    public DefaultLinkHandler(PDFView pdfView) {
    }
}
