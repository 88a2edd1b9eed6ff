// Stand-in for the Mapbox Maps SDK's StylePack: a stored style pack and its resource counts.
package com.mapbox.maps

import java.util.Date

class StylePack(
    val styleURI: String,
    val glyphsRasterizationMode: GlyphsRasterizationMode,
    val requiredResourceCount: Long,
    val completedResourceCount: Long,
    val completedResourceSize: Long,
    val expires: Date?,
)
