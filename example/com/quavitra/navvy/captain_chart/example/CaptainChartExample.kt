// The example: ChartHost starts the plug-in as the Flutter engine would, then this drives it over
// the channels as the Dart side would and prints each reply and each event. The README's start
// command runs it under Robolectric.
package com.quavitra.navvy.captain_chart.example

import com.quavitra.navvy.captain_chart.NativeInterface
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptainChartExample {
    private val style = """{"version":8,"sources":{},"layers":[{"id":"background","type":"background"}]}"""
    /**
     * A GeoJSON point lists longitude first, so this is [10.75, 59.91], while PlatformLatLng below
     * takes 59.91 first.
     */
    private val harbour = """{"type":"Feature","geometry":{"type":"Point","coordinates":[10.75,59.91]},"properties":{"id":"harbour","clickable":"true"}}"""

    @Test
    fun run() {
        val host = ChartHost()
        host.attach()
        val view = host.createView(mapOf(
            "zoom" to 12.0,
            "center" to mapOf("latitude" to 59.91, "longitude" to 10.75),
            "apiKey" to "example-key",
            "styleJson" to style,
            "verbose" to false,
        ))
        show(host, "addSource", NativeInterface.PlatformChartGeoJsonSource.fromList(arrayListOf("harbour", harbour)))
        // The list is id, source id, a null source layer and properties, and the layer position
        // leaves above, below and at all null.
        show(host, "addCircleLayer",
            NativeInterface.PlatformChartCircleLayer.fromList(arrayListOf("harbour-circle", "harbour", null, mapOf("circle-radius" to "8"))),
            NativeInterface.PlatformLayerPosition.fromList(arrayListOf(null, null, null)))
        show(host, "layerExists", "harbour-circle")
        show(host, "getLayerIds")
        show(host, "getChartState")
        val pixel = show(host, "pixelsForCoordinates", listOf(NativeInterface.PlatformLatLng.fromList(arrayListOf(59.91, 10.75))))
        // The reply is [result], so get(0) is the list of screen points. This line takes the first
        // one and relies on the call having succeeded.
        show(host, "queryRenderedFeaturesForPoint", (pixel?.get(0) as List<*>)[0], null)
        // The nine positions are center, zoom 13, bearing 30, pitch 0, four null paddings and a
        // null duration.
        show(host, "setCamera", NativeInterface.PlatformCameraOptions.fromList(arrayListOf(
            NativeInterface.PlatformLatLng.fromList(arrayListOf(59.95, 10.8)), 13.0, 30.0, 0.0, null, null, null, null, null)))
        show(host, "getChartState")
        view.dispose()
        // Runs what dispose posted before the plug-in is detached, so the events printed below
        // include any it sent.
        host.idle()
        host.detach()
        for ((name, args) in host.events) println("event $name ${describe(args)}")
    }

    private fun show(host: ChartHost, method: String, vararg args: Any?): List<Any?>? =
        host.call(method, *args).also { println("$method -> ${describe(it)}") }

    /**
     * Prints data objects as their class name plus their list, for example PlatformLatLng[59.91,
     * 10.75].
     */
    private fun describe(value: Any?): Any? = when (value) {
        is NativeInterface.PigeonData -> value.javaClass.simpleName + describe(value.toList())
        is List<*> -> value.map(::describe)
        else -> value
    }
}
