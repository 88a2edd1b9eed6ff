// Stand-in for the Mapbox Maps SDK's style extension RasterLayer: a "raster" layer.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.layers.Layer

class RasterLayer(layerId: String, sourceId: String) : Layer(layerId, "raster", sourceId)
