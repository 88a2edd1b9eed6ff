/*
 * Connects a Flutter client to Mapbox offline storage. It downloads, lists, cancels and removes
 * style packs through an OfflineManager and tile regions through one TileStore, converting Mapbox
 * results into NativeInterface platform types. initialize must run before any call that touches
 * offlineManager, because that lateinit field is set only there. The Cancelable of each running
 * download is held in a concurrent map keyed by style URL or region id, and the entry is dropped
 * on completion, cancel, region removal or dispose. Progress and completion reach Flutter through
 * flutterApi, posted to the main looper; tile region completion arrives through the
 * TileStoreObserver callbacks rather than a per-call callback.
 */
package com.quavitra.navvy.captain_chart.offline_pack_manager

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.common.Cancelable
import com.mapbox.common.MapboxOptions
import com.mapbox.common.NetworkRestriction
import com.mapbox.common.TileRegion
import com.mapbox.common.TileRegionError
import com.mapbox.common.TileRegionLoadOptions
import com.mapbox.common.TileRegionLoadProgress
import com.mapbox.common.TileStore
import com.mapbox.common.TileStoreObserver
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.gson.GeometryGeoJson
import com.mapbox.maps.MapboxMapsOptions
import com.mapbox.maps.OfflineManager
import com.mapbox.maps.StylePack
import com.mapbox.maps.StylePackError
import com.mapbox.maps.StylePackLoadProgress
import com.quavitra.navvy.captain_chart.NativeInterface
import java.util.concurrent.ConcurrentHashMap

class OfflinePackManager(
    private val flutterApi: NativeInterface.CaptainChartOfflineFlutterApi,
) : NativeInterface.CaptainChartOfflineApi, TileStoreObserver {
    private val tag = "OFFLINE_PACK_MANAGER"
    private val tileStore: TileStore = TileStore.create()
    /**
     * Shared by both download kinds, keyed by style URL for style packs and by region id for tile
     * regions, so cancelForKey serves both.
     */
    private val cancelablesMap = ConcurrentHashMap<String, Cancelable>()
    private lateinit var offlineManager: OfflineManager
    /**
     * Only a second initialize checks this flag; the other methods do not.
     */
    private var initialized = false

    init {
        // Registered at construction, so region progress, finish and removal events for this store
        // arrive even before initialize runs.
        tileStore.addObserver(this)
    }

    override fun initialize(accessToken: String) {
        if(initialized){
            Log.d(tag, "Already initialized - ignoring")
            return
        }
        // Set before OfflineManager is constructed, so the manager is created with this store and
        // token already in place.
        MapboxMapsOptions.tileStore = tileStore
        MapboxOptions.accessToken = accessToken
        offlineManager = OfflineManager()
        initialized = true
    }

    fun dispose() {
        tileStore.removeObserver(this)
        // Every pending download is cancelled before the map is cleared; initialized is left true,
        // so a later initialize call is still ignored.
        cancelablesMap.values.forEach { it.cancel() }
        cancelablesMap.clear()
    }

    override fun getAllStylePacks(result: NativeInterface.Result<List<NativeInterface.PlatformStylePack>>) {
        offlineManager.getAllStylePacks { expected ->
            Handler(Looper.getMainLooper()).post {
                if (expected.isError) {
                    result.error(Exception("GET_ALL_STYLE_PACKS_FAILED", Exception(expected.error!!.message)))
                    return@post
                } else if (expected.isValue) {
                    val stylePacks = expected.value!!.map { PlatformStylePack(it) }
                    result.success(stylePacks)
                    return@post
                }
            }
        }
    }

    override fun getAllTileRegions(result: NativeInterface.Result<List<NativeInterface.PlatformTileRegion>>) {
        tileStore.getAllTileRegions { expected ->
            Handler(Looper.getMainLooper()).post {
                if (expected.isError) {
                    result.error(Exception("GET_ALL_TILE_REGIONS_FAILED", Exception(expected.error!!.message)))
                    return@post
                } else if (expected.isValue) {
                    val tileRegions = expected.value!!.map { PlatformTileRegion(it) }
                    result.success(tileRegions)
                }
            }
        }
    }

    override fun getTileRegionGeometry(id: String, result: NativeInterface.Result<String?>) {
        // Unlike the two list calls, this reply is not posted to the main looper, so it runs on
        // whichever thread the TileStore callback uses.
        tileStore.getTileRegionGeometry(id) { expected ->
            if (expected.isError) {
                result.error(Exception("GET_TILE_REGION_GEOMETRY_FAILED", Exception(expected.error!!.message)))
                return@getTileRegionGeometry
            } else if (expected.isValue) {
                val geometryJson = expected.value!!.toJson()
                result.success(geometryJson)
            }
        }
    }

    override fun getTileRegionMetadata(id: String, result: NativeInterface.Result<String?>) {
        tileStore.getTileRegionMetadata(id) { expected ->
            if (expected.isError) {
                result.error(Exception("GET_TILE_REGION_METADATA_FAILED", Exception(expected.error!!.message)))
                return@getTileRegionMetadata
            } else if (expected.isValue) {
                // Assumes the metadata Value holds a string, which matches loadTileRegion wrapping
                // metadataJson in a Value; any other content type makes this cast throw.
                val metadataJson = expected.value!!.contents as String
                result.success(metadataJson)
            }
        }
    }

    override fun cancelStylePackDownload(styleUrl: String) {
        cancelForKey(styleUrl)
    }

    override fun cancelTileRegionDownload(id: String) {
        cancelForKey(id)
    }

    private fun cancelForKey(key: String) {
        // Does nothing when no download is recorded under the key, for example after the download
        // has already finished.
        cancelablesMap[key]?.let {
            it.cancel()
            cancelablesMap.remove(key)
        }
    }

    /**
     * The progress and completion lambdas capture styleUrl, which lets the shared handlers report
     * and clean up the right map entry.
     */
    override fun loadStylePack(styleUrl: String, options: NativeInterface.PlatformStylePackLoadOptions) {
        val cancelable = offlineManager.loadStylePack(
            styleUrl,
            options.toMapbox(),
            { progress ->
                onStylePackLoadProgress(styleUrl, progress)
            },
            { expected ->
                onStylePackLoadFinished(styleUrl, expected)
            }
        )
        cancelablesMap[styleUrl] = cancelable
    }

    override fun loadTileRegion(
        id: String,
        options: NativeInterface.PlatformTileRegionLoadOptions,
    ) {
        // Each platform descriptor is turned into a Mapbox tileset descriptor by the offline
        // manager, which is why initialize must have run first.
        val tilesetDescriptors =
            options.descriptors.map { offlineManager.createTilesetDescriptor(it.toMapbox()) }
        val geometry = GeometryGeoJson.fromJson(options.regionGeoJson)
        // Unset options fall back to defaults: acceptExpired becomes false and networkRestriction
        // becomes NONE. averageBytesPerSecond is narrowed with toInt and stays null when absent,
        // and metadata is left null when metadataJson is null.
        val loadOptions = TileRegionLoadOptions.Builder()
            .geometry(geometry)
            .descriptors(tilesetDescriptors)
            .acceptExpired(options.acceptExpired ?: false)
            .averageBytesPerSecond(options.averageBytesPerSecond?.toInt())
            .networkRestriction(options.networkRestriction?.toMapbox() ?: NetworkRestriction.NONE)
            .metadata(options.metadataJson?.let { Value(it) })
            .build()
        // No completion callback is passed here; onRegionLoadFinished removes this entry and
        // reports the result.
        cancelablesMap[id] = tileStore.loadTileRegion(id, loadOptions)
    }


    /**
     * The entry is removed first, so a later cancel for this key does nothing. Exactly one of
     * error and stylePack is non-null, and both are converted before posting.
     */
    private fun onStylePackLoadFinished(key: String, expected: Expected<StylePackError, StylePack>) {
        cancelablesMap.remove(key)
        val error: NativeInterface.PlatformResourceLoadError? = if (expected.isError) PlatformResourceLoadError(expected.error!!) else null
        val stylePack: NativeInterface.PlatformStylePack? = if (expected.isValue) PlatformStylePack(expected.value!!) else null
        Handler(Looper.getMainLooper()).post {
            flutterApi.onStylePackDownloadCompleted(key, stylePack, error) {}
        }
    }

    private fun onStylePackLoadProgress(key: String, progress: StylePackLoadProgress) {
        val pltProgress = PlatformResourceLoadProgress(progress)
        Handler(Looper.getMainLooper()).post {
            flutterApi.onStylePackDownloadProgress(key, pltProgress) {}
        }
    }

    /**
     * Geometry changes are not forwarded to Flutter.
     */
    override fun onRegionGeometryChanged(
        id: String,
        geometry: Geometry,
    ) {
    }

    override fun onRegionLoadFinished(
        id: String,
        region: Expected<TileRegionError, TileRegion>,
    ) {
        // Mirrors onStylePackLoadFinished: the map entry is dropped and exactly one of tileRegion
        // or error is sent to Flutter.
        cancelablesMap.remove(id)
        val tileRegion: NativeInterface.PlatformTileRegion? = if (region.isValue) PlatformTileRegion(region.value!!) else null
        val error: NativeInterface.PlatformResourceLoadError? = if (region.isError) PlatformResourceLoadError(region.error!!) else null
        Handler(Looper.getMainLooper()).post {
            flutterApi.onTileRegionDownloadCompleted(id, tileRegion, error) {}
        }
    }

    override fun onRegionLoadProgress(
        id: String,
        progress: TileRegionLoadProgress,
    ) {
        // The progress is converted on the callback thread, and only the converted copy is posted.
        val pltProgress = PlatformResourceLoadProgress(progress)
        Handler(Looper.getMainLooper()).post {
            flutterApi.onTileRegionDownloadProgress(id, pltProgress) {}
        }
    }

    /**
     * Metadata changes are not forwarded to Flutter.
     */
    override fun onRegionMetadataChanged(
        id: String,
        value: Value,
    ) {
    }

    /**
     * Runs for any removal this store reports, and any download still running under the same id is
     * cancelled before Flutter is told.
     */
    override fun onRegionRemoved(id: String) {
        cancelForKey(id)
        Handler(Looper.getMainLooper()).post {
            flutterApi.onTileRegionRemoved(id) {}
        }
    }

    override fun removeStylePack(styleUrl: String) {
        // No Flutter callback follows, unlike tile region removal.
        offlineManager.removeStylePack(styleUrl)
    }

    override fun removeTileRegion(id: String) {
        tileStore.removeTileRegion(id)
        // Flutter is notified through onRegionRemoved
    }
}
