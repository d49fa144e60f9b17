/*
 * Callback pair reporting whether an image load failed or produced a drawable.
 */
package com.torritra.customLayouts.image

import android.graphics.drawable.Drawable

interface ImageLoaderCallbacks {

    fun onFailed(exception: java.lang.Exception?)
    fun onSuccess(drawable: Drawable?)
}
