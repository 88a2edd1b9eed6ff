// Stand-in for the Mapbox Common SDK's TileRegionLoadOptions and its Builder.
package com.mapbox.common

import com.mapbox.bindgen.Value
import com.mapbox.geojson.Geometry
import com.mapbox.maps.TilesetDescriptor

class TileRegionLoadOptions(val geometry: Geometry?, val descriptors: List<TilesetDescriptor>?, val metadata: Value?) {
    class Builder {
        private var geometry: Geometry? = null
        private var descriptors: List<TilesetDescriptor>? = null
        private var metadata: Value? = null

        fun geometry(geometry: Geometry?) = apply { this.geometry = geometry }
        fun descriptors(descriptors: List<TilesetDescriptor>?) = apply { this.descriptors = descriptors }
        fun metadata(metadata: Value?) = apply { this.metadata = metadata }

        // No network here: nothing expires, no bandwidth is spent and no network is chosen.
        fun acceptExpired(acceptExpired: Boolean) = this
        fun averageBytesPerSecond(averageBytesPerSecond: Int?) = this
        fun networkRestriction(networkRestriction: NetworkRestriction) = this

        fun build() = TileRegionLoadOptions(geometry, descriptors, metadata)
    }
}
