// Stand-in for the Mapbox Maps SDK's MapboxMap: the style (from style JSON, or an empty style under a style URI, as no
// style server is reached), the camera by Web-Mercator math on the view's size, feature state, rendered-feature
// queries that hit-test the GeoJSON of the queried layers' sources, and the map's events. After each style or camera
// change, or triggerRepaint, it draws one frame, posted to the main looper no sooner than the maximum FPS allows: it
// reports newly missing and newly unused style images, renders the custom layers and tells the render-frame-finished
// listeners.
@file:Suppress("UNCHECKED_CAST")

package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.google.gson.JsonParser
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.bindgen.None
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.GeometryCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.MultiLineString
import com.mapbox.geojson.MultiPoint
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.geojson.gson.GeometryGeoJson
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.extension.observable.eventdata.RenderFrameFinishedEventData
import com.mapbox.maps.extension.observable.eventdata.StyleImageMissingEventData
import com.mapbox.maps.extension.observable.eventdata.StyleImageUnusedEventData
import com.mapbox.maps.plugin.delegates.MapCameraManagerDelegate
import com.mapbox.maps.plugin.delegates.MapFeatureQueryDelegate
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.delegates.listeners.OnRenderFrameFinishedListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleImageMissingListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleImageUnusedListener
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

class MapboxMap internal constructor(private val view: View, mapInitOptions: MapInitOptions) :
    MapFeatureQueryDelegate, MapCameraManagerDelegate {
    private val pixelRatio = mapInitOptions.mapOptions.pixelRatio.toDouble()
    private val handler = Handler(Looper.getMainLooper())
    internal val gestures = GesturesPlugin(this)
    private val cameraChangeListeners = CopyOnWriteArraySet<OnCameraChangeListener>()
    private val renderFrameFinishedListeners = CopyOnWriteArraySet<OnRenderFrameFinishedListener>()
    private val styleImageMissingListeners = CopyOnWriteArraySet<OnStyleImageMissingListener>()
    private val styleImageUnusedListeners = CopyOnWriteArraySet<OnStyleImageUnusedListener>()
    private val styleCallbacks = mutableListOf<Style.OnStyleLoaded>()
    private var styleLoads = 0
    private val featureStates = HashMap<Triple<String, String?, String?>, HashMap<String, Value>>()
    private var bounds = CameraBoundsOptions.Builder().bounds(CoordinateBounds.world())
        .minZoom(0.0).maxZoom(22.0).minPitch(0.0).maxPitch(85.0).build()
    @Volatile
    private var framePending = false
    /** Milliseconds from one frame to the next at the least; set by MapView.setMaximumFps. */
    internal var minFrameInterval = 0.0
    @Volatile
    private var lastFrameAt = Long.MIN_VALUE
    private var missingImages = emptySet<String>()
    private var unusedImages = emptySet<String>()

    /** Null until a style has loaded. */
    @get:JvmName("getLoadedStyle")
    var style: Style? = null
        private set

    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), EdgeInsets(0.0, 0.0, 0.0, 0.0), 0.0, 0.0, 0.0)
        private set

    init {
        mapInitOptions.cameraOptions?.let(::setCamera)
    }

    fun getStyle(): Style? = style

    /** Calls back at once when a style is loaded, otherwise once the loading style is. */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        style?.let { onStyleLoaded.onStyleLoaded(it) } ?: styleCallbacks.add(onStyleLoaded)
    }

    fun loadStyleJson(styleJson: String, onStyleLoaded: Style.OnStyleLoaded? = null) =
        loadStyle(styleJson, "", onStyleLoaded)

    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) =
        loadStyle("""{"version":8,"sources":{},"layers":[]}""", styleUri, onStyleLoaded)

    // Loads on the main looper, as the map does, so the caller finishes first; a later load supersedes this one, and
    // a style that does not parse does not load.
    private fun loadStyle(json: String, uri: String, onStyleLoaded: Style.OnStyleLoaded?) {
        val load = ++styleLoads
        style = null
        handler.post {
            val loaded = runCatching { Style(json, uri) }.getOrNull()
            if (load != styleLoads || loaded == null) return@post
            loaded.onStyleChanged = ::scheduleFrame
            style = loaded
            onStyleLoaded?.onStyleLoaded(loaded)
            styleCallbacks.toList().also { styleCallbacks.clear() }.forEach { it.onStyleLoaded(loaded) }
            scheduleFrame()
        }
    }

    fun setCamera(cameraOptions: CameraOptions) {
        val next = resolve(cameraOptions)
        if (next == cameraState) return
        cameraState = next
        cameraChangeListeners.forEach { it.onCameraChanged(CameraChangedEventData()) }
        scheduleFrame()
    }

    /** Fields left null keep their current limit; the camera is then held within the new limits. */
    fun setBounds(options: CameraBoundsOptions): Expected<String, None> {
        val next = CameraBoundsOptions.Builder().bounds(options.bounds ?: bounds.bounds)
            .minZoom(options.minZoom ?: bounds.minZoom).maxZoom(options.maxZoom ?: bounds.maxZoom)
            .minPitch(options.minPitch ?: bounds.minPitch).maxPitch(options.maxPitch ?: bounds.maxPitch).build()
        if (next.minZoom!! > next.maxZoom!! || next.minPitch!! > next.maxPitch!!) {
            return ExpectedFactory.createError("Invalid camera bounds")
        }
        bounds = next
        setCamera(cameraState.toCameraOptions())
        return ExpectedFactory.createNone()
    }

    // The camera that the options make of the current one, its center, zoom and pitch held within the bounds.
    private fun resolve(options: CameraOptions): CameraState {
        val box = bounds.bounds!!
        val center = options.center ?: cameraState.center
        return CameraState(
            Point.fromLngLat(
                center.longitude().coerceIn(box.southwest.longitude(), box.northeast.longitude()),
                center.latitude().coerceIn(
                    max(box.southwest.latitude(), -MAX_LATITUDE), min(box.northeast.latitude(), MAX_LATITUDE)
                ),
            ),
            options.padding ?: cameraState.padding,
            (options.zoom ?: cameraState.zoom).coerceIn(bounds.minZoom!!, bounds.maxZoom!!),
            options.bearing ?: cameraState.bearing,
            (options.pitch ?: cameraState.pitch).coerceIn(bounds.minPitch!!, bounds.maxPitch!!),
        )
    }

    // World pixels (physical) at a zoom: 512 logical pixels per tile at zoom 0.
    private fun scale(zoom: Double) = 2.0.pow(zoom) * pixelRatio

    // The screen point of the camera's center: the middle of the view less the padding.
    private fun screenCenter(padding: EdgeInsets) = ScreenCoordinate(
        padding.left + (view.width - padding.left - padding.right) / 2,
        padding.top + (view.height - padding.top - padding.bottom) / 2,
    )

    private fun pixelFor(point: Point, camera: CameraState): ScreenCoordinate {
        val p = Projection.project(point, scale(camera.zoom))
        val c = Projection.project(camera.center, scale(camera.zoom))
        val screen = screenCenter(camera.padding)
        val turned = turn(p.x - c.x, p.y - c.y, -camera.bearing)
        return ScreenCoordinate(screen.x + turned.x, screen.y + turned.y)
    }

    private fun coordinateFor(pixel: ScreenCoordinate, camera: CameraState): Point {
        val c = Projection.project(camera.center, scale(camera.zoom))
        val screen = screenCenter(camera.padding)
        val turned = turn(pixel.x - screen.x, pixel.y - screen.y, camera.bearing)
        return Projection.unproject(MercatorCoordinate(c.x + turned.x, c.y + turned.y), scale(camera.zoom))
    }

    // The vector (x, y) turned by the angle in degrees (clockwise on screen, where y points down).
    private fun turn(x: Double, y: Double, degrees: Double): ScreenCoordinate {
        val angle = Math.toRadians(degrees)
        return ScreenCoordinate(x * cos(angle) - y * sin(angle), x * sin(angle) + y * cos(angle))
    }

    fun pixelForCoordinate(coordinate: Point) = pixelFor(coordinate, cameraState)

    override fun coordinateForPixel(pixel: ScreenCoordinate) = coordinateFor(pixel, cameraState)

    fun pixelsForCoordinates(coordinates: List<Point>) = coordinates.map(::pixelForCoordinate)

    fun coordinatesForPixels(pixels: List<ScreenCoordinate>) = pixels.map(::coordinateForPixel)

    /** The box around what the view shows under the given camera. */
    fun coordinateBoundsForCamera(camera: CameraOptions): CoordinateBounds {
        val state = resolve(camera)
        val w = view.width.toDouble()
        val h = view.height.toDouble()
        val corners = listOf(0.0 to 0.0, w to 0.0, w to h, 0.0 to h)
            .map { coordinateFor(ScreenCoordinate(it.first, it.second), state) }
        return CoordinateBounds(
            Point.fromLngLat(corners.minOf { it.longitude() }, corners.minOf { it.latitude() }),
            Point.fromLngLat(corners.maxOf { it.longitude() }, corners.maxOf { it.latitude() }),
        )
    }

    /**
     * The camera (with the given one's bearing, pitch and padding) that fits the points inside the view less that
     * padding and coordinatesPadding, zoomed in no further than maxZoom.
     */
    fun cameraForCoordinates(
        coordinates: List<Point>,
        camera: CameraOptions,
        coordinatesPadding: EdgeInsets?,
        maxZoom: Double?,
        offset: ScreenCoordinate?,
    ): CameraOptions {
        val state = resolve(camera)
        // The points at zoom 0, turned as the screen shows them.
        val turned = coordinates.map { Projection.project(it, pixelRatio) }.map { turn(it.x, it.y, -state.bearing) }
        val inner = coordinatesPadding ?: EdgeInsets(0.0, 0.0, 0.0, 0.0)
        val width = view.width - state.padding.left - state.padding.right - inner.left - inner.right
        val height = view.height - state.padding.top - state.padding.bottom - inner.top - inner.bottom
        val minX = turned.minOf { it.x }
        val maxX = turned.maxOf { it.x }
        val minY = turned.minOf { it.y }
        val maxY = turned.maxOf { it.y }
        val zoom = min(log2(min(width / (maxX - minX), height / (maxY - minY))), maxZoom ?: bounds.maxZoom!!)
            .coerceIn(bounds.minZoom!!, bounds.maxZoom!!)
        val scale = 2.0.pow(zoom)
        val x = (minX + maxX) / 2 + ((inner.right - inner.left) / 2 - (offset?.x ?: 0.0)) / scale
        val y = (minY + maxY) / 2 + ((inner.bottom - inner.top) / 2 - (offset?.y ?: 0.0)) / scale
        val world = turn(x, y, state.bearing)
        val center = Projection.unproject(MercatorCoordinate(world.x, world.y), pixelRatio)
        return CameraOptions.Builder().center(center).zoom(zoom).bearing(state.bearing).pitch(state.pitch)
            .padding(camera.padding).build()
    }

    /** Merges the state's keys (a map Value) into the feature's state. */
    fun setFeatureState(
        sourceId: String, sourceLayerId: String?, featureId: String, state: Value, callback: FeatureStateOperationCallback
    ) {
        val entries = state.contents as? Map<String, Value>
            ?: return callback.run(ExpectedFactory.createError("Feature state must be an object"))
        featureStates.getOrPut(Triple(sourceId, sourceLayerId, featureId)) { HashMap() }.putAll(entries)
        callback.run(ExpectedFactory.createNone())
        scheduleFrame()
    }

    fun getFeatureState(sourceId: String, sourceLayerId: String?, featureId: String, callback: QueryFeatureStateCallback) =
        callback.run(ExpectedFactory.createValue(featureState(sourceId, sourceLayerId, featureId)))

    /** Removes one key of the feature's state, or all of it when stateKey is null. */
    fun removeFeatureState(
        sourceId: String, sourceLayerId: String?, featureId: String, stateKey: String?, callback: FeatureStateOperationCallback
    ) {
        val key = Triple(sourceId, sourceLayerId, featureId)
        if (stateKey == null) featureStates.remove(key) else featureStates[key]?.remove(stateKey)
        callback.run(ExpectedFactory.createNone())
        scheduleFrame()
    }

    private fun featureState(sourceId: String, sourceLayerId: String?, featureId: String?) =
        Value(HashMap(featureStates[Triple(sourceId, sourceLayerId, featureId)] ?: emptyMap()))

    /** There is no render thread: the task runs at once. */
    override fun executeOnRenderThread(runnable: Runnable) = runnable.run()

    /**
     * The GeoJSON features of the queried layers (all layers when layerIds is null; topmost first) that meet the query
     * geometry on screen and pass the layer's filter and the options' filter.
     */
    override fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry, options: RenderedQueryOptions, callback: QueryRenderedFeaturesCallback
    ) {
        val box = geometry.screenBox
        val query = when {
            box != null ->
                listOf(box.min, ScreenCoordinate(box.max.x, box.min.y), box.max, ScreenCoordinate(box.min.x, box.max.y))
            geometry.screenCoordinate != null -> listOf(geometry.screenCoordinate)
            else -> geometry.screenCoordinateList!!
        }
        val ring = if (query.size > 2) query + query[0] else query
        val found = mutableListOf<QueriedRenderedFeature>()
        val style = style
        for (layerId in style?.styleLayers.orEmpty().map { it.id }.asReversed()) {
            if (options.layerIds?.contains(layerId) == false) continue
            val layer = style!!.getStyleLayerProperties(layerId).value
            val sourceId = layer.field("source")?.contents as? String ?: continue
            val data = style.getStyleSourceProperties(sourceId).value.field("data") ?: continue
            for (feature in features(data.contents as? String ?: data.toJson())) {
                val shapes = shapes(feature.geometry()).map { shape -> shape.map(::pixelForCoordinate) }
                val area = feature.geometry() is Polygon || feature.geometry() is MultiPolygon
                val hit = shapes.flatten().any { near(it, listOf(ring), ring.size > 2) } || ring.any { near(it, shapes, area) }
                if (!hit) continue
                if (!passes(layer.field("filter"), feature) || !passes(options.filter, feature)) continue
                val state = featureState(sourceId, null, feature.id())
                found.add(QueriedRenderedFeature(QueriedFeature(feature, sourceId, null, state), listOf(layerId)))
            }
        }
        callback.run(ExpectedFactory.createValue(found))
    }

    private fun features(geoJson: String): List<Feature> = runCatching {
        when (JsonParser.parseString(geoJson).asJsonObject["type"].asString) {
            "FeatureCollection" -> FeatureCollection.fromJson(geoJson).features()!!
            "Feature" -> listOf(Feature.fromJson(geoJson))
            else -> listOf(Feature.fromGeometry(GeometryGeoJson.fromJson(geoJson)))
        }
    }.getOrDefault(emptyList())

    // A geometry's points, as paths: one per point, line or polygon ring.
    private fun shapes(geometry: Geometry?): List<List<Point>> = when (geometry) {
        is Point -> listOf(listOf(geometry))
        is MultiPoint -> geometry.coordinates().map { listOf(it) }
        is LineString -> listOf(geometry.coordinates())
        is MultiLineString -> geometry.coordinates()
        is Polygon -> geometry.coordinates()
        is MultiPolygon -> geometry.coordinates().flatten()
        is GeometryCollection -> geometry.geometries().flatMap(::shapes)
        else -> emptyList()
    }

    // Whether the point lies within a few pixels of the paths, or inside them when they bound an area (even-odd).
    private fun near(point: ScreenCoordinate, paths: List<List<ScreenCoordinate>>, area: Boolean): Boolean {
        var inside = false
        for (path in paths) {
            for ((a, b) in if (path.size == 1) listOf(path[0] to path[0]) else path.zipWithNext()) {
                val dx = b.x - a.x
                val dy = b.y - a.y
                val t = if (dx == 0.0 && dy == 0.0) 0.0 else
                    (((point.x - a.x) * dx + (point.y - a.y) * dy) / (dx * dx + dy * dy)).coerceIn(0.0, 1.0)
                if (hypot(point.x - a.x - t * dx, point.y - a.y - t * dy) <= QUERY_TOLERANCE) return true
                if ((a.y > point.y) != (b.y > point.y) && point.x < a.x + (point.y - a.y) / dy * dx) inside = !inside
            }
        }
        return area && inside
    }

    // The filter forms: ["all", ...], ["has", key], ["==", a, b], ["get", key], ["literal", x] and plain literals.
    private fun passes(filter: Value?, feature: Feature) = filter == null || evaluate(filter, feature) == true

    private fun evaluate(expression: Value?, feature: Feature): Any? {
        val items = expression?.contents as? List<Value?> ?: return expression?.contents
        fun argument(index: Int) = evaluate(items[index], feature)
        return when (items.firstOrNull()?.contents) {
            "all" -> (1 until items.size).all { argument(it) == true }
            "has" -> feature.hasProperty(argument(1) as String)
            "==" -> argument(1).let { a ->
                val b = argument(2)
                if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b
            }
            "get" -> feature.getProperty(argument(1) as String)?.let { Value.fromJson(it.toString()).value?.contents }
            "literal" -> items[1]?.contents
            else -> items.map { it?.contents }
        }
    }

    private fun Value?.field(key: String) = (this?.contents as? Map<String, Value>)?.get(key)

    fun addOnCameraChangeListener(listener: OnCameraChangeListener) {
        cameraChangeListeners.add(listener)
    }

    fun removeOnCameraChangeListener(listener: OnCameraChangeListener) {
        cameraChangeListeners.remove(listener)
    }

    fun addOnRenderFrameFinishedListener(listener: OnRenderFrameFinishedListener) {
        renderFrameFinishedListeners.add(listener)
    }

    fun removeOnRenderFrameFinishedListener(listener: OnRenderFrameFinishedListener) {
        renderFrameFinishedListeners.remove(listener)
    }

    fun addOnStyleImageMissingListener(listener: OnStyleImageMissingListener) {
        styleImageMissingListeners.add(listener)
    }

    fun addOnStyleImageUnusedListener(listener: OnStyleImageUnusedListener) {
        styleImageUnusedListeners.add(listener)
    }

    /** May be called from any thread. */
    fun triggerRepaint() = scheduleFrame()

    private fun scheduleFrame() {
        if (framePending) return
        framePending = true
        handler.postDelayed(::renderFrame, max(0.0, ceil(lastFrameAt + minFrameInterval - SystemClock.uptimeMillis())).toLong())
    }

    private fun renderFrame() {
        framePending = false
        lastFrameAt = SystemClock.uptimeMillis()
        style?.let { style ->
            val named = style.styleLayers.mapNotNull {
                style.getStyleLayerProperties(it.id).value.field("layout").field("icon-image")?.contents as? String
            }.toSet()
            val images = style.styleImageIds.toSet()
            val missing = named - images
            val unused = images - named
            (missing - missingImages).forEach { id ->
                styleImageMissingListeners.forEach { it.onStyleImageMissing(StyleImageMissingEventData(id)) }
            }
            (unused - unusedImages).forEach { id ->
                styleImageUnusedListeners.forEach { it.onStyleImageUnused(StyleImageUnusedEventData(id)) }
            }
            missingImages = missing
            unusedImages = unused
            style.renderCustomLayers(renderParameters(cameraState))
        }
        renderFrameFinishedListeners.forEach { it.onRenderFrameFinished(RenderFrameFinishedEventData()) }
    }

    // Sizes in logical pixels; the matrix (column-major, pitch left out) takes world pixels at the camera's zoom
    // (Projection.project at 2^zoom) to clip space.
    private fun renderParameters(camera: CameraState): CustomLayerRenderParameters {
        val width = view.width / pixelRatio
        val height = view.height / pixelRatio
        val screen = screenCenter(camera.padding)
        val c = Projection.project(camera.center, 2.0.pow(camera.zoom))
        val cos = cos(Math.toRadians(camera.bearing))
        val sin = sin(Math.toRadians(camera.bearing))
        val x = 2 / width * (screen.x / pixelRatio - cos * c.x - sin * c.y) - 1
        val y = 1 - 2 / height * (screen.y / pixelRatio + sin * c.x - cos * c.y)
        val matrix = listOf(2 * cos / width, 2 * sin / height, 0.0, 0.0, 2 * sin / width, -2 * cos / height, 0.0, 0.0,
            0.0, 0.0, 1.0, 0.0, x, y, 0.0, 1.0)
        return CustomLayerRenderParameters(
            width, height, camera.center.latitude(), camera.center.longitude(), camera.zoom, camera.bearing,
            camera.pitch, FIELD_OF_VIEW, matrix,
        )
    }

    private companion object {
        const val MAX_LATITUDE = 85.051128779806604
        const val QUERY_TOLERANCE = 5.0
        // The map's default vertical field of view, in radians.
        const val FIELD_OF_VIEW = 0.6435011087932844
    }
}
