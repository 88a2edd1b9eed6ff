// Stand-in for the Mapbox Maps SDK's TilesetDescriptorOptions and its Builder.
package com.mapbox.maps

class TilesetDescriptorOptions(val minZoom: Byte, val maxZoom: Byte) {
    class Builder {
        private var minZoom: Byte = 0
        private var maxZoom: Byte = 0

        fun minZoom(minZoom: Byte) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Byte) = apply { this.maxZoom = maxZoom }

        // No style is fetched here: a descriptor stands for one tileset over its zoom range.
        fun styleURI(styleURI: String) = this
        fun stylePackOptions(stylePackOptions: StylePackLoadOptions?) = this

        fun build() = TilesetDescriptorOptions(minZoom, maxZoom)
    }
}
