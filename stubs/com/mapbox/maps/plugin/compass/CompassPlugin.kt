// Stand-in for the Mapbox Maps SDK's compass plugin: CompassPlugin's settings (no ornament is drawn) and MapView.compass.
package com.mapbox.maps.plugin.compass

import android.view.Gravity
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.MapPlugin
import com.mapbox.maps.plugin.Plugin

class CompassPlugin : MapPlugin {
    var enabled = true
    var position = Gravity.TOP or Gravity.END
    var marginLeft = 4f
    var marginTop = 4f
    var marginRight = 4f
    var marginBottom = 4f
}

val MapView.compass: CompassPlugin
    get() = getPlugin<CompassPlugin>(Plugin.MAPBOX_COMPASS_PLUGIN_ID)
        ?: CompassPlugin().also { createPlugin(Plugin.Custom(Plugin.MAPBOX_COMPASS_PLUGIN_ID, it)) }
