/*
 * Shows one feed item as a detail card. onCreateView reads the Menu list and selected position
 * from the fragment arguments, fills in the title, subtitle, summary, cover image and
 * reading-progress bar, and then uses the item type and the files on external storage to decide
 * which of the save, share, download and offline-available controls to show. Taps on those
 * controls come back through onClick. From there they go to the save toggle backed by the cached
 * save list, to a zip download tracked in the shared AppFeedManager.progressMap, to a confirmation
 * dialog that deletes the local copy, or to onRowClickedEvent. Row clicks either hand deep links
 * to MainActivity or go through selectItem, which passes each content type to
 * MainActivity.handleClickEvent or swaps in child menus on the grandparent BaseFragment. Each call
 * to refreshItem re-reads the shared progress map so the progress bar and controls follow a
 * running download.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.SaveUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment is its own click listener for the save, share, download and offline-available
 * controls. The cover image also reaches onClick through its touch listener and falls into the
 * default branch there.
 */
public class DetailViewItemFreagment extends AbstractBaseFragment implements View.OnClickListener {

    private TextView tvtitle, subTitle, description, downloadingForOffline;
    private MazImageView articleImage;
    private ArrayList<Menu> menus;
    /**
     * Index of the displayed item in menus. It is read again in onConfigurationChanged to compare
     * with AppConstants.currentDetailItemPosition.
     */
    public int position;
    public ImageView saveIcon;
    private ImageView share, download;
    private LinearLayout offlineContainer;
    /**
     * When either flag is true, save taps go to SaveUtils instead of this fragment's own save
     * flow.
     */
    private boolean isComingFromSave, mazIdFeedTypeSave;
    private boolean showSaveICon;
    private String fragmentIdentifier, mazIdIdentifier;
    private int sectionIdentifier;
    private ProgressBar progressBar;
    /**
     * Largest vertical distance, in the pixel units of MotionEvent.getY, that a down/up pair may
     * cover and still count as a tap on the image.
     */
    private float delta = 20;
    /**
     * Screen width in pixels from the display metrics, used to pick the best-sized image URL.
     */
    private int imageWidth;
    /**
     * Thin bar whose width shows how much of the item has been read.
     */
    private View rememberSpot;
    /**
     * Width of the default display, which is the bar width at 100 percent read.
     */
    private int maxWidth;
    /**
     * Y position of the latest ACTION_DOWN, shared by both touch listeners that may be set on the
     * image.
     */
    private float starty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.details_view_items, container, false);
        // The cast requires the hosting context to be a MainActivity, and the rest of the class
        // relies on that throughout.
        MainActivity activity = (MainActivity) getContext();
        DisplayMetrics displaymetrics = AppUtils.getDisplayMetrics(activity);
        imageWidth = displaymetrics.widthPixels;

        // The arguments bundle must be present and hold a serializable ArrayList of Menu under
        // "menu". The "position" value must be a valid index into that list, because
        // menus.get(position) is called right away and many more times below.
        menus = (ArrayList<Menu>) getArguments().getSerializable("menu");
        isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
        fragmentIdentifier = getArguments().getString("fragmentIdentifier");
        mazIdIdentifier = getArguments().getString("mazIdFeedIdentifier");
        sectionIdentifier = getArguments().getInt("sectionIdentifier");
        position = getArguments().getInt("position");

        tvtitle = (TextView) view.findViewById(R.id.textViewTitle);
        subTitle = (TextView) view.findViewById(R.id.textViewSubTitle);
        description = (TextView) view.findViewById(R.id.textViewDescription);
        articleImage = (MazImageView) view.findViewById(R.id.articalImage);
        bottomContainer = (LinearLayout) view.findViewById(R.id.bottomContainer);
        saveIcon = (ImageView) view.findViewById(R.id.imageSaved);
        share = (ImageView) view.findViewById(R.id.imageShare);
        offlineContainer = (LinearLayout) view.findViewById(R.id.offlineAvail);
        downloadingForOffline = (TextView) view.findViewById(R.id.downloadingForOffline);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        download = (ImageView) view.findViewById(R.id.imageViewDownload);
        showSaveICon = AppFeedManager.showSaveIcon(menus.get(position).getIdentifier());
        rememberSpot = view.findViewById(R.id.rememberSpot);
        // The bar takes the secondary color of the cached app feed. Under the AppConstants
        // branding check a few lines down, it is switched to black.
        rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
        // Whether the feed named by mazIdIdentifier is a save-type feed. This later routes save
        // clicks to SaveUtils.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        if (AppConstants.isBloomberg()) {
            rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            saveIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            share.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        }
        // Must run before setData, which multiplies maxWidth by the read percentage.
        getScreenWidth();
        String type = menus.get(position).getType();
        // First pass at share visibility. The assignment after checkForOffline decides the final
        // state.
        if ("deeplink".equalsIgnoreCase(type) || "header".equalsIgnoreCase(type))
            share.setVisibility(View.GONE);
        else
            share.setVisibility(View.VISIBLE);
        // These types are never saved from this card. They can only offer an offline download, and
        // only when the item allows it.
        if ("menu".equalsIgnoreCase(type)
                || "ad".equalsIgnoreCase(type)
                || "header".equalsIgnoreCase(type)
                || "pdf".equalsIgnoreCase(type)
                || "apdf".equalsIgnoreCase(type)
                || "fake".equalsIgnoreCase(type)
                || "deeplink".equalsIgnoreCase(type)) {
            // Download applies when showDownload is set and one of these holds: the item is a menu
            // with an hpub URL, it is a pdf or apdf, or it has any download URL. For example, an
            // "ad" with showDownload true and a download URL qualifies, while a "menu" with
            // neither an hpub nor a download URL does not.
            if (menus.get(position).isShowDownload() && (("menu".equalsIgnoreCase(type) && menus.get(position).getHpubUrl() != null) || "pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type) || menus.get(position).getDownloadUrl() != null)) {
                // A running download for this identifier sets the progress bar to its stored
                // value. The visibilities set here are then replaced by the assignments that
                // follow.
                if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menus.get(position).getIdentifier())) {
                    saveIcon.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                    offlineContainer.setVisibility(View.GONE);
                    if (menus.get(position) != null && progressBar != null)
                        progressBar.setProgress(AppFeedManager.progressMap.get(menus.get(position).getIdentifier()));
                }
                saveIcon.setVisibility(View.GONE);
                download.setVisibility(View.VISIBLE);
                Menu menu = menus.get(position);
                Book book = null;
                File downloadFolder, file;
                // The book is parsed from the Hpubs/<identifier> folder. It is only used when the
                // item has no pdf type and no download URL.
                String path = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                book = AppUtils.getBookforSingle(path);
                // There are three ways to find a local copy. A pdf or apdf is checked as the file
                // Pdfs/<identifier>.pdf. An item with a download URL counts as local when its
                // Hpubs folder is non-empty. Otherwise the first chapter file of the parsed book
                // is checked. Example: identifier "abc" of type pdf is looked up at Pdfs/abc.pdf.
                if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                    downloadFolder = FileManager.getFolderOnExternalDirectory("Pdfs");
                    file = new File(downloadFolder.getAbsolutePath(), "/" + menu.getIdentifier() + ".pdf");
                    // Clearing the folder leaves only the single-file test active in the check
                    // below.
                    downloadFolder = null;
                } else if (!TextUtils.isEmpty(menu.getDownloadUrl())) {
                    downloadFolder = new File(FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath());
                    file = null;
                } else if (book != null) {
                    String url = ((Chapter) book.getChapters().get(0)).getUrl();
                    downloadFolder = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier());
                    file = new File(downloadFolder.getAbsolutePath() + "/" + url);
                    downloadFolder = null;
                } else {
                    downloadFolder = null;
                    file = null;
                }
                // With a local copy, only the offline-available container is shown, and tapping it
                // offers deletion. Without one, the download button is shown instead.
                if ((file != null && file.exists()) || (downloadFolder != null && downloadFolder.listFiles() != null && downloadFolder.listFiles().length > 0)) {
                    offlineContainer.setVisibility(View.VISIBLE);
                    download.setVisibility(View.GONE);
                    saveIcon.setVisibility(View.GONE);
                    downloadingForOffline.setVisibility(View.GONE);
                } else {
                    saveIcon.setVisibility(View.GONE);
                    download.setVisibility(View.VISIBLE);
                    offlineContainer.setVisibility(View.GONE);
                    downloadingForOffline.setVisibility(View.GONE);
                }
            } else {
                // Items that cannot be downloaded show none of the save, download or offline
                // controls.
                saveIcon.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                offlineContainer.setVisibility(View.GONE);
                downloadingForOffline.setVisibility(View.GONE);
            }
        } else {
            // All other types are saveable, and handleSaveStatus paints the icon as filled or
            // empty from the save lists.
            saveIcon.setVisibility(View.VISIBLE);
            String identifier = menus.get(position).getIdentifier();
            handleSaveStatus(identifier);
        }
        // Live items never show the save icon, whatever the branch above decided.
        if ("live".equalsIgnoreCase(menus.get(position).getType())) {
            saveIcon.setVisibility(View.GONE);
        }
        saveIcon.setOnClickListener(this);
        share.setOnClickListener(this);
        download.setOnClickListener(this);
        offlineContainer.setOnClickListener(this);
        // setData is what actually fills the title, texts, image and progress bar.
        if (menus != null && !menus.isEmpty()) {
            setData();
        }

        // A touch that ends close to where it started counts as a click on the image.
        articleImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    // Returning true on ACTION_DOWN is what keeps the ACTION_UP of the same
                    // gesture coming to this listener.
                    case MotionEvent.ACTION_DOWN:
                        starty = motionEvent.getY();
                        return true;

                    case MotionEvent.ACTION_UP:
                        float endy = motionEvent.getY();

                        // Example: down at y=100 and up at y=115 differ by 15, which is under 20,
                        // so it counts as a tap and goes to onClick. Up at y=130 differs by 30, so
                        // it returns false and the gesture is treated as a scroll.
                        if (Math.abs(starty - endy) < delta) {
                            onClick(view);
                            return true;
                        }
                }
                return false;
            }
        });

        // checkForOffline may dim the image and remove this touch listener, or replace it,
        // depending on local files, cache state and connectivity.
        checkForOffline(view, menus.get(position).getIdentifier(), menus.get(position).getType());
        // Final share visibility: hidden for menu and pdf items and shown for every other type,
        // replacing the earlier choice.
        share.setVisibility(("menu".equalsIgnoreCase(menus.get(position).getType()) || "pdf".equalsIgnoreCase(menus.get(position).getType())) ? View.GONE : View.VISIBLE);
        UiUtil.hideSaveIcon(saveIcon);
        // For items opened from a saved list, SaveUtils sets the icon state.
        if (isComingFromSave || mazIdFeedTypeSave) {
            SaveUtils.setSaveStatus(menus.get(position), saveIcon, getContext(), (isComingFromSave || mazIdFeedTypeSave));
        }
        return view;
    }

    /**
     * Opens, at most once per identifier, the first item flagged as default. Phones use isDefault
     * and tablets use isTabletDefault. The item is recorded in AppFeedManager right after opening
     * so that later calls skip it. The method returns after the first match, so only one item
     * opens per call.
     */
    public void openDefaultSectionHandling() {
        if (menus == null || menus.size() == 0) return;
        if (getContext() == null) return;
        for (int i = 0; i < menus.size(); i++) {

            Menu menu = menus.get(i);
            boolean defaultMenu = AppUtils.isSmartPhone(getContext()) ? menu.isDefault() : menu.isTabletDefault();
            if (defaultMenu && !AppFeedManager.isDefaultStateGetForSpecificTheme(menu.getIdentifier())) {
                onRowClickedEvent(menu, i);
                AppFeedManager.setIsDefaultStateGetForSpecificTheme(menu.getIdentifier());
                return;
            }
        }
    }

    private void setData() {
        Menu menu = menus.get(position);
        // Chooses among the item's image sizes using the screen width, falling back on the plain
        // image field.
        String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), imageWidth, menu.getImage());
        if (getContext() != null)
            ImageCoverHandler.loadImage(menu.getImage(), imageUrl, articleImage);
        // Empty titles, subtitles and summaries leave whatever text the layout already had.
        if (!TextUtils.isEmpty(menu.getTitle())) {
            tvtitle.setText(menu.getTitle());
        }
        if (!TextUtils.isEmpty(menu.getSubtitle())) {
            subTitle.setText(menu.getSubtitle());
        }
        if (!TextUtils.isEmpty(menu.getSummary())) {
            description.setText(menu.getSummary());
        }
        // Non-menu items get a progress bar whose width is maxWidth times the stored read
        // percentage, and whose height is 2 dp. For example, a 1080 px screen and 0.25 read gives
        // a bar 270 px wide. Menu items hide the bar.
        if (!"menu".equalsIgnoreCase(menu.getType())) {
            RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
            float percentage = rememberSpot.getPercentage(menu);
            int width = (int) (maxWidth * percentage);
            this.rememberSpot.setVisibility(View.VISIBLE);
            this.rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
            if (AppConstants.isBloomberg()) {
                this.rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) AppUtils.dipToPixels(getContext(), 2.0f));
            this.rememberSpot.setLayoutParams(layoutParams);
        } else {
            this.rememberSpot.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the save toggle only when every gate passes. The device must be online. The user must
     * be signed in, or have skipped sign-in for good, or already have this item saved (so it can
     * be unsaved), or have user sync turned off; otherwise the login screen opens with the
     * "shave_click" event. Finally, the item must pass the metering check or, without metering, be
     * unlocked. Each failure shows its own alert.
     */
    public void onSavedIconClickEvent(Menu menuItem, int position) {
        boolean lock = false;
        // Non-menu items inherit the lock state of their parent menu, while menu items are checked
        // themselves.
        lock = !"menu".equalsIgnoreCase(menuItem.getType()) ? ((MainActivity) getActivity()).isLocked(AppFeedManager.getParent(menuItem.getIdentifier())) : ((MainActivity) getActivity()).isLocked(menuItem);
        if (MeteringManager.isMeteringExist()) {
            if (AppUtils.isInternetAvailableOnDevice()) {
                if (PersistentManager.isUserAuthenticationDone() || PersistentManager.getForeverSkip() || (CachingManager.getSaveList() != null && CachingManager.getSaveList().contains(menuItem.getIdentifier())) || !AppUtils.isUserSyncOn()) {
                    if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menuItem.getIdentifier())) {
                        handleSaveAction(menuItem);
                    } else {
                        UiUtil.showAlertDialog(((MainActivity) getActivity()), getActivity().getString(R.string.feed_locked_save_msg), false);
                    }
                } else {
                    ((MainActivity) getActivity()).launchLoginActivity(position, "shave_click", menuItem.getIdentifier(), "");
                }
            } else {
                UiUtil.showAlertDialog(((MainActivity) getActivity()), getString(R.string.no_internet_msg), false);
            }
        } else {
            // Without metering, ad, header, pdf and apdf items are silently left unsaved even when
            // every gate passes.
            if (AppUtils.isInternetAvailableOnDevice()) {
                if (PersistentManager.isUserAuthenticationDone() || PersistentManager.getForeverSkip() || (CachingManager.getSaveList() != null && CachingManager.getSaveList().contains(menuItem.getIdentifier())) || !AppUtils.isUserSyncOn()) {
                    if (!lock) {
                        if (!"ad".equalsIgnoreCase(menuItem.getType()) && !"header".equalsIgnoreCase(menuItem.getType()) && !"pdf".equalsIgnoreCase(menuItem.getType()) && !"apdf".equalsIgnoreCase(menuItem.getType())) {
                            handleSaveAction(menuItem);
                        }
                    } else {
                        UiUtil.showAlertDialog(getParentFragment().getActivity(), getActivity().getString(R.string.feed_locked_save_msg), false);
                    }
                } else {
                    ((MainActivity) getParentFragment().getActivity()).launchLoginActivity(0, "shave_click", menuItem.getIdentifier(), "");
                }
            } else {
                UiUtil.showAlertDialog(getParentFragment().getActivity(), getParentFragment().getActivity().getString(R.string.no_internet_msg), false);
            }
        }
    }

    /**
     * Ignores taps when the list is empty or the position is out of range. Any view id not listed
     * here, such as the cover image, is treated as opening the item.
     */
    @Override
    public void onClick(View view) {
        if (menus == null || menus.size() == 0) return;
        if (position >= menus.size()) return;
        Menu menuItem = menus.get(position);
        switch (view.getId()) {
            case R.id.imageSaved:
                // Inside a saved list, SaveUtils handles the tap using the whole list and
                // position, not just this item.
                if (isComingFromSave || mazIdFeedTypeSave) {
                    SaveUtils.onSavedIconClickEvent("detail", getActivity(), menus, position);
                } else {
                    onSavedIconClickEvent(menuItem, position);
                }
                break;
            case R.id.imageShare:
                ((MainActivity) getActivity()).shareFeature(menuItem, getActivity());
                break;
            case R.id.imageViewDownload:
                handleDownload();
                break;
            case R.id.offlineAvail:
                deleteDownload();
                break;
            default:
                onRowClickedEvent(menuItem, position);
                break;
        }
    }

    /**
     * Opens an item that has a custom URL. If the item supports "last viewed" and a last view is
     * recorded, its last-viewed URL is opened, falling back on the custom URL when none is stored.
     * If the item registers through a custom URL, that URL opens only for signed-out users with
     * sync on; everyone else gets the normal item screen. Otherwise the custom URL opens directly.
     */
    public void finalEndCaseHandling(Menu currDeeplinkMenuTemp) {

        if (currDeeplinkMenuTemp.isLastViewed() && AppUtils.isLastView((MainActivity) getActivity(), currDeeplinkMenuTemp.getIdentifier())) {
            AppConstants.currDeeplinkMenu = currDeeplinkMenuTemp;
            String lastViewedUrl = AppUtils.getLastViewedUrl(getActivity(), currDeeplinkMenuTemp.getIdentifier());
            if (lastViewedUrl == null) {
                lastViewedUrl = currDeeplinkMenuTemp.getCustomUrl();
            }
            AppUtils.handleDeeplink((MainActivity) getActivity(), lastViewedUrl);
        } else if (((MainActivity) getActivity()).isRegisterTypeCustomUrl(currDeeplinkMenuTemp)) {

            if (!PersistentManager.isUserAuthenticationDone()
                    && AppUtils.isUserSyncOn()) {

                AppUtils.handleDeeplink((MainActivity) getActivity(), currDeeplinkMenuTemp.getCustomUrl());
            } else {

                // Opening the item normally needs its index, so it is looked up by identifier in
                // menus.
                selectItem(currDeeplinkMenuTemp, AppUtils.getPositionByIdentifierForMenus(menus, currDeeplinkMenuTemp.getIdentifier()));
            }
        } else {

            // The item is kept in AppConstants.currDeeplinkMenu before handling the link, as in
            // the last-viewed branch.
            AppConstants.currDeeplinkMenu = currDeeplinkMenuTemp;
            AppUtils.handleDeeplink((MainActivity) getActivity(), currDeeplinkMenuTemp.getCustomUrl());
            if (currDeeplinkMenuTemp.isLastViewed()) {

                // For last-viewed items, true is stored under the identifier in the "LastViewed"
                // preferences. commit writes it before the method returns.
                SharedPreferences preferences = getActivity().getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(currDeeplinkMenuTemp.getIdentifier(), true);
                editor.commit();
            }
        }
    }

    /**
     * Dispatches by type to MainActivity.handleClickEvent, passing a numeric code for each group.
     * gallery, article, video and hpub pass 10; pdf and apdf pass 20; vid, live and fake pass 30;
     * image passes 40; audio passes 70. article, pdf, apdf, live and fake are matched ignoring
     * case, while the rest must match exactly. Types not listed do nothing.
     */
    private void selectItem(Menu currDeeplinkMenu, int position) {

        if ("gallery".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) getActivity()).handleClickEvent(currDeeplinkMenu.getIdentifier(), ((MainActivity) getActivity()), menus, position, 10, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);

        } else if ("article".equalsIgnoreCase(currDeeplinkMenu.getType())) {

            ((MainActivity) getActivity()).handleClickEvent(currDeeplinkMenu.getIdentifier(), ((MainActivity) getActivity()), menus, position, 10, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);

        } else if ("video".equals(currDeeplinkMenu.getType())) {

            ((MainActivity) getActivity()).handleClickEvent(currDeeplinkMenu.getIdentifier(), ((MainActivity) getActivity()), menus, position, 10, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);

        } else if ("hpub".equals(currDeeplinkMenu.getType())) {

            ((MainActivity) getActivity()).handleClickEvent(currDeeplinkMenu.getIdentifier(), ((MainActivity) getActivity()), menus, position, 10, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        } else if ("pdf".equalsIgnoreCase(currDeeplinkMenu.getType()) || "apdf".equalsIgnoreCase(currDeeplinkMenu.getType())) {
            ((MainActivity) getActivity()).handleClickEvent(currDeeplinkMenu.getIdentifier(), ((MainActivity) getActivity()), menus, position, 20, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        } else if ("menu".equals(currDeeplinkMenu.getType())) {
            // A menu with a stored last-viewed URL reopens that URL and skips building the child
            // list.
            if (currDeeplinkMenu.isLastViewed()) {

                AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                String lastViewedUrl = AppUtils.getLastViewedUrl(getActivity(), currDeeplinkMenu.getIdentifier());
                if (lastViewedUrl != null) {

                    AppUtils.handleDeeplink((MainActivity) getActivity(), lastViewedUrl);
                    return;
                }
            }
            // Child menus come from the feed by identifier. They replace the content of the
            // grandparent fragment, which must be a BaseFragment.
            ArrayList<Menu> child_menus = AppFeedManager.getMenus(currDeeplinkMenu.getIdentifier());
            String title = currDeeplinkMenu.getTitle();
            // The "module" layout passes the Menu itself and the activity. Any other layout passes
            // only the identifier. getLayout must not be null here.
            if (currDeeplinkMenu.getLayout().equalsIgnoreCase("module")) {
                ((BaseFragment) getParentFragment().getParentFragment()).replaceFragment(title, sectionIdentifier, child_menus, fragmentIdentifier, currDeeplinkMenu, (MainActivity) getActivity());
            } else {
                ((BaseFragment) getParentFragment().getParentFragment()).replaceFragment(title, sectionIdentifier, child_menus, fragmentIdentifier, currDeeplinkMenu.getIdentifier());
            }

        } else if ("image".equals(currDeeplinkMenu.getType())) {

            ((MainActivity) getActivity()).handleClickEvent(currDeeplinkMenu.getIdentifier(), ((MainActivity) getActivity()), menus, position, 40, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        } else if ("vid".equals(currDeeplinkMenu.getType()) || "live".equalsIgnoreCase(currDeeplinkMenu.getType())
                || "fake".equalsIgnoreCase(currDeeplinkMenu.getType())) {

            ((MainActivity) getActivity()).handleClickEvent(currDeeplinkMenu.getIdentifier(), ((MainActivity) getActivity()), menus, position, 30, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        } else if ("audio".equals(currDeeplinkMenu.getType())) {

            ((MainActivity) getActivity()).handleClickEvent(currDeeplinkMenu.getIdentifier(), ((MainActivity) getActivity()), menus, position, 70, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        }
    }

    /**
     * Deeplink items go straight to MainActivity. Items without a custom URL go to selectItem.
     * Items with a custom URL reach finalEndCaseHandling, unless metering is on and the item is
     * locked and the metering check refuses it.
     */
    public void onRowClickedEvent(Menu currDeeplinkMenu, int position) {
        if ("deeplink".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) getActivity()).deepLinkHandlingForHPub(currDeeplinkMenu, position, getActivity());

        } else {
            if (currDeeplinkMenu.getCustomUrl() == null) {

                selectItem(currDeeplinkMenu, position);
            } else {
                if (MeteringManager.isMeteringExist()) {
                    boolean lock = ((MainActivity) getActivity()).isLocked(currDeeplinkMenu);
                    if (lock == true) {
                        boolean isAllowed = ((MainActivity) getActivity()).isMeteringConditionVerify(null, currDeeplinkMenu.getIdentifier(), position, "", "deep_link_other_event_type", "", true);
                        if (isAllowed) {
                            finalEndCaseHandling(currDeeplinkMenu);
                        }
                    } else {
                        finalEndCaseHandling(currDeeplinkMenu);
                    }
                } else {
                    finalEndCaseHandling(currDeeplinkMenu);
                }
            }
        }
    }

    /**
     * Toggles the saved state of one item. When the cached save list is empty the action is always
     * a save. Saving starts a HandleSaveAsynkTask with mode 1, adds the item, fills the icon and
     * logs an analytics event. An hpub item also starts a zip download of its source URL. Unsaving
     * uses mode 2 and clears the icon.
     */
    private void handleSaveAction(Menu menuItem) {

        // Items named in the comma-separated save-all list are left untouched. For example,
        // "a,b,c" splits into three identifiers, so item "b" is skipped.
        if ((PersistentManager.getSaveAllMenu() != null && !PersistentManager.getSaveAllMenu().isEmpty() && java.util.Arrays.asList(PersistentManager.getSaveAllMenu().split(",")).contains(menuItem.getIdentifier())))
            return;
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (!CachingManager.getSaveList().contains(menuItem.getIdentifier())) {
                if ("hpub".equalsIgnoreCase(menuItem.getType())) {
                    new DownloadZipAynkTask(menuItem.getSourceUrl(), menuItem.getIdentifier()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                AppUtils.addSaveitem(menuItem);
                new HandleSaveAsynkTask(menuItem, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(menuItem));
                CachingManager.setSaveOrUnSavedIcon(saveIcon, true, R.drawable.img_save_filled_icon, getContext());
            } else {
                CachingManager.setSaveOrUnSavedIcon(saveIcon, false, R.drawable.img_save_white, getContext());
                new HandleSaveAsynkTask(menuItem, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.removeSaveitem(menuItem);
                GoogleAnalyaticHandler.logEventToGA("Save", "Archive from Saved/Queue", menuItem.getTitle());
            }
        } else {
            if ("hpub".equalsIgnoreCase(menuItem.getType())) {
                new DownloadZipAynkTask(menuItem.getSourceUrl(), menuItem.getIdentifier()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            new HandleSaveAsynkTask(menuItem, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppUtils.addSaveitem(menuItem);
            CachingManager.setSaveOrUnSavedIcon(saveIcon, true, R.drawable.img_save_filled_icon, getContext());
            GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(menuItem));
        }

    }

    /**
     * The icon is filled when the identifier is in the save-all list or the cached save list.
     * Otherwise it is shown empty, which includes the case where both lists are empty or null.
     */
    private void handleSaveStatus(String identifier) {

        if (PersistentManager.getSaveAllMenu() != null && !PersistentManager.getSaveAllMenu().isEmpty() && java.util.Arrays.asList(PersistentManager.getSaveAllMenu().split(",")).contains(identifier)) {
            CachingManager.setSaveOrUnSavedIcon(saveIcon, true, R.drawable.img_save_filled_icon, getContext());
            return;
        }
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (CachingManager.getSaveList().contains(identifier)) {
                CachingManager.setSaveOrUnSavedIcon(saveIcon, true, R.drawable.img_save_filled_icon, getContext());
            } else {
                CachingManager.setSaveOrUnSavedIcon(saveIcon, false, R.drawable.img_save_white, getContext());
            }

        } else {
            CachingManager.setSaveOrUnSavedIcon(saveIcon, false, R.drawable.img_save_white, getContext());
        }
    }

    @Override
    public void onClickMenuItem(int position, String identifier) {
        try {
            if (menus != null && menus.size() > 0) {
                // The incoming position is replaced by a lookup on the identifier. An unknown
                // identifier gives an out-of-range value and the call returns without action.
                position = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                if (position >= menus.size() || position < 0) {
                    return;
                }
                Menu menuItem = menus.get(position);
                onRowClickedEvent(menuItem, position);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a bad row click does not bring down the
            // fragment.
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    @Override
    public void onDeepLinkEventType(String type) {
    }

    @Override
    public void onSaveMenuItemClick(int position, String identifier, boolean isSave) {
        try {
            // With metering on, the metering permission must pass before the normal save flow
            // runs. A negative lookup result means the identifier is not in this list, and nothing
            // happens.
            if (!MeteringManager.isMeteringExist()) {

                if (menus != null && menus.size() > 0) {
                    position = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                    if (position > -1) {
                        Menu menuItem = menus.get(position);
                        onSavedIconClickEvent(menuItem, position);
                    }
                }

            } else {
                if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, identifier)) {
                    if (menus != null && menus.size() > 0) {
                        position = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                        if (position > -1) {
                            Menu menuItem = menus.get(position);
                            onSavedIconClickEvent(menuItem, position);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    @Override
    public void onDeepLinkForHPub(String customUrl) {
        // Empty or null URLs are ignored.
        if (!TextUtils.isEmpty(customUrl)) {
            AppUtils.handleDeeplink(((MainActivity) getContext()), customUrl);

        }
    }

    @Override
    public void onDeepLinkTypeForOther(String customUrl, int position) {

        // The position is used directly as an index into menus to finish the custom-URL handling.
        if (position > -1) {
            if (menus != null && menus.size() > 0) {
                finalEndCaseHandling(menus.get(position));
            }
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        return null;
    }

    /**
     * Decides whether the card can be opened now, and dims it when it cannot. A downloaded pdf, or
     * a non-empty Hpubs folder for the item's parent, makes it fully usable and ends the check
     * early. Otherwise hpub items depend on a local copy, and other types depend on connectivity,
     * auto-cache and type.
     */
    public void checkForOffline(View view, String identifier, String type) {
        Menu menu = AppFeedManager.getParent(identifier);
        // A downloaded pdf at Pdfs/<identifier>.pdf enables the image, save and share, then
        // returns.
        if ("pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)) {
            File downloadFolder, file;
            downloadFolder = FileManager.getFolderOnExternalDirectory("Pdfs");
            file = new File(downloadFolder.getAbsolutePath(), "/" + identifier + ".pdf");
            if (file.exists()) {
                articleImage.setAlpha(1f);
                articleImage.setClickable(true);
                saveIcon.setClickable(true);
                share.setClickable(true);
                return;
            }
        }
        File folder = null;
        // A parent menu with downloaded files in its Hpubs folder makes the whole card view opaque
        // and clickable.
        if (menu != null) {
            folder = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier());
            if (folder.listFiles().length != 0) {
                view.setAlpha(1f);
                view.setClickable(true);
                return;
            }
        }

        // The save state feeds into the auto-cache check, which decides whether the content can be
        // shown offline.
        boolean isSave = CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(identifier);
        boolean isCacheContent = AutoCacheUtils.isAutoCacheAvailable(AppFeedManager.getItem(identifier), isSave);
        // An hpub item without a local copy is dimmed to 30 percent and loses its tap only when
        // offline. When online it is left as it was.
        if ("hpub".equalsIgnoreCase(type)) {
            if (AppUtils.isHpubAvailLocally(identifier)) {
                articleImage.setAlpha(1f);
                articleImage.setClickable(true);
                saveIcon.setClickable(true);
                share.setClickable(true);
            } else {
                if (!AppUtils.isInternetAvailableOnDevice()) {
                    articleImage.setAlpha(0.3f);
                    articleImage.setOnTouchListener(null);
                    saveIcon.setClickable(false);
                    share.setClickable(true);
                }
            }
        } else {
            // Non-menu items with no connection and no auto-cached content are dimmed and made
            // untappable. In every other case the tap rule from onCreateView is set again and the
            // controls are re-enabled.
            if (!AppUtils.isInternetAvailableOnDevice() && !isCacheContent && !"menu".equalsIgnoreCase(type)) {
                articleImage.setAlpha(0.3f);
                articleImage.setOnTouchListener(null);
                saveIcon.setClickable(false);
                share.setClickable(true);
            } else {
                // Same rule as in onCreateView: a down/up pair less than delta apart vertically is
                // passed to onClick.
                articleImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                starty = motionEvent.getY();
                                return true;
                            case MotionEvent.ACTION_UP:
                                float endy = motionEvent.getY();
                                if (Math.abs(starty - endy) < delta) {
                                    onClick(view);
                                    return true;
                                }
                        }
                        return false;
                    }
                });
                articleImage.setAlpha(1f);
                articleImage.setClickable(true);
                saveIcon.setClickable(true);
                share.setClickable(true);
            }
        }
    }


    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return true;

        }
    }

    /**
     * Requires an attached activity. The stored width is the full size of the default display, in
     * pixels.
     */
    private void getScreenWidth() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxWidth = size.x;
    }

    /**
     * The check is posted to the current thread's queue so it runs after this callback returns.
     * Only a fragment whose position differs from AppConstants.currentDetailItemPosition rebuilds
     * its view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                if (AppConstants.currentDetailItemPosition != position) {
                    reloadFragment();
                }
            }
        });
    }

    /**
     * Detaching and reattaching in one immediate transaction re-runs onCreateView with the same
     * arguments. Any exception from the transaction is printed and ignored. A fragment with no
     * manager is skipped.
     */
    public void reloadFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return;
        try {
            getFragmentManager().beginTransaction().detach(this).attach(this).commitNow();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String identifier) {
        // Opens the content URL in the in-app web activity. Nothing happens when detached or when
        // the URL is empty.
        if (getActivity() == null || TextUtils.isEmpty(contentUrl)) return;
        MainActivity.callInternalWebActivity(contentUrl, ((MainActivity) getActivity()), identifier);
    }

    LinearLayout bottomContainer;


    private void handleDownload(Menu menu) {

        if ("menu".equalsIgnoreCase(menu.getType()) && menu.getHpubUrl() == null) {

            menu.getDownloadUrl();

        }
    }

    /**
     * Does nothing unless the fragment is added and some download is tracked. While this item's
     * identifier is in progressMap, the progress bar and "downloading" label are shown and the
     * other controls hidden. Progress of 99 or more counts as finished. For example, 45 only
     * updates the bar, while 99 resets it, shows the offline-available container and removes the
     * map entry. When the identifier is absent, the bar is hidden and the read bar is shown again.
     */
    public void refreshItem() {
        if (isAdded()) {
            if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {
                if (menus != null && !menus.isEmpty()) {
                    if (AppFeedManager.progressMap.containsKey(menus.get(position).getIdentifier())) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(AppFeedManager.progressMap.get(menus.get(position).getIdentifier()));
                        downloadingForOffline.setVisibility(View.VISIBLE);
                        saveIcon.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        offlineContainer.setVisibility(View.GONE);
                        rememberSpot.setVisibility(View.GONE);

                        if (progressBar.getProgress() >= 99) {
                            progressBar.setProgress(0);
                            offlineContainer.setVisibility(View.VISIBLE);
                            downloadingForOffline.setVisibility(View.GONE);
                            download.setVisibility(View.GONE);
                            saveIcon.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            rememberSpot.setVisibility(View.VISIBLE);

                            AppFeedManager.progressMap.remove(menus.get(position).getIdentifier());
                        }
                    } else {
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);
                        rememberSpot.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Starts an offline download only when the device is online and the item is unlocked. At most
     * five downloads may be tracked at once; at five, only a toast is shown.
     */
    private void handleDownload() {
        if (AppUtils.isInternetAvailableOnDevice()) {
            Menu menu = menus.get(position);
            if (!((MainActivity) getActivity()).isLocked(menu)) {
                if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.size() >= 5) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please wait for downloads to finish", Toast.LENGTH_SHORT).show();
                } else {
                    downloadingForOffline.setVisibility(View.VISIBLE);
                    download.setVisibility(View.GONE);
                    String apiURL = null;
                    try {
                        // The URL is chosen in this order: the content URL for pdf and apdf, then
                        // the hpub URL, then the download URL. Each has the feed signature
                        // appended.
                        if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                            apiURL = menu.getContentUrl() + AppFeedManager.getSignature();
                        } else if (menu.getHpubUrl() != null) {
                            apiURL = menu.getHpubUrl() + AppFeedManager.getSignature();
                        } else {
                            apiURL = menu.getDownloadUrl() + AppFeedManager.getSignature();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The identifier passed to the task is the key that refreshItem looks for in
                    // progressMap. execute() queues the task on AsyncTask's default serial
                    // executor.
                    new DownloadZipAynkTask(apiURL, menu.getIdentifier()).execute();
                    GoogleAnalyaticHandler.logEventToGA("Downloads", "Download", menu.getTitle());
                }
            } else {
                UiUtil.showAlertDialog(getActivity(), getActivity().getString(R.string.feed_locked_download_msg), false);
            }
        } else {
            UiUtil.showAlertDialog(getActivity(), getActivity().getString(R.string.no_internet_msg), false);
        }
    }

    /**
     * Targets Pdfs/<identifier>.pdf for pdf and apdf items and the Hpubs/<identifier> folder
     * otherwise. The actual deletion waits for the user to confirm.
     */
    private void deleteDownload() {
        Menu menu = menus.get(position);
        File folder;
        if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType()))
            folder = FileManager.getFolderOnExternalDirectory("Pdfs/" + menu.getIdentifier() + ".pdf");
        else
            folder = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier());

        showDialog(folder, offlineContainer, download, menu.getTitle());
    }

    /**
     * On OK, the path is deleted recursively, the download button replaces the offline container
     * and the deletion is logged. Cancel closes the dialog with no change. The listener captures
     * the parameters, so the views it updates are the ones passed in.
     */
    private void showDialog(File path, View offlineContainer, View download, String title) {

        Context context = getActivity();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder((context));
        alertDialog.setTitle(context.getString(R.string.confirm_offline_title));
        alertDialog.setMessage(context.getString(R.string.confirm_offline_message));
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.deleteRecursive(path);
                        offlineContainer.setVisibility(View.GONE);
                        download.setVisibility(View.VISIBLE);
                        GoogleAnalyaticHandler.logEventToGA("Downloads", "Delete Download", title);

                    }
                })

                .setNegativeButton("Cancel", null)
                .show();
    }

}
