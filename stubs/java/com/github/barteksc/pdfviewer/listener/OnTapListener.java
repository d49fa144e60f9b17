// Stand-in for barteksc android-pdf-viewer's OnTapListener (not served by any registry here).
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
