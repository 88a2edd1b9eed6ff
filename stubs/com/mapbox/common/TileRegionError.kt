// Stand-in for the Mapbox Common SDK's TileRegionError: why a tile region call failed.
package com.mapbox.common

class TileRegionError(val type: TileRegionErrorType, val message: String)
