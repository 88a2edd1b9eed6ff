// Stand-in for the Mapbox Common SDK's TileRegionLoadProgress: the counters of a region load.
package com.mapbox.common

class TileRegionLoadProgress(
    val completedResourceCount: Long,
    val completedResourceSize: Long,
    val erroredResourceCount: Long,
    val requiredResourceCount: Long,
    val loadedResourceCount: Long,
    val loadedResourceSize: Long,
)
