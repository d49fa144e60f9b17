/*
 * Draws the collapsed audio player: a title, a blurred background and a logo from the current
 * item, plus play/pause and forward buttons wired to a PlayBack. The constructor inflates
 * player_active_small into this view and binds the widgets. setPlayerConfig must run before any
 * tap, since it supplies the PlayBack and applies the colors. setPlayerState switches visibility
 * between the full and locked control groups, and handleViewClick turns the two buttons on or off.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.features.audioplayer.model.AudioConstants;

public class CustomPlayerViewSmall extends LinearLayout {

    private final View inflate;
    @BindView(R.id.ivBackground)
    MazImageView ivBackground;
    @BindView(R.id.viewOverlay)
    View viewOverlay;
    @BindView(R.id.tvAudioTitle)
    TextView tvAudioTitle;
    @BindView(R.id.ivForward)
    ImageView ivForward;
    @BindView(R.id.ivPlay)
    ImageView ivPlayPause;
    @BindView(R.id.viewGradient)
    View viewGradient;
    @BindView(R.id.viewMargin)
    View viewMargin;
    @BindView(R.id.ivLogo)
    public MazImageView ivLogoSmall;
    @BindView(R.id.player_small_active)
    ConstraintLayout playerSmallActive;
    @BindView(R.id.ivLock)
    ImageView ivLock;
    @BindView(R.id.groupFull)
    Group groupFull;
    @BindView(R.id.groupLocked)
    Group groupLocked;
    PlayerConfig config;

    /**
     * Null until setPlayerConfig runs; onPlay and forward dereference it.
     */
    PlayBack playBack;

    public CustomPlayerViewSmall(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Player, 0, 0);
        if (a != null) {
            a.getString(0);
            a.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate = inflater.inflate(R.layout.player_active_small, this, true);
        ButterKnife.bind(this);

    }

    private void setColors() {
        // Each color is applied only when its string is non-empty, so an unset color keeps the
        // layout's default.
        if (!AppUtils.isEmpty(config.getBgColor()))
            playerSmallActive.setBackgroundColor(CachingManager.getColor(config.getBgColor()));
        if (!AppUtils.isEmpty(config.getButtonColor())) {
            int color = CachingManager.getColor(config.getButtonColor());
            ivPlayPause.setColorFilter(color);
            ivForward.setColorFilter(color);
            ivLock.setColorFilter(color);
        }

        if (!AppUtils.isEmpty(config.getTextColor()))
            tvAudioTitle.setTextColor(CachingManager.getColor(config.getTextColor()));

        String borderColor = config.getBorderColor();
        if (!AppUtils.isEmpty(borderColor)) {
            viewMargin.setBackgroundColor(CachingManager.getColor(borderColor));
        }

        // Unlike the colors, the gradient is set unconditionally and the view is made fully
        // opaque.
        viewGradient.setBackgroundDrawable(config.getGradient());
        viewGradient.setAlpha(1);

    }

    @OnClick(R.id.ivPlay)
    public void onPlay() {
        // Same toggle as the large player, but with the mini icons; the icon changes before the
        // PlayBack call.
        if (playBack.isPlaying()) {
            setPlayIcon();
            playBack.pause(false);
        } else {
            setPauseIcon();
            playBack.play(false);
        }
    }

    public void setPlayIcon() {
        ivPlayPause.setImageResource(R.drawable.play_mini);
    }

    public void setPauseIcon() {
        ivPlayPause.setImageResource(R.drawable.pause_mini);
    }

    public void setAudioModel(CurrentAudio currentAudio) {
        tvAudioTitle.setText(currentAudio.getTitle());
        String logoUrl = currentAudio.getLogoUrl();
        // One URL feeds both images: a blurred copy fills ivBackground, and a center-cropped copy
        // at IMMEDIATE priority fills the logo. An empty URL leaves both images as they were.
        if (AppUtils.isNotEmpty(logoUrl)) {
            ImageOptions options = new ImageOptions(TransformImage.BLUR);
            options.setDiskStrategy(CacheStrategy.SOURCE);
            ivBackground.loadImage(logoUrl, options);

            ImageOptions logoOptions = new ImageOptions(Priority.IMMEDIATE, TransformImage.CENTER_CROP);
            logoOptions.setDiskStrategy(CacheStrategy.SOURCE);
            ivLogoSmall.loadImage(logoUrl, logoOptions);
        }
    }

    @OnClick(R.id.ivForward)
    public void forward() {
        // Moves ahead by SEEK_DURATION; this player has no backward control.
        playBack.forward(AudioConstants.SEEK_DURATION);
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
        playBack = config.getPlayBack();
        setColors();
    }

    /**
     * Only the enabled state changes; visibility stays as setPlayerState left it.
     */
    public void handleViewClick(boolean enable) {
        ivPlayPause.setEnabled(enable);
        ivForward.setEnabled(enable);
    }

    public void setPlayerState(PlayerState state) {
        switch (state) {
            case LOCKED:
                // INVISIBLE rather than GONE keeps the play button's space in the layout while
                // locked.
                groupFull.setVisibility(GONE);
                groupLocked.setVisibility(VISIBLE);
                ivPlayPause.setVisibility(INVISIBLE);
                break;
            case UNLOCKED:
                groupFull.setVisibility(VISIBLE);
                groupLocked.setVisibility(GONE);
                ivPlayPause.setVisibility(VISIBLE);
                break;
            case FULL:
                // FULL hides both groups but leaves the play button's visibility unchanged.
                groupFull.setVisibility(GONE);
                groupLocked.setVisibility(GONE);
                break;
            case SMALL:
                // SMALL restores the full group without touching the play button, so after LOCKED
                // the button stays INVISIBLE until UNLOCKED runs.
                groupLocked.setVisibility(GONE);
                groupFull.setVisibility(VISIBLE);
        }
    }
}
