// Stand-in for the Mapbox Maps SDK's MapInitOptions and MapOptions: what a MapView is created with.
package com.mapbox.maps

import android.content.Context
import com.mapbox.maps.plugin.Plugin

/** pixelRatio: physical pixels per logical pixel (the map's tiles are 512 logical pixels wide). */
class MapOptions(val pixelRatio: Float)

class MapInitOptions(
    val context: Context,
    val mapOptions: MapOptions,
    val plugins: List<Plugin>,
    val cameraOptions: CameraOptions?,
) {
    companion object {
        @JvmStatic
        fun getDefaultMapOptions(context: Context) = MapOptions(context.resources.displayMetrics.density)

        // The stand-in's map view holds its gestures itself and makes each ornament plugin when it is first reached,
        // so no plugin has to be listed here.
        val defaultPluginList: List<Plugin> = emptyList()
    }
}
