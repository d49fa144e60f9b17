/*
 * Helper methods for the audio player: picking the audio items out of a list, deciding whether an
 * item is locked and whether metering still lets it play, reading publication dates and durations,
 * formatting times for the player, and deriving player colours from the cached app feed. Locking
 * and metering consult PurchaseHelper, AppFeedManager and MeteringManager on each call and keep no
 * state here. The only field is the fixed list of accepted date formats.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseClass;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AudioUtil {

    /**
     * Tried in this order. Because parse accepts a string whose start matches, the longer
     * date-time forms must come before the date-only one.
     */
    private static final String[] PUBLISHED_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"};

    /** The audio items of a saved/search list, starting with the one at position. */
    public static ArrayList<Menu> getSaveAudioMenus(List<Menu> menus, int position) {
        return getAudioMenusFrom(menus, position);
    }

    public static ArrayList<Menu> getSearchAudioMenus(List<Menu> menus, int position) {
        return getAudioMenusFrom(menus, position);
    }

    /**
     * Negative positions start at 0, and positions past the end give an empty list. Null and
     * non-audio entries are skipped, so the first element is the first audio at or after position.
     * For example, [article, audio A, audio B] with position 0 gives [A, B]. The type match
     * ignores case.
     */
    private static ArrayList<Menu> getAudioMenusFrom(List<Menu> menus, int position) {
        ArrayList<Menu> audios = new ArrayList<>();
        if (menus == null) {
            return audios;
        }
        for (int i = Math.max(position, 0); i < menus.size(); i++) {
            Menu menu = menus.get(i);
            if (menu != null && "audio".equalsIgnoreCase(menu.getType())) {
                audios.add(menu);
            }
        }
        return audios;
    }

    /** An audio is locked when its feed is locked for the user. */
    public static boolean isLocked(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return false;
        }
        Menu item = AppFeedManager.getItem(identifier);
        Menu parent = AppFeedManager.getParent(identifier);
        PurchaseHelper helper = PurchaseHelper.getInstance();
        // Locked when either the parent feed or the item itself is locked for the user; an item or
        // parent that is not found counts as not locked on that side.
        return (parent != null && helper.isLocked(parent)) || (item != null && helper.isLocked(item, false));
    }

    /**
     * Metering check for a locked audio: the activity's check (which opens the registration or
     * subscription wall); without such an activity the same rules are applied silently.
     */
    public static boolean isMeteringConditionVerify(Activity activity, String identifier, int position, String type) {
        // A finishing activity is not asked, since it cannot show the wall; the rules below run
        // instead.
        if (activity instanceof BaseClass && !activity.isFinishing()) {
            return ((BaseClass) activity).isMeteringConditionVerify(null, identifier, position, type, "audio_click", "", false);
        }
        PurchaseHelper helper = PurchaseHelper.getInstance();
        if (helper.isPrintSubActive() || helper.checkSubscriber() || helper.hasSecretCode()) {
            return true;
        }
        // Checked before the already-viewed test, so with zero free views even an item viewed
        // before is refused.
        if (MeteringManager.getFreeViewsCount() == 0) {
            return false;
        }
        if (MeteringManager.isAlreadyContentViewed(identifier) || "menu".equalsIgnoreCase(type)) {
            return true;
        }
        int registerAfter = MeteringManager.getRegisterAfterCount();
        // For example, with register-after 3, viewed 3, the user not authenticated and sync on,
        // the audio is refused even if free views are 5. Otherwise, viewed 3 of 5 free views
        // passes.
        if (registerAfter > 0 && MeteringManager.getViewedCount() >= registerAfter
                && !PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
            return false;
        }
        return MeteringManager.getViewedCount() < MeteringManager.getFreeViewsCount();
    }

    public static void deleteAudioFile(File file) {
        // A file that exists but cannot be deleted now is scheduled for deletion when the virtual
        // machine exits. Null or missing files are ignored.
        if (file != null && file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }

    /** Publication date of the audio as "MMM dd, yyyy" (the raw value when it cannot be read). */
    public static String getDateLabel(Menu menu) {
        if (menu == null || TextUtils.isEmpty(menu.getPublished())) {
            return "";
        }
        String published = menu.getPublished();
        for (String format : PUBLISHED_FORMATS) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                // Non-lenient parsing rejects out-of-range fields instead of rolling them over, so
                // a mismatched format fails and the next one is tried.
                parser.setLenient(false);
                Date date = parser.parse(published);
                return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(date);
            } catch (Exception ignored) {
                // try the next format
            }
        }
        return published;
    }

    /** Duration of the feed ("hh:mm:ss", "mm:ss" or seconds) in milliseconds. */
    public static long getTimeRemaining(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        try {
            long seconds = 0;
            for (String part : duration.trim().split(":")) {
                // Each colon-separated part multiplies the running total by 60 before adding. For
                // example, "1:05:30" gives (1*60+5)*60+30 = 3930 seconds, which is 3930000 ms, and
                // "90" gives 90 seconds. Fractions are cut off, and any part that is not a number
                // makes the result 0.
                seconds = seconds * 60 + (long) Double.parseDouble(part.trim());
            }
            return TimeUnit.SECONDS.toMillis(seconds);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Milliseconds as "1 hr 5 min", "12 min" or "40 sec". */
    public static String getTimeInHourMin(String millis) {
        long ms;
        try {
            // Negative values count as 0; a null or non-numeric string gives an empty label.
            ms = Math.max(0, Long.parseLong(millis));
        } catch (NumberFormatException e) {
            return "";
        }
        long hours = TimeUnit.MILLISECONDS.toHours(ms);
        // For example, "3900000" is 1 hour and 65 minutes, and 65 mod 60 is 5, so the label is "1
        // hr 5 min". "3600000" gives "1 hr". "45000" has no whole minute and gives "45 sec".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(ms) % 60;
        if (hours > 0) {
            return minutes > 0 ? hours + " hr " + minutes + " min" : hours + " hr";
        }
        if (minutes > 0) {
            return minutes + " min";
        }
        return TimeUnit.MILLISECONDS.toSeconds(ms) + " sec";
    }

    /** Player clock: "m:ss" or "h:mm:ss". */
    public static String stringForTime(long timeMs) {
        // For example, 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, shown as "1:02:05";
        // 65000 ms gives "1:05". Negative times show as "0:00".
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** Player buttons take the feed's secondary colour. */
    public static String getButtonColor() {
        Feed feed = CachingManager.getAppFeed();
        // Null when no app feed is cached; the same holds for the progress colour.
        return feed == null ? null : feed.getSecondaryColor();
    }

    /** Progress bars take the feed's primary colour. */
    public static String getProgressColor() {
        Feed feed = CachingManager.getAppFeed();
        return feed == null ? null : feed.getPrimaryColor();
    }

    /** Background of the playing podcast row / player: the secondary colour fading out. */
    public static DrawableGradient getPodcastAudioGradient() {
        String color = getButtonColor();
        int base = TextUtils.isEmpty(color) ? Color.DKGRAY : CachingManager.getColor(color);
        // Alpha 0x40 (64 of 255) keeps about a quarter of the colour's opacity, and dark grey is
        // used when the feed gives no secondary colour. The gradient runs from this tint at the
        // top to transparent at the bottom, with square corners.
        int faded = Color.argb(0x40, Color.red(base), Color.green(base), Color.blue(base));
        return new DrawableGradient(new int[]{faded, Color.TRANSPARENT}, 0);
    }
}
