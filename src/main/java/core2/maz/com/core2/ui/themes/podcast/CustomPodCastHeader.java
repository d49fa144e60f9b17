/*
 * Shows a podcast's featured header (artwork, title, subtitle and a subscribe/unsubscribe pair)
 * and handles taps on that pair. setData fills it only for menus flagged to display the header. It
 * stores the fragment, the podcast menu and its first item, which setSubscribeStatus and the click
 * handler then read. Which of the two buttons is visible follows PodCastUtils' subscription record
 * for the podcast's identifier, and a tap updates that record and swaps the buttons. Header and
 * primary fonts are loaded once at construction and applied on each setData.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

public class CustomPodCastHeader extends LinearLayout {

    @BindView(R.id.headerPodcast)
    ConstraintLayout headerPodcast;


    @BindView(R.id.ivHeader)
    MazImageView ivHeader;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;

    @BindView(R.id.tvSubscribe)
    TextView tvSubscribe;

    @BindView(R.id.tvUnsubscribe)
    TextView tvUnsubscribe;

    private final View inflate;

    /**
     * Stored by setData only on the shown path, and read by setSubscribeStatus and onClick
     * together with the two menu fields below. firstItem may be null.
     */
    private Fragment parentFragment;

    private Menu parentMenu;

    private Menu firstItem;

    private Typeface headerTypeFace;
    private Typeface typeface;


    /**
     * Font lookup failures are caught and printed, leaving the typeface fields null so
     * setDynamicFonts skips them; inflation and binding still run.
     */
    public CustomPodCastHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!AppUtils.isEmpty(context)) {
            try {
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate = inflater.inflate(R.layout.layout_podcast_header, this, true);

        ButterKnife.bind(this);
    }

    /**
     * When menu is null or not flagged for the featured header, the whole header is hidden and the
     * stored fragment and menus keep their earlier values.
     */
    public void setData(Fragment fragment, Menu menu, Menu firstItem) {
        if (menu != null && menu.isDisplayFeaturedHeader()) {
            // These are stored before setSubscribeStatus runs, because it reads parentMenu.
            this.parentFragment = fragment;
            this.parentMenu = menu;
            this.firstItem = firstItem;
            headerPodcast.setVisibility(View.VISIBLE);

            if (!ColorUtils.isLightColorTheme() && !AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getPrimaryColor())) {
                String bgColor = CachingManager.getAppFeed().getPrimaryColor();
                ivHeader.setBackground(Utils.getColorDrawable(bgColor, 10));
            }
            setSubscribeStatus();
            if (menu.getImage() != null) {
                ImageOptions options = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP_ROUNDED);
                options.setDiskStrategy(CacheStrategy.SOURCE);
                ivHeader.setRoundedRadius(10);
                ivHeader.loadImage(menu.getImage(), options);
            }
            tvTitle.setText(menu.getTitle());
            tvSubTitle.setText(menu.getSubtitle());
            setDynamicFonts();
        } else {
            headerPodcast.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of the two buttons is visible afterwards, and the subscribe background is
     * recolored on every call.
     */
    private void setSubscribeStatus() {
        boolean isSubscribed = PodCastUtils.isPodCastSubscribed(parentMenu.getIdentifier());
        if (isSubscribed) {
            tvSubscribe.setVisibility(View.GONE);
            tvUnsubscribe.setVisibility(View.VISIBLE);
        } else {

            tvSubscribe.setVisibility(View.VISIBLE);
            tvUnsubscribe.setVisibility(View.GONE);
        }
        setSubscribeColor();

    }

    /**
     * The cast assumes the subscribe button's background is a GradientDrawable. Only that button
     * gets the app's primary color.
     */
    private void setSubscribeColor() {
        GradientDrawable gradientDrawable = (GradientDrawable) tvSubscribe.getBackground();
        gradientDrawable.setColor(Color.parseColor(ColorUtils.getPrimaryColor()));
    }

    private void setDynamicFonts() {
        if (!AppUtils.isEmpty(headerTypeFace)) {
            tvTitle.setTypeface(headerTypeFace);
            tvSubscribe.setTypeface(headerTypeFace);
            tvUnsubscribe.setTypeface(headerTypeFace);
        }
        if (!AppUtils.isEmpty(typeface)) {
            tvSubTitle.setTypeface(typeface);
        }
    }

    /**
     * Both buttons reach this method through the binding class and are told apart by id.
     */
    @OnClick({R.id.tvSubscribe, R.id.tvUnsubscribe})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubscribe:
                // Without a fragment there is no activity for a dialog or a download, so a
                // subscribe tap does nothing.
                if (parentFragment != null) {
                    FragmentActivity activity = parentFragment.getActivity();
                    if (!PurchaseHelper.getInstance().isLocked(parentMenu)) {
                        // The podcast identifier is passed with the first item's identifier, or
                        // with an empty string when there is no first item. For an audio first
                        // item with a live activity, subscribing also starts that item's download.
                        PodCastUtils.updatePodCastSubscriberList(parentMenu.getIdentifier(), firstItem != null ? firstItem.getIdentifier() : "");
                        if (firstItem != null && "audio".equalsIgnoreCase(firstItem.getType()) && activity != null)
                            AppUtils.handleDownLoadAction(firstItem, (MainActivity) activity, true);
                        tvSubscribe.setVisibility(View.GONE);
                        tvUnsubscribe.setVisibility(View.VISIBLE);
                    } else {
                        // A locked feed is not subscribed; the user sees the locked-feed message
                        // instead.
                        if (activity != null) {
                            UiUtil.showAlertDialog((MainActivity) activity, activity.getString(R.string.feed_locked_subscribe_msg), false);
                        }
                    }
                }
                break;
            case R.id.tvUnsubscribe:
                // Unsubscribing skips the fragment and lock checks and makes the same PodCastUtils
                // call as subscribing; only the button swap differs.
                PodCastUtils.updatePodCastSubscriberList(parentMenu.getIdentifier(), firstItem != null ? firstItem.getIdentifier() : "");
                tvSubscribe.setVisibility(View.VISIBLE);
                tvUnsubscribe.setVisibility(View.GONE);
                break;
        }
    }
}
