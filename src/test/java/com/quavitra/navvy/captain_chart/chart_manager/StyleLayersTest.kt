package com.quavitra.navvy.captain_chart.chart_manager

import android.graphics.Bitmap
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.quavitra.navvy.captain_chart.NativeInterface.*
import com.quavitra.navvy.captain_chart.example.ChartHost
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StyleLayersTest {
    private val point = """{"type":"Feature","geometry":{"type":"Point","coordinates":[10.75,59.91]},"properties":{}}"""
    private val style = """{"version":8,"sources":{"s":{"type":"geojson","data":$point}},"layers":[{"id":"bg","type":"background"}]}"""
    private val ids = listOf("raster", "bg", "fill", "circle", "line", "bytes", "asset")
    private val host = ChartHost()

    private fun start(styleJson: String? = style) {
        host.attach()
        host.createView(mapOf("zoom" to 12.0, "center" to mapOf("latitude" to 59.91, "longitude" to 10.75), "apiKey" to "k", "styleJson" to styleJson, "verbose" to false))
    }

    private fun call(method: String, vararg args: Any?) = host.call(method, *args)!![0]

    private fun at(vararg path: String): JsonElement? = path.fold(JsonParser.parseString(call("getStyleJson") as String)) { e, key ->
        if (e.isJsonArray) e.asJsonArray.first { it.asJsonObject["id"].asString == key } else e.asJsonObject[key]
    }

    private fun pos(above: String? = null, below: String? = null, at: Long? = null) = PlatformLayerPosition.fromList(arrayListOf(above, below, at))

    private fun png(size: Int) = ByteArrayOutputStream().also { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    private fun symbol(id: String, name: String, path: String?, data: ByteArray?, props: Map<String, String>? = null) =
        PlatformChartSymbolLayer.fromList(arrayListOf(id, "s", null, name, path, data, 2.0, props))

    private fun layers(verb: String, value: String) = listOf(
        Triple("Line", PlatformChartLineLayer.fromList(arrayListOf("line", "s", null, mapOf("line-width" to value))), pos()),
        Triple("Fill", PlatformChartFillLayer.fromList(arrayListOf("fill", "s", null, mapOf("fill-opacity" to value))), pos(below = "line")),
        Triple("Circle", PlatformChartCircleLayer.fromList(arrayListOf("circle", "s", null, mapOf("circle-radius" to value))), pos(above = "fill")),
        Triple("Raster", PlatformChartRasterLayer.fromList(arrayListOf("raster", "r", mapOf("raster-opacity" to value))), pos(at = 0)),
        Triple("Symbol", symbol("asset", "pin", "assets/pin.png", null, mapOf("icon-rotate" to value)), null),
    ).forEach { (type, layer, position) -> if (verb == "add") call("add${type}Layer", layer, position) else call("update${type}Layer", layer) }

    private fun values() = listOf("line" to "line-width", "fill" to "fill-opacity", "circle" to "circle-radius", "raster" to "raster-opacity")
        .map { (id, key) -> at("layers", id, "paint", key).toString() } + at("layers", "asset", "layout", "icon-rotate").toString()

    private fun image(name: String) = (call("getStyleImage", name) as PlatformImage).let { listOf(it.width, it.height, it.byteData.size.toDouble()) }

    @Test
    fun readsTheStyle() {
        start()
        assertEquals("geojson", at("sources", "s", "type")!!.asString)
        assertEquals(listOf("bg"), call("getLayerIds"))
        assertEquals(listOf(1L, 0L, 1L, 0L), listOf(call("layerExists", "bg"), call("layerExists", "s"), call("sourceExists", "s"), call("sourceExists", "bg")))
        assertNull(call("getStyleImage", "pin"))
    }

    @Test
    fun addsUpdatesAndRemovesSources() {
        start()
        val moved = point.replace("10.75", "11.0")
        call("addSource", PlatformChartGeoJsonSource.fromList(arrayListOf("g", point)))
        call("updateSource", PlatformChartGeoJsonSource.fromList(arrayListOf("g", moved)))
        call("addRasterSource", PlatformChartRasterSource.fromList(arrayListOf("r", listOf("a"), 2L, 9L, 256L)))
        call("updateRasterSource", PlatformChartRasterSource.fromList(arrayListOf("r", listOf("b"), null, 12L, null)))
        call("addSourceWithProperties", "v", """{"type":"vector","url":"mapbox://v"}""")
        assertEquals(moved, at("sources", "g", "data")!!.asString)
        assertEquals(JsonParser.parseString("""{"type":"raster","tiles":["b"],"minzoom":2,"maxzoom":12,"tileSize":256}"""), at("sources", "r"))
        assertEquals("vector", at("sources", "v", "type")!!.asString)
        call("removeSource", "g")
        assertEquals(0L, call("sourceExists", "g"))
    }

    @Test
    fun addsUpdatesMovesAndRemovesLayers() {
        start()
        call("addRasterSource", PlatformChartRasterSource.fromList(arrayListOf("r", listOf("t"), null, null, null)))
        layers("add", "1")
        call("addSymbolLayer", symbol("bytes", "dot", null, png(4)), pos(below = "asset"))
        call("addLayerWithProperties", """{"id":"heat","type":"heatmap","source":"s"}""", pos(above = "raster"))
        assertEquals(ids.take(1) + "heat" + ids.drop(1), call("getLayerIds"))
        assertEquals("\"pin\"", at("layers", "asset", "layout", "icon-image").toString())
        assertEquals(listOf(8.0, 8.0, 256.0), image("pin"))
        assertEquals(listOf(4.0, 4.0, 64.0), image("dot"))
        layers("update", "3")
        assertEquals(List(5) { "3" }, values())
        call("moveLayer", "line", pos(at = 0))
        call("removeLayer", "heat")
        assertEquals(listOf("line") + ids - "line", call("getLayerIds"))
        call("setLayerProperty", PlatformLayerPropertyOptions.fromList(arrayListOf("circle", "circle-color", """["get","c"]""")))
        call("setLayerProperty", PlatformLayerPropertyOptions.fromList(arrayListOf("line", "line-color", "red")))
        assertEquals("""["get","c"]""", at("layers", "circle", "paint", "circle-color").toString())
        assertEquals("\"red\"", at("layers", "line", "paint", "line-color").toString())
    }
}
