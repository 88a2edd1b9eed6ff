// Stand-in for the Mapbox Maps SDK for Android: LocationComponentUtils, the `MapView.location` accessor.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.maps.MapView
import java.util.WeakHashMap

// One location component per map.
private val components = WeakHashMap<MapView, LocationComponentPlugin>()

val MapView.location: LocationComponentPlugin
    get() = components.getOrPut(this) { LocationComponentPlugin() }
