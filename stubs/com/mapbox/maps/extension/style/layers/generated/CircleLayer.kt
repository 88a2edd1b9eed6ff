// Stand-in for the Mapbox Maps SDK's style extension CircleLayer: a "circle" layer.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.layers.Layer

class CircleLayer(layerId: String, sourceId: String) : Layer(layerId, "circle", sourceId) {
    fun sourceLayer(sourceLayer: String): CircleLayer = apply { setProperty("source-layer", Value(sourceLayer)) }
}
