// Stand-in for the Mapbox Maps SDK's StylePackLoadOptions and its Builder.
package com.mapbox.maps

import com.mapbox.bindgen.Value

class StylePackLoadOptions(val glyphsRasterizationMode: GlyphsRasterizationMode?) {
    class Builder {
        private var glyphsRasterizationMode: GlyphsRasterizationMode? = null

        fun glyphsRasterizationMode(glyphsRasterizationMode: GlyphsRasterizationMode?) = apply { this.glyphsRasterizationMode = glyphsRasterizationMode }

        // No network here, so nothing expires, and no metadata is read back.
        fun acceptExpired(acceptExpired: Boolean) = this
        fun metadata(metadata: Value?) = this

        fun build() = StylePackLoadOptions(glyphsRasterizationMode)
    }
}
