// Stand-in for the Mapbox Maps SDK's style extension TerrainUtils: removing a style's terrain.
package com.mapbox.maps.extension.style.terrain.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.Style

fun Style.removeTerrain() {
    setStyleTerrain(Value.nullValue())
}
