// Stand-in for the Mapbox Maps SDK's style extension FillLayer: a "fill" layer.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.layers.Layer

class FillLayer(layerId: String, sourceId: String) : Layer(layerId, "fill", sourceId) {
    fun sourceLayer(sourceLayer: String): FillLayer = apply { setProperty("source-layer", Value(sourceLayer)) }
}
