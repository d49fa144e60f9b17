/*
 * Shows one carousel page: the cover image for the menu entry at its position, a play badge for
 * vid and audio entries, and a dimmed, unclickable state when the device is offline and no local
 * PDF, hpub book or auto-cache copy exists. Taps, default-section openings and menu-item callbacks
 * go through onRowClickedEvent. That method checks for the deeplink type, a custom URL and
 * metering, then hands off either to selectItem, which dispatches by type to
 * MainActivity.handleClickEvent or to a fragment replacement on the grandparent BaseFragment, or
 * to finalEndCaseHandling, which follows a deep link. The list, position and identifiers come only
 * from the arguments read in onCreateView, so most methods depend on that having run first.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class CarouselItemFragment extends AbstractBaseFragment implements View.OnClickListener {
    /**
     * Full carousel list shared by all pages; this page's own entry is menus.get(position).
     */
    private ArrayList<Menu> menus;
    private View view;
    private MazImageView imageView;
    private int position;
    private int sectionIdentifier;
    private ProgressBar progressBar;
    private String mazIdIdentifier;
    private ImageView playVideo;
    private boolean mazIdFeedTypeSave;
    private boolean isComingFromSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read right after inflation and must be non-null, so the fragment has to be
        // created through CarouselFragmentAdapter.getFragment.
        view = inflater.inflate(R.layout.carousel_item_layout, container, false);
        imageView = view.findViewById(R.id.articleIcon);
        progressBar = view.findViewById(R.id.progressBar);
        menus = (ArrayList<Menu>) getArguments().getSerializable("menus");
        position = getArguments().getInt("position");
        sectionIdentifier = getArguments().getInt("sectionIdentifier");
        mazIdIdentifier = getArguments().getString("mazIdFeedIdentifier");
        isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
        playVideo = view.findViewById(R.id.imageViewCarouselPlayVideo);
        Menu menu = menus.get(position);
        int width = AppUtils.getDisplayMetrics((MainActivity) getActivity()).widthPixels;
        // The image size is chosen for 80% of the screen width; for example, a 1080 px wide
        // display asks for an 864 px image.
        width = width * 80 / 100;
        String imageURL = ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage());
        // Image loading is skipped when the fragment has no context.
        if (getContext() != null)
            ImageCoverHandler.loadImage(menu.getImage(), imageURL, imageView);
        // Pages start squeezed vertically to 0.8, and scaleImage lets the host change that scale
        // later.
        view.setScaleY(0.8f);
        // The listener is set before checkForOffline because setOnClickListener makes the view
        // clickable; the offline check runs afterwards, so its setClickable(false) is the state
        // that remains.
        view.setOnClickListener(this);
        // The badge shows only for vid and audio entries; every other type, including video, hides
        // it.
        if ("vid".equalsIgnoreCase(menus.get(position).getType()) || "audio".equalsIgnoreCase(menu.getType()))
            playVideo.setVisibility(View.VISIBLE);
        else
            playVideo.setVisibility(View.GONE);
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        checkForOffline(menus.get(position).getIdentifier(), menus.get(position).getType());
        return view;
    }

    /**
     * Does nothing until onCreateView has filled menus, which also guarantees that view has been
     * set.
     */
    public void scaleImage(float scaleFactor) {
        if (menus != null) {
            view.setScaleY(scaleFactor);
            view.invalidate();
        }
    }

    /**
     * Dispatches by menu type. Content types go to MainActivity.handleClickEvent with a per-type
     * code: 10 for gallery, article, video and hpub; 20 for pdf and apdf; 30 for vid, live and
     * fake; 40 for image; 70 for audio. Menu entries instead open a hpub book, a last-viewed deep
     * link or a child listing. Any other type does nothing.
     */
    private void selectItem(Menu currDeeplinkMenu, int httpStatusCode) {
        final FragmentActivity activity = getActivity();
        if ("gallery".equals(currDeeplinkMenu.getType()) || "article".equalsIgnoreCase(currDeeplinkMenu.getType()) || "video".equals(currDeeplinkMenu.getType()) || "hpub".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) activity).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) activity, menus, httpStatusCode, 10, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        } else if ("pdf".equalsIgnoreCase(currDeeplinkMenu.getType()) || "apdf".equalsIgnoreCase(currDeeplinkMenu.getType())) {
            ((MainActivity) activity).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) activity, menus, httpStatusCode, 20, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        } else if ("menu".equals(currDeeplinkMenu.getType())) {
            // A menu that carries a hpub URL is opened as a book rather than as a listing.
            if (currDeeplinkMenu.getHpubUrl() != null && !currDeeplinkMenu.getHpubUrl().isEmpty()) {
                handleHpubClick(currDeeplinkMenu);
            } else if (!currDeeplinkMenu.isLastViewed()) {
                // Entries not marked last viewed go straight to a listing of the children
                // AppFeedManager holds for this identifier.
                String layoutType = currDeeplinkMenu.getTitle();
                String layout = currDeeplinkMenu.getLayout();
                ArrayList<Menu> menus = AppFeedManager.getMenus(currDeeplinkMenu.getIdentifier());
                // A module layout uses the replaceFragment overload that takes the whole menu and
                // the activity; other layouts pass only the identifier. The grandparent fragment
                // must be a BaseFragment.
                if (currDeeplinkMenu.getLayout().equalsIgnoreCase("module"))
                    ((BaseFragment) getParentFragment().getParentFragment()).replaceFragment(layoutType, sectionIdentifier, menus, layout, currDeeplinkMenu, (MainActivity) activity);
                else
                    ((BaseFragment) getParentFragment().getParentFragment()).replaceFragment(layoutType, sectionIdentifier, menus, layout, currDeeplinkMenu.getIdentifier());
            } else {
                String customUrl = null;
                AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                customUrl = AppUtils.getLastViewedUrl(activity, currDeeplinkMenu.getIdentifier());
                // A stored last-viewed URL takes priority; if there is none, the entry falls back
                // to the normal child listing.
                if (customUrl != null) {
                    AppUtils.handleDeeplink((MainActivity) activity, customUrl);
                } else {
                    String layoutType = currDeeplinkMenu.getTitle();
                    String layout = currDeeplinkMenu.getLayout();
                    ArrayList<Menu> menus = AppFeedManager.getMenus(currDeeplinkMenu.getIdentifier());
                    if (currDeeplinkMenu.getLayout().equalsIgnoreCase("module"))
                        ((BaseFragment) getParentFragment().getParentFragment()).replaceFragment(layoutType, sectionIdentifier, menus, layout, currDeeplinkMenu, (MainActivity) activity);
                    else
                        ((BaseFragment) getParentFragment().getParentFragment()).replaceFragment(layoutType, sectionIdentifier, menus, layout, currDeeplinkMenu.getIdentifier());
                }
            }
        } else if ("vid".equals(currDeeplinkMenu.getType()) || "live".equalsIgnoreCase(currDeeplinkMenu.getType()) || "fake".equalsIgnoreCase(currDeeplinkMenu.getType())) {
            ((MainActivity) activity).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) activity, menus, httpStatusCode, 30, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        } else if ("image".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) activity).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) activity, menus, httpStatusCode, 40, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        } else if ("audio".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) activity).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) activity, menus, httpStatusCode, 70, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        }
    }

    /**
     * Routes in this order: deeplink entries go to MainActivity, entries without a custom URL go
     * to selectItem, and custom-URL entries go to finalEndCaseHandling behind a metering gate.
     * With metering on and the menu locked, the URL opens only if isMeteringConditionVerify
     * returns true; unlocked menus, or no metering at all, skip the gate. httpStatusCode is only
     * passed through, and the callers in this class supply the entry's index.
     */
    private void onRowClickedEvent(Menu menu, int httpStatusCode) {
        FragmentActivity activity = getActivity();
        if (menu.getType().equals("deeplink")) {
            ((MainActivity) activity).deepLinkHandlingForHPub(menu, httpStatusCode, getContext());
        } else if (menu.getCustomUrl() == null) {
            selectItem(menu, httpStatusCode);
        } else {
            if (MeteringManager.isMeteringExist()) {
                MainActivity mainActivity = (MainActivity) activity;
                boolean isMenulocked = mainActivity.isLocked(menu);
                if (isMenulocked) {
                    boolean isMeteringDone = mainActivity.isMeteringConditionVerify(null, menu.getIdentifier(), httpStatusCode, "", "deep_link_other_event_type", "", false);
                    if (isMeteringDone) {
                        finalEndCaseHandling(menu);
                    }
                } else {
                    finalEndCaseHandling(menu);
                }
            } else {
                finalEndCaseHandling(menu);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only positions inside the list are handled, and the position itself is passed as the
        // status-code argument.
        if (position < menus.size() && position >= 0) {
            onRowClickedEvent(menus.get(position), position);
        }
    }

    /**
     * Has three outcomes. A last-viewed menu with a recorded last view reopens the stored URL,
     * falling back to the menu's custom URL. A register-type custom URL selects the item in-app
     * when the user is authenticated or sync is off, and otherwise follows the URL. Any other
     * custom URL is followed, and for last-viewed menus the identifier is then written as true
     * into the LastViewed preferences.
     */
    public void finalEndCaseHandling(Menu currDeeplinkMenu) {
        if (currDeeplinkMenu.isLastViewed() && AppUtils.isLastView((MainActivity) getActivity(), currDeeplinkMenu.getIdentifier())) {
            AppConstants.currDeeplinkMenu = currDeeplinkMenu;
            String customUrl = null;
            customUrl = AppUtils.getLastViewedUrl(getActivity(), currDeeplinkMenu.getIdentifier());
            if (customUrl == null) {
                customUrl = currDeeplinkMenu.getCustomUrl();
            }
            AppUtils.handleDeeplink((MainActivity) getActivity(), customUrl);
        } else {
            if (((MainActivity) getActivity()).isRegisterTypeCustomUrl(currDeeplinkMenu)) {
                if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                    // The entry's index in menus, looked up by identifier rather than taken from
                    // position, is passed as the status code.
                    int httpStatusCode = AppUtils.getPositionByIdentifierForMenus(menus, currDeeplinkMenu.getIdentifier());
                    selectItem(currDeeplinkMenu, httpStatusCode);
                } else {
                    AppUtils.handleDeeplink((MainActivity) getActivity(), currDeeplinkMenu.getCustomUrl());
                }
            } else {
                AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                AppUtils.handleDeeplink((MainActivity) getActivity(), currDeeplinkMenu.getCustomUrl());
                if (currDeeplinkMenu.isLastViewed()) {
                    SharedPreferences.Editor editor;
                    SharedPreferences pref = getActivity().getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putBoolean(currDeeplinkMenu.getIdentifier(), true);
                    // commit writes synchronously, so the flag is stored before the method
                    // returns.
                    editor.commit();
                }
            }
        }
    }

    /**
     * Decides whether the page is usable: either alpha 1 and clickable, or alpha 0.5 and not
     * clickable. The checks run in order, and the first two return early: a downloaded PDF at
     * Pdfs/<identifier>.pdf, then any file in the parent's Hpubs folder. Past those, only offline
     * states dim the page. Online, the page is always enabled. id and type should belong to the
     * current entry, since the checks mix them with menus.get(position).
     */
    public void checkForOffline(String id, String type) {
        Menu headerItem = AppFeedManager.getParent(menus.get(position).getIdentifier());
        Menu currItem = menus.get(position);
        if ("pdf".equalsIgnoreCase(currItem.getType()) || "apdf".equalsIgnoreCase(currItem.getType())) {
            File filesDir = FileManager.getFolderOnExternalDirectory("Pdfs");
            String path = filesDir.getAbsolutePath();
            File file = new File(path, "/" + currItem.getIdentifier() + "." + "pdf");
            if (file.exists()) {
                view.setAlpha(1f);
                view.setClickable(true);
                return;
            }
        }

        if (!AppUtils.isEmpty(headerItem)) {
            File file = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + headerItem.getIdentifier());
            File[] files = file.listFiles();
            if (!AppUtils.isEmpty(files) && files.length != 0) {
                view.setAlpha(1f);
                view.setClickable(true);
                return;
            }
        }
        // A null or empty save list counts as not saved when asking AutoCacheUtils whether the
        // item is auto-cached.
        boolean preCache = AutoCacheUtils.isAutoCacheAvailable(currItem, CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(id));
        if (!AppUtils.isInternetAvailableOnDevice() && ("pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type))) {
            String absolutePath = FileManager.getFolderOnExternalDirectory("Pdfs" + "/" + currItem.getIdentifier()).getAbsolutePath();
            File f = new File(absolutePath + "." + "pdf");
            if (f.exists()) {
                view.setAlpha(1f);
                view.setClickable(true);
            } else {
                view.setAlpha(0.5f);
                view.setClickable(false);
            }
        } else if (!AppUtils.isInternetAvailableOnDevice() && !preCache && !type.equalsIgnoreCase("menu")) {
            // Reached only offline, for items that are neither auto-cached nor menus; menu entries
            // and cached items fall through to the enabled branch.
            boolean fileDirectoryExist = false;
            // Only a parent with a hpub URL can supply an offline book, and that book must parse
            // from book.json and list chapters.
            if (headerItem != null && headerItem.getHpubUrl() != null && !headerItem.getHpubUrl().isEmpty()) {
                String absolutePath = FileManager.getFolderOnExternalDirectory("hpubs" + "/" + headerItem.getIdentifier()).getAbsolutePath();
                File f = new File(absolutePath + "/" + "book.json");
                if (f.exists()) {
                    Book book = AppUtils.getBookforSingle(FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + headerItem.getIdentifier()).getAbsolutePath());
                    if (null != book && book.getChapters() != null) {
                        fileDirectoryExist = true;
                    }
                }
            }
            if (fileDirectoryExist) {
                view.setAlpha(1f);
                view.setClickable(true);
            } else {
                view.setAlpha(0.5f);
                view.setClickable(false);
            }
        } else {
            view.setAlpha(1f);
            view.setClickable(true);
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 60) {
            getActivity().finish();
        }
    }

    /**
     * Offline, and without a parsed book.json that has chapters, it only shows the no-internet
     * alert. Otherwise, if the menu has children and the purchase helper does not lock it, the
     * grandparent fragment is first replaced with the child listing. Then WebViewActivity opens on
     * the first child when the book is present, or CoverActivity opens for the menu when it is
     * not, both with request code 5001. Locked menus get the call-to-action message; menus without
     * children do nothing.
     */
    private void handleHpubClick(Menu menu) {
        String absolutePath = FileManager.getFolderOnExternalDirectory("hpubs" + "/" + menu.getIdentifier()).getAbsolutePath();
        File f = new File(absolutePath + "/" + "book.json");
        boolean fileDirectoryExist = false;
        if (f.exists()) {
            Book book = AppUtils.getBookforSingle(FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + menu.getIdentifier()).getAbsolutePath());
            if (null != book && book.getChapters() != null) {
                fileDirectoryExist = true;
            }
        }
        if (!AppUtils.isInternetAvailableOnDevice() && !fileDirectoryExist) {
            UiUtil.showAlertDialog((MainActivity) getParentFragment().getActivity(), getParentFragment().getActivity().getString(R.string.no_internet_msg), false);
            return;
        }
        ArrayList<Menu> menus = AppFeedManager.getMenus(menu.getIdentifier());
        String layoutType = menu.getTitle();
        String layout = menu.getLayout();
        if (menus != null && !menus.isEmpty()) {
            if (!((MainActivity) getParentFragment().getActivity()).mPurchaseHelper.isLocked(menu)) {
                ((BaseFragment) getParentFragment().getParentFragment()).replaceFragment(layoutType, sectionIdentifier, menus, layout, menu.getIdentifier());
                FileManager.getFolderOnExternalDirectory("hpubs" + "/" + menu.getIdentifier()).getAbsolutePath();
                if (fileDirectoryExist) {
                    Intent intent = new Intent(getParentFragment().getActivity(), WebViewActivity.class);
                    intent.putExtra("menu", menus.get(0));
                    intent.putExtra("position", 0);
                    intent.putExtra("menus", menus);
                    intent.putExtra("isComingFromDeepLink", true);
                    intent.putExtra("isSave", isComingFromSave);
                    intent.setAction(Intent.ACTION_VIEW);
                    getParentFragment().getActivity().startActivityForResult(intent, 5001);
                } else {
                    Intent intent = new Intent(getParentFragment().getActivity(), CoverActivity.class);
                    intent.putExtra("menu", menu);
                    intent.putExtra("menu1", menus.get(0));
                    intent.putExtra("position", 0);
                    intent.putExtra("isComingFromDeepLink", true);
                    intent.putExtra("isSave", isComingFromSave);
                    getParentFragment().getActivity().startActivityForResult(intent, 5001);
                }
            } else {
                CtaUtils.handleLockedItemClickMessage(getParentFragment().getActivity(), menu);
            }
        }
    }

    /**
     * Finds the entry by identifier and ignores the position argument; only a non-negative index
     * is opened. Exceptions from the click path are caught and logged instead of being thrown to
     * the caller.
     */
    @Override
    public void onClickMenuItem(int position, String id) {
        try {
            if (menus != null && menus.size() > 0) {
                int index = AppUtils.getPositionByIdentifierForMenus(menus, id);
                if (index > -1) {
                    onRowClickedEvent(menus.get(index), index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    /**
     * Lock state comes from the parent item unless id is the literal "menu", in which case the
     * item itself is checked. Online, a user is sent to login instead of saving when they are not
     * authenticated, not returning by back, have no forever-skip flag, have sync on, and have not
     * already saved the item. Otherwise, unlocked items other than ad, header, pdf and apdf go to
     * the parent CarouselFragment to save, and locked items get an alert. Offline always shows the
     * no-internet alert.
     */
    @Override
    public void onSaveMenuItemClick(int position, String id, boolean isBackPressed) {
        Menu headerItem = AppFeedManager.getParent(id);
        Menu currItem = AppFeedManager.getItem(id);
        boolean isUserLocked = false;
        if (!"menu".equalsIgnoreCase(id)) {
            isUserLocked = ((MainActivity) getParentFragment().getActivity()).isLocked(headerItem);
        } else {
            isUserLocked = ((MainActivity) getParentFragment().getActivity()).isLocked(currItem);
        }
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (!PersistentManager.isUserAuthenticationDone() && !isBackPressed && !PersistentManager.getForeverSkip() && ((CachingManager.getSaveList() == null || !CachingManager.getSaveList().contains(currItem.getIdentifier())) && AppUtils.isUserSyncOn())) {
                AppUtils.launchLoginActivity(getActivity(), false, false);
            } else {
                if (!isUserLocked) {
                    if (!"ad".equalsIgnoreCase(currItem.getType()) && !"header".equalsIgnoreCase(currItem.getType()) && !"pdf".equalsIgnoreCase(currItem.getType()) && !"apdf".equalsIgnoreCase(currItem.getType())) {
                        ((CarouselFragment) getParentFragment()).handleSaveAction(currItem);
                    }
                } else {
                    UiUtil.showAlertDialog(getParentFragment().getActivity(), getActivity().getString(R.string.feed_locked_save_msg), false);
                }
            }
        } else {
            UiUtil.showAlertDialog(getParentFragment().getActivity(), getParentFragment().getActivity().getString(R.string.no_internet_msg), false);
        }
    }

    @Override
    public void onDeepLinkForHPub(String customUrl) {
        // Empty or null URLs are ignored; the context must be a MainActivity.
        if (!TextUtils.isEmpty(customUrl)) {
            AppUtils.handleDeeplink((MainActivity) getContext(), customUrl);
        }
    }

    @Override
    public void onDeepLinkEventType(String customUrl) {
        if (!TextUtils.isEmpty(customUrl)) {
            AppUtils.handleDeeplink((MainActivity) getContext(), customUrl);
        }
    }

    @Override
    public void onDeepLinkTypeForOther(String customUrl, int position) {
        // Goes straight to finalEndCaseHandling, so the metering and lock checks in
        // onRowClickedEvent are not run; negative positions and an empty list are ignored.
        if (position > -1) {
            if (menus != null && menus.size() > 0) {
                finalEndCaseHandling(menus.get(position));
            }
        }
    }

    /**
     * Opens entries flagged as default, using isDefault on phones and isTabletDefault otherwise.
     * An entry opens only while the main pager's current page is this carousel's section. After it
     * opens, its identifier is marked through AppFeedManager, and marked identifiers are skipped
     * afterwards. Every matching entry in the list is opened, not just the first.
     */
    public void openDefaultSectionHandling() {
        if (menus == null || menus.size() == 0) {
            return;
        }
        // Returns early when detached, because the loop casts getActivity to MainActivity.
        if (getActivity() == null) return;
        for (int i = 0; i < menus.size(); i++) {
            Menu menu = menus.get(i);
            boolean isTabDefault = (AppUtils.isSmartPhone(getContext())) ? menu.isDefault() : menu.isTabletDefault();
            if (((isTabDefault))) {
                if (((MainActivity) getActivity()).viewPager.getCurrentItem() == sectionIdentifier && !AppFeedManager.isDefaultStateGetForSpecificTheme(menu.getIdentifier())) {
                    onRowClickedEvent(menu, i);
                    AppFeedManager.setIsDefaultStateGetForSpecificTheme(menu.getIdentifier());
                }
            }
        }
    }

    /**
     * Falls back to the internal web activity for the link; nothing happens when the fragment is
     * detached or the link is empty.
     */
    @Override
    public void articleDoesNotExistOpenContentUrl(String link, String identifier) {
        if (getActivity() != null && !TextUtils.isEmpty(link)) {
            MainActivity.callInternalWebActivity(link, (MainActivity) getActivity(), identifier);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the page becomes visible. Before onCreateView, menus is still null, so
        // the check also covers visibility calls that arrive before the view is built.
        if (isVisibleToUser) {
            if (menus != null && !menus.isEmpty()) {
                openDefaultSectionHandling();
            }
        }
    }
}
