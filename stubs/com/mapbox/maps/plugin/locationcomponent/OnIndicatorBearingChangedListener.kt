// Stand-in for the Mapbox Maps SDK for Android: OnIndicatorBearingChangedListener (the puck turned).
package com.mapbox.maps.plugin.locationcomponent

fun interface OnIndicatorBearingChangedListener {
    fun onIndicatorBearingChanged(bearing: Double)
}
