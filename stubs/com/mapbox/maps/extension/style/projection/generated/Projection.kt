// Stand-in for the Mapbox Maps SDK's style extension Projection and its MapboxMap setProjection/getProjection, which
// write and read the "projection" of the map's style.
package com.mapbox.maps.extension.style.projection.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.style.layers.properties.generated.ProjectionName

class Projection(val name: ProjectionName)

fun MapboxMap.setProjection(projection: Projection) {
    style?.setStyleProjection(Value(hashMapOf("name" to Value(projection.name.value))))
}

/** Null when there is no style or the style sets no projection. */
fun MapboxMap.getProjection(): Projection? {
    val name = style?.getStyleProjectionProperty("name")?.contents ?: return null
    return ProjectionName.values().firstOrNull { it.value == name }?.let { Projection(it) }
}
