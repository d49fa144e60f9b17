package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager whose paging can be switched off and which reports swipes past its first/last page.
 * webViewCanScrollLeft/Right (set by WebViewFragment from the touched web content) leave a
 * horizontal drag to the page content instead of changing page.
 */
public class CustomViewPager extends ViewPager {

    public boolean webViewCanScrollLeft;
    public boolean webViewCanScrollRight;
    /** Set while the page's web view is zoomed in: a drag then pans the page instead of swiping. */
    public boolean isWebViewZoomed;

    private boolean pagingEnabled = true;
    private OnSwipeOutListener onSwipeOutListener;
    private float startX;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        onSwipeOutListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pagingEnabled) {
            return false;
        }
        checkSwipeOut(event);
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false; // pointer index out of range on multi-touch
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pagingEnabled) {
            return false;
        }
        checkSwipeOut(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (isWebViewZoomed || (dx > 0 && webViewCanScrollLeft) || (dx < 0 && webViewCanScrollRight)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    private void checkSwipeOut(MotionEvent event) {
        if (onSwipeOutListener == null || getAdapter() == null) {
            return;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - startX;
            int minSwipe = getWidth() / 5;
            if (getCurrentItem() == 0 && dx > minSwipe) {
                onSwipeOutListener.onSwipeOutAtStart();
            } else if (getCurrentItem() == getAdapter().getCount() - 1 && -dx > minSwipe) {
                onSwipeOutListener.onSwipeOutAtEnd();
            }
        }
    }

    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();

        void onSwipeOutAtEnd();
    }
}
