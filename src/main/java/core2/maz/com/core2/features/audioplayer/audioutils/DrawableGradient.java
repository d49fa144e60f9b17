package core2.maz.com.core2.features.audioplayer.audioutils;

import android.graphics.drawable.GradientDrawable;

/** Top-to-bottom colour gradient used as the podcast player / playing row background. */
public class DrawableGradient extends GradientDrawable {

    public DrawableGradient(int[] colors, int cornerRadius) {
        super(Orientation.TOP_BOTTOM, colors);
        setCornerRadius(cornerRadius);
    }
}
