package com.torritra.customLayouts.image;

/** Transformation MazImageView applies to a loaded image. */
public enum TransformImage {
    NONE, CENTER_CROP, CENTER_CROP_ROUNDED, CENTER_INSIDE, FIT_CENTER, OPTIONAL_FIT_CENTER, BLUR
}
