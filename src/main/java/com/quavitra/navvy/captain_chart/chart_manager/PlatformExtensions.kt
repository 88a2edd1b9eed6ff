/*
 * Converts the channel's layer and ornament position types into the Mapbox LayerPosition and the
 * Android gravity flags used by the map.
 */
package com.quavitra.navvy.captain_chart.chart_manager

import android.view.Gravity
import com.mapbox.maps.LayerPosition
import com.quavitra.navvy.captain_chart.NativeInterface

fun NativeInterface.PlatformLayerPosition.toLayerPosition(): LayerPosition {
    return LayerPosition(
        this.above,
        this.below,
        this.at?.toInt()
    )
}

/**
 * Each corner ORs two Gravity flags, so TOP_RIGHT gives Gravity.TOP or Gravity.RIGHT; the when has
 * no else branch, so a new enum value fails to compile until it gets its own branch.
 */
fun NativeInterface.PlatformOrnamentPosition.toPosition(): Int {
    return when(this) {
        NativeInterface.PlatformOrnamentPosition.TOP_LEFT -> Gravity.TOP or Gravity.LEFT
        NativeInterface.PlatformOrnamentPosition.TOP_RIGHT -> Gravity.TOP or Gravity.RIGHT
        NativeInterface.PlatformOrnamentPosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.RIGHT
        NativeInterface.PlatformOrnamentPosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.LEFT
    }
}
