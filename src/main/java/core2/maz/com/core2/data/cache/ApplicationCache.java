/*
 * Process-wide singleton that holds parsed feed data, section lookups, fonts, screen metadata,
 * fragment back stacks, and the user's saved, progress and history lists. Most members are plain
 * getters and setters that store references as given, so callers share and can change the same
 * collections. Progress and history are each kept as a pair: a LinkedList of Menu items, newest
 * first, and a list of their identifiers that is rebuilt after every add or remove. Only
 * getInstance is synchronized; no other method locks.
 */
package core2.maz.com.core2.data.cache;

import android.support.v4.app.Fragment;

import core2.maz.com.core2.data.api.responsemodel.FontItemModel;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.api.responsemodel.SubscriberTypeMetaData;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/** In-memory cache of the parsed app feed and of the user's saved / progress / history lists. */
public class ApplicationCache {

    /**
     * Created lazily by the first getInstance call and then kept for the life of the process.
     */
    private static ApplicationCache instance;

    private Feed feed;
    private ArrayList<Menu> sections;
    private HashMap<String, Menu> sectionMap;
    private ArrayList<FontItemModel> fonts;
    private HashMap<String, String> fontsMap;
    private ArrayList<Menu> searchResult;
    /**
     * Fragment stacks keyed by an integer, stored as given; this class never creates or clears
     * them.
     */
    private HashMap<Integer, Stack<Fragment>> mStacks;
    private List<Fragment> sectionFragment;
    private ArrayList<String> saveList;
    private ArrayList<Menu> saveItemList;
    /**
     * Created eagerly and final, so getPriceList never returns null and callers fill the returned
     * map in place; unlike the other collections, it has no setter.
     */
    private final HashMap<String, String> priceList = new HashMap<>();
    /**
     * The item list and the identifier list below are meant to stay in step. The add and remove
     * methods rebuild the identifiers from the items, but the two setters replace each list
     * independently.
     */
    private LinkedList<Menu> progressItemList;
    private LinkedList<String> progressList;
    private LinkedList<Menu> historyItemList;
    private LinkedList<String> historyList;
    private LoginUiMetaData loginUiMetaData;
    private ResetPasswordResponse resetPasswordResponse;
    private SubscriptionUiMetaData subscriptionUiMetaData;
    private SubscriberTypeMetaData subscriberTypeMetaData;
    private GdprData gdprData;
    private VideoAds videoAds;
    private List<String> spotxKeys;
    private OnboardingMetadata onboardingMetadata;
    private boolean showDownload;
    private boolean ccMenu;
    private boolean singleSignOn;
    private boolean userSync;

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized ApplicationCache getInstance() {
        if (instance == null) {
            instance = new ApplicationCache();
        }
        return instance;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public ArrayList<Menu> getSections() {
        return sections;
    }

    public void setSections(ArrayList<Menu> sections) {
        this.sections = sections;
    }

    public HashMap<String, Menu> getSectionMap() {
        return sectionMap;
    }

    public void setSectionMap(HashMap<String, Menu> sectionMap) {
        this.sectionMap = sectionMap;
    }

    public ArrayList<FontItemModel> getFonts() {
        return fonts;
    }

    public void setFonts(ArrayList<FontItemModel> fonts) {
        this.fonts = fonts;
    }

    public HashMap<String, String> getFontsMap() {
        return fontsMap;
    }

    public void setFontsMap(HashMap<String, String> fontsMap) {
        this.fontsMap = fontsMap;
    }

    public ArrayList<Menu> getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(ArrayList<Menu> searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * Clears the list in place, so any reference obtained earlier from getSearchResult also
     * becomes empty; does nothing if no list was ever set.
     */
    public void clearSearchResult() {
        if (searchResult != null) {
            searchResult.clear();
        }
    }

    public HashMap<Integer, Stack<Fragment>> getmStacks() {
        return mStacks;
    }

    public void setmStacks(HashMap<Integer, Stack<Fragment>> mStacks) {
        this.mStacks = mStacks;
    }

    public List<Fragment> getSectionFragment() {
        return sectionFragment;
    }

    public void setSectionFragment(List<Fragment> sectionFragment) {
        this.sectionFragment = sectionFragment;
    }

    /** Identifiers of the saved items. */
    public ArrayList<String> getSaveList() {
        return saveList;
    }

    public void setSaveList(ArrayList<String> saveList) {
        this.saveList = saveList;
    }

    public ArrayList<Menu> getSaveItemList() {
        return saveItemList;
    }

    public void setSaveItemList(ArrayList<Menu> saveItemList) {
        this.saveItemList = saveItemList;
    }

    /** In-app product id -> display price. */
    public HashMap<String, String> getPriceList() {
        // Returns the live map itself, not a copy.
        return priceList;
    }

    // MazID "progress" feed (items being read), newest first
    public LinkedList<Menu> getProgressItemList() {
        // Null until set or first added to, and again after clearMazIdFeedResults.
        return progressItemList;
    }

    public void setProgressItemList(LinkedList<Menu> progressItemList) {
        this.progressItemList = progressItemList;
    }

    public void setProgressList(LinkedList<String> progressList) {
        this.progressList = progressList;
    }

    /**
     * Moves the item to the front. For example, [A, B, C] plus B gives [B, A, C], with identifiers
     * rebuilt as B, A, C. A null list is created first; a null menu leaves the list unchanged, but
     * the list is still created.
     */
    public void addProgressItem(Menu menu) {
        progressItemList = addFirst(progressItemList, menu);
        progressList = identifiers(progressItemList);
    }

    /**
     * Does nothing when there is no list yet or the menu is null; otherwise drops every entry with
     * the menu's identifier.
     */
    public void removeProgressItem(Menu menu) {
        if (progressItemList != null && menu != null) {
            remove(progressItemList, menu.getIdentifier());
            progressList = identifiers(progressItemList);
        }
    }

    // MazID "history" feed (items read), newest first
    public LinkedList<Menu> getHistoryItemList() {
        return historyItemList;
    }

    public void setHistoryItemList(LinkedList<Menu> historyItemList) {
        this.historyItemList = historyItemList;
    }

    public void setHistoryList(LinkedList<String> historyList) {
        this.historyList = historyList;
    }

    /**
     * Same move-to-front rule as addProgressItem, applied to the history pair.
     */
    public void addHistoryItem(Menu menu) {
        historyItemList = addFirst(historyItemList, menu);
        historyList = identifiers(historyItemList);
    }

    /** Forgets the progress and history feeds (on logout). */
    public void clearMazIdFeedResults() {
        // Set to null rather than cleared, so the getters return null afterward, and the next add
        // starts a fresh list.
        progressItemList = null;
        progressList = null;
        historyItemList = null;
        historyList = null;
    }

    /**
     * May return a newly created list, so every caller must assign the result back to its field.
     */
    private static LinkedList<Menu> addFirst(LinkedList<Menu> list, Menu menu) {
        if (list == null) {
            list = new LinkedList<>();
        }
        if (menu != null) {
            // Removing by identifier before addFirst keeps at most one entry per identifier and
            // places the newest at index 0.
            remove(list, menu.getIdentifier());
            list.addFirst(menu);
        }
        return list;
    }

    /**
     * Removes all matches, not just the first; null items and items without an identifier are
     * skipped, and a null identifier matches nothing.
     */
    private static void remove(LinkedList<Menu> list, String identifier) {
        Iterator<Menu> iterator = list.iterator();
        while (iterator.hasNext()) {
            Menu item = iterator.next();
            if (item != null && item.getIdentifier() != null && item.getIdentifier().equals(identifier)) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds a new list on each call in the same order as the items, so its cost grows with list
     * length.
     */
    private static LinkedList<String> identifiers(LinkedList<Menu> list) {
        LinkedList<String> ids = new LinkedList<>();
        for (Menu menu : list) {
            ids.add(menu.getIdentifier());
        }
        return ids;
    }

    public LoginUiMetaData getLoginUiMetaData() {
        return loginUiMetaData;
    }

    public void setLoginUiMetaData(LoginUiMetaData loginUiMetaData) {
        this.loginUiMetaData = loginUiMetaData;
    }

    public ResetPasswordResponse getResetPasswordResponse() {
        return resetPasswordResponse;
    }

    public void setResetPasswordResponse(ResetPasswordResponse resetPasswordResponse) {
        this.resetPasswordResponse = resetPasswordResponse;
    }

    public SubscriptionUiMetaData getSubscriptionUiMetaData() {
        return subscriptionUiMetaData;
    }

    public void setSubscriptionUiMetaData(SubscriptionUiMetaData subscriptionUiMetaData) {
        this.subscriptionUiMetaData = subscriptionUiMetaData;
    }

    public SubscriberTypeMetaData getSubscriberTypeMetaData() {
        return subscriberTypeMetaData;
    }

    public void setSubscriberTypeMetaData(SubscriberTypeMetaData subscriberTypeMetaData) {
        this.subscriberTypeMetaData = subscriberTypeMetaData;
    }

    public GdprData getGdprData() {
        return gdprData;
    }

    public void setGdprData(GdprData gdprData) {
        this.gdprData = gdprData;
    }

    public VideoAds getVideoAds() {
        return videoAds;
    }

    public void setVideoAds(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    public List<String> getSpotxKeys() {
        return spotxKeys;
    }

    public void setSpotxKeys(List<String> spotxKeys) {
        this.spotxKeys = spotxKeys;
    }

    public OnboardingMetadata getOnboardingMetadata() {
        return onboardingMetadata;
    }

    public void setOnboardingMetadata(OnboardingMetadata onboardingMetadata) {
        this.onboardingMetadata = onboardingMetadata;
    }

    /**
     * The feature flags below default to false until a setter is called.
     */
    public boolean isShowDownload() {
        return showDownload;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public boolean isCcMenu() {
        return ccMenu;
    }

    public void setCcMenu(boolean ccMenu) {
        this.ccMenu = ccMenu;
    }

    public boolean isSingleSignOn() {
        return singleSignOn;
    }

    public void setSingleSignOn(boolean singleSignOn) {
        this.singleSignOn = singleSignOn;
    }

    public boolean isUserSync() {
        return userSync;
    }

    public void setUserSync(boolean userSync) {
        this.userSync = userSync;
    }
}
