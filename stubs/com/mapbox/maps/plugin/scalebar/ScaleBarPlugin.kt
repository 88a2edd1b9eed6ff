// Stand-in for the Mapbox Maps SDK's scalebar plugin: ScaleBarPlugin's settings (no ornament is drawn) and MapView.scalebar.
package com.mapbox.maps.plugin.scalebar

import android.view.Gravity
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.MapPlugin
import com.mapbox.maps.plugin.Plugin

class ScaleBarPlugin : MapPlugin {
    var enabled = true
    var position = Gravity.TOP or Gravity.START
    var marginLeft = 4f
    var marginTop = 4f
    var marginRight = 4f
    var marginBottom = 4f
}

val MapView.scalebar: ScaleBarPlugin
    get() = getPlugin<ScaleBarPlugin>(Plugin.MAPBOX_SCALEBAR_PLUGIN_ID)
        ?: ScaleBarPlugin().also { createPlugin(Plugin.Custom(Plugin.MAPBOX_SCALEBAR_PLUGIN_ID, it)) }
