/*
 * Applies the app's light theme to status bars, toolbars, text and icons, and picks a primary
 * color string. Each method first asks whether the cached app feed marks the theme as light and
 * does nothing, or returns black, when it does.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;

public class ColorUtils {
    public static boolean isLightColorTheme() {
        Feed feed = CachingManager.getAppFeed();
        return CachingManager.isLightTheme(feed);
    }

    public static int getTintColor() {
        return MyApplication.getAppContext().getResources().getColor(R.color.text_color_black);
    }

    private static int getTintColorStatusBar() {
        return MyApplication.getAppContext().getResources().getColor(R.color.color_white_theme_statusBar);
    }

    static void changeStatusBarToLightTheme(Activity mContext) {
        if (ColorUtils.isLightColorTheme()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android M the light status bar flag gives dark status icons; because this
                // call sets the whole visibility value, any other system UI flags on the decor
                // view are replaced.
                mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else mContext.getWindow().setStatusBarColor(getTintColorStatusBar());
        }
    }

    /**
     * Any argument may be null and is then skipped; every non-null one gets the same black text
     * tint.
     */
    public static void setLightThemeColors(TextView tv, ImageView imageView, Toolbar appBarLayout, TextView toolbarTitle) {
        if (ColorUtils.isLightColorTheme()) {
            int tintColor = getTintColor();
            if (tv != null)
                tv.setTextColor(tintColor);
            if (imageView != null) {
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(tintColor));
            }
            if (appBarLayout != null && appBarLayout.getNavigationIcon() != null) {
                appBarLayout.getNavigationIcon().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            }
            if (toolbarTitle != null) {
                toolbarTitle.setTextColor(tintColor);
            }
        }
    }


    public static String getPrimaryColor() {
        Feed feed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(feed)) {
            // Light themes always use black, ignoring the feed's own primary color.
            if (isLightColorTheme())
                return "#000000";
            else return feed.getPrimaryColor();
        }
        // An empty feed gives "", so callers must handle an empty color string.
        return "";
    }

}
