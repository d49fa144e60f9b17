/*
 * Draws the expanded audio player and turns its taps and seek-bar drags into calls on a PlayBack.
 * The constructor inflates player_active_large into this view, binds the widgets through
 * ButterKnife and fills the three-step speed tables. setPlayerConfig must run before any control
 * is used, because it supplies the PlayBack, the gradient, the volume range and the colors. The
 * host then pushes the current item through setAudioModel, and position, remaining time and
 * progress through the setters. The click handlers and onProgressChanged send user actions back to
 * the PlayBack.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torritra.customLayouts.image.CacheStrategy;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.Priority;
import com.torritra.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DrawableGradient;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.features.audioplayer.model.AudioConstants;

public class CustomPlayerViewLarge extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private final View inflate;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvAudioTitleLarge)
    TextView tvAudioTitleLarge;
    @BindView(R.id.seekBarAudio)
    SeekBar seekBarAudio;
    @BindView(R.id.tvCurrentDuration)
    TextView tv_currentDuration;
    @BindView(R.id.tvTotalDuration)
    TextView tv_totalDuration;
    @BindView(R.id.ivSpeed)
    ImageView ivSpeed;
    @BindView(R.id.ivBackward)
    ImageView ivBackward;
    @BindView(R.id.ivPlay)
    ImageView ivPlayPause;
    @BindView(R.id.ivForward)
    ImageView ivForward;
    @BindView(R.id.ivCast)
    ImageView ivCast;
    @BindView(R.id.ivVolDown)
    ImageView ivVolDown;
    @BindView(R.id.ivVolUp)
    ImageView ivVolUp;
    @BindView(R.id.volSeekBar)
    SeekBar volSeekBar;
    @BindView(R.id.viewBottom)
    View viewBottom;
    @BindView(R.id.ivCollapse)
    ImageView ivCollapse;
    @BindView(R.id.ivLogo)
    public MazImageView ivLogoLarge;
    @BindView(R.id.player_small_large)
    ConstraintLayout playerSmallLarge;
    PlayerConfig config;
    /**
     * Index into speedImage and speedValue. It stays within 0..2 because only onSpeedClicked and
     * setDefaultSpeed change it.
     */
    int position = 0;
    /**
     * speedValue and speedImage are parallel: entry i of speedImage is the icon for rate
     * speedValue[i], with rates 1, 1.5 and 2.
     */
    float[] speedValue = new float[3];
    int[] speedImage;
    /**
     * Null until setPlayerConfig runs, yet every control handler dereferences it.
     */
    PlayBack playBack;

    public CustomPlayerViewLarge(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Player, 0, 0);
        if (a != null) {
            a.getString(0);
            a.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate = inflater.inflate(R.layout.player_active_large, this, true);
        // Binding must follow inflation, since the bound views exist only in the inflated layout.
        ButterKnife.bind(this);
        speedImage = new int[3];
        speedImage[0] = R.drawable.normal_speed;
        speedImage[1] = R.drawable.medium_speed;
        speedImage[2] = R.drawable.max_speed;

        speedValue[0] = 1f;
        speedValue[1] = 1.5f;
        speedValue[2] = 2f;
        // One listener serves both bars; onProgressChanged picks the branch by the bar's view id.
        seekBarAudio.setOnSeekBarChangeListener(this);
        volSeekBar.setOnSeekBarChangeListener(this);


    }

    private void setColors() {
        // An empty button color leaves the layout's own tints. A set color tints every icon here
        // and both bars' progress and thumb.
        if (!AppUtils.isEmpty(config.getButtonColor())) {
            int color = CachingManager.getColor(config.getButtonColor());
            ivCollapse.setColorFilter(color);
            ivPlayPause.setColorFilter(color);
            ivForward.setColorFilter(color);
            ivBackward.setColorFilter(color);
            ivSpeed.setColorFilter(color);
            ivCast.setColorFilter(color);
            // Single-state list, so an enabled bar draws its progress in the button color.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}
                    },
                    new int[]{color}
            );
            seekBarAudio.setProgressTintList(colorStateList);
            seekBarAudio.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            volSeekBar.setProgressTintList(colorStateList);
            volSeekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        if (!AppUtils.isEmpty(config.getTextColor())) {
            tvAudioTitleLarge.setTextColor(CachingManager.getColor(config.getTextColor()));
        }
    }

    @OnClick(R.id.ivPlay)
    public void onPlay() {
        // The icon shows what the next tap will do: while playing, the tap pauses and shows play;
        // otherwise it plays and shows pause. The icon is set before the PlayBack call, whatever
        // that call returns.
        if (playBack.isPlaying()) {
            setPlayIcon();
            playBack.pause(false);
        } else {
            setPauseIcon();
            playBack.play(false);
        }
    }

    public void setPlayIcon() {
        ivPlayPause.setImageResource(R.drawable.play_large);
    }

    public void setPauseIcon() {
        ivPlayPause.setImageResource(R.drawable.pause_large);
    }

    public void setAudioModel(CurrentAudio currentAudio) {
        tvDate.setText(currentAudio.getPublishedDate());
        tvAudioTitleLarge.setText(currentAudio.getTitle());

        // The logo loads only for a non-empty URL; otherwise the previously loaded logo stays in
        // place.
        String logoUrl = currentAudio.getLogoUrl();
        if (AppUtils.isNotEmpty(logoUrl)) {
            ImageOptions options = new ImageOptions(TransformImage.BLUR);
            options.setDiskStrategy(CacheStrategy.SOURCE);

            ImageOptions logoOptions = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP);
            logoOptions.setDiskStrategy(CacheStrategy.SOURCE);
            ivLogoLarge.loadImage(logoUrl, logoOptions);
        }
    }

    // Cycles through the three playback speeds.
    @OnClick(R.id.ivSpeed)
    public void onSpeedClicked() {
        // Example: at position 2 the tap wraps to 0, which shows normal_speed and sets rate 1f;
        // from 0 it moves to 1 and rate 1.5f.
        if (position < 2) {
            position++;
        } else if (position == 2) {
            position = 0;
        }
        ivSpeed.setImageResource(speedImage[position]);
        playBack.speed(speedValue[position]);
    }

    /**
     * Resets both the icon and the PlayBack rate, so it also needs a configured PlayBack.
     */
    public void setDefaultSpeed() {
        position = 0;
        ivSpeed.setImageResource(speedImage[0]);
        playBack.speed(speedValue[0]);
    }

    @OnClick(R.id.ivForward)
    public void forward() {
        playBack.forward(AudioConstants.SEEK_DURATION);
    }

    @OnClick(R.id.ivBackward)
    public void backward() {
        // Backward reuses forward with the negated step, -15000.
        playBack.forward(-AudioConstants.SEEK_DURATION);

    }

    private void setGradientBackground(DrawableGradient gradient) {
        inflate.setBackgroundDrawable(gradient);
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
        playBack = config.getPlayBack();
        setGradientBackground(this.config.gradient);
        // The max is set before the progress so the volume is not clamped to the bar's old max.
        // Setting the progress fires onProgressChanged, which calls playBack.setVolume, so
        // playBack must already be assigned above.
        volSeekBar.setMax(config.getMaxVolume());
        setVolume(config.getCurrentVolume());
        setColors();
    }

    @OnClick(R.id.ivCast)
    public void cast() {

    }

    public void setVolume(int volume) {
        volSeekBar.setProgress(volume);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {
            case R.id.seekBarAudio:
                // Only user drags seek. When setAudioProgress moves the bar from code, no seek
                // happens, so progress syncs do not feed back into the player.
                if (fromUser)
                    playBack.seek(progress);
                break;
            case R.id.volSeekBar:
                // Volume goes to the PlayBack whether the user or setVolume moved the bar.
                playBack.setVolume(progress);
                break;
        }

    }

    public void setCurrentPosition(int position) {
        // Negative positions are ignored, and the last shown time stays.
        if (position >= 0) {
            tv_currentDuration.setText(AudioUtil.stringForTime(position));
        }
    }

    public void setRemainingDuration(int duration) {
        // A negative remaining time does not update the label; it calls playNext with an empty
        // status instead.
        if (duration >= 0) {
            tv_totalDuration.setText("-" + AudioUtil.stringForTime(duration));
        } else {
            playBack.playNext("");
        }
    }

    public void setAudioProgress(int value) {
        seekBarAudio.setProgress(value);
    }

    public void setPlayerState(PlayerState state) {
        switch (state) {
            case LOCKED:
                break;
            case UNLOCKED:
                break;
            case FULL:
                break;
            case SMALL:
                break;
        }
    }

    public void setVolumeProgress(int value) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
