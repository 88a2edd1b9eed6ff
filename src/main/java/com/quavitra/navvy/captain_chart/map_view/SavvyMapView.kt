/*
 * Hosts a Mapbox map inside a Flutter platform view and carries out chart requests from the Dart
 * side. It loads styles, adds or updates GeoJSON and raster sources, and adds, updates and moves
 * line, fill, circle, raster and symbol layers. It also converts between coordinates and screen
 * points and queries rendered features. The constructor builds the map and starts a style load,
 * but initialize must run afterwards to supply the callback API, image loader and events manager
 * that the listener callbacks and dispose use. Each add method first checks whether the id already
 * exists in the current style and, if so, delegates to the matching update method.
 */
package com.quavitra.navvy.captain_chart.map_view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.view.View

import com.mapbox.bindgen.Value
import com.mapbox.common.MapboxOptions
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.extension.observable.eventdata.StyleImageMissingEventData
import com.mapbox.maps.extension.observable.eventdata.StyleImageUnusedEventData
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.addLayerAt
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.RasterLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.RasterSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.generated.rasterSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.maps.extension.style.terrain.generated.removeTerrain
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleImageMissingListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleImageUnusedListener
import com.mapbox.maps.toCameraOptions
import com.quavitra.navvy.captain_chart.NativeInterface
import com.quavitra.navvy.captain_chart.utils.ImageLoader

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.platform.PlatformView

import java.io.IOException

import kotlin.math.roundToInt

/**
 * The class is its own style-load callback and its own image-missing, image-unused and
 * camera-change listener, so one instance both drives the map and relays its events to Dart.
 */
class SavvyMapView(
    private val context: Context, id: Int, map: Map<String, Any>?
) : PlatformView, Style.OnStyleLoaded, OnStyleImageMissingListener, OnStyleImageUnusedListener,
    OnCameraChangeListener {

    private val TAG = "SAVVY_MAP_VIEW"

    /**
     * The creation parameters must be present; a null map makes the `!!` throw before any map is
     * built.
     */
    private val initializeOptions = MapInitializeOptions.fromMap(map!!)
    private lateinit var imageLoader: ImageLoader

    val mapView: MapView
    val mapboxMap: MapboxMap


    init {
        // MapboxOptions.accessToken is a global setting, so it is assigned here before the MapView
        // below is constructed.
        MapboxOptions.accessToken = initializeOptions.apiKey
        // Center latitude and longitude must be non-null. Point.fromLngLat takes longitude first,
        // the reverse of the latitude-first order in the option object.
        val options = CameraOptions.Builder().zoom(initializeOptions.zoom)
            .center(
                Point.fromLngLat(
                    initializeOptions.center.longitude!!, initializeOptions.center.latitude!!
                )
            ).build()
        val mapInitOptions = MapInitOptions(
            context,
            MapInitOptions.getDefaultMapOptions(context),
            MapInitOptions.defaultPluginList,
            options
        )
        mapView = MapView(context, mapInitOptions)
        mapboxMap = mapView.mapboxMap

        // Inline style JSON takes precedence over a style URL. With neither set, no style load is
        // started here, and onStyleLoaded is not triggered by the constructor.
        if (initializeOptions.styleJson !== null) {
            mapboxMap.loadStyleJson(initializeOptions.styleJson!!, this)
        } else if (initializeOptions.styleUrl !== null) {
            mapboxMap.loadStyleUri(initializeOptions.styleUrl!!, this)
        }

        // These listeners can fire before initialize has run, and their handlers read the lateinit
        // flutterApi.
        mapboxMap.addOnStyleImageMissingListener(this)
        mapboxMap.addOnStyleImageUnusedListener(this)
        mapboxMap.addOnCameraChangeListener(this)
    }

    override fun getView(): View {
        return mapView
    }

    /**
     * Only notifies the Dart side. It throws if initialize was never called, because flutterApi is
     * lateinit.
     */
    override fun dispose() {
        flutterApi.onMapRemoved {}
    }

    private lateinit var flutterApi: NativeInterface.CaptainChartFlutterApi
    private lateinit var eventsManager: EventsManager
    private var flutterAssets: FlutterPlugin.FlutterAssets? = null

    /**
     * Must be called once after construction and before any source, symbol or listener path runs.
     * addSource, updateSource, symbol image loading and every flutterApi callback rely on the
     * lateinit fields set here.
     */
    fun initialize(
        flutterAssets: FlutterPlugin.FlutterAssets, flutterApi: NativeInterface.CaptainChartFlutterApi
    ) {
        this.flutterAssets = flutterAssets
        this.flutterApi = flutterApi
        this.imageLoader = ImageLoader(context, flutterAssets)

        // The `!!` throws if no plugin is registered under EventsManager.pluginId.
        this.eventsManager = mapView.getPlugin<EventsManager>(EventsManager.pluginId)!!
        flutterApi.onMapInitialized {}
    }

    private fun getAssetsPath(): String {
        return "asset://flutter_assets/assets/"
    }

    /**
     * Uses the same precedence as the constructor: JSON first, then URL, otherwise nothing. A
     * successful load ends in onStyleLoaded.
     */
    fun loadStyle(arg: NativeInterface.PlatformLoadStyleOptions) {
        if (arg.styleJson !== null) {
            mapboxMap.loadStyleJson(arg.styleJson!!, this)
        } else if (arg.styleUrl !== null) {
            mapboxMap.loadStyleUri(arg.styleUrl!!, this)
        }
    }

    private fun getStyle(): Style? {
        return mapboxMap.getStyle()
    }

    fun removeSource(sourceId: String) {
        getStyle()?.removeStyleSource(sourceId)
    }

    fun removeLayer(layerId: String) {
        getStyle()?.removeStyleLayer(layerId)
    }

    /**
     * Acts as an upsert: an existing id is routed to updateSource instead of adding a duplicate
     * source. The id must be non-null.
     */
    fun addSource(options: NativeInterface.PlatformChartGeoJsonSource) {
        val exist = getStyle()?.getSource(options.id!!)

        if (exist !== null) {
            updateSource(options)
            return
        }

        val source = geoJsonSource(options.id) {
            data(options.data)
        }

        getStyle()?.addSource(source)

        // The data is parsed as a single GeoJSON Feature. Only a "draggable" property read as the
        // string "true" registers the feature with the events manager. This step runs even when no
        // style is loaded and the source add above was a no-op.
        val feature = Feature.fromJson(options.data)

        if (feature?.getStringProperty("draggable") == "true") {
            eventsManager.registerDraggableFeature(options.id, options.data)
        }
    }

    /**
     * The `as GeoJsonSource?` cast throws if a source of another type already uses this id.
     * Replacing the data re-registers the feature as draggable when its property still says so.
     */
    fun updateSource(options: NativeInterface.PlatformChartGeoJsonSource) {
        val source = getStyle()?.getSource(options.id!!) as GeoJsonSource?

        if (source !== null) {
            source.data(options.data)

            val feature = Feature.fromJson(options.data)

            if (feature?.getStringProperty("draggable") == "true") {
                eventsManager.registerDraggableFeature(options.id, options.data)
            }
        }
    }

    /**
     * Only the tile URLs and the zoom limits are changed on update. tileSize is applied only when
     * the source is first created in addRasterSource.
     */
    fun updateRasterSource(options: NativeInterface.PlatformChartRasterSource) {
        val source = getStyle()?.getSource(options.id!!) as RasterSource?

        if (source !== null) {
            source.tiles(options.tiles)
            if (options.minZoom !== null) {
                source.minzoom(options.minZoom!!)
            }
            if (options.maxZoom != null) {
                source.maxzoom(options.maxZoom!!)
            }
        }
    }

    /**
     * Acts as an upsert like addSource. Optional zoom limits and tile size are set only when
     * supplied, leaving the library defaults otherwise.
     */
    fun addRasterSource(options: NativeInterface.PlatformChartRasterSource) {
        val exist = getStyle()?.getSource(options.id!!)

        if (exist !== null) {
            updateRasterSource(options)
            return
        }

        val source = rasterSource(options.id) {
            tiles(options.tiles)
            if (options.minZoom !== null) {
                minzoom(options.minZoom!!)
            }
            if (options.maxZoom != null) {
                maxzoom(options.maxZoom!!)
            }
            if (options.tileSize != null) {
                tileSize(options.tileSize!!)
            }
        }

        getStyle()?.addSource(source)
    }

    // Falls back to adding the layer on top when the requested position can't be applied.
    private fun addLayerAtPosition(layer: Layer, position: NativeInterface.PlatformLayerPosition) {
        // Precedence is above, then below, then at, then top. A position with both above and below
        // set uses only above, and an index in `at` is truncated to Int.
        try {
            if (position.above != null) {
                getStyle()?.addLayerAbove(layer, position.above!!)
            } else if (position.below != null) {
                getStyle()?.addLayerBelow(layer, position.below!!)
            } else if (position.at != null) {
                getStyle()?.addLayerAt(layer, position.at!!.toInt())
            } else {
                getStyle()?.addLayer(layer)
            }
        } catch (e: Exception) {
            getStyle()?.addLayer(layer)
        }
    }

    /**
     * Each value must be a JSON text parsed by Value.fromJson. For example, "\"#ff0000\"" becomes
     * a string and "2" becomes a number, while an unquoted #ff0000 fails to parse and the `!!` on
     * the result throws.
     */
    private fun assignLayerProperties(layerId: String, properties: Map<String, String>) {
        for (property in properties) {
            getStyle()?.setStyleLayerProperty(layerId, property.key, Value.fromJson(property.value).value!!)
        }


    }

    /**
     * The position is required here (`!!`), unlike in addSymbolLayer. Properties are applied only
     * after the layer is in the style, because setStyleLayerProperty addresses it by id.
     */
    fun addLineLayer(
        options: NativeInterface.PlatformChartLineLayer, position: NativeInterface.PlatformLayerPosition?
    ) {
        if (getStyle()?.styleLayerExists(options.id!!) == true) {
            updateLineLayer(options)
            return
        }

        // sourceLayer picks the named layer inside a vector tile source. Without it, the layer
        // reads the source directly.
        var layer = if (options.sourceLayer != null) {
            LineLayer(options.id, options.sourceId)
                .sourceLayer(options.sourceLayer!!)
        } else {
            LineLayer(options.id, options.sourceId)
        }

        addLayerAtPosition(layer, position!!)
        if (options.properties != null) {
            assignLayerProperties(layer.layerId, options.properties!!)
        }
    }

    /**
     * Follows the same upsert, position and property order as addLineLayer, but for fill layers.
     */
    fun addFillLayer(
        options: NativeInterface.PlatformChartFillLayer, position: NativeInterface.PlatformLayerPosition?
    ) {
        if (getStyle()?.styleLayerExists(options.id!!) == true) {
            updateFillLayer(options)
            return
        }

        var layer = if (options.sourceLayer != null) {
            FillLayer(options.id, options.sourceId)
                .sourceLayer(options.sourceLayer!!)
        } else {
            FillLayer(options.id, options.sourceId)
        }

        addLayerAtPosition(layer, position!!)
        if (options.properties != null) {
            assignLayerProperties(layer.layerId, options.properties!!)
        }
    }

    /**
     * Follows the same upsert, position and property order as addLineLayer, but for circle layers.
     */
    fun addCircleLayer(
        options: NativeInterface.PlatformChartCircleLayer, position: NativeInterface.PlatformLayerPosition?
    ) {
        if (getStyle()?.styleLayerExists(options.id) == true) {
            updateCircleLayer(options)
            return
        }

        var layer = if (options.sourceLayer != null) {
            CircleLayer(options.id, options.sourceId)
                .sourceLayer(options.sourceLayer!!)
        } else {
            CircleLayer(options.id, options.sourceId)
        }

        addLayerAtPosition(layer, position!!)
        if (options.properties != null) {
            assignLayerProperties(layer.layerId, options.properties!!)
        }
    }

    /**
     * Raster layers take no sourceLayer. Both id and sourceId must be non-null.
     */
    fun addRasterLayer(
        options: NativeInterface.PlatformChartRasterLayer, position: NativeInterface.PlatformLayerPosition?
    ) {
        if (getStyle()?.styleLayerExists(options.id!!) == true) {
            updateRasterLayer(options)
            return
        }

        var layer = RasterLayer(
            options.id!!, options.sourceId!!
        )

        addLayerAtPosition(layer, position!!)

        if (options.properties != null) {
            assignLayerProperties(
                layer.layerId, options.properties!!
            )
        }
    }

    /**
     * An image already registered under imageName is reused and never replaced. When both a path
     * and bytes are given, the path is loaded first, so the second block finds the image and
     * ignores the bytes. iconSize is applied only in the first block, and nothing happens when
     * imageName is null.
     */
    @Throws(IOException::class)
    private fun assignSymbolLayerImage(
        symbol: SymbolLayer, options: NativeInterface.PlatformChartSymbolLayer
    ) {
        if (options.imageName != null) {
            val image = getStyle()?.getStyleImage(options.imageName!!)
            if (image == null && options.imagePath != null) {
                val image = imageLoader.loadImage(options.imagePath!!)
                getStyle()?.addImage(options.imageName!!, image)
            }
            symbol.iconImage(options.imageName!!)
            if (options.imageSize !== null) {
                symbol.iconSize(
                    options.imageSize!!.toDouble()
                )
            }
        }

        if (options.imageName != null && options.imageData != null) {
            var image = getStyle()?.getStyleImage(options.imageName!!)
            if (image == null) {
                // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, which
                // makes the following `!!` throw.
                val bitmap = BitmapFactory.decodeByteArray(options.imageData, 0, options.imageData!!.size)
                getStyle()?.addImage(options.imageName!!, bitmap!!)
            }

            symbol.iconImage(options.imageName!!)
        }
    }

    /**
     * Upserts like the other add methods, but checks existence with getLayer. A null position adds
     * the layer on top.
     */
    @Throws(IOException::class)
    fun addSymbolLayer(
        options: NativeInterface.PlatformChartSymbolLayer, position: NativeInterface.PlatformLayerPosition?
    ) {

        val layer = getStyle()?.getLayer(options.id!!)

        if (layer !== null) {
            updateSymbolLayer(options)
            return
        }

        var symbol = if (options.sourceLayer != null) {
            symbolLayer(options.id, options.sourceId) {

            }
                .sourceLayer(options.sourceLayer!!)
        } else {
            symbolLayer(options.id, options.sourceId) {

            }
        }

        // The icon is set on the layer object before it is added, so the layer enters the style
        // already carrying its image.
        assignSymbolLayerImage(symbol, options)

        if (position == null) {
            getStyle()?.addLayer(symbol)
        } else {
            addLayerAtPosition(symbol, position)
        }

        if (options.properties != null) {
            assignLayerProperties(symbol.layerId, options.properties!!)
        }
    }

    /**
     * Does nothing when the layer id is absent from the current style.
     */
    fun moveLayer(layerId: String, position: LayerPosition) {
        if (getStyle()?.styleLayerExists(layerId) == true) {
            getStyle()!!.moveStyleLayer(layerId, position)
        }
    }

    /**
     * Properties must be non-null here. An add call for an existing id that carries no properties
     * reaches this `!!` and throws. The same holds for the fill, circle and raster update methods
     * below.
     */
    fun updateLineLayer(options: NativeInterface.PlatformChartLineLayer) {
        if (getStyle()?.getLayer(options.id) !== null) {
            assignLayerProperties(options.id, options.properties!!)
        }
    }

    fun updateFillLayer(options: NativeInterface.PlatformChartFillLayer) {
        if (getStyle()?.getLayer(options.id) !== null) {
            assignLayerProperties(options.id, options.properties!!)
        }
    }

    fun updateCircleLayer(options: NativeInterface.PlatformChartCircleLayer) {
        if (getStyle()?.getLayer(options.id) !== null) {

            assignLayerProperties(options.id, options.properties!!)
        }
    }

    fun updateRasterLayer(options: NativeInterface.PlatformChartRasterLayer) {
        if (getStyle()?.getLayer(options.id) !== null) {
            assignLayerProperties(options.id, options.properties!!)
        }
    }

    @Throws(IOException::class)
    fun updateSymbolLayer(options: NativeInterface.PlatformChartSymbolLayer) {
        // The `as SymbolLayer` cast throws if a non-symbol layer already uses this id. Unlike the
        // other update methods, a null properties map is allowed here.
        getStyle()?.getLayer(options.id).let {

            if (it !== null) {
                val symbol = it as SymbolLayer

                assignSymbolLayerImage(symbol, options)

                if (options.properties != null) {
                    assignLayerProperties(symbol.layerId, options.properties!!)
                }
            }
        }
    }

    /**
     * Runs after every successful style load, from the constructor or from loadStyle. Terrain is
     * removed each time before Dart is told the style is ready.
     */
    override fun onStyleLoaded(style: Style) {

        style.removeTerrain()
        flutterApi.onStyleLoaded {}
    }

    /**
     * Reads the map's current camera state rather than the event data, and sends bearing, pitch,
     * zoom and center to Dart on every camera change.
     */
    override fun onCameraChanged(eventData: CameraChangedEventData) {
        val center =
            NativeInterface.PlatformLatLng.Builder().setLatitude(mapboxMap.cameraState.center.latitude())
                .setLongitude(mapboxMap.cameraState.center.longitude()).build()
        val cameraState =
            NativeInterface.PlatformChartState.Builder().setBearing(mapboxMap.cameraState.bearing)
                .setPitch(mapboxMap.cameraState.pitch).setZoom(mapboxMap.cameraState.zoom).setCenter(center).build()
        flutterApi.onCameraChanged(cameraState) {}
    }

    /**
     * Asks Dart for the missing image. The returned bytes are scaled by display density; for
     * example, a 32×32 image at density 2.625 becomes 84×84. The style change is posted to the
     * main looper, so it runs on the main thread whatever thread the reply arrives on. A null
     * reply adds nothing.
     */
    override fun onStyleImageMissing(eventData: StyleImageMissingEventData) {
        val imageId = eventData.id

        flutterApi.onStyleImageMissing(imageId) { imageData ->

            if (imageData !== null) {
                val bitmap = BitmapFactory.decodeByteArray(imageData.bytes, 0, imageData.bytes.size)
                val scaledBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * context.resources.displayMetrics.density).roundToInt(),
                    (bitmap.height * context.resources.displayMetrics.density).roundToInt(),
                    false
                )

                Handler(context.mainLooper).post {
                    getStyle()?.addImage(
                        imageId, scaledBitmap
                    )
                }
            }
        }
    }

    /**
     * The image is removed only when Dart replies with shouldRemove set. A null reply keeps it.
     */
    override fun onStyleImageUnused(eventData: StyleImageUnusedEventData) {
        val imageId = eventData.id

        flutterApi.onStyleImageUnused(imageId) {
            if (it !== null && it.shouldRemove) {
                Handler(context.mainLooper).post {
                    getStyle()?.removeStyleImage(imageId)
                }
            }
        }
    }

    /**
     * Results are divided by display density. For example, a map pixel x of 300 at density 3 is
     * returned as 100, matching the units coordinatesForPixels accepts. Every input point needs
     * both latitude and longitude.
     */
    fun pixelsForCoordinates(coordinates: List<NativeInterface.PlatformLatLng>):
            List<NativeInterface.PlatformScreenPoint> {

        val pixelRatio = context.resources.displayMetrics.density

        return mapboxMap.pixelsForCoordinates(coordinates.map { latLng ->
            Point.fromLngLat(
                latLng.longitude!!, latLng.latitude!!
            )
        }).map { pixel ->
            NativeInterface.PlatformScreenPoint.Builder().setX(pixel.x / pixelRatio)
                .setY(pixel.y / pixelRatio).build()
        }.toList()
    }

    /**
     * Applies the inverse of pixelsForCoordinates: input points are multiplied by density before
     * the map converts them, so 100 at density 3 queries map pixel 300.
     */
    fun coordinatesForPixels(points: List<NativeInterface.PlatformScreenPoint>):
            List<NativeInterface.PlatformLatLng> {
        val pixelRatio = context.resources.displayMetrics.density

        return mapboxMap.coordinatesForPixels(points.map {
            ScreenCoordinate(
                it.x * pixelRatio, it.y * pixelRatio
            )
        }).map {
            NativeInterface.PlatformLatLng.Builder().setLatitude(it.latitude())
                .setLongitude(it.longitude()).build()
        }.toList()
    }

    /**
     * Computes the visible region from the current camera. The southwest corner supplies the
     * minimum latitude and longitude, and the northeast corner supplies the maxima.
     */
    fun bounds(): NativeInterface.PlatformLatLngBoundingBox {
        val bbox =
            mapboxMap.coordinateBoundsForCamera(mapboxMap.cameraState.toCameraOptions())

        return NativeInterface.PlatformLatLngBoundingBox.Builder().setMinLat(bbox.southwest.latitude())
            .setMinLng(bbox.southwest.longitude()).setMaxLat(bbox.northeast.latitude())
            .setMaxLng(bbox.northeast.longitude()).build()
    }

    /**
     * The query is scheduled on the map's render thread, and its result is delivered through the
     * callback. The callback receives either the feature list or the error message from the
     * library's result, and gets null plus the exception message if scheduling itself throws. A
     * null layerIds or filter is passed through unchanged.
     */
    fun queryRenderedFeatures(
        renderedQueryGeometry: RenderedQueryGeometry,
        layerIds: MutableList<String>?,
        filter: Value?,
        callback: (List<QueriedFeature>?, String?) -> Unit
    ) {
        try {
            mapboxMap.executeOnRenderThread {
                mapboxMap.queryRenderedFeatures(renderedQueryGeometry,
                    RenderedQueryOptions(layerIds, filter)
                ) { features ->
                    callback(features.value?.map {
                        it.queriedFeature
                    }?.toList(), features.error)
                }
            }
        } catch (e: Exception) {
            callback(null, e.message)
        }
    }

}
