/*
 * Stores and restores how far the user got in each content item, keeping it in a private
 * SharedPreferences file named "RememberSpot". Each item's identifier is the key for its saved
 * position, and the same identifier with "duration", "contentId" or "type" appended holds the
 * related values. setRememberSpotForItem writes locally, updates the history and in-progress
 * lists, and pushes the position to the server. syncData pulls server progress back into the same
 * file, or into the PDF page store, and then broadcasts "sync-complete". mapOldData rewrites
 * entries still in the older format, where the stored value was a fraction, into absolute
 * positions.
 */
package core2.maz.com.core2.features.usersync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.responsemodel.ArticleProgressItem;
import core2.maz.com.core2.data.api.responsemodel.ArticlesProgressResponseModel;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RememberSpot {
    /**
     * Created by the first getInstance call and reused after that, so it keeps the Context from
     * that first call.
     */
    private static RememberSpot mInstance;

    private SharedPreferences rememberSpot;


    private Context context;

    public static RememberSpot getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new RememberSpot(mContext);

        }
        return mInstance;
    }

    public RememberSpot(Context mContext) {
        this.context = mContext;
        rememberSpot = context.getSharedPreferences("RememberSpot", Context.MODE_PRIVATE);
    }

    /**
     * For gallery, article, web, video and hpub items, the value under the identifier is already a
     * fraction and is returned as it is. Any other type divides the position by the duration, so a
     * position of 30 with a duration of 120 gives 0.25. The result is capped at 1, and a missing
     * or zero duration gives 0.
     */
    public float getPercentage(Menu menu) {
        float percentage = 0;
        if (!AppUtils.isEmpty(menu)) {
            // "gallery", "video" and "hpub" must match exactly, while "article" and "web" match in
            // any letter case.
            if (!AppUtils.isEmpty(menu.getType()) && (menu.getType().equals("gallery")
                    || menu.getType().equalsIgnoreCase("article") || menu.getType().equalsIgnoreCase("web") || menu.getType().equals("video") || menu.getType().equals("hpub"))) {
                percentage = Float.parseFloat(rememberSpot.getString(menu.getIdentifier(), "0"));

            } else {

                String savedDurationString = rememberSpot.getString(menu.getIdentifier() + "duration", "0");
                float tv = Float.parseFloat(savedDurationString);
                String savedDistanceString = rememberSpot.getString(menu.getIdentifier(), "0");
                float pr = Float.parseFloat(savedDistanceString);
                if (tv != 0)
                    percentage = (pr / tv);
            }

            if (percentage > 1)
                percentage = 1;
        }
        return percentage;
    }

    public float getCurrentTimeInSeconds(Menu menu) {
        if (!AppUtils.isEmpty(menu))
            return Float.parseFloat(rememberSpot.getString(menu.getIdentifier(), "0"));
        else
            return 0;
    }

    /**
     * Looks up the contentId saved for the parent item and returns that child's index in the list.
     * If nothing was saved, the default "0" is searched for, and a miss also yields 0, so the
     * first item is the fallback.
     */
    public int getCurrentItemPosition(List<Menu> menu, Menu detailedFeedBasedOnIdentifier) {
        if (!AppUtils.isEmpty(detailedFeedBasedOnIdentifier)) {
            String id = rememberSpot.getString(detailedFeedBasedOnIdentifier.getIdentifier() + "contentId", "0");
            return getPositionFromList(menu, id);
        } else
            return 0;
    }

    /**
     * Removes all four keys kept for the item. A null or empty menu still commits an empty edit.
     */
    public void clearRememeberedData(Menu menu) {
        SharedPreferences.Editor editor = rememberSpot.edit();
        if (!AppUtils.isEmpty(menu)) {
            editor.remove(menu.getIdentifier());
            editor.remove(menu.getIdentifier() + "duration");
            editor.remove(menu.getIdentifier() + "contentId");
            editor.remove(menu.getIdentifier() + "type");
        }
        editor.commit();
    }

    /**
     * The contentId is stored only for "fake" items. For every other type, the item goes into the
     * history list, and it is added to the in-progress list while the position is below the
     * duration or removed once the position reaches it. Audio items also trigger a local
     * broadcast. The position sent to the server is clamped to the duration, so 130 with a
     * duration of 120 is sent as 120.
     */
    public void setRememberSpotForItem(Menu menu, float currentPoistion, float duration, String contentId) {
        SharedPreferences.Editor editor = rememberSpot.edit();
        if (!AppUtils.isEmpty(menu)) {
            editor.putString(menu.getIdentifier(), String.valueOf(currentPoistion));
            editor.putString(menu.getIdentifier() + "duration", String.valueOf(duration));
            editor.putString(menu.getIdentifier() + "type", menu.getType());
            if (menu.getType() != null && menu.getType().equals("fake"))
                editor.putString(menu.getIdentifier() + "contentId", contentId);
        }
        editor.commit();
        if (AppUtils.isEmpty(menu))
            return;

        if (!"fake".equalsIgnoreCase(menu.getType())) {
            MazIdUtils.addHistoryItem(menu);
            if (Float.compare(currentPoistion, duration) < 0) {
                MazIdUtils.addProgressItem(menu);
            } else if (Float.compare(currentPoistion, duration) >= 0) {
                MazIdUtils.removeProgressItem(menu);
            }
        }

        if ("audio".equalsIgnoreCase(menu.getType())) {
            Intent intent = new Intent("Audio_Maz_Id_Feed");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
        }

        float savePosition = currentPoistion > duration ? duration : currentPoistion;
        sendUserSyncRequestForItem(menu, savePosition, duration, contentId);
    }

    /**
     * Nothing is sent for a position of 0 or less. The item type is mapped to the server's type
     * label: web and article both become "article", and any type not listed, including video and
     * gallery, falls through to "vid". The request carries a single entry, keyed by the item
     * identifier.
     */
    private void sendUserSyncRequestForItem(Menu item, float p, float t, String contentId) {

        if (p > 0) {
            if (AppUtils.isEmpty(item)) {
                return;
            }

            String userId = Utils.getUserId();
            String p1 = String.valueOf(p);
            String t1 = String.valueOf(t);
            String tid = item.getIdentifier();
            String type = item.getType();
            int typeCode = -1;

            // A null type is swapped for the empty string, because switching on a null String
            // throws; the empty string leaves typeCode at -1, which falls through to "vid".
            switch (type == null ? "" : type) {
                case "web":
                    typeCode = 5;
                    break;
                case "article":
                    typeCode = 4;
                    break;
                case "audio":
                    typeCode = 3;
                    break;
                case "apdf":
                    typeCode = 2;
                    break;
                case "pdf":
                    typeCode = 1;
                    break;
                case "fake":
                    typeCode = 0;
                    break;
            }

            String itemType = "vid";
            switch (typeCode) {

                case 5:
                case 4:
                    itemType = "article";
                    break;
                case 3:
                    itemType = "audio";
                    break;
                case 2:
                    itemType = "apdf";
                    break;
                case 1:
                    itemType = "pdf";
                    break;
                case 0:
                    itemType = "fake";
                    break;
            }

            ArticleProgressItem articleProgressItem = new ArticleProgressItem(p1, t1, itemType, tid, contentId);
            HashMap<String, ArticleProgressItem> progressHashMap = new HashMap<>();
            progressHashMap.put(tid, articleProgressItem);

            ArticleProgressRequestModel articleProgressRequestModel =
                    new ArticleProgressRequestModel(AppConstants.isAmazon ? "amazon_mobile" : "android_mobile", Utils.getAuthToken(), progressHashMap);

            ApiManager.callSaveArticlesProgressApi(userId, articleProgressRequestModel, false);
        }
    }


    /**
     * Does nothing unless both the user id and the auth token are non-empty.
     */
    public void syncData() {
        String userId = Utils.getUserId();
        String authToken = Utils.getAuthToken();

        if (userId.equals("") || authToken.equals("")) {
            return;
        }

        String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
        callGetArticlesProgressApi(userId, platform, authToken);

    }

    /**
     * Runs asynchronously. On success, pdf and apdf entries become page numbers in the PDF
     * preferences, and all other entries overwrite the local position and duration, plus the
     * contentId for "fake" items. Local writes go through a single editor that commits once after
     * the loop. Errors are only logged.
     */
    public void callGetArticlesProgressApi(String userId, String platform, String authToken) {

        MazConnectAPIClient.getRequest().getArticlesProgressApi(userId, platform, authToken).enqueue(new MazConnectAPICallback<ArticlesProgressResponseModel>() {

            @Override
            public void onSuccess(ArticlesProgressResponseModel articlesProgressResponseModel) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");

                if (AppUtils.isEmpty(articlesProgressResponseModel) || AppUtils.isEmpty(articlesProgressResponseModel.getProgress())) {
                    return;
                }

                Iterator it = articlesProgressResponseModel.getProgress().entrySet().iterator();
                SharedPreferences sharedPreference = context.getSharedPreferences("RememberSpot", android.content.Context.MODE_PRIVATE);
                SharedPreferences.Editor progressEditor = sharedPreference.edit();

                while (it.hasNext()) {

                    Map.Entry pair = (Map.Entry) it.next();
                    String key = (String) pair.getKey();
                    ArticleProgressItem articleProgress = (ArticleProgressItem) pair.getValue();

                    if ("pdf".equalsIgnoreCase(articleProgress.getType()) || "apdf".equalsIgnoreCase(articleProgress.getType())) {

                        SharedPreferences savePageNumber = context.getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = savePageNumber.edit();
                        // The server value may carry decimals, so it is parsed as a double and
                        // truncated: "12.7" becomes page 12.
                        editor.putInt("page" + key + ".pdf", (int) Double.parseDouble(articleProgress.getP()));
                        editor.commit();
                    } else {


                        String itemType = articleProgress.getType();
                        if (itemType != null && itemType.equals("fake"))
                            progressEditor.putString(key + "contentId", articleProgress.getContentId());

                        progressEditor.putString(key, articleProgress.getP());
                        progressEditor.putString(key + "duration", articleProgress.getT());


                        // Removes the entry from the response's own progress map, so after the
                        // loop that map holds only the pdf and apdf entries.
                        it.remove();
                    }
                }

                progressEditor.commit();

                Intent progressIntent = new Intent("sync-complete");
                progressIntent.putExtra("message", "syncDone");
                LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
            }

            @Override
            public void onError(String errorMessage) {
                Log.e(getClass().getSimpleName(), "onError");
            }

        });
    }

    /**
     * Reads the saved position and duration, defaulting to 0. The contentId is read only when the
     * type is exactly "fake" and is null otherwise. The menu is dereferenced without an emptiness
     * check, unlike the other readers.
     */
    public RememberSpotData getRememberSpotData(Menu menu) {
        RememberSpotData rememberSpotData = new RememberSpotData();
        String savedPositionString = rememberSpot.getString(menu.getIdentifier(), "0");
        float cp = Float.parseFloat(savedPositionString);
        savedPositionString = rememberSpot.getString(menu.getIdentifier() + "duration", "0");
        float tv = Float.parseFloat(savedPositionString);
        String menutype = menu.getType();
        String contentId = null;
        if ("fake".equals(menutype))
            contentId = rememberSpot.getString(menu.getIdentifier() + "contentId", "0");

        rememberSpotData.setRememberSpotData(cp, tv, menutype, menu.getIdentifier(), contentId);
        return rememberSpotData;

    }

    /**
     * Plain holder for a position p, a duration t and the item's identity, filled through
     * setRememberSpotData.
     */
    class RememberSpotData {
        float p, t;
        String identifer, type, contentId;

        void setRememberSpotData(float p, float t, String type, String identifier, String contentId) {
            this.contentId = contentId;
            this.identifer = identifier;
            this.p = p;
            this.t = t;
            this.type = type;
        }


    }

    /**
     * Returns the index of the first item whose identifier equals id, or 0 when there is none.
     */
    private int getPositionFromList(List<Menu> menu, String id) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.get(i).getIdentifier().equals(id))
                return i;
        }
        return 0;
    }

    /**
     * Treats each stored primary value as an old-style fraction and turns it into a whole-number
     * position. Because of this, it must run only on old-format data: a second run would read a
     * position such as 60 as a fraction of at least 1 and reset it to 0. Derived keys, items not
     * found in the feed, and items with a null or "web" type are skipped.
     */
    public void mapOldData() {
        Map<String, ?> sharedPreferences = rememberSpot.getAll();
        String savedPositionString;

        float percentage;
        SharedPreferences.Editor editor = rememberSpot.edit();
        for (Map.Entry<String, ?> entry : sharedPreferences.entrySet()) {
            if (entry.getKey().endsWith("duration") || entry.getKey().endsWith("contentId") || entry.getKey().endsWith("type"))
                continue;
            Item identifier = AppFeedManager.getItem((entry.getKey()));
            if (identifier != null) {
                String menutype = identifier.getType();
                if (menutype == null || menutype.equals("web"))
                    continue;

                savedPositionString = rememberSpot.getString(identifier.getIdentifier(), "0");
                percentage = Float.parseFloat(savedPositionString);
                // A fraction of 1 or more is treated as finished and reset to 0.
                if (percentage >= 1)
                    percentage = 0;
                // The duration defaults to "10" when none is saved, and "vid" durations are
                // divided by 1000. A vid at 0.5 with a duration of 120000 becomes a duration of
                // 120 and a position of 60.
                float tv = Float.parseFloat(rememberSpot.getString(identifier.getIdentifier() + "duration", "10"));
                if (menutype.equals("vid")) {
                    tv = tv / 1000;
                }
                int currentPosition = 0;
                if (tv > 0)
                    currentPosition = (int) (percentage * tv);
                editor.putString(identifier.getIdentifier(), String.valueOf(currentPosition));
                editor.putString(identifier.getIdentifier() + "duration", String.valueOf(tv));
                editor.putString(identifier.getIdentifier() + "type", identifier.getType());
                editor.commit();
            }

        }
    }

}
