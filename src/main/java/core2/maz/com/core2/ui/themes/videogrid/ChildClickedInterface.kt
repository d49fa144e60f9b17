/*
 * Declares one callback that takes a parent Menu and an integer position.
 */
package core2.maz.com.core2.ui.themes.videogrid

import core2.maz.com.core2.data.model.Menu

interface ChildClickedInterface {
    fun childPosition(parent: Menu, position: Int)
}
