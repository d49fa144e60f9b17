/*
 * Fills one grid card from a Menu item: a cover image sized from dp dimensions, a play icon for
 * video or audio items, and a progress bar for the saved playback spot. All three constructors
 * inflate the same layout into this view and bind the four child views, tinting the progress bar
 * with the cached primary color. setData is the single entry point and applies image, icon and
 * progress in that order, each step reading only the Menu and its own child view.
 */
package core2.maz.com.core2.ui.themes.videogrid

import android.content.Context
import android.graphics.PointF
import android.graphics.PorterDuff
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.torritra.customLayouts.image.ImageOptions
import com.torritra.customLayouts.image.MazImageView
import com.torritra.customLayouts.image.TransformImage

import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.ImageCoverHandler
import core2.maz.com.core2.utills.Utils

class MazCardView : ConstraintLayout {
    /**
     * Alpha handed to Utils.getColoredDrawable for the placeholder, which serves as both the
     * loading image and the error image.
     */
    private val ALPHA_VIDEO_THEME_PLACE_HOLDER = 55
    /**
     * Every constructor assigns these lateinit views, so they are set before any setData call.
     */
    lateinit var ivCover: MazImageView
    lateinit var pbRememberSpot: ProgressBar
    lateinit var ivCoverPlayVideo: ImageView
    lateinit var cvRootContainer: CardView
    constructor(context: Context?) : super(context) {
        // Inflating with attachToRoot true makes the returned view this layout, so findViewById
        // searches the inflated children.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.maz_card_view, this, true)
        ivCover = view.findViewById(R.id.ivCover)
        ivCoverPlayVideo = view.findViewById(R.id.ivCoverPlayVideo)
        pbRememberSpot = view.findViewById(R.id.rememberSpot)
        // SRC_IN keeps the bar's drawn shape but paints it in the primary color.
        pbRememberSpot.progressDrawable.setColorFilter(
            CachingManager.getPrimaryColor(getContext()),
            PorterDuff.Mode.SRC_IN
        )
        cvRootContainer = view.findViewById(R.id.cvRootContainer)
    }

    /**
     * Same body as the other constructors, so a change to the binding must be copied to all three.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.maz_card_view, this, true)
        ivCover = view.findViewById(R.id.ivCover)
        ivCoverPlayVideo = view.findViewById(R.id.ivCoverPlayVideo)
        pbRememberSpot = view.findViewById(R.id.rememberSpot)
        pbRememberSpot.progressDrawable.setColorFilter(
            CachingManager.getPrimaryColor(getContext()),
            PorterDuff.Mode.SRC_IN
        )
        cvRootContainer = view.findViewById(R.id.cvRootContainer)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.maz_card_view, this, true)
        ivCover = view.findViewById(R.id.ivCover)
        ivCoverPlayVideo = view.findViewById(R.id.ivCoverPlayVideo)
        pbRememberSpot = view.findViewById(R.id.rememberSpot)
        pbRememberSpot.progressDrawable.setColorFilter(
            CachingManager.getPrimaryColor(getContext()),
            PorterDuff.Mode.SRC_IN
        )
        cvRootContainer = view.findViewById(R.id.cvRootContainer)
    }
    /**
     * A null menu returns at once and leaves every child view showing its earlier state.
     */
    fun setData(menu: Menu?, imageDimen: PointF) {
        if (menu == null) return
        setImage(menu, imageDimen)
        setVideoIcon(menu)
        setRememberSpot(menu)

    }

    private fun setRememberSpot(menu: Menu) {
        // Items whose type is "menu", in any case, never show progress. For other types a fraction
        // of 0.379 becomes progress 37 after scaling and truncation. Zero or less hides the bar.
        if (!"menu".equals(menu.type,ignoreCase = true)) {
            val percentage = RememberSpot.getInstance(context).getPercentage(menu)
            if (percentage > 0) {
                pbRememberSpot.visibility = View.VISIBLE
                pbRememberSpot.progress = (percentage * 100f).toInt()
            } else {
                pbRememberSpot.visibility = View.GONE
            }
        } else {
            pbRememberSpot.visibility = View.GONE
        }
    }

    private fun setVideoIcon(menu: Menu) {
        val type: String? = menu.type
        // A null type matches neither string, so the icon is hidden.
        if ("vid".equals(type,ignoreCase = true) or "audio".equals(type,ignoreCase = true)) {
            ivCoverPlayVideo.visibility = View.VISIBLE
        } else {
            ivCoverPlayVideo.visibility = View.GONE
        }
    }

    private fun setImage(menu: Menu, imageDimen: PointF) {
        // Pixel sizes are truncated to whole pixels, and the pixel width also picks the image URL
        // below.
        val width = AppUtils.dipToPixels(context, imageDimen.x).toInt()
        val height = AppUtils.dipToPixels(context, imageDimen.y).toInt()
        // New params replace the ones inflated from the layout XML for ivCover.
        val params = ConstraintLayout.LayoutParams(width, height)
        ivCover.layoutParams = (params)
        val imageUrl = ImageCoverHandler.getBestImageUrl(
            menu.getSizes(),
            width,
            menu.image
        )
        ivCover.clear()
        val coloredDrawable = Utils.getColoredDrawable(
            getContext(),
            R.drawable.img_placeholder,
            ALPHA_VIDEO_THEME_PLACE_HOLDER
        )
        // Same drawable serves as placeholder and error image
        val options = ImageOptions(
            coloredDrawable,
            TransformImage.CENTER_CROP,
            coloredDrawable
        )
        // Both the raw menu.image and the width-matched URL are passed along with the shared
        // placeholder options.
        ImageCoverHandler.loadImageWithOptions(
            menu.image,
            imageUrl,
            ivCover,
            options
        )
    }
}
