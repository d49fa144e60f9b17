/*
 * An ImageView that loads images through Glide, from a URL string or a File, with a cross-fade and
 * optional settings taken from ImageOptions. Each loadImage overload first checks that the view's
 * context can still host a load. It then builds a request, applies the options translated by
 * buildRequestOption, and optionally attaches a listener that forwards the outcome to
 * ImageLoaderCallbacks, before targeting this view. roundedRadius is read only when the options
 * are built, so it must be set before loadImage is called.
 */
package com.torritra.customLayouts.image

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import core2.maz.com.core2.utills.customviews.image.BlurTransformation

import java.io.File

open class MazImageView : ImageView {

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
    }

    private val DAFAULT_RADIUS = 20
    /**
     * Corner radius in pixels for CENTER_CROP_ROUNDED; changing it affects later loads only.
     */
    var roundedRadius = DAFAULT_RADIUS

    /**
     * Cancels this view's pending Glide request and releases the image it holds; it scopes Glide
     * to the view itself, while the loads scope Glide to its context.
     */
    fun clear() {
        Glide.with(this).clear(this)
    }

    fun loadImage(url: String?) {
        // A null URL returns without starting a request, so whatever image the view already shows
        // stays.
        if (url != null && isValidContextForGlide(context)) {
            Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)

        }
    }

    fun loadImage(url: String?, imageOptions: com.torritra.customLayouts.image.ImageOptions) {
        if (url != null && isValidContextForGlide(context)) {
            val requestBuilder = Glide.with(context).load(url)
            requestBuilder.apply(buildRequestOption(imageOptions))
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade())
            requestBuilder.into(this)

        }
    }

    /**
     * The File is non-null by type, so only the context check guards this load.
     */
    fun loadImage(url: File, imageOptions: com.torritra.customLayouts.image.ImageOptions) {
        if (isValidContextForGlide(context)) {
            val requestBuilder = Glide.with(context).load(url)
            requestBuilder.apply(buildRequestOption(imageOptions))
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade())
            requestBuilder.into(this)
        }
    }

    fun loadImage(url: String, imageLoaderCallbacks: ImageLoaderCallbacks) {
        if (isValidContextForGlide(context)) {
            val requestBuilder = Glide.with(context).load(url)
            // Both callbacks return false, which lets Glide still deliver the result to the view
            // after the callback runs: the drawable is set, or the error placeholder is shown.
            requestBuilder.listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    imageLoaderCallbacks.onFailed(e)
                    return false
                }

                override fun onResourceReady(
                    drawable: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: com.bumptech.glide.load.DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    imageLoaderCallbacks.onSuccess(drawable)
                    return false
                }
            })
            requestBuilder.transition(
                DrawableTransitionOptions.withCrossFade()
            ).into(this)
        }
    }


    fun loadImage(
        url: String,
        imageOptions: com.torritra.customLayouts.image.ImageOptions,
        imageLoaderCallbacks: ImageLoaderCallbacks
    ) {
        if (isValidContextForGlide(context)) {
            val requestBuilder = Glide.with(context).load(url)
            requestBuilder.apply(buildRequestOption(imageOptions))
            // Same forwarding as the callback-only overload; the drawable handed to onSuccess has
            // already had the transform from imageOptions applied.
            requestBuilder.listener(object : RequestListener<Drawable?> {
                override fun onResourceReady(
                    drawable: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: com.bumptech.glide.load.DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    imageLoaderCallbacks.onSuccess(drawable)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    imageLoaderCallbacks.onFailed(e)
                    return false
                }
            })
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade()).into(this)
        }
    }

    /**
     * Glide.with throws for a destroyed Activity, so destroyed or finishing activities are
     * rejected and a null context fails too; any non-Activity context, such as an application
     * context, passes.
     */
    fun isValidContextForGlide(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return false
            }
        }
        return true
    }


    /**
     * Translates ImageOptions into Glide RequestOptions, calling a setter only for fields that are
     * non-null. Example: CENTER_CROP_ROUNDED with placeHolderInt set and roundedRadius 20 yields
     * that placeholder resource plus CenterCrop followed by RoundedCorners(20).
     */
    fun buildRequestOption(imageOptions: com.torritra.customLayouts.image.ImageOptions): RequestOptions {
        val requestOptions = RequestOptions()
        if (imageOptions.placeHolder != null) {
            requestOptions.placeholder(imageOptions.placeHolder)
        }
        if (imageOptions.errorPlaceHolder != null) {
            requestOptions.error(imageOptions.errorPlaceHolder)
        }
        // When both placeholder fields are set, the resource-id placeholder is applied after the
        // Drawable one.
        if (imageOptions.placeHolderInt != null) {
            requestOptions.placeholder(imageOptions.placeHolderInt!!)
        }

        if (requestOptions.priority != null) {
            requestOptions.priority(requestOptions.priority)
        }

        val diskStrategy = imageOptions.diskStrategy
        if (diskStrategy != null) {
            // Only SOURCE is mapped, to Glide's DATA strategy, which caches the fetched source
            // data; any other value leaves Glide's default disk caching in place.
            when (diskStrategy) {
                CacheStrategy.SOURCE -> requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)

            }
        }

        // transform holds a single enum value, so at most one of the following branches applies.
        if (imageOptions.transform == TransformImage.CENTER_CROP) {
            requestOptions.centerCrop()
        }

        if (imageOptions.transform == TransformImage.CENTER_CROP_ROUNDED) {
            // Cropping runs before rounding, so the corners are cut from the bitmap that has
            // already been fitted to the view.
            requestOptions.transforms(
                CenterCrop(),
                RoundedCorners(roundedRadius)
            )
        }

        if (imageOptions.transform == TransformImage.OPTIONAL_FIT_CENTER) {
            requestOptions.optionalFitCenter()
        }

        if (imageOptions.transform == TransformImage.BLUR) {
            requestOptions.transform(BlurTransformation(5, 2))
        }

        if (imageOptions.transform == TransformImage.CENTER_INSIDE) {
            requestOptions.centerInside()
        }
        if (imageOptions.transform == TransformImage.FIT_CENTER) {
            requestOptions.fitCenter()
        }

        // override makes Glide decode at these pixel sizes instead of the view's measured size.
        if (imageOptions.dimensions != null) {
            val dimensions: Dimensions = imageOptions.dimensions!!
            requestOptions.override(dimensions.width, dimensions.height)
        }

        // The resource-id error image is set last, after any Drawable error image from
        // errorPlaceHolder.
        if (imageOptions.errorPlaceHolderInt != null) {
            requestOptions.error(imageOptions.errorPlaceHolderInt!!)
        }

        return requestOptions
    }


}
