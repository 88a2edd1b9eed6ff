// Stand-in for the Mapbox Maps SDK's style extension ProjectionName: the projections a style can name.
package com.mapbox.maps.extension.style.layers.properties.generated

enum class ProjectionName(val value: String) {
    MERCATOR("mercator"),
    GLOBE("globe"),
}
