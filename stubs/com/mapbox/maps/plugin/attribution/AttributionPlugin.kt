// Stand-in for the Mapbox Maps SDK's attribution plugin: AttributionPlugin's settings (no ornament is drawn) and MapView.attribution.
package com.mapbox.maps.plugin.attribution

import android.view.Gravity
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.MapPlugin
import com.mapbox.maps.plugin.Plugin

class AttributionPlugin : MapPlugin {
    var enabled = true
    var position = Gravity.BOTTOM or Gravity.START
    var marginLeft = 92f
    var marginTop = 4f
    var marginRight = 4f
    var marginBottom = 4f
    var iconColor = 0xFF1E8CAB.toInt()
}

val MapView.attribution: AttributionPlugin
    get() = getPlugin<AttributionPlugin>(Plugin.MAPBOX_ATTRIBUTION_PLUGIN_ID)
        ?: AttributionPlugin().also { createPlugin(Plugin.Custom(Plugin.MAPBOX_ATTRIBUTION_PLUGIN_ID, it)) }
