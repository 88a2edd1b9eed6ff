// Stand-in for the Mapbox Maps SDK's OfflineManager and its StylePackLoadProgressCallback, StylePackCallback and
// StylePacksCallback: keeps style packs in memory by style URI. No server: a pack is its style, one resource.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.common.Cancelable

fun interface StylePackLoadProgressCallback { fun run(progress: StylePackLoadProgress) }
fun interface StylePackCallback { fun run(stylePack: Expected<StylePackError, StylePack>) }
fun interface StylePacksCallback { fun run(stylePacks: Expected<StylePackError, List<StylePack>>) }

class OfflineManager {
    private val stylePacks = mutableMapOf<String, StylePack>()

    fun createTilesetDescriptor(options: TilesetDescriptorOptions) = TilesetDescriptor(options)

    /**
     * Nothing is downloaded: the pack appears on the next main-looper turn and lives only in this
     * object's memory, whereas the SDK fetches the style's resources and keeps packs on disk.
     */
    fun loadStylePack(
        styleURI: String,
        loadOptions: StylePackLoadOptions,
        onProgress: StylePackLoadProgressCallback,
        onFinished: StylePackCallback,
    ): Cancelable {
        var canceled = false
        Handler(Looper.getMainLooper()).post {
            if (canceled) {
                return@post onFinished.run(ExpectedFactory.createError(StylePackError(StylePackErrorType.CANCELED, "Loading style pack $styleURI was canceled")))
            }
            onProgress.run(StylePackLoadProgress(1, 0, 0, 1, 1, 0))
            val mode = loadOptions.glyphsRasterizationMode ?: GlyphsRasterizationMode.IDEOGRAPHS_RASTERIZED_LOCALLY
            val stylePack = StylePack(styleURI, mode, 1, 1, 0, null)
            stylePacks[styleURI] = stylePack
            onFinished.run(ExpectedFactory.createValue(stylePack))
        }
        return Cancelable { canceled = true }
    }

    fun getAllStylePacks(callback: StylePacksCallback) {
        Handler(Looper.getMainLooper()).post { callback.run(ExpectedFactory.createValue(stylePacks.values.toList())) }
    }

    fun removeStylePack(styleURI: String) {
        stylePacks.remove(styleURI)
    }
}
