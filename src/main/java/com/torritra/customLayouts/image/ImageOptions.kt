/*
 * Bundles the optional settings an image load can apply: placeholders and error images as
 * drawables or resource ids, disk cache strategy, target size, priority and a required transform.
 * Each secondary constructor sets transform through the primary one and then fills one combination
 * of fields, leaving the rest null, and MazImageView.buildRequestOption skips every null field.
 */
package com.torritra.customLayouts.image

import android.graphics.drawable.Drawable

/**
 * As a data class, equals, hashCode, copy and toString only cover transform, the sole
 * primary-constructor property, so two options that differ only in placeholders or size compare
 * equal.
 */
data class ImageOptions constructor(
    var transform: TransformImage
) {

    constructor(placeHolder: Drawable? = null, transform: TransformImage, errorPlaceHolderInt: Int? = null) : this(transform) {
        this.placeHolder = placeHolder
        this.errorPlaceHolderInt = errorPlaceHolderInt
    }

    constructor(placeHolder: Drawable? = null, transform: TransformImage, errorPlaceHolder: Drawable? = null) : this(transform) {
        this.placeHolder = placeHolder
        this.errorPlaceHolder = errorPlaceHolder
    }

    constructor(priority: Priority?, transform: TransformImage) : this(transform) {
        this.priority = priority
    }

    /**
     * Here placeHolder is a resource id, stored in placeHolderInt rather than the Drawable field.
     */
    constructor(placeHolder: Int? = null, transform: TransformImage, errorPlaceHolder: Int? = null) : this(transform) {
        this.placeHolderInt = placeHolder
        this.errorPlaceHolderInt = errorPlaceHolder
    }

    constructor(diskStrategy: CacheStrategy?, transform: TransformImage, errorPlaceHolder: Int? = null) : this(transform) {
        this.diskStrategy = diskStrategy
        this.errorPlaceHolderInt = errorPlaceHolder
    }

    constructor(diskStrategy: CacheStrategy?, transform: TransformImage, dimensions: Dimensions?) : this(transform) {
        this.diskStrategy = diskStrategy
        this.dimensions = dimensions
    }

    var diskStrategy: CacheStrategy? = null
    var errorPlaceHolder: Drawable? = null
    var placeHolder: Drawable? = null
    var errorPlaceHolderInt: Int? = null
    var placeHolderInt: Int? = null
    var dimensions: Dimensions? = null
    var priority: Priority? = null

}
