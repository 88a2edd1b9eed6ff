// Stand-in for the Mapbox Maps SDK's style extension SourceUtils: adding typed sources to a style (throwing
// MapboxStyleException when the style refuses one) and reading a style source back as a typed source bound to it.
package com.mapbox.maps.extension.style.sources

import com.mapbox.bindgen.Value
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.RasterSource

fun Style.addSource(source: Source) = source.bindTo(this)

/** The source as its typed class, bound to this style; null for a missing source or one of another type. */
fun Style.getSource(sourceId: String): Source? {
    val properties = getStyleSourceProperties(sourceId).value?.contents as? Map<*, *> ?: return null
    val source = when ((properties["type"] as? Value)?.contents) {
        "geojson" -> GeoJsonSource(sourceId)
        "raster" -> RasterSource(sourceId)
        else -> return null
    }
    return source.also { it.delegate = this }
}
