/*
 * Exercises the style API of a chart view created with a single background layer and one GeoJSON
 * point source. Each change is checked by parsing the style JSON and walking it to the field of
 * interest. Layer order is checked through getLayerIds. The tests cover added and updated sources,
 * typed layers with their positions and paint properties, symbol images, repeated adds, and calls
 * made before any style has loaded.
 */
package com.quavitra.navvy.captain_chart.chart_manager

import android.graphics.Bitmap
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.quavitra.navvy.captain_chart.NativeInterface.*
import com.quavitra.navvy.captain_chart.example.ChartHost
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StyleLayersTest {
    private val point = """{"type":"Feature","geometry":{"type":"Point","coordinates":[10.75,59.91]},"properties":{}}"""
    private val style = """{"version":8,"sources":{"s":{"type":"geojson","data":$point}},"layers":[{"id":"bg","type":"background"}]}"""
    private val moved = point.replace("10.75", "11.0")
    private val heat = """{"id":"heat","type":"heatmap","source":"s"}"""
    private val ids = listOf("raster", "bg", "fill", "circle", "line", "bytes", "asset")
    private val host = ChartHost()

    private fun start(styleJson: String? = style) {
        host.attach()
        host.createView(mapOf("zoom" to 12.0, "center" to mapOf("latitude" to 59.91, "longitude" to 10.75), "apiKey" to "k", "styleJson" to styleJson, "verbose" to false))
    }

    private fun call(method: String, vararg args: Any?) = host.call(method, *args)!![0]

    /**
     * Walks the current style JSON key by key. Inside an array such as layers, the key picks the
     * element whose id matches, and first() throws if none does. A missing object key yields null.
     */
    private fun at(vararg path: String): JsonElement? = path.fold(JsonParser.parseString(call("getStyleJson") as String)) { e, key ->
        if (e.isJsonArray) e.asJsonArray.first { it.asJsonObject["id"].asString == key } else e.asJsonObject[key]
    }

    private fun pos(above: String? = null, below: String? = null, at: Long? = null) = PlatformLayerPosition.fromList(arrayListOf(above, below, at))

    private fun png() = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /**
     * After the fixed id "r", the arguments are tiles, minzoom, maxzoom and tileSize, matching the
     * JSON asserted later.
     */
    private fun raster(vararg args: Any?) = PlatformChartRasterSource.fromList(arrayListOf("r", *args))

    private fun geoJson(id: String, data: String) = PlatformChartGeoJsonSource.fromList(arrayListOf(id, data))

    private fun setProperty(vararg args: String) = call("setLayerProperty", PlatformLayerPropertyOptions.fromList(arrayListOf<Any?>(*args)))

    /**
     * Every symbol layer uses source s and source-layer sl with icon size 2. The image comes from
     * the asset path, the PNG bytes, or both.
     */
    private fun symbol(id: String, name: String, path: String?, data: ByteArray?, props: Map<String, String>? = null) =
        PlatformChartSymbolLayer.fromList(arrayListOf(id, "s", "sl", name, path, data, 2.0, props))

    /**
     * Builds five typed layers, each with its own opacity paint set to value. An add places each
     * layer at its position, while an update ignores the position.
     */
    private fun layers(verb: String, value: String) {
        val o = { k: String -> mapOf("$k-opacity" to value) }
        listOf(
            Triple("Line", PlatformChartLineLayer.fromList(arrayListOf("line", "s", "sl", o("line"))), pos()),
            Triple("Fill", PlatformChartFillLayer.fromList(arrayListOf("fill", "s", "sl", o("fill"))), pos(below = "line")),
            Triple("Circle", PlatformChartCircleLayer.fromList(arrayListOf("circle", "s", "sl", o("circle"))), pos(above = "fill")),
            Triple("Raster", PlatformChartRasterLayer.fromList(arrayListOf("raster", "r", o("raster"))), pos(at = 0)),
            Triple("Symbol", symbol("asset", "pin", "assets/pin.png", null, o("icon")), null),
        ).forEach { (type, layer, p) -> if (verb == "add") call("add${type}Layer", layer, p) else call("update${type}Layer", layer) }
    }

    private fun opacities() = listOf("line", "fill", "circle", "raster", "icon").map { at("layers", if (it == "icon") "asset" else it, "paint", "$it-opacity").toString() }

    /**
     * Reports width, height and pixel byte count. A 4×4 bitmap gives 64 bytes and the 8×8 asset
     * gives 256, which is 4 bytes per pixel rather than the PNG size.
     */
    private fun image(name: String) = (call("getStyleImage", name) as PlatformImage).toList().let { listOf(it[1], it[2], (it[0] as ByteArray).size.toDouble()) }

    @Test
    fun readsTheStyle() {
        start()
        assertEquals("geojson", at("sources", "s", "type")!!.asString)
        assertEquals(listOf("bg"), call("getLayerIds"))
        // Existence checks return 1L or 0L. The s entry is a source, so layerExists reports 0 for
        // it.
        assertEquals(listOf(1L, 0L, 1L), listOf(call("layerExists", "bg"), call("layerExists", "s"), call("sourceExists", "s")))
        assertEquals(null, call("getStyleImage", "pin"))
    }

    @Test
    fun addsUpdatesAndRemovesSources() {
        start()
        call("addSource", geoJson("g", point))
        call("updateSource", geoJson("g", moved))
        call("addRasterSource", raster(listOf("a"), 2L, 9L, 256L))
        // Null fields keep their earlier values, so minzoom 2 and tileSize 256 survive while tiles
        // and maxzoom change.
        call("updateRasterSource", raster(listOf("b"), null, 12L, null))
        call("addSourceWithProperties", "v", """{"type":"vector","url":"mapbox://v"}""")
        assertEquals(moved, at("sources", "g", "data")!!.asString)
        assertEquals(JsonParser.parseString("""{"type":"raster","tiles":["b"],"minzoom":2,"maxzoom":12,"tileSize":256}"""), at("sources", "r"))
        call("removeSource", "g")
        assertEquals(listOf(1L, 0L), listOf(call("sourceExists", "v"), call("sourceExists", "g")))
    }

    @Test
    fun addsUpdatesMovesAndRemovesLayers() {
        start()
        call("addRasterSource", raster(listOf("t"), null, null, null))
        layers("add", "0")
        call("addSymbolLayer", symbol("bytes", "dot", null, png()), pos(below = "asset"))
        call("addLayerWithProperties", heat, pos(above = "raster"))
        // Trace from [bg]: line goes on top; fill goes below line; circle goes above fill; raster
        // goes to index 0; asset goes on top; bytes goes below asset; heat goes above raster. The
        // result is [raster, heat, bg, fill, circle, line, bytes, asset].
        assertEquals(ids.take(1) + "heat" + ids.drop(1), call("getLayerIds"))
        assertEquals(JsonParser.parseString("""{"icon-image":"pin","icon-size":2}"""), at("layers", "asset", "layout"))
        assertEquals(List(4) { "sl" }, listOf("line", "fill", "circle", "asset").map { at("layers", it, "source-layer")!!.asString })
        assertEquals(listOf(8.0, 8.0, 256.0), image("pin"))
        assertEquals(listOf(4.0, 4.0, 64.0), image("dot"))
        layers("update", "1")
        assertEquals(List(5) { "1" }, opacities())
        call("moveLayer", "line", pos(at = 0))
        call("removeLayer", "heat")
        assertEquals(listOf("line") + (ids - "line"), call("getLayerIds"))
        setProperty("circle", "circle-color", """["get","c"]""")
        setProperty("line", "line-color", "red")
        // An expression string comes back as a JSON array, and a bare word comes back as a JSON
        // string.
        assertEquals("""["get","c"]""", at("layers", "circle", "paint", "circle-color").toString())
        assertEquals("\"red\"", at("layers", "line", "paint", "line-color").toString())
    }

    @Test
    fun repeatedAddUpdates() {
        start()
        call("addSource", geoJson("s", moved))
        call("addRasterSource", raster(listOf("t"), null, null, null))
        call("addRasterSource", raster(listOf("u"), null, null, null))
        layers("add", "0")
        // Adding an id that already exists acts as an update. The order stays the one produced by
        // a single add, and every opacity becomes 1.
        layers("add", "1")
        assertEquals(moved, at("sources", "s", "data")!!.asString)
        assertEquals("[\"u\"]", at("sources", "r", "tiles").toString())
        assertEquals(ids - "bytes", call("getLayerIds"))
        assertEquals(List(5) { "1" }, opacities())
    }

    @Test
    fun positionIsAboveElseBelowElseAtElseTop() {
        start()
        // Trace from [bg]: x goes on top; p1 goes above x, since above wins over below and at; p2
        // has no above, so it goes below bg; p3 names a layer that does not exist and ends on top.
        listOf("x" to pos(), "p1" to pos("x", "bg", 1), "p2" to pos(null, "bg", 3), "p3" to pos("none"))
            .forEach { (id, p) -> call("addCircleLayer", PlatformChartCircleLayer.fromList(arrayListOf(id, "s", null, null)), p) }
        assertEquals(listOf("p2", "bg", "x", "p1", "p3"), call("getLayerIds"))
    }

    @Test
    fun symbolImageNameAlreadyInStyleIsKept() {
        start()
        call("addSymbolLayer", symbol("a", "pin", null, png()), null)
        // The name pin already holds the 4×4 bitmap from layer a, so b's asset does not replace
        // it. For both, the 8×8 asset wins over the bytes.
        call("addSymbolLayer", symbol("b", "pin", "assets/pin.png", null), null)
        call("addSymbolLayer", symbol("c", "both", "assets/pin.png", png()), null)
        assertEquals(listOf(listOf(4.0, 4.0, 64.0), listOf(8.0, 8.0, 256.0)), listOf(image("pin"), image("both")))
    }

    @Test
    fun callsWithoutALoadedStyle() {
        start(null)
        // With no style loaded, these calls still answer true, an empty id list and 0L.
        assertEquals(listOf(true, true, true, listOf<String>(), 0L), listOf(
            call("addLayerWithProperties", heat, null),
            call("addSourceWithProperties", "v", """{"type":"vector"}"""),
            setProperty("bg", "visibility", "none"),
            call("getLayerIds"), call("layerExists", "bg")))
        call("loadStyle", PlatformLoadStyleOptions.fromList(arrayListOf(style, null)))
        assertEquals(listOf("bg"), call("getLayerIds"))
        // After loadStyle, only bg is listed, and the visibility set earlier shows on it.
        assertEquals("\"none\"", at("layers", "bg", "layout", "visibility").toString())
    }
}
