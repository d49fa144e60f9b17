/*
 * Decides for each gesture whether the refresh container or its child handles a drag. The down
 * event records the start point, and each move compares horizontal and vertical travel against the
 * system touch slop. Once a drag is judged sideways, the container stops intercepting for the rest
 * of that gesture. Up or cancel clears the flag, and every other case falls through to the stock
 * interception of SwipeRefreshLayout.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** SwipeRefreshLayout that leaves horizontal drags to its children (pagers / carousels inside a theme). */
public class MazSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Scaled for the device by ViewConfiguration; a drag must move farther sideways than this many
     * pixels before it counts as horizontal.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    /**
     * Stays true for the rest of one gesture, so a drag that later turns vertical still belongs to
     * the child.
     */
    private boolean horizontalDrag;

    public MazSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MazSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(event.getX() - startX);
                float dy = Math.abs(event.getY() - startY);
                // Example: with a slop of 16, a move of dx 20 and dy 5 is horizontal, but dx 20
                // and dy 25 is not, so the container may still start a refresh.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
