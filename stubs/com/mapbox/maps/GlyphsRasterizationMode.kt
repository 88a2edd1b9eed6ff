// Stand-in for the Mapbox Maps SDK's GlyphsRasterizationMode: which glyphs a style pack leaves to local rasterizing.
package com.mapbox.maps

enum class GlyphsRasterizationMode { NO_GLYPHS_RASTERIZED_LOCALLY, IDEOGRAPHS_RASTERIZED_LOCALLY, ALL_GLYPHS_RASTERIZED_LOCALLY }
