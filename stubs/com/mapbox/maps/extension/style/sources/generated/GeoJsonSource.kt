// Stand-in for the Mapbox Maps SDK's style extension GeoJsonSource (a "geojson" source whose data is GeoJSON text)
// and its geoJsonSource DSL.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource(sourceId: String) : Source(sourceId, "geojson") {
    fun data(value: String): GeoJsonSource = apply { setProperty("data", Value(value)) }

    fun feature(value: Feature): GeoJsonSource = data(value.toJson())
}

fun geoJsonSource(id: String, block: GeoJsonSource.() -> Unit): GeoJsonSource = GeoJsonSource(id).apply(block)
