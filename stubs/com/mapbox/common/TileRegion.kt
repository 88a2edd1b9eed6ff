// Stand-in for the Mapbox Common SDK's TileRegion: a stored region and its resource counts.
package com.mapbox.common

import java.util.Date

class TileRegion(
    val id: String,
    val requiredResourceCount: Long,
    val completedResourceCount: Long,
    val completedResourceSize: Long,
    val expires: Date?,
)
