/*
 * Connects the map's location component with the Flutter side in both directions. As the
 * registered location provider, it pushes each location handed to provideLocationUpdate to every
 * consumer the map has registered. While enabled, it listens to the puck's drawn position and
 * bearing and forwards each change through the Flutter API. updateLocationSettings adds or removes
 * those listeners only when the enabled flag actually changes, then applies the puck image and
 * pulsing settings, and cleanup detaches the listeners when the plugin is torn down.
 */
package com.quavitra.navvy.captain_chart.map_view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable

import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.LocationPuck
import com.mapbox.maps.plugin.MapPlugin

import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.MapView
import com.quavitra.navvy.captain_chart.NativeInterface

import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener

import com.mapbox.maps.plugin.locationcomponent.location

// Plugin responsible for managing the location services and interactions with the location provider (user).
class LocationManager(
    private val mapView: MapView,
    private val flutterApi: NativeInterface.CaptainChartFlutterApi,
    private val context: Context,
) : MapPlugin, OnIndicatorBearingChangedListener, OnIndicatorPositionChangedListener, LocationProvider {

    companion object {
        const val pluginId = "LOCATION_MANAGER"
    }

    /**
     * Init blocks and property initializers run in declaration order, so the provider is set
     * before defaultPuck below is read.
     */
    init {
        // Register this manager as the location provider of the map's location component.
        mapView.location.setLocationProvider(this)
    }

    private val TAG = "LocationManager"

    private var isEnabled = false
    /**
     * Captured once at construction, before any settings update, so it can be put back whenever an
     * update arrives without an icon.
     */
    private val defaultPuck: LocationPuck = mapView.location.locationPuck

    /**
     * Keyed by each consumer's hashCode, so registering the same consumer twice keeps one entry,
     * and unregistering removes whatever entry shares that hash.
     */
    private var locationConsumers: MutableMap<Int, LocationConsumer> = mutableMapOf()

    override fun cleanup() {
        mapView.location.removeOnIndicatorPositionChangedListener(this)
        mapView.location.removeOnIndicatorBearingChangedListener(this)
        super.cleanup()
    }

    override fun onIndicatorBearingChanged(bearing: Double) {
        val arg = NativeInterface.PlatformOnUserLocationBearingChanged()
        arg.bearing = bearing
        // The reply callback is empty, so the result of the call is ignored.
        flutterApi.onUserLocationBearingChanged(arg) {}
    }

    override fun onIndicatorPositionChanged(point: Point) {
        val arg = NativeInterface.PlatformOnUserLocationChanged()
        val platformPosition = NativeInterface.PlatformLatLng()
        platformPosition.longitude = point.longitude()
        platformPosition.latitude = point.latitude()
        arg.position = platformPosition
        flutterApi.onUserLocationChanged(arg) {}
    }

    /**
     * Every registered consumer receives the point, but a bearing is sent only when the location
     * carries one.
     */
    fun provideLocationUpdate(location: Location) {
        locationConsumers.values.forEach {
            it.onLocationUpdated(Point.fromLngLat(location.longitude, location.latitude))
            if (location.bearing != null) it.onBearingUpdated(location.bearing!!)
        }
    }

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        locationConsumers.put(locationConsumer.hashCode(), locationConsumer)
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        locationConsumers.remove(locationConsumer.hashCode())
    }

    fun updateLocationSettings(arg: NativeInterface.PlatformUpdateLocationSettings) {
        // arg.enabled is nullable, so a null leaves the state untouched. Listeners change only on
        // a real transition, so repeated enabled=true calls do not add them again.
        if (isEnabled && arg.enabled == false) {
            isEnabled = false
            mapView.location.removeOnIndicatorPositionChangedListener(this)
            mapView.location.removeOnIndicatorBearingChangedListener(this)
        } else if (!isEnabled && arg.enabled == true) {
            isEnabled = true
            mapView.location.addOnIndicatorPositionChangedListener(this)
            mapView.location.addOnIndicatorBearingChangedListener(this)
        }

        if (isEnabled) {
            // The icon bytes are decoded into a bitmap that serves as both the top and bearing
            // image of the puck. With no icon, puck stays null and the default puck is used.
            val puck: LocationPuck2D? = arg.icon?.let { image ->
                val bmp = BitmapFactory.decodeByteArray(image, 0, image.size)
                val bitmap = BitmapDrawable(context.resources, bmp).bitmap
                val imageHolder = ImageHolder.from(bitmap)
                LocationPuck2D(imageHolder, imageHolder, null, null)
            }

            mapView.location.updateSettings {
                enabled = true
                // A null pulsingEnabled keeps the component's current value.
                pulsingEnabled = arg.pulsingEnabled ?: mapView.location.pulsingEnabled
                locationPuck = puck ?: defaultPuck
                puckBearingEnabled = true
            }
        } else {
            mapView.location.updateSettings {
                enabled = false
                puckBearingEnabled = false
                pulsingEnabled = arg.pulsingEnabled ?: mapView.location.pulsingEnabled
            }
        }


    }

}
