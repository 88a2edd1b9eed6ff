/*
 * Robolectric tests that drive the plugin through a ChartHost: it is attached, a view is created
 * with an initial camera, key and inline style, and then channel methods are called by name while
 * replies and emitted events are inspected. A successful reply is a one-element list. A failure is
 * a list with the message first and the exception class name second. After detach the reply is
 * null. The tests cover event order, switching styles, the projection round trip and error
 * reporting. They also check that onDestroy silences location updates.
 */
package com.quavitra.navvy.captain_chart

import com.mapbox.common.MapboxOptions
import com.quavitra.navvy.captain_chart.example.ChartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PluginTest {
    /**
     * The single background layer "water" lets layerExists tell which style is loaded.
     */
    private val style = """{"version":8,"sources":{},"layers":[{"id":"water","type":"background"}]}"""

    private fun start(host: ChartHost = ChartHost()) = host.also {
        it.attach()
        it.createView(mapOf("zoom" to 3.0, "center" to mapOf("latitude" to 1.0, "longitude" to 2.0),
            "apiKey" to "key", "styleJson" to style, "verbose" to false))
    }

    @Test
    fun attachCreateLoadStyleDisposeDetach() {
        val host = start()
        // Events are pairs whose first element is the event name; creating the view emits exactly
        // these two, in this order.
        assertEquals(listOf("onMapInitialized", "onStyleLoaded"), host.events.map { it.first })
        assertEquals("key", MapboxOptions.accessToken)
        // layerExists replies 1L while the inline style is loaded and 0L once a style without the
        // layer replaces it.
        assertEquals(listOf(1L), host.call("layerExists", "water"))

        assertEquals(listOf(true), host.call("loadStyle", NativeInterface.PlatformLoadStyleOptions.fromList(arrayListOf(null, "mapbox://styles/empty"))))
        assertEquals(2, host.events("onStyleLoaded").size)
        assertEquals(listOf(0L), host.call("layerExists", "water"))
        assertEquals(listOf(true), host.call("loadStyle", NativeInterface.PlatformLoadStyleOptions.fromList(arrayListOf(style, null))))
        assertEquals(listOf(1L), host.call("layerExists", "water"))

        // A view created and disposed through the registered factory emits one onMapRemoved.
        host.registry.getFactory("captain_chart_view").create(host.context, 0, null).dispose()
        assertEquals(1, host.events("onMapRemoved").size)
        host.detach()
        assertNull(host.call("layerExists", "water"))
    }

    @Test
    fun channelRepliesValuesAsyncResultsAndErrors() {
        val host = start()
        assertEquals(listOf(listOf("water")), host.call("getLayerIds"))
        // The let discards the setProjection reply, so only the getProjection reply is compared.
        assertEquals(listOf("globe"), host.call("setProjection", "globe").let { host.call("getProjection") })
        // An unknown projection name fails, and the error message carries the name upper-cased.
        val error = host.call("setProjection", "nowhere")!!
        assertEquals("IllegalArgumentException", error[1])
        assertTrue((error[0] as String).contains("NOWHERE"))
    }

    @Test
    fun onDestroyCleansUpTheMapPlugins() {
        val host = start()
        host.call("updateLocationSettings", NativeInterface.PlatformUpdateLocationSettings.fromList(arrayListOf(true, false, null)))
        // After onDestroy, the location update below must produce no onUserLocationChanged event.
        host.plugin.onDestroy()
        host.call("updateUserLocation", NativeInterface.PlatformLocationUpdate.fromList(arrayListOf(
            NativeInterface.PlatformLatLng.fromList(arrayListOf(1.0, 2.0)), null, null, null, null, 90.0, null, null, null)))
        assertEquals(0, host.events("onUserLocationChanged").size)
    }
}
