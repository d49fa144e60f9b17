/*
 * Shows banners as pages of a ViewPager. Each page inflates a layout, loads an image whose URL is
 * suffixed with a size picked against the screen's longer side, and sizes that image to a fixed dp
 * height, keeping its aspect ratio. Every page stores its position as a tag, so the one shared
 * click handler can find its banner, open its action link through the deeplink helper and log an
 * analytics event. View events are logged once per banner name, tracked in bannerList until
 * restBannerListVariable replaces that list.
 */
package core2.maz.com.core2.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torritra.customLayouts.image.ImageLoaderCallbacks;
import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Banner;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public class BannerViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Positions index this list directly in instantiateItem, onClick and
     * sendBannerVisibleEventToMParticle.
     */
    private ArrayList<Banner> banners;
    private Context context;
    private Menu menu;
    private MainActivity activity;
    /**
     * Names of banners already logged as viewed; it only grows until restBannerListVariable swaps
     * in a new list.
     */
    private ArrayList<String> bannerList;

    public BannerViewPagerAdapter(ArrayList<Banner> banners, MainActivity context, Menu menu) {
        this.banners = banners;
        this.context = context;
        this.activity = context;
        this.menu = menu;
        bannerList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        return (!AppUtils.isEmpty(banners) && banners.size() > 0) ? banners.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_layout, container, false);

        final MazImageView imageViewBanner = view.findViewById(R.id.imageViewBanner);
        // The image view starts blank, with no tag, until the asynchronous load below fills it.
        imageViewBanner.setImageBitmap(null);
        imageViewBanner.setTag(null);

        Banner banner = banners.get(position);
        // For example, asset "a/b.jpg" with sizes {720, 1080} on a 1080x1920 screen becomes
        // "a/b-1080.jpg".
        String imageUrl = getDeviceOptimizedUrl(banner.getSizes(), banner.getAsset());

        imageViewBanner.loadImage(imageUrl, new ImageLoaderCallbacks() {
            @Override
            public void onSuccess(@Nullable Drawable drawable) {
                // Fixed banner height; width follows the image's aspect ratio
                float height = convertDpToPixel(AppUtils.isSmartPhone(context) ? 94 : 225, context);
                // Example: on a phone the height is 94dp, which is 188px at densityDpi 320, so a
                // 400x200 image gets a width of 188 / 200 * 400 = 376px.
                float width = height / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) height);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                imageViewBanner.setLayoutParams(params);
                imageViewBanner.setImageDrawable(drawable);
            }

            @Override
            public void onFailed(@Nullable Exception e) {

            }
        });

        container.addView(view);

        // onClick reads this tag back to find the banner.
        view.setTag(position);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged,
        // instead of keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline; 225dp at 480 dpi gives 225 * 3 = 675px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();

        Banner banner = banners.get(position);
        String actionUrl = banner.getActionUrl();

        // The constructor only accepts a MainActivity, so this cast holds.
        AppUtils.handleDeeplink((MainActivity) context, actionUrl);
        GoogleAnalyaticHandler.logEventToGA("Banners", "Banner Action", banner.getName());
    }

    /**
     * With no sizes, returns the asset URL, or "DummyText" when that URL is empty. Otherwise it
     * sorts the passed array in place and inserts "-size" before the URL's last dot.
     */
    private String getDeviceOptimizedUrl(int[] sizes, String strUrl) {
        String newStrUrl = "";
        if (sizes == null || sizes.length == 0)
            return (TextUtils.isEmpty(strUrl)) ? "DummyText" : strUrl;

        if (TextUtils.isEmpty(strUrl))
            return "DummyText";

        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(activity);
        int densityDpm = 0;
        // Uses the longer screen side, so portrait and landscape pick the same size.
        if (displayMetrics.heightPixels > displayMetrics.widthPixels)
            densityDpm = displayMetrics.heightPixels;
        else
            densityDpm = displayMetrics.widthPixels;

        // Pick the smallest size not below the screen's longer side, else the largest one
        Arrays.sort(sizes);
        int size = 0;
        existingLoop:
        {
            // Stops at the first size that equals or exceeds the longer side. If none does, the
            // largest size is kept: sizes {480, 1080} on a 2340px side give 1080.
            for (int i = 0; i < sizes.length; i++) {
                if (sizes[i] == densityDpm) {
                    size = sizes[i];
                    break existingLoop;
                } else if (sizes[i] > densityDpm) {
                    size = sizes[i];
                    break existingLoop;
                } else {
                    size = sizes[i];
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        if (strUrl != null && strUrl.length() > 0) {
            int i = strUrl.lastIndexOf(".");
            // A URL with no dot leaves the builder empty, so an empty string is returned.
            if (i != -1) {
                builder = new StringBuilder(strUrl);
                builder.insert(i, "-" + String.valueOf(size));
            }
        }
        newStrUrl = builder.toString();

        return newStrUrl;
    }

    /**
     * Logs a view only when this position is the activity pager's current item, menu is set, and
     * the banner's name has not been logged yet.
     */
    public void sendBannerVisibleEventToMParticle(int position) {
        if (activity.customViewPager != null && activity.customViewPager.getCurrentItem() == position) {
            Banner banner = banners.get(position);
            if (menu != null && (bannerList.size() == 0 || !bannerList.contains(banner.getName()))) {
                bannerList.add(banner.getName());
                GoogleAnalyaticHandler.logEventToGA("Banners", "Banner View", banner.getName());
            }
        }
    }

    /**
     * Replacing the list lets every banner log a view event again.
     */
    public void restBannerListVariable() {
        if(bannerList != null)
            bannerList = new ArrayList<>();
    }
}
