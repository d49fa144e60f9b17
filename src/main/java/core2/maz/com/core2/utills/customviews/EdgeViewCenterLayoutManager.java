package core2.maz.com.core2.utills.customviews;

import android.content.Context;

import core2.maz.com.core2.utills.AppUtils;

/**
 * Vertical list of the "edge" theme; gives the row width and the image height that fit the screen.
 */
public class EdgeViewCenterLayoutManager extends CenterLayoutManager {

    private final Context context;

    public EdgeViewCenterLayoutManager(Context context) {
        super(context, VERTICAL, false);
        this.context = context;
    }

    // rows span the screen width
    public int getWidthOfItemView() {
        return AppUtils.getScreenWidth(context);
    }

    // 16:9 image over the width, at most 60 % of the screen height
    public int getHeightOfImageView() {
        int height = getWidthOfItemView() * 9 / 16;
        int max = context.getResources().getDisplayMetrics().heightPixels * 6 / 10;
        return max > 0 ? Math.min(height, max) : height;
    }
}
