/*
 * Fills a podcast-episode header from a Menu item: artwork, a remaining-time label, a progress
 * bar, and save, download and play buttons. setData is the entry point. It runs tinting,
 * download-icon setup, save status, remaining time and progress in that order, and the last step
 * decides what the bar shows. The bar serves two uses. While AppFeedManager.progressMap, a static
 * map shared with other code, has an entry for the item's identifier, the bar shows download
 * progress; otherwise it shows the saved listening position from RememberSpot. updateProgress,
 * updateDownloadProgress and updatePlayPause let callers refresh the same views later.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.CacheStrategy;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.Priority;
import com.torritra.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

public class CustomPodCastDetailHeader extends LinearLayout {

    @BindView(R.id.ivDetailHeader)
    MazImageView ivDetailHeader;

    @BindView(R.id.tvDetailTime)
    TextView tvDetailTime;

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

    @BindView(R.id.viewBottomDetailHeader)
    View viewBottomDetailHeader;

    /**
     * Because the layout is attached to this view, inflate returns this view itself, so the field
     * holds the header and not the layout's top element.
     */
    private final View inflate;

    /**
     * Used for RememberSpot lookups and cast to MainActivity in setDownloadVisibility, so the
     * header must be created with a MainActivity context.
     */
    private Context mContext;


    public CustomPodCastDetailHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout puts the layout's children directly under the header. Binding
        // must come after this, because it looks the views up by id inside this view.
        inflate = inflater.inflate(R.layout.layout_podcast_detail_header, this, true);

        ButterKnife.bind(this);
    }

    /**
     * With a null object only the background tint below can happen; artwork, buttons, time and
     * progress are left untouched.
     */
    public void setData(Menu object) {

        // Only dark themes get a tinted backdrop behind the artwork, and only when the cached app
        // feed and its primary color are both non-empty.
        if (!ColorUtils.isLightColorTheme() && !AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getPrimaryColor())) {
            String bgColor = CachingManager.getAppFeed().getPrimaryColor();
            ivDetailHeader.setBackground(Utils.getColorDrawable(bgColor, 10));
        }

        if (object != null) {
            // A null image skips loading, leaving the tinted or layout background visible.
            if (object.getImage() != null) {
                ImageOptions options = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP_ROUNDED);
                options.setDiskStrategy(CacheStrategy.SOURCE);
                ivDetailHeader.loadImage(object.getImage(), options);
            }

            // Order matters here. handleSaveStatus sets ivSave visible after setButtonColor and
            // setDownloadVisibility have acted on it. setRememberSpot runs last, so its visibility
            // and progress override whatever the download-icon helper set on the bar.
            setButtonColor();
            setDownloadVisibility(object);
            handleSaveStatus(object);
            setRemainingTime(object);
            setRememberSpot(object);
        }
    }

    /**
     * One branch, chosen by an AppConstants flag, forces black: MULTIPLY with opaque black zeroes
     * every color channel but keeps each pixel's alpha, so the icon shapes stay intact. The other
     * branch tints only when AudioUtil supplies a button color name, resolving it and the progress
     * color through CachingManager; without one, the icons keep their drawable colors.
     */
    private void setButtonColor() {
        UiUtil.hideSaveIcon(ivSave);
        if (AppConstants.isBloomberg()) {
            rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
            ivSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            ivDownload.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            ivPlay.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        } else {
            if (!AppUtils.isEmpty(AudioUtil.getButtonColor())) {
                int buttonColor = CachingManager.getColor(AudioUtil.getButtonColor());
                int progressColor = CachingManager.getColor(AudioUtil.getProgressColor());
                rememberSpot.setProgressTintList(ColorStateList.valueOf(progressColor));
                ivSave.setColorFilter(buttonColor);
                ivDownload.setColorFilter(buttonColor);
                ivPlay.setColorFilter(buttonColor);
            }
        }
    }

    /**
     * If the download map has an entry for this item, the bar shows that download percentage. A
     * value above 99 counts as done: the entry is removed, the bar is reset to 0, and the offline
     * badge replaces the download button and downloading label. Otherwise the bar shows the
     * listened fraction; for example, 0.425 from RememberSpot becomes progress 42 after the
     * truncating cast.
     */
    private void setRememberSpot(Menu object) {
        if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(object.getIdentifier())) {
            rememberSpot.setProgress(AppFeedManager.progressMap.get(object.getIdentifier()));
            if (rememberSpot.getProgress() > 99) {
                AppFeedManager.progressMap.remove(object.getIdentifier());
                rememberSpot.setProgress(0);
                offlineAvail.setVisibility(View.VISIBLE);
                ivDownload.setVisibility(View.GONE);
                downloading.setVisibility(View.GONE);
            }
        } else {
            float percent = RememberSpot.getInstance(mContext).getPercentage(object);
            rememberSpot.setVisibility(View.VISIBLE);

            rememberSpot.setProgress((int) (percent * 100));
        }
    }

    /**
     * Remaining time is the converted duration minus the saved position. A saved position of 90.5
     * s becomes 90500 ms; with a duration that converts to 600000 ms, getTimeInHourMin receives
     * "509500". An empty duration leaves the label as it was.
     */
    private void setRemainingTime(Menu object) {
        if (!AppUtils.isEmpty(object.getDuration())) {
            float currentTimeInSeconds = RememberSpot.getInstance(mContext).getCurrentTimeInSeconds(object);
            long timeInMillis = (long) (currentTimeInSeconds * 1000F);
            long calucatedTime = AudioUtil.getTimeRemaining(object.getDuration());
            long remainingTime = calucatedTime - timeInMillis;
            tvDetailTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(remainingTime)));
        }
    }

    /**
     * Lets a caller push playback progress directly. remainingTime goes through the same formatter
     * as in setRemainingTime, and the bar is made visible in case an earlier step hid it.
     */
    public void updateProgress(int progress, int remainingTime) {
        rememberSpot.setVisibility(View.VISIBLE);
        rememberSpot.setProgress(progress);
        tvDetailTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(remainingTime)));
    }

    /**
     * Reads the item's entry from the shared download map, so the caller must have stored one
     * first. On failure or completion the entry is removed and setRememberSpot runs again. It then
     * finds no entry and falls back to the listening position, so the bar stops showing download
     * progress.
     */
    public void updateDownloadProgress(Menu object) {
        int status = AppFeedManager.progressMap.get(object.getIdentifier());
        // 404 marks a failed download: show the download button again
        if (status == 404) {
            AppFeedManager.progressMap.remove(object.getIdentifier());
            offlineAvail.setVisibility(View.GONE);
            ivDownload.setVisibility(View.VISIBLE);
            downloading.setVisibility(View.GONE);
            setRememberSpot(object);
        } else {
            // For values from 0 to 99 only the bar moves; the button and badge visibility stay as
            // they were.
            rememberSpot.setProgress(AppFeedManager.progressMap.get(object.getIdentifier()));
            if (rememberSpot.getProgress() > 99) {
                AppFeedManager.progressMap.remove(object.getIdentifier());
                rememberSpot.setProgress(0);
                offlineAvail.setVisibility(View.VISIBLE);
                ivDownload.setVisibility(View.GONE);
                downloading.setVisibility(View.GONE);
                setRememberSpot(object);
            }
        }
    }

    /**
     * The tint from setButtonColor is a color filter on the view, so it carries over to the
     * swapped drawable.
     */
    public void updatePlayPause(boolean isPlaying) {
        if (isPlaying) {
            ivPlay.setImageResource(R.drawable.podcast_pause);
        } else {
            ivPlay.setImageResource(R.drawable.podcast_play);
        }
    }


    /**
     * Hands the bar and every button to AppUtils.handleDownloadIcon. The context cast throws
     * ClassCastException if the header was inflated with any other kind of context.
     */
    private void setDownloadVisibility(Menu object) {
        AppUtils.handleDownloadIcon(object, rememberSpot, null, ivSave, ivDownload, offlineAvail, downloading, (MainActivity) mContext, true);
    }


    /**
     * A null or empty save list counts as not saved. ivSave is set visible first, whatever earlier
     * steps did to it.
     */
    private void handleSaveStatus(Menu item) {
        ivSave.setVisibility(VISIBLE);
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(item.getIdentifier())) {
            CachingManager.setSaveOrUnSavedIcon(ivSave, true, R.drawable.save_inner_holo_white, mContext);
        } else {
            CachingManager.setSaveOrUnSavedIcon(ivSave, false, R.drawable.saved_hollow_icon_white, mContext);
        }
    }
}
