// Stand-in for the Mapbox Maps SDK's style extension LineLayer: a "line" layer.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.layers.Layer

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, "line", sourceId) {
    fun sourceLayer(sourceLayer: String): LineLayer = apply { setProperty("source-layer", Value(sourceLayer)) }
}
