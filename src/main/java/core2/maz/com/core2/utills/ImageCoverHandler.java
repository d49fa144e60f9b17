/*
 * Loads cover images into custom image views with placeholders and picks a width-suffixed image
 * URL for the screen. Both loaders try the given URL first and, on failure, post a single retry
 * with the original URL. That retry passes null as its own fallback, so a second failure ends at
 * the null check instead of looping.
 */
package core2.maz.com.core2.utills;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.torritra.customLayouts.image.Dimensions;
import com.torritra.customLayouts.image.ImageLoaderCallbacks;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;

import org.jetbrains.annotations.Nullable;

public class ImageCoverHandler {

    public static void loadImage(String originalUrl,String imageUrl,MazImageView mImageView,int width,int height){
        // A null URL ends loading here; this is also how the fallback chain stops.
        if (imageUrl == null) return;
        ImageOptions options = new ImageOptions(R.drawable.img_placeholder, TransformImage.NONE, R.drawable.img_placeholder);
        Dimensions dimensions = new Dimensions(width, height);
        options.setDimensions(dimensions);
        mImageView.loadImage(imageUrl, options, new ImageLoaderCallbacks() {
            @Override
            public void onFailed(@Nullable Exception exception) {
                try {
                    // The retry is posted to a Handler for the current thread's looper, so it runs
                    // after this callback returns.
                    new Handler().post(() -> loadImage(null,originalUrl,mImageView,width,height));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(@Nullable Drawable drawable) {

            }
        });
    }
    public static void loadImage(String originalUrl,String imageUrl,MazImageView mImageView){
       loadImageWithOptions(originalUrl,imageUrl,mImageView,new ImageOptions(R.drawable.img_placeholder, TransformImage.NONE, R.drawable.img_placeholder));
    }
    /**
     * The caller's options apply only to the first attempt; the retry goes through the
     * three-argument overload and so uses the default placeholder options.
     */
    public static void loadImageWithOptions(String originalUrl,String imageUrl,MazImageView mImageView,ImageOptions options){
        if (imageUrl == null) return;
        mImageView.loadImage(imageUrl, options, new ImageLoaderCallbacks() {
            @Override
            public void onFailed(@Nullable Exception exception) {
                try {
                    new Handler().post(() -> loadImage(null,originalUrl,mImageView));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(@Nullable Drawable drawable) {

            }
        });

    }



    /**
     * Returns the URL unchanged when no widths are given; otherwise it picks a width and passes it
     * to prepareNewUrl.
     */
    public static String getBestImageUrl(int[] width, int screenWidth, String imageUrl) {

        // Scaling by the app's scale factor compares the screen width against image widths in the
        // same units.
        screenWidth = (int) (screenWidth * MyApplication.getScale());
        int[] mWidth = new int[5];
        int count = 0;
        if (width != null && width.length > 0) {

            // Copies at most five widths and stops at the first one of 1000 or more; count ends as
            // how many were copied.
            for (int i = 0; i < width.length && i < mWidth.length; i++) {
                if (width[i] < 1000) {
                    mWidth[i] = width[i];
                    count = i + 1;
                } else break;
            }
            int bestWidth = 0;
            if (mWidth.length > 0) {
                for (int i = 0; i < mWidth.length; i++) {
                    // Takes the first candidate at least as wide as the screen. Example: widths
                    // {320, 640, 1024}, screen 360 at scale 2 gives 720; candidates are {320,
                    // 640}, none reaches 720, so the widest copied, 640, is used.
                    if (screenWidth <= mWidth[i]) {
                        bestWidth = mWidth[i];
                        break;
                    }
                }
                if (bestWidth == 0 && count > 0) {
                    bestWidth = mWidth[count - 1];
                }
            }
            imageUrl = prepareNewUrl(imageUrl, bestWidth);
        }
        return imageUrl;
    }

    /**
     * Inserts "-width" before the last dot, so "img.jpg" with 640 gives "img-640.jpg"; a null,
     * empty or dot-free URL gives "".
     */
    public static String prepareNewUrl(String url, int wantedWidth) {
        StringBuilder s = new StringBuilder();
        if (url != null && url.length() > 0) {
            int endPoint = url.lastIndexOf(".");
            if (endPoint != -1) {
                s = new StringBuilder(url);
                s.insert(endPoint, "-" + wantedWidth);
            }
        }
        return s.toString();
    }


}
