/*
 * Gathers the app's static helpers around one shared feed cache. They check for empty values,
 * measure the screen, turn feed Menu lists into adapter rows with DFP ad slots (getItemNAdList,
 * getModuleAdList, prepareModel), and keep the saved-item lists in CachingManager in step. They
 * also build share intents, parse book.json packages, convert dates and track time-limited access
 * through string states kept in PersistentManager. Offline saving fetches an article's JSON
 * container, rewrites image links to hashed local names and writes the HTML, resources and images
 * into the Archive folder; handleDownloadIcon and handleDownLoadAction read the same folders and
 * AppFeedManager.progressMap to show and start downloads. handleDeeplink routes custom links
 * through MainActivity's tabs and fragment stacks and falls back to handle for a web view. Static
 * state shared across calls includes isArticle, trackerMap with the last WebAdTracker, and the
 * lazily filled countryMap.
 */
package core2.maz.com.core2.utills;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.ixdenor.analytics.mobile.bbg.MoatFactory;
import com.ixdenor.analytics.mobile.bbg.WebAdTracker;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Constant;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIRequest;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.api.responsemodel.Content;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.MetaData;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionResponseModel;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.data.model.DfpAd;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.LoginPlaceHolder;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.data.model.ModuleDfpAd;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.data.model.NoHeaderMenuList;
import core2.maz.com.core2.data.model.SaveHtmlResponseContainer;
import core2.maz.com.core2.data.model.SubscriberDataModel;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.AnswersWrapper;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudioAsyncTask;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;
import core2.maz.com.core2.utills.asynctasks.SaveOfflineApiResultAsyncTask;
import core2.maz.com.core2.utills.asynctasks.SaveOfflineAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUtils {
    /**
     * Static flag shared by every caller. handleDeeplink sets it to true when it opens an "item"
     * link, and nothing in this class resets it, so it stays true for the rest of the process.
     */
    public static boolean isArticle = false;
    /**
     * Check null and blank value.
     *
     * @param value string
     * @return true if it has properdata else false
     */
    public static boolean containsData(String value) {
        // The && stops before trim() when the value is null, so null gives false without an
        // exception. Trimming first means a string of only spaces or tabs also counts as having no
        // data.
        return (value != null && !value.trim().equals(""));
    }

    public static void openIntentForURL(Activity mContext, String url) {
        Uri uri = Uri.parse(url);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            uri = Uri.parse("http://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app can handle the intent. Skipping
        // startActivity in that case avoids an ActivityNotFoundException, and the call then
        // quietly does nothing.
        if (!isEmpty(intent.resolveActivity(mContext.getPackageManager()))) {
            mContext.startActivity(intent);
        }
    }

    public static boolean isDeviceInPortraitView() {
        // Reads the orientation from the application context, not from an activity, so it reflects
        // the process-wide configuration the caller is running under.
        return MyApplication.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A null activity yields a fresh DisplayMetrics whose fields are all zero, so callers such as
     * getFullTileColumnWidth get a width of 0 instead of a crash.
     */
    public static DisplayMetrics getDisplayMetrics(Activity context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        if (!isEmpty(context))
            context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics;
    }

    /**
     * Falls back to 360 pixels when the context is null, so layout math downstream always has a
     * positive width.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = null;
        if (!AppUtils.isEmpty(context))
            metrics = context.getResources().getDisplayMetrics();
        return metrics != null ? metrics.widthPixels : 360;
    }

    /**
     * Same lookup as getScreenWidth but with a 1080 pixel fallback for PDF sizing when no context
     * is available.
     */
    public static int getScreenWidthPDF(Context context) {
        DisplayMetrics metrics = null;
        if (!AppUtils.isEmpty(context))
            metrics = context.getResources().getDisplayMetrics();
        return metrics != null ? metrics.widthPixels : 1080;
    }

    /**
     * @param context
     * @return 70% of the smaller screen dimension calculated from display metrics.
     */
    private static int getCoverNewWidth(Context context) {
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            // Ties go to height, which equals width then anyway.
            return width < height ? width * 70 / 100 : height * 70 / 100;
        } else {
            return 0;
        }
    }

    /**
     * check whether device is smartphone or tablet.
     *
     * @param mContext
     * @return true if device is smartphone
     */
    public static boolean isSmartPhone(Context mContext) {
        // A null context counts as a phone. Otherwise only a resolved dimension of exactly 0.0
        // counts as a phone; any other value of is_tab_or_mobile means tablet.
        return mContext == null || mContext.getResources().getDimension(R.dimen.is_tab_or_mobile) == 0.0;
    }

    /**
     * @param arrayList
     * @return list of mosaic rows built from the items.
     */
    public static ArrayList<MosaicArticleModel> prepareModel(ArrayList<ItemNAd> arrayList) {
        ArrayList<MosaicArticleModel> list = new ArrayList<>();
        // Null input returns null, not an empty list, so callers must check for null.
        if (arrayList == null)
            return null;
        // True when the next article should get a row of its own. It turns false after a single
        // row and true again after a pair.
        boolean canCreateOwnType = true;
        int listSize = arrayList.size();
        for (int i = 0; i < listSize; i++) {
            MosaicArticleModel model = new MosaicArticleModel();
            model.setPosition(i);
            // DFP entries are tested first because only the other entries are cast to Menu below.
            if (arrayList.get(i).isDfpAd()) {
                model.setArticle1(arrayList.get(i));
                model.setViewType(7);
                list.add(model);
            } else {
                Menu menu = (Menu) arrayList.get(i);
                if ("ad".equalsIgnoreCase(menu.getType()) || "extra".equalsIgnoreCase(menu.getType()) || "header".equalsIgnoreCase(menu.getType())) {
                    if ("ad".equalsIgnoreCase(menu.getType()) || "extra".equalsIgnoreCase(menu.getType())) {
                        model.setArticle1(arrayList.get(i));
                        model.setViewType(6);
                        list.add(model);
                    } else if ("header".equalsIgnoreCase(menu.getType())) {
                        model.setArticle1(arrayList.get(i));
                        model.setViewType(8);
                        list.add(model);
                    }
                } else {
                    // A single row resets the pairing cycle by clearing canCreateOwnType, so the
                    // next article starts a search for a partner.
                    if (canCreateOwnType) {
                        model.setArticle1(arrayList.get(i));
                        model.setViewType(1);
                        list.add(model);
                        canCreateOwnType = false;
                    } else {
                        // The last entry has nothing after it to pair with, so it goes to the
                        // single-row branch below.
                        if (i != listSize - 1) {
                            model.setArticle1(arrayList.get(i));
                            // create is the offset of the candidate partner from i, and add stays
                            // one ahead of it. Each skipped ad or extra entry moves both forward,
                            // so arrayList.get(i + add - 1) always names the candidate at offset
                            // create.
                            int create = 1;
                            int add = 2;
                            while (create != 0) {
                                if ((i + create) < arrayList.size()) {
                                    // DFP ads, "ad" and "extra" entries are passed over while
                                    // searching for a partner.
                                    if (arrayList.get(i + create).isDfpAd() || ((Menu) arrayList.get(i + create)).getType().equalsIgnoreCase("ad") || ((Menu) arrayList.get(i + create)).getType().equalsIgnoreCase("extra")) {
                                        create++;
                                        add++;
                                    } else {
                                        // A partner is found: the row becomes type 2 and records
                                        // the partner's index as its second position.
                                        model.setArticle2(arrayList.get(i + add - 1));
                                        model.setViewType(2);
                                        model.setSecondPosition((i + add - 1));
                                        // the loop increment supplies the last step
                                        i = i + add - 1;
                                        list.add(model);
                                        create = 0;
                                        // After a pair the next article again gets a single row.
                                        canCreateOwnType = true;
                                    }
                                } else {
                                    // The search ran past the end of the list, so the entry keeps
                                    // a single row with its own index as second position.
                                    // canCreateOwnType stays false.
                                    model.setSecondPosition(i);
                                    model.setViewType(1);
                                    list.add(model);
                                    create = 0;
                                }
                            }
                        } else {
                            model.setArticle1(arrayList.get(i));
                            model.setViewType(1);
                            list.add(model);
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Unlike getDisplayMetrics there is no null guard here; the activity must be non-null and
     * attached to a window.
     */
    public static int getHeightOfDevice(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * @param days
     * @return string according to days parameter.
     */
    public static String getDurationStringForMembership(int days) {
        int month = days / 30;
        return month == 1 ? "Monthly " : month == 3 ? "Quarterly " : month == 6 ? "Half Year " : month == 12 ? "Annual " : "";
    }

    /**
     * Exactly 7 days is the only week trial. Otherwise days / 30 picks one, two or three months;
     * for example 60 gives "2 Months Free Trial" and 14 gives an empty string.
     */
    public static String getFreeTrialText(int days) {
        String string = "";
        if (days == 7) {
            string = "1 Week Free Trial  ";
        } else {
            int month = days / 30;
            string = month == 1 ? "1 Month Free Trial" : month == 2 ? "2 Months Free Trial" : month == 3 ? "3 Months Free Trial" : "";
        }
        return string;
    }

    /**
     * @param list list of subscriptions
     * @return return the default subscription. if not found return the first subscription from list
     */
    public static Subscriptions getBestValue(ArrayList<Subscriptions> list) {
        // Null or empty input returns null. The first entry flagged default wins; if none is
        // flagged, the first entry is the fallback.
        if (list == null || list.isEmpty())
            return null;
        for (Subscriptions subscriptions : list) {
            if (subscriptions.isDefault())
                return subscriptions;
        }
        return list.get(0);
    }


    public static Subscriptions getSubscritpionOnTheBasisOfIdentifier(ArrayList<Subscriptions> list, String identifier) {
        if (list == null || list.isEmpty())
            return null;
        for (Subscriptions subscriptions : list) {

            if (subscriptions.getIap() != null && !TextUtils.isEmpty(subscriptions.getIap().getIdentifier()) && subscriptions.getIap().getIdentifier().equalsIgnoreCase(identifier))
                return subscriptions;
        }
        return null;
    }

    /**
     * @param millis
     * @return return time in minutes from milliseconds.
     */
    public static String convertSecondsToMinutes(long millis) {
        return String.format("%02d : %02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));


    }

    /**
     * @param period
     * @param format
     * @return return time in minutes from milliseconds on the basis of passed format.
     */
    public static String convertSecondsToMinutes(long period, String format) {

        return String.format(format,
                TimeUnit.MILLISECONDS.toMinutes(period),
                TimeUnit.MILLISECONDS.toSeconds(period) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(period)));


    }

    /**
     * Only a locked menu can be expired, and helper must be non-null whenever menu is. A locked
     * menu whose timed allowance is 0 has no free window and counts as expired at once.
     */
    public static boolean isExpired(Menu menu, PurchaseHelper helper) {
        boolean isExpired = false;
        if (menu != null && helper.isLocked(menu)) {
            if (menu.getMenuAccess() != null && menu.getMenuAccess().getTimed() == 0) {
                return true;
            }
            // for limted item and not in time access item
            String time = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
            // The stored value is one of the markers written by showCounterForLockedFeed. Any
            // remaining-milliseconds value means the window is still running, so the menu is not
            // expired. The stored value must be non-null for equals to work.
            isExpired = time.equals("Expired") || time.equals("Locked");

        }
        return isExpired;
    }

    /**
     * @return check whether print subscription login types are available.
     */
    public static boolean hasPrintSubscription() {
        // All four checks must pass: metadata exists and both the login type names and the login
        // types are non-empty.
        return (CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypeNames() != null && !CachingManager.getSubscriberTypeMetaData().getLoginTypeNames().isEmpty() && CachingManager.getSubscriberTypeMetaData().getLoginTypes() != null && !CachingManager.getSubscriberTypeMetaData().getLoginTypes().isEmpty());

    }

    /**
     * @return return current date on the basis of format .
     */
    public static String getCurrentDate() {
        // Locale.US keeps the digits and separators fixed regardless of the device language.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            return simpleDateFormat.format(new Date());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Converts a year-month-day string to month/day/year using the device's default locale and
     * time zone. A string that fails to parse prints the stack trace and returns null.
     */
    public static String parseDateToMMddyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "MM/dd/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(
                inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(
                outputPattern);

        String str = null;
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * remove the item from save list.
     */
    public static void removeSaveitem(Menu menu1) {
        // Nothing happens when the list is missing or empty. The Menu is removed from the item
        // list and its identifier from the id list so the two lists stay in step.
        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
            CachingManager.getSaveItemList().remove(menu1);
            CachingManager.getSaveList().remove(menu1.getIdentifier());
        }
    }

    /**
     * @param menu1 add the item to the saved list.
     */
    public static void addSaveitem(Menu menu1) {
        // New saves go to the front of the item list so the newest shows first. The identifier is
        // appended to the id list, which is only used for membership checks such as the one in
        // saveAllItems.
        if (CachingManager.getSaveItemList()!=null&&!CachingManager.getSaveItemList().isEmpty()) {
            CachingManager.getSaveItemList().add(0, menu1);
            CachingManager.getSaveList().add(menu1.getIdentifier());
        } else {
            // With no usable list yet, two fresh one-element lists replace whatever CachingManager
            // held.
            ArrayList<Menu> menusList = new ArrayList<>();
            ArrayList<String> menusIdList = new ArrayList<>();
            menusList.add(menu1);
            menusIdList.add(menu1.getIdentifier());
            CachingManager.setSaveItemList(menusList);
            CachingManager.setSaveList(menusIdList);
        }
    }

    /**
     * save all child items of the menu.
     */
    public static void saveAllItems(Menu menu1) {
        boolean topItem = true;
        ArrayList<Menu> temp = AppFeedManager.getMenus(menu1.getIdentifier());
        if (CachingManager.getSaveItemList()!=null&&!CachingManager.getSaveItemList().isEmpty()) {
            CachingManager.getSaveList().add(menu1.getIdentifier());

            for (Menu menu : temp) {
                if (!menu.getType().equalsIgnoreCase("ad") && !menu.getType().equalsIgnoreCase("header")) {
                    // The id list acts as the duplicate guard, so saving the same parent twice
                    // adds no child twice.
                    if (!CachingManager.getSaveList().contains(menu.getIdentifier())) {
                        if (topItem) {
                            CachingManager.getSaveItemList().add(0, menu);
                            topItem = false;
                        } else {
                            CachingManager.getSaveItemList().add(menu);
                        }
                        CachingManager.getSaveList().add(menu.getIdentifier());
                    }
                }
            }
        } else {
            // First save: the cached lists are replaced by the children, leaving out "ad",
            // "header", "pdf" and "apdf" types.
            ArrayList<Menu> menusList = new ArrayList<>();
            ArrayList<String> menusIdList = new ArrayList<>();
            for (Menu menu : temp) {
                if (!"ad".equalsIgnoreCase(menu.getType()) && !"header".equalsIgnoreCase(menu.getType()) && !"pdf".equalsIgnoreCase(menu.getType()) && !"apdf".equalsIgnoreCase(menu.getType())) {
                    menusList.add(menu);
                    menusIdList.add(menu.getIdentifier());
                }
            }
            CachingManager.setSaveItemList(menusList);
            CachingManager.setSaveList(menusIdList);
        }

    }

    /**
     * @param menu1
     * @param activity
     * @param helper
     * share the menu object.
     */
    public static void sharePDF(Menu menu1, Activity activity, PurchaseHelper helper, boolean isFromContentActivity) {
        if (menu1 != null) {
            boolean isLock = helper.isLocked(menu1);
            if (!isLock) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                // The shared body is the app's store listing link built from the package name.
                // AppConstants' store flag picks which store prefix is used.
                String shareBodyText = (AppConstants.isAmazon ?  "https://www.amazon.com/gp/mas/dl/android?p=" : "https://play.google.com/store/apps/details?id=") + activity.getPackageName() + "\n\n";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, menu1.getTitle());
                activity.startActivity(Intent.createChooser(sharingIntent, "Share"));
                if (isFromContentActivity)
                    GoogleAnalyaticHandler.logEventToGA("Share", "Share from Content", GoogleAnalyaticHandler.getItemPath(menu1));
                else
                    GoogleAnalyaticHandler.logEventToGA("Share", "Share from Feed", GoogleAnalyaticHandler.getItemPath(menu1));


            } else {
                UiUtil.showAlertDialog(activity, "Please purchase this feed to share this content", false);
            }
        }
    }

    /**
     * When the parent menu is shareable, the body is the item's source url if the parent has no
     * hpub url and a source url exists, otherwise the item's content url. When there is no parent
     * or it is not shareable, the body is the store link. context must be an Activity because of
     * the cast below, and the chooser result comes back with request code 3241.
     */
    public static void shareArticle(Menu menu1, Context context, boolean isFromContentActivity) {
        AnswersWrapper.logShareEvent(menu1);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        Menu parentMenu = AppFeedManager.getParent(menu1.getIdentifier());
        String storeUrl = (AppConstants.isAmazon ?  "https://www.amazon.com/gp/mas/dl/android?p=" : "https://play.google.com/store/apps/details?id=");
        String shareBodyText = (parentMenu != null && parentMenu.isShareable()) ? ((parentMenu.getHpubUrl() == null && menu1.getSourceUrl() != null) ? menu1.getSourceUrl() + "\n\n" : (menu1.getContentUrl() + "\n\n")) : storeUrl + context.getPackageName() + "\n\n";
        if (isFromContentActivity)
            GoogleAnalyaticHandler.logEventToGA("Share", "Share from Content", GoogleAnalyaticHandler.getItemPath(menu1));
        else
            GoogleAnalyaticHandler.logEventToGA("Share", "Share from Feed", GoogleAnalyaticHandler.getItemPath(menu1));

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, menu1.getTitle());
        ((Activity) context).startActivityForResult(Intent.createChooser(sharingIntent, "Share"), 3241);

    }

    /**
     * Shares the store link under the app name. Every exception, including a ClassCastException
     * when context is not an Activity, is swallowed, so a failed share leaves no trace.
     */
    public static void shareApp(Context context, String tab_name, Menu menu1, boolean isFromContentActivity) {
        try {
            String storeUrl = (AppConstants.isAmazon ?  "https://www.amazon.com/gp/mas/dl/android?p=" : "https://play.google.com/store/apps/details?id=");
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.kAppName));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, storeUrl + context.getPackageName() + "\n\n");
            ((Activity) context).startActivityForResult(Intent.createChooser(sharingIntent, "Share"), 3241);
            if (isFromContentActivity)
                GoogleAnalyaticHandler.logEventToGA("Share", "Share from Content", GoogleAnalyaticHandler.getItemPath(menu1));
            else
                GoogleAnalyaticHandler.logEventToGA("Share", "Share from Feed", GoogleAnalyaticHandler.getItemPath(menu1));


        } catch (Exception e) {
        }
    }

    /**
     * Returns AppConstants.showAd when either a video ad configuration for Android or the id from
     * getSpotxId is present, and false when neither is. CachingManager.getAppFeed() must be
     * non-null.
     */
    public static boolean playAd() {
        String spotXId = CachingManager.getAppFeed().getSpotxId();
        VideoAds videoAds = CachingManager.getAppFeed().getVideoAds();
        if (videoAds != null && !isEmpty(videoAds.getAndroid())) {
            return AppConstants.showAd;
        }
        else if (spotXId != null && spotXId.length() > 0) {

            return AppConstants.showAd;
        }

        return false;
    }
    /**
     * Same result as playAd but looks only at the getSpotxId value.
     */
    public static boolean isNotSpotX(){
        String spotXId = CachingManager.getAppFeed().getSpotxId();
        if (spotXId != null && spotXId.length() > 0) {

            return AppConstants.showAd;
        }
        return false;
    }

    /**
     * @param url
     * @return list of parts that seprated by identifier.
     */
    public static ArrayList<String> prepareCustomUrlList(String url) {
        ArrayList<String> itemArray = new ArrayList<>();
        String[] ar = url.split("(?<![\\:\\/])\\/");
        String lastStr = ar[ar.length - 1];

        for (int i = 0; i < ar.length; i++) {
            // The "item" test looks at the whole url, so any url containing that text anywhere
            // takes this branch. Its last part must then contain "?" and "=", or the indexing
            // below throws ArrayIndexOutOfBoundsException.
            if (url.contains("item")) {
                if (i != 0 && i != ar.length - 1) {
                    itemArray.add(ar[i]);
                }
            } else {
                if (i != 0) {
                    itemArray.add(ar[i]);
                }
            }

        }

        // The order appended here, the value and then the key, is what handleDeeplink relies on
        // when it checks whether the last element is "item".
        if (url.contains("item")) {
            String[] childLastArray = lastStr.split("\\?");
            itemArray.add(childLastArray[0]);
            String[] item = childLastArray[1].split("=");
            if (item[1].contains("&")) {
                itemArray.add(item[1].split("&")[0]);
                itemArray.add(item[0]);
            } else {
                itemArray.add(item[1]);
                itemArray.add(item[0]);
            }

        }
        return itemArray;
    }

    /**
     * @param mPublisherAdView
     * @param dfpBannerEnum    if 0 than bannerSize assign randomly. Else assign correponding to dfpBannerEnum
     * @param view_line_top
     * @param view_line_bottom remove the lines on ad is not load.
     * @return return the dfpbannerenum
     */
    public static int displayDfpAd(PublisherAdView mPublisherAdView, int dfpBannerEnum, View view_line_top, View view_line_bottom, int position) {

        ViewGroup.LayoutParams layoutParams = mPublisherAdView.getLayoutParams();
        // The slot is collapsed to zero height until an ad actually loads, so an empty or failed
        // ad takes no space; onAdLoaded restores WRAP_CONTENT.
        layoutParams.height = 0;
        mPublisherAdView.setLayoutParams(layoutParams);
        if (AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
            Random rand = new Random();
            if (dfpBannerEnum == 0) {
                // nextInt(3) + 1 gives 1, 2 or 3, which map to BANNER, MEDIUM_RECTANGLE and
                // LARGE_BANNER.
                dfpBannerEnum = rand.nextInt(3) + 1;
            }
            if (dfpBannerEnum == 1) {
                mPublisherAdView.setAdSizes(AdSize.BANNER);

            } else if (dfpBannerEnum == 2) {
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);

            } else if (dfpBannerEnum == 3) {
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);

            }
        } else if (AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE) {
            Random rand = new Random();
            if (dfpBannerEnum == 0) {
                dfpBannerEnum = rand.nextInt(2) + 1;
            }
            if (dfpBannerEnum == 1) {
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            } else if (dfpBannerEnum == 2) {
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
            }
        } else if (AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
            Random rand = new Random();
            if (dfpBannerEnum == 0) {
                dfpBannerEnum = rand.nextInt(2) + 1;
            }
            if (dfpBannerEnum == 1) {
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            } else if (dfpBannerEnum == 2) {
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            }
        } else if (!AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
            Random rand = new Random();
            if (dfpBannerEnum == 0) {
                dfpBannerEnum = rand.nextInt(2) + 1;
            }
            if (dfpBannerEnum == 1) {
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            } else if (dfpBannerEnum == 2) {
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
            }
        } else {
            // With only one size enabled it is used directly and the returned enum is 0. With no
            // size flag set, setAdSizes is never called.
            if (AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE) {
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            } else if (!AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE) {
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
            } else if (!AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            }
            dfpBannerEnum = 0;
        }

        mPublisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the separator lines are hidden and the ad view stays at zero height,
                // so the row looks empty.
                if (view_line_top != null)
                    view_line_top.setVisibility(View.GONE);
                if (view_line_bottom != null)
                    view_line_bottom.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();


                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) mPublisherAdView.getLayoutParams();
                layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // A 7dp bottom margin, for example 21 pixels at density 3.0.
                final int padding = Math.round(dipToPixels(MyApplication.getAppContext(), 7));
                layoutParams1.bottomMargin = padding;
                mPublisherAdView.setLayoutParams(layoutParams1);
                // Viewability tracking runs only outside staging and only when the brand check in
                // AppConstants is true. Any tracker already held for this adapter position is
                // stopped and removed first, so each position holds at most one active tracker.
                if(!AppConfig.IS_STAGING&&AppConstants.isBloomberg()) {

                    if (trackerMap.get(position) != null) {
                        trackerMap.get(position).stopTracking();
                        trackerMap.remove(position);
                    }
                    // The static adTracker is overwritten on every load; trackerMap keeps the
                    // reference for each position.
                    adTracker = MoatFactory.create().createWebAdTracker(mPublisherAdView);
                    adTracker.startTracking();
                    AppUtils.trackerMap.put(position, adTracker);
                }

            }
        });
        mPublisherAdView.loadAd(new PublisherAdRequest.Builder().addTestDevice("19A54BC8BEAF0B73D90675B6F36643BF")
                .addTestDevice("A46B0D4D0EA20093CFBD2FA0A25091C0").build());

        // Returns the size number actually used, or 0 when the single-size branch ran.
        return dfpBannerEnum;

    }
/**
 * Holds the WebAdTracker for each list position across all ad views, so a reloaded position can
 * stop its previous tracker.
 */
public static HashMap<Integer,WebAdTracker> trackerMap=new HashMap<>();
    private static WebAdTracker adTracker;
    /**
     * @return true if the ad unit id is set and ad frequency is not zero.
     */
    public static boolean hasDfpAd() {
        // Requires a non-empty ad unit id resource and a feed whose adFrequency is not 0. A value
        // of -1 still counts as having ads, because getAdFrequency turns -1 into 5.
        String dfpId = MyApplication.getAppContext().getResources().getString(R.string.kDFPBannerAdUnitId);
        return dfpId != null && dfpId.length() > 0 && CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getAdFrequency() != 0;
    }

    /**
     * @param arrayList
     * @return Item N Adarraylist from feeds.
     */
    public static ArrayList<ItemNAd> getItemNAdList(ArrayList<Menu> arrayList) {
        ArrayList<ItemNAd> list = new ArrayList<>();
        DfpAd itemNAd = new DfpAd();
        int adIndex = getFirstAdIndex();
        // A first index of 0 is treated as 1, so an ad never comes before the first real item.
        if (adIndex == 0)
            adIndex = 1;
        boolean adAdded = false;
        // i advances only when an input entry is copied, so the ad branch can fire without
        // consuming an item.
        for (int i = 0, j = 0; i < arrayList.size(); ) {
            // adAdded stops a second ad from being inserted at the same count before another real
            // item arrives. The modulo needs a non-zero frequency, which hasDfpAd checks.
            if (j >= adIndex && (j - adIndex) % getAdFrequency() == 0 && !adAdded) {
                list.add(itemNAd);
                adAdded = true;
            } else {
                list.add(arrayList.get(i));
                // Headers and "ad" entries do not advance j and do not clear adAdded, so they
                // never trigger an extra slot.
                if (!"header".equalsIgnoreCase(arrayList.get(i).getType()) && !"ad".equalsIgnoreCase(arrayList.get(i).getType())) {
                    j++;
                    adAdded = false;
                }
                i++;
            }
        }
        return list;
    }

    /**
     * @param arrayList
     * @return ModuleAdList from the module Response model.
     */
    public static ArrayList<ModuleAd> getModuleAdList(ArrayList<ModuleResponseModel> arrayList) {
        ArrayList<ModuleAd> list = new ArrayList<>();
        int adIndex = getFirstAdIndex();
        if (adIndex == 0)
            adIndex = 1;
        if (arrayList == null || arrayList.isEmpty())
            return list;
        ModuleDfpAd itemNAd = new ModuleDfpAd();
        boolean adAdded = false;

        for (int i = 0, j = 0; i < arrayList.size(); ) {
            if (j >= adIndex && getAdFrequency() != 0 && (j - adIndex) % getAdFrequency() == 0 && !adAdded) {
                list.add(itemNAd);
                adAdded = true;
            } else {
                list.add(arrayList.get(i));
                if (arrayList.get(i).getStories() != null && !arrayList.get(i).getStories().isEmpty()) {
                    StoryResponseModel storyResponseModel = arrayList.get(i).getStories().get(0);
                    if (!storyResponseModel.getType().equalsIgnoreCase("ad")) {
                        j++;
                    }
                }
                // Unlike getItemNAdList, adAdded is cleared after every module, including modules
                // that do not advance j.
                adAdded = false;
                i++;
            }
        }
        return list;
    }

    /**
     * @return next validation date on the basis of minimum days from AppConfig.
     */
    public static String getNextValidationDate() {
        int GAP_DAY = Integer.parseInt(AppConfig.MINIMUM_DAYS_TO_VERIFY_LOGIN);
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, GAP_DAY);
            return simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @param context
     * @param date    store next validation date in shared pref.
     */
    public static void storeDateForPrintSubValidation(Context context, String date) {
        // Mode 0 is private to the app. A null date removes the stored key instead of writing
        // "null", and commit writes synchronously.
        SharedPreferences sp = context.getSharedPreferences("mPrintSub", 0);
        SharedPreferences.Editor Ed = sp.edit();
        if (date == null) {
            Ed.remove("nextValidationDate");
        } else {
            Ed.putString("nextValidationDate", date);
        }
        Ed.commit();
    }

    /**
     * @param context
     * @return  get date for print subscription validation from shared preferrence.
     */
    public static String getDateForPrintSubValidation(Activity context) {
        SharedPreferences sp = context.getSharedPreferences("mPrintSub", 0);
        // The "" default means a missing key gives an empty string.
        String date = sp.getString("nextValidationDate", "");
        if (date != null) {
            return date;
        } else {
            return null;
        }
    }

    /**
     * @param context context to dp to pixel conversion
     * @param dp      dp for dp to pixel conversion.
     * @return
     */
    public static float dipToPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * @param arrayList
     * @param currentSize
     * @return the list without header item.
     */
    public static NoHeaderMenuList getNoHeaderList(ArrayList<ItemNAd> arrayList, int currentSize) {
        ArrayList<Menu> menuList = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < currentSize; i++) {

            if (arrayList.get(i).isDfpAd() || ((Menu) arrayList.get(i)).getType().equalsIgnoreCase("header") || ((Menu) arrayList.get(i)).getType().equalsIgnoreCase("deeplink")
                    || ((Menu) arrayList.get(i)).getType().equalsIgnoreCase("web")) {
                count++;
            } else {
                menuList.add(((Menu) arrayList.get(i)));
            }
        }
        if (menuList != null) {
            // Entries from currentSize on are filtered the same way but no longer counted.
            for (int i = currentSize; i < arrayList.size(); i++) {
                if (arrayList.get(i).isDfpAd() || ((Menu) arrayList.get(i)).getType().equalsIgnoreCase("header") || ((Menu) arrayList.get(i)).getType().equalsIgnoreCase("deeplink")
                    || ((Menu) arrayList.get(i)).getType().equalsIgnoreCase("web")) {
                } else {
                    menuList.add(((Menu) arrayList.get(i)));
                }
            }
        }
        return new NoHeaderMenuList(menuList, null, count);
    }

    /**
     * @param date
     * @return long value from date String on the basis of  Format.
     */
    public static long getMilliSeconds(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long millis = 0;
        try {
            Date date1 = formatter.parse(date);
            millis = date1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * @param date
     * @return long value from date String on the basis of
     */
    public static long getMilliSecondsYearFormat(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        long millis = 0;
        try {
            Date date1 = formatter.parse(date);
            millis = date1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * @param millis
     * @return long value from millis on the basis of Format.
     */
    public static long getDate(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long millis1 = 0;
        try {
            Date date1 = formatter.parse(formatter.format(date));
            millis1 = date1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis1;
    }

    /**
     * @param millis
     * @return String value from millis on the basis of Format.
     */
    public static String getDateFromMillis(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = "";
        try {
            dateStr = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * @param millis
     * @return String value from millis on the basis of Format.
     */
    public static String getDateFromMillisMDYFormat(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        String dateStr = "";
        try {
            dateStr = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * @return true if internet is available.
     */
    public static boolean isInternetAvailableOnDevice() {
        // An exception while asking the connectivity service is treated as online, so a lookup
        // failure does not block network actions. A null active network or a disconnected one
        // gives false.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }

        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * @param nearestUnlockDate
     *            check item is unlocked by subscription.
     */
    public static void checkAnyIssueUnlockBySubscription(long nearestUnlockDate) {
        ArrayList<Menu> lockedList = prepareLockedItemList();
        List<String> unlockedItems = getFeedNearestToDuration(lockedList, nearestUnlockDate);
    }

    /**
     * @return the list of items which are locked and item.
     */
    public static ArrayList<Menu> prepareLockedItemList() {
        HashMap<String, Menu> myMap = AppFeedManager.myMap;
        ArrayList<Menu> lockedItems = new ArrayList<>();
        // Iterates over a snapshot of the key set, so changes to myMap during the loop do not
        // throw ConcurrentModificationException.
        Iterator it = new CopyOnWriteArrayList<>(myMap.keySet()).iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Menu menu = myMap.get(key);

            if (menu.isLocked() && !menu.isSpecial() && menu.getCoverDate() != null) {
                lockedItems.add(menu);
            }
        }
        Collections.sort(lockedItems, new ListComparator());
        return lockedItems;
    }

    /**
     * @param lockedItems
     * @param unlockDate
     * @return list of items that are based upon the user subscription.
     */
    private static List<String> getFeedNearestToDuration(List<Menu> lockedItems, long unlockDate) {

        List<String> unlockedItems = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        long today = cal.getTimeInMillis();
        Menu previoueMenu = null;
        if (unlockDate > today) {
            return null;
        }
        long nextCoverLong = 0;
        int counter = 0;
        int isDateExists = 0;
        for (Menu menu : lockedItems) {
            if (getMilliSeconds(menu.getCoverDate()) >= unlockDate) {
                isDateExists = 1;
                break;
            }
        }
        if (isDateExists == 0) {
            for (Menu menu : lockedItems) {
                String coverDate = menu.getCoverDate();
                counter = counter + 1;
                long coverDateLong = getMilliSeconds(coverDate);
                if (coverDateLong < unlockDate) {
                    // A new cover date after at least one earlier one ends the walk, after adding
                    // the previous item.
                    if (nextCoverLong > 0 && nextCoverLong != coverDateLong) {
                        unlockedItems.add(previoueMenu.getIdentifier());
                        break;
                    } else if (nextCoverLong == coverDateLong) {
                        unlockedItems.add(previoueMenu.getIdentifier());
                        if (lockedItems.size() == counter) {
                            unlockedItems.add(menu.getIdentifier());
                        }
                    }
                    previoueMenu = menu;
                    nextCoverLong = coverDateLong;
                }
            }
        }
        // New identifiers are appended to the stored comma-joined string and saved back.
        String identifiers = PersistentManager.getNearestUnlockFeedIdentifiers();
        for (String id : unlockedItems) {
            if (!identifiers.contains(id)) {
                identifiers += "," + id;
            }
        }
        Log.e("UnlockedFeedItems", "getFeedNearestToDuration: " + identifiers);
        PersistentManager.setNearestUnlockFeedIdentifiers(identifiers);
        return unlockedItems;
    }

    /**
     * empty the pdf files from Pdfs folder.
     */
    public static void deletePdf() {
        File folderPath = FileManager.getFolderOnExternalDirectory("Pdfs");
        if (folderPath.isDirectory()) {
            String[] children = folderPath.list();
            for (int i = 0; i < children.length; i++) {
                new File(folderPath, children[i]).delete();
            }
        }
    }

    /**
     * @param fileOrDirectory
     *            delete the file or directory on its path.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                child.delete();
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * @param fileOrDirectory
     * delete the path except files that has .otf or .ttf extension.
     */
    public static void deleteRecursiveCache(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {

                if (child.getName().contains(".otf") || child.getName().contains(".ttf")) {

                } else {
                    child.delete();
                }

            }
        }

    }

    /**
     * @param fileName
     * @param folderName
     *            delete the zip file.
     */
    public static void deleteZip(String fileName, String folderName) {
        File folderPath = FileManager.getFolderOnExternalDirectory(folderName);
        String fileNamePath = folderPath.getAbsolutePath() + "/" + fileName;
        File file = new File(fileNamePath);
        file.delete();
    }

    /**
     * @param iconHeight
     * @param iconWidth
     * @return int array of icon width and height.
     */
    public static int[] getHeightAndWidth(int iconHeight, int iconWidth) {
        int[] size = new int[2];
        if (iconHeight == 0 || iconWidth == 0) {
            iconHeight = 750;
            iconWidth = 1000;
        }
        float width = iconHeight;
        float height = iconWidth;
        float maxHeight = 1000;
        float maxWidth = 1000;
        float scale = Math.min(maxWidth / width, maxHeight / height);
        scale = Math.min(scale, 1);
        float finalWidth = width * scale;
        float finalHeight = height * scale;
        size[0] = Math.round(finalWidth);
        size[1] = Math.round(finalHeight);

        return size;
    }

    /**
     * @param list
     * @return menu height and width.
     */
    public static int[] getGridHeightWidth(ArrayList<Menu> list) {
        int[] size = new int[]{750, 1000};
        for (Menu menu : list) {
            if (menu.getHeight() != 0) {
                size[0] = menu.getWidth();
                size[1] = menu.getHeight();
                if (size[0] / (size[1]) > 1.2) {
                    size[0] = 600;
                    size[1] = 500;
                }
                break;
            }
        }
        return size;
    }

    /**
     * @param metadataList
     * @return check whether layout is grid or flow.
     */
    public static int getContentType(ArrayList<Menu> metadataList) {
        boolean isFlow = false;
        if (metadataList == null || metadataList.size() == 0) {
            return 0;
        }
        for (Menu menu : metadataList) {
            if (menu.getType() != null && !menu.getType().equalsIgnoreCase("ad") && !menu.getType().equalsIgnoreCase("header")) {
                if (menu.getType().equalsIgnoreCase("menu")) {
                    isFlow = false;
                } else {
                    isFlow = true;
                }
                break;
            } else {

            }
        }

        return isFlow == true ? 1 : 0;
    }

    /**
     * @param folderPath
     * @return Book object on the basis of json file.
     */
    public static Book getBook(String folderPath) {
        FileInputStream is;
        File file = new File(folderPath + "/book.json");

        if (file.exists()) {
            try {
                is = new FileInputStream(file.getAbsoluteFile());
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String json = new String(buffer, "UTF-8");
                return getJsonModel(json);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;


    }

    /**
     * @param json
     * @return the Book object on the basis of json.
     */
    private static Book getJsonModel(String json) {
        Book book = new Book();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray contents = object.getJSONArray("contents");
            String bookName = object.optString("title");
            book.setTitle(bookName);
            int arrayLength = contents.length();
            ArrayList<Chapter> chapters = new ArrayList<>();
            for (int j = 0; j < arrayLength; j++) {
                JSONObject subObject = contents.getJSONObject(j);
                JSONArray contentArray = subObject.getJSONArray("contents");
                // One MetaData object is shared by every chapter of a section.
                MetaData metaData = new MetaData();
                JSONObject objectMetadata = subObject.getJSONObject("metadata");

                String identifier = objectMetadata.optString("id");
                metaData.setIdentifier(identifier);
                String section = objectMetadata.optString("section");
                metaData.setSection(section);
                ArrayList<Content> references = new ArrayList<>();
                for (int i = 0; i < contentArray.length(); i++) {
                    Chapter chapter = new Chapter();
                    Content ref = new Content();
                    JSONObject jsonObject = (JSONObject) contentArray.get(i);
                    String url = jsonObject.optString("url");
                    chapter.setUrl(url);
                    String title = jsonObject.optString("title");
                    chapter.setTitle(title);
                    String preview = jsonObject.optString("preview");
                    chapter.setPreview(preview);
                    chapter.setMetadata(metaData);
                    String data = metaData.getIdentifier() + "-" + i;
                    chapter.setSubMetaData(data);

                    chapters.add(chapter);
                    references.add(ref);
                }
                book.setChapters(chapters);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return book;

    }

    /**
     * @param folderPath
     * @return the book object of first chapter.
     */
    public static Book getBookforSingle(String folderPath) {
        FileInputStream is;
        File file = new File(folderPath + "/book.json");

        if (file.exists()) {
            try {
                is = new FileInputStream(file.getAbsoluteFile());
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String json = new String(buffer, "UTF-8");
                return getJsonModelforOneItem(json);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;


    }

    /**
     * @param json
     * @return book object of first chapter.
     */
    private static Book getJsonModelforOneItem(String json) {
        Book book = new Book();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray contents = object.optJSONArray("contents");
            String bookName = object.optString("title");
            book.setTitle(bookName);
            ArrayList<Chapter> chapters = new ArrayList<>();
            for (int j = 0; j < 1; j++) {
                JSONObject subObject = contents.getJSONObject(j);
                JSONArray contentArray = subObject.getJSONArray("contents");
                Chapter chapter = new Chapter();
                for (int i = 0; i < 1; i++) {
                    Content ref = new Content();
                    JSONObject jsonObject = (JSONObject) contentArray.get(i);
                    String url = jsonObject.optString("url");

                    ref.setUrl(url);
                    String title = jsonObject.optString("title");
                    chapter.setTitle(title);
                    String preview = jsonObject.optString("preview");
                    chapter.setPreview(preview);
                    MetaData metaData = new MetaData();
                    JSONObject objectMetadata = jsonObject.getJSONObject("metadata");
                    String identifier = objectMetadata.optString("id");
                    metaData.setIdentifier(identifier);
                    String section = objectMetadata.optString("section");
                    metaData.setSection(section);
                    chapter.setMetadata(metaData);
                    chapter.setUrl(url);


                    chapters.add(chapter);
                }

                book.setChapters(chapters);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return book;

    }

    /**
     * @param activity
     * @param identifier
     * @return whether item is last viewed.
     */
    public static boolean isLastView(Activity activity, String identifier) {

        // Each identifier is its own boolean key in the "LastViewed" preferences; an unknown
        // identifier gives false.
        SharedPreferences pref = activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
        return pref.getBoolean(identifier, false);
    }

    /**
     * @param activity
     * @param identifier
     * @return the last viewed url identifier.
     */
    public static String getLastViewedUrl(Activity activity, String identifier) {

        SharedPreferences pref = activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
        // The url is stored under the identifier followed by "url"; null when nothing was stored.
        return pref.getString(identifier + "url", null);
    }

    /**
     * @param deepLink
     * @param newDeepLinkIdentifier replace the deeplink identifier.
     * @return new deeplink string.
     */
    public static String getDeeplinkUrl(String deepLink, String newDeepLinkIdentifier) {
        if (TextUtils.isEmpty(deepLink))
            return "";
        String[] parts = deepLink.split("=");
        return parts[0] + "=" + newDeepLinkIdentifier;
    }

    public static boolean isTimeAccess(Menu menu) {
        // Only a positive timed value means time-limited access; 0 or a negative value gives
        // false.
        return menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getTimed() > 0;

    }

    /**
     * @param menu
     * @param counterTv
     * @param context
     *            show the counter for locked feed.
     */
    public static void showCounterForLockedFeed(Menu menu, TextView counterTv, Context context) {

        String time = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        MenuAccess access = menu.getMenuAccess();
        if (time.equals("") || time.equals("0")) {

            if (access != null) {
                // The allowance is stored in seconds and converted to milliseconds here.
                long timedLong = access.getTimed() * 1000;

                if (timedLong > 0) {

                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(timedLong));
                    String timeString = convertSecondsToMinutes(timedLong, "%d : %d");
                    counterTv.setVisibility(View.VISIBLE);
                    // Exactly one minute uses the singular wording.
                    if (timedLong == 60000)
                        counterTv.setText("You have " + timeString.split(":")[0] + "minute of free access.");
                    else
                        counterTv.setText("You have " + timeString.split(":")[0] + "minutes of free access.");

                } else {
                    counterTv.setVisibility(View.GONE);
                    // Without a positive allowance the item is marked "Locked", so later calls
                    // take the branch that hides the counter.
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Locked");
                }

            }


        } else if (time.equals("Expired")) {
            counterTv.setVisibility(View.VISIBLE);
            counterTv.setText(context.getResources().getString(R.string.access_expired_msg));

        } else if (time.equals("Locked")) {
            counterTv.setVisibility(View.GONE);

        } else {
            counterTv.setVisibility(View.VISIBLE);
            String timeString = "";
            // Any other stored value must be numeric, or Long.valueOf throws
            // NumberFormatException.
            long timedLong = Long.valueOf(time);
            counterTv.setVisibility(View.VISIBLE);
            if (timedLong != 0) {
                // A remaining value equal to the full allowance means the countdown has not
                // started, so the welcome text repeats; access must be non-null here. Any smaller
                // value shows the "mm : ss remaining" countdown in black.
                if (timedLong == access.getTimed() * 1000) {
                    timeString = convertSecondsToMinutes(timedLong, "%d : %d");
                    if (timedLong == 60000)
                        counterTv.setText("You have " + timeString.split(":")[0] + "minute of free access.");
                    else
                        counterTv.setText("You have " + timeString.split(":")[0] + "minutes of free access.");

                } else {
                    timeString = convertSecondsToMinutes(timedLong);
                    counterTv.setText(timeString + " remaining");
                    counterTv.setTextColor(Color.BLACK);
                }
            } else {
                // Zero remaining switches the state to "Expired" so later calls show the expiry
                // message directly.
                counterTv.setVisibility(View.VISIBLE);
                counterTv.setText(context.getResources().getString(R.string.access_expired_msg));
                PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Expired");
            }
        }
    }

    /**
     * @return Interval in which spot x ads are called.
     */
    public static int getSpotXAdInterval() {
        // A feed value of 0 means unset and falls back to 5. The feed must be non-null.
        int videoAdInterval = CachingManager.getAppFeed().getVideoAdFrequency();
        if (videoAdInterval != 0)
            return videoAdInterval;
        else
            return 5;
    }

    /**
     * -1 from the feed, or no feed at all, gives 5. A value of 0 is passed through, which is why
     * the ad list builders guard it or rely on hasDfpAd.
     */
    private static int getAdFrequency() {
        if (CachingManager.getAppFeed() != null) {
            int interval = CachingManager.getAppFeed().getAdFrequency();
            return interval == -1 ? 5 : interval;
        } else {
            return 5;
        }
    }

    /**
     * Same defaults as getAdFrequency: -1 or no feed gives 5, and a real 0 is later turned into 1
     * by the callers.
     */
    private static int getFirstAdIndex() {
        if (CachingManager.getAppFeed() != null) {
            int index = CachingManager.getAppFeed().getFirstAdIndex();
            return index == -1 ? 5 : index;
        } else {
            return 5;
        }
    }


    /**
     * Tints the text cursor through reflection on TextView's private fields, because no public API
     * is used here. On newer platforms the cursor lives in the Editor object, so the drawable pair
     * is written there. Any failure, such as a missing field, is swallowed and the cursor keeps
     * its default look.
     */
    public static void setCursorColor(EditText editText, int color) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(editText);

            // Get the drawable and set a color filter
            Drawable drawable = getDrawable(editText.getContext(), drawableResId);
            if (drawable == null) {
                return;
            }
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The same tinted drawable fills both entries of the cursor array.
            Drawable[] drawables = new Drawable[]{drawable, drawable};

            // Get the editor (the TextView itself before API 16)
            Object editor = editText;
            Class<?> editorClass = TextView.class;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                field = TextView.class.getDeclaredField("mEditor");
                field.setAccessible(true);
                editor = field.get(editText);
                editorClass = editor.getClass();
            }

            // Set the drawables
            field = editorClass.getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    private static Drawable getDrawable(Context context, int id) {
        // Resources.getDrawable(int) is used before Lollipop, and Context.getDrawable from
        // Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(id);
        } else {
            return context.getDrawable(id);
        }
    }

    /**
     * Drops "ad" and "extra" entries. Every menu's type must be non-null, since equalsIgnoreCase
     * is called on it.
     */
    public static ArrayList<Menu> getListWithoutExtraType(ArrayList<Menu> menuList) {
        ArrayList<Menu> list = new ArrayList<>();
        for (Menu menu : menuList) {
            if (!menu.getType().equalsIgnoreCase("ad")&&!menu.getType().equalsIgnoreCase("extra"))
                list.add(menu);
        }
        return list;
    }

    /**
     * Upper-cases the first character and any character after a space, apostrophe, hyphen or
     * slash, and lower-cases the rest. The loop's update step tests the character just appended,
     * after i has moved on in the body. Example: "o'NEIL-smith" gives "O'Neil-Smith"; an empty
     * string gives "".
     */
    public static String changeStringCase(String word) {
        StringBuilder sb = new StringBuilder();

        char[] chars = word.toCharArray();
        char ch;
        boolean capital = true;
        for (int i = 0; i < chars.length; capital = " '-/".indexOf(ch) >= 0) {
            if (capital) {
                ch = Character.toUpperCase(chars[i]);
            } else {
                ch = Character.toLowerCase(chars[i]);
            }
            sb.append(ch);
            i++;
        }

        return sb.toString();
    }

    /**
     * Inflates the spinner layout over the whole decor view and returns its ProgressBar, starting
     * INVISIBLE. The overlay stays attached, and showProgressBar and hideProgressBar only toggle
     * the bar's visibility. The window must already have a decor view, or peekDecorView returns
     * null.
     */
    public static ProgressBar addProgressBar(Activity view) {
        ViewGroup contentView = (ViewGroup) view.getWindow().peekDecorView();
        LayoutInflater inflater = (LayoutInflater) view.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View spinnerView = inflater.inflate(R.layout.progress_spinner, contentView, false);
        contentView.addView(spinnerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.invalidate();
        ProgressBar pBar = (ProgressBar) spinnerView.findViewById(R.id.ProgressBar);
        pBar.setVisibility(View.INVISIBLE);
        return pBar;
    }

    public static void hideProgressBar(ProgressBar pBar) {
        if (pBar != null)
            pBar.setVisibility(View.INVISIBLE);
    }

    public static void showProgressBar(ProgressBar pBar) {
        if (pBar != null)
            pBar.setVisibility(View.VISIBLE);
    }

    /**
     * When the user is logged in according to BConnectPreference, the subscription is posted to
     * the account and then read back with getSub. Otherwise it is kept locally in the
     * "BBDigitalSub" preferences as an active flag, the subscription id as token, and the package
     * and product id; the model's provider data must then be non-null.
     */
    public static void addBBDigitalSub(final Activity activity, final AddSubscriptionModel addSubscriptionModel) {
        BConnectPreference preference = BConnectPreference.get();
        if (preference.getBConnectIsLogin()) {
            String bconnectKey = preference.getUserKey();
            String userId = preference.getUserId();

            final BConnectAPIRequest request = BConnectAPIClient.getRequest();
            Call<Object> call = request.addUserSubscriptions(bconnectKey, userId, addSubscriptionModel);
            call.enqueue(new BConnectAPICallback<Object>(activity) {
                @Override
                public void onSuccess(Object o) {
                    Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                    // showToast does nothing outside staging builds with alerts enabled.
                    showToast("Request: " + addSubscriptionModel.toString() + " Response: " + o.toString());
                    try {
                        getSub(activity, addSubscriptionModel); // read back the account's subscriptions
                    } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // An error is shown as an alert on the same activity.
                    UiUtil.showAlertDialog(activity, error, false);
                }
            });
        } else {
            SharedPreferences.Editor editor = MyApplication.getAppContext().getSharedPreferences("BBDigitalSub", Context.MODE_PRIVATE).edit();
            editor.putBoolean("activeSub", true);
            editor.putString("token", addSubscriptionModel.getSubscriptionId());
            editor.putString("package", addSubscriptionModel.getAdditionalProviderData().getGoogle().getPackageName());
            editor.putString("productId", addSubscriptionModel.getAdditionalProviderData().getGoogle().getProductId());
            editor.commit();
        }
    }

    /**
     * Opens LoginActivity only when user sync is on in the feed, and does nothing otherwise. The
     * result comes back with request code 10003. The extras mark a first save, pick login or
     * register mode through keyIsLogin, and record whether the save fragment started it.
     */
    public static void launchLoginActivity(Activity activity, boolean is_comimg_from_save_fragment, boolean isLogin) {
        if (isUserSyncOn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFirstSave", true);
            bundle.putBoolean("keyIsLogin", isLogin);
            bundle.putBoolean("is_comimg_from_save_fragment", is_comimg_from_save_fragment);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 10003);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        }
    }

    /**
     * Same launch as launchLoginActivity, but flags the registration login wall instead of a first
     * save.
     */
    public static void launchRegisterActivity(Activity activity, boolean is_comimg_from_save_fragment, boolean isLogin) {
        if (isUserSyncOn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRegistrationLoginWall", true);
            bundle.putBoolean("keyIsLogin", isLogin);
            bundle.putBoolean("is_comimg_from_save_fragment", is_comimg_from_save_fragment);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 10003);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    public static <T> T parseJson(String jsonBody, Class<T> model) {
        // A new Gson instance per call; a null body makes fromJson return null.
        Gson gson = new Gson();
        return gson.fromJson(jsonBody, model);

    }

    /**
     * Checks the package folder of the item's parent, Hpubs/<parent id>, and reports whether the
     * first chapter's file, resolved relative to that folder, exists. No parent, no book.json or
     * no chapters gives false.
     */
    public static boolean isHpubAvailLocally(String identifier) {
        Menu parentMenu = AppFeedManager.getParent(identifier);
        String dirPath = null;
        if (parentMenu != null) {
            dirPath = FileManager.getFolderOnExternalDirectory("Hpubs/" + parentMenu.getIdentifier()).getAbsolutePath();
            Book book = getBookforSingle(dirPath);
            if (book != null) {
                if (book.getChapters() != null && !book.getChapters().isEmpty()) {
                    String fileName = dirPath + "/" + book.getChapters().get(0).getUrl();
                    File file = new File(fileName);
                    return file.exists();
                } else {
                    return false;
                }
            } else {
                return false;
            }

        }
        return false;
    }

    /**
     * Each row of the configured placeholders becomes one LoginPlaceHolder: the first element,
     * parsed as an integer, is the login type, and every element including the first goes into the
     * values. Example: a row of "2" and "Account" gives type 2 with values "2" and "Account". A
     * missing or empty configuration returns null, and a non-numeric first element throws
     * NumberFormatException.
     */
    public static ArrayList<LoginPlaceHolder> getLoginType() {
        ArrayList<LoginPlaceHolder> list = new ArrayList<>();
        String[][] idTypes = AppConfig.kSubscriberLoginPlaceHolders;
        if (idTypes != null && idTypes.length > 0) {
            for (int i = 0; i < idTypes.length; i++) {
                LoginPlaceHolder loginPlaceHolder = new LoginPlaceHolder();
                ArrayList<String> values = new ArrayList<>();
                for (int j = 0; j < idTypes[i].length; j++) {
                    values.add(idTypes[i][j]);
                    loginPlaceHolder.setLoginType(Integer.valueOf(idTypes[i][0]));
                }
                loginPlaceHolder.setValues(values);
                list.add(loginPlaceHolder);
            }

            return list;
        }
        return null;
    }

    /**
     * @param toolbar  set the background color of toolbar and status bar
     * @param activity
     */
    public static void setToolBarAndStatusBarColor(Toolbar toolbar, Activity activity) {
        // Uses the feed's primary color, or the default color when no feed is cached, and then
        // applies the same rule to the status bar.
        Feed feed = CachingManager.getAppFeed();
        if (feed != null) {
            toolbar.setBackgroundColor(CachingManager.getPrimaryColor(feed, activity));
        } else {
            toolbar.setBackgroundColor(CachingManager.getMazDefaultColor(activity));
        }
        setStatusBarColor(activity);

    }

    /**
     * @param activity set the primary color as status bar color.
     */
    public static void setStatusBarColor(Activity activity) {
        Feed feed = CachingManager.getAppFeed();
        if (feed != null) {
            activity.getWindow().setStatusBarColor(CachingManager.getPrimaryColor(feed, activity));
        } else {
            activity.getWindow().setStatusBarColor(CachingManager.getMazDefaultColor(activity));
        }
        // After the color is set, ColorUtils switches the status bar to its light theme.
        ColorUtils.changeStatusBarToLightTheme(activity);

    }

    /**
     * Reads the user's subscriptions from BConnect with the key and user id in BConnectPreference.
     * If any returned subscription is active, the preference is set active and the
     * purchase-checked flag is cleared. No active subscription leaves both unchanged.
     * addSubscriptionModel may be null; it only changes the debug toast text.
     */
    public static void getSub(Activity activity, AddSubscriptionModel addSubscriptionModel) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectPreference bconnectPreference = BConnectPreference.get();
        String bconnectKey = bconnectPreference.getUserKey();
        String userId = bconnectPreference.getUserId();

        final BConnectAPIRequest request = BConnectAPIClient.getRequest();
        Call<List<SubscriptionResponseModel>> call = request.getUserSubscriptions(bconnectKey, userId, true, true, "BW");
        call.enqueue(new BConnectAPICallback<List<SubscriptionResponseModel>>(activity) {
            @Override
            public void onSuccess(List<SubscriptionResponseModel> subscriptionResponseModelList) {
                Log.d("Success", "onSuccess() called with: o = [" + subscriptionResponseModelList + "]");
                if (addSubscriptionModel != null)
                    showToast("Request: " + addSubscriptionModel.toString() + " Response: " + subscriptionResponseModelList.toString());
                else showToast("Response: " + subscriptionResponseModelList.toString());
                for (int i = 0; i < subscriptionResponseModelList.size(); i++) {
                    if (subscriptionResponseModelList.get(i).isActive()) {
                        AppConstants.isSubscritpionPurchasedChecked = false;
                        bconnectPreference.setIsActiveSub(true);
                        break;
                    }
                }
            }

            @Override
            public void onError(String errors) {
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                // A missing message, or the literal text "null", is replaced by a fixed message.
                if (!TextUtils.isEmpty(errors) && !errors.equalsIgnoreCase("null"))
                    showToast(errors);
                else
                    showToast("No Subscriptions Available");
            }
        });
    }

    /**
     * True as soon as any entry is of type "vid" or "live"; a null or empty list gives false.
     */
    public static boolean showChromeCastButton(ArrayList<Menu> metadataList) {
        if (metadataList == null || metadataList.isEmpty())
            return false;
        for (Menu menu : metadataList) {
            if (menu != null && ("vid".equalsIgnoreCase(menu.getType()) || "live".equalsIgnoreCase(menu.getType())))
                return true;
        }
        return false;
    }

    public static boolean isAutoCacheType(Menu menu) {
        // Only "article" and "image" types count; menu must be non-null.
        return "article".equalsIgnoreCase(menu.getType()) || "image".equalsIgnoreCase(menu.getType());
    }

    /**
     * Turns the content url's ".html" into ".json" (every occurrence) and fetches that container.
     * A non-null result is handed to SaveOfflineAsyncTask on the shared thread pool, so several
     * saves can run at once. A null content url does nothing, and request errors are ignored.
     */
    public static void savedArticleForOffline(final Menu menu, final boolean isSingleArticle) {
        String html_url = menu.getContentUrl();
        if (html_url != null) {
            String completeResponseUrl = replaceUrlExtension(html_url, ".html", ".json");
            MazConnectAPIClient.getRequest().getHtmlResponse(completeResponseUrl).enqueue(new MazConnectAPICallback<SaveHtmlResponseContainer>() {
                @Override
                public void onSuccess(SaveHtmlResponseContainer saveHtmlResponseContainer) {
                    if (!AppUtils.isEmpty(saveHtmlResponseContainer)) {
                        SaveOfflineAsyncTask saveOfflineAsyncTask = new SaveOfflineAsyncTask(isSingleArticle, menu, saveHtmlResponseContainer);
                        saveOfflineAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onError(String errors) {
                }
            });
        }


    }

    /**
     * Starts one asynchronous download for every resource url, writes the HTML with image links
     * rewritten to local names as Archive/<id>.html, and downloads each image. Here the image name
     * passed is the full path and the directory argument is empty. The resource list must be
     * non-null.
     */
    public static void saveHtmlResponse(Menu menu, SaveHtmlResponseContainer saveHtmlResponseContainer) {

        ArrayList<String> resource = saveHtmlResponseContainer.getResources();
        for (int i = 0; i < resource.size(); i++) {
            String url = resource.get(i);

            getJsonResponse(menu, url);
        }

        ArrayList<String> imageList = saveHtmlResponseContainer.getImages();
        String htmlResponse = parseHtmlPage(saveHtmlResponseContainer);

        FileManager.writeSavedFile(getArticleDirectory() + File.separator + menu.getIdentifier() + ".html", htmlResponse, menu.getIdentifier());
        if (imageList != null && !imageList.isEmpty()) {
            for (String imageUrl : imageList) {
                ApiManager.downloadAndSaveSponsorImage(imageUrl, getImageFileName(imageUrl), "");
            }
        }
    }

    /**
     * Like saveHtmlResponse but fetches at most the first two resources and tolerates a null list.
     * Images are saved with a bare hashed name plus the Archive directory.
     */
    public static void saveAllHtmlResponse(Menu menu, SaveHtmlResponseContainer saveHtmlResponseContainer) {

        ArrayList<String> resource = saveHtmlResponseContainer.getResources();
        if (resource != null) {
            if (resource.size() >= 1) {
                getJsonResponse(menu, resource.get(0));
            }
            if (resource.size() >= 2) {
                getJsonResponse(menu, resource.get(1));
            }
        }

        ArrayList<String> imageList = saveHtmlResponseContainer.getImages();
        String htmlResponse = parseHtmlPage(saveHtmlResponseContainer);


        FileManager.writeSavedFile(getArticleDirectory() + File.separator + menu.getIdentifier() + ".html", htmlResponse, menu.getIdentifier());

        if (imageList != null && !imageList.isEmpty()) {
            for (String imageUrl : imageList) {
                ApiManager.downloadAndSaveSponsorImage(imageUrl, getImageName(imageUrl), getArticleDirectory());
            }
        }
    }

    /**
     * Fetches one resource and writes its body to the path from getFileName. The write happens
     * only when that path's canonical parent is exactly the Archive folder, so a final segment
     * such as ".." that resolves elsewhere is skipped. Network failures are ignored.
     */
    private static void getJsonResponse(Menu menu, final String completeResponseUrl) {
        Call<ResponseBody> call = MazConnectAPIClient.getRequest().getJsonResponse(completeResponseUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!AppUtils.isEmpty(response)) {
                    try {
                        String filePath = AppUtils.getFileName(completeResponseUrl, menu);
                        if (isInsideArticleDirectory(filePath)) {
                            FileManager.writeSavedFile(filePath, (response.body().string()), menu.getIdentifier());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


    /**
     * Hands all children of the menu to one SaveOfflineApiResultAsyncTask on the thread pool; an
     * empty or missing child list starts nothing.
     */
    public static void savedAllArticleForOffline(final Menu menu) {
        ArrayList<Menu> menuList = AppFeedManager.getMenus(menu.getIdentifier());
        if (menuList != null && !menuList.isEmpty()) {
            SaveOfflineApiResultAsyncTask saveOfflineApiResultAsyncTask = new SaveOfflineApiResultAsyncTask(menuList, false);
            saveOfflineApiResultAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Stores the menu's image in Archive under the same hashed name that getAutoCachedImageFile
     * looks for.
     */
    public static void saveImageForOffline(Menu menu) {
        String fileImageName = AppUtils.getImageName(menu.getImage());
        String directotryPath = AppUtils.getArticleDirectory();
        ApiManager.downloadAndSaveSponsorImage(menu.getImage(), fileImageName, directotryPath);
    }

    /**
     * The extension is taken from the content url after its last dot, so a url ending in ".mp3"
     * looks for Audios/<id>.mp3.
     */
    public static boolean isAudioAvailableOffline(Menu menu) {
        boolean isFound = false;
        if (!isEmpty(menu.getContentUrl())) {
            String fileName1 = menu.getContentUrl();
            String userTypeNo = fileName1.substring((fileName1.lastIndexOf(".") + 1));
            File file = FileManager.getFileOnExternalDirectory("Audios" + File.separator + menu.getIdentifier() + "." + userTypeNo);
            isFound = file != null;
        }
        return isFound;
    }

    /**
     * Picks a target image width for a tab layout. Some layouts use a fraction of the screen
     * width: on a 1080 pixel screen "module" gives 540, "carousel" 864 and "grid" 432. Others use
     * fixed sizes such as 384 for "cards", and "coverList" uses getCoverNewWidth. theme must be
     * non-null, since a switch on a null string throws NullPointerException.
     */
    private static int getBestUrlWidthForTheme(String theme) {
        int width = 0;
        switch (theme) {
            case "mosaic":
            case "fullTile":
            case "chooser":
                width = AppUtils.getScreenWidth(MyApplication.getAppContext());
                break;
            case "cards":
                width = 384;
                break;
            case "bigcards":
                width = 335;
                break;
            case "module":
                width = (AppUtils.getScreenWidth(MyApplication.getAppContext()) * 50) / 100;
                break;
            case "edge":
                width = 414;
                break;
            case "carousel":
                width = (AppUtils.getScreenWidth(MyApplication.getAppContext()) * 80) / 100;
                break;
            case "grid":
                width = (AppUtils.getScreenWidth(MyApplication.getAppContext()) * 40) / 100;
                break;
            case "list":
                width = 150;
                break;
            case "podcast":
                width = 236;
                break;
            case "coverList":
                width = getCoverNewWidth(MyApplication.getAppContext());
                break;
            default:
                width = AppUtils.getScreenWidth(MyApplication.getAppContext());
                break;
        }
        return width;
    }

    @SuppressLint("CheckResult")
    public static void saveCoverImageForOffline(final Menu menu, Menu tabMenu) {
        // Without a tab layout the full screen width is the target.
        int bestWidth = AppUtils.getScreenWidth(MyApplication.getAppContext());
        if (tabMenu.getLayout() != null) {
            String theme = tabMenu.getLayout();
            bestWidth = getBestUrlWidthForTheme(theme);
        }
        // ImageCoverHandler chooses a url from the menu's sizes for that width, with the menu's
        // main image passed as the fallback.
        String imageSource = ImageCoverHandler.getBestImageUrl(menu.getSizes(), bestWidth, menu.getImage());
        cacheCoverImage(menu.getImage(), imageSource);
    }

    /**
     * Pre-fetches the chosen url into Glide's disk cache. DATA caches the original downloaded
     * bytes, not a resized copy. If that load fails, the plain image url is requested the same
     * way. Both listener methods return false so Glide carries on with its normal handling.
     */
    private static void cacheCoverImage(final String imageUrl, final String imageSource) {

        final RequestListener<File> mRequestListener = new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                try {
                    // The retry is posted through a Handler created on the callback's thread,
                    // which needs that thread to have a Looper; any exception is only printed.
                    new Handler().post(() -> {
                        Glide.with(MyApplication.getAppContext()).download(imageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).submit();
                    });

                } catch (Exception e1) {
                    e1.printStackTrace();

                }
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        Glide.with(MyApplication.getAppContext()).download(imageSource).listener(mRequestListener).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).submit();

    }

    private static File getAutoCachedItemFile(Menu menu) {
        String mDirectoryPath = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        File mediaStorageDir = new File(mDirectoryPath);
        return mediaStorageDir;
    }

    /**
     * Same Archive/<id>.html path that saveHtmlResponse writes.
     */
    public static File getAutoCachedArticleFile(Menu menu) {
        String mDirectoryPath = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        File htmlFile = new File(mDirectoryPath + "/" + menu.getIdentifier() + ".html");
        return htmlFile;
    }

    /**
     * Uses getImageName, so the name matches the file written by saveImageForOffline.
     */
    public static File getAutoCachedImageFile(Menu menu) {
        String mDirectoryPath = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        return new File(mDirectoryPath + "/" + getImageName(menu.getImage()));
    }


    private static String replaceUrlExtension(String responseUrl, String extension, String newExtension) {

        // String.replace swaps every literal occurrence, not a regex match.
        return responseUrl.replace(extension, newExtension);
    }


    private static String parseHtmlPage(SaveHtmlResponseContainer saveHtmlResponseContainer) {
        String htmlBody = saveHtmlResponseContainer.getHtml();
        ArrayList<String> imageList = saveHtmlResponseContainer.getImages();
        if (imageList != null && !imageList.isEmpty()) {
            for (String imageUrl : imageList) {
                String imageName = getImageName(imageUrl);
                // Inside the HTML, "&" in image urls appears as "&amp;", so the escaped form is
                // what gets replaced with the local file name. The name is relative, so it
                // resolves next to the saved HTML in Archive.
                htmlBody = replaceUrlExtension(htmlBody, imageUrl.replace("&", "&amp;"), imageName);
            }
        }
        return htmlBody;
    }


    private static String getImageName(String url) {
        String urlName;
        try {
            // The file name is the url's hashCode plus ".jpg", so the same url always maps to the
            // same file whatever its real format. A null url throws NullPointerException, which is
            // caught and gives null.
            urlName = String.valueOf(url.hashCode()) + ".jpg";
            return urlName;

        } catch (Exception e) {
            return null;
        }
    }

    private static String getImageFileName(String url) {
        return getArticleDirectory() + File.separator + getImageName(url);
    }

    /**
     * Canonical paths resolve "." and "..", so only files directly inside the Archive folder pass;
     * files in its subfolders are rejected too.
     */
    private static boolean isInsideArticleDirectory(String filePath) throws IOException {
        File base = new File(getArticleDirectory()).getCanonicalFile();
        File parent = new File(filePath).getCanonicalFile().getParentFile();
        return base.equals(parent);
    }

    private static String getArticleDirectory() {
        return FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
    }


    /**
     * Looks only at the last path segment for "offline-default.css".
     */
    public static boolean isFileNameContainCssExtension(String url) {
        String[] split = url.split("/");
        String cssFileName = split[split.length - 1];
        if (!TextUtils.isEmpty(cssFileName) && cssFileName.contains("offline-default.css")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param url
     * @param menu
     * @return name of the downloded files.
     */
    private static String getFileName(String url, Menu menu) {
        // The shared stylesheet is stored as <menu id>-offline-default.css, so each article keeps
        // its own copy. Every other resource is stored under its plain last segment in Archive,
        // where one with the same name overwrites another.
        String fileName;
        String fileDirectory = getArticleDirectory();
        String[] split = url.split("/");
        fileName = split[split.length - 1];
        if (isFileNameContainCssExtension(url)) {
            return fileDirectory + File.separator + menu.getIdentifier() + "-" + fileName;
        } else {
            return fileDirectory + File.separator + fileName;
        }
    }


    /**
     * Returns the last non-empty path segment. "a/b/font.ttf" gives "font.ttf", and a trailing
     * slash is ignored because split drops trailing empty parts. An empty url gives "".
     */
    public static String getFontNameFromUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        String[] split = url.split("/");
        String fontName = split[split.length - 1];
        return fontName;
    }

    /**
     * Acts only in staging builds with the alert test toggle on. The message is appended to the
     * API detail log file and then shown as a long toast.
     */
    public static void showToast(String message) {
        if (!AppConfig.IS_STAGING || !PersistentManager.isAlertTestEnableOnStaging())
            return;
        FileManager.writeContentInFile(DirectoryUtils.getApiDetailDirectoryFileObject(), DirectoryUtils.getApiDetailLogFileObject(), "\n\n" + message + "\n\n");
        Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Logs only in staging builds with the log test toggle on.
     */
    public static void showLogs(String message) {
        if (!AppConfig.IS_STAGING || !PersistentManager.isLogsTestEnableOnStaging())
            return;
        Log.i("RequestResponse: ", message);
    }
    /**
     * Sets which of the download views is visible for one row. A "deeplink" hides all of them, and
     * "live" or "fake" hide all but downloadImageView. An item with no hpub or download url that
     * is not a pdf shows downloadImageView, plus downloadIcon unless it is a "menu". For the rest,
     * it checks whether the file is already on disk and then overlays the progress from
     * AppFeedManager.progressMap.
     */
    public static void handleDownloadIcon(Menu menu, ProgressBar progressBar, ImageView downloadImageView, ImageView downloadIcon, ImageView downtickIcon, LinearLayout downloadedLayout, TextView download_percent, Activity activity,boolean fromAudioFragment) {
        if(!fromAudioFragment)
        download_percent.setTextColor((CachingManager.getSecondaryColor(CachingManager.getAppFeed(),activity)));
        String mType = menu.getType();
        if ("deeplink".equalsIgnoreCase(mType)) {
            if (downloadImageView != null)
                downloadImageView.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);
            downtickIcon.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.GONE);
            download_percent.setVisibility(View.GONE);
        } else if ("live".equalsIgnoreCase(mType) || "fake".equalsIgnoreCase(mType)) {
            downloadIcon.setVisibility(View.GONE);
            downtickIcon.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.GONE);
            download_percent.setVisibility(View.GONE);
        } else {
            // In the audio fragment an "audio" item is treated as downloadable even without a
            // download url.
            if (menu.getHpubUrl() == null && !(fromAudioFragment&&"audio".equalsIgnoreCase(mType))&&!"pdf".equalsIgnoreCase(menu.getType())&&!"apdf".equalsIgnoreCase(menu.getType())&&menu.getDownloadUrl()==null) {
                if (downloadImageView != null)
                    downloadImageView.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
                downtickIcon.setVisibility(View.GONE);
                downloadedLayout.setVisibility(View.GONE);
                download_percent.setVisibility(View.GONE);
                if (!"menu".equalsIgnoreCase(mType)) {
                    downloadIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // A downloadable item whose menu does not ask to show the download option falls
                // back to downloadImageView alone, unless it is audio in the audio fragment.
                if(!((fromAudioFragment&&"audio".equalsIgnoreCase(mType))||menu.isShowDownload())) {
                    if (downloadImageView != null)
                        downloadImageView.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.GONE);
                    downtickIcon.setVisibility(View.GONE);
                    downloadedLayout.setVisibility(View.GONE);
                    download_percent.setVisibility(View.GONE);
                }else {
                    if (downloadImageView != null)
                        downloadImageView.setVisibility(View.INVISIBLE);
                    downloadIcon.setVisibility(View.GONE);
                    downtickIcon.setVisibility(View.VISIBLE);
                    Book book1 = null;
                    File[] files = null;
                    //hybrid book	Hpubs/<identifier>/book.json
                    if (menu.getHpubUrl() != null) {
                        String path = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                        book1 = AppUtils.getBookforSingle(path);
                    } else if (!TextUtils.isEmpty(menu.getDownloadUrl())) {
                        files = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).listFiles();

                    }

                    File dir = null;
                    // Pdfs are looked for as Pdfs/<id>.pdf, and hpub content as the first
                    // chapter's file inside its package folder.
                    if ("pdf".equalsIgnoreCase(menu.getType())||"apdf".equalsIgnoreCase(menu.getType())) {
                        String pathName = FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();
                        dir = new File(pathName, "/" + menu.getIdentifier() + ".pdf");

                    } else if(book1!=null) {
                        String url = book1.getChapters().get(0).getUrl();
                        String dirPath = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                        dir = new File(dirPath + "/" + url);
                    }
                    boolean isAudioAvailable = false;
                    if("audio".equalsIgnoreCase(menu.getType())) {
                        if (!isEmpty(menu.getContentUrl())) {
                            String fileName1 = menu.getContentUrl();
                            String fileId1 = menu.getIdentifier();
                            String userTypeNo = fileName1.substring((fileName1.lastIndexOf(".") + 1));
                            isAudioAvailable = FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + fileId1 + "." + userTypeNo);
                        }
                    }

                    // Any one of the three checks marks the item as downloaded; otherwise
                    // downtickIcon stays visible.
                    if (dir != null && dir.exists() || (files != null && files.length > 0) || isAudioAvailable) {
                        downloadedLayout.setVisibility(View.VISIBLE);
                        downtickIcon.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                        download_percent.setVisibility(View.GONE);
                    } else {
                        downloadIcon.setVisibility(View.GONE);
                        downtickIcon.setVisibility(View.VISIBLE);
                        downloadedLayout.setVisibility(View.GONE);
                        download_percent.setVisibility(View.GONE);
                    }

                    // No progress entry leaves the state from the file check and resets the bar to
                    // 0.
                    if (AppFeedManager.progressMap.isEmpty() || !AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                        progressBar.setProgress(0);
                    } else if (AppFeedManager.progressMap.get(menu.getIdentifier()) == 404) {
                        AppFeedManager.progressMap.remove(menu.getIdentifier());
                        downloadIcon.setVisibility(View.GONE);
                        downtickIcon.setVisibility(View.VISIBLE);
                        downloadedLayout.setVisibility(View.GONE);
                        download_percent.setVisibility(View.GONE);
                    } else {
                        downloadIcon.setVisibility(View.GONE);
                        downtickIcon.setVisibility(View.GONE);
                        downloadedLayout.setVisibility(View.GONE);
                        download_percent.setVisibility(View.VISIBLE);
                        progressBar.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                        // 99 or more counts as finished: the entry is removed and the downloaded
                        // layout is shown without waiting for 100.
                        if (progressBar.getProgress() >= 99) {
                            progressBar.setProgress(0);
                            AppFeedManager.progressMap.remove(menu.getIdentifier());
                            downloadIcon.setVisibility(View.GONE);
                            downtickIcon.setVisibility(View.GONE);
                            downloadedLayout.setVisibility(View.VISIBLE);
                            download_percent.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * context must be a MainActivity. From the audio screen, the lock of the item's parent is
     * checked and a locked parent stops with an alert; otherwise the item's own lock is checked.
     * At most five downloads may be listed in progressMap at once. Returns true once a download
     * was started and logged, and false when offline, locked or at the limit.
     */
    public static boolean handleDownLoadAction(Menu menu, Context context,boolean fromAudioActivity) {
        if (isInternetAvailableOnDevice()) {
            MainActivity activity = (MainActivity) context;
            boolean isItemLocked = activity.isLocked(menu);
            boolean is_audio_locked = activity.isLocked(AppFeedManager.getParent(menu.getIdentifier())) ;
            if(fromAudioActivity&&is_audio_locked){
                UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.feed_locked_download_msg), false);
                return false;
            }
            if (!fromAudioActivity&&isItemLocked) {
                UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.feed_locked_download_msg), false);
            } else {
                if ((AppFeedManager.progressMap != null && AppFeedManager.progressMap.size() >= 5)) {
                    Toast.makeText(context.getApplicationContext(), "Please wait for downloads to finish", Toast.LENGTH_SHORT).show();
                    return false;
                }else {
                    String downLink = null;
                    // Audio from the audio screen downloads the content file directly instead of a
                    // zip.
                    if(fromAudioActivity&&"audio".equalsIgnoreCase(menu.getType())){
                       downloadAudioFile(menu);
                    }else {
                        try {
                            // The link is the hpub url, the content url for pdf or apdf, or
                            // otherwise the download url, with AppFeedManager's signature
                            // appended.
                            if (menu.getHpubUrl() != null)
                                downLink = menu.getHpubUrl() + AppFeedManager.getSignature();
                            else if("pdf".equalsIgnoreCase(menu.getType())||"apdf".equalsIgnoreCase(menu.getType())) {
                                downLink = menu.getContentUrl() + AppFeedManager.getSignature();
                            }else
                                downLink = menu.getDownloadUrl() + AppFeedManager.getSignature();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new DownloadZipAynkTask(downLink, menu.getIdentifier()).executeOnExecutor(DownloadZipAynkTask.THREAD_POOL_EXECUTOR);
                    }
                }
                GoogleAnalyaticHandler.logEventToGA("Downloads",  "Download", menu.getTitle());

                return true;
            }
        } else {
            UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.no_internet_msg), false);

        }
        return false;
    }

    /**
     * Skips the download when Audios/<id>.<extension> already exists; the extension is the part of
     * the content url after its last dot.
     */
    public static void downloadAudioFile(Menu menu){
        if (!isEmpty(menu.getContentUrl())) {
            String fileName =menu.getContentUrl();
            String fileId = menu.getIdentifier();
            String userTypeNo = fileName.substring((fileName.lastIndexOf(".") + 1));
            boolean checkfilepresent = FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + fileId + "." + userTypeNo);
            if (!checkfilepresent) {

                final DownloadAudioAsyncTask downloadAudioAsyncTask = new DownloadAudioAsyncTask(fileId, fileName,true);
                downloadAudioAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * @param path
     * @param offlineContainer
     * @param download
     * @param title
     * @param context          show the confirmation dialog for delete downloads.
     */
    public static void showDialog(final File path, final View offlineContainer, final View download, final String title, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.confirm_offline_title));
        builder.setMessage(context.getString(R.string.confirm_offline_message));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.deleteRecursive(path);
                offlineContainer.setVisibility(View.GONE);
                download.setVisibility(View.VISIBLE);
                GoogleAnalyaticHandler.logEventToGA("Downloads",  "Delete Download", title);
            }
        }).setNegativeButton("Cancel", null).show();
    }

    /**
     * @param activity
     * @param link
     * @param item
     *            handle the deeplink event.
     */
    public static void handleDeeplink(MainActivity activity, String link, String item) {

        // Links with an http or https scheme open in an external viewer. Other links are matched
        // by keyword with contains(), so order matters: "existingsub" is tested before "sub" and
        // "registerwall" before "register", and a link containing both "sub" and "login" goes to
        // subscriptions. Anything left is treated as a path of feed identifiers.
        if (link != null) {
            if (link.contains("http:") || link.contains("https:")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                activity.startActivity(i);
            } else {
                // item is passed on to handle as the host for the web fallback.
                String host = item;
                // Same substring test that prepareCustomUrlList uses to pick its item branch.
                boolean isItemScreen = link.contains("item");
                if (link.contains("existingsub")) {

                    if (hasPrintSubscription()) {
                        Intent in = new Intent(activity, LoginActivity.class);
                        activity.startActivity(in);
                    }

                } else if (link.contains("registerwall")) {
                    if (!PersistentManager.isUserAuthenticationDone())
                        AppUtils.launchRegisterActivity(activity, true, true);

                } else if (link.contains("sub")) {
                    activity.callSubscriptionActivity();

                } else if (link.contains("save")) {
                    // The saved items screen is taken to be the last section in the pager.
                    activity.viewPager.setCurrentItem(activity.sectionFragment.size() - 1);
                } else if (link.contains("settings")) {
                    activity.callSettingActivity();
                } else if (link.contains("register")) {
                    if (!PersistentManager.isUserAuthenticationDone())
                        AppUtils.launchLoginActivity(activity, true, false);
                } else if (link.contains("login")) {
                    if (!PersistentManager.isUserAuthenticationDone())
                        AppUtils.launchLoginActivity(activity, true, true);
                } else {
                    // The path parts from prepareCustomUrlList. When the last part is "item", the
                    // one before it is the article identifier, and both are removed, leaving the
                    // tab id first followed by any sub-menu ids.
                    ArrayList<String> itemArray = AppUtils.prepareCustomUrlList(link);
                    int size = itemArray.size();
                    if (size > 0) {
                        String lastString = itemArray.get(size - 1);
                        String identifier = "";
                        if (lastString.equalsIgnoreCase("item")) {
                            itemArray.remove(size - 1);
                            identifier = itemArray.get(itemArray.size() - 1);
                            itemArray.remove(itemArray.size() - 1);
                        }


                        if (activity.sectionFragment != null && activity.sectionFragment.size() > 0) {
                            // The first part must be a tab identifier in positionList; otherwise
                            // the web fallback in handle runs.
                            int position = activity.positionList.indexOf(itemArray.get(0));
                            if (position > -1) {
                                if (itemArray != null && itemArray.size() > 0) {
                                    Menu currentOpenModuleMenu = AppFeedManager.myMap.get(itemArray.get(0));
                                    if (currentOpenModuleMenu != null) {
                                        // A module tab reached through a deeper path is not
                                        // rebuilt in fragments; it goes straight to the web
                                        // fallback.
                                        if (currentOpenModuleMenu.getLayout().equalsIgnoreCase("module")) {
                                            if (itemArray.size() > 1) {
                                                handle(isItemScreen, activity, host, identifier);
                                                return;
                                            }
                                        }
                                    }
                                }

                                // The tab's back stack is cleared and the pager moved to it before
                                // the path is replayed.
                                if (activity.mStacks.get(position) != null) {
                                    activity.mStacks.get(position).clear();
                                    activity.viewPager.setCurrentItem(position);
                                }

                                // Every part except the last pushes its list fragment with
                                // replaceAndFragment; the last part opens the target.
                                for (int i = 0; i < itemArray.size(); i++) {
                                    ArrayList<Menu> menus = AppFeedManager.getMenus(itemArray.get(i));
                                    String identifer = itemArray.get(i);
                                    Menu menu = AppFeedManager.myMap.get(identifer);
                                    if (activity.sectionFragment.get(position) instanceof BaseFragment) {
                                        BaseFragment baseFragment = (BaseFragment) activity.sectionFragment.get(position);
                                        if (i == itemArray.size() - 1) {
                                            if (menu == null) {
                                                // A last part missing from myMap is retried as the
                                                // number one lower, so "105" tries "104". A
                                                // non-numeric part throws NumberFormatException.
                                                identifer = String.valueOf(Integer.valueOf(identifer) - 1);
                                                menu = AppFeedManager.myMap.get(identifer);
                                                menus = AppFeedManager.getMenus(identifer);
                                            }

                                            // Still no menu: one fragment is popped so the tab
                                            // shows its previous screen, and the web fallback
                                            // runs.
                                            if (menu == null) {
                                                if (activity.mStacks != null && activity.mStacks.get(position).size() > 1) {
                                                    Fragment currentFragment = activity.mStacks.get(position).elementAt(activity.mStacks.get(position).size() - 2);
                                                    activity.mStacks.get(position).pop();
                                                    ((BaseFragment) activity.sectionFragment.get(position)).replaceFragment(currentFragment);
                                                }
                                                handle(isItemScreen, activity, host, identifier);
                                                return;
                                            }
                                            String layout = menu.getLayout();
                                            // An "item" link opens an article. It needs metering
                                            // to exist or the menu not to be expired; otherwise
                                            // the top fragment is restored.
                                            if (lastString.equalsIgnoreCase("item")) {
                                                isArticle = true;
                                                AppConstants.isDeeplinkAccessed = true;
                                                if (MeteringManager.isMeteringExist() || !activity.isExpired(menu)) {
                                                    if (menu.getHpubUrl() != null) {
                                                        String path = FileManager.getFolderOnExternalDirectory("hpubs/" + menu.getIdentifier()).getAbsolutePath();
                                                        File file = new File(path + "/book.json");
                                                        file.exists();
                                                    }
                                                    Menu content = null;

                                                    // Without an hpub url the parent list is opened
                                                    // first, so going back from the article returns to
                                                    // it.
                                                    if (menu.getHpubUrl() == null || menu.getHpubUrl().isEmpty()) {

                                                        if (layout.equalsIgnoreCase("module")) {
                                                            baseFragment.replaceFragment(menu.getTitle(), position, menus, layout, menu, activity);
                                                        } else {
                                                            baseFragment.replaceFragment(menu.getTitle(), position, menus, layout, identifier, activity, menu.getIdentifier());
                                                        }

                                                    }
                                                    // clickedPosition ends as the index of the
                                                    // identifier in menus, or 0 when it is not found.
                                                    // Example: for a, b, c and identifier b it is 1; for
                                                    // identifier z the count reaches 3, the list size,
                                                    // and is reset to 0.
                                                    int clickedPosition = 0;

                                                    // For a module layout the search runs over the
                                                    // module's flattened menu list.
                                                    if (layout.equalsIgnoreCase("module")) {
                                                        menus = CachingManager.getMenuList(AppFeedManager.getModuleList(menu.getIdentifier()));
                                                    }
                                                    if (menus != null && !menus.isEmpty()) {
                                                        for (Menu menu1 : menus) {
                                                            if (menu1.getIdentifier().equals(identifier)) {
                                                                content = menu1;
                                                                break;
                                                            }


                                                            clickedPosition++;
                                                            if (clickedPosition == menus.size()) {
                                                                clickedPosition = 0;
                                                                break;
                                                            }
                                                        }


                                                    }
                                                    // An article not among the parent's children is
                                                    // looked up globally.
                                                    if (content == null)
                                                        content = AppFeedManager.getItem(identifier);

                                                    if (content != null) {
                                                        // An hpub whose book.json is present opens in
                                                        // WebViewActivity; otherwise CoverActivity is shown.
                                                        // Both use request code 5001.
                                                        if (menu.getHpubUrl() != null && !menu.getHpubUrl().isEmpty()) {
                                                            if (menus != null && !menus.isEmpty()) {
                                                                String path = FileManager.getFolderOnExternalDirectory("hpubs/" + menu.getIdentifier()).getAbsolutePath();
                                                                File file = new File(path + "/book.json");
                                                                if (file.exists()) {
                                                                    Intent intent = new Intent(activity, WebViewActivity.class);
                                                                    intent.putExtra("menu", menus.get(clickedPosition));
                                                                    intent.putExtra("position", clickedPosition);
                                                                    intent.putExtra("menus", menus);
                                                                    intent.putExtra("item_type", true);
                                                                    intent.setAction(Intent.ACTION_VIEW);
                                                                    activity.startActivityForResult(intent, 5001);
                                                                } else {
                                                                    Intent intent = new Intent(activity, CoverActivity.class);
                                                                    intent.putExtra("menu", menu);
                                                                    intent.putExtra("menu1", menus.get(clickedPosition));
                                                                    intent.putExtra("position", clickedPosition);
                                                                    activity.startActivityForResult(intent, 5001);
                                                                }

                                                            }
                                                        } else if ("vid".equals(content.getType()) || "live".equalsIgnoreCase(content.getType())) {
                                                            // The number after clickedPosition is the content
                                                            // code, the same values getMenuType returns: 30 for
                                                            // video or live, 20 for pdf, 40 for image and 10 for
                                                            // others, with 70 used here for audio.
                                                            activity.handleClickEvent(identifier, activity, menus, clickedPosition, 30, "", false, false, true, null, "row_click", true, "", false);
                                                        } else if ("audio".equals(content.getType())) {
                                                            activity.handleClickEvent(identifier, activity, menus, clickedPosition, 70, "", false, false, true, null, "row_click", true, "", false);
                                                        } else if ("pdf".equalsIgnoreCase(content.getType())||"apdf".equalsIgnoreCase(content.getType())) {
                                                            activity.handleClickEvent(identifier, activity, menus, clickedPosition, 20, "", false, false, true, null, "row_click", true, "", false);
                                                        } else if ("image".equals(content.getType())) {
                                                            activity.handleClickEvent(identifier, activity, menus, clickedPosition, 40, "", false, false, true, null, "row_click", true, "", false);
                                                        } else
                                                            activity.handleClickEvent(identifier, activity, menus, clickedPosition, 10, "", false, layout.equalsIgnoreCase("module") ? true : false, true, null, "row_click", true, "", false);

                                                    } else {
                                                        handle(isItemScreen, activity, host, identifier);
                                                    }


                                                } else {
                                                    // Not accessible: the tab's top fragment is shown
                                                    // again with the title stored in its arguments.
                                                    Fragment f = activity.mStacks.get(position).lastElement();
                                                    activity.setTitle(f.getArguments().getString("title"));
                                                    ((BaseFragment) activity.sectionFragment.get(position)).replaceFragment(f);
                                                }
                                            } else {
                                                // A last part that is not an article opens that
                                                // menu's list, with the module variant for module
                                                // layouts.
                                                if (menu.getLayout().equalsIgnoreCase("module"))
                                                    baseFragment.replaceFragment(menu.getTitle(), position, menus, layout, menu, activity);
                                                else
                                                    baseFragment.replaceFragment(menu.getTitle(), position, menus, layout, menu.getIdentifier());
                                            }

                                        } else {
                                            // An intermediate part missing from myMap is skipped.
                                            Menu tabMenu = AppFeedManager.myMap.get(itemArray.get(i));
                                            if (tabMenu != null) {
                                                String layout = tabMenu.getLayout();
                                                baseFragment.replaceAndFragment(tabMenu.getTitle(), tabMenu.getIdentifier(), position, menus, layout, activity);
                                            }

                                        }

                                    }

                                }
                            } else {
                                handle(isItemScreen, activity, host, identifier);
                            }
                        } else {
                            handle(isItemScreen, activity, host, identifier);
                        }
                    }

                }
            }
        }
    }

    /**
     * @param isItemScreen
     * @param activity
     * @param host
     * @param identifier
     *            open the metering or external view on the basis of conditions.
     */
    public static void handle(boolean isItemScreen, MainActivity activity, String host, String identifier) {
        // Acts only for item links that have both a host and an identifier. When metering exists,
        // the web view opens only if MainActivity's metering check returns true; otherwise it
        // opens directly.
        if (isItemScreen && !TextUtils.isEmpty(host) && !TextUtils.isEmpty(identifier)) {
            if (MeteringManager.isMeteringExist()) {
                boolean isRequired = activity.isMeteringConditionVerify(null, identifier, 0, "", "articleNotExistEvent", host, false);
                if (isRequired) {
                    MainActivity.callInternalWebActivity(host, activity, identifier);
                }
            } else {
                MainActivity.callInternalWebActivity(host, activity, identifier);
            }

        }
    }

    /**
     * @param activity
     * @param link
     * handle the deeplink event.
     */

    public static void handleDeeplink(MainActivity activity, String link) {
        // An empty host means the web fallback in handle never opens for links routed through this
        // overload.
        handleDeeplink(activity, link, "");

    }

    /**
     * @param countryCode
     * @return the continent of the country.
     */
    public static String getContinentFromCountryCode(String countryCode) {
        // Fills the map on first use. Keys are upper-case two-letter codes, so "us" gives null, as
        // does any unknown code. A continent code without a matching Constant.Continent constant
        // would make valueOf throw IllegalArgumentException.
        if (countryMap == null || countryMap.size() == 0)
            fillCountryMapData();
        if (countryMap.get(countryCode) != null) {
            String country = countryMap.get(countryCode);
            return Constant.Continent.valueOf(country).toString();
        } else {
            return null;
        }

    }


    /**
     * fill countryCode and continent code of country in hashmap.
     */
    public static void fillCountryMapData() {
        // Returns at once when already filled, so repeated calls do not rebuild the map.
        if (countryMap != null && countryMap.size() > 0)
            return;
        if (countryMap == null)
            countryMap = new HashMap<>();
        // Each entry maps a country code to one of the continent codes AF, AN, AS, EU, NA, OC or
        // SA, which getContinentFromCountryCode turns into Constant.Continent values.
        countryMap.put("AD", "EU");
        countryMap.put("AE", "AS");
        countryMap.put("AF", "AS");
        countryMap.put("AG", "NA");
        countryMap.put("AI", "NA");
        countryMap.put("AL", "EU");
        countryMap.put("AM", "AS");
        countryMap.put("AN", "NA");
        countryMap.put("AO", "AF");
        countryMap.put("AP", "AS");
        countryMap.put("AQ", "AN");
        countryMap.put("AR", "SA");
        countryMap.put("AS", "OC");
        countryMap.put("AT", "EU");
        countryMap.put("AU", "OC");
        countryMap.put("AW", "NA");
        countryMap.put("AX", "EU");
        countryMap.put("AZ", "AS");
        countryMap.put("BA", "EU");
        countryMap.put("BB", "NA");
        countryMap.put("BD", "AS");
        countryMap.put("BE", "EU");
        countryMap.put("BF", "AF");
        countryMap.put("BG", "EU");
        countryMap.put("BH", "AS");
        countryMap.put("BI", "AF");
        countryMap.put("BJ", "AF");
        countryMap.put("BL", "NA");
        countryMap.put("BM", "NA");
        countryMap.put("BN", "AS");
        countryMap.put("BO", "SA");
        countryMap.put("BR", "SA");
        countryMap.put("BS", "NA");
        countryMap.put("BT", "AS");
        countryMap.put("BV", "AN");
        countryMap.put("BW", "AF");
        countryMap.put("BY", "EU");
        countryMap.put("BZ", "NA");
        countryMap.put("CA", "NA");
        countryMap.put("CC", "AS");
        countryMap.put("CD", "AF");
        countryMap.put("CF", "AF");
        countryMap.put("CG", "AF");
        countryMap.put("CH", "EU");
        countryMap.put("CI", "AF");
        countryMap.put("CK", "OC");
        countryMap.put("CL", "SA");
        countryMap.put("CM", "AF");
        countryMap.put("CN", "AS");
        countryMap.put("CO", "SA");
        countryMap.put("CR", "NA");
        countryMap.put("CU", "NA");
        countryMap.put("CV", "AF");
        countryMap.put("CX", "AS");
        countryMap.put("CY", "AS");
        countryMap.put("CZ", "EU");
        countryMap.put("DE", "EU");
        countryMap.put("DJ", "AF");
        countryMap.put("DK", "EU");
        countryMap.put("DM", "NA");
        countryMap.put("DO", "NA");
        countryMap.put("DZ", "AF");
        countryMap.put("EC", "SA");
        countryMap.put("EE", "EU");
        countryMap.put("EG", "AF");
        countryMap.put("EH", "AF");
        countryMap.put("ER", "AF");
        countryMap.put("ES", "EU");
        countryMap.put("ET", "AF");
        countryMap.put("EU", "EU");
        countryMap.put("FI", "EU");
        countryMap.put("FJ", "OC");
        countryMap.put("FK", "SA");
        countryMap.put("FM", "OC");
        countryMap.put("FO", "EU");
        countryMap.put("FR", "EU");
        countryMap.put("FX", "EU");
        countryMap.put("GA", "AF");
        countryMap.put("GB", "EU");
        countryMap.put("GD", "NA");
        countryMap.put("GE", "AS");
        countryMap.put("GF", "SA");
        countryMap.put("GG", "EU");
        countryMap.put("GH", "AF");
        countryMap.put("GI", "EU");
        countryMap.put("GL", "NA");
        countryMap.put("GM", "AF");
        countryMap.put("GN", "AF");
        countryMap.put("GP", "NA");
        countryMap.put("GQ", "AF");
        countryMap.put("GR", "EU");
        countryMap.put("GS", "AN");
        countryMap.put("GT", "NA");
        countryMap.put("GU", "OC");
        countryMap.put("GW", "AF");
        countryMap.put("GY", "SA");
        countryMap.put("HK", "AS");
        countryMap.put("HM", "AN");
        countryMap.put("HN", "NA");
        countryMap.put("HR", "EU");
        countryMap.put("HT", "NA");
        countryMap.put("HU", "EU");
        countryMap.put("ID", "AS");
        countryMap.put("IE", "EU");
        countryMap.put("IL", "AS");
        countryMap.put("IM", "EU");
        countryMap.put("IN", "AS");
        countryMap.put("IO", "AS");
        countryMap.put("IQ", "AS");
        countryMap.put("IR", "AS");
        countryMap.put("IS", "EU");
        countryMap.put("IT", "EU");
        countryMap.put("JE", "EU");
        countryMap.put("JM", "NA");
        countryMap.put("JO", "AS");
        countryMap.put("JP", "AS");
        countryMap.put("KE", "AF");
        countryMap.put("KG", "AS");
        countryMap.put("KH", "AS");
        countryMap.put("KI", "OC");
        countryMap.put("KM", "AF");
        countryMap.put("KN", "NA");
        countryMap.put("KP", "AS");
        countryMap.put("KR", "AS");
        countryMap.put("KW", "AS");
        countryMap.put("KY", "NA");
        countryMap.put("KZ", "AS");
        countryMap.put("LA", "AS");
        countryMap.put("LB", "AS");
        countryMap.put("LC", "NA");
        countryMap.put("LI", "EU");
        countryMap.put("LK", "AS");
        countryMap.put("LR", "AF");
        countryMap.put("LS", "AF");
        countryMap.put("LT", "EU");
        countryMap.put("LU", "EU");
        countryMap.put("LV", "EU");
        countryMap.put("LY", "AF");
        countryMap.put("MA", "AF");
        countryMap.put("MC", "EU");
        countryMap.put("MD", "EU");
        countryMap.put("ME", "EU");
        countryMap.put("MF", "NA");
        countryMap.put("MG", "AF");
        countryMap.put("MH", "OC");
        countryMap.put("MK", "EU");
        countryMap.put("ML", "AF");
        countryMap.put("MM", "AS");
        countryMap.put("MN", "AS");
        countryMap.put("MO", "AS");
        countryMap.put("MP", "OC");
        countryMap.put("MQ", "NA");
        countryMap.put("MR", "AF");
        countryMap.put("MS", "NA");
        countryMap.put("MT", "EU");
        countryMap.put("MU", "AF");
        countryMap.put("MV", "AS");
        countryMap.put("MW", "AF");
        countryMap.put("MX", "NA");
        countryMap.put("MY", "AS");
        countryMap.put("MZ", "AF");
        countryMap.put("NA", "AF");
        countryMap.put("NC", "OC");
        countryMap.put("NE", "AF");
        countryMap.put("NF", "OC");
        countryMap.put("NG", "AF");
        countryMap.put("NI", "NA");
        countryMap.put("NL", "EU");
        countryMap.put("NO", "EU");
        countryMap.put("NP", "AS");
        countryMap.put("NR", "OC");
        countryMap.put("NU", "OC");
        countryMap.put("NZ", "OC");
        countryMap.put("OM", "AS");
        countryMap.put("PA", "NA");
        countryMap.put("PE", "SA");
        countryMap.put("PF", "OC");
        countryMap.put("PG", "OC");
        countryMap.put("PH", "AS");
        countryMap.put("PK", "AS");
        countryMap.put("PL", "EU");
        countryMap.put("PM", "NA");
        countryMap.put("PN", "OC");
        countryMap.put("PR", "NA");
        countryMap.put("PS", "AS");
        countryMap.put("PT", "EU");
        countryMap.put("PW", "OC");
        countryMap.put("PY", "SA");
        countryMap.put("QA", "AS");
        countryMap.put("RE", "AF");
        countryMap.put("RO", "EU");
        countryMap.put("RS", "EU");
        countryMap.put("RU", "EU");
        countryMap.put("RW", "AF");
        countryMap.put("SA", "AS");
        countryMap.put("SB", "OC");
        countryMap.put("SC", "AF");
        countryMap.put("SD", "AF");
        countryMap.put("SE", "EU");
        countryMap.put("SG", "AS");
        countryMap.put("SH", "AF");
        countryMap.put("SI", "EU");
        countryMap.put("SJ", "EU");
        countryMap.put("SK", "EU");
        countryMap.put("SL", "AF");
        countryMap.put("SM", "EU");
        countryMap.put("SN", "AF");
        countryMap.put("SO", "AF");
        countryMap.put("SR", "SA");
        countryMap.put("ST", "AF");
        countryMap.put("SV", "NA");
        countryMap.put("SY", "AS");
        countryMap.put("SZ", "AF");
        countryMap.put("TC", "NA");
        countryMap.put("TD", "AF");
        countryMap.put("TF", "AN");
        countryMap.put("TG", "AF");
        countryMap.put("TH", "AS");
        countryMap.put("TJ", "AS");
        countryMap.put("TK", "OC");
        countryMap.put("TL", "AS");
        countryMap.put("TM", "AS");
        countryMap.put("TN", "AF");
        countryMap.put("TO", "OC");
        countryMap.put("TR", "EU");
        countryMap.put("TT", "NA");
        countryMap.put("TV", "OC");
        countryMap.put("TW", "AS");
        countryMap.put("TZ", "AF");
        countryMap.put("UA", "EU");
        countryMap.put("UG", "AF");
        countryMap.put("UM", "OC");
        countryMap.put("US", "NA");
        countryMap.put("UY", "SA");
        countryMap.put("UZ", "AS");
        countryMap.put("VA", "EU");
        countryMap.put("VC", "NA");
        countryMap.put("VE", "SA");
        countryMap.put("VG", "NA");
        countryMap.put("VI", "NA");
        countryMap.put("VN", "AS");
        countryMap.put("VU", "OC");
        countryMap.put("WF", "OC");
        countryMap.put("WS", "OC");
        countryMap.put("YE", "AS");
        countryMap.put("YT", "AF");
        countryMap.put("ZA", "AF");
        countryMap.put("ZM", "AF");
        countryMap.put("ZW", "AF");
    }


    /**
     * Created empty when the class loads and filled lazily by fillCountryMapData.
     */
    private static HashMap<String, String> countryMap = new HashMap<>();


    /**
     * @param layouts
     * @param identifier
     * @return position of item in ItemNAd list.
     */
    public static int getPositionByIdentifierForItemNAd(ArrayList<ItemNAd> layouts, String identifier) {
        // DFP entries are skipped. The match ignores case, identifier must be non-null, and -1
        // means not found or an empty list.
        if (layouts == null || layouts.size() == 0)
            return -1;
        for (int i = 0; i < layouts.size(); i++) {
            if (!layouts.get(i).isDfpAd()) {
                if (identifier.equalsIgnoreCase(((Menu) layouts.get(i)).getIdentifier()))
                    return i;
            }
        }
        return -1;
    }

    /**
     * @param layouts
     * @param identifier
     * @return position of item in menu list.
     */
    public static int getPositionByIdentifierForMenus(ArrayList<Menu> layouts, String identifier) {
        // Same search as getPositionByIdentifierForItemNAd over a list of Menu.
        if (layouts == null || layouts.size() == 0)
            return -1;
        for (int i = 0; i < layouts.size(); i++) {
            if (!layouts.get(i).isDfpAd()) {
                if (identifier.equalsIgnoreCase(((Menu) layouts.get(i)).getIdentifier()))
                    return i;
            }
        }
        return -1;
    }

    /**
     * @param menuArrayList
     * @return list having type other than ad.
     */
    public static ArrayList<Menu> getListWithoutAd(ArrayList<Menu> menuArrayList) {
        // Entries with a null type are dropped along with "ad" entries; null or empty input gives
        // an empty list.
        ArrayList<Menu> layouts = new ArrayList<>();
        if (menuArrayList == null || menuArrayList.isEmpty())
            return layouts;
        for (Menu menu : menuArrayList) {
            if (menu.getType() != null && !menu.getType().equalsIgnoreCase("ad")) {
                layouts.add(menu);
            }
        }
        return layouts;
    }


    /**
     * The normal color is the login metadata's purchase label color; the pressed color is the same
     * RGB with alpha 0x55. Example: "#1E88E5" gives a pressed color of "#551E88E5". An eight-digit
     * "#AARRGGBB" value has its own alpha replaced the same way. A missing or shorter color falls
     * back to black.
     */
    public static void setColorForTap(TextView tv) {
        String positiveButtonColor;
        LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();
        if (loginUiMetaData != null && loginUiMetaData.getNewSub() != null && loginUiMetaData.getNewSub().getColors() != null && loginUiMetaData.getNewSub().getColors().getPurLabelColor() != null) {
            positiveButtonColor = loginUiMetaData.getNewSub().getColors().getPurLabelColor()
            ;
        } else {
            positiveButtonColor = "#000000";
        }
        // Values shorter than seven characters, such as "#FFF", are replaced because the
        // pressed-color math needs six or eight hex digits. Color.parseColor still throws
        // IllegalArgumentException on non-hex text.
        if (positiveButtonColor.length() < 7)
            positiveButtonColor = "#000000";

        String s1 = positiveButtonColor.split("#")[1];
        String negativeButtonColor = s1.length() > 6 ? "#55" + s1.substring(2) : "#55" + s1;
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{-android.R.attr.state_pressed}, // not pressed
        };

        int colors[] = new int[]{Color.parseColor(negativeButtonColor),
                Color.parseColor(positiveButtonColor)
        };
        ColorStateList myList = new ColorStateList(states, colors);
        tv.setTextColor(myList);

    }

    /**
     * @param tv
     *                 set the text color of the TextView according to the background of button color.
     */
    public static void setColorForBBTap(TextView tv) {
        String positiveButtonColor;
        LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();
        if (loginUiMetaData != null && loginUiMetaData.getUnifiedLoginColor() != null && loginUiMetaData.getUnifiedLoginColor().getTxtButtonColor() != null) {
            positiveButtonColor = loginUiMetaData.getUnifiedLoginColor().getTxtButtonColor();
        } else {
            positiveButtonColor = "#000000";
        }
        if (positiveButtonColor.length() < 7)
            positiveButtonColor = "#000000";

        String s1 = positiveButtonColor.split("#")[1];
        String negativeButtonColor = s1.length() > 6 ? "#55" + s1.substring(2) : "#55" + s1;
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{-android.R.attr.state_pressed}, // not pressed
        };

        int colors[] = new int[]{Color.parseColor(negativeButtonColor),
                Color.parseColor(positiveButtonColor)
        };
        ColorStateList myList = new ColorStateList(states, colors);
        tv.setTextColor(myList);

    }

    /**
     * Uses the CTA background color with a stronger pressed alpha of 0x90. When there is no feed
     * or no CTA model, the text color is left unchanged.
     */
    public static void setCTAColorForTap(TextView tv) {

        String positiveButtonColor = "";
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getCtaModel() != null) {
            CtaModel ctaModel = CachingManager.getAppFeed().getCtaModel();
            if (ctaModel != null && ctaModel.getBgColor() != null) {
                positiveButtonColor = ctaModel.getBgColor();
            } else {
                positiveButtonColor = "#000000";
            }
            if (positiveButtonColor.length() < 7)
                positiveButtonColor = "#000000";

            String s1 = positiveButtonColor.split("#")[1];
            String negativeButtonColor = s1.length() > 6 ? "#90" + s1.substring(2) : "#90" + s1;
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed}, // pressed
                    new int[]{-android.R.attr.state_pressed}, // not pressed
            };

            int colors[] = new int[]{Color.parseColor(negativeButtonColor),
                    Color.parseColor(positiveButtonColor)
            };
            ColorStateList myList = new ColorStateList(states, colors);
            tv.setTextColor(myList);

        }


    }

    /**
     * Returns true when the top task's activity belongs to another package; an empty task list
     * gives false.
     */
    public static boolean isApplicationSentToBackground() {
        boolean isAppKilled = false;
        ActivityManager activityManager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(MyApplication.getInstance().getPackageName())) {
                isAppKilled = true;
            }
        }
        return isAppKilled;
    }

    /**
     * No cached feed means single sign-on is off.
     */
    public static boolean isSingleSignOn() {
        return CachingManager.getAppFeed() == null ? false : CachingManager.getAppFeed().isSingleSignOn();
    }

    /**
     * No cached feed means user sync is off, which turns launchLoginActivity and
     * launchRegisterActivity into no-ops.
     */
    public static boolean isUserSyncOn() {
        return CachingManager.getAppFeed() != null && CachingManager.getAppFeed().isUserSync();
    }


    /**
     * Returns the full display width; a null activity gives 0 through getDisplayMetrics.
     */
    public static int getFullTileColumnWidth(int column, Activity activity) {
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(activity);
        return displayMetrics.widthPixels;

    }

    /**
     * Only a null reference counts as empty. Overloads are chosen by the static type, so a String
     * held in an Object variable is not trimmed or tested for length.
     */
    public static boolean isEmpty(Object object) {
        return null == object;
    }

    /**
     * Null or empty collections both count as empty.
     */
    public static boolean isEmpty(Collection<?> a) {
        return isEmpty((Object) a) || a.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> a) {
        return isEmpty((Object) a) || a.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return isEmpty((Object) a) || a.length == 0;
    }

    /**
     * A string of only whitespace counts as empty, matching containsData's rule.
     */
    public static boolean isEmpty(String s) {
        return isEmpty((Object) s) || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean checkHostNameValid(String hostname){
        return true;
    }

    /**
     * Matches day counts in bands: 336 to 372 is "Annual", 168 to 186 "Half Yearly", 84 to 93
     * "Quarterly", 56 to 62 "Bi Monthly", 28 to 31 "Monthly" and exactly 7 "Weekly". Values
     * between bands, such as 45, give an empty string.
     */
    public static String getDuration(int days) {
        String duration="";
        if (days>=336 && days<=372) {
            duration="Annual";
        }
        else if (days>=168 && days<=186) {
            duration="Half Yearly";
        }
        else if (days>=84 && days<=93) {
            duration="Quarterly";
        }
        else if (days>=56 && days<=62) {
            duration="Bi Monthly";
        }
        else if (days>=28 && days<=31) {
            duration="Monthly";
        }
        else if (days==7){
            duration="Weekly";
        }
        return duration;
    }

    public static int getMenuType(Menu menu1) {
        // type first holds a small index that the ternary below turns into a content code. The
        // match is case-sensitive, so "PDF" falls to 10, and a null type throws
        // NullPointerException in the switch.
        int type = -1;
        switch (menu1.getType()) {
            case "vid":
                type = 0;
                break;
            case "pdf":
                type = 1;
                break;
            case "apdf":
                type = 2;
                break;
            case "image":
                type = 3;
                break;
        }
        // 10 article, 20 pdf, 30 video, 40 image
        return  type!=0?(type!=1&&type!=2?(type!=3?10:40):20):30;
    }

    /**
     * Logs a login event when methodType is "login" and otherwise a login or sign-up event
     * depending on whether the account already existed. It then stores the user id, token, unified
     * flag, display name, print subscription dates and email, and marks authentication done.
     * Everything runs inside one try that swallows exceptions, so a failure partway keeps the
     * values already written and skips the rest, including the purchase sync.
     */
    public static void storeDataInSharedPreference(LoginResponseModel responseModel, String methodType, String fbEmailId,String fbLoginType) {
        try {
            if (methodType.equalsIgnoreCase("login")) {
                AnswersWrapper.logLoginEvent(methodType);
            } else {

                if (responseModel.isAlready_exists()) {
                    AnswersWrapper.logLoginEvent(methodType);
                } else {
                    AnswersWrapper.logSignUpEvent(methodType);
                }
            }
            if (AppConfig.isEnableFaceBookAnalytics) {
                logFBLoginEvent(fbLoginType);
            }
            // Clears the flag SaveFragment uses to track that it launched the login screen.
            SaveFragment.isLaunchLoginActivity = false;
            PersistentManager.setUserId(responseModel.getUser_id());
            PersistentManager.setAuthToken(responseModel.getAuth_token());
            PersistentManager.setIsUnifiedLogin(responseModel.isUnified_login());
            PersistentManager.setDisplayName(responseModel.getDisplay_name());
            if (responseModel != null && responseModel.getSubscriberdata() != null) {
                SubscriberDataModel subscriberdata = responseModel.getSubscriberdata();

                // Both dates must be present before the print subscription is recorded.
                if (!isEmpty(subscriberdata.getStartdate()) && !isEmpty(subscriberdata.getEnddate()))
                    PurchaseHelper.getInstance().insertPrintSubscription(subscriberdata.getStartdate(), subscriberdata.getEnddate());
                if (subscriberdata.isAllAccessActive())
                    PersistentManager.setPrintSubAllAccessValue(true);
            }
            if (fbEmailId != null) {
                PersistentManager.setFBEmail(fbEmailId);
            }
            PersistentManager.setIsUserAuthenticationDone(true);
            // For builds where the brand check is false, a stored print subscriber is linked to
            // the new login; otherwise all purchases are fetched and the user's purchases are
            // requested from the server.
            if(!AppConstants.isBloomberg()) {
                if (!isEmpty(PersistentManager.getPrintSubUserInfo())) {
                    PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();

                } else {
                    PurchaseHelper.getInstance().fetchAllPurchases("");
                    PurchaseSynUtils.callGetPurchasesMadeByUser();
                }
            }

            GoogleAnalyaticHandler.sendRegistrationEventToGA(methodType, responseModel.isAlready_exists());
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends a completed-registration event through the app logger, carrying the registration
     * method as its one parameter.
     */
    private static void logFBLoginEvent(String facebookRegMethod) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", facebookRegMethod);

        logFbEvent("fb_mobile_complete_registration", parameters);
    }

    private static void logFbEvent(String eventName, Bundle params) {
        MyApplication.getInstance().getAppLoggerInstance().logEvent(eventName, params);
    }


}
