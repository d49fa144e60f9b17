/*
 * Sends the audio player's analytics to GoogleAnalyaticHandler. A start call remembers the item
 * and the clock in two static fields. The matching end call, for the same identifier, logs the
 * elapsed milliseconds as a timed event and clears the start, so each start yields at most one
 * timed event. Actions and labels depend on where playback came from, checked in this order: saved
 * list or MazID feed save type, then search, then auto play, then feed. They also depend on
 * whether the audio is locked when the event is logged.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.Utils;

/** Analytics of the audio player (AudioPlayerService). saveSearchValue is "isSave", "isSearch" or empty. */
public class AudioEventLogger {

    private static final String CATEGORY = "Audio Listen";
    /**
     * Shared by all callers: a second start before any end replaces the first, and the first then
     * never logs.
     */
    private static String startedIdentifier;
    private static long startTime;

    public static void logAudioStartTimedEvent(Menu menu, int index, boolean isAutoPlay, String saveSearchValue, boolean isMazIdFeedSaveType) {
        if (menu == null) {
            return;
        }
        startedIdentifier = menu.getIdentifier();
        startTime = System.currentTimeMillis();
    }

    public static void logAudioEndTimedEvent(Menu menu, int index, boolean isAutoPlay, String saveSearchValue, boolean isMazIdFeedSaveType) {
        // An end for another item, or an end with no start since the last end, logs nothing.
        if (menu == null || startedIdentifier == null || !startedIdentifier.equals(menu.getIdentifier())) {
            return;
        }
        startedIdentifier = null;
        // For example, a play from search that is not saved, with the audio locked, gives "Search
        // (locked)".
        String action = source(saveSearchValue, isMazIdFeedSaveType, isAutoPlay) + (AudioUtil.isLocked(menu.getIdentifier()) ? " (locked)" : " (unlocked)");
        GoogleAnalyaticHandler.logTimedEvent(CATEGORY, action, GoogleAnalyaticHandler.getItemPath(menu), System.currentTimeMillis() - startTime);
    }

    public static void logAudioPlayedInPercentageEvent(Menu menu, int percentage, String saveSearchValue, boolean isMazIdFeedSaveType) {
        if (menu != null) {
            // For example, percentage 50 is sent as action "50%" under the "Audio Played"
            // category.
            GoogleAnalyaticHandler.logEventToGA("Audio Played", percentage + "%", getLabel(menu, saveSearchValue, isMazIdFeedSaveType));
        }
    }

    /** First play of a paid feed the user is entitled to (as for articles and videos). */
    public static void logMazInternalEvent(Menu menu) {
        Menu parent = menu == null ? null : AppFeedManager.getParent(menu.getIdentifier());
        // Fires once per paid feed. The parent must be locked as a feed while this audio is open
        // to the user, and the feed's identifier must not yet appear in the comma-joined consumed
        // list, which the next step then extends.
        if (parent != null && parent.isLocked() && !AudioUtil.isLocked(menu.getIdentifier())
                && !PersistentManager.getConsumedFeed().contains(parent.getIdentifier())) {
            GoogleAnalyaticHandler.sendMazInternalEvent(parent);
            PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parent.getIdentifier());
        }
    }

    public static void logScreenEvents(Menu menu, String saveSearchValue, boolean isMazIdFeedSaveType) {
        if (menu == null) {
            return;
        }
        boolean isLocked = AudioUtil.isLocked(menu.getIdentifier());
        // Saved and search plays are logged under the search-screen label; every other play goes
        // through the handler's screen-name event with the lock state.
        if (isSaved(saveSearchValue, isMazIdFeedSaveType) || "isSearch".equalsIgnoreCase(saveSearchValue)) {
            GoogleAnalyaticHandler.logScreenView(getLabel(menu, saveSearchValue, isMazIdFeedSaveType), "");
        } else {
            GoogleAnalyaticHandler.screenNameLogEvent(menu, isLocked);
        }
    }

    private static String getLabel(Menu menu, String saveSearchValue, boolean isMazIdFeedSaveType) {
        if (isSaved(saveSearchValue, isMazIdFeedSaveType) || "isSearch".equalsIgnoreCase(saveSearchValue)) {
            return Utils.getSearchScreenLabel(isSaved(saveSearchValue, isMazIdFeedSaveType), AudioUtil.isLocked(menu.getIdentifier()), menu);
        }
        return GoogleAnalyaticHandler.getItemPath(menu);
    }

    private static boolean isSaved(String saveSearchValue, boolean isMazIdFeedSaveType) {
        return isMazIdFeedSaveType || "isSave".equalsIgnoreCase(saveSearchValue);
    }

    /**
     * Saved wins over search: saveSearchValue "isSearch" with isMazIdFeedSaveType true gives
     * "Saved". The string comparisons ignore case.
     */
    private static String source(String saveSearchValue, boolean isMazIdFeedSaveType, boolean isAutoPlay) {
        if (isSaved(saveSearchValue, isMazIdFeedSaveType)) {
            return "Saved";
        }
        if ("isSearch".equalsIgnoreCase(saveSearchValue)) {
            return "Search";
        }
        return isAutoPlay ? "Auto Play" : "Feed";
    }
}
