/*
 * Shows Menu items as podcast rows in a RecyclerView and passes row, play and save clicks to
 * PodCastFragment. Each bind checks offline availability, applies colours and fonts, and sets the
 * download and save icons. It also highlights the row whose identifier matches the playing item.
 * The progress bar is filled from one of three sources: the shared download-progress map in
 * AppFeedManager, the live playback progress pushed in through updatePlayerItemProgress, or the
 * saved RememberSpot position. updatePlayerItem rebinds every row, and that rebind records
 * playPosition. updatePlayerItemProgress refreshes only the row at playPosition, so it depends on
 * an earlier bind having set that index.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class PodCastAdapter extends RecyclerView.Adapter<PodCastAdapter.PodCastViewHolder> {

    private Context context;
    private ArrayList<Menu> menus;
    private LayoutInflater inflater;
    private PodCastFragment podCastFragment;
    /**
     * Identifier set through updatePlayerItem; a row whose identifier matches it, ignoring case,
     * gets the pause icon and the highlight background.
     */
    private String menuIdentifier;
    /**
     * progressIdentifier, progress and remainingTime hold the latest playback update. Only the row
     * whose identifier equals progressIdentifier, ignoring case, displays them.
     */
    private String progressIdentifier;
    /**
     * Adapter position of the last bound row that matched the playing item. It starts at 0, so a
     * progress update that arrives before any match refreshes the first row.
     */
    private int playPosition;
    private int progress;
    private int remainingTime;
    /**
     * Header font for titles. It stays null if the context is empty or the lookup throws, and
     * setDynamicFonts then leaves titles unchanged.
     */
    private Typeface headerTypeFace;

    public PodCastAdapter(Context context, ArrayList<Menu> menus, PodCastFragment podCastFragment) {
        this.context = context;
        this.menus = menus;
        this.podCastFragment = podCastFragment;
        inflater = LayoutInflater.from(context);
        // The stable ids are the positions themselves (see getItemId), so an id names a slot in
        // the list, not a particular item.
        setHasStableIds(true);

        //get the header font to set for particular views
        if (!AppUtils.isEmpty(context)) {
            try {
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public PodCastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_podcast_item, parent, false);
        return new PodCastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PodCastViewHolder holder, int position) {
        // menus is read directly and not copied, so whoever changes that list must notify the
        // adapter.
        Menu menu = menus.get(position);
        holder.setData(menu, position);
    }

    @Override
    public int getItemCount() {
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            return menus.size();
        }
        return 0;
    }

    public void updatePlayerItem(final String menuIdentifier) {
        this.menuIdentifier = menuIdentifier;
        // A full rebind is used because both the previously playing row and the newly playing row
        // change their highlight, and neither position is known here.
        notifyDataSetChanged();
    }

    public void updatePlayerItemProgress(final String progressIdentifier, final int progress, final int remainingTime) {
        this.progressIdentifier = progressIdentifier;
        this.progress = progress;
        this.remainingTime = remainingTime;
        // Only the row at playPosition is rebound; setData on that row sees progressIdentifier and
        // shows the pushed progress and remaining time.
        notifyItemChanged(playPosition);
    }

    @Override
    public long getItemId(int position) {
        // Because the position doubles as the id, an item's id shifts whenever items before it are
        // inserted or removed.
        return position;
    }

    public class PodCastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.podCastItem)
        ConstraintLayout podCastItem;
        @BindView(R.id.tvDate)
        TextView tvDate;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvSummary)
        TextView tvSummary;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.ivDetailArrow)
        ImageView ivDetailArrow;
        @BindView(R.id.ivSave)
        ImageView ivSave;
        @BindView(R.id.ivDownload)
        ImageView ivDownload;
        @BindView(R.id.downloading)
        TextView downloading;
        @BindView(R.id.offlineAvail)
        LinearLayout offlineAvail;
        @BindView(R.id.ivPlay)
        ImageView ivPlay;
        @BindView(R.id.rememberSpot)
        ProgressBar rememberSpot;

        public PodCastViewHolder(View view) {
            super(view);
            // Binding has to happen before the listeners below are attached, because the fields
            // are null until it runs.
            ButterKnife.bind(this, view);

            ivPlay.setOnClickListener(this);
            ivSave.setOnClickListener(this);
            ivDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            // The row itself and four child views share one listener; onClick dispatches on the
            // view id, and the row falls through to the default branch.
            view.setOnClickListener(this);
        }

        /**
         * Order matters: the download-icon handling runs before the progress block, so the
         * progress-map branches below can override the offlineAvail, ivDownload and downloading
         * visibility it set.
         */
        public void setData(Menu menu, int position) {
            checkForOffline(menu.getIdentifier(), menu.getType());
            setButtonColor();
            tvDate.setText(AudioUtil.getDateLabel(menu));
            tvTitle.setText(menu.getTitle());

            String summary = menu.getSummary();
            if (summary != null) {
                // FROM_HTML_MODE_LEGACY exists only on API 24 (N) and later; older devices use the
                // single-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvSummary.setText(Html.fromHtml(summary, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvSummary.setText(Html.fromHtml(summary));
                }
            } else {
                tvSummary.setText("");
            }

            setDynamicFonts();

            setDownloadVisibility(menu);

            setSaveVisibility(menu);

            setDetailArrowVisibility(menu.getType(), menu.getIdentifier(), position);

            if (AppConstants.isBloomberg()) {
                rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
                ivSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                ivDownload.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }

            // For rows of type menu, neither the progress bar nor the time text is set here.
            if (!"menu".equalsIgnoreCase(menu.getType())) {
                if (AppFeedManager.progressMap.containsKey(menu.getIdentifier()) && AppFeedManager.progressMap.get(menu.getIdentifier()) == 404) {
                    // 404 marks a failed download: show the download button again
                    AppFeedManager.progressMap.remove(menu.getIdentifier());
                    offlineAvail.setVisibility(View.GONE);
                    ivDownload.setVisibility(View.VISIBLE);
                    downloading.setVisibility(View.GONE);
                    setRememberSpot(menu);
                } else if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                    rememberSpot.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                    if (rememberSpot.getProgress()>99) {
                        AppFeedManager.progressMap.remove(menu.getIdentifier());
                        rememberSpot.setProgress(0);
                        offlineAvail.setVisibility(View.VISIBLE);
                        ivDownload.setVisibility(View.GONE);
                        downloading.setVisibility(View.GONE);
                    }
                } else if (menu.getIdentifier().equalsIgnoreCase(progressIdentifier)) {
                    updateProgress(progress);
                } else {
                    setRememberSpot(menu);
                }

                // The playing row shows the pushed remainingTime; other rows compute the time from
                // their duration and saved position.
                if (menu.getIdentifier().equalsIgnoreCase(progressIdentifier)){
                    tvTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(remainingTime)));
                }else {
                    setRemainingTime(menu);
                }
            }
            // This runs after setSaveVisibility, so whatever UiUtil.hideSaveIcon does to ivSave
            // takes precedence for every row.
            UiUtil.hideSaveIcon(ivSave);
        }

        private void setDynamicFonts() {
            if (!AppUtils.isEmpty(headerTypeFace)){
                tvTitle.setTypeface(headerTypeFace);
            }
        }

        public void updateProgress(int progressValue) {
            // Both visibility and value are set, so the bar shows even if an earlier bind step hid
            // it.
            rememberSpot.setVisibility(View.VISIBLE);
            rememberSpot.setProgress(progressValue);
        }

        /**
         * set and show remaining time of audio if remember spot available
         */
        private void setRemainingTime(Menu menu) {
            // When duration is empty, no text is set and tvTime keeps whatever it showed before.
            if (!AppUtils.isEmpty(menu.getDuration())) {
                // The saved position in seconds is scaled by 1000 and subtracted from
                // getTimeRemaining of the duration; for example, 90.5 seconds becomes 90500, and
                // the cast drops any fraction left.
                long cTime = (long) (RememberSpot.getInstance(context).getCurrentTimeInSeconds(menu) * 1000);
                long remainningTime = AudioUtil.getTimeRemaining(menu.getDuration()) - cTime;
                tvTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(remainningTime)));
            }
        }

        /**
         * set percentage of audio according to current time of audio and total duration of particular audio
         */
        private void setRememberSpot(Menu menu) {
            // The percentage is scaled as a 0–1 fraction; for example, 0.375 becomes progress 37
            // after the int cast truncates it.
            float percentage = RememberSpot.getInstance(context).getPercentage(menu);
            rememberSpot.setVisibility(View.VISIBLE);
            rememberSpot.setProgress((int) (percentage * 100));
        }

        /**
         * set detail arrow of a list according menu type , menu id of a list with menuIdentifier and identifier of audio that is played currently
         */
        private void setDetailArrowVisibility(String type, String identifier, int position) {
            int isVisible = View.GONE;

            // Only vid, live, fake and audio rows show the arrow and play button. live matches in
            // any case, while vid, fake and audio must match exactly in lower case.
            if ("vid".equals(type)
                    || "live".equalsIgnoreCase(type)
                    || "fake".equals(type)
                    || "audio".equals(type)) {
                isVisible = View.VISIBLE;
            }

            ivDetailArrow.setVisibility(isVisible);
            ivPlay.setVisibility(isVisible);

            // A row counts as playing if it matches either this adapter's menuIdentifier or the
            // activity-wide MainActivity.audioIdentifier. A match records its position for
            // updatePlayerItemProgress.
            if (identifier.equalsIgnoreCase(menuIdentifier) || identifier.equalsIgnoreCase(MainActivity.audioIdentifier)) {
                playPosition = position;
                ivPlay.setImageResource(R.drawable.podcast_pause);
                setSelectedColor(ContextCompat.getColor(context, R.color.color_454545));
                podCastItem.setBackgroundDrawable(AudioUtil.getPodcastAudioGradient());
            } else {
                ivPlay.setImageResource(R.drawable.podcast_play);
                setSelectedColor(ContextCompat.getColor(context, R.color.privacy_txt_color));
                podCastItem.setBackgroundDrawable(null);
            }
        }

        /**
         * set color of various component used in list
         */
        private void setButtonColor() {
            // Tints are applied only when a button colour is configured; otherwise the icons and
            // bar keep their existing filters and tint.
            if (!AppUtils.isEmpty(AudioUtil.getButtonColor())) {
                int color = CachingManager.getColor(AudioUtil.getButtonColor());
                int progressColor = CachingManager.getColor(AudioUtil.getProgressColor());
                rememberSpot.setProgressTintList(ColorStateList.valueOf(progressColor));
                ivSave.setColorFilter(color);
                ivDownload.setColorFilter(color);
                ivPlay.setColorFilter(color);
            }
        }

        /**
         * to set the color of date , summary and time at once
         */
        private void setSelectedColor(int color) {
            tvDate.setTextColor(color);
            tvSummary.setTextColor(color);
            tvTime.setTextColor(color);
        }

        /**
         * check for download icon visibility according to menu type and various scenarios in which should be shown
         */
        private void setDownloadVisibility(Menu menu) {
            // context is cast to MainActivity, so the adapter must be created with that activity
            // as its context or this throws ClassCastException.
            AppUtils.handleDownloadIcon(menu, rememberSpot, null, ivSave, ivDownload, offlineAvail, downloading, (MainActivity) context, true);
        }

        /**
         * set save icon visibility
         */
        private void setSaveVisibility(Menu menu) {
            // menu, pdf and apdf rows never show the save icon; every other type shows it, with an
            // image that reflects its saved state.
            if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                ivSave.setVisibility(View.GONE);
            } else {
                ivSave.setVisibility(View.VISIBLE);
                handleSaveStatus(menu);
            }
        }

        /**
         * check for saved items and set saved icon on list accordingly
         */
        private void handleSaveStatus(Menu menu) {
            boolean isSavedItem = false;
            int resource = R.drawable.saved_hollow_icon_white;
            // Saved means the identifier is present in the cached save list; a null or empty list
            // counts as not saved.
            if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(menu.getIdentifier())) {
                isSavedItem = true;
                resource = R.drawable.save_inner_holo_white;
            }
            CachingManager.setSaveOrUnSavedIcon(ivSave, isSavedItem, resource, context);
        }

        /**
         * handles click event of the item and redirects the calls to the fragment
         *
         * @param view - view that you click
         */
        @Override
        public void onClick(View view) {
            // getAdapterPosition returns -1 while a layout is pending, and the list may have
            // shrunk since binding, so clicks outside the list range are ignored.
            int position = getAdapterPosition();
            if (position < 0 || position >= menus.size()) {
                return;
            }
            Menu menu = menus.get(position);
            switch (view.getId()) {
                case R.id.ivPlay:
                    // Play is blocked with an alert only when there is no connection and the audio
                    // is not stored offline; otherwise the fragment decides what to do.
                    if (!AppUtils.isInternetAvailableOnDevice() && !AppUtils.isAudioAvailableOffline(menu)) {
                        UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.no_internet_msg), false);
                    } else {
                        // isIdSame is false whenever no item has been set through
                        // updatePlayerItem, even if MainActivity.audioIdentifier matches this row.
                        boolean isIdSame = !AppUtils.isEmpty(menuIdentifier) && menuIdentifier.equalsIgnoreCase(menu.getIdentifier());
                        podCastFragment.onPlayClickedEvent(menu, position, isIdSame);

                    }
                    break;
                case R.id.ivSave:
                    podCastFragment.onSavedIconClickEvent(menu, position, false);
                    break;
                case R.id.offlineAvail:
                    File offlineFile = null;
                    if ("audio".equalsIgnoreCase(menu.getType())) {
                        if (!AppUtils.isEmpty(menu.getContentUrl())) {
                            String contentUrl = menu.getContentUrl();
                            String identifier = menu.getIdentifier();

                            // The extension is the text after the last dot of the URL; for
                            // example, a/ep1.mp3 gives mp3. A URL with no dot yields the whole
                            // URL, because lastIndexOf returns -1.
                            String extension = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);

                            // The path Audios/identifier.extension matches the one checkForOffline
                            // probes when it decides whether audio is cached.
                            offlineFile = FileManager.getFolderOnExternalDirectory("Audios" + File.separator + identifier + "." + extension);
                        }
                    } else if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                        offlineFile = FileManager.getFolderOnExternalDirectory("Pdfs/" + menu.getIdentifier() + ".pdf");
                    } else {
                        offlineFile = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier());
                    }

                    // For audio rows with an empty content URL, offlineFile is still null when it
                    // is passed on here.
                    AppUtils.showDialog(offlineFile, offlineAvail, ivDownload, menu.getTitle(), context);

                    break;
                case R.id.ivDownload:
                    // The download icon is swapped for the downloading label only when
                    // handleDownLoadAction returns true.
                    if (AppUtils.handleDownLoadAction(menu, context, true)) {
                        ivDownload.setVisibility(View.GONE);
                        downloading.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    podCastFragment.onRowClickedEvent(menu, position);
                    break;
            }
        }

        /**
         * check for menu type according to that set offline or online availability of the list.
         */
        private void checkForOffline(String identifier, String menuType) {
            // Availability is decided in this order: an existing local PDF, then a non-empty Hpubs
            // folder of the parent, then type rules. The first two checks return early and mark
            // the row online.
            Menu parentFromDb = AppFeedManager.getParent(identifier);
            Menu menu = AppFeedManager.getItem(identifier);
            boolean isAutoCachedItem = false;

            if (menu != null && ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType()))) {
                File pdfFolder = FileManager.getFolderOnExternalDirectory("Pdfs");
                String pdfFolderPath = pdfFolder.getAbsolutePath();
                File pdfFile = new File(pdfFolderPath, "/" + menu.getIdentifier() + ".pdf");
                if (pdfFile.exists()) {
                    setItemOnline();
                    return;
                }
            }

            if (parentFromDb != null) {
                File folder = FileManager.getFolderOnExternalDirectory("Hpubs/" + parentFromDb.getIdentifier());
                if (folder.listFiles().length != 0) {
                    setItemOnline();
                    return;
                }
            }

            boolean isSaved = CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()
                    && CachingManager.getSaveList().contains(identifier);
            //To check if item is autocache and no internet then show card
            isAutoCachedItem = AutoCacheUtils.isAutoCacheAvailable(menu,isSaved);

            // For audio, a downloaded file also counts as cached when the auto-cache check has not
            // already said so.
            if (!isAutoCachedItem&&"audio".equalsIgnoreCase(menuType) && menu != null && !AppUtils.isEmpty(menu.getContentUrl())) {
                String contentUrl = menu.getContentUrl();
                String extension = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
                isAutoCachedItem = FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + identifier + "." + extension);
            }


            // An hpub row is offline only when it is not stored locally and there is no
            // connection. Other types are online when connected, cached, or of type menu.
            if ("hpub".equalsIgnoreCase(menuType)) {
                if (AppUtils.isHpubAvailLocally(identifier)) {
                    setItemOnline();
                } else if (!AppUtils.isInternetAvailableOnDevice()) {
                    setItemOffline();
                } else {
                    setItemOnline();
                }
            } else if (AppUtils.isInternetAvailableOnDevice() || isAutoCachedItem || "menu".equalsIgnoreCase(menuType)) {
                setItemOnline();
            } else {
                setItemOffline();
            }
        }

        /**
         * set item online and clickable
         */
        private void setItemOnline() {
            // Alpha 1 here versus 0.5 in setItemOffline gives the dimmed look. Clickability is
            // toggled on the row and on three buttons, while offlineAvail keeps its own state.
            podCastItem.setAlpha(1);
            itemView.setClickable(true);
            ivSave.setClickable(true);
            ivDownload.setClickable(true);
            ivPlay.setClickable(true);
        }

        /**
         * set item offline means not clickable
         */
        private void setItemOffline() {
            podCastItem.setAlpha(0.5f);
            itemView.setClickable(false);
            ivSave.setClickable(false);
            ivDownload.setClickable(false);
            ivPlay.setClickable(false);
        }
    }

}
