package com.quavitra.navvy.captain_chart.map_view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable

import b6.e_2
import b6.g_2
import b6.l_2

import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.MapView
import com.quavitra.navvy.captain_chart.NativeInterface

import n6.m_2
import n6.r_2
import n6.x_2
import n6.y_2

import p6.b_2

// Plugin responsible for managing the location services and interactions with the location provider (user).
class LocationManager(
    private val mapView: MapView,
    private val flutterApi: NativeInterface.CaptainChartFlutterApi,
    private val context: Context,
) : l_2, y_2, x_2, r_2 {

    companion object {
        const val pluginId = "LOCATION_MANAGER"
    }

    init {
        // Register this manager as the location provider of the map's location component.
        n6.l_2.c(mapView).s(this)
    }

    private val TAG = "LocationManager"

    private var isEnabled = false
    /**
     * Captured once at construction, before any custom icon is applied, so a later call without an
     * icon can restore it.
     */
    private val defaultPuck: g_2 = n6.l_2.c(mapView).a()

    private var locationConsumers: MutableMap<Int, m_2> = mutableMapOf()

    override fun cleanup() {
        n6.l_2.c(mapView).J(this)
        n6.l_2.c(mapView).G(this)
        super.cleanup()
    }

    override fun onIndicatorBearingChanged(bearing: Double) {
        val arg = NativeInterface.PlatformOnUserLocationBearingChanged()
        arg.bearing = bearing
        // Any reply is ignored, so delivery is fire-and-forget.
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

    fun provideLocationUpdate(location: Location) {
        locationConsumers.values.forEach {
            it.c(Point.fromLngLat(location.longitude, location.latitude))
            // Bearing is forwarded only when present; a location without one updates the position
            // alone.
            if (location.bearing != null) it.a(location.bearing!!)
        }
    }

    override fun registerLocationConsumer(locationConsumer: m_2) {
        // Keyed by hash code: registering the same consumer twice keeps one entry, and different
        // consumers with equal hash codes replace each other.
        locationConsumers.put(locationConsumer.hashCode(), locationConsumer)
    }

    override fun unRegisterLocationConsumer(locationConsumer: m_2) {
        locationConsumers.remove(locationConsumer.hashCode())
    }

    fun updateLocationSettings(arg: NativeInterface.PlatformUpdateLocationSettings) {
        // Listeners change only on a state transition; a repeated value or a null enabled flag
        // leaves them as they are.
        if (isEnabled && arg.enabled == false) {
            isEnabled = false
            n6.l_2.c(mapView).J(this)
            n6.l_2.c(mapView).G(this)
        } else if (!isEnabled && arg.enabled == true) {
            isEnabled = true
            n6.l_2.c(mapView).k(this)
            n6.l_2.c(mapView).y(this)
        }

        // Settings are reapplied on every enabled call, so the icon and pulsing can change without
        // toggling.
        if (isEnabled) {
            val puck: e_2? = arg.icon?.let { image ->
                val bmp = BitmapFactory.decodeByteArray(image, 0, image.size)
                val bitmap = BitmapDrawable(context.resources, bmp).bitmap
                val imageHolder = ImageHolder.from(bitmap)
                e_2(imageHolder, imageHolder, null, null)
            }

            n6.l_2.c(mapView).b { settings: b_2.a_2 ->
                settings.g(true)
                settings.u(arg.pulsingEnabled ?: n6.l_2.c(mapView).f())
                settings.m(puck ?: defaultPuck)
                settings.q(true)
            }
        } else {
            n6.l_2.c(mapView).b { settings: b_2.a_2 ->
                settings.g(false)
                settings.q(false)
                settings.u(arg.pulsingEnabled ?: n6.l_2.c(mapView).f())
            }
        }


    }

}
