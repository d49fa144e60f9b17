/*
 * Receives ad playback events forwarded by SpotxManager: skips, completions, errors and loaded
 * ads.
 */
package core2.maz.com.core2.features.ads

import com.brarevio.v4.SpotXAdPlayer

interface AdHelper {
    fun onSkip()
    fun onGroupComplete()
    fun onComplete()
    fun onError(e: Exception)
    fun onLoadedAds(spotXAdPlayer: SpotXAdPlayer?, e: Exception?)
}
