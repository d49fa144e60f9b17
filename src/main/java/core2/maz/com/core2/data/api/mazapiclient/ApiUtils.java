/*
 * Converts between local state and the progress and saved-content APIs. getArticlesProgressRequest
 * walks the RememberSpot preferences, where each item keeps its position under its id plus sibling
 * keys with duration, type and contentId suffixes, and builds one upload body; progressType maps
 * local kinds to the API's kinds. prepareMenuList and toMenu turn a response list into Menu
 * objects, recursing into nested contents.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import android.content.Context;
import android.content.SharedPreferences;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModelResponse;
import core2.maz.com.core2.data.api.responsemodel.ArticleProgressItem;
import core2.maz.com.core2.data.api.responsemodel.SaveArticleResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Helpers of ApiManager: the progress upload body and the saved/progress/history answer as Menus. */
public class ApiUtils {

    /** All reading positions remembered on this device ("RememberSpot" preferences), for upload after a login. */
    public static ArticleProgressRequestModel getArticlesProgressRequest(Context context) {
        // Reads every key in the file; the sibling keys are skipped below so that only bare item
        // ids become entries.
        SharedPreferences rememberSpot = context.getSharedPreferences("RememberSpot", Context.MODE_PRIVATE);
        HashMap<String, ArticleProgressItem> progress = new HashMap<>();
        for (Map.Entry<String, ?> entry : rememberSpot.getAll().entrySet()) {
            String key = entry.getKey();
            // Skipping by suffix means an item id that itself ends in one of these words is left
            // out as well.
            if (key.endsWith("duration") || key.endsWith("contentId") || key.endsWith("type")) {
                continue;
            }
            // The position text goes into the body unchanged; it is parsed only for the check
            // below.
            String p = rememberSpot.getString(key, "0");
            // Items never started or reset to zero are left out, and so is unparsable text because
            // parseFloat gives 0: "0" and "abc" are skipped while "12.5" is sent.
            if (parseFloat(p) <= 0) {
                continue;
            }
            // A missing duration defaults to "0", while a missing contentId stays null.
            String t = rememberSpot.getString(key + "duration", "0");
            String type = progressType(rememberSpot.getString(key + "type", null));
            String contentId = rememberSpot.getString(key + "contentId", null);
            // Keyed by item id, and the same id is also sent as tid.
            progress.put(key, new ArticleProgressItem(p, t, type, key, contentId));
        }
        // The platform string follows AppConstants.isAmazon, and the auth token is whatever
        // Utils.getAuthToken() returns at the time of the call.
        return new ArticleProgressRequestModel(AppConstants.isAmazon ? "amazon_mobile" : "android_mobile",
                Utils.getAuthToken(), progress);
    }

    // the item kinds the progress API knows (as RememberSpot sends them)
    private static String progressType(String type) {
        // A missing type falls back to "vid", the same as any unknown kind.
        if (type == null) {
            return "vid";
        }
        // web and article both become "article", and audio, apdf, pdf and fake pass through
        // unchanged; "video", for example, becomes "vid".
        switch (type) {
            case "web":
            case "article":
                return "article";
            case "audio":
            case "apdf":
            case "pdf":
            case "fake":
                return type;
            default:
                return "vid";
        }
    }

    /**
     * Any parse failure, including a null value, counts as 0, so the caller skips that entry.
     */
    private static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The items of a saved / progress / history answer as Menus (null when the answer has none). */
    public static ArrayList<Menu> prepareMenuList(ArrayList<SaveArticleResponseModel> contents) {
        // A null list stays null, so callers can tell a missing answer from an empty list.
        if (contents == null) {
            return null;
        }
        ArrayList<Menu> menus = new ArrayList<>();
        for (SaveArticleResponseModel model : contents) {
            // Null entries and entries without an identifier are dropped, so the result can be
            // shorter than the input.
            if (model != null && model.getIdentifier() != null) {
                menus.add(toMenu(model));
            }
        }
        return menus;
    }

    /**
     * Copies field by field onto a new Menu; anything not set here stays as a new Menu leaves it.
     */
    private static Menu toMenu(SaveArticleResponseModel model) {
        Menu menu = new Menu();
        menu.setIdentifier(model.getIdentifier());
        menu.setTitle(model.getTitle());
        menu.setType(model.getType());
        menu.setSummary(model.getSummary());
        menu.setSubtitle(model.getSubtitle());
        menu.setContentUrl(model.getContentUrl());
        menu.setSourceUrl(model.getSourceUrl());
        menu.setTocCustomUrl(model.getTocCustomUrl());
        menu.setShowCover(model.isShowCover());
        menu.setShowContent(model.isShowContent());
        menu.setShowHome(model.isShowHome());
        menu.setClosedCaptions(model.getClosedCaptions());
        menu.setVideoAdTag(model.getVideoAdTag());
        // Image URL and size are copied only when a cover is present; otherwise they are not set.
        ArticleCoverModelResponse cover = model.getArticleCoverModel();
        if (cover != null) {
            menu.setImage(cover.getUrl());
            menu.setWidth(cover.getWidth());
            menu.setHeight(cover.getHeight());
            menu.setSizes(cover.getSizes());
        }
        if (model.getLogo() != null) {
            menu.setLogo(model.getLogo().getUrl());
        }
        menu.setModified(model.getModified());
        menu.setLocked(model.isLocked());
        menu.setRegisterWall(model.isRegisterWall());
        menu.setShareable(model.isShareable());
        menu.setCoverDate(model.getCoverDate());
        menu.setDefault(model.isDefault());
        menu.setTabletDefault(model.isTabletDefault());
        menu.setMenuAccess(model.getMenuAccessModel());
        menu.setLayout(model.getLayout());
        menu.setBannerId(model.getBannerId());
        menu.setCustomUrl(model.getCustomUrl());
        menu.setPdfUrl(model.getPdfUrl());
        menu.setShowAd(model.isShowAd());
        menu.setShowVideoAd(model.isShowVideoAd());
        menu.setShowGigyaAd(model.isShowGigyaAd());
        menu.setSpecial(model.isSpecial());
        menu.setLabel(model.getLabel());
        menu.setHpubUrl(model.getHpubUrl());
        menu.setHpubInfo(model.getHpubInfo());
        menu.setHpubModified(model.getHpubModified());
        menu.setLastViewed(model.isLastViewed());
        menu.setPhoneIsDefaultPDFView(model.isPhoneIsDefaultPDFView());
        menu.setPadIsDefaultPDFView(model.isPadIsDefaultPDFView());
        menu.setBlockCountries(model.getBlockCountries());
        menu.setWebViewDefault(model.isWebViewDefault());
        menu.setContentNavBarTitleType(model.getContentNavBarTitleType());
        menu.setSectionName(model.getSectionName());
        menu.setDownloadUrl(model.getDownloadUrl());
        menu.setShowDownload(model.isShowDownLoad());
        menu.setSpotxKvp(model.getSpotxKvp());
        menu.setMazIDSectionType(model.getMazIDSectionType());
        // Nested contents go through the same prepareMenuList, so child Menus follow the same
        // dropping rules at any depth.
        if (model.getContents() != null) {
            menu.setMenus(prepareMenuList(model.getContents()));
        }
        return menu;
    }
}
