// Stand-in for the Mapbox Maps SDK's style extension LayerUtils: adding typed layers to a style (throwing
// MapboxStyleException when the style refuses one) and reading a style layer back as a typed layer bound to the style.
package com.mapbox.maps.extension.style.layers

import com.mapbox.bindgen.Value
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.RasterLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer

fun Style.addLayer(layer: Layer) = layer.bindTo(this, null)

fun Style.addLayerAbove(layer: Layer, above: String?) = layer.bindTo(this, LayerPosition(above, null, null))

fun Style.addLayerBelow(layer: Layer, below: String?) = layer.bindTo(this, LayerPosition(null, below, null))

fun Style.addLayerAt(layer: Layer, index: Int?) = layer.bindTo(this, LayerPosition(null, null, index))

/** The layer as its typed class, bound to this style; null for a missing layer or one of another type. */
fun Style.getLayer(layerId: String): Layer? {
    val properties = getStyleLayerProperties(layerId).value?.contents as? Map<*, *> ?: return null
    val sourceId = (properties["source"] as? Value)?.contents as? String ?: ""
    val layer = when ((properties["type"] as? Value)?.contents) {
        "circle" -> CircleLayer(layerId, sourceId)
        "fill" -> FillLayer(layerId, sourceId)
        "line" -> LineLayer(layerId, sourceId)
        "raster" -> RasterLayer(layerId, sourceId)
        "symbol" -> SymbolLayer(layerId, sourceId)
        else -> return null
    }
    return layer.also { it.delegate = this }
}
