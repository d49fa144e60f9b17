/*
 * Turns a list of ItemNAd entries into full-width tile rows in a RecyclerView: section headers,
 * article tiles, hidden ad rows and DFP ad rows. getItemViewType picks one of four type codes for
 * each entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it with
 * titles, images, save, share and download icons, and an offline-availability state. Taps on a
 * tile go to the hosting RecyclerFragment, or, for a SaveFragment, through onRowClickedEvent,
 * finalEndCaseHandling and selectItem into MainActivity. The menus list is shared with the caller
 * and can be swapped for the list SaveUtils returns. The context must be an Activity, and most
 * click paths further cast it to MainActivity.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.SaveUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for the full-tile theme; noOfColumn controls image width, so the same adapter can back
 * one or more columns.
 */
public class FullTileFragmentAdapter extends RecyclerView.Adapter<FullTileFragmentAdapter.MainViewHolder> {

    /**
     * Computed once in the constructor from the feed item for mazIdIdentifier; together with
     * isComingFromSave it sends share and save taps to AppUtils and SaveUtils instead of the
     * RecyclerFragment.
     */
    private final boolean mazIdFeedTypeSave;
    private ArrayList<ItemNAd> menus;
    private Context context;
    private int sectionIdentifier;
    private Fragment fragment;
    private Activity activity;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder also treats any code other
     * than ARTICLE, AD or DFP_AD as CUSTOM_FEED, the header layout.
     */
    private final int CUSTOM_FEED = 1;
    private final int ARTICLE = 2;
    private final int AD = 3;
    private final int DFP_AD = 4;
    /**
     * Passed to AppUtils.getFullTileColumnWidth when binding, so it decides the pixel width and
     * therefore the height of every tile image.
     */
    private int noOfColumn = 1;
    /**
     * Both fonts and the header color and caps flag are loaded only in the constructor; if they
     * are not loaded they stay null or false, and binding then keeps the layout defaults.
     */
    private Typeface headerTypeFace, typeface;
    private String headerColorName;
    private boolean isHeaderCaps;
    private boolean isComingFromSave;
    private String mazIdIdentifier;

    /**
     * The context is cast to Activity, so passing a non-Activity context throws ClassCastException
     * here.
     */
    public FullTileFragmentAdapter(Context context, ArrayList<ItemNAd> menusList, Fragment fragment, int sectionIdentifier, int noOfColumn, boolean isComingFromSave, String mazIdIdentifier) {
        super();
        this.context = context;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.menus = menusList;
        this.noOfColumn = noOfColumn;
        this.activity = (Activity) context;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        final Menu menu = AppFeedManager.getItem(mazIdIdentifier);
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(menu);
        // Fonts are resolved only when the list already has entries at construction time; a list
        // filled later through setUpdatedMazIdItems keeps the layout defaults. Any exception while
        // reading them is printed and swallowed, leaving the fields unset.
        if (menusList!= null && !menusList.isEmpty() && !AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the entries in place, so the caller's list object sees the change too; nothing
     * happens if either list is null. No change notification is sent here, so the view updates
     * only after the caller notifies the adapter.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> items) {
        if (menus != null && items != null) {
            menus.clear();
            menus.addAll(items);
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        MainViewHolder mainViewHolder = null;
        if (viewType == ARTICLE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_tile_layout_items, parent, false);
            mainViewHolder = new FullTileFragmentAdapter.ArticleViewHolder(v);
        } else if (viewType == AD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            mainViewHolder = new FullTileFragmentAdapter.AdViewHolder(v);
        } else if (viewType == DFP_AD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
            mainViewHolder = new FullTileFragmentAdapter.DfpAdViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            mainViewHolder = new FullTileFragmentAdapter.CustomViewHolder(v);
        }
        return mainViewHolder;
    }

    /**
     * Common base type so that one generic parameter covers the four holder kinds.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holds one article tile; a single listener serves the whole row and its icons, and onClick
     * dispatches on the view id.
     */
    public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {

        private MazImageView tileImage;
        private TextView tileTitle;
        private LinearLayout fullTileContiner;
        private ImageView imageShare, imageSave;
        public View rememberSpot;
        ImageView imageViewDownload;
        LinearLayout offlineAvail;
        TextView downloading;
        ProgressBar progressBar;
        ImageView imageViewPlayVideo;
        RelativeLayout imageContainer, mainContainer;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            mainContainer = (RelativeLayout) itemView.findViewById(R.id.fullTile_main_container);
            tileImage = (MazImageView) itemView.findViewById(R.id.iv_full_tile);
            tileTitle = (TextView) itemView.findViewById(R.id.tv_fullTile_title);
            fullTileContiner = (LinearLayout) itemView.findViewById(R.id.fullTile_parent);
            imageShare = (ImageView) itemView.findViewById(R.id.imageViewItemShare);
            imageSave = (ImageView) itemView.findViewById(R.id.imageViewItemSave);
            rememberSpot = itemView.findViewById(R.id.rememberSpot);
            imageViewDownload = (ImageView) itemView.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = (LinearLayout) itemView.findViewById(R.id.offlineAvail);
            downloading = (TextView) itemView.findViewById(R.id.downloading);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            imageViewPlayVideo = (ImageView) itemView.findViewById(R.id.imageViewPlayVideo);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.image_continer);

            itemView.setOnClickListener(this);
            imageSave.setOnClickListener(this);
            imageShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);

            // Reads the secondary color from the cached app feed, so the feed must be loaded
            // before any article holder is created.
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
            fullTileContiner.setOnClickListener(this);

            // The save icon is hidden once here and again on every bind.
            UiUtil.hideSaveIcon(imageSave);
        }

        @Override
        public void onClick(View v) {
            // The position can be stale or NO_POSITION when a tap arrives during a change to the
            // list, so such taps are dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || position >= menus.size())
                return;
            // Only ARTICLE rows use this holder, and getItemViewType gives that type only to
            // non-DFP entries, so the cast to Menu holds.
            Menu currMenu = (Menu) menus.get(position);
            switch (v.getId()) {
                // Row tap: a RecyclerFragment handles it itself, a SaveFragment goes through this
                // adapter's own onRowClickedEvent, and any other fragment type ignores it.
                case R.id.fullTile_parent:
                    if (fragment instanceof RecyclerFragment) {
                        ((RecyclerFragment) fragment).onRowClickedEvent(currMenu, position, null, false, null);
                    } else if (fragment instanceof SaveFragment) {
                        onRowClickedEvent(currMenu, position);
                    }
                    break;
                case R.id.imageViewItemShare:
                    // Saved lists and MazId save feeds share straight through AppUtils; every
                    // other case casts the fragment to RecyclerFragment.
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        AppUtils.shareArticle(currMenu, context, false);
                    } else {
                        ((RecyclerFragment) fragment).handleShare(currMenu);
                    }
                    break;
                case R.id.imageViewItemSave:
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        // SaveUtils returns the list the adapter should keep, and it is assigned
                        // to menus, so after this tap menus may no longer be the list the caller
                        // passed in.
                        menus = SaveUtils.onSavedIconClickEvent(position, context, fragment, menus, FullTileFragmentAdapter.this);
                    } else {
                        if (fragment instanceof RecyclerFragment) {
                            ((RecyclerFragment) fragment).onSavedIconClickEvent(currMenu, position, false);
                        }
                    }
                    break;
                case R.id.imageViewCardItemDownload:
                    // When the download starts, the download icon is swapped for the downloading
                    // label at once; later binds redraw these through handleDownloading.
                    boolean isSuccess = AppUtils.handleDownLoadAction(currMenu, context, false);
                    if (isSuccess) {
                        imageViewDownload.setVisibility(View.GONE);
                        downloading.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.offlineAvail:
                    File path;
                    // PDF and APDF items are stored as a single file and others as a folder; for
                    // identifier "abc" the paths are "Pdfs/abc.pdf" and "Hpubs/abc".
                    if ("pdf".equalsIgnoreCase(currMenu.getType()) || "apdf".equalsIgnoreCase(currMenu.getType())) {
                        path = FileManager.getFolderOnExternalDirectory("Pdfs/" + currMenu.getIdentifier() + ".pdf");
                    } else {
                        path = FileManager.getFolderOnExternalDirectory("Hpubs/" + currMenu.getIdentifier());
                    }
                    AppUtils.showDialog(path, offlineAvail, imageViewDownload, currMenu.getTitle(), context);

                    break;
            }
        }
    }

    /**
     * This method is called when a row is clicked from the saved fragment.
     */
    public void onRowClickedEvent(Menu currDeeplinkMenu, int position) {
        if ("deeplink".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) activity).deepLinkHandlingForHPub(currDeeplinkMenu, position, context);
        } else if (currDeeplinkMenu.getCustomUrl() == null) {
            selectItem(currDeeplinkMenu, position);
        } else if (MeteringManager.isMeteringExist()) {
            boolean isPremiumDeepLink = ((MainActivity) activity).isLocked(currDeeplinkMenu);
            if (isPremiumDeepLink && ((MainActivity) activity).isMeteringConditionVerify(null,
                    currDeeplinkMenu.getIdentifier(),
                    position, "", "deep_link_other_event_type", "", false)) {
                finalEndCaseHandling(currDeeplinkMenu);
            } else if (!isPremiumDeepLink) {
                finalEndCaseHandling(currDeeplinkMenu);
            }
        } else {
            finalEndCaseHandling(currDeeplinkMenu);
        }
    }

    /**
     * Show last web view for current menu or register URL or simple deep link web view.
     *
     * @param currDeeplinkMenu the deep link menu that was clicked
     */
    public void finalEndCaseHandling(Menu currDeeplinkMenu){
        // The stored last viewed URL is used when present; when it is null the item's custom URL
        // is opened instead.
        if (currDeeplinkMenu.isLastViewed() && AppUtils.isLastView((MainActivity) activity, currDeeplinkMenu.getIdentifier())) {
            // Stored in a static field before the deep link is handled, so code elsewhere can read
            // which menu started it.
            AppConstants.currDeeplinkMenu = currDeeplinkMenu;
            String lastViewedUrl = AppUtils.getLastViewedUrl(activity, currDeeplinkMenu.getIdentifier());
            if (lastViewedUrl == null) {
                lastViewedUrl = currDeeplinkMenu.getCustomUrl();
            }
            AppUtils.handleDeeplink((MainActivity) activity, lastViewedUrl);
        } else if (((MainActivity) activity).isRegisterTypeCustomUrl(currDeeplinkMenu)) {
            // Register Deep link handling.
            if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                // user is not authenticated and sync is on - so we are launching WV for our registration.
                AppUtils.handleDeeplink((MainActivity) activity, currDeeplinkMenu.getCustomUrl());
            } else{
                // An authenticated user, or one with sync off, opens the item normally; its
                // position is looked up by identifier in menus rather than taken from the tap.
                selectItem(currDeeplinkMenu, AppUtils.getPositionByIdentifierForItemNAd(menus, currDeeplinkMenu.getIdentifier()));
            }
        } else {
            // Custom url deep link handling.
            AppConstants.currDeeplinkMenu = currDeeplinkMenu;
            AppUtils.handleDeeplink((MainActivity) activity, currDeeplinkMenu.getCustomUrl());
            // For items flagged as last viewed, the identifier is written as true to the private
            // "LastViewed" preferences; commit writes synchronously before returning.
            if (currDeeplinkMenu.isLastViewed()) {
                SharedPreferences lastViewedPrefs = activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                SharedPreferences.Editor lastViewEditor = lastViewedPrefs.edit();
                lastViewEditor.putBoolean(currDeeplinkMenu.getIdentifier(), true);
                lastViewEditor.commit();
            }
        }
    }

    /**
     * Maps the item type to the numeric code handed to MainActivity.handleClickEvent: gallery,
     * article, video, hpub and extra use 10, pdf and apdf 20, vid, live and fake 30, image 40,
     * audio 70. Any other type is ignored. Only article, pdf, apdf and live are compared without
     * case.
     */
    private void selectItem(Menu rowItem, int position) {
        if ("gallery".equals(rowItem.getType()) || "article".equalsIgnoreCase(rowItem.getType()) ||
                "video".equals(rowItem.getType()) || "hpub".equals(rowItem.getType()) || "extra".equals(rowItem.getType())) {
            ((MainActivity) activity).handleClickEvent(rowItem.getIdentifier(), (MainActivity) context, null,
                    position, 10, "isSave", isComingFromSave, false, false, menus,
                    "row_click", false, "", false);
        } else if ("pdf".equalsIgnoreCase(rowItem.getType()) || "apdf".equalsIgnoreCase(rowItem.getType())) {
            ((MainActivity) activity).handleClickEvent(rowItem.getIdentifier(), (MainActivity) context, null,
                    position, 20, "isSave", isComingFromSave, false, false, menus,
                    "row_click", false, "", false);
        } else if ("image".equals(rowItem.getType())) {
            ((MainActivity) activity).handleClickEvent(rowItem.getIdentifier(), (MainActivity) context, null,
                    position, 40, "isSave", isComingFromSave, false, false, menus,
                    "row_click", false, "", false);
        } else if ("vid".equals(rowItem.getType()) || "live".equalsIgnoreCase(rowItem.getType()) || "fake".equals(rowItem.getType())) {
            ((MainActivity) activity).handleClickEvent(rowItem.getIdentifier(), (MainActivity) context, null,
                    position, 30, "isSave", isComingFromSave, false, false, menus,
                    "row_click", false, "", false);
        } else if ("audio".equals(rowItem.getType())) {
            ((MainActivity) activity).handleClickEvent(rowItem.getIdentifier(), (MainActivity) context, null,
                    position, 70, "isSave", isComingFromSave, false, false, menus,
                    "row_click", false, "", false);
        }
    }

    @Override
    public int getItemViewType(int position) {

        ItemNAd item = menus.get(position);
        int type = ARTICLE;
        if (item.isDfpAd()) {
            type = DFP_AD;
        } else {
            Menu menu = (Menu) item;
            if ("header".equalsIgnoreCase(menu.getType())) {
                type = CUSTOM_FEED;
            } else if ("ad".equalsIgnoreCase(menu.getType()) || "extra".equalsIgnoreCase(menu.getType())) {
                type = AD;
            }
        }
        return type;
    }


    @Override
    public void onBindViewHolder(FullTileFragmentAdapter.MainViewHolder holder, final int position) {
        Menu rowData = null;
        if (!menus.get(position).isDfpAd()) {
            rowData = (Menu) menus.get(position);
        }
        if (holder instanceof FullTileFragmentAdapter.ArticleViewHolder) {
            FullTileFragmentAdapter.ArticleViewHolder articleViewHolder = (FullTileFragmentAdapter.ArticleViewHolder) holder;
            checkForOffline(articleViewHolder, rowData.getIdentifier(), rowData.getType());
            // The save icon is shown, with its state from the save list, for all types except
            // live, menu, pdf, apdf and deeplink.
            if (!"live".equalsIgnoreCase(rowData.getType()) && !"menu".equalsIgnoreCase(rowData.getType()) &&
                    !"pdf".equalsIgnoreCase(rowData.getType()) && !"apdf".equalsIgnoreCase(rowData.getType()) &&
                    !"deeplink".equalsIgnoreCase(rowData.getType())) {
                articleViewHolder.imageSave.setVisibility(View.VISIBLE);
                handleSaveStatus(rowData, articleViewHolder);
            } else {
                articleViewHolder.imageSave.setVisibility(View.GONE);
            }
            handleDownloading(articleViewHolder, rowData);
            if (typeface != null) {
                articleViewHolder.tileTitle.setTypeface(typeface);
            }
            articleViewHolder.tileTitle.setText(rowData.getTitle());

            // New layout params are set on each bind because holders are recycled; only the last
            // row loses the 10dp bottom gap.
            if (position == (menus.size() - 1)) {
                RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                newParams.setMargins(0, 0, 0, 0);
                articleViewHolder.mainContainer.setLayoutParams(newParams);
            } else {
                RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                newParams.setMargins(0, 0, 0, (int) AppUtils.dipToPixels(context, 10.0f));
                articleViewHolder.mainContainer.setLayoutParams(newParams);
            }
            //Handling Play Icons --
            if (rowData.getType().equalsIgnoreCase("vid") || "audio".equalsIgnoreCase(rowData.getType())) {
                articleViewHolder.imageViewPlayVideo.setVisibility(View.VISIBLE);
            } else {
                articleViewHolder.imageViewPlayVideo.setVisibility(View.GONE);
            }

            //Handling Images --
            if (rowData.getImage() != null) {
                articleViewHolder.imageContainer.setVisibility(View.VISIBLE);
                // The width comes from the column count and the height keeps the source aspect
                // ratio; the width also picks the best sized image URL, with the plain image URL
                // as fallback.
                int imageWidth = AppUtils.getFullTileColumnWidth(noOfColumn, (Activity) context);
                int imageHeight = getViewHeight(imageWidth, rowData.getWidth(), rowData.getHeight());
                articleViewHolder.tileImage.getLayoutParams().height = imageHeight;
                articleViewHolder.tileImage.getLayoutParams().width = imageWidth;
                String bestSizeImageUrl = ImageCoverHandler.getBestImageUrl(rowData.getSizes(), imageWidth, rowData.getImage());
                ImageCoverHandler.loadImage(rowData.getImage(), bestSizeImageUrl, articleViewHolder.tileImage);
            } else {
                articleViewHolder.imageContainer.setVisibility(View.GONE);
            }
            // Runs after handleSaveStatus, so the icon state it sets is the one that stays.
            SaveUtils.setSaveStatus(rowData, articleViewHolder.imageSave, context, isComingFromSave || mazIdFeedTypeSave);
            int showShareIcon = View.VISIBLE;
            // INVISIBLE keeps the icon's space in the row, so menu and pdf tiles keep the same
            // layout as the others.
            if ("menu".equalsIgnoreCase(rowData.getType()) || "pdf".equalsIgnoreCase(rowData.getType())) {
                showShareIcon = View.INVISIBLE;
            }
            articleViewHolder.imageShare.setVisibility(showShareIcon);
            UiUtil.hideSaveIcon(articleViewHolder.imageSave);

        } else if (holder instanceof FullTileFragmentAdapter.CustomViewHolder) {
            FullTileFragmentAdapter.CustomViewHolder customViewHolder = (FullTileFragmentAdapter.CustomViewHolder) holder;
            if (!AppUtils.isEmpty(headerTypeFace)) {
                customViewHolder.textViewHeader.setTypeface(headerTypeFace);
            }
            if (!AppUtils.isEmpty(headerColorName)) {
                customViewHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            // With header caps on, "Top stories" is shown as "TOP STORIES".
            if (isHeaderCaps) {
                customViewHolder.textViewHeader.setText(rowData.getTitle().toUpperCase());
            } else {
                customViewHolder.textViewHeader.setText(rowData.getTitle());
            }
        } else if (holder instanceof FullTileFragmentAdapter.DfpAdViewHolder) {
            FullTileFragmentAdapter.DfpAdViewHolder dfpAdViewHolder = (FullTileFragmentAdapter.DfpAdViewHolder) holder;
            // The tag holds an Integer status that starts at 0 from the holder constructor; it is
            // passed into displayDfpAd and the returned status is stored, so the next bind of this
            // holder sees the earlier result.
            int status = AppUtils.displayDfpAd(dfpAdViewHolder.publisherAdView, (Integer) dfpAdViewHolder.publisherAdView.getTag(), null, null, position);
            dfpAdViewHolder.publisherAdView.setTag(status);
        } else {
            ((FullTileFragmentAdapter.AdViewHolder) holder).itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Scales the height to match the source aspect ratio using integer math, multiplying before
     * dividing. Example: width 1080 with a 1600 by 900 source gives 900 * 1080 / 1600 = 607. A
     * zero source width or height gives a square tile.
     */
    private int getViewHeight(int width, int originalWidth, int originalHeight) {
        int height = width;
        if (originalWidth != 0 && originalHeight != 0) {
            int ratio = originalHeight * width;
            height = ratio / originalWidth;
        }
        return height;
    }

    /**
     * Sets the tile to enabled (full alpha, clickable) or disabled (half alpha, not clickable)
     * from local files and connectivity; checks run in order and each early return skips the rest.
     */
    public void checkForOffline(FullTileFragmentAdapter.ArticleViewHolder articleViewHolder, String identifier, String type) {
        Menu parentItem = AppFeedManager.getParent(identifier);
        Menu currMenu = AppFeedManager.getItem(identifier);
        // A downloaded PDF only enables the row container; the save and share icons keep whatever
        // clickable state they had.
        if (currMenu != null && ("pdf".equalsIgnoreCase(currMenu.getType()) || "apdf".equalsIgnoreCase(currMenu.getType()))) {
            File folder = FileManager.getFolderOnExternalDirectory("Pdfs");
            String currPdfPath = folder.getAbsolutePath() + "/" + currMenu.getIdentifier() + ".pdf";
            File file = new File(currPdfPath);
            if (file.exists()) {
                articleViewHolder.fullTileContiner.setAlpha(1.0f);
                articleViewHolder.fullTileContiner.setClickable(true);
                return;
            }
        }
        // If the item's parent has a non-empty Hpubs folder, the tile counts as available offline.
        if (parentItem != null) {
            File folder = FileManager.getFolderOnExternalDirectory("Hpubs/" + parentItem.getIdentifier());
            if (folder.listFiles().length != 0) {
                articleViewHolder.fullTileContiner.setAlpha(1.0f);
                articleViewHolder.fullTileContiner.setClickable(true);
                articleViewHolder.imageSave.setClickable(true);
                articleViewHolder.imageShare.setClickable(true);
                return;
            }
        }
        // Auto-cache availability is asked with a flag that is true only when the identifier is in
        // the save list.
        boolean isAutoCacheAvailableForSave = AutoCacheUtils.isAutoCacheAvailable(currMenu, CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()
                && CachingManager.getSaveList().contains(identifier));
        // For hpub items, a local copy enables the tile and no network disables it; when the copy
        // is not local but the device is online, this method changes nothing.
        if ("hpub".equalsIgnoreCase(type)) {
            boolean isHpubAvailableLocally = AppUtils.isHpubAvailLocally(identifier);
            if (isHpubAvailableLocally) {
                articleViewHolder.fullTileContiner.setAlpha(1.0f);
                articleViewHolder.fullTileContiner.setClickable(true);
                articleViewHolder.imageSave.setClickable(true);
                articleViewHolder.imageShare.setClickable(true);
            } else if (!AppUtils.isInternetAvailableOnDevice()) {
                articleViewHolder.fullTileContiner.setAlpha(0.5f);
                articleViewHolder.fullTileContiner.setClickable(false);
                articleViewHolder.imageSave.setClickable(false);
                articleViewHolder.imageShare.setClickable(false);
            }
        } else {
            // Menu tiles are always enabled; other types are disabled only when offline and no
            // auto-cached copy is available.
            if (!AppUtils.isInternetAvailableOnDevice() && !isAutoCacheAvailableForSave && !"menu".equalsIgnoreCase(type)) {
                articleViewHolder.fullTileContiner.setAlpha(0.5f);
                articleViewHolder.fullTileContiner.setClickable(false);
                articleViewHolder.imageSave.setClickable(false);
                articleViewHolder.imageShare.setClickable(false);
            } else {
                articleViewHolder.fullTileContiner.setAlpha(1.0f);
                articleViewHolder.fullTileContiner.setClickable(true);
                articleViewHolder.imageSave.setClickable(true);
                articleViewHolder.imageShare.setClickable(true);
            }
        }
    }

    /**
     * The filled icon marks an identifier present in the save list; an empty or null save list
     * always gives the hollow icon.
     */
    private void handleSaveStatus(Menu rowData, FullTileFragmentAdapter.ArticleViewHolder articleViewHolder) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (CachingManager.getSaveList().contains(rowData.getIdentifier())) {
                CachingManager.setSaveOrUnSavedIcon(articleViewHolder.imageSave, true, R.drawable.save_inner_holo_white, context);
            } else {
                CachingManager.setSaveOrUnSavedIcon(articleViewHolder.imageSave, false, R.drawable.saved_hollow_icon_white, context);
            }
        } else {
            CachingManager.setSaveOrUnSavedIcon(articleViewHolder.imageSave, false, R.drawable.saved_hollow_icon_white, context);
        }
    }

    /**
     * All download-related views of the tile are updated in one call, based on the item and the
     * activity.
     */
    private void handleDownloading(ArticleViewHolder articleViewHolder, Menu rowData) {
        AppUtils.handleDownloadIcon(rowData, articleViewHolder.progressBar, articleViewHolder.imageShare, articleViewHolder.imageSave, articleViewHolder.imageViewDownload
                , articleViewHolder.offlineAvail, articleViewHolder.downloading
                , activity, false);
    }

    @Override
    public int getItemCount() {
        // Reports zero for a null or empty list, so RecyclerView never asks to bind a position in
        // an absent list.
        return (!AppUtils.isEmpty(menus) && menus.size() > 0) ? menus.size() : 0;
    }

    /**
     * Holder for section header rows; styled with the header font, color and caps flag loaded in
     * the constructor.
     */
    public class CustomViewHolder extends MainViewHolder {

        public TextView textViewHeader;

        public CustomViewHolder(View itemView) {
            super(itemView);
            textViewHeader = (TextView) itemView.findViewById(R.id.textViewHeader);
        }
    }


    /**
     * Holder with no views of its own; its row is hidden when bound.
     */
    public class AdViewHolder extends MainViewHolder {


        public AdViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Holder for DFP ad rows; the ad view's tag carries the display status between binds.
     */
    public class DfpAdViewHolder extends MainViewHolder {

        PublisherAdView publisherAdView;

        public DfpAdViewHolder(View itemView) {
            super(itemView);
            if (publisherAdView == null) {
                publisherAdView = (PublisherAdView) itemView.findViewById(R.id.publisherAdView);
            }
            // Status 0 is the starting value that displayDfpAd receives on this holder's first
            // bind.
            publisherAdView.setTag(0);
        }
    }
}
