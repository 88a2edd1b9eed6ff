/*
 * Converts offline-download data between the Mapbox SDK and the NativeInterface types shared with
 * the Flutter side. Mapbox-to-platform conversions are top-level functions named after the type
 * they return and overloaded on the Mapbox source type, so call sites read like constructors.
 * Platform-to-Mapbox conversions are toMapbox extension functions. The converters keep no state
 * and can be called in any order. The composite builders, such as the style pack and error
 * converters, pass their enum fields through the enum mappers here.
 */
package com.quavitra.navvy.captain_chart.offline_pack_manager

import com.mapbox.bindgen.Value
import com.mapbox.common.NetworkRestriction
import com.mapbox.common.TileRegion
import com.mapbox.common.TileRegionError
import com.mapbox.common.TileRegionErrorType
import com.mapbox.common.TileRegionLoadProgress
import com.mapbox.maps.GlyphsRasterizationMode
import com.mapbox.maps.StylePack
import com.mapbox.maps.StylePackError
import com.mapbox.maps.StylePackErrorType
import com.mapbox.maps.StylePackLoadOptions
import com.mapbox.maps.StylePackLoadProgress
import com.mapbox.maps.TilesetDescriptorOptions
import com.quavitra.navvy.captain_chart.NativeInterface

/**
 * Both error-type overloads map enum to enum with an exhaustive when, so a constant added to
 * either Mapbox enum stops compilation here until it gets a platform value. The style-pack variant
 * has no tile-count or descriptor cases.
 */
fun PlatformOfflineErrorType(errorType: StylePackErrorType): NativeInterface.PlatformOfflineErrorType {
    return when (errorType) {
        StylePackErrorType.CANCELED -> NativeInterface.PlatformOfflineErrorType.CANCELLED
        StylePackErrorType.DISK_FULL -> NativeInterface.PlatformOfflineErrorType.DISK_FULL
        StylePackErrorType.DOES_NOT_EXIST -> NativeInterface.PlatformOfflineErrorType.DOES_NOT_EXIST
        StylePackErrorType.OTHER -> NativeInterface.PlatformOfflineErrorType.OTHER
    }
}

fun PlatformOfflineErrorType(errorType: TileRegionErrorType): NativeInterface.PlatformOfflineErrorType {
    return when (errorType) {
        TileRegionErrorType.CANCELED -> NativeInterface.PlatformOfflineErrorType.CANCELLED
        TileRegionErrorType.DISK_FULL -> NativeInterface.PlatformOfflineErrorType.DISK_FULL
        TileRegionErrorType.DOES_NOT_EXIST -> NativeInterface.PlatformOfflineErrorType.DOES_NOT_EXIST
        TileRegionErrorType.TILE_COUNT_EXCEEDED -> NativeInterface.PlatformOfflineErrorType.TILE_COUNT_EXCEEDED
        // The descriptor error reaches the platform under the INVALID_TILESET_DESCRIPTOR name
        // rather than a same-named constant.
        TileRegionErrorType.TILESET_DESCRIPTOR -> NativeInterface.PlatformOfflineErrorType.INVALID_TILESET_DESCRIPTOR
        TileRegionErrorType.OTHER -> NativeInterface.PlatformOfflineErrorType.OTHER
    }
}


/**
 * Wraps a style-pack failure: the type goes through the StylePackErrorType overload above, and the
 * message is copied as is.
 */
fun PlatformResourceLoadError(error: StylePackError): NativeInterface.PlatformResourceLoadError {
    return NativeInterface.PlatformResourceLoadError.Builder()
        .setType(PlatformOfflineErrorType(error.type))
        .setMessage(error.message)
        .build()
}


/**
 * Same shape as the style-pack version, so the platform side gets one error type for both kinds of
 * download.
 */
fun PlatformResourceLoadError(error: TileRegionError): NativeInterface.PlatformResourceLoadError {
    return NativeInterface.PlatformResourceLoadError.Builder()
        .setType(PlatformOfflineErrorType(error.type))
        .setMessage(error.message)
        .build()
}

/**
 * Copies the six counters field by field. The style-pack overload below fills the same fields, so
 * progress from either kind of download reaches the platform in one form.
 */
fun PlatformResourceLoadProgress(progress: TileRegionLoadProgress): NativeInterface.PlatformResourceLoadProgress {
    return NativeInterface.PlatformResourceLoadProgress.Builder()
        .setCompletedResourceCount(progress.completedResourceCount)
        .setCompletedResourceSize(progress.completedResourceSize)
        .setLoadedResourceCount(progress.loadedResourceCount)
        .setLoadedResourceSize(progress.loadedResourceSize)
        .setRequiredResourceCount(progress.requiredResourceCount)
        .setErroredResourceCount(progress.erroredResourceCount)
        .build()
}

fun PlatformResourceLoadProgress(progress: StylePackLoadProgress): NativeInterface.PlatformResourceLoadProgress {
    return NativeInterface.PlatformResourceLoadProgress.Builder()
        .setCompletedResourceCount(progress.completedResourceCount)
        .setCompletedResourceSize(progress.completedResourceSize)
        .setLoadedResourceCount(progress.loadedResourceCount)
        .setLoadedResourceSize(progress.loadedResourceSize)
        .setRequiredResourceCount(progress.requiredResourceCount)
        .setErroredResourceCount(progress.erroredResourceCount)
        .build()
}

/**
 * Expiry is a nullable date turned into epoch milliseconds; a region without an expiry date sends
 * null rather than zero.
 */
fun PlatformTileRegion(tileRegion: TileRegion): NativeInterface.PlatformTileRegion {
    return NativeInterface.PlatformTileRegion.Builder()
        .setId(tileRegion.id)
        .setCompletedResourceCount(tileRegion.completedResourceCount)
        .setCompletedResourceSize(tileRegion.completedResourceSize)
        .setRequiredResourceCount(tileRegion.requiredResourceCount)
        .setExpiresInMillisecondsSinceEpoch(tileRegion.expires?.time)
        .build()
}

/**
 * Zoom levels are narrowed with toByte, which keeps only the low eight bits, so they must lie
 * within byte range to arrive unchanged; for example, 16 stays 16. Absent style-pack options pass
 * null to the builder.
 */
fun NativeInterface.PlatformTilesetDescriptorOptions.toMapbox(): TilesetDescriptorOptions {
    return TilesetDescriptorOptions.Builder()
        .styleURI(this.styleUrl)
        .minZoom(this.minZoom.toByte())
        .maxZoom(this.maxZoom.toByte())
        .stylePackOptions(this.stylePackLoadOptions?.toMapbox())
        .build()
}

/**
 * An unset rasterization mode and unset metadata pass null to the builder, while an unset
 * acceptExpired becomes false. The metadata JSON text is wrapped in a Value as given.
 */
fun NativeInterface.PlatformStylePackLoadOptions.toMapbox(): StylePackLoadOptions {
    return StylePackLoadOptions.Builder()
        .glyphsRasterizationMode(this.glyphsRasterizationMode?.toMapbox())
        .acceptExpired(this.acceptExpired ?: false)
        .metadata(this.metadataJson?.let { Value(it) })
        .build()
}

/**
 * Inverse of PlatformGlyphsRasterizationMode below; both mappings use the same three constant
 * names and must be changed together.
 */
fun NativeInterface.PlatformGlyphsRasterizationMode.toMapbox(): GlyphsRasterizationMode {
    return when (this) {
        NativeInterface.PlatformGlyphsRasterizationMode.NO_GLYPHS_RASTERIZED_LOCALLY -> GlyphsRasterizationMode.NO_GLYPHS_RASTERIZED_LOCALLY
        NativeInterface.PlatformGlyphsRasterizationMode.IDEOGRAPHS_RASTERIZED_LOCALLY -> GlyphsRasterizationMode.IDEOGRAPHS_RASTERIZED_LOCALLY
        NativeInterface.PlatformGlyphsRasterizationMode.ALL_GLYPHS_RASTERIZED_LOCALLY -> GlyphsRasterizationMode.ALL_GLYPHS_RASTERIZED_LOCALLY
    }
}

/**
 * The when is exhaustive over the two platform restriction levels.
 */
fun NativeInterface.PlatformNetworkRestriction.toMapbox(): NetworkRestriction {
    return when (this) {
        NativeInterface.PlatformNetworkRestriction.NONE -> NetworkRestriction.NONE
        NativeInterface.PlatformNetworkRestriction.DISALLOW_EXPENSIVE -> NetworkRestriction.DISALLOW_EXPENSIVE
    }
}

/**
 * Mirrors PlatformTileRegion but keys the pack by its style URI and also converts the pack's glyph
 * mode through the mapper below. A missing expiry again becomes null.
 */
fun PlatformStylePack(stylePack: StylePack): NativeInterface.PlatformStylePack {
    return NativeInterface.PlatformStylePack.Builder()
        .setStyleUrl(stylePack.styleURI)
        .setCompletedResourceCount(stylePack.completedResourceCount)
        .setCompletedResourceSize(stylePack.completedResourceSize)
        .setRequiredResourceCount(stylePack.requiredResourceCount)
        .setExpiresInMillisecondsSinceEpoch(stylePack.expires?.time)
        .setGlyphsRasterizationMode(PlatformGlyphsRasterizationMode(stylePack.glyphsRasterizationMode))
        .build()
}

fun PlatformGlyphsRasterizationMode(glyphsRasterizationMode: GlyphsRasterizationMode): NativeInterface.PlatformGlyphsRasterizationMode {
    return when (glyphsRasterizationMode) {
        GlyphsRasterizationMode.NO_GLYPHS_RASTERIZED_LOCALLY -> NativeInterface.PlatformGlyphsRasterizationMode.NO_GLYPHS_RASTERIZED_LOCALLY
        GlyphsRasterizationMode.IDEOGRAPHS_RASTERIZED_LOCALLY -> NativeInterface.PlatformGlyphsRasterizationMode.IDEOGRAPHS_RASTERIZED_LOCALLY
        GlyphsRasterizationMode.ALL_GLYPHS_RASTERIZED_LOCALLY -> NativeInterface.PlatformGlyphsRasterizationMode.ALL_GLYPHS_RASTERIZED_LOCALLY
    }
}
