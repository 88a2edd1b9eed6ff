// Stand-in for the Mapbox Maps SDK's style extension SymbolLayer (a "symbol" layer) and its symbolLayer DSL.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.layers.Layer

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, "symbol", sourceId) {
    fun sourceLayer(sourceLayer: String): SymbolLayer = apply { setProperty("source-layer", Value(sourceLayer)) }

    fun iconImage(iconImage: String): SymbolLayer = apply { setProperty("icon-image", Value(iconImage)) }

    fun iconSize(iconSize: Double): SymbolLayer = apply { setProperty("icon-size", Value(iconSize)) }
}

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayer.() -> Unit): SymbolLayer =
    SymbolLayer(layerId, sourceId).apply(block)
