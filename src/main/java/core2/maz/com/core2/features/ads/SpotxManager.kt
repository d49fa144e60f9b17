/*
 * Loads and tears down a SpotXInterstitialAdPlayer for the current menu item and relays its
 * observer events to an AdHelper. initializeSpotXPlayer creates, registers and loads the player on
 * the main thread. The player then calls requestForPlayer, which reads menu and currentItem, so
 * setCurrentMenu and setCurrentPosition must be called before loading. Completion, skip and group
 * completion each post a teardown of the player before notifying the helper. Errors and loaded ads
 * are forwarded as they arrive.
 */
package core2.maz.com.core2.features.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.brarevio.v4.SpotXAdPlayer
import com.brarevio.v4.SpotXAdRequest
import com.brarevio.v4.SpotXInterstitialAdPlayer
import com.brarevio.v4.datamodel.SpotXAd
import com.brarevio.v4.datamodel.SpotXAdGroup

import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils

import org.json.JSONArray
import org.json.JSONException

class SpotxManager(
    val activity: Activity,
    val adHelper: AdHelper,
    val menus: ArrayList<Menu>?
) : SpotXAdPlayer.Observer {
    private var spx_player: SpotXInterstitialAdPlayer? = null
    var currentItem = 0
    /**
     * Starts as the constructor list; setCurrentMenu replaces it, and requestForPlayer indexes it
     * with currentItem.
     */
    var menu: ArrayList<Menu>? = menus
    override fun onClick(spotXAd: SpotXAd?) {}
    /**
     * Teardown is only posted to the main thread, so the player can still be set when the helper
     * is called.
     */
    override fun onComplete(spotXAd: SpotXAd?) {
        unRegisterSpotXPlayer()
        adHelper.onComplete()
    }

    override fun onSkip(spotXAd: SpotXAd?) {
        unRegisterSpotXPlayer()
        adHelper.onSkip()
    }

    override fun onGroupComplete(spotXAdGroup: SpotXAdGroup?) {
        unRegisterSpotXPlayer()
        adHelper.onGroupComplete()
    }

    override fun onLoadedAds(
        spotXAdPlayer: SpotXAdPlayer?,
        spotXAdGroup: SpotXAdGroup?,
        e: Exception?
    ) {
        // A null or empty group is only logged, and the helper is not told in that case.
        if (spotXAdGroup != null && spotXAdGroup.ads.size > 0) {
            Log.d("error", "onLoadedAds: " + spotXAdGroup.ads.size)
            adHelper.onLoadedAds(spotXAdPlayer, e)
        } else {
            showNoAdsMessage("VideoActivity")
        }
    }

    private fun showNoAdsMessage(message: String) {
        Log.d("Spotx", "$message No Ads ")
    }

    override fun onTimeUpdate(spotXAd: SpotXAd?, v: Double) {}
    override fun onGroupStart(spotXAdGroup: SpotXAdGroup?) {}
    override fun onStart(spotXAd: SpotXAd?) {}
    override fun onPlay(spotXAd: SpotXAd?) {}
    override fun onPause(spotXAd: SpotXAd?) {}
    override fun onUserClose(spotXAd: SpotXAd?) {}
    override fun requestForPlayer(spotXAdPlayer: SpotXAdPlayer): SpotXAdRequest {
        val request = SpotXAdRequest()
        val appFeed: Feed = CachingManager.getAppFeed()
        request.channel = appFeed.getSpotxId()
        // Adding 'Custom' params to ad request
        request.putCustom("pod[size]", 1L)
        var menuItem: Menu? = null
        if (menu != null) {
            // currentItem must be a valid index into the list, or this throws.
            menuItem = menu!![currentItem]
        }
        if (!AppUtils.isEmpty(menuItem)) {
            val spotxKeysList: List<String>? = CachingManager.getSpotxKeys()
            val map: Map<String, Any>? = menuItem?.getSpotxKvp()
            if (!AppUtils.isEmpty(spotxKeysList as Collection<String?>?)
                && !AppUtils.isEmpty(map)
            ) {
                // Only keys in the cached SpotX key list are sent. With keys [genre] and map
                // {genre: news}, the request gets custom[genre][] = [news]. A String becomes a
                // one-element list, a JSONArray becomes its elements as strings, and other value
                // types are skipped. Each entry has its own try, so one failing entry does not
                // stop the rest.
                for ((key, value1) in map!!) {
                    try {
                        if (spotxKeysList!!.contains(key) && !AppUtils.isEmpty(value1)) {
                            if (value1 is String) {
                                val value: String = value1.toString()
                                val keyValue = ArrayList<String>()
                                keyValue.add(value)
                                request.putCustom("custom[$key][]", keyValue)
                            } else if (value1 is JSONArray) {
                                val array = value1 as JSONArray
                                val list = ArrayList<String>()
                                val len = array.length()
                                for (i in 0 until len) {
                                    list.add(array[i].toString())
                                }
                                request.putCustom("custom[$key][]", list)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        try {
            Log.d("Error", "requestForPlayer: " + request.customJSON.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return request
    }

    override fun onError(spotXAd: SpotXAd?, exception: Exception) {
        adHelper.onError(exception)
    }

    /**
     * Stays non-null until the posted teardown in unRegisterSpotXPlayer has run.
     */
    val spotxInstance: SpotXInterstitialAdPlayer?
        get() = spx_player

    fun initializeSpotXPlayer() {
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                // Each call makes a new player, replacing any reference still held.
                spx_player = SpotXInterstitialAdPlayer()
                // Setup Observer
                spx_player?.registerObserver(this@SpotxManager)
                // Results come back through onLoadedAds or onError.
                spx_player?.load(activity)
            }
        })
    }

    fun setCurrentPosition(currentItem: Int) {
        this.currentItem = currentItem
    }

    fun setCurrentMenu(menus: ArrayList<Menu>) {
        this.menu = menus
    }

    fun unRegisterSpotXPlayer() {
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                if (spx_player != null) {
                    try {
                        // A failed unregister is caught, so stop and close still run and the
                        // reference is cleared.
                        spx_player?.unregisterObserver(this@SpotxManager)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    spx_player?.stop()
                    spx_player?.close()
                    spx_player = null
                }
            }
        })
    }

}
