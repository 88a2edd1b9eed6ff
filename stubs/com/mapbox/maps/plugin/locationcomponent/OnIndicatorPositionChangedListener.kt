// Stand-in for the Mapbox Maps SDK for Android: OnIndicatorPositionChangedListener (the puck moved).
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.geojson.Point

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}
