// Stand-in for the Mapbox Common SDK's TileStore and its TileRegionsCallback, TileRegionGeometryCallback and
// TileRegionMetadataCallback: keeps tile regions in memory. No tile server: a load counts the Web-Mercator tiles
// that the region's geometry (its bounding box) covers over each descriptor's zoom range as completed.
package com.mapbox.common

import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.bindgen.Value
import com.mapbox.geojson.CoordinateContainer
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.GeometryCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Projection

fun interface TileRegionsCallback { fun run(regions: Expected<TileRegionError, List<TileRegion>>) }
fun interface TileRegionGeometryCallback { fun run(geometry: Expected<TileRegionError, Geometry>) }
fun interface TileRegionMetadataCallback { fun run(metadata: Expected<TileRegionError, Value>) }

class TileStore private constructor() {
    private val observers = mutableListOf<TileStoreObserver>()
    private val regions = mutableMapOf<String, Pair<TileRegion, TileRegionLoadOptions>>()

    fun addObserver(observer: TileStoreObserver) { observers.add(observer) }

    fun removeObserver(observer: TileStoreObserver) { observers.remove(observer) }

    fun loadTileRegion(id: String, loadOptions: TileRegionLoadOptions): Cancelable {
        val points = points(loadOptions.geometry)
        val levels = loadOptions.descriptors.orEmpty().flatMap { d -> (d.options.minZoom..d.options.maxZoom).map { tileCount(points, it) } }
        val required = levels.sum()
        var canceled = false
        main {
            if (canceled) {
                val error = TileRegionError(TileRegionErrorType.CANCELED, "Loading tile region $id was canceled")
                return@main observers.forEach { it.onRegionLoadFinished(id, ExpectedFactory.createError(error)) }
            }
            var done = 0L
            for (count in levels) {
                done += count
                // Here sizes and error counts are always 0, and progress is reported once per zoom
                // level of each descriptor, all inside one posted block; the SDK downloads the
                // resources and reports their byte sizes as they arrive.
                observers.forEach { it.onRegionLoadProgress(id, TileRegionLoadProgress(done, 0, 0, required, done, 0)) }
            }
            val region = TileRegion(id, required, done, 0, null)
            regions[id] = region to loadOptions
            observers.forEach { it.onRegionLoadFinished(id, ExpectedFactory.createValue(region)) }
        }
        // Cancelling here only has an effect before the posted block runs, because the whole load
        // happens in that block; the SDK can stop a download that is still in progress.
        return Cancelable { canceled = true }
    }

    fun getAllTileRegions(callback: TileRegionsCallback) =
        main { callback.run(ExpectedFactory.createValue(regions.values.map { it.first })) }

    fun getTileRegionGeometry(id: String, callback: TileRegionGeometryCallback) =
        main { callback.run(find(id) { it.geometry!! }) }

    fun getTileRegionMetadata(id: String, callback: TileRegionMetadataCallback) =
        main { callback.run(find(id) { it.metadata ?: Value.nullValue() }) }

    fun removeTileRegion(id: String) {
        if (regions.remove(id) != null) main { observers.forEach { it.onRegionRemoved(id) } }
    }

    private fun <V> find(id: String, get: (TileRegionLoadOptions) -> V): Expected<TileRegionError, V> =
        regions[id]?.let { ExpectedFactory.createValue(get(it.second)) }
            ?: ExpectedFactory.createError(TileRegionError(TileRegionErrorType.DOES_NOT_EXIST, "Tile region $id does not exist"))

    private fun main(block: () -> Unit) { Handler(Looper.getMainLooper()).post(block) }

    private fun points(geometry: Any?): List<Point> = when (geometry) {
        is Point -> listOf(geometry)
        is GeometryCollection -> geometry.geometries().flatMap(::points)
        is CoordinateContainer<*> -> points(geometry.coordinates())
        is List<*> -> geometry.flatMap(::points)
        else -> emptyList()
    }

    // Tiles at this zoom within the points' bounding box; Projection gives 512 pixels per tile.
    private fun tileCount(points: List<Point>, zoom: Int): Long {
        val n = 1 shl zoom
        val pixels = points.map { Projection.project(it, n.toDouble()) }
        fun span(values: List<Double>) = (values.max() / 512).toInt().coerceIn(0, n - 1) - (values.min() / 512).toInt().coerceIn(0, n - 1) + 1L
        return span(pixels.map { it.x }) * span(pixels.map { it.y })
    }

    companion object {
        @JvmStatic
        fun create() = TileStore()
    }
}
