package com.quavitra.navvy.captain_chart.map_view

import F5.d_2
import F5.m_2

import android.os.Handler
import android.os.Looper

import b6.l_2

import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.quavitra.navvy.captain_chart.NativeInterface

import j6.c_2

import l6.g_2
import l6.h_2
import l6.i_2
import l6.j_2
import l6.k_2

class EventsManager(
    private val mapView: MapView,
    private val flutterApi: NativeInterface.CaptainChartFlutterApi,
) : l_2, h_2,
    i_2, j_2,
    l6.l_2, k_2 {

    companion object {
        const val pluginId = "EVENTS_MANAGER"
    }

    /**
     * Must be set through onDelegateProvider before any click or move query runs, otherwise
     * reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var delegateProvider: c_2
    /**
     * Maps a source id to the GeoJSON text of the feature that moveFeature rebuilds for that
     * source.
     */
    private val draggableFeatures: MutableMap<String, String> = mutableMapOf()
    private var draggableFeature: QueriedFeature? = null

    init {
        g_2.a(mapView.mapboxMap, this)
        g_2.b(mapView.mapboxMap, this)
        g_2.d(mapView.mapboxMap, this)
        g_2.c(mapView.mapboxMap, this)
        mapView.mapboxMap.gesturesPlugin {
            p(this@EventsManager)
            with(m()) {
                e().i(false)
                b().F(3f)
            }
        }
    }

    override fun initialize() {
        super.initialize()
    }

    override fun cleanup() {
        super.cleanup()
    }

    override fun onDelegateProvider(delegateProvider: c_2) {
        super.onDelegateProvider(delegateProvider)
        this.delegateProvider = delegateProvider
    }

    override fun onMapClick(point: Point): Boolean {
        val platformLatLng = NativeInterface.PlatformLatLng()
        platformLatLng.latitude = point.latitude()
        platformLatLng.longitude = point.longitude()

        queryTouchedFeatures(
            mapView.mapboxMap.pixelForCoordinate(point),
            "clickable"
        ) { queriedFeature ->
            val handler = Handler(Looper.getMainLooper())
            handler.post {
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
        // The click is always consumed. Whether a feature was hit is only known later, in the
        // query callback.
        return true
    }

    override fun onMapLongClick(point: Point): Boolean {
        val platformLatLng = NativeInterface.PlatformLatLng()
        platformLatLng.latitude = point.latitude()
        platformLatLng.longitude = point.longitude()

        queryTouchedFeatures(
            mapView.mapboxMap.pixelForCoordinate(point),
            "clickable"
        ) { queriedFeature ->
            val handler = Handler(Looper.getMainLooper())
            handler.post {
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

    override fun onMove(detector: d_2): Boolean {
        // When p() exceeds 1, the move is consumed without dragging anything or reporting onMove.
        if (detector.p() > 1) return true
        // While a draggable feature is held, returning true consumes the move so the camera does
        // not pan. The Flutter side then gets drag moves instead of onMove.
        draggableFeature?.let {
            // Only features whose "move-when-drag" string property is exactly "true" are
            // relocated. Others still report drag moves.
            if (it.feature.getStringProperty("move-when-drag") == "true") {
                moveFeature(detector, it)
            }
            onDragMove(detector)
            return true
        }

        val cameraState = mapView.mapboxMap.cameraState
        flutterApi.onMove(
            NativeInterface.PlatformLatLng.Builder()
                .setLatitude(cameraState.center.latitude())
                .setLongitude(cameraState.center.longitude())
                .build(), cameraState.zoom
        ) {}
        return false
    }

    override fun onMoveBegin(detector: d_2) {
        // Cleared at every gesture start. The query below fills it in asynchronously, so onMove
        // may still treat the first events as a camera move.
        draggableFeature = null
        val cameraState = mapView.mapboxMap.cameraState
        val platformLatLng = NativeInterface.PlatformLatLng.Builder()
            .setLatitude(cameraState.center.latitude())
            .setLongitude(cameraState.center.longitude())
            .build()
        // Paired with the g_2.b call at the start of onMoveEnd, which repeats a registration made
        // in init.
        g_2.h(mapView.mapboxMap, this)
        if (detector.p() == 1) {
            queryTouchedFeatures(
                ScreenCoordinate(detector.o().x, detector.o().y),
                "draggable"
            ) { queriedFeature ->
                draggableFeature = queriedFeature
                queriedFeature?.let {
                    val eventLocation = getEventLocation(detector)

                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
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
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            flutterApi.onMoveBegin(platformLatLng, cameraState.zoom) {}
                        }
                    }
            }
        } else {
            // Unlike the single-pointer path, this runs with no query and is called on the current
            // thread.
            flutterApi.onMoveBegin(platformLatLng, cameraState.zoom) {}
        }
    }

    override fun onMoveEnd(detector: d_2) {
        g_2.b(mapView.mapboxMap, this)
        // draggableFeature is not cleared here. It keeps the last dragged feature until the next
        // onMoveBegin.
        draggableFeature?.let {

            val eventLocation = getEventLocation(detector)
            val handler = Handler(Looper.getMainLooper())
            handler.post {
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
                val cameraState = mapView.mapboxMap.cameraState

                flutterApi.onMoveEnd(
                    NativeInterface.PlatformLatLng.Builder()
                        .setLatitude(cameraState.center.latitude())
                        .setLongitude(cameraState.center.longitude())
                        .build(), cameraState.zoom
                ) {}

            }
    }

    override fun onRotate(detector: F5.l_2) {
        flutterApi.onRotate(mapView.mapboxMap.cameraState.bearing) {}
    }

    override fun onRotateBegin(detector: F5.l_2) {
        flutterApi.onRotateBegin(mapView.mapboxMap.cameraState.bearing) {}
    }

    override fun onRotateEnd(detector: F5.l_2) {
        flutterApi.onRotateEnd(mapView.mapboxMap.cameraState.bearing) {}
    }

    /**
     * Shove gestures are reported to Flutter as pitch changes, carrying the camera's current
     * pitch.
     */
    override fun onShove(detector: m_2) {
        flutterApi.onPitch(mapView.mapboxMap.cameraState.pitch) {}
    }

    override fun onShoveBegin(detector: m_2) {
        flutterApi.onPitchBegin(mapView.mapboxMap.cameraState.pitch) {}
    }

    override fun onShoveEnd(detector: m_2) {
        flutterApi.onPitchEnd(mapView.mapboxMap.cameraState.pitch) {}
    }

    // Queries the first rendered feature at the coordinate whose given property is "true".
    private fun queryTouchedFeatures(
        coordinate: ScreenCoordinate,
        layerPrefix: String,
        callback: (QueriedFeature?) -> Unit
    ) {
        // Both the query and its result run through delegateProvider.j(), so the callback is not
        // assumed to be on the main thread; every Flutter call made from it is posted to the main
        // looper.
        delegateProvider.j().executeOnRenderThread {
            val queryGeometry = RenderedQueryGeometry(coordinate)
            val options = RenderedQueryOptions(null, O5.a_2.a {
                h(layerPrefix)
                f { g(layerPrefix); k("true") }
            })

            delegateProvider.j()
                .queryRenderedFeatures(queryGeometry, options) { expValue ->
                    val features = expValue.value?.let {
                        // Only the first rendered feature counts. An empty or missing result gives
                        // null.
                        if (it.isNotEmpty())
                            it.first().queriedFeature
                        else null
                    }
                    val feature = features?.feature
                    feature?.let {
                        // A feature whose property is absent or has any value other than the
                        // string "true" is reported as no hit.
                        if (it.getStringProperty(layerPrefix) == "true")
                            callback(features)
                        else callback(null)
                    } ?: callback(null)
                }
        }
    }

    /**
     * The key must be the feature's source id, because moveFeature looks it up by
     * queriedFeature.source. A second call with the same id replaces the stored JSON.
     */
    fun registerDraggableFeature(id: String, data: String) {
        draggableFeatures[id] = data
    }

    private fun onDragMove(details: d_2) {
        if (draggableFeature == null) return

        val eventLocation = getEventLocation(details)

        val onFeatureDragMove = NativeInterface.PlatformOnFeatureDragMove()
        onFeatureDragMove.featureId = getFeatureId(draggableFeature!!.feature)
        onFeatureDragMove.sourceId = draggableFeature!!.source
        val position = NativeInterface.PlatformLatLng()
        position.latitude = eventLocation.latitude()
        position.longitude = eventLocation.longitude()
        onFeatureDragMove.position = position

        val handler = Handler(Looper.getMainLooper())
        handler.post {
            flutterApi.onFeatureDragMove(onFeatureDragMove) {}
        }
    }

    /**
     * Converts the detector's o() screen point to a map coordinate.
     */
    private fun getEventLocation(details: d_2): Point {
        return delegateProvider.c().coordinateForPixel(
            ScreenCoordinate(
                details.o().x,
                details.o().y
            )
        )
    }

    private fun moveFeature(
        detector: d_2,
        queriedFeature: QueriedFeature
    ) {
        this.mapView.mapboxMap.getStyle { style ->
            (W5.d_2.b(
                style,
                queriedFeature.source
            ) as X5.c_2?)?.run {
                // A source with no registered JSON is not moved, but drag events are still sent.
                draggableFeatures[queriedFeature.source]?.let {
                    // The replacement takes its geometry from the touch point and its properties
                    // from the registered JSON, not from the queried feature.
                    Feature.fromGeometry(
                        getEventLocation(detector),
                        Feature.fromJson(it).properties()
                    ).run {
                        u(this)
                    }
                }
            }
        }
    }


    /**
     * A feature with no "id" string property, e.g. properties {"name":"a"}, is reported with id
     * "unknown".
     */
    private fun getFeatureId(feature: Feature, def: String = "unknown") =
        getFeatureStringProperty(feature, "id", def)

    private fun getFeatureStringProperty(
        feature: Feature,
        property: String,
        def: String = "unknown"
    ) = feature.getStringProperty(property) ?: def
}
