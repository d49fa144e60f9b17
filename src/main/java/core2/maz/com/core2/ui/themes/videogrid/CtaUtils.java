/*
 * Sets up the timed-access label on locked grid and video-grid headers from a per-feed state
 * string kept in PersistentManager under the menu identifier. An empty or "0" state starts the
 * timer from the menu's access rules. "Locked" and "Expired" are end states. Any other value is
 * read as the remaining count. Label text comes from the app feed's CTA metadata, falling back to
 * string resources, with "^" marking where the remaining value goes.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * CTA helpers of the grid / video-grid headers (the activity-wide ones live in utills.CtaUtils).
 */
public class CtaUtils {

    private static final String SEPARATOR = "^";

    /**
     * A null menu counts as not locked.
     */
    public static boolean isRegistrationLocked(Menu menu) {
        return menu != null && menu.isRegisterWall();
    }

    /**
     * Shows in textView how much of the timed free access of a locked feed is left ("Locked", remaining time or expired).
     */
    public static void showCounterForLockedFeedGrid(Menu menu, TextView textView, boolean isVideoGrid, Context context) {
        // The menu must be non-null; its access rules may be null.
        MenuAccess access = menu.getMenuAccess();
        String time = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(isVideoGrid ? ContextCompat.getColor(context, R.color.color_video_theme_lock_text) : Color.BLACK);
        long remaining;
        if (TextUtils.isEmpty(time) || "0".equals(time)) {
            // Example: getTimed() of 30 gives 30000, which is stored as "30000". A null access or
            // a non-positive timed value stores "Locked" instead.
            remaining = access != null ? access.getTimed() * 1000L : 0;
            if (remaining <= 0) {
                PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Locked");
                showLocked(textView, context);
                return;
            }
            PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(remaining));
        } else if ("Locked".equals(time)) {
            showLocked(textView, context);
            return;
        } else if ("Expired".equals(time)) {
            // The completed text has its "^" removed and is trimmed, so "^ over" shows "over".
            textView.setText(ctaText(false, context).replace(SEPARATOR, "").trim());
            return;
        } else {
            // Any stored value other than the three markers must be a number, or Long.valueOf
            // throws NumberFormatException.
            remaining = Long.valueOf(time);
        }
        String text = ctaText(true, context);
        String minutes = AppUtils.convertSecondsToMinutes(remaining);
        // With a "^" in the text, the converted value replaces it. Without one, the value is put
        // in front, followed by a space.
        textView.setText(text.contains(SEPARATOR) ? text.replace(SEPARATOR, minutes) : minutes + " " + text);
    }

    private static void showLocked(TextView textView, Context context) {
        textView.setText(context.getString(R.string.locked));
        // This runs after the colour is set for the theme, so locked labels always end up grey.
        textView.setTextColor(Color.parseColor("#717171"));
    }

    // remaining text of the feed's CTA metadata, else its completed text; defaults from resources
    private static String ctaText(boolean remaining, Context context) {
        // With no cached feed, no CTA model or an empty text, the matching default string resource
        // is used.
        Feed feed = CachingManager.getAppFeed();
        CtaModel cta = feed != null ? feed.getCtaModel() : null;
        String text = cta == null ? null : remaining ? cta.getRemainingText() : cta.getCompletedText();
        if (TextUtils.isEmpty(text)) {
            text = context.getString(remaining ? R.string.default_remaining_text_key : R.string.default_complete_text_key);
        }
        return text;
    }
}
