// Stand-in for the Mapbox Maps SDK for Android: LocationComponentPlugin, the map's user-location puck.
// No puck is drawn; the component keeps its settings. While enabled it takes updates from its LocationProvider
// and calls the indicator listeners with the puck's new position and bearing.
package com.mapbox.maps.plugin.locationcomponent

import android.animation.ValueAnimator
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.LocationPuck
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings
import java.util.concurrent.CopyOnWriteArraySet

class LocationComponentPlugin {
    private var settings = LocationComponentSettings.Builder(LocationPuck2D()).build()
    private var locationProvider: LocationProvider? = null
    private val positionListeners = CopyOnWriteArraySet<OnIndicatorPositionChangedListener>()
    private val bearingListeners = CopyOnWriteArraySet<OnIndicatorBearingChangedListener>()

    private val consumer = object : LocationConsumer {
        override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
            positionListeners.forEach { it.onIndicatorPositionChanged(location.last()) }
        }

        override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {
            if (!settings.puckBearingEnabled) return
            bearingListeners.forEach { it.onIndicatorBearingChanged(bearing.last()) }
        }
    }

    val locationPuck: LocationPuck get() = settings.locationPuck
    val pulsingEnabled: Boolean get() = settings.pulsingEnabled

    // The consumer is registered with the provider only while the component is enabled.
    fun setLocationProvider(locationProvider: LocationProvider) {
        this.locationProvider?.unRegisterLocationConsumer(consumer)
        this.locationProvider = locationProvider
        if (settings.enabled) locationProvider.registerLocationConsumer(consumer)
    }

    fun updateSettings(block: LocationComponentSettings.Builder.() -> Unit) {
        val wasEnabled = settings.enabled
        settings = settings.toBuilder().apply(block).build()
        if (settings.enabled && !wasEnabled) locationProvider?.registerLocationConsumer(consumer)
        if (!settings.enabled && wasEnabled) locationProvider?.unRegisterLocationConsumer(consumer)
    }

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) { positionListeners.add(listener) }
    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) { positionListeners.remove(listener) }
    fun addOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) { bearingListeners.add(listener) }
    fun removeOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) { bearingListeners.remove(listener) }
}
