/*
 * Downloads the app feed JSON, parses it with Gson and rebuilds in-memory lookup maps (items,
 * parents, children, modules, banner groups), along with the CachingManager state that screens
 * read. loadAppFeed fetches on a worker thread, and installFeed builds a FeedTree and swaps all
 * maps in together. A successful download is written to the Feeds folder so that loadOfflineFeed
 * can reinstall it at the next start without network. Modular sections get their stories from a
 * separate module request, also saved per section. The lookups read these static maps, and
 * prepareMenuList merges later entries into them.
 */
package core2.maz.com.core2.data.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.AppFeedResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.BannerModel;
import core2.maz.com.core2.data.api.responsemodel.FontItemModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SectionResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Banner;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.asynctasks.DownloadFontsAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Loads the app feed (AppConstants.FEED_URL), turns it into the Feed and the Menu tree, and answers the
 * lookups of the screens: item by identifier, its parent, its children, the modules of a modular section.
 * The last good feed JSON is kept in the "Feeds" folder for offline starts.
 */
public class AppFeedManager {

    private static final String TAG = "AppFeedManager";
    /**
     * The offline copy lives at Feeds/app_feed.json; per-menu copies sit beside it as
     * identifier.json (see getMenuFile).
     */
    private static final String FEEDS_FOLDER = "Feeds";
    private static final String APP_FEED_FILE = "app_feed.json";

    /** Every item of the feed (sections included) by identifier. */
    public static HashMap<String, Menu> myMap = new HashMap<>();
    /** Item identifier -> identifier of the menu that contains it. */
    public static HashMap<String, String> parentMap = new HashMap<>();
    /** Download progress (percent, 404 = failed) of issues/audios being downloaded, by identifier. */
    public static HashMap<String, Integer> progressMap = new HashMap<>();
    /** Modules of the modular sections, by section identifier. */
    public static HashMap<String, ModulesResponseModel> modulesResponseModelHashMap = new HashMap<>();
    /** Identifiers of the sections to cache for offline reading. */
    public static ArrayList<String> autoCacheFeedList;
    /** Title of the section being browsed (analytics). */
    public static String sectionTitle = "";
    /** Deep link followed from inside an article. */
    public static String contentDeepLinkUrl;

    /**
     * Menu identifier to its direct child Menus, as built by FeedTree.addItems; getMenus hands out
     * copies, so edits to a returned list do not reach this map.
     */
    private static HashMap<String, ArrayList<Menu>> childrenMap = new HashMap<>();
    /**
     * Banner groups by bannerId; replaced as a whole on each install and never null, since
     * installFeed substitutes an empty map when the feed has none.
     */
    private static HashMap<String, ArrayList<BannerModel>> bannerGroups = new HashMap<>();
    /**
     * Identifiers whose default item was auto-opened this session; entries are only ever added, so
     * a menu stays marked until the process ends.
     */
    private static final Set<String> defaultStateTaken = new HashSet<>();
    /**
     * Starts true, so save icons may show before any feed is installed; each installFeed
     * overwrites it from the feed.
     */
    private static boolean hasSavedSection = true;

    /** Result of loadAppFeed(FeedListener), on the main thread. */
    public interface FeedListener {
        /** The feed (from the server, or its offline copy) is installed: read it through CachingManager. */
        void onFeedLoaded();

        /** Neither the server nor the offline copy gave a feed. */
        void onFeedError(String message);
    }

    /** Loads the app feed on a worker thread, then reports on the main thread and starts auto-caching. */
    public static void loadAppFeed(final FeedListener listener) {
        // A separate thread is needed because loadAppFeed() blocks on network and file I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null here means neither the download nor the offline copy could be installed.
                final Feed feed = loadAppFeed();
                // Posting to the main looper keeps the FeedListener contract of being called on
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Auto-caching also starts after an offline install, because installFeed
                        // rebuilt autoCacheFeedList from that copy; it runs even when there is no
                        // listener.
                        if (feed != null && autoCacheFeedList != null && !autoCacheFeedList.isEmpty()) {
                            AutoCacheUtils.autoCacheFeed(autoCacheFeedList);
                        }
                        // A null listener is allowed: the call then only installs the feed and
                        // starts auto-caching.
                        if (listener == null) {
                            return;
                        }
                        if (feed != null) {
                            listener.onFeedLoaded();
                        } else {
                            listener.onFeedError("The app feed could not be loaded");
                        }
                    }
                });
            }
        }, "AppFeedLoader").start();
    }

    /**
     * Downloads and installs the app feed (blocking: call it off the main thread). Without network the
     * offline copy is installed instead. Returns the installed Feed, or null.
     */
    public static Feed loadAppFeed() {
        // Example: a 200 with a body is installed online, which also downloads module feeds; a
        // 404, an I/O error or unparsable JSON all fall through to the offline copy.
        String json = download(AppConstants.FEED_URL);
        if (json != null && installFeed(json, true)) {
            // The file is written only after installFeed accepted the JSON, so a malformed
            // download never replaces the last good copy.
            writeFile(new File(FileManager.getFolderOnExternalDirectory(FEEDS_FOLDER), APP_FEED_FILE), json);
            // Save icons are fetched only on the online path; offline starts use files saved by an
            // earlier run.
            downloadSaveIcons(CachingManager.getAppFeed());
            return CachingManager.getAppFeed();
        }
        return loadOfflineFeed() ? CachingManager.getAppFeed() : null;
    }

    // the feed's save icons, which CachingManager.setSaveOrUnSavedIcon reads from storage
    private static void downloadSaveIcons(Feed feed) {
        // Each icon is skipped when the feed gives no URL, and any file saved earlier is left in
        // place.
        if (!TextUtils.isEmpty(feed.getSavedIconUrl())) {
            ApiManager.downloadAndSaveSponsorImage(feed.getSavedIconUrl(), "saved.png",
                    FileManager.getFolderOnExternalDirectory("saved_images").getAbsolutePath());
        }
        if (!TextUtils.isEmpty(feed.getSavedFillIconUrl())) {
            ApiManager.downloadAndSaveSponsorImage(feed.getSavedFillIconUrl(), "saved_filled.png",
                    FileManager.getFolderOnExternalDirectory("saved_filled_images").getAbsolutePath());
        }
    }

    /** Installs the feed saved by the last successful load (no network; the app's start reads it). */
    public static boolean loadOfflineFeed() {
        // Any runtime failure while locating or reading the file is returned as false instead of
        // thrown, which matters because MyApplication.onCreate calls this at start.
        try {
            File file = new File(FileManager.getFolderOnExternalDirectory(FEEDS_FOLDER), APP_FEED_FILE);
            // A missing file returns false without reading anything.
            return file.exists() && installFeed(FileManager.readStream(file), false);
        } catch (RuntimeException e) {
            Log.e(TAG, "offline feed unreadable", e);
            return false;
        }
    }

    /**
     * Synchronized, so an online install and the start-up offline install cannot interleave their
     * map swaps. The online flag decides whether modular sections download their modules or read
     * saved copies.
     */
    private static synchronized boolean installFeed(String json, boolean online) {
        AppFeedResponseModel response;
        try {
            response = new Gson().fromJson(json, AppFeedResponseModel.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "bad app feed", e);
            return false;
        }
        // A feed without a sections array is rejected, and the previous install stays active.
        if (response == null || response.getSections() == null) {
            return false;
        }
        // The country saved in BConnectPreference wins; the feed's default country is used only
        // when none is saved and the feed is geo-fenced. With neither, the country stays empty and
        // nothing is blocked.
        String country = BConnectPreference.get().getDefaultCountryAlpha();
        if (TextUtils.isEmpty(country) && response.isGeoFence()) {
            country = response.getDefaultCountry();
        }
        FeedTree tree = new FeedTree(country);
        ArrayList<Menu> sections = new ArrayList<>();
        HashMap<String, Menu> sectionMap = new HashMap<>();
        ArrayList<String> autoCacheList = new ArrayList<>();
        HashMap<String, ModulesResponseModel> modules = new HashMap<>();
        // Sections keep the feed's order. Null entries, entries without an identifier and sections
        // blocked for the country are skipped, so their contents are never registered.
        for (SectionResponseModel section : response.getSections()) {
            if (section == null || section.getIdentifier() == null || tree.isBlocked(section.getBlockCountries())) {
                continue;
            }
            // Sections go into tree.items but get no parent entry, so getParent on a section
            // returns null.
            Menu sectionMenu = toMenu(section);
            tree.items.put(sectionMenu.getIdentifier(), sectionMenu);
            sections.add(sectionMenu);
            sectionMap.put(sectionMenu.getIdentifier(), sectionMenu);
            if (section.isAutoCaching()) {
                autoCacheList.add(sectionMenu.getIdentifier());
            }
            // Modular sections have no inline contents: their stories come from the module feed.
            // They are registered with the section as parent but get no children entry, so
            // getMenus falls through to getModularMenuList for them.
            if ("module".equalsIgnoreCase(sectionMenu.getLayout())) {
                // Online, a failed module request falls back to the saved copy inside
                // downloadModules; offline, only the saved copy is read.
                ModulesResponseModel sectionModules = online ? downloadModules(sectionMenu) : readModules(sectionMenu.getIdentifier());
                if (sectionModules != null) {
                    modules.put(sectionMenu.getIdentifier(), sectionModules);
                    tree.addModules(sectionMenu, sectionModules.getModulesResponseModels());
                }
            } else {
                // Other sections store their inline contents as children, recursively through
                // addItems, with the section title as sectionName for every descendant.
                tree.children.put(sectionMenu.getIdentifier(),
                        tree.addItems(section.getContents(), sectionMenu, sectionMenu.getTitle(), false));
            }
        }

        if (response.isHasSavedSection()) {
            // the saved articles are the last tab; SaveFragment reads its list layout from the feed's sections
            Menu saved = new Menu();
            // The saved tab is appended to the section list only, not to myMap or sectionMap, so
            // getItem cannot find it.
            saved.setIdentifier(MainActivity.SAVED_SECTION);
            saved.setTitle(MyApplication.getAppContext().getString(R.string.saved_section_title));
            saved.setLayout("list");
            sections.add(saved);
        }

        // swap the new tree in at once, screens may be reading the old one
        myMap = tree.items;
        parentMap = tree.parents;
        childrenMap = tree.children;
        modulesResponseModelHashMap = modules;
        autoCacheFeedList = autoCacheList;
        // showSaveIcon reads this flag; it follows the feed just installed.
        hasSavedSection = response.isHasSavedSection();
        // Without banner groups in the feed, getBanners returns null for every id rather than
        // failing.
        bannerGroups = response.getBannerGroups() != null ? response.getBannerGroups() : new HashMap<String, ArrayList<BannerModel>>();

        // Feed receives the filtered sections (plus the saved tab), not the raw response list.
        CachingManager.setAppFeed(new Feed(response, sections));
        CachingManager.setSections(sections);
        CachingManager.setSectionMap(sectionMap);
        CachingManager.setFonts(response.getFonts());
        // prepareFonts may start font downloads in the background, so the map can name files that
        // do not exist yet.
        CachingManager.setFontsMap(prepareFonts(response.getFonts()));
        CachingManager.setLoginUiMetaData(response.getLoginUiMetaData());
        CachingManager.setRestorePasswordMetaData(response.getRestorePasswordMetadata());
        CachingManager.setSubscriptionUiMetaData(response.getSubscriptionUiMetaData());
        CachingManager.setSubscriberTypeMeatData(response.getSubscriberTypeMetaData());
        CachingManager.setGdprData(response.getGdpr());
        CachingManager.setVideoAds(response.getVideoAds());
        CachingManager.setSpotxKeys(response.getSpotxKeys());
        CachingManager.setCcMenu(response.isCcMenu());
        CachingManager.setSingleSignOn(response.isSingleSignOn());
        CachingManager.setUserSync(response.isUserSync());
        CachingManager.setOnBoardingMetaData(response.getOnboardingMetadata());
        return true;
    }

    // font role ("header", "primary", ...) -> font file name under Archive/; missing files are downloaded
    private static HashMap<String, String> prepareFonts(ArrayList<FontItemModel> fonts) {
        HashMap<String, String> fontsMap = new HashMap<>();
        if (fonts == null) {
            return fontsMap;
        }
        for (FontItemModel font : fonts) {
            // Entries without a URL are skipped, so their role gets no file name in the map.
            if (font == null || TextUtils.isEmpty(font.getUrl())) {
                continue;
            }
            String fileName = AppUtils.getFontNameFromUrl(font.getUrl());
            fontsMap.put(font.getName(), fileName);
            File file = new File(FileManager.getFolderOnExternalDirectory("Archive"), fileName);
            // A missing or zero-length file triggers a download on the thread pool. An existing
            // non-empty file with the same name is reused.
            if (!file.exists() || file.length() == 0) {
                new DownloadFontsAsyncTask(fileName, font.getUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        return fontsMap;
    }

    private static ModulesResponseModel downloadModules(Menu section) {
        // A modular section without contentUrl has nothing to fetch and gets no modules, not even
        // a saved copy.
        if (TextUtils.isEmpty(section.getContentUrl())) {
            return null;
        }
        try {
            Response<List<ModuleResponseModel>> response = MazConnectAPIClient.getRequest()
                    .getModuleItemFeed(section.getContentUrl() + getSignature()).execute();
            if (response.isSuccessful() && response.body() != null) {
                // The list is wrapped and saved as JSON under the section's identifier, which is
                // the form readModules parses back.
                ModulesResponseModel modules = new ModulesResponseModel(new ArrayList<>(response.body()));
                writeMenu(section.getIdentifier(), new Gson().toJson(modules));
                return modules;
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "modules of " + section.getIdentifier() + " not loaded", e);
        }
        // Reached on a non-success code, an empty body or an exception: the last saved modules are
        // used instead.
        return readModules(section.getIdentifier());
    }

    private static ModulesResponseModel readModules(String identifier) {
        File file = getMenuFile(identifier);
        if (!file.exists()) {
            return null;
        }
        try {
            // A corrupt file yields null rather than an exception, so the section gets no modules.
            return new Gson().fromJson(FileManager.readStream(file), ModulesResponseModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Returns the body as a string, or null on a non-success code, an empty body or a failure;
     * errors are logged, never thrown.
     */
    private static String download(String url) {
        try {
            Response<ResponseBody> response = MazConnectAPIClient.getRequest().getJsonResponse(url).execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
            Log.e(TAG, url + " answered " + response.code());
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, url + " not loaded: " + e);
        }
        return null;
    }

    /** Keeps the JSON of a menu's own feed (e.g. the modules of a modular section) for offline use. */
    public static void writeMenu(String identifier, String json) {
        writeFile(getMenuFile(identifier), json);
    }

    private static File getMenuFile(String identifier) {
        return new File(FileManager.getFolderOnExternalDirectory(FEEDS_FOLDER), identifier + ".json");
    }

    private static void writeFile(File file, String text) {
        if (file.exists()) {
            FileManager.restFileContent(file);
        }
        FileManager.writeContentInFile(file.getParentFile(), file, text);
    }

    // ---- lookups ----

    public static Menu getItem(String identifier) {
        // A null identifier returns null without querying the map.
        return identifier == null ? null : myMap.get(identifier);
    }

    /** The menu (section or issue) that contains the item. */
    public static Menu getParent(String identifier) {
        // Two lookups: parentMap gives the container's identifier, myMap its Menu; if either is
        // missing the result is null.
        String parentId = identifier == null ? null : parentMap.get(identifier);
        return parentId == null ? null : myMap.get(parentId);
    }

    /**
     * The items of a menu (a modular section gives the items of its modules, a MazID section the user's history,
     * progress or saved items); empty when it has none.
     */
    public static ArrayList<Menu> getMenus(String identifier) {
        // A non-null answer from MazIdUtils wins; otherwise the feed tree is used.
        ArrayList<Menu> mazIdItems = MazIdUtils.getMazIdFeedItems(getItem(identifier));
        if (mazIdItems != null) {
            return new ArrayList<>(mazIdItems);
        }
        // The first two branches return copies, so callers may sort or edit them without touching
        // the shared maps.
        ArrayList<Menu> children = identifier == null ? null : childrenMap.get(identifier);
        if (children != null) {
            return new ArrayList<>(children);
        }
        Menu menu = getItem(identifier);
        // Modular sections have no children entry (see installFeed), so their stories come from
        // the module lookup.
        if (menu != null && "module".equalsIgnoreCase(menu.getLayout())) {
            return getModularMenuList(identifier);
        }
        return new ArrayList<>();
    }

    /** The banners of a feed banner group (a menu's bannerId), or null. */
    public static ArrayList<Banner> getBanners(String bannerId) {
        ArrayList<BannerModel> group = bannerId == null ? null : bannerGroups.get(bannerId);
        // The result is null when the id is null or unknown, and a new list when the group exists;
        // new ArrayList<Banner>(group) only compiles because BannerModel is a Banner.
        return group == null ? null : new ArrayList<Banner>(group);
    }

    /** Modules of a modular section (from memory, else from its offline copy). */
    public static ArrayList<ModuleResponseModel> getModuleList(String identifier) {
        // Memory is checked first. On a miss, the saved copy is read, cached in memory, and its
        // stories get the section as parent so getParent works for them. If the section is not in
        // myMap, nothing is cached and null is returned.
        ModulesResponseModel modules = modulesResponseModelHashMap.get(identifier);
        if (modules == null) {
            modules = readModules(identifier);
            Menu section = getItem(identifier);
            if (modules == null || section == null) {
                return null;
            }
            modulesResponseModelHashMap.put(identifier, modules);
            registerModuleParents(section, modules.getModulesResponseModels());
        }
        return modules.getModulesResponseModels();
    }

    /** The stories of a modular section's modules as Menus. */
    public static ArrayList<Menu> getModularMenuList(String identifier) {
        // Whatever getModuleList returns, including null when no modules exist anywhere, is passed
        // straight to CachingManager.getMenuList.
        return CachingManager.getMenuList(getModuleList(identifier));
    }

    /**
     * Only parent links are written here; stories of a modular section loaded this way are not
     * added to myMap by this path.
     */
    private static void registerModuleParents(Menu section, ArrayList<ModuleResponseModel> modules) {
        if (modules == null) {
            return;
        }
        for (ModuleResponseModel module : modules) {
            if (module == null || module.getStories() == null) {
                continue;
            }
            for (StoryResponseModel story : module.getStories()) {
                if (story == null) {
                    continue;
                }
                parentMap.put(story.getIdentifier(), section.getIdentifier());
                // A 2up story carries a second story in getPair(); both get the same parent.
                if ("2up".equalsIgnoreCase(story.getaType()) && story.getPair() != null) {
                    parentMap.put(story.getPair().getIdentifier(), section.getIdentifier());
                }
            }
        }
    }

    /**
     * Turns feed entries into Menus and registers them (with their nested entries) for getItem/getParent/getMenus.
     *
     * @param parent     menu containing the entries, or null
     * @param isSection  the entries are sections
     * @param isModule   the entries are stories of a modular section: their parents are registered by the module loader
     */
    public static ArrayList<Menu> prepareMenuList(ArrayList<ItemResponseModel> items, Menu parent, boolean isSection, boolean isModule) {
        // A fresh FeedTree filters by the saved country only, without the feed's geo-fence default
        // that installFeed applies.
        FeedTree tree = new FeedTree(BConnectPreference.get().getDefaultCountryAlpha());
        // For module stories the parent is passed as null, so no parent link is written here, but
        // the parent's title still becomes sectionName.
        ArrayList<Menu> menus = tree.addItems(items, isModule ? null : parent, parent == null ? null : parent.getTitle(), isModule);
        for (Menu menu : menus) {
            menu.setSection(isSection);
            // With a null parent every sectionName is null here, so an item already registered by
            // installFeed takes its parent's sectionName.
            Menu registeredParent = getParent(menu.getIdentifier());
            if (menu.getSectionName() == null && registeredParent != null) {
                menu.setSectionName(registeredParent.getSectionName());
            }
        }
        // The new entries are merged into the current maps rather than swapped in; the next
        // installFeed replaces these maps and drops them.
        myMap.putAll(tree.items);
        parentMap.putAll(tree.parents);
        childrenMap.putAll(tree.children);
        return menus;
    }

    // ---- item state ----

    /** An in-app purchase unlocks this menu. */
    public static boolean isIapAvail(Menu menu) {
        // True only when the whole chain menuAccess, iap and identifier is present and the
        // identifier is not empty.
        return menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null
                && !TextUtils.isEmpty(menu.getMenuAccess().getIap().getIdentifier());
    }

    /** Query string appended to protected content URLs. */
    public static String getSignature() {
        return PersistentManager.getSignature();
    }

    /** The app has a saved section and the item can be saved (a menu: as a whole, when it holds saveable items). */
    public static boolean showSaveIcon(String identifier) {
        // Unknown identifiers and feeds without a saved section never show the icon.
        Menu menu = getItem(identifier);
        if (menu == null || !hasSavedSection) {
            return false;
        }
        // A "menu" counts as saveable when at least one item from getMenus is; an empty menu is
        // not.
        if ("menu".equalsIgnoreCase(menu.getType())) {
            for (Menu child : getMenus(identifier)) {
                if (isSaveableType(child.getType())) {
                    return true;
                }
            }
            return false;
        }
        return isSaveableType(menu.getType());
    }

    /** Whether the app feed has a saved section (save icons are shown). */
    public static boolean hasSavedSection() {
        return hasSavedSection;
    }

    private static boolean isSaveableType(String type) {
        if (type == null) {
            return false;
        }
        // Matching ignores case; any unlisted type, including one the feed adds later, counts as
        // saveable, while a null type does not.
        switch (type.toLowerCase()) {
            case "menu":
            case "pdf":
            case "apdf":
            case "header":
            case "deeplink":
            case "ad":
            case "extra":
            case "live":
            case "fake":
                return false;
            default:
                return true;
        }
    }

    /** The default item of this menu has already been opened automatically in this session. */
    public static boolean isDefaultStateGetForSpecificTheme(String identifier) {
        // Kept only in memory, so a new process opens defaults again.
        return defaultStateTaken.contains(identifier);
    }

    /**
     * Marks the menu for the rest of the process; marking it twice has no further effect.
     */
    public static void setIsDefaultStateGetForSpecificTheme(String identifier) {
        defaultStateTaken.add(identifier);
    }

    // ---- feed entries -> Menus ----

    /** A Menu tree being built: items, parents and children by identifier. */
    private static class FeedTree {
        /**
         * Filled privately and then handed to the static maps in one step by installFeed, or
         * merged into them by prepareMenuList.
         */
        final HashMap<String, Menu> items = new HashMap<>();
        final HashMap<String, String> parents = new HashMap<>();
        final HashMap<String, ArrayList<Menu>> children = new HashMap<>();
        final String country;

        FeedTree(String country) {
            this.country = country;
        }

        // geo-fencing: entries blocked for the reader's country are left out
        boolean isBlocked(List<String> blockCountries) {
            // No country or no block list means nothing is blocked; the comparison ignores case,
            // so country "us" is blocked by "US".
            if (TextUtils.isEmpty(country) || blockCountries == null) {
                return false;
            }
            for (String blocked : blockCountries) {
                if (country.equalsIgnoreCase(blocked)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Depth-first: each entry is registered and linked to its parent, then its own contents
         * become its children list; module stories skip the recursion. A blocked entry drops
         * together with its whole subtree. Empty contents give an empty children entry, while null
         * contents give none.
         */
        ArrayList<Menu> addItems(ArrayList<? extends ItemResponseModel> models, Menu parent, String sectionName, boolean isModule) {
            ArrayList<Menu> menus = new ArrayList<>();
            if (models == null) {
                return menus;
            }
            for (ItemResponseModel model : models) {
                if (model == null || model.getIdentifier() == null || isBlocked(model.getBlockCountries())) {
                    continue;
                }
                Menu menu = toMenu(model);
                menu.setSectionName(sectionName);
                items.put(menu.getIdentifier(), menu);
                if (parent != null) {
                    parents.put(menu.getIdentifier(), parent.getIdentifier());
                }
                if (!isModule && model.getContents() != null) {
                    children.put(menu.getIdentifier(), addItems(model.getContents(), menu, sectionName, false));
                }
                menus.add(menu);
            }
            return menus;
        }

        /**
         * Flattens the stories of every module, with each pair story directly after its 2up story,
         * and registers them with the section as parent. The module grouping itself is kept only
         * in the ModulesResponseModel.
         */
        void addModules(Menu section, ArrayList<ModuleResponseModel> modules) {
            if (modules == null) {
                return;
            }
            for (ModuleResponseModel module : modules) {
                if (module == null || module.getStories() == null) {
                    continue;
                }
                ArrayList<StoryResponseModel> stories = new ArrayList<>();
                for (StoryResponseModel story : module.getStories()) {
                    if (story != null) {
                        stories.add(story);
                        if ("2up".equalsIgnoreCase(story.getaType()) && story.getPair() != null) {
                            stories.add(story.getPair());
                        }
                    }
                }
                addItems(stories, section, section.getTitle(), true);
            }
        }
    }

    /**
     * The feed's section name becomes both title and sectionName, and an empty type defaults to
     * "menu", so showSaveIcon treats the section as a container. The items URL becomes contentUrl,
     * which downloadModules fetches for modular sections.
     */
    private static Menu toMenu(SectionResponseModel section) {
        Menu menu = new Menu();
        menu.setSection(true);
        menu.setIdentifier(section.getIdentifier());
        menu.setTitle(section.getName());
        menu.setType(TextUtils.isEmpty(section.getType()) ? "menu" : section.getType());
        menu.setContentUrl(section.getItems());
        menu.setTocCustomUrl(section.getTocCustomUrl());
        menu.setShowCover(section.isShowCover());
        menu.setShowContent(section.isShowContent());
        menu.setShowHome(section.isShowHome());
        menu.setClosedCaptions(section.getClosedCaptions());
        menu.setVideoAdTag(section.getVideoAdTag());
        menu.setSpotxKvp(section.getSpotxKvp());
        if (section.getLogo() != null) {
            menu.setLogo(section.getLogo().getUrl());
        }
        menu.setModified(section.getModified());
        menu.setDefault(section.isDefault());
        menu.setTabletDefault(section.isTabletDefault());
        menu.setLayout(section.getLayout());
        menu.setLayoutPattern(section.getLayoutPattern());
        menu.setThumbOrientation(section.getThumbOrientation());
        menu.setBannerId(section.getBannerId());
        menu.setCustomUrl(section.getCustomUrl());
        menu.setLocked(section.isLocked());
        menu.setRegisterWall(section.isRegisterWall());
        menu.setShareable(section.isShareable());
        menu.setMenuAccess(section.getMenuAccessModel());
        menu.setShowAd(section.isShowAd());
        menu.setShowVideoAd(section.isShowVideoAd());
        menu.setShowGigyaAd(section.isShowGigyaAd());
        menu.setLabel(section.getLabel());
        menu.setCoverDate(section.getCoverDate());
        menu.setLastViewed(section.isLastViewed());
        menu.setWebViewDefault(section.isWebViewDefault());
        menu.setFeedTitle(section.getFeedTitle());
        menu.setPhoneIsDefaultPDFView(section.isPhoneIsDefaultPDFView());
        menu.setPadIsDefaultPDFView(section.isPadIsDefaultPDFView());
        menu.setPdfUrl(section.getPdfUrl());
        menu.setBlockCountries(section.getBlockCountries());
        menu.setContentNavBarTitleType(section.getContentNavBarTitleType());
        menu.setHideTitle(section.isHideTitle());
        menu.setDisplayFeaturedHeader(section.isDisplayFeaturedHeader());
        menu.setAutoCaching(section.isAutoCaching());
        menu.setSectionName(section.getName());
        menu.setMazIDSectionType(section.getMazIDSectionType());
        return menu;
    }

    /**
     * Leaves sectionName and the section flag unset; addItems and prepareMenuList set them. The
     * type is copied as given, so a null type is never saveable. Cover size fields are copied only
     * when a cover exists.
     */
    private static Menu toMenu(ItemResponseModel model) {
        Menu menu = new Menu();
        menu.setIdentifier(model.getIdentifier());
        menu.setTitle(model.getTitle());
        menu.setType(model.getType());
        menu.setSubtitle(model.getSubtitle());
        menu.setSummary(model.getSummary());
        menu.setContentUrl(model.getContentUrl());
        menu.setSourceUrl(model.getSourceUrl());
        menu.setTocCustomUrl(model.getTocCustomUrl());
        menu.setShowCover(model.isShowCover());
        menu.setShowContent(model.isShowContent());
        menu.setShowHome(model.isShowHome());
        menu.setClosedCaptions(model.getClosedCaptions());
        menu.setVideoAdTag(model.getVideoAdTag());
        menu.setSpotxKvp(model.getSpotxKvp());
        ArticleCoverModel cover = model.getCover();
        if (cover != null) {
            menu.setImage(cover.getUrl());
            menu.setWidth(cover.getWidth());
            menu.setHeight(cover.getHeight());
            menu.setSizes(cover.getSizes());
        }
        if (model.getLogo() != null) {
            menu.setLogo(model.getLogo().getUrl());
        }
        menu.setCustomUrl(model.getCustomUrl());
        menu.setPdfUrl(model.getPdfUrl());
        menu.setHpubUrl(model.getHpubUrl());
        menu.setHpubInfo(model.getHpubInfo());
        menu.setHpubModified(model.getHpubModified());
        menu.setDownloadUrl(model.getDownloadUrl());
        menu.setModified(model.getModified());
        menu.setPublished(model.getPublished());
        menu.setCoverDate(model.getCoverDate());
        menu.setDuration(model.getDuration());
        menu.setLabel(model.getLabel());
        menu.setBannerId(model.getBannerId());
        menu.setLayout(model.getLayout());
        menu.setThumbOrientation(model.getThumbOrientation());
        menu.setFeedTitle(model.getFeedTitle());
        menu.setContentNavBarTitleType(model.getContentNavBarTitleType());
        menu.setLocked(model.isLocked());
        menu.setRegisterWall(model.isRegisterWall());
        menu.setShareable(model.isShareable());
        menu.setSpecial(model.isSpecial());
        menu.setDefault(model.isDefault());
        menu.setTabletDefault(model.isTabletDefault());
        menu.setLastViewed(model.isLastViewed());
        menu.setWebViewDefault(model.isWebViewDefault());
        menu.setPhoneIsDefaultPDFView(model.isPhoneIsDefaultPDFView());
        menu.setPadIsDefaultPDFView(model.isPadIsDefaultPDFView());
        menu.setShowDownload(model.isShowDownload());
        menu.setShowAd(model.isShowAd());
        menu.setShowVideoAd(model.isShowVideoAd());
        menu.setShowGigyaAd(model.isShowGigyaAd());
        menu.setMenuAccess(model.getMenuAccessModel());
        menu.setBlockCountries(model.getBlockCountries());
        return menu;
    }
}
