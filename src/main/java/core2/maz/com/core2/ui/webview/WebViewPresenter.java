/*
 * Turns web view screen clicks into decisions and sends each outcome back through the held view.
 * Crop, share and save run the same gate: with metering configured the metering manager allows or
 * refuses the selected item, otherwise the view's lock state decides. Save also checks
 * connectivity and may send an unauthenticated user to login first. Deep-link and home clicks
 * either move the view's pager or finish with RESULT_OK, writing static state read elsewhere. PDF
 * helpers map a title to a file in an external "Pdfs" folder.
 */
package core2.maz.com.core2.ui.webview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.AnswersWrapper;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class WebViewPresenter implements IWebViewPresenter {
    /**
     * The only state; every decision reads the current selection and lock state from it at call
     * time.
     */
    IWebView iWebView;
    public WebViewPresenter(IWebView iWebView){
        this.iWebView = iWebView;
    }

    @Override
    public void performClickOnImageCropOption() {
        GoogleAnalyaticHandler.logEventToGA("Share", "Clippings (Scissors) Button");
        // With metering, the metering manager decides per item identifier and the view's lock
        // state is not read.
        if (MeteringManager.isMeteringExist()) {
            if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, iWebView.getSelectedMenu().getIdentifier())) {
                AnswersWrapper.logClipShareEvent(iWebView.getSelectedMenu());
                iWebView.cropArticle();
            } else {
                iWebView.showAlertDialog(R.string.msg_for_unable_to_crop);
            }
        } else {
            if (iWebView.isLocked()) {
                iWebView.showAlertDialog(R.string.msg_for_unable_to_crop);
            } else {
                AnswersWrapper.logClipShareEvent(iWebView.getSelectedMenu());
                iWebView.cropArticle();
            }
        }
    }

    @Override
    public void performClickOnShareArticle() {
        if (MeteringManager.isMeteringExist()) {
            if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, iWebView.getSelectedMenu().getIdentifier()))
                iWebView.shareArticle();
            else iWebView.showAlertDialog(R.string.feed_locked_share_msg);
        } else if (iWebView.isLocked()) iWebView.showAlertDialog(R.string.feed_locked_share_msg);
        else iWebView.shareArticle();
    }

    @Override
    public void performClickOnSaveArticle() {
        if (!AppUtils.isInternetAvailableOnDevice())
            iWebView.showAlertDialog(R.string.no_internet_msg);
        else {
            Menu selectedMenu = iWebView.getSelectedMenu();

            // Ad, extra and header entries are not articles, so the click is dropped without any
            // message.
            if (selectedMenu.getType().equalsIgnoreCase("ad") || selectedMenu.getType().equalsIgnoreCase("extra") || "ad".equalsIgnoreCase(selectedMenu.getType()) || "header".equalsIgnoreCase(selectedMenu.getType()))
                return;
            if (MeteringManager.isMeteringExist()) {
                // Repeats the connectivity check from the start of the method, so with the same
                // network state this branch always takes the first arm.
                if (AppUtils.isInternetAvailableOnDevice()) {
                    // Login comes first only when all hold: not authenticated, login not skipped
                    // forever, item not already saved (a null save list counts as not saved), and
                    // user sync on; already-saved items go straight to the save action.
                    if (!PersistentManager.isUserAuthenticationDone() && !PersistentManager.getForeverSkip() && (CachingManager.getSaveList() == null || !CachingManager.getSaveList().contains(selectedMenu.getIdentifier())) && AppUtils.isUserSyncOn())
                        iWebView.goToBaseActivityLoginMethod();
                    else if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, iWebView.getSelectedMenu().getIdentifier()))
                        iWebView.handleSaveAction();
                    else iWebView.showAlertDialog(R.string.feed_locked_save_msg);
                } else iWebView.showAlertDialog(R.string.no_internet_msg);
            } else if (!PersistentManager.isUserAuthenticationDone() && !PersistentManager.getForeverSkip() && (CachingManager.getSaveList() == null || !CachingManager.getSaveList().contains(selectedMenu.getIdentifier())) && AppUtils.isUserSyncOn()) {
                // The non-metered path uses the login activity, while the metered path above uses
                // the base activity's login method.
                iWebView.goToLoginActivity();
            } else if (iWebView.isLocked()) iWebView.showAlertDialog(R.string.feed_locked_save_msg);
            else iWebView.handleSaveAction();
        }
    }

    @Override
    public void performClickToGoGigyaActivity() {
        iWebView.goToGigyaActivity();
    }

    @Override
    public void performClickOnContentMenuOption( String contentDeepLinkUrl) {
        if (contentDeepLinkUrl != null)
        {
            // The split list must be non-empty, and when it ends in "item" it needs at least one
            // segment before that.
            ArrayList<String> contentNavigationList = AppUtils.prepareCustomUrlList(contentDeepLinkUrl);

            String currentContentIdentifier = "";
            // For segments ending [..., "abc", "item"] both are removed and "abc" becomes the
            // identifier; without a trailing "item" the identifier stays "", which matches only a
            // menu with an empty identifier.
            if (contentNavigationList.get(contentNavigationList.size() - 1).equalsIgnoreCase("item"))
            {
                contentNavigationList.remove(contentNavigationList.size() - 1);
                currentContentIdentifier = contentNavigationList.get(contentNavigationList.size()-1);
                contentNavigationList.remove(contentNavigationList.size()-1);
            }
            AppFeedManager.getItem(currentContentIdentifier);
            int position = 0;
            // Null entries still advance the position, so the index matches the view's list.
            for (Menu m : iWebView.getMenuList())
            {
                if (m != null && m.getIdentifier().equalsIgnoreCase(currentContentIdentifier))
                {
                    iWebView.setCurrentItem(position);
                    return;
                }else{
                    position++;
                }

            }
            // When the item is not in the current list, the URL is left in a static field and the
            // screen is closed with RESULT_OK.
            AppFeedManager.contentDeepLinkUrl = contentDeepLinkUrl;
            iWebView.setWebResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void performClickOnHomeMenuOption() {
        // Runs only for a deep-linked menu that tracks its last viewed child and has just been
        // reached by deep link.
        if (AppConstants.currDeeplinkMenu != null && AppConstants.isDeeplinkAccessed && AppConstants.currDeeplinkMenu.isLastViewed())
        {
            String childID = iWebView.getSelectedMenu().getIdentifier();
            SharedPreferences prefs = iWebView.getSharedPreferenceObject("LastViewed");
            SharedPreferences.Editor edit = prefs.edit();
            String customUrl = AppConstants.currDeeplinkMenu.getCustomUrl();
            customUrl = AppUtils.getDeeplinkUrl(customUrl, childID);
            // The key is the deep-link menu's identifier plus "url"; commit writes synchronously
            // before the screen closes.
            edit.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url", customUrl);
            edit.commit();
            // Clearing the flag stops later home clicks from overwriting the stored URL until
            // another deep link sets it.
            AppConstants.isDeeplinkAccessed = false;

        }
        iWebView.setWebResult(Activity.RESULT_OK);
    }

    @Override
    public File getPdfFilePath(String title) {
        File directory = FileManager.getFolderOnExternalDirectory("Pdfs");
        // Only builds the path; the file may not exist.
        File file = new File(directory, title + ".pdf");
        return file;
    }

    @Override
    public void deletaPdfFile(String title) {
       // The result is only logged; false, for example when no such file exists, is not otherwise
       // acted on.
       boolean response =  getPdfFilePath(title).delete();
        Log.d("WebPdf", "onBackPressed: "+response);
    }
}
