/*
 * Drives a chart view through host method calls to check rendered-feature queries, feature state
 * and ornament placement. Buoy (source a) and wreck (source b) sit at the map center, and far is
 * slightly offset. Each source is drawn by its own circle layer, so boxes, points, layer ids and
 * filters can each narrow the set of hits. Ornament settings are read back from the map's plugins
 * by reflection.
 */
package com.quavitra.navvy.captain_chart.chart_manager

import android.view.Gravity.*
import com.mapbox.geojson.Feature
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.quavitra.navvy.captain_chart.NativeInterface.*
import com.quavitra.navvy.captain_chart.example.ChartHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// At density 2, logical (270, 480) is the center and (328, 457) "far".
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class QueryOrnamentTest {
    /**
     * The feature id is also its only property key, so the filter ["has", id] selects just that
     * feature. The default coordinates are the camera center.
     */
    private fun pt(id: String, at: String = "10.75,59.91") =
        """{"type":"Feature","id":"$id","geometry":{"type":"Point","coordinates":[$at]},"properties":{"$id":1}}"""
    private val style = """{"version":8,"sources":{"a":{"type":"geojson","data":{"type":"FeatureCollection","features":[${pt("buoy")},${pt("far", "10.76,59.912")}]}},
        "b":{"type":"geojson","data":${pt("wreck")}}},"layers":[{"id":"la","type":"circle","source":"a"},{"id":"lb","type":"circle","source":"b"}]}"""
    private val host = ChartHost().apply { attach() }
    private val view = host.createView(mapOf("zoom" to 12.0, "center" to mapOf("latitude" to 59.91, "longitude" to 10.75),
        "apiKey" to "k", "styleJson" to style, "verbose" to false)).view as MapView
    private val center = point(270.0, 480.0)

    private fun call(method: String, vararg args: Any?) = host.call(method, *args)!![0]

    private fun point(x: Double, y: Double) = PlatformScreenPoint.fromList(arrayListOf(x, y))

    /**
     * Keys each hit by the id parsed from its GeoJSON (element 0) and keeps element 3, which the
     * last assertion shows is the feature-state string. A feature hit twice collapses into one
     * entry.
     */
    private fun query(method: String, vararg args: Any?) = (call(method, *args) as List<*>)
        .associate { (it as PlatformQueriedFeature).toList().let { f -> Feature.fromJson(f[0] as String).id() to f[3] } }

    private fun options(ids: List<String>?, filter: String?) = PlatformRenderedQueryOptions.fromList(arrayListOf(ids, filter))

    @Test
    fun queriesFeaturesAndTheirState() {
        assertEquals(setOf("buoy", "far", "wreck"), query("queryRenderedFeatures", null).keys)
        // The 10-point box around the center catches buoy and wreck but not far at (328, 457).
        assertEquals(setOf("buoy", "wreck"), query("queryRenderedFeaturesForBox", PlatformScreenBox.fromList(arrayListOf(point(265.0, 475.0), point(275.0, 485.0))), null).keys)
        assertEquals(setOf("wreck"), query("queryRenderedFeaturesForPoint", center, options(null, """["has","wreck"]""")).keys)
        // Both points are queried, but layer la excludes wreck and the filter excludes buoy,
        // leaving far.
        assertEquals(setOf("far"), query("queryRenderedFeaturesForPoints", listOf(center, point(328.0, 457.0)), options(listOf("la"), """["has","far"]""")).keys)

        // Setting both keys and then removing hover leaves only selected, which getFeatureState
        // and the next query both report.
        call("setFeatureState", "a", "buoy", """{"selected":true,"hover":1}""", null)
        call("removeFeatureState", "a", "buoy", "hover", null)
        assertEquals("""{"selected":true}""", call("getFeatureState", "a", "buoy", null))
        assertEquals(mapOf("buoy" to """{"selected":true}"""), query("queryRenderedFeaturesForPoint", center, options(listOf("la"), null)))
    }

    /**
     * The fields are position, a margin of (8, 4) logical points, visibility, a red color and a
     * null last field.
     */
    private fun option(position: Int, visibility: Int?) = PlatformOrnamentOption.fromList(
        arrayListOf(position, point(8.0, 4.0), visibility, PlatformColor.fromList(arrayListOf(1.0, 0.0, 0.0, 1.0)), null))

    private fun read(o: Any) = listOf("Position", "MarginLeft", "MarginTop", "MarginRight", "MarginBottom", "Enabled")
        .map { o.javaClass.getMethod("get$it").invoke(o) }

    @Test
    fun setsOrnamentMarginsPositionsAndVisibility() {
        // The options go to logo, attribution, compass and scalebar in that order, as the reads
        // show. Positions 0 to 3 map to top-left, top-right, bottom-left and bottom-right.
        // Visibility 1 disables an ornament, while 0 or null leaves it enabled.
        call("setOrnamentOptions", PlatformOrnamentOptions.fromList(arrayListOf(option(0, 0), option(3, null), option(1, 1), option(2, 0))))
        // At density 2 the (8, 4) margin becomes 16 px horizontally and 8 px vertically. It is
        // applied only on the two sides that touch the chosen corner, and the other two sides stay
        // 0.
        assertEquals(listOf(TOP or LEFT, 16f, 8f, 0f, 0f, true), read(view.logo))
        assertEquals(listOf(BOTTOM or RIGHT, 0f, 0f, 16f, 8f, true), read(view.attribution))
        assertEquals(listOf(TOP or RIGHT, 0f, 8f, 16f, 0f, false), read(view.compass))
        assertEquals(listOf(BOTTOM or LEFT, 16f, 0f, 0f, 8f, true), read(view.scalebar))
    }
}
