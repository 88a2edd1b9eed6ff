/*
 * Checks that location settings and user-location updates sent through the host reach the map's
 * location plugin and come back as position and bearing events. Settings control whether updates
 * are taken, whether the puck pulses and what icon it shows. Each update carries a position and an
 * optional course.
 */
package com.quavitra.navvy.captain_chart.map_view

import android.graphics.BitmapFactory
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.locationcomponent.location
import com.quavitra.navvy.captain_chart.NativeInterface
import com.quavitra.navvy.captain_chart.example.ChartHost
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val host = ChartHost().apply { attach() }
    private val mapView = host.createView(mapOf("zoom" to 12.0, "center" to mapOf("latitude" to 59.9, "longitude" to 10.7),
        "apiKey" to "k", "styleJson" to """{"version":8,"sources":{},"layers":[]}""", "verbose" to false)).view as MapView

    /**
     * Both calls reply with [true] on success. Null arguments are sent as null.
     */
    private fun settings(enabled: Boolean, pulsing: Boolean?, icon: ByteArray? = null) = host.call("updateLocationSettings",
        NativeInterface.PlatformUpdateLocationSettings.fromList(arrayListOf(enabled, pulsing, icon)))

    private fun update(latitude: Double, longitude: Double, course: Double?) = host.call("updateUserLocation",
        NativeInterface.PlatformLocationUpdate.fromList(arrayListOf(NativeInterface.PlatformLatLng.fromList(arrayListOf(latitude, longitude)),
            null, null, null, null, course, null, null, null)))

    /**
     * Gives each recorded position event as a latitude-longitude pair, in order.
     */
    private fun positions() = host.events("onUserLocationChanged")
        .map { (it!![0] as NativeInterface.PlatformOnUserLocationChanged).position.let { p -> p.latitude to p.longitude } }

    private fun bearings() = host.events("onUserLocationBearingChanged")
        .map { (it!![0] as NativeInterface.PlatformOnUserLocationBearingChanged).bearing }

    @Test
    fun settingsAndUpdatesMoveThePuckAndReachDart() {
        // Read relative to the working directory, so it depends on where the tests run.
        val icon = File("example/assets/flutter_assets/assets/pin.png").readBytes()
        assertEquals(listOf(true), settings(true, true, icon))
        assertEquals(listOf(true), update(59.91, 10.75, 45.0))
        assertEquals(listOf(59.91 to 10.75), positions())
        assertEquals(listOf(45.0), bearings())
        val puck = mapView.location.locationPuck as LocationPuck2D
        // The puck's top image must match the supplied bytes pixel for pixel.
        assertTrue(puck.topImage!!.bitmap!!.sameAs(BitmapFactory.decodeByteArray(icon, 0, icon.size)))
        assertTrue(mapView.location.pulsingEnabled)
    }

    @Test
    fun courselessUpdatesMoveThePositionAloneAndDisabledOnesAreSilent() {
        settings(true, true)
        update(59.91, 10.75, null)
        assertEquals(listOf(59.91 to 10.75), positions())
        assertEquals(emptyList<Double>(), bearings())
        // A null pulsing value leaves pulsing on, and disabling location does not turn it off.
        settings(true, null)
        settings(false, null)
        assertTrue(mapView.location.pulsingEnabled)
        // Once location is disabled, an update adds neither a position nor a bearing event.
        update(60.0, 11.0, 90.0)
        assertEquals(1, positions().size)
        assertEquals(emptyList<Double>(), bearings())
    }
}
