/*
 * Image view that scales itself with a two-finger pinch, clamped between 1x and 4x and pivoting on
 * the gesture's focus point. The zoom is applied as the view's own scale, not through the image
 * matrix. During a pinch the parent is told not to intercept touches while the zoom is above 1x.
 * Single-finger events go to MazImageView's own handling.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.torritra.customLayouts.image.MazImageView;

/** Image (loaded with MazImageView.loadImage) that zooms with a pinch, 1x to 4x around the fingers. */
public class TouchImageView extends MazImageView {

    private static final float MAX_SCALE = 4f;
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale builds up over the gesture: 2.5 times a factor of 2 gives 5, which is
                // clamped to 4. Pinching in stops at 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            // Once the scale is back to exactly 1x, the parent may intercept touches again.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
