/*
 * Turns Mapbox map gestures into calls on the Flutter API. Taps and long presses are matched
 * against rendered features whose "clickable" property is "true". A one-finger move that starts on
 * a feature whose "draggable" property is "true" becomes a feature drag. All other moves, and
 * every rotation and shove, report camera values. Feature lookups run on the render thread through
 * the delegate provider, so onDelegateProvider must run before any gesture is handled, and lookup
 * results are posted to the main looper. onMoveBegin stores the hit feature in draggableFeature,
 * and onMove and onMoveEnd read it. registerDraggableFeature supplies the JSON used to rebuild a
 * feature while it is dragged.
 */
package com.quavitra.navvy.captain_chart.map_view

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.ShoveGestureDetector

import android.os.Handler
import android.os.Looper

import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.maps.plugin.MapPlugin
import com.mapbox.maps.plugin.delegates.MapDelegateProvider
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMapLongClickListener
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.OnRotateListener
import com.mapbox.maps.plugin.gestures.OnShoveListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapLongClickListener
import com.mapbox.maps.plugin.gestures.addOnRotateListener
import com.mapbox.maps.plugin.gestures.addOnShoveListener
import com.mapbox.maps.plugin.gestures.gesturesPlugin
import com.mapbox.maps.plugin.gestures.removeOnMapLongClickListener
import com.quavitra.navvy.captain_chart.NativeInterface

/**
 * The constructor registers this instance with the map for click, long-click, shove, rotate and
 * move gestures, so events start flowing as soon as it is built.
 */
class EventsManager(
    private val mapView: MapView,
    private val flutterApi: NativeInterface.CaptainChartFlutterApi,
) : MapPlugin, OnMapClickListener,
    OnMapLongClickListener, OnMoveListener,
    OnShoveListener, OnRotateListener {

    companion object {
        const val pluginId = "EVENTS_MANAGER"
    }

    /**
     * queryTouchedFeatures and getEventLocation read this field, so any gesture handled before
     * onDelegateProvider throws UninitializedPropertyAccessException.
     */
    private lateinit var delegateProvider: MapDelegateProvider
    /**
     * moveFeature looks entries up by the source id of the dragged feature, so keys must match
     * source ids, and each value must parse as GeoJSON Feature JSON whose properties are kept on
     * the moved point.
     */
    private val draggableFeatures: MutableMap<String, String> = mutableMapOf()
    /**
     * A non-null value marks the current move gesture as a feature drag. It is cleared at each
     * onMoveBegin and set from that method's query callback.
     */
    private var draggableFeature: QueriedFeature? = null

    init {
        mapView.mapboxMap.addOnMapClickListener(this)
        mapView.mapboxMap.addOnMapLongClickListener(this)
        mapView.mapboxMap.addOnShoveListener(this)
        mapView.mapboxMap.addOnRotateListener(this)
        mapView.mapboxMap.gesturesPlugin {
            addOnMoveListener(this@EventsManager)
            with(gesturesManager) {
                multiFingerTapGestureDetector.isEnabled = false
                // A small threshold lets a move, and so a drag, begin after little finger travel.
                moveGestureDetector.moveThreshold = 3f
            }
        }
    }

    override fun initialize() {
        super.initialize()
    }

    override fun cleanup() {
        super.cleanup()
    }

    override fun onDelegateProvider(delegateProvider: MapDelegateProvider) {
        super.onDelegateProvider(delegateProvider)
        // Stored for the render-thread feature queries and the pixel-to-coordinate conversion.
        this.delegateProvider = delegateProvider
    }

    override fun onMapClick(point: Point): Boolean {
        val platformLatLng = NativeInterface.PlatformLatLng()
        platformLatLng.latitude = point.latitude()
        platformLatLng.longitude = point.longitude()

        // A null result reports a plain click at the tapped coordinate. A hit reports the
        // feature's source, its "id" property ("unknown" if absent) and the same coordinate.
        queryTouchedFeatures(
            mapView.mapboxMap.pixelForCoordinate(point),
            "clickable"
        ) { queriedFeature ->
            Handler(Looper.getMainLooper()).post {
                if (queriedFeature == null) {
                    flutterApi.onClick(platformLatLng) {}
                } else {
                    flutterApi.onFeatureTouch(
                        NativeInterface.PlatformOnFeatureTouched.Builder()
                            .setSourceId(queriedFeature.source)
                            .setFeatureId(getFeatureId(queriedFeature.feature))
                            .setPosition(platformLatLng)
                            .build()
                    ) {}
                }
            }
        }
        // Returns true before the asynchronous query has finished, whether or not a feature is
        // hit, so the click counts as handled.
        return true
    }

    /**
     * Mirrors onMapClick, but reports long presses and feature long presses.
     */
    override fun onMapLongClick(point: Point): Boolean {
        val platformLatLng = NativeInterface.PlatformLatLng()
        platformLatLng.latitude = point.latitude()
        platformLatLng.longitude = point.longitude()

        queryTouchedFeatures(
            mapView.mapboxMap.pixelForCoordinate(point),
            "clickable"
        ) { queriedFeature ->
            Handler(Looper.getMainLooper()).post {
                if (queriedFeature == null) {
                    flutterApi.onLongPress(platformLatLng) {}
                } else {
                    flutterApi.onFeatureLongPress(
                        NativeInterface.PlatformOnFeatureLongPressed.Builder()
                            .setSourceId(queriedFeature.source)
                            .setFeatureId(getFeatureId(queriedFeature.feature))
                            .setPosition(platformLatLng)
                            .build()
                    ) {}
                }
            }
        }
        return true
    }

    override fun onMove(detector: MoveGestureDetector): Boolean {
        // When pointersCount exceeds 1, the move is consumed without dragging anything or reporting onMove.
        if (detector.pointersCount > 1) return true
        // During a drag, the source geometry is moved only when the feature's "move-when-drag"
        // property is "true", but a drag move is reported either way. Returning true consumes the
        // move so the camera does not pan.
        draggableFeature?.let {
            if (it.feature.getStringProperty("move-when-drag") == "true") {
                moveFeature(detector, it)
            }
            onDragMove(detector)
            return true
        }

        // With no drag in progress, the new camera center and zoom are reported and false is
        // returned, so the map keeps panning.
        val cameraState = mapView.mapboxMap.cameraState
        flutterApi.onMove(
            NativeInterface.PlatformLatLng.Builder()
                .setLatitude(cameraState.center.latitude())
                .setLongitude(cameraState.center.longitude())
                .build(), cameraState.zoom
        ) {}
        return false
    }

    override fun onMoveBegin(detector: MoveGestureDetector) {
        // Clearing here keeps a previous gesture's feature from turning this gesture into a drag.
        draggableFeature = null
        // This camera state is captured at gesture start, and it is what onMoveBegin reports even
        // when the report is posted later.
        val cameraState = mapView.mapboxMap.cameraState
        val platformLatLng = NativeInterface.PlatformLatLng.Builder()
            .setLatitude(cameraState.center.latitude())
            .setLongitude(cameraState.center.longitude())
            .build()
        // Paired with the addOnMapLongClickListener call at the start of onMoveEnd, which repeats a registration made
        // in init.
        mapView.mapboxMap.removeOnMapLongClickListener(this)
        // Only a single-finger move can start a drag. A hit stores the feature and reports drag
        // start, and a miss reports an ordinary move begin. With more fingers, move begin is
        // reported at once, without a query.
        if (detector.pointersCount == 1) {
            queryTouchedFeatures(
                ScreenCoordinate(detector.focalPoint.x.toDouble(), detector.focalPoint.y.toDouble()),
                "draggable"
            ) { queriedFeature ->
                draggableFeature = queriedFeature
                queriedFeature?.let {
                    // The location is read when the query result arrives, from the detector's
                    // focal point at that moment.
                    val eventLocation = getEventLocation(detector)

                    Handler(Looper.getMainLooper()).post {
                        flutterApi.onFeatureDragStart(
                            NativeInterface.PlatformOnFeatureDragStart().apply {
                                featureId = getFeatureId(queriedFeature.feature)
                                sourceId = queriedFeature.source
                                position = NativeInterface.PlatformLatLng()
                                    .apply {
                                        latitude = eventLocation.latitude()
                                        longitude = eventLocation.longitude()
                                    }
                            }
                        ) {}
                    }
                }
                    ?: run {
                        Handler(Looper.getMainLooper()).post {
                            flutterApi.onMoveBegin(platformLatLng, cameraState.zoom) {}
                        }
                    }
            }
        } else {
            flutterApi.onMoveBegin(platformLatLng, cameraState.zoom) {}
        }
    }

    override fun onMoveEnd(detector: MoveGestureDetector) {
        // Restores the long-click listener that onMoveBegin removed, so long presses are heard
        // again once the move is over.
        mapView.mapboxMap.addOnMapLongClickListener(this)
        // draggableFeature is left set here; the next onMoveBegin clears it.
        draggableFeature?.let {

            val eventLocation = getEventLocation(detector)
            Handler(Looper.getMainLooper()).post {
                flutterApi.onFeatureDragEnd(
                    NativeInterface.PlatformOnFeatureDragEnd().apply {
                        featureId = getFeatureId(it.feature)
                        sourceId = it.source
                        position = NativeInterface.PlatformLatLng()
                            .apply {
                                latitude = eventLocation.latitude()
                                longitude = eventLocation.longitude()
                            }
                    }
                ) {}
            }
        }
            ?: run {
                // Without a dragged feature, the end of a camera move is reported with the final
                // center and zoom.
                val cameraState = mapView.mapboxMap.cameraState

                flutterApi.onMoveEnd(
                    NativeInterface.PlatformLatLng.Builder()
                        .setLatitude(cameraState.center.latitude())
                        .setLongitude(cameraState.center.longitude())
                        .build(), cameraState.zoom
                ) {}

            }
    }

    override fun onRotate(detector: RotateGestureDetector) {
        // The bearing comes from the camera state, not from the detector.
        flutterApi.onRotate(mapView.mapboxMap.cameraState.bearing) {}
    }

    override fun onRotateBegin(detector: RotateGestureDetector) {
        flutterApi.onRotateBegin(mapView.mapboxMap.cameraState.bearing) {}
    }

    override fun onRotateEnd(detector: RotateGestureDetector) {
        flutterApi.onRotateEnd(mapView.mapboxMap.cameraState.bearing) {}
    }

    override fun onShove(detector: ShoveGestureDetector) {
        // Shove gestures are reported to Flutter as pitch changes, using the camera's current
        // pitch.
        flutterApi.onPitch(mapView.mapboxMap.cameraState.pitch) {}
    }

    override fun onShoveBegin(detector: ShoveGestureDetector) {
        flutterApi.onPitchBegin(mapView.mapboxMap.cameraState.pitch) {}
    }

    override fun onShoveEnd(detector: ShoveGestureDetector) {
        flutterApi.onPitchEnd(mapView.mapboxMap.cameraState.pitch) {}
    }

    // Queries the first rendered feature at the coordinate whose given property is "true".
    private fun queryTouchedFeatures(
        coordinate: ScreenCoordinate,
        propertyName: String,
        callback: (QueriedFeature?) -> Unit
    ) {
        // Both the query and its result run through delegateProvider.mapFeatureQueryDelegate, so the callback is not
        // assumed to be on the main thread; every Flutter call made from it is posted to the main
        // looper.
        delegateProvider.mapFeatureQueryDelegate.executeOnRenderThread {
            val queryGeometry = RenderedQueryGeometry(coordinate)
            // The filter keeps only features that have the property and whose value equals the
            // string "true". For example, a value of "false" or a missing property excludes the
            // feature.
            val options = RenderedQueryOptions(null, Expression.all {
                has(propertyName)
                eq { get(propertyName); literal("true") }
            })

            delegateProvider.mapFeatureQueryDelegate
                .queryRenderedFeatures(queryGeometry, options) { expected ->
                    val queriedFeature = expected.value?.let {
                        if (it.isNotEmpty())
                            it.first().queriedFeature
                        else null
                    }
                    val feature = queriedFeature?.feature
                    feature?.let {
                        // The property value is checked again after the query, and anything but
                        // "true" gives null. Every path calls the callback exactly once.
                        if (it.getStringProperty(propertyName) == "true")
                            callback(queriedFeature)
                        else callback(null)
                    } ?: callback(null)
                }
        }
    }

    fun registerDraggableFeature(id: String, data: String) {
        // A second registration under the same key replaces the earlier JSON.
        draggableFeatures[id] = data
    }

    private fun onDragMove(details: MoveGestureDetector) {
        // Called only from onMove while a drag is in progress. The check guards against the field
        // being cleared before this call.
        if (draggableFeature == null) return

        val eventLocation = getEventLocation(details)

        val onFeatureDragMove = NativeInterface.PlatformOnFeatureDragMove()
        onFeatureDragMove.featureId = getFeatureId(draggableFeature!!.feature)
        onFeatureDragMove.sourceId = draggableFeature!!.source
        val position = NativeInterface.PlatformLatLng()
        position.latitude = eventLocation.latitude()
        position.longitude = eventLocation.longitude()
        onFeatureDragMove.position = position

        // The drag position is built here, but the Flutter call is posted to the main looper like
        // the other feature events.
        Handler(Looper.getMainLooper()).post {
            flutterApi.onFeatureDragMove(onFeatureDragMove) {}
        }
    }

    /**
     * Converts the detector's focalPoint screen point to a map coordinate.
     */
    private fun getEventLocation(details: MoveGestureDetector): Point {
        // The focal point's float pixel values are widened to doubles and converted to a map
        // coordinate through the camera delegate.
        return delegateProvider.mapCameraManagerDelegate.coordinateForPixel(
            ScreenCoordinate(
                details.focalPoint.x.toDouble(),
                details.focalPoint.y.toDouble()
            )
        )
    }

    /**
     * Replaces the source's data with one point feature at the current focal location, carrying
     * the properties of the JSON registered for that source. For example, a source "pin"
     * registered with a feature whose properties hold id "a" ends up holding a single point under
     * the finger with id "a". The registered geometry is discarded. Nothing changes if the source
     * is missing or no JSON is registered for it.
     */
    private fun moveFeature(
        detector: MoveGestureDetector,
        queriedFeature: QueriedFeature
    ) {
        this.mapView.mapboxMap.getStyle { style ->
            (style.getSource(
                queriedFeature.source
            ) as GeoJsonSource?)?.run {
                draggableFeatures[queriedFeature.source]?.let {
                    Feature.fromGeometry(
                        getEventLocation(detector),
                        Feature.fromJson(it).properties()
                    ).run {
                        feature(this)
                    }
                }
            }
        }
    }


    /**
     * Reads the "id" property, not the GeoJSON feature id, and falls back to def when the property
     * is missing.
     */
    private fun getFeatureId(feature: Feature, def: String = "unknown") =
        getFeatureStringProperty(feature, "id", def)

    /**
     * getStringProperty gives null for a missing property, so def is returned in that case.
     */
    private fun getFeatureStringProperty(
        feature: Feature,
        property: String,
        def: String = "unknown"
    ) = feature.getStringProperty(property) ?: def
}
