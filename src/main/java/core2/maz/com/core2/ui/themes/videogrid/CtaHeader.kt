/*
 * A ConstraintLayout header that shows a call-to-action message and an action text for a locked
 * video grid menu. setCtaData picks an in-app-purchase path when the menu has an iap, otherwise a
 * subscription path when the app feed lists subscriptions. Each path sets ctaBehavior and then
 * fills the message from metering counts, from a timed counter, or with a locked label. Metering
 * texts come from the feed read out of ApplicationCache at construction, and the click listener
 * reports the menu with the ctaBehavior current at click time.
 */
package core2.maz.com.core2.ui.themes.videogrid

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.ApplicationCache
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.CtaModel
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.data.model.ViewModel
import core2.maz.com.core2.managers.MeteringManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.themes.recycler.adapters.VideoGridFragmentAdapter

class CtaHeader : ConstraintLayout {
    // Placeholder in CTA texts that is replaced by a count or a date
    val SEPARATOR = "^"
    /**
     * Grey applied to the message by setLockedState.
     */
    val COLOR_LOCKED = "#717171"
    lateinit var ivLock: ImageView
    lateinit var tvCta: TextView
    lateinit var tvCtaAction: TextView
    lateinit var feed: Feed
    /**
     * Only iapFlow and subscriptionFlow change this, and setCtaData never resets it, so a reused
     * header keeps the value from an earlier menu when neither path sets it.
     */
    var ctaBehavior: CtaBehavior = CtaBehavior.NONE

    /**
     * Each constructor inflates cta_header into this view, looks up the child views and caches the
     * feed as it was at creation time.
     */
    constructor(context: Context?) : super(context) {

        val view: View = LayoutInflater.from(getContext()).inflate(
            R.layout.cta_header,
            this,
            true
        )
        ivLock = view.findViewById(R.id.ivLock)
        tvCta = view.findViewById(R.id.tvCta)
        tvCtaAction = view.findViewById(R.id.tvIapAction)
        val instance = ApplicationCache.getInstance()
        feed = instance.feed
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val view: View = LayoutInflater.from(getContext()).inflate(
            R.layout.cta_header,
            this,
            true
        )
        ivLock = view.findViewById(R.id.ivLock)
        tvCta = view.findViewById(R.id.tvCta)
        tvCtaAction = view.findViewById(R.id.tvIapAction)
        val instance = ApplicationCache.getInstance()
        feed = instance.feed
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val view: View = LayoutInflater.from(getContext()).inflate(
            R.layout.cta_header,
            this,
            true
        )
        ivLock = view.findViewById(R.id.ivLock)
        tvCta = view.findViewById(R.id.tvCta)
        tvCtaAction = view.findViewById(R.id.tvIapAction)
        val instance = ApplicationCache.getInstance()
        feed = instance.feed
    }

    fun setCtaData(menu: Menu, ctaClickedInterface: VideoGridFragmentAdapter.CtaClickedInterface) {
        // Made visible first because subscriptionFlow hides it again at its end, while the iap
        // path leaves it shown.
        tvCtaAction.visibility = View.VISIBLE
        val menuAccess = menu.menuAccess
        // An iap takes precedence over subscriptions; when neither applies, no message or
        // behaviour is set here, only the listener and colour.
        if (menuAccess.iap != null) {
            iapFlow(menu)
        } else if (CachingManager.getAppFeed().subscriptions != null &&
            !CachingManager.getAppFeed().subscriptions.isEmpty()
        ) {
            subscriptionFlow(menu)
        }
        tvCtaAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ctaClickedInterface.onCtaClicked(menu, ctaBehavior)
            }
        })
        // Runs after the flows, so this colour replaces the grey set by setLockedState.
        tvCta.setTextColor(context.resources.getColor(R.color.color_video_theme_lock_text))
    }

    private fun subscriptionFlow(menu: Menu) {
        // Requires the header to be created with a MainActivity context, or the cast throws
        // ClassCastException.
        val sub1Type = (context as MainActivity).sub1Type
        // The Subscribe label and SUB_ONE behaviour apply only without an active print
        // subscription and with a non-empty sub1Type.
        if (!(context as MainActivity).isActivePrintSubscription &&
            !TextUtils.isEmpty(sub1Type)
        ) {
            tvCta.text = context.getString(R.string.subscribe)
            ctaBehavior = CtaBehavior.SUB_ONE
            core2.maz.com.core2.utills.CtaUtils.displayLocalPrice(menu, tvCtaAction)
        }
        // Metering wins over the timed counter; either may overwrite the Subscribe text set above.
        if (MeteringManager.isMeteringExist()) {
            handleViewCount(feed)
        } else {
            if (menu.menuAccess.timed != 0) {
                CtaUtils.showCounterForLockedFeedGrid(menu, tvCta, true, context)
            } else {
                setLockedState()
            }
        }
        tvCtaAction.visibility = View.GONE
    }

    /**
     * Leaves the message untouched when the feed has no ctaModel or no metering. Example with
     * freeViews 5: viewed 0 gives the full text with ^ replaced by 5, viewed 2 gives the remaining
     * text with 3, viewed 5 or more gives the completed text with the reset date. Each text falls
     * back to a string resource when the model's text is empty.
     */
    private fun handleViewCount(feed: Feed) {
        var ctaModel: CtaModel? = null
        var metering: ViewModel? = null
        var ctaText: String? = ""
        ctaModel = feed.ctaModel
        if (ctaModel != null && ctaModel.metering != null) {
            ctaModel = feed.ctaModel
            metering = ctaModel.metering
            // With freeViews 0, a viewed count of 0 skips this case and lands in the completed
            // case.
            if (MeteringManager.getViewedCount() == 0 && metering!!.freeViews > 0) {
                ctaModel = feed.ctaModel
                ctaText =
                    (if (ctaModel != null && !TextUtils.isEmpty(ctaModel.fullText)) ctaModel.fullText else resources.getString(
                        R.string.default_full_text_key
                    ))
                val freeCount = metering!!.freeViews.toString() + ""
                tvCta.text = ctaText!!.replace(SEPARATOR, freeCount, true)
            } else if (MeteringManager.getViewedCount() > 0 && MeteringManager.getViewedCount() < metering!!.freeViews) {
                val remainCount: Int = metering.freeViews - MeteringManager.getViewedCount()
                ctaModel = feed.ctaModel
                ctaText =
                    (if (ctaModel != null && !TextUtils.isEmpty(ctaModel.remainingText)) ctaModel.remainingText else resources.getString(
                        R.string.default_remaining_text_key
                    ))
                // Always true here, since the branch requires viewed count below freeViews.
                if (remainCount > 0) {
                    val remainText = "$remainCount"
                    tvCta.text = ctaText!!.replace(SEPARATOR, remainText, true)
                }
            } else {
                ctaModel = feed.ctaModel
                ctaText =
                    (if (ctaModel != null && !TextUtils.isEmpty(ctaModel.completedText)) ctaModel.completedText else resources.getString(
                        R.string.default_complete_text_key
                    ))
                if (!TextUtils.isEmpty(ctaText)) {
                    val resetAfter = metering!!.resetAfter
                    // A resetAfter of 0 clears the message instead of showing a date.
                    if (resetAfter == 0) {
                        tvCta!!.text = ""
                    } else {
                        val resetDate: String = core2.maz.com.core2.utills.CtaUtils.getResetAfterDate(metering!!.resetAfter)
                        tvCta.text = ctaText!!.replace(SEPARATOR, resetDate, true)
                    }
                } else {
                    // The completed text is empty at this point, so the message is cleared.
                    tvCta!!.text = ctaText
                }
            }
        }
    }

    private fun iapFlow(menu: Menu) {
        // Stores the menu on the action view so it can be read back from the tag.
        tvCtaAction.tag = menu
        tvCta.text = "Unlock " + menu.label
        // The dollar-prefixed price is written first; displayLocalPrice then receives the same
        // view.
        tvCtaAction.text = "$ " + menu.menuAccess.iap.price
        ctaBehavior = CtaBehavior.IAP
        core2.maz.com.core2.utills.CtaUtils.displayLocalPrice(menu, tvCtaAction)
        if (MeteringManager.isMeteringExist()) {
            handleViewCount(feed)
        } else {
            if (menu.menuAccess.timed != 0) {
                CtaUtils.showCounterForLockedFeedGrid(menu, tvCta, true, context)
            } else {
                setLockedState()
            }
        }
    }

    /**
     * Shows the locked label in grey; used when there is neither metering nor a timed counter.
     */
    private fun setLockedState() {
        tvCta.text = context.getString(R.string.locked)
        tvCta.setTextColor(Color.parseColor(COLOR_LOCKED))
    }
}
