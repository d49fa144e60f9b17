/*
 * Acts as a static front for the ApplicationCache singleton, so every caller reads and writes the
 * same in-memory feed, menus, fonts, fragment stacks, saved lists, UI metadata and feature flags;
 * most methods only forward a get or set call. On top of that, it derives theme colours from the
 * cached Feed and falls back to app colour resources when the feed or a value is missing, and it
 * normalises colour strings before parsing them. Other helpers turn modular API responses into a
 * flat Menu list, find a menu by identifier, and choose the saved or unsaved icon from images on
 * external storage. It also decides whether the global call-to-action shows, from subscriber
 * status and the dates of stored print-subscription records.
 */
package core2.maz.com.core2.data.cache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.FontItemModel;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.ItemListResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriberTypeMetaData;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class CachingManager {

    /**
     * The stored feed is what getPrimaryColor(Context), setSaveOrUnSavedIcon, getAdTagUrl and
     * showGlobalCta later read back through getAppFeed.
     */
    public static void setAppFeed(Feed result) {
        ApplicationCache.getInstance().setFeed(result);
    }

    public static Feed getAppFeed() {
        return ApplicationCache.getInstance().getFeed();
    }

    public static void setSections(ArrayList<Menu> menus) {
        ApplicationCache.getInstance().setSections(menus);
    }

    public static ArrayList<Menu> getSections() {
        return ApplicationCache.getInstance().getSections();
    }

    public static void setFonts(ArrayList<FontItemModel> mFonts) {
        ApplicationCache.getInstance().setFonts(mFonts);
    }

    public static ArrayList<FontItemModel> getFonts() {
        return ApplicationCache.getInstance().getFonts();
    }

    public static void setFontsMap(HashMap<String, String> fontMap) {
        ApplicationCache.getInstance().setFontsMap(fontMap);
    }

    public static HashMap<String, String> getFontsMap() {
        return ApplicationCache.getInstance().getFontsMap();
    }

    public static void setSearchResult(ArrayList<Menu> searchMenus) {
        ApplicationCache.getInstance().setSearchResult(searchMenus);
    }

    public static ArrayList<Menu> getSearchResult() {
        return ApplicationCache.getInstance().getSearchResult();
    }

    public static void clearSeacrhResult() {
        ApplicationCache.getInstance().clearSearchResult();
    }

    public static void setSectionMap(HashMap<String, Menu> sectionMap) {
        ApplicationCache.getInstance().setSectionMap(sectionMap);
    }

    public static HashMap<String, Menu> getSectionMap() {
        return ApplicationCache.getInstance().getSectionMap();
    }

    public static void setFragmentStack(HashMap<Integer, Stack<Fragment>> fragmentStack) {
        ApplicationCache.getInstance().setmStacks(fragmentStack);
    }

    public static HashMap<Integer, Stack<Fragment>> getFragmentStack() {
        return ApplicationCache.getInstance().getmStacks();
    }

    public static void setFragmentList(List<Fragment> fragmentList) {
        ApplicationCache.getInstance().setSectionFragment(fragmentList);
    }

    public static List<Fragment> getFragmentList() {
        return ApplicationCache.getInstance().getSectionFragment();
    }

    public static ArrayList<String> getSaveList() {
        return ApplicationCache.getInstance().getSaveList();
    }

    public static void setSaveList(ArrayList<String> saveList) {
        ApplicationCache.getInstance().setSaveList(saveList);
    }

    public static ArrayList<Menu> getSaveItemList() {
        return ApplicationCache.getInstance().getSaveItemList();
    }

    public static void setSaveItemList(ArrayList<Menu> saveItemList) {
        ApplicationCache.getInstance().setSaveItemList(saveItemList);
    }

    //Price List
    public static HashMap<String, String> getPriceList() {
        return ApplicationCache.getInstance().getPriceList();
    }

    /**
     * Puts the pair into the map returned by getPriceList instead of replacing the map, so an
     * existing key is overwritten and all other prices stay.
     */
    public static void setPriceList(String key, String value) {
        ApplicationCache.getInstance().getPriceList().put(key, value);
    }


    /**
     * Falls back to the default_maz_blue_color resource when the feed is null or its primary
     * colour is empty; otherwise the string goes through getColor, which can still give black for
     * a short value.
     */
    public static int getPrimaryColor(Feed appFeed, Context context) {
        return appFeed == null || TextUtils.isEmpty(appFeed.getPrimaryColor()) ? ContextCompat.getColor(context, R.color.default_maz_blue_color) : getColor(appFeed.getPrimaryColor());
    }

    /**
     * Same rule as the overload above, but it reads the feed from the cache instead of taking it
     * as a parameter.
     */
    public static int getPrimaryColor(Context context) {
        Feed appFeed = getAppFeed();
        return appFeed == null || TextUtils.isEmpty(appFeed.getPrimaryColor()) ? ContextCompat.getColor(context, R.color.default_maz_blue_color) : getColor(appFeed.getPrimaryColor());
    }

    /**
     * Uses the same blue fallback as the primary colour when no tab bar colour is set.
     */
    public static int getTabBarColor(Feed appFeed, Context context) {
        return appFeed == null || TextUtils.isEmpty(appFeed.getTabBarColor()) ? ContextCompat.getColor(context, R.color.default_maz_blue_color) : getColor(appFeed.getTabBarColor());
    }

    public static int getSecondaryColor(Feed appFeed, Context context) {
        return appFeed == null || TextUtils.isEmpty(appFeed.getSecondaryColor()) ? ContextCompat.getColor(context, R.color.default_maz_blue_color) : getColor(appFeed.getSecondaryColor());
    }

    /**
     * Gives false unless AppUtils.isEmpty reports the feed as non-empty; the short-circuit means
     * isLightTheme is only called on a feed that passed that check.
     */
    public static boolean isLightTheme(Feed appFeed) {
        return !AppUtils.isEmpty(appFeed) && appFeed.isLightTheme();
    }

    /**
     * Unlike the other colour getters, this one falls back to the kSplashBackgroundColor resource
     * rather than the default blue.
     */
    public static int getSplashBackgroundColor(Feed appFeed, Context context) {
        return appFeed == null || TextUtils.isEmpty(appFeed.getSplashBackgroundColor()) ? ContextCompat.getColor(context, R.color.kSplashBackgroundColor) : getColor(appFeed.getSplashBackgroundColor());
    }

    /**
     * Reads the secondary colour, as getSecondaryColor does, but its fallback is white instead of
     * blue.
     */
    public static int getTabTextSelectedColor(Feed appFeed, Context context) {
        return appFeed == null || TextUtils.isEmpty(appFeed.getSecondaryColor()) ? ContextCompat.getColor(context, R.color.white) : getColor(appFeed.getSecondaryColor());
    }


    public static int getMazDefaultColor(Context context) {
        return ContextCompat.getColor(context, R.color.default_maz_blue_color);
    }

    /**
     * Normalises the prefix, then parses the string. "0xFF336699" becomes "#FF336699", "336699"
     * becomes "#336699", and "#336699" stays as it is. A null string, or a result shorter than 7
     * characters (for example "FFF", which becomes "#FFF"), gives black instead of reaching
     * Color.parseColor. A longer string that is still malformed makes parseColor throw
     * IllegalArgumentException.
     */
    public static int getColor(String color) {
        if (!TextUtils.isEmpty(color) && color.length() > 1) {
            Character firstChar = color.charAt(0);
            Character secChat = color.charAt(1);
            // Both the lower-case and upper-case hex markers are stripped and replaced by '#'.
            if ((firstChar == '0' && secChat == 'x') || (firstChar == '0' && secChat == 'X')) {
                String subString = color.substring(2);
                subString = "#" + subString;
                color = subString;
            } else if (firstChar != '#') {
                String subString1 = color;
                subString1 = "#" + subString1;
                color = subString1;
            }
        }
        // Checked after normalisation, because the length test below would throw on null.
        if (color == null) {
            return Color.parseColor("#000000");
        } else if (color.length() < 7) {
            return Color.parseColor("#000000");
        } else {
            return Color.parseColor(color);
        }
    }

    /**
     * Inserts text just before the last dot of the URL, so "img/photo.jpg" with "_thumb" gives
     * "img/photo_thumb.jpg". It returns an empty string when the URL is null, empty or has no dot
     * at all.
     */
    public static String appendTextInUrl(String regularUrl, String text) {
        StringBuilder newString = new StringBuilder();
        if (regularUrl != null && regularUrl.length() > 0) {
            int position = regularUrl.lastIndexOf(".");

            if (position != -1) {
                newString = new StringBuilder(regularUrl);
                newString.insert(position, text);
            }
        }
        return newString.toString();
    }


    /**
     * The feed URLs only decide which source to use. The image itself is decoded from a fixed file
     * on external storage, or taken from defaultIconRes when the feed has no URL for that state.
     * UiUtil.hideSaveIcon runs first, before any image is set.
     */
    public static void setSaveOrUnSavedIcon(ImageView menu, boolean isAdded, int defaultIconRes, Context context){
        UiUtil.hideSaveIcon(menu);
        String unSavedUrl = "",
                savedUrl = "";

        // The unsaved state takes its URL from getSavedIconUrl, and the saved state (below) takes
        // its URL from getSavedFillIconUrl.
        if (CachingManager.getAppFeed() != null && !TextUtils.isEmpty(CachingManager.getAppFeed().getSavedIconUrl())) {
            unSavedUrl = CachingManager.getAppFeed().getSavedIconUrl();
        }
        if (CachingManager.getAppFeed() != null && !TextUtils.isEmpty(CachingManager.getAppFeed().getSavedFillIconUrl())) {
            savedUrl = CachingManager.getAppFeed().getSavedFillIconUrl();
        }
        if (isAdded) {
            if (!TextUtils.isEmpty(savedUrl)) {
                // BitmapFactory.decodeFile returns null when the file is missing or can't be
                // decoded, and setImageBitmap(null) then leaves the view with no image instead of
                // the default icon.
                File savedFile = new File(FileManager.getFolderOnExternalDirectory("saved_filled_images").getAbsolutePath(), "saved_filled.png");
                menu.setImageBitmap(BitmapFactory.decodeFile(savedFile.getAbsolutePath()));

            } else {
                menu.setImageDrawable(ContextCompat.getDrawable(context, defaultIconRes));
            }
        } else {
            if (!TextUtils.isEmpty(unSavedUrl)) {
                File unsavedFile = new File(FileManager.getFolderOnExternalDirectory("saved_images").getAbsolutePath(), "saved.png");
                menu.setImageBitmap(BitmapFactory.decodeFile(unsavedFile.getAbsolutePath()));
            } else {
                menu.setImageDrawable(ContextCompat.getDrawable(context, defaultIconRes));
            }
        }
    }



    /**
     * Builds one item list per module, passes it to AppFeedManager.prepareMenuList, and appends
     * each module's menus in module order. A null module list gives an empty result.
     */
    public static ArrayList<Menu> getMenuList(ArrayList<ModuleResponseModel> moduleList) {
        ArrayList<Menu> rootMenuList = new ArrayList<>();
        if (null != moduleList) {

            for (ModuleResponseModel module : moduleList) {
                ArrayList<ItemResponseModel> items = new ArrayList<>();
                // Null stories are skipped. A story whose aType is "2up" is followed straight away
                // by its pair, so stories A (2up, pair B) and C give the items A, B, C.
                for (StoryResponseModel story : module.getStories()) {
                    if (story != null) {
                        items.add(story);
                        if ("2up".equalsIgnoreCase(story.getaType())) {
                            items.add(story.getPair());
                        }
                    }

                }
                ItemListResponseModel itemListResponseModel = new ItemListResponseModel(items);
                rootMenuList.addAll(AppFeedManager.prepareMenuList(itemListResponseModel.getItems(), null, false, true));
            }
        }
        return rootMenuList;
    }

    /**
     * Scans in order and returns the index of the first menu whose identifier matches menuID,
     * ignoring case, or -1 when nothing matches or the list is null or empty. menuID must not be
     * null, since equalsIgnoreCase is called on it.
     */
    public static int getMenuPositionInCaseModularData(ArrayList<Menu> menuList, String menuID) {
        if (menuList != null && menuList.size() > 0) {
            for (int i = 0; i < menuList.size(); i++) {
                if (menuID.equalsIgnoreCase(menuList.get(i).getIdentifier())) {
                    return i;
                }
            }
        }
        return -1;
    }

    //Set Uiflow meta data
    public static void setLoginUiMetaData(LoginUiMetaData loginUiMetaData){
        ApplicationCache.getInstance().setLoginUiMetaData(loginUiMetaData);

    }

    public static LoginUiMetaData getLoginUiMetaData(){
        return ApplicationCache.getInstance().getLoginUiMetaData();
    }

    public static void setRestorePasswordMetaData(ResetPasswordResponse resetPasswordResponse){
        ApplicationCache.getInstance().setResetPasswordResponse(resetPasswordResponse);
    }

    public static ResetPasswordResponse getRestorePasswordMetaData(){
        return ApplicationCache.getInstance().getResetPasswordResponse();
    }

    public static void setSubscriptionUiMetaData(SubscriptionUiMetaData subscriptionUiMetaData) {
        ApplicationCache.getInstance().setSubscriptionUiMetaData(subscriptionUiMetaData);
    }

    public static SubscriptionUiMetaData getSubscriptionUiMetaData(){
        return ApplicationCache.getInstance().getSubscriptionUiMetaData();
    }

    public static void setShowDownload(boolean isShowDownload){
        ApplicationCache.getInstance().setShowDownload(isShowDownload);
    }

    public static boolean getShowDownload(){
        return ApplicationCache.getInstance().isShowDownload();
    }

    public static void setSubscriberTypeMeatData(SubscriberTypeMetaData subscriberTypeMeatData) {
        ApplicationCache.getInstance().setSubscriberTypeMetaData(subscriberTypeMeatData);
    }

    public static SubscriberTypeMetaData getSubscriberTypeMetaData(){
        return ApplicationCache.getInstance().getSubscriberTypeMetaData();
    }

    public static void setGdprData(GdprData gdprData){
        ApplicationCache.getInstance().setGdprData(gdprData);
    }

    public static GdprData getGdprData(){
        return ApplicationCache.getInstance().getGdprData();
    }

    public static void setVideoAds(VideoAds videoAds) {
        ApplicationCache.getInstance().setVideoAds(videoAds);
    }

    public static VideoAds getVideoAds() {
        return ApplicationCache.getInstance().getVideoAds();
    }

    public static void setSpotxKeys(List<String> targetingKeys) {
        ApplicationCache.getInstance().setSpotxKeys(targetingKeys);
    }

    public static List<String> getSpotxKeys() {
        return ApplicationCache.getInstance().getSpotxKeys();
    }

    public static void setCcMenu(boolean ccMenu) {
        ApplicationCache.getInstance().setCcMenu(ccMenu);
    }

    public static boolean isCcMenu() {
        return ApplicationCache.getInstance().isCcMenu();
    }

    public static void setSingleSignOn(boolean isSingleSignOn) {
        ApplicationCache.getInstance().setSingleSignOn(isSingleSignOn);
    }
    public static boolean isSingleSignOn() {
        return ApplicationCache.getInstance().isSingleSignOn();
    }
    public static void setUserSync(boolean isUserSync) {
        ApplicationCache.getInstance().setUserSync(isUserSync);
    }
    public static boolean isUserSync() {
        return ApplicationCache.getInstance().isUserSync();
    }

    /**
     * Calls getVideoAds on getAppFeed() without a null check, so setAppFeed must have stored a
     * feed first. It returns null when that feed has no video ads.
     */
    public static String getAdTagUrl() {
        return getAppFeed().getVideoAds() != null ? getAppFeed().getVideoAds().getAndroid() : null;
    }

    public static void setOnBoardingMetaData(OnboardingMetadata metadata){
        ApplicationCache.getInstance().setOnboardingMetadata(metadata);
    }

    public static OnboardingMetadata getOnBoardingMetaData(){
        return ApplicationCache.getInstance().getOnboardingMetadata();
    }

    /**
     * The call-to-action shows only for a non-subscriber with no current print subscription and a
     * cached feed. In that case it is true when CTA metering is configured, and otherwise only if
     * the feed has a subscriptions object. The subscriber check comes first, so the record scan is
     * skipped for subscribers.
     */
    public static boolean showGlobalCta(){

        boolean isSubscriber = PurchaseHelper.getInstance().checkSubscriber();

        if(!isSubscriber && noAvailablePrintSub()){
            Feed feed = CachingManager.getAppFeed();
            if(feed != null){
                CtaModel ctaData = feed.getCtaModel();
                if (ctaData != null && ctaData.getMetering() != null) {
                    return true;
                }else{
                    return feed.getSubscriptions() != null;
                }
            }
        }
        return false;
    }

    /**
     * Gives true when no print-subscription user info is stored, when there are no stored purchase
     * records, or when none of them covers the current time. For example, a record that started
     * yesterday and expires next week makes the result false.
     */
    private static boolean noAvailablePrintSub(){
        boolean noValidPrintSub = true;
        boolean isLogin = PersistentManager.getPrintSubUserInfo() != null;

        if(isLogin){
            ArrayList<PurchaseBean> storedRecord = PurchaseSynUtils.getPurchasedStoredRecords();
            if(storedRecord!= null && storedRecord.size()!= 0){
                for(PurchaseBean bean : storedRecord){
                    if(bean!= null){
                        // Each bound is built by passing the stored long through
                        // DateUtils.convertLongToDate and then DateUtils.getDateWithTimeZoneObject
                        // with the patterns shown, so changing either pattern changes which
                        // records count as current.
                        Date startDate = DateUtils.getDateWithTimeZoneObject(
                                DateUtils.convertLongToDate(bean.getPurchaseDateTime(), "dd/MM/yyyy hh:mm:ss"), "MM/dd/yyyy");
                        Date endDate = DateUtils.getDateWithTimeZoneObject(
                                DateUtils.convertLongToDate(bean.getExpiracyDateTime(), "dd/MM/yyyy hh:mm:ss"), "MM/dd/yyyy");
                        Date todayDate = Calendar.getInstance().getTime();

                        // Both comparisons are strict, so a moment equal to the start or end does
                        // not count. The first record that covers now ends the loop.
                        if (todayDate.after(startDate) && todayDate.before(endDate)) {
                            noValidPrintSub = false;
                            break;
                        }
                    }
                }
            }
        }

        return noValidPrintSub;
    }


}
