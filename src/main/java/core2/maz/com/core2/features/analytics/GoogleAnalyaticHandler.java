/*
 * Static helpers that turn app actions into analytics hits. Each public logger first checks that
 * an application context exists, then forwards the hit to GAMPWrapper, and on staging builds with
 * test logs turned on it also appends a line to the analytics log file. Item labels come from
 * getItemPath, which walks up the feed's parent chain. Timed views share one static map keyed by
 * category. A start must come before its end, a second start in the same category replaces the
 * first, and an end with no start sends nothing.
 */
package core2.maz.com.core2.features.analytics;

import android.content.Context;
import android.text.TextUtils;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.HashMap;

/**
 * Builds the app's Google Analytics hits (events, screen views, timings) and hands them to
 * GAMPWrapper (Measurement Protocol); content views also go to Answers.
 * Timed events: a start call remembers the time, the matching end call sends the duration.
 */
public class GoogleAnalyaticHandler {

    /**
     * These are the categories of the timed events, and each one is also its key in startedEvents,
     * so only one event per category can be open at a time.
     */
    private static final String ARTICLE = "Article View";
    private static final String LINK_OPEN = "Article Link Open";
    private static final String IMAGE = "Image View";
    private static final String VIDEO = "Video View";
    private static final String PDF = "PDF View";
    private static final String FEED = "Time in Feed";

    /** Started timed events by category: {start time, action, label}. */
    private static final HashMap<String, Object[]> startedEvents = new HashMap<>();

    /**
     * Chooses the label from AppUtils.isSmartPhone on the application context.
     */
    public static String getPlatformType() {
        Context context = MyApplication.getAppContext();
        return AppUtils.isSmartPhone(context) ? "Android Phone" : "Android Tablet";
    }

    /** "Section | Feed | Item" titles from the top section down to the item. */
    public static String getItemPath(Menu menu) {
        // A null menu gives an empty label instead of throwing.
        if (menu == null) {
            return "";
        }
        // Starts from the item's own title and puts each ancestor in front, so an item Story under
        // Feed under News yields "News | Feed | Story".
        StringBuilder path = new StringBuilder(Utils.getTitleForAnalytics(menu));
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        // Stops when there is no parent, when a node is its own parent, or after 10 ancestors, so
        // a cyclic parent chain cannot loop forever.
        for (int depth = 0; parent != null && parent != menu && depth < 10; depth++) {
            path.insert(0, Utils.getTitleForAnalytics(parent) + " | ");
            menu = parent;
            parent = AppFeedManager.getParent(parent.getIdentifier());
        }
        return path.toString();
    }

    /** Price of the feed subscription with this product id, 0 when unknown. */
    public static float getSubscriptionPrice(String sku) {
        // Returns 0 when there is no cached feed, no matching subscription or no Iap, so callers
        // never get null.
        Feed feed = CachingManager.getAppFeed();
        Subscriptions subscription = feed == null ? null : AppUtils.getSubscritpionOnTheBasisOfIdentifier(feed.getSubscriptions(), sku);
        return subscription == null || subscription.getIap() == null ? 0f : subscription.getIap().getPrice();
    }

    public static void logEventToGA(String category, String action) {
        logEventToGA(category, action, "");
    }

    public static void logEventToGA(String category, String action, String label) {
        if (canSend()) {
            // A null label is sent as empty, but the log line below still prints null.
            GAMPWrapper.getInstance().sendEventData(category, action, label == null ? "" : label);
            log("Event: " + category + " | " + action + " | " + label);
        }
    }

    public static void logEventOnBoarding(String category, String action, String label) {
        if (canSend()) {
            GAMPWrapper.getInstance().sendOnBoardingEventData(category, action, label == null ? "" : label);
            log("Onboarding event: " + category + " | " + action + " | " + label);
        }
    }

    /** Screen view; detail (may be empty) is appended to the screen name. */
    public static void logScreenView(String screenName, String detail) {
        if (canSend()) {
            // Screen "Home" with detail "Top" becomes "Home | Top", while an empty or null detail
            // leaves just "Home".
            String name = TextUtils.isEmpty(detail) ? screenName : screenName + " | " + detail;
            GAMPWrapper.getInstance().sendScreenData(name);
            log("Screen: " + name);
        }
    }

    public static void screenNameLogEvent(Menu menu, boolean isLocked) {
        if (menu != null) {
            // The path gets " (locked)" appended for locked items; a null menu sends nothing.
            logScreenView(getItemPath(menu) + (isLocked ? " (locked)" : ""), "");
        }
    }

    /** Public timing hit, for loggers outside this package (audio). */
    public static void logTimedEvent(String category, String action, String label, long millis) {
        if (canSend()) {
            GAMPWrapper.getInstance().sendTimedEvent(category, action, label, millis);
            log("Timing: " + category + " | " + action + " | " + label + " | " + millis + " ms");
        }
    }

    // ---- time in feed

    public static void TimeInFeedStartLogEvent(Menu feed, String action) {
        // A second start before endTimeInFeedEvent throws away the first start time.
        start(FEED, action, getItemPath(feed));
    }

    public static void endTimeInFeedEvent() {
        // The null action keeps the action that was passed to TimeInFeedStartLogEvent.
        end(FEED, null);
    }

    // ---- metering

    public static void meteringStartLogEvent(Menu feed, Menu item) {
        // The label is the feed path followed by the item title.
        logEventToGA("Metering", "Meter Start", getItemPath(feed) + " | " + Utils.getTitleForAnalytics(item));
    }

    public static void meteringExpiredLogEvent(Menu item) {
        logEventToGA("Metering", "Meter Expired", getItemPath(item));
    }

    /** First view of a paid feed the user is entitled to. */
    public static void sendMazInternalEvent(Menu feed) {
        logEventToGA("Maz Internal", "Paid Content Consumed", getItemPath(feed));
    }

    // ---- account

    public static void sendLogoutEventToGA() {
        logEventToGA("Login", "Logout");
    }

    public static void sendRegistrationEventToGA(String method, boolean alreadyExists) {
        // alreadyExists picks Login over Register, and method becomes the label.
        logEventToGA("Registration", alreadyExists ? "Login" : "Register", method);
    }

    public static void sendOnBoardingRegistrationEventToGA(String method, boolean alreadyExists) {
        logEventOnBoarding("Registration", alreadyExists ? "Login" : "Register", method);
    }

    // ---- content progress

    public static void sendArticleViewInPercentageEvent(Menu menu, int percentage, boolean fromSaved, boolean fromSearch) {
        // At 50 percent, read from search, the action is "50%" and the label is "Search | " plus
        // the item path.
        logEventToGA("Article Read", percentage + "%", source(fromSaved, fromSearch, false) + " | " + getItemPath(menu));
    }

    public static void sendVideoPlayedInPercentageEvent(String label, int percentage) {
        logEventToGA("Video Played", percentage + "%", label);
    }

    // ---- timed content views

    public static void setArticleViewStartTimeEvent(boolean isLocked, Menu menu, boolean fromSaved, boolean fromSearch, boolean isSwipe) {
        // This check runs before start(ARTICLE) below overwrites the open article's entry, which
        // drops that article's timing unsent; a swipe is never counted as a link open.
        if (startedEvents.containsKey(ARTICLE) && !isSwipe) {
            // a new article while another is open: it was opened from a link in that article
            start(LINK_OPEN, null, getItemPath(menu));
        }
        start(ARTICLE, null, getItemPath(menu));
        if (menu != null) {
            // Answers gets the content view only at start, and only for a non-null menu.
            AnswersWrapper.logContentViewEvent(menu, Utils.getTitleForAnalytics(menu));
        }
    }

    public static void setArticleViewEndTimeEvent(boolean isLocked, boolean fromSaved, boolean fromSearch, boolean isSwipe) {
        // A locked article opened from the feed without a swipe ends with the action "Feed
        // (locked)".
        end(ARTICLE, action(isLocked, fromSaved, fromSearch, isSwipe));
    }

    public static void setArticleLinkOpenViewEndTimeEvent() {
        // The action is always "Link", and the label is the path recorded when the linked article
        // started.
        end(LINK_OPEN, "Link");
    }

    public static void setImageOpenStartTimeEvent(boolean isLocked, Menu menu, boolean fromSaved, boolean fromSearch, boolean isSwipe) {
        // Only the label is fixed at start; lock state and source come from the end call.
        start(IMAGE, null, getItemPath(menu));
    }

    public static void setImageOpenEndTimeEvent(boolean isLocked, boolean fromSaved, boolean fromSearch, boolean isSwipe) {
        end(IMAGE, action(isLocked, fromSaved, fromSearch, isSwipe));
    }

    public static void setVideoStartTimeEvent(boolean isLocked, Menu menu, int index, boolean fromSaved, boolean isAutoPlay, boolean fromSearch) {
        start(VIDEO, null, getItemPath(menu));
    }

    public static void setVideoEndTimeEvent(boolean isLocked, Menu menu, int index, boolean fromSaved, boolean isAutoPlay, boolean fromSearch) {
        // isAutoPlay fills the swipe slot of action(), so an autoplayed video that is not from
        // saved or search reads "Swipe".
        end(VIDEO, action(isLocked, fromSaved, fromSearch, isAutoPlay));
    }

    public static void setPdfStartTimeEvent(boolean isLocked, Menu parent) {
        start(PDF, null, getItemPath(parent));
    }

    public static void setPdfEndTime(boolean isLocked) {
        // For a PDF the action is only the lock state, with no source.
        end(PDF, isLocked ? "Locked" : "Unlocked");
    }

    // ---- internals

    private static void start(String category, String action, String label) {
        // Slot 0 holds the start time as a boxed Long, which end() casts back; any other type
        // there would throw ClassCastException.
        startedEvents.put(category, new Object[]{System.currentTimeMillis(), action, label});
    }

    /** Sends the timing of a started event; a null action keeps the one given at start. */
    private static void end(String category, String action) {
        // remove() reads and clears the entry in one step, so a repeated end call sends nothing.
        Object[] event = startedEvents.remove(category);
        if (event == null) {
            return;
        }
        // An explicit action wins; otherwise the action from start is used, or an empty string if
        // there was none.
        String finalAction = action != null ? action : event[1] == null ? "" : (String) event[1];
        // The duration is end time minus start time in milliseconds, so a start at 1000 and an end
        // at 4500 send 3500.
        logTimedEvent(category, finalAction, event[2] == null ? "" : (String) event[2], System.currentTimeMillis() - (Long) event[0]);
    }

    private static String action(boolean isLocked, boolean fromSaved, boolean fromSearch, boolean isSwipeOrAuto) {
        // fromSearch with isLocked false gives "Search (unlocked)".
        return source(fromSaved, fromSearch, isSwipeOrAuto) + (isLocked ? " (locked)" : " (unlocked)");
    }

    private static String source(boolean fromSaved, boolean fromSearch, boolean isSwipeOrAuto) {
        // Saved takes priority over search, and search over swipe or autoplay; with all of them
        // false the result is "Feed".
        return fromSaved ? "Saved" : fromSearch ? "Search" : isSwipeOrAuto ? "Swipe" : "Feed";
    }

    private static boolean canSend() {
        // Without an application context, hits are dropped and not queued.
        return MyApplication.getAppContext() != null;
    }

    private static void log(String text) {
        // The file is written only on staging builds with test logging on; other builds send hits
        // with no local log.
        if (AppConfig.IS_STAGING && PersistentManager.isLogsTestEnableOnStaging()) {
            FileManager.appendTextInAnalyticsFile("\n" + text);
        }
    }
}
