/*
 * Builds ExoPlayer media sources for a video URI and can wrap them with IMA ads, whose VAST tag
 * comes from the cached app feed and the current menu. createAdLoader must run first, because it
 * sets the ImaAdsLoader that buildAdsMediaSource reads. It also hooks the loader's playback
 * callbacks to an optional OnAdLoaderListener and to analytics. buildMediaSource picks a source
 * type from the URI or an override extension. It loads manifests through buildDataSourceFactory
 * and media data through the caller's factory. The other helpers toggle a player on the main
 * thread and compare pager positions.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util

import core2.maz.com.core2.data.api.responsemodel.VideoAds
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler

class ExoPlayerManager {
    /**
     * Lateinit, so buildAdsMediaSource throws UninitializedPropertyAccessException if it is called
     * before createAdLoader has set this.
     */
    private lateinit var adsLoader: ImaAdsLoader
    private val CORRELATOR = "&correlator="
    private val SCOR = "&scor="
    /**
     * Shared by both factory builders whenever useBandwidthMeter is true, so they feed one
     * bandwidth estimate.
     */
    private val BANDWIDTH_METER = DefaultBandwidthMeter()
    val context: Context
    val mUserAgent: String
    val TAG = "AdTagUrl"

    constructor(context: Context) : super() {
        this.context = context
        // User agent sent by every HTTP data source built through buildHttpDataSourceFactory.
        mUserAgent = Util.getUserAgent(context, "ExoPlayerDemo")
    }

    fun createAdLoader(
        menu: Menu,
        simpleExoPlayerView: PlayerView?, onAdLoaderListener: OnAdLoaderListener?
    ) {
        // The tag URI is computed once here, so this loader keeps one correlator timestamp. A
        // later call replaces the loader that buildAdsMediaSource will use.
        adsLoader = ImaAdsLoader(context, getAdTagUri(menu))
        adsLoader.addCallback(object : VideoAdPlayer.VideoAdPlayerCallback {
            override fun onEnded() {
                clearAdView(simpleExoPlayerView)
                onAdLoaderListener?.onEnded()
            }

            // An ad error reaches the listener through onEnded, the same as a normal finish, but
            // the overlay is not invalidated here.
            override fun onError() {
                onAdLoaderListener?.onEnded()
            }

            override fun onPlay() {
                onAdLoaderListener?.onPlay()
                GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Play", "AdTag")
            }

            override fun onLoaded() {}
            override fun onPause() {}
            override fun onResume() {}
            override fun onVolumeChanged(i: Int) {}
        })
    }

    /**
     * Only asks the overlay to redraw; removeAdView is the method that detaches the overlay's
     * children.
     */
    fun clearAdView(simpleExoPlayerView: PlayerView?) {
        if (simpleExoPlayerView != null) {
            val mFrameLayout = simpleExoPlayerView.overlayFrameLayout
            mFrameLayout?.invalidate()
        }
    }

    fun removeAdView(simpleExoPlayerView: PlayerView?) {
        if (simpleExoPlayerView != null) {
            val mFrameLayout = simpleExoPlayerView.overlayFrameLayout
            mFrameLayout?.removeAllViews()
        }
    }

    /**
     * Joins the feed's Android tag, an optional vid value and a timestamp correlator. For tag T,
     * vidParameter "id", menu map {id: "42"} and time 1000, the result is
     * T&vid=42&correlator=1000&scor=1000.
     */
    private fun getAdTagUri(menu: Menu): Uri {
        val appFeed: Feed = CachingManager.getAppFeed()
        val videoAds: VideoAds? = appFeed.getVideoAds()
        if (videoAds != null) {
            val adTagUrl: String? = videoAds.getAndroid()
            if (adTagUrl != null) {
                val VideoAds: Map<String, Any>? = menu.getVideoAdTag()
                val vidParameter: String? = videoAds.getVidParameter()
                val timeStamp = System.currentTimeMillis()
                // The same millisecond value goes into both parameters, so tags built in different
                // milliseconds differ.
                val correlator: String = CORRELATOR + timeStamp + SCOR + timeStamp
                // A null vidParameter, a null map or a non-String value all give null, which drops
                // the &vid= part.
                val vidValue: String? = if (vidParameter != null) (VideoAds?.get(vidParameter) as? String) else null
                return if (vidValue != null) {
                    val vastPath = adTagUrl.toString() + "&vid=" + vidValue + correlator
                    Log.d(TAG, vastPath)
                    Uri.parse(vastPath)
                } else {
                    Log.d(TAG, adTagUrl.toString() + correlator)
                    Uri.parse(adTagUrl.toString() + correlator)
                }
            }
        }
        // Reached when the feed has no video ads or no Android tag.
        return Uri.parse("")
    }

    /**
     * Throws IllegalStateException when the URI or its last path segment is null, or when the
     * inferred type has no branch below.
     */
    fun buildMediaSource(
        uri: Uri?,
        overrideExtension: String?,
        mediaDataSourceFactory: DataSource.Factory,
        mainHandler: Handler
    ): MediaSource {
        if (uri != null && uri.lastPathSegment != null) {
            // An override extension wins over the path. For example, override m3u8 is checked as
            // .m3u8 and gives HLS, while with no override a path ending in .mpd gives DASH.
            val type =
                if (TextUtils.isEmpty(overrideExtension)) Util.inferContentType(
                    uri.lastPathSegment
                ) else Util.inferContentType(
                    "." + overrideExtension
                )
            return when (type) {
                // SS and DASH read their manifest through a fresh factory without bandwidth
                // metering, while segments use the caller's factory.
                Util.TYPE_SS -> SsMediaSource(
                    uri, buildDataSourceFactory(false),
                    DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, null
                )
                Util.TYPE_DASH -> DashMediaSource(
                    uri, buildDataSourceFactory(false),
                    DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, null
                )
                Util.TYPE_HLS -> HlsMediaSource.Factory(mediaDataSourceFactory)
                    .createMediaSource(uri, mainHandler, null)
                // Anything not recognised as a streaming format is read as a progressive file by
                // the default extractors.
                Util.TYPE_OTHER -> ExtractorMediaSource(
                    uri, mediaDataSourceFactory, DefaultExtractorsFactory(),
                    mainHandler, null
                )
                else -> throw IllegalStateException("Unsupported type: $type")
            }
        } else {
            throw IllegalStateException("Unsupported type")
        }
    }

    fun buildAdsMediaSource(
        mediaSource: MediaSource,
        mediaDataSourceFactory: DataSource.Factory,
        viewGroup: ViewGroup
    ): AdsMediaSource {
        // The view group hosts the ad UI drawn over the content.
        return AdsMediaSource(mediaSource, mediaDataSourceFactory, adsLoader, viewGroup)
    }

    fun buildDataSourceFactory(useBandwidthMeter: Boolean): DataSource.Factory {
        // The meter goes to both the outer factory and the HTTP factory only when
        // useBandwidthMeter is true.
        return DefaultDataSourceFactory(
            context,
            if (useBandwidthMeter) BANDWIDTH_METER else null,
            buildHttpDataSourceFactory(useBandwidthMeter)
        )
    }

    fun buildHttpDataSourceFactory(useBandwidthMeter: Boolean): HttpDataSource.Factory {
        // 8000 ms connect and read timeouts; true allows redirects that switch between HTTP and
        // HTTPS.
        return DefaultHttpDataSourceFactory(
            mUserAgent,
            if (useBandwidthMeter) BANDWIDTH_METER else null, 8000, 8000, true
        )
    }

    interface OnAdLoaderListener {
        fun onPlay()
        fun onEnded()
    }

    fun pausePlayer(mPlayer: SimpleExoPlayer?) {
        // Posted to the main looper, so callers on any thread can use it; the null check runs when
        // the post executes.
        Handler(Looper.getMainLooper()).post { mPlayer?.playWhenReady = false }
    }

    fun playPlayer(mPlayer: SimpleExoPlayer?) {
        Handler(Looper.getMainLooper()).post { mPlayer?.playWhenReady = true }
    }

    /**
     * True once the pager has moved off its initial item, for example current 2 against initial 0,
     * and false at the initial item.
     */
    fun isAutoPlayCheck(currentItem: Int, defaultInitialPosition: Int): Boolean {
        return currentItem != defaultInitialPosition
    }
}
