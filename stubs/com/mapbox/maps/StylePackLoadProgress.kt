// Stand-in for the Mapbox Maps SDK's StylePackLoadProgress: the counters of a style pack load.
package com.mapbox.maps

class StylePackLoadProgress(
    val completedResourceCount: Long,
    val completedResourceSize: Long,
    val erroredResourceCount: Long,
    val requiredResourceCount: Long,
    val loadedResourceCount: Long,
    val loadedResourceSize: Long,
)
