/*
 * ViewPager that uses reflection at construction to replace its private scroller with one that
 * multiplies every scroll duration by a settable factor. The pager's own interpolator is reused,
 * so only the timing changes. If the reflection fails, the default scroller stays and
 * setScrollDurationFactor does nothing.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/** ViewPager whose page change animation lasts setScrollDurationFactor times the default. */
public class ViewPagerCustomDuration extends ViewPager {

    private DurationScroller scroller;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        replaceScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller();
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    private void replaceScroller() {
        try {
            // Relies on the support ViewPager's private fields mScroller and sInterpolator. Any
            // exception, such as a field not being found, is caught below and leaves scroller
            // null.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            scroller = null; // keep the default scroller
        }
    }

    private static class DurationScroller extends Scroller {
        double factor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // A default 600 ms with factor 2.5 becomes 1500 ms; the cast to int drops any
            // fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
