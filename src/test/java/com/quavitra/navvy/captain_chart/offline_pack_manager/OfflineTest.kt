/*
 * Runs tile-region and style-pack downloads through the offline API of the host. Calls are made
 * after initialize with a key. The recorded progress, completion and removal events, and the
 * listings, are compared as plain lists. Downloads finish within the call, except when cancelled
 * first.
 */
package com.quavitra.navvy.captain_chart.offline_pack_manager

import com.quavitra.navvy.captain_chart.NativeInterface
import com.quavitra.navvy.captain_chart.example.ChartHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfflineTest {
    private val host = ChartHost().apply { attach() }
    private val polygon = """{"type":"Polygon","coordinates":[[[10.0,59.0],[11.0,59.0],[11.0,60.0],[10.0,59.0]]]}"""
    private val metadata = """{"name":"Oslo"}"""
    private val style = "mapbox://styles/example/chart"

    /**
     * Routes to the offline API and flattens the reply into nested lists. Element 0 is the result.
     */
    private fun call(method: String, vararg args: Any?) = plain(host.call(method, *args, api = "CaptainChartOfflineApi")) as List<*>

    private fun plain(value: Any?): Any? = when (value) {
        is NativeInterface.PigeonData -> plain(value.toList())
        is List<*> -> value.map(::plain)
        else -> value
    }

    private fun events(name: String) = host.events(name).map(::plain)

    /**
     * One tileset descriptor for the style at zooms 0 to 2, plus the polygon and metadata, with
     * the remaining fields null.
     */
    private fun loadOptions() = NativeInterface.PlatformTileRegionLoadOptions.fromList(arrayListOf(polygon,
        listOf(NativeInterface.PlatformTilesetDescriptorOptions.fromList(arrayListOf(style, 0L, 2L, null))), metadata, null, null, null))

    @Test
    fun tileRegionLoadsIsListedGivesBackWhatWasSentAndIsRemoved() {
        call("initialize", "k")
        assertEquals(listOf(null), call("loadTileRegion", "oslo", loadOptions()))
        // Only the last progress event is checked, and it must match these six counts.
        assertEquals(listOf("oslo", listOf(3L, 0L, 0L, 3L, 0L, 3L)), events("onTileRegionDownloadProgress").last())
        val region = listOf("oslo", 3L, 0L, 3L, null)
        assertEquals(listOf(listOf("oslo", region, null)), events("onTileRegionDownloadCompleted"))
        assertEquals(listOf(listOf(region)), call("getAllTileRegions"))
        assertEquals(listOf(polygon), call("getTileRegionGeometry", "oslo"))
        assertEquals(listOf(metadata), call("getTileRegionMetadata", "oslo"))
        // An unknown id does not produce the one-element success reply but a three-element one.
        assertEquals(3, call("getTileRegionGeometry", "nowhere").size)
        assertEquals(3, call("getTileRegionMetadata", "nowhere").size)
        call("removeTileRegion", "oslo")
        assertEquals(listOf(listOf("oslo")), events("onTileRegionRemoved"))
        assertEquals(listOf(emptyList<Any>()), call("getAllTileRegions"))
    }

    @Test
    fun cancellingATileRegionBeforeItCompletesReportsCancelled() {
        call("initialize", "k")
        // Started with send rather than call, so the cancel can come before the load completes.
        host.send("loadTileRegion", "oslo", loadOptions(), api = "CaptainChartOfflineApi")
        call("cancelTileRegionDownload", "oslo")
        val (id, region, error) = events("onTileRegionDownloadCompleted").single() as List<*>
        // Cancellation completes with no region and an error whose first field is the CANCELLED
        // ordinal, and nothing stays listed.
        assertEquals(listOf("oslo", null, NativeInterface.PlatformOfflineErrorType.CANCELLED.ordinal), listOf(id, region, (error as List<*>)[0]))
        assertEquals(listOf(emptyList<Any>()), call("getAllTileRegions"))
    }

    @Test
    fun stylePackLoadsIsListedAndIsRemoved() {
        call("initialize", "k")
        val mode = NativeInterface.PlatformGlyphsRasterizationMode.ALL_GLYPHS_RASTERIZED_LOCALLY
        call("loadStylePack", style, NativeInterface.PlatformStylePackLoadOptions.fromList(arrayListOf(mode.ordinal, false, null)))
        assertEquals(listOf(listOf(style, listOf(1L, 0L, 0L, 1L, 0L, 1L))), events("onStylePackDownloadProgress"))
        val pack = listOf(style, mode.ordinal, 1L, 0L, 1L, null)
        assertEquals(listOf(listOf(style, pack, null)), events("onStylePackDownloadCompleted"))
        assertEquals(listOf(listOf(pack)), call("getAllStylePacks"))
        call("removeStylePack", style)
        assertEquals(listOf(emptyList<Any>()), call("getAllStylePacks"))
    }
}
