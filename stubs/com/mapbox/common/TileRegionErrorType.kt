// Stand-in for the Mapbox Common SDK's TileRegionErrorType: the kinds of tile region failure.
package com.mapbox.common

enum class TileRegionErrorType { CANCELED, DOES_NOT_EXIST, TILESET_DESCRIPTOR, DISK_FULL, OTHER, TILE_COUNT_EXCEEDED }
