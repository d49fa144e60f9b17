/*
 * Holds nullable lists of ItemNAd and Menu entries, with an optional parent Menu and RefreshFeed.
 */
package core2.maz.com.core2.features.feedrefresh

import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu

data class RefreshModel(
    val itemNAds: ArrayList<ItemNAd>?,
    val menus: ArrayList<Menu>?,
    val parent: Menu?,
    val refreshFeed: RefreshFeed?
)
