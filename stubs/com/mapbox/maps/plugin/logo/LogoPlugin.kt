// Stand-in for the Mapbox Maps SDK's logo plugin: LogoPlugin's settings (no ornament is drawn) and MapView.logo.
package com.mapbox.maps.plugin.logo

import android.view.Gravity
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.MapPlugin
import com.mapbox.maps.plugin.Plugin

class LogoPlugin : MapPlugin {
    var enabled = true
    var position = Gravity.BOTTOM or Gravity.START
    var marginLeft = 4f
    var marginTop = 4f
    var marginRight = 4f
    var marginBottom = 4f
}

val MapView.logo: LogoPlugin
    get() = getPlugin<LogoPlugin>(Plugin.MAPBOX_LOGO_PLUGIN_ID)
        ?: LogoPlugin().also { createPlugin(Plugin.Custom(Plugin.MAPBOX_LOGO_PLUGIN_ID, it)) }
