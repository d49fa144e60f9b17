/*
 * Binds a list of menu entries to cover tiles in a RecyclerView. Each tile shows an image sized
 * from the entry's aspect ratio and one set of controls: download, downloading, offline-available,
 * or save/share. Header, ad and extra entries get a hidden placeholder row instead of a tile.
 * Download state comes from two places: files already on external storage, and the shared
 * AppFeedManager.progressMap of identifier-to-percent entries that download tasks fill and binding
 * consumes at 100. Clicks go to the fragment when it is a RecyclerFragment, or to this adapter's
 * own routing, which passes them to MainActivity.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.SaveUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;

import java.io.File;
import java.util.ArrayList;

/**
 * The holder type is the common base, so one adapter can return either the hidden placeholder
 * holder or the cover holder.
 */
public class CoverListFragmentAdapter extends RecyclerView.Adapter<CoverListFragmentAdapter.MainViewHolder> {
    /**
     * Backing list. setUpdatedMazIdItems changes it in place, and a save click in saved mode can
     * swap it for the list SaveUtils returns.
     */
    private ArrayList<Menu> coverList;
    private Context context;
    private Activity activity;
    private Fragment fragment;
    /**
     * width is the cover width in pixels. When it is 0, the first bind computes a value from the
     * screen and stores it here, so later binds and holders reuse it. A contentType of 1 lets
     * plain items show the save/share row.
     */
    private int sectionIdentifier, contentType, width;
    private boolean isComingFromSave;
    /**
     * True when the feed found by mazIdIdentifier is a save-type feed. It makes save and share
     * behave as in the saved-items screen, just like isComingFromSave.
     */
    private boolean mazIdFeedTypeSave;
    private String mazIdIdentifier;

    /**
     * Stays null if the asset fails to load; setData checks for null before applying it.
     */
    private Typeface typeface;
    private String fontName = "BWHaasHead-55Roman.otf";

    /**
     * The context must be an Activity, because it is cast here; later code also casts it to
     * MainActivity.
     */
    public CoverListFragmentAdapter(Context context, ArrayList<Menu> coverList,
                                    int sectionIdentifier, Fragment fragment, int contentType,
                                    int width, boolean isComingFromSave, String mazIdIdentifier) {
        this.context = context;
        this.activity = (Activity) context;
        this.coverList = coverList;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.contentType = contentType;
        this.width = width;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;


        // Computed once here, so a change to the feed type after construction is not seen by this
        // adapter.
        if (MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier))) {
            mazIdFeedTypeSave = true;
        } else {
            mazIdFeedTypeSave = false;
        }

        // The font is loaded only when the context is not empty. Any failure is printed and leaves
        // typeface null, so titles keep the default font.
        if (!AppUtils.isEmpty(context)) {
            try {
                 typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder holder;

        // View type 0 comes from getItemViewType for header, ad and extra entries. Every other
        // entry uses the cover layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            holder = new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cover_list_item_layout, parent, false);
            holder = new CoverListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Placeholder rows are bound as GONE, so those entries take up no space in the list.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).itemView.setVisibility(View.GONE);
        } else {
            ((CoverListViewHolder) holder).setData(coverList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give 0, so getItemViewType and onBindViewHolder are never
        // called with a null list.
        return coverList != null && coverList.size() > 0 ? coverList.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        Menu menu = coverList.get(position);
        // Types are compared ignoring case. For example, "AD" and "Header" both map to 0 and get
        // the hidden row.
        return "header".equalsIgnoreCase(menu.getType()) || "ad".equalsIgnoreCase(menu.getType()) || "extra".equalsIgnoreCase(menu.getType()) ? 0 : 1;

    }

    /**
     * Replaces the contents but keeps the same list object, so anything holding the old reference
     * sees the new items. A null argument leaves the list as it was. Nothing here tells the
     * RecyclerView, so the caller must notify the adapter before the rows redraw.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menu) {
        if (coverList != null && menu != null) {
            coverList.clear();
            coverList.addAll(menu);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move with the items whenever the list changes.
        return position;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holds the ad layout only; onBindViewHolder hides it and binds no data.
     */
    public class AdViewHolder extends MainViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Cover tile holder. It handles clicks on the image, download, offline, save and share views
     * through one onClick, which works out the item from the adapter position.
     */
    public class CoverListViewHolder extends MainViewHolder implements View.OnClickListener {
        @BindView(R.id.coverItemImage)
        MazImageView coverItemImage;
        @BindView(R.id.coverListItemTitle)
        TextView coverListItemTitle;
        @BindView(R.id.imageViewCoverPlayVideo)
        ImageView imageViewCoverPlayVideo;
        @BindView(R.id.download)
        ImageView download;
        @BindView(R.id.downloading)
        TextView downloading;
        @BindView(R.id.offlineAvail)
        LinearLayout offlineAvail;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.save)
        ImageView save;
        @BindView(R.id.share)
        ImageView share;
        @BindView(R.id.linLay_save_share_options)
        LinearLayout linLay_save_share_options;

        public CoverListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The progress bar is a 2dp-high strip as wide as the cover. If width is still 0 at
            // this point, the strip gets width 0.
            int px = Math.round(AppUtils.dipToPixels(context, 2));
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = px;
            progressBar.setLayoutParams(layoutParams);
            download.setTag(getAdapterPosition());
            progressBar.setTag(getAdapterPosition());
            coverItemImage.setOnClickListener(this);
            download.setOnClickListener(this);
            save.setOnClickListener(this);
            share.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            save.setOnClickListener(this);
            share.setOnClickListener(this);

            // Save and share icons are tinted black in the Bloomberg build, otherwise with the app
            // feed's secondary color. The tint is set once per holder, not on every bind.
            if (AppConstants.isBloomberg()) {
                save.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                share.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } else {
                Feed menuFeed = CachingManager.getAppFeed();
                save.setColorFilter(CachingManager.getSecondaryColor(menuFeed, context), PorterDuff.Mode.MULTIPLY);
                share.setColorFilter(CachingManager.getSecondaryColor(menuFeed, context), PorterDuff.Mode.MULTIPLY);
            }

            // Called after the tint, so this holder setting is applied last; setData may still
            // change the save icon on each bind.
            UiUtil.hideSaveIcon(save);
        }

        public void setData(Menu menu) {

            if (AppConstants.isBloomberg() && typeface != null) {
                coverListItemTitle.setTypeface(typeface);
            }
            coverListItemTitle.setText(menu.getTitle());

            // Two-value ratio used below as [width, height].
            int[] array = AppUtils.getHeightAndWidth(menu.getWidth(), menu.getHeight());

            // The width is worked out once from the shorter screen side. For example, a 1080x1920
            // portrait screen gives 70 * 1080 / 100 = 756 px, and it is stored for later binds.
            if (width == 0) {

                DisplayMetrics metrics = AppUtils.getDisplayMetrics(activity);
                int height = metrics.heightPixels;
                int width_Screen = metrics.widthPixels;
                width = height > width_Screen ? 70 * width_Screen / 100 : 70 * height / 100;
            }

            // The height keeps the ratio with integer division. With a ratio of {4, 3} and width
            // 756, the height is 756 * 3 / 4 = 567 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width * array[1] / array[0]);
            coverItemImage.setLayoutParams(layoutParams);
            String bestUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage());

            // The image is not reloaded for an item whose download is in progress. It is loaded
            // for all other items, and for every item when no downloads are tracked.
            if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {
                if (!AppFeedManager.progressMap.containsKey(menu.getIdentifier()))
                    ImageCoverHandler.loadImage(menu.getImage(), bestUrl, coverItemImage);
            } else {
                ImageCoverHandler.loadImage(menu.getImage(), bestUrl, coverItemImage);
            }

            if ("vid".equalsIgnoreCase(menu.getType()) || "audio".equalsIgnoreCase(menu.getType())) {
                imageViewCoverPlayVideo.setVisibility(View.VISIBLE);
            } else {
                imageViewCoverPlayVideo.setVisibility(View.GONE);
            }


            // Set when the item's content is already on disk. hpub menus need
            // Hpubs/<id>/book.json, zip menus need a non-empty Hpubs/<id> folder, and pdf items
            // need Pdfs/<id>.pdf.
            boolean checkHpub = false;

            if (menu.getType() != null && menu.getType().equals("menu") && menu.getHpubUrl() != null) {
                String path = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + menu.getIdentifier()).getAbsolutePath();
                File bookJson = new File(path + "/" + "book.json");
                if (bookJson.exists()) {
                    checkHpub = true;
                }
            } else if (menu.getType() != null && menu.getType().equals("menu") && menu.getDownloadUrl() != null) {
                File file = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + menu.getIdentifier());
                // listFiles() is null when the folder is missing or unreadable, so that case and
                // an empty folder both count as not downloaded.
                if (file.listFiles() != null && file.listFiles().length != 0) {
                    checkHpub = true;
                }
            } else if (menu.getType() != null && menu.getType().equals("pdf")) {
                String path = FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();
                File bookJson = new File(path, "/" + menu.getIdentifier() + ".pdf");
                if (bookJson.exists()) {
                    checkHpub = true;
                }
            }

            // Content on disk with no running download shows the offline badge. A running download
            // takes the second branch and shows the downloading label. Everything else falls to
            // the download or save/share choice.
            if (checkHpub && !AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {

                download.setVisibility(View.GONE);
                downloading.setVisibility(View.GONE);
                offlineAvail.setVisibility(View.VISIBLE);
                linLay_save_share_options.setVisibility(View.GONE);

            } else if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {

                offlineAvail.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                downloading.setVisibility(View.VISIBLE);
                linLay_save_share_options.setVisibility(View.GONE);

            } else {
                ((MainActivity) activity).isLocked(menu);

                // Only downloadable types with showDownload set get the download button: pdf (any
                // case), hpub, and menus that have an hpub or download URL.
                if (menu.isShowDownload() && menu.getType() != null &&
                        (menu.getType().equalsIgnoreCase("pdf") ||
                                menu.getType().equals("hpub") ||
                                (menu.getType().equals("menu") && menu.getHpubUrl() != null) ||
                                (menu.getType().equals("menu") && menu.getDownloadUrl() != null))) {
                    download.setVisibility(View.VISIBLE);
                    downloading.setVisibility(View.GONE);
                    offlineAvail.setVisibility(View.GONE);
                    linLay_save_share_options.setVisibility(View.GONE);

                } else {
                    // Non-downloadable items show the save/share row only when contentType is 1.
                    // The save icon is set from the cached save list before the row is shown.
                    if(contentType == 1)
                    {
                        download.setVisibility(View.GONE);
                        downloading.setVisibility(View.GONE);
                        offlineAvail.setVisibility(View.GONE);
                        handleSaveStatus(menu,save);
                        linLay_save_share_options.setVisibility(View.VISIBLE);
                    }else {
                        download.setVisibility(View.GONE);
                        downloading.setVisibility(View.GONE);
                        offlineAvail.setVisibility(View.GONE);
                        linLay_save_share_options.setVisibility(View.GONE);
                    }
                }
            }

            // Progress is reset first, because a recycled holder may still show another item's
            // progress.
            progressBar.setProgress(0);

            if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                int progress = AppFeedManager.progressMap.get(menu.getIdentifier());
                progressBar.setProgress(progress);

                // Reaching 100 removes the entry from the shared map, so this bind finishes the
                // download: the next bind takes the on-disk branch.
                if (progressBar.getProgress() == 100) {
                    AppFeedManager.progressMap.remove(menu.getIdentifier());
                    offlineAvail.setVisibility(View.VISIBLE);
                    download.setVisibility(View.GONE);
                    downloading.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                }
            } else {
                progressBar.setProgress(0);
            }

            // Runs after the branches above, so deeplink items never show download, offline or
            // save/share controls, whatever was chosen earlier.
            if ("deeplink".equalsIgnoreCase(menu.getType())) {

                download.setVisibility(View.GONE);
                downloading.setVisibility(View.GONE);
                offlineAvail.setVisibility(View.GONE);
                linLay_save_share_options.setVisibility(View.GONE);

            }

            // Runs after handleSaveStatus, so SaveUtils sets the final state of the save icon on
            // every bind.
            SaveUtils.setSaveStatus(menu, save, context, isComingFromSave || mazIdFeedTypeSave); // flag : last parameter contains saved data status.
            // Menu items never show share. This runs last, so it overrides the row state only for
            // the share icon itself.
            share.setVisibility("menu".equalsIgnoreCase(menu.getType()) ? View.GONE : View.VISIBLE);
        }


        @Override
        public void onClick(View view) {
            // The position is read at click time, because the holder is reused for different rows.
            // It is -1 when the row is no longer bound.
            int position = getAdapterPosition();
            handleClickEvent(view, position);
        }

        public void handleClickEvent(View view, int position) {
            // This rejects -1 and positions beyond a list that shrank, for example after a saved
            // item was removed.
            if (position >= coverList.size() || position < 0) { // check for invalid value
                return;
            }
            Menu menu = coverList.get(position);
            switch (view.getId()) {
                case R.id.download:

                    // Order of checks: network, then lock, then the limit of 5 tracked downloads.
                    // Each failing check shows a message and returns before any view or task is
                    // touched.
                    if (AppUtils.isInternetAvailableOnDevice()) {

                        boolean isLock = ((MainActivity) activity).isLocked(menu);
                        if (isLock) {
                            UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.feed_locked_download_msg),false);
                            return;
                        }
                        if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.size() >= 5) {
                            Toast.makeText(context.getApplicationContext(), context.getString(R.string.txt_download_count), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The tile switches to the downloading state before the task starts, so a
                        // quick second tap lands on the hidden download button.
                        download.setVisibility(View.GONE);
                        downloading.setVisibility(View.VISIBLE);
                        offlineAvail.setVisibility(View.GONE);
                        linLay_save_share_options.setVisibility(View.GONE);

                        String urlToDownload = null;

                        try {

                            Menu menuToDownload = coverList.get(getAdapterPosition());
                            // The URL is picked by type, and the feed signature is appended: the
                            // hpub URL for hpub items and hpub menus, the download URL for zip
                            // menus, and the content URL for pdf. A pdf in another case, or a null
                            // type that throws, leaves the URL null.
                            if (menuToDownload.getType().equals("hpub") ||
                                    (menuToDownload.getType().equals("menu") && menuToDownload.getHpubUrl() != null)) {
                                urlToDownload = menuToDownload.getHpubUrl() + AppFeedManager.getSignature();
                            } else if (menuToDownload.getType().equals("menu") && menuToDownload.getDownloadUrl() != null) {
                                urlToDownload = menuToDownload.getDownloadUrl() + AppFeedManager.getSignature();
                            } else if (menuToDownload.getType().equals("pdf")) {
                                urlToDownload = menuToDownload.getContentUrl() + AppFeedManager.getSignature();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With no URL, no task starts and no analytics event is logged. The task
                        // gets the item identifier, the same key that binding looks up in
                        // progressMap.
                        if (urlToDownload != null) {
                            DownloadZipAynkTask downloadZipAynkTask = new DownloadZipAynkTask(urlToDownload, coverList.get(getAdapterPosition()).getIdentifier());
                            // The thread pool lets several downloads run in parallel rather than
                            // queueing on the serial AsyncTask executor.
                            downloadZipAynkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            GoogleAnalyaticHandler.logEventToGA("Downloads", "Download", menu.getTitle());
                        }
                    } else {
                        UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.no_internet_msg),false);
                    }
                    break;

                case R.id.coverItemImage:

                    // A RecyclerFragment handles row clicks itself; any other fragment falls back
                    // to this adapter's routing.
                    if (fragment instanceof RecyclerFragment) {
                        ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null);
                    } else {
                        onRowClickedEvent(menu, position);
                    }

                    break;
                case R.id.share:
                    // In saved mode, sharing goes through AppUtils; otherwise the fragment is cast
                    // to RecyclerFragment to handle it.
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        AppUtils.shareArticle(menu, context, false);
                    } else {
                        ((RecyclerFragment) fragment).handleShare(menu);
                    }
                    break;
                case R.id.save:
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        // In saved mode SaveUtils returns the list to keep, and it replaces
                        // coverList so later positions index into that list.
                        coverList = SaveUtils.onSavedIconClickEvent(context, position, fragment, coverList, CoverListFragmentAdapter.this);
                    } else {
                        if (fragment instanceof RecyclerFragment) {
                            ((RecyclerFragment) fragment).onSavedIconClickEvent(menu, position, false);
                        }
                    }
                    break;

                case R.id.offlineAvail:
                    File file;
                    // The paths here match the ones checked in setData: a single Pdfs/<id>.pdf
                    // file for pdf and apdf, otherwise the Hpubs/<id> folder.
                    if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                        String path = ("Pdfs/" + menu.getIdentifier() + ".pdf");
                        file = FileManager.getFolderOnExternalDirectory(path);
                    } else {
                        file = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + menu.getIdentifier());
                    }
                    showDialog(file, download, downloading, offlineAvail, linLay_save_share_options, menu.getTitle());
                    break;

            }
        }

    }

    /**
     * Deeplink items go to MainActivity. Items without a custom URL open through selectItem. Items
     * with a custom URL pass the metering check when metering exists, then reach
     * finalEndCaseHandling.
     */
    public void onRowClickedEvent(Menu menu, int position) {
        if ("deeplink".equals(menu.getType())) {
            ((MainActivity) activity).deepLinkHandlingForHPub(menu, position, context);
        } else {
            if (menu.getCustomUrl() == null) {
                selectItem(menu, position);
            } else {
                if (MeteringManager.isMeteringExist()) {
                    boolean isLocked = ((MainActivity) activity).isLocked(menu);
                    if (isLocked) {
                        // A locked item opens only when MainActivity confirms the metering
                        // condition; otherwise nothing more happens here.
                        if (((MainActivity) activity).isMeteringConditionVerify(null, menu.getIdentifier(), position, "", "deep_link_other_event_type", "", false)) {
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
    }

    /**
     * Three outcomes. A last-viewed item that was already visited reopens its stored URL. A
     * register-type custom URL opens as a deeplink or as a normal item, depending on sign-in and
     * sync. Anything else opens its custom URL and, if it is a last-viewed item, is marked as
     * visited.
     */
    public void finalEndCaseHandling(final Menu currDeeplinkMenu) {
        if (currDeeplinkMenu.isLastViewed() && AppUtils.isLastView((MainActivity) activity, currDeeplinkMenu.getIdentifier())) {
            // getting the lastViewed Url :
            AppConstants.currDeeplinkMenu = currDeeplinkMenu;
            String url = AppUtils.getLastViewedUrl(activity, currDeeplinkMenu.getIdentifier());
            // No stored URL falls back to the item's custom URL.
            if(url == null){
                url = currDeeplinkMenu.getCustomUrl();
            }
            AppUtils.handleDeeplink((MainActivity) activity, url);
        } else if (((MainActivity) activity).isRegisterTypeCustomUrl(currDeeplinkMenu)) {
            // The custom URL is followed only when the user is not yet authenticated and sync is
            // on; otherwise the item opens like any other row.
            if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                AppUtils.handleDeeplink((MainActivity) activity, currDeeplinkMenu.getCustomUrl());
            } else {
                // The position is found again by identifier, because the item passed in may come
                // from a path other than a row click.
                int position = AppUtils.getPositionByIdentifierForMenus(coverList, currDeeplinkMenu.getIdentifier());
                selectItem(currDeeplinkMenu, position);
            }

        } else {
            // The menu is set in shared static state before the deeplink is handled, as in the
            // first branch.
            AppConstants.currDeeplinkMenu = currDeeplinkMenu;
            AppUtils.handleDeeplink((MainActivity) activity, currDeeplinkMenu.getCustomUrl());
            // Marking the identifier true in LastViewed is what lets the first branch reopen this
            // item on later clicks. commit() writes the change synchronously.
            if (currDeeplinkMenu.isLastViewed()) {
                final SharedPreferences lastViewedPrefs = activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = lastViewedPrefs.edit();
                editor.putBoolean((currDeeplinkMenu.getIdentifier()), true);
                editor.commit();
            }
        }
    }

    /**
     * Groups item types into one numeric code each and passes the item, list and position to
     * MainActivity. Most checks are case-sensitive, except article, pdf, apdf and live. Types not
     * listed do nothing.
     */
    private void selectItem(Menu menu, int currentPosition) {
        if ("gallery".equals(menu.getType()) || "article".equalsIgnoreCase(menu.getType()) || "video".equals(menu.getType())|| "hpub".equals(menu.getType()) || "extra".equals(menu.getType())){
            ((MainActivity) activity).handleClickEvent(menu.getIdentifier(), (MainActivity)  context, coverList, currentPosition, 10, "isSave", isComingFromSave, false, true, null, "row_click", false,"",false);
        }else if("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())){
            ((MainActivity) activity).handleClickEvent(menu.getIdentifier(), (MainActivity)  context, coverList, currentPosition, 20, "isSave", isComingFromSave, false, true, null, "row_click", false,"",false);
        }else if("image".equals(menu.getType())){
            ((MainActivity) activity).handleClickEvent(menu.getIdentifier(), (MainActivity)  context, coverList, currentPosition, 40, "isSave", isComingFromSave, false, true, null, "row_click", false,"",false);
        }else  if ("vid".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
            ((MainActivity) activity).handleClickEvent(menu.getIdentifier(), (MainActivity)  context, coverList, currentPosition, 30, "isSave", isComingFromSave, false, true, null, "row_click", false,"",false);
        } else if("audio".equals(menu.getType())){
            ((MainActivity) activity).handleClickEvent(menu.getIdentifier(), (MainActivity)  context, coverList, currentPosition, 70, "isSave", isComingFromSave, false, true, null, "row_click", false,"",false);
        }

    }
    /**
     * Asks before removing offline content. Ok deletes the file or folder recursively and puts the
     * tile back to the download button; Cancel changes nothing.
     */
    private void showDialog(final File path, final ImageView download, final TextView downloading, final LinearLayout offlineAvail, final LinearLayout linLay_save_share_options, final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Html.fromHtml(context.getString(R.string.confirm_offline_title)));
        builder.setMessage(context.getString(R.string.confirm_offline_message))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The tile's views are reset right away instead of waiting for a rebind,
                        // because setData would only reach the same state after the files are
                        // gone.
                        AppUtils.deleteRecursive(path);
                        download.setVisibility(View.VISIBLE);
                        downloading.setVisibility(View.GONE);
                        offlineAvail.setVisibility(View.GONE);
                        linLay_save_share_options.setVisibility(View.GONE);
                        GoogleAnalyaticHandler.logEventToGA("Downloads", "Delete Download", title);
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * Shows a filled icon when the cached save list holds the item identifier, and the white
     * outline otherwise. A null or empty list counts as not saved.
     */
    private void handleSaveStatus(Menu menu, ImageView imageView) {

        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(menu.getIdentifier())) {
            CachingManager.setSaveOrUnSavedIcon(imageView, true, R.drawable.img_save_filled_icon, context);
        } else {
            CachingManager.setSaveOrUnSavedIcon(imageView, false, R.drawable.img_save_white, context);
        }

    }

}
