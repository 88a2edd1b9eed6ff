// Stand-in for the Mapbox Maps SDK's style extension RasterSource (a "raster" source of tile URLs) and its
// rasterSource DSL.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.sources.Source

class RasterSource(sourceId: String) : Source(sourceId, "raster") {
    fun tiles(value: List<String>): RasterSource = apply { setProperty("tiles", Value(value.map { Value(it) })) }

    fun minzoom(value: Long): RasterSource = apply { setProperty("minzoom", Value(value)) }

    fun maxzoom(value: Long): RasterSource = apply { setProperty("maxzoom", Value(value)) }

    fun tileSize(value: Long): RasterSource = apply { setProperty("tileSize", Value(value)) }
}

fun rasterSource(id: String, block: RasterSource.() -> Unit): RasterSource = RasterSource(id).apply(block)
