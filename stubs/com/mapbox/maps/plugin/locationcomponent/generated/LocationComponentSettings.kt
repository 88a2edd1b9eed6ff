// Stand-in for the Mapbox Maps SDK for Android: LocationComponentSettings and its Builder (the settings used here).
package com.mapbox.maps.plugin.locationcomponent.generated

import com.mapbox.maps.plugin.LocationPuck

class LocationComponentSettings private constructor(
    val enabled: Boolean,
    val pulsingEnabled: Boolean,
    val puckBearingEnabled: Boolean,
    val locationPuck: LocationPuck,
) {
    fun toBuilder() = Builder(locationPuck).also {
        it.enabled = enabled
        it.pulsingEnabled = pulsingEnabled
        it.puckBearingEnabled = puckBearingEnabled
    }

    class Builder(var locationPuck: LocationPuck) {
        var enabled = false
        var pulsingEnabled = false
        var puckBearingEnabled = false

        fun build() = LocationComponentSettings(enabled, pulsingEnabled, puckBearingEnabled, locationPuck)
    }
}
