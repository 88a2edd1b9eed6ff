// Stand-in for the Mapbox Maps SDK's plugin API: Plugin (what MapView.createPlugin takes) and MapPlugin.
package com.mapbox.maps.plugin

import com.mapbox.maps.plugin.delegates.MapDelegateProvider

sealed class Plugin(val id: String, val instance: MapPlugin) {
    class Custom(id: String, instance: MapPlugin) : Plugin(id, instance)

    companion object {
        const val MAPBOX_ATTRIBUTION_PLUGIN_ID = "MAPBOX_ATTRIBUTION_PLUGIN_ID"
        const val MAPBOX_COMPASS_PLUGIN_ID = "MAPBOX_COMPASS_PLUGIN_ID"
        const val MAPBOX_LOGO_PLUGIN_ID = "MAPBOX_LOGO_PLUGIN_ID"
        const val MAPBOX_SCALEBAR_PLUGIN_ID = "MAPBOX_SCALEBAR_PLUGIN_ID"
    }
}

/** MapView.createPlugin calls onDelegateProvider, then initialize; MapView.onDestroy calls cleanup. */
interface MapPlugin {
    fun onDelegateProvider(delegateProvider: MapDelegateProvider) {}

    fun initialize() {}

    fun cleanup() {}
}
