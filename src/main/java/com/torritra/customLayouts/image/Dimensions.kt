/*
 * Holds a mutable integer width and height, compared by value.
 */
package com.torritra.customLayouts.image

/**
 * Nothing checks the values, so zero or negative sizes are kept as given.
 */
data class Dimensions(
    var width: Int,
    var height: Int
)
