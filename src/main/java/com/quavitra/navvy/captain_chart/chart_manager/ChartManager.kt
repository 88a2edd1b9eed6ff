/*
 * Bridges calls from the Flutter side to a Mapbox map on Android. The constructor registers the
 * map view factory and listens for the SavvyMapView it creates, keeping that view and its
 * MapboxMap and installing the event, location and FPS plugins once. The interface methods then
 * either forward to that view or act on the MapboxMap or its current style. Sizes and screen
 * points arriving from Flutter are scaled to physical pixels by the display density read at
 * construction. Wind animation adds a custom style layer plus a timer that forces repaints while
 * it is on.
 */
package com.quavitra.navvy.captain_chart.chart_manager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.mapbox.bindgen.Value
import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.extension.style.layers.properties.generated.ProjectionName
import com.mapbox.maps.extension.style.projection.generated.Projection
import com.mapbox.maps.extension.style.projection.generated.getProjection
import com.mapbox.maps.extension.style.projection.generated.setProjection
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.quavitra.navvy.captain_chart.MapViewFactoryOnCreateEventListener
import com.quavitra.navvy.captain_chart.NativeInterface
import com.quavitra.navvy.captain_chart.SavvyMapViewFactory
import com.quavitra.navvy.captain_chart.SimpleAnimationEndHandler
import com.quavitra.navvy.captain_chart.map_view.EventsManager
import com.quavitra.navvy.captain_chart.map_view.LocationManager
import com.quavitra.navvy.captain_chart.map_view.SavvyMapView
import com.quavitra.navvy.captain_chart.tools.fps.AverageFpsReporter
import com.quavitra.navvy.captain_chart.wind_animation.WindAnimationLayer
import java.util.Timer
import java.util.TimerTask

class ChartManager(
  flutterPluginBinding: FlutterPlugin.FlutterPluginBinding,
  private val flutterApi: NativeInterface.CaptainChartFlutterApi,
  mapViewFactory: SavvyMapViewFactory,
) : NativeInterface.CaptainChartApi {
  /**
   * Null until the factory's create listener fires; setPreferredFrameRateRange reads it directly
   * so it can run before any view exists.
   */
  var maybeSavvyMapView: SavvyMapView? = null
  /**
   * The getter's !! throws NullPointerException if read before a view is created, so every method
   * that forwards to the view depends on that order.
   */
  var savvyMapView: SavvyMapView
    get() = maybeSavvyMapView!!
    set(value) { maybeSavvyMapView = value }

  /**
   * Set in the same listener as the view, so methods that read it with !! fail the same way before
   * a view exists.
   */
  private var mapboxMap: MapboxMap? = null

  private val chartManagerLogTag = "app/CHART_MANAGER"

  private var context: Context? = null
  private var eventsManager: EventsManager? = null
  private var locationManager: LocationManager? = null
  private var averageFpsReporter: AverageFpsReporter? = null
  /**
   * Logical-to-physical pixel factor applied to paddings, margins and query points; for example,
   * padding 16 at density 3 becomes 48 pixels.
   */
  private var pixelDensity = 1f

  /**
   * Set by initialize() so plugins are created only once, for the first view handed over.
   */
  private var initialized = false

  init {
    val flutterAssets = flutterPluginBinding.flutterAssets
    context = flutterPluginBinding.applicationContext

    val displayMetrics = DisplayMetrics()
    // Only the density of these metrics is used; it replaces the initial 1f on the next line.
    context?.getSystemService(WindowManager::class.java)?.defaultDisplay?.getRealMetrics(displayMetrics)
    pixelDensity = displayMetrics.density


    // A later view also replaces savvyMapView and mapboxMap, but initialize() then returns early,
    // so the plugins stay attached to the first view's MapView.
    mapViewFactory.addOnCreateViewListener(object: MapViewFactoryOnCreateEventListener {
      override fun handle(view: SavvyMapView) {
        savvyMapView = view
        mapboxMap = view.mapView.mapboxMap
        // initialize() must run after savvyMapView is set, because it builds its plugins on
        // savvyMapView.mapView.
        initialize()
        view.initialize(flutterAssets, flutterApi)
      }
    })

    // The listener is attached before this registration, so it is in place when Flutter first asks
    // the factory for a view under this id.
    flutterPluginBinding.platformViewRegistry.registerViewFactory(
      "captain_chart_view",
      mapViewFactory,
    )
  }


  /**
   * Like the other add, update and remove methods below, this forwards to the view and returns
   * true unconditionally; any failure surfaces only as a thrown exception.
   */
  override fun addCircleLayer(
    layer: NativeInterface.PlatformChartCircleLayer,
    position: NativeInterface.PlatformLayerPosition?,
  ): Boolean {
    savvyMapView.addCircleLayer(layer, position)
    return true
  }

  override fun addFillLayer(
    layer: NativeInterface.PlatformChartFillLayer,
    position: NativeInterface.PlatformLayerPosition?,
  ): Boolean {
    savvyMapView.addFillLayer(layer, position)
    return true
  }


  /**
   * Works on the style directly. When no style is loaded the layer is dropped, yet true is still
   * returned; a null position is passed through as null.
   */
  override fun addLayerWithProperties(
    propertiesJson: String,
    position: NativeInterface.PlatformLayerPosition?,
  ): Boolean {
    val style = savvyMapView.mapView.mapboxMap.style
    if (style != null) {
      // fromJson reports malformed JSON as an error with a null value, so value!! throws here.
      val layer = Value.fromJson(propertiesJson).value!!
      style.addStyleLayer(layer, position?.toLayerPosition())
    }
    return true
  }

  override fun addLineLayer(
    layer: NativeInterface.PlatformChartLineLayer,
    position: NativeInterface.PlatformLayerPosition?,
  ): Boolean {
    savvyMapView.addLineLayer(layer, position)
    return true
  }


  override fun addRasterLayer(
    layer: NativeInterface.PlatformChartRasterLayer,
    position: NativeInterface.PlatformLayerPosition?,
  ): Boolean {
    savvyMapView.addRasterLayer(layer, position)
    return true
  }


  override fun addRasterSource(source: NativeInterface.PlatformChartRasterSource): Boolean {
    savvyMapView.addRasterSource(source)
    return true
  }


  override fun addSource(source: NativeInterface.PlatformChartGeoJsonSource): Boolean {
    savvyMapView.addSource(source)
    return true
  }


  /**
   * Unlike addLayerWithProperties, the JSON is parsed before the style check, so malformed JSON
   * throws even when no style is loaded.
   */
  override fun addSourceWithProperties(id: String, propertiesJson: String): Boolean {
    val properties = Value.fromJson(propertiesJson).value!!
    val style = savvyMapView.mapboxMap.style  ?: return true
    style.addStyleSource(id, properties)
    return true
  }


  override fun addSymbolLayer(
    layer: NativeInterface.PlatformChartSymbolLayer,
    position: NativeInterface.PlatformLayerPosition?,
  ): Boolean {
    savvyMapView.addSymbolLayer(layer, position)
    return true
  }


  /**
   * Removes the custom layer if it is present, forgets the layer object and stops the repaint
   * timer. When wind was never enabled, only the style check does anything. Because the layer
   * object is dropped, the next enable builds a new one from fresh properties.
   */
  override fun disableWindAnimation(): Boolean {
    if (savvyMapView.mapboxMap.style?.styleLayerExists(WindAnimationLayer.id) == true) {
      savvyMapView.mapboxMap.style!!.removeStyleLayer(WindAnimationLayer.id)
    }

    windAnimationLayer = null
    windRepaintTimer?.cancel()
    windRepaintTimer = null
    return true
  }


  override fun fitCamera(
    points: List<NativeInterface.PlatformLatLng>,
    duration: Double,
    padding: NativeInterface.PlatformChartPadding,
    result: NativeInterface.Result<Void>
  ) {
    // Each point needs both coordinates or !! throws; Point takes longitude first.
    val convertedPoints = points
      .map { latLng -> Point.fromLngLat(latLng.longitude!!, latLng.latitude!!) }

    // The current camera's center, bearing, pitch and zoom seed the options given to
    // cameraForCoordinates, together with the density-scaled padding.
    val origin = mapboxMap!!.cameraState
    val cameraOptions = CameraOptions.Builder()
      .center(origin.center)
      .bearing(origin.bearing)
      .pitch(origin.pitch)
      .zoom(origin.zoom)
      .padding(
        EdgeInsets(
          padding.top!! * pixelDensity,
          padding.left!! * pixelDensity,
          padding.bottom!! * pixelDensity,
          padding.right!! * pixelDensity,
        )
      )
      .build()

    // The duration is taken in milliseconds and truncated to a Long.
    val newCamera = mapboxMap!!.cameraForCoordinates(convertedPoints, cameraOptions, null, null, null)

    // The result is completed only from the animation-end handler, so the Flutter call waits for
    // the flight; for example, a duration of 500.9 becomes 500.
    mapboxMap!!.flyTo(newCamera, MapAnimationOptions.Builder().duration(duration.toLong())
      .animatorListener(SimpleAnimationEndHandler { result.success(null) }).build())
  }


  override fun isWindAnimationAvailable(): Boolean {
    // context is set in init from the application context, so the !! holds once construction has
    // finished.
    return WindAnimationLayer.isAvailable(context!!)
  }


  /**
   * Answers 1 or 0 instead of a Boolean; 0 also when no style is loaded.
   */
  override fun layerExists(layerId: String): Long {
    val style = savvyMapView.mapView.mapboxMap.style
    if (style?.styleLayerExists(layerId) == true) {
      return 1L
    } else {
      return 0L
    }
  }


  override fun moveLayer(layerId: String, position: NativeInterface.PlatformLayerPosition): Boolean {
    savvyMapView.moveLayer(layerId, position.toLayerPosition())
    return true
  }


  /**
   * Queries the whole view. Width and height are already in physical pixels, so unlike the box and
   * point variants nothing is multiplied by pixelDensity.
   */
  override fun queryRenderedFeatures(
    options: NativeInterface.PlatformRenderedQueryOptions?,
    result: NativeInterface.Result<List<NativeInterface.PlatformQueriedFeature>>,
  ) {
    queryRenderedFeatures(
      RenderedQueryGeometry(
        ScreenBox(
          ScreenCoordinate(0.0, 0.0),
          ScreenCoordinate(
            savvyMapView.mapView.width.toDouble(),
            savvyMapView.mapView.height.toDouble()
          ),
        )
      ),
      options,
      result,
    )
  }


  override fun removeLayer(layerId: String): Boolean {
    savvyMapView.removeLayer(layerId)
    return true
  }

  override fun removeSource(sourceId: String): Boolean {
    savvyMapView.removeSource(sourceId)
    return true
  }


  /**
   * Jumps without animation; see getNativeCameraOpts for how absent fields are filled.
   */
  override fun setCamera(arg: NativeInterface.PlatformCameraOptions): Boolean {
    mapboxMap!!.setCamera(getNativeCameraOpts(arg))
    return true
  }


  /**
   * If either corner is missing, the bounds become the whole world, so only the pitch and zoom
   * limits restrict the camera. Null limits are handed to the builder as they are.
   */
  override fun setChartBounds(bounds: NativeInterface.PlatformChartBounds): Boolean {
    val coordinateBounds =
      if (bounds.northEast == null || bounds.southWest == null) {
        CoordinateBounds.world()
      }
      else {
        val southWest = bounds.southWest!!
        val southWestPoint = Point.fromLngLat(
          southWest.longitude!!,
          southWest.latitude!!
        )

        val northEast = bounds.northEast!!
        val northEastPoint = Point.fromLngLat(
          northEast.longitude!!,
          northEast.latitude!!
        )

        // CoordinateBounds takes the southwest corner first, then the northeast.
        CoordinateBounds(southWestPoint, northEastPoint)
      }

    val cameraBounds = CameraBoundsOptions.Builder()
      .maxPitch(bounds.maxPitch)
      .minPitch(bounds.minPitch)
      .maxZoom(bounds.maxZoom)
      .minZoom(bounds.minZoom)
      .bounds(coordinateBounds)
      .build()

    mapboxMap!!.setBounds(cameraBounds)
    return true
  }


  override fun setLayerProperty(arg: NativeInterface.PlatformLayerPropertyOptions): Boolean {
    // The expression is tried as JSON first. For example, ["get","name"] becomes an array and 5
    // becomes a number. For red, parsing yields an error, value!! throws and the catch stores the
    // raw string instead.
    val nativeVal = try {
      Value.fromJson(arg.expression!!).value!!
    }
    catch (_: Exception) {
      Value(arg.expression!!)
    }

    // getStyle runs its block once a style is loaded, so while loading the property is applied
    // later. A missing layer is skipped silently, and true is returned either way.
    mapboxMap!!.getStyle { style ->
      if (style.styleLayerExists(arg.layerId!!)) {
        style.setStyleLayerProperty(arg.layerId!!, arg.property!!, nativeVal)
      }
    }
    return true
  }


  /**
   * Each ornament is optional and handled on its own: mocked entries are skipped, margins come
   * from getOrnamentMargins, position!! requires a position, and the ornament is enabled unless
   * its visibility is HIDDEN.
   */
  override fun setOrnamentOptions(options: NativeInterface.PlatformOrnamentOptions): Boolean {

    options.logo?.also { logoOptions ->
      if (logoOptions.mocked == true) {
        // Leaves only this ornament's also block, so the ornaments after it are still applied.
        return@also
      }
      val margins = getOrnamentMargins(logoOptions)

      val logoView = savvyMapView.mapView.logo
      logoView.marginRight = margins.right
      logoView.marginLeft = margins.left
      logoView.marginTop = margins.top
      logoView.marginBottom = margins.bottom
      logoView.position = logoOptions.position!!.toPosition()
      logoView.enabled = logoOptions.visibility != NativeInterface.PlatformOrnamentVisibility.HIDDEN
    }

    options.attributionButton?.also { attributionOptions ->
      if (attributionOptions.mocked == true) return@also

      val margins = getOrnamentMargins(attributionOptions)

      val attributionView = savvyMapView.mapView.attribution
      attributionView.marginRight = margins.right
      attributionView.marginLeft = margins.left
      attributionView.marginTop = margins.top
      attributionView.marginBottom = margins.bottom
      attributionView.position = attributionOptions.position!!.toPosition()
      attributionView.enabled = attributionOptions.visibility != NativeInterface.PlatformOrnamentVisibility.HIDDEN
      // A present attribution option must carry a color and all four components, or the !! calls
      // throw.
      val color = attributionOptions.color!!

      // This float overload of Color.argb expects each component in the 0 to 1 range.
      attributionView.iconColor = Color.argb(
        color.a!!.toFloat(),
        color.r!!.toFloat(),
        color.g!!.toFloat(),
        color.b!!.toFloat(),
      )
    }

    options.compass?.also { compassOptions ->
      if (compassOptions.mocked == true) return@also

      val margins = getOrnamentMargins(compassOptions)

      val compassView = savvyMapView.mapView.compass
      compassView.marginRight = margins.right
      compassView.marginLeft = margins.left
      compassView.marginTop = margins.top
      compassView.marginBottom = margins.bottom
      compassView.position = compassOptions.position!!.toPosition()
      compassView.enabled = compassOptions.visibility != NativeInterface.PlatformOrnamentVisibility.HIDDEN
    }

    options.scaleBar?.also { scaleBarOptions ->
      if (scaleBarOptions.mocked == true) return@also

      val margins = getOrnamentMargins(scaleBarOptions)

      val scaleBarView = savvyMapView.mapView.scalebar
      scaleBarView.marginRight = margins.right
      scaleBarView.marginLeft = margins.left
      scaleBarView.marginTop = margins.top
      scaleBarView.marginBottom = margins.bottom
      scaleBarView.position = scaleBarOptions.position!!.toPosition()
      scaleBarView.enabled = scaleBarOptions.visibility != NativeInterface.PlatformOrnamentVisibility.HIDDEN
    }
    return true
  }


  /**
   * Caps the map's frame rate at maxFrameRate. The map has no control for a minimum or a preferred
   * rate, so those are not applied. No-op until a map view exists.
   */
  override fun setPreferredFrameRateRange(
    minFrameRate: Long,
    maxFrameRate: Long,
    preferredFrameRate: Long?,
  ): Boolean {
    // toInt keeps only the low 32 bits, so only values within Int range pass through unchanged.
    maybeSavvyMapView?.mapView?.setMaximumFps(maxFrameRate.toInt())
    return true
  }

  /**
   * Non-null from the first enableWindAnimation until disableWindAnimation; setWind and
   * updateWindAnimationProperties do nothing while it is null.
   */
  private var windAnimationLayer: WindAnimationLayer? = null


  /**
   * Null data is handed to the layer as is; true is returned even when no layer exists.
   */
  override fun setWind(data: NativeInterface.PlatformWindBitmapData?): Boolean {
      windAnimationLayer?.setWindData(data)
      return true
  }


  /**
   * Same 1 or 0 convention as layerExists, and 0 when no style is loaded.
   */
  override fun sourceExists(sourceId: String): Long {
    val style = savvyMapView.mapView.mapboxMap.style
    if (style?.styleSourceExists(sourceId) == true) {
      return 1L
    } else {
      return 0L
    }
  }


  override fun updateCircleLayer(layer: NativeInterface.PlatformChartCircleLayer): Boolean {
    savvyMapView.updateCircleLayer(layer)
    return true
  }


  override fun updateFillLayer(layer: NativeInterface.PlatformChartFillLayer): Boolean {
    savvyMapView.updateFillLayer(layer)
    return true
  }


  override fun updateLineLayer(layer: NativeInterface.PlatformChartLineLayer): Boolean {
    savvyMapView.updateLineLayer(layer)
    return true
  }


  /**
   * locationManager is created in initialize(), so this throws before the first view appears.
   */
  override fun updateLocationSettings(arg: NativeInterface.PlatformUpdateLocationSettings): Boolean {
    locationManager!!.updateLocationSettings(arg)
    return true
  }


  override fun updateRasterLayer(layer: NativeInterface.PlatformChartRasterLayer): Boolean {
    savvyMapView.updateRasterLayer(layer)
    return true
  }


  override fun updateRasterSource(source: NativeInterface.PlatformChartRasterSource): Boolean {
    savvyMapView.updateRasterSource(source)
    return true
  }


  override fun updateSource(source: NativeInterface.PlatformChartGeoJsonSource): Boolean {
    savvyMapView.updateSource(source)
    return true
  }


  override fun updateSymbolLayer(layer: NativeInterface.PlatformChartSymbolLayer): Boolean {
    savvyMapView.updateSymbolLayer(layer)
    return true
  }


  override fun updateUserLocation(location: NativeInterface.PlatformLocationUpdate): Boolean {
    // Course maps to bearing. A missing timestamp becomes 0, the epoch, while the other optional
    // values are passed through as given.
    val newLocation = Location.Builder()
      .latitude(location.coordinate.latitude!!)
      .longitude(location.coordinate.longitude!!)
      .horizontalAccuracy(location.horizontalAccuracy)
      .speed(location.speed)
      .speedAccuracy(location.speedAccuracy)
      .bearing(location.course)
      .bearingAccuracy(location.courseAccuracy)
      .altitude(location.altitude)
      .verticalAccuracy(location.verticalAccuracy)
      .timestamp(location.timestampInMsSinceEpoch ?: 0L)
      .build()

    locationManager!!.provideLocationUpdate(newLocation)


    return true
  }


  override fun updateWindAnimationProperties(properties: NativeInterface.PlatformWindAnimationProperties): Boolean {
    windAnimationLayer?.updateAnimationProperties(properties)
    return true
  }

  /**
   * Shared by every rendered-feature query. It parses the optional filter, runs the query on the
   * view and converts each hit to GeoJSON and state JSON strings. A missing feature list reports
   * the error string through result.
   */
  private fun queryRenderedFeatures(
    geometry: RenderedQueryGeometry,
    options: NativeInterface.PlatformRenderedQueryOptions?,
    result: NativeInterface.Result<List<NativeInterface.PlatformQueriedFeature>>,
  ) {

    var nativeFilter: Value? = null
    options?.filter?.also { rawFilter ->
      val filter = Value.fromJson(rawFilter)
      if (filter.isError) {
        // Thrown to the caller before the query starts, so result is not completed by this path.
        throw Exception(filter.error)
      }
      nativeFilter = filter.value
    }

    savvyMapView.queryRenderedFeatures(
      geometry,
      options?.layerIds,
      nativeFilter,
    ) { features: List<QueriedFeature>?, error: String? ->
      if (features != null) {
        val formatted = mutableListOf<NativeInterface.PlatformQueriedFeature>()

        for (feature in features) {
          formatted.add(
            NativeInterface.PlatformQueriedFeature.Builder()
              .setFeatureGeoJson(feature.feature.toJson())
              .setSourceLayer(feature.sourceLayer)
              .setSource(feature.source)
              .setStateJson(feature.state.toJson())
              .build()
          )
        }
        result.success(formatted)
      } else {
        result.error(Exception(error))
      }
    }
  }


  /**
   * A missing center stays null, and each missing padding side becomes 0 before scaling. As a
   * result, any padding set earlier is reset to zero when the caller omits it.
   */
  private fun getNativeCameraOpts(options: NativeInterface.PlatformCameraOptions): CameraOptions {
    val coordinate = options.center
    val point = if (coordinate != null) {
      Point.fromLngLat(coordinate.longitude!!, coordinate.latitude!!)
    } else {
      null
    }

    val padding = EdgeInsets(
      (options.paddingTop ?: 0.0) * pixelDensity,
      (options.paddingLeft ?: 0.0) * pixelDensity,
      (options.paddingBottom ?: 0.0) * pixelDensity,
      (options.paddingRight ?: 0.0) * pixelDensity,
    )

    return CameraOptions.Builder()
      .center(point)
      .bearing(options.bearing)
      .pitch(options.pitch)
      .zoom(options.zoom)
      .padding(padding)
      .build()
  }

  /**
   * Duration is optional; when it is absent the builder's default applies. The end handler
   * completes result with null once the animation finishes.
   */
  private fun getNativeMapAnimationOpts(options: NativeInterface.PlatformCameraOptions, result: NativeInterface.Result<Void>): MapAnimationOptions {
    val builder = MapAnimationOptions.Builder()
    options.duration?.also { duration ->
      builder.duration(duration.toLong())
    }
    builder.animatorListener(SimpleAnimationEndHandler { result.success(null) })

    return builder.build()
  }

  /**
   * Scales the x and y margins by density and places them into OrnamentMargins according to the
   * corner, setting the other two values to 0. For example, at BOTTOM_RIGHT with x=8 and y=16 at
   * density 2, the values 16 and 32 are set. A null or other position falls to the no-argument
   * OrnamentMargins.
   */
  private fun getOrnamentMargins(option: NativeInterface.PlatformOrnamentOption): OrnamentMargins {
    // margins!! throws when an option arrives without margins.
    val marginX = option.margins!!.x.toFloat() * pixelDensity
    val marginY = option.margins!!.y.toFloat() * pixelDensity
    val margins =
      when (option.position) {
        NativeInterface.PlatformOrnamentPosition.BOTTOM_RIGHT -> {
          OrnamentMargins(0f, marginX, 0f, marginY)
        }

        NativeInterface.PlatformOrnamentPosition.BOTTOM_LEFT -> {
          OrnamentMargins(marginX, 0f, 0f, marginY)
        }

        NativeInterface.PlatformOrnamentPosition.TOP_RIGHT -> {
          OrnamentMargins(0f, marginX, marginY, 0f)
        }

        NativeInterface.PlatformOrnamentPosition.TOP_LEFT -> {
          OrnamentMargins(marginX, 0f, marginY, 0f)
        }

        else -> {
          OrnamentMargins()
        }
      }

    return margins
  }


  /**
   * Converts a loosely typed value to a Mapbox Value, recursing into arrays and lists while
   * keeping null elements as null. Within this class it is called by setFeatureState, always with
   * a String.
   */
  private fun toValue(anyValue: Any?): Value {

    when (anyValue) {
      is String -> {
        // A brace or bracket anywhere sends the string to JSON parsing. Text such as a[b fails to
        // parse, and value!! then throws.
        if (anyValue.contains("{") || anyValue.contains("[")) {
          return Value.fromJson(anyValue).value!!
        }
        // Numeric text becomes a double, so "42" gives 42.0, while "true" stays a string because
        // no Boolean parsing is done for strings.
        val number = anyValue.toDoubleOrNull()
        if (number != null) {
          return Value.valueOf(number)
        }
        return Value.valueOf(anyValue)
      }
      is Double -> {
        return Value.valueOf(anyValue)
      }
      is Long -> {
        return Value.valueOf(anyValue)
      }
      is Int -> {
        return Value.valueOf(anyValue.toLong())
      }
      is Boolean -> {
        return Value.valueOf(anyValue)
      }
      is IntArray -> {
        return Value(anyValue.map { Value(it.toLong()) })
      }
      is BooleanArray -> {
        return Value(anyValue.map { Value(it) })
      }
      is DoubleArray -> {
        return Value(anyValue.map { Value(it) })
      }
      is FloatArray -> {
        return Value(anyValue.map { Value(it.toDouble()) })
      }
      is LongArray -> {
        return Value(anyValue.map { Value(it) })
      }
      is Array<*> -> {
        return Value(anyValue.map { if (it != null) toValue(it) else null })
      }
      is List<*> -> {
        return Value(anyValue.map { if (it != null) toValue(it) else null })
      }
      else ->  {
        // Any type not matched above ends here.
        return Value.valueOf("")
      }
    }
  }

  override fun bounds(): NativeInterface.PlatformLatLngBoundingBox {
    return savvyMapView.bounds()
  }

  override fun coordinatesForPixels(points: List<NativeInterface.PlatformScreenPoint>): List<NativeInterface.PlatformLatLng> {
    return savvyMapView.coordinatesForPixels(points)
  }

  /**
   * Like flyCamera, but without the try, so a synchronous exception propagates to the caller
   * instead of reaching result.
   */
  override fun easeCamera(
    arg: NativeInterface.PlatformCameraOptions,
    result: NativeInterface.Result<Void>,
  ) {
    mapboxMap!!.easeTo(getNativeCameraOpts(arg), getNativeMapAnimationOpts(arg, result))
  }

  /**
   * Repaint driver for the wind layer; replaced on each enable and cancelled on disable.
   */
  private var windRepaintTimer: Timer? = null

  override fun enableWindAnimation(
    properties: NativeInterface.PlatformWindAnimationProperties,
    result: NativeInterface.Result<Boolean>,
  ) {

    // Unsupported devices get an error result and nothing is changed.
    if (!WindAnimationLayer.isAvailable(context!!)) {
      result.error(ChartManagerExceptions.WindAnimationIsNotSupported())
      return
    }

    // An existing layer object is reused, so the properties given here take effect only when it is
    // first built; updateWindAnimationProperties changes them later.
    if (windAnimationLayer == null) {
      windAnimationLayer = WindAnimationLayer(true, properties, context!!)
    }

    // Removing any previous instance first keeps the add below from meeting an existing layer with
    // the same id.
    if (savvyMapView.mapboxMap.style?.styleLayerExists(WindAnimationLayer.id) == true) {
      savvyMapView.mapboxMap.style!!.removeStyleLayer(WindAnimationLayer.id)
    }
    Log.d(chartManagerLogTag, "Enable wind animation")
    // style!! throws when no style is loaded. The second LayerPosition argument is the layer to
    // insert below.
    savvyMapView.mapboxMap.style!!.addStyleCustomLayer(
      WindAnimationLayer.id,
      windAnimationLayer!!,
      LayerPosition(null, "saved-pins-overlay", null),
    )

    // Cancelling first keeps repeated enables from stacking timers.
    windRepaintTimer?.cancel()
    windRepaintTimer = Timer()
    // Starts immediately and fires every 33 ms, about 30 repaints a second, on the Timer's own
    // background thread.
    windRepaintTimer!!.schedule(object : TimerTask() {
      override fun run() {
        mapboxMap?.triggerRepaint()
      }
    }, 0, 33)

    result.success(true)
  }

  override fun flyCamera(
    arg: NativeInterface.PlatformCameraOptions,
    result: NativeInterface.Result<Void>,
  ) {
    try {
      // Synchronous failures, such as an absent mapboxMap or a center missing a coordinate, are
      // reported through result instead of thrown.
      mapboxMap!!.flyTo(getNativeCameraOpts(arg), getNativeMapAnimationOpts(arg, result))
    }
    catch (exception: Exception) {
      result.error(exception)
    }
  }


  override fun getChartState(): NativeInterface.PlatformChartState {
    // The !! throws before a view has been created.
    val cameraState = mapboxMap!!.cameraState

    val center = NativeInterface.PlatformLatLng.Builder()
      .setLatitude(cameraState.center.latitude())
      .setLongitude(cameraState.center.longitude())
      .build()

    return NativeInterface.PlatformChartState.Builder()
      .setBearing(cameraState.bearing)
      .setPitch(cameraState.pitch)
      .setZoom(cameraState.zoom)
      .setCenter(center)
      .build()
  }

  override fun getFeatureState(
    sourceId: String,
    featureId: String,
    sourceLayerId: String?,
    result: NativeInterface.Result<String>,
  ) {
    // An error becomes a Throwable carrying its message, and a null state value succeeds with
    // null.
    mapboxMap!!.getFeatureState(sourceId, sourceLayerId, featureId) { expected ->
      if (expected.isError) {
        result.error(Throwable(expected.error))
      }
      else {
        val value = expected.value
        result.success(value?.toJson())
      }
    }
  }

  /**
   * Returns an empty list when no style is loaded, otherwise every style layer id in the order the
   * style lists them.
   */
  override fun getLayerIds(): List<String> {
    val layers = mutableListOf<String>()
    val style = savvyMapView.mapView.mapboxMap.style
    style?.styleLayers?.forEach { layer ->
      layers.add(layer.id)
    }
    return layers
  }

  override fun getProjection(result: NativeInterface.Result<String>) {
    // Yields null when no projection is set on the style.
    val currentProjection = mapboxMap!!.getProjection()?.name?.value
    result.success(currentProjection)
  }

  /**
   * Returns null when no style is loaded or no image has that id; otherwise the pixel bytes are
   * copied out together with the image's width and height.
   */
  override fun getStyleImage(id: String): NativeInterface.PlatformImage? {
    val style = mapboxMap!!.style ?: return null

    val image = style.getStyleImage(id) ?: return null

    val buffer = image.data.buffer
    // Sized from the bytes left in the buffer, so the copy starts at the buffer's current
    // position.
    val byteData = ByteArray(buffer.remaining())
    buffer.get(byteData)

    return NativeInterface.PlatformImage.Builder()
      .setByteData(byteData)
      .setWidth(image.width.toDouble())
      .setHeight(image.height.toDouble())
      .build()
  }

  override fun getStyleJson(): String? {
    return mapboxMap!!.style?.styleJSON
  }

  /**
   * Called from the view-creation listener after savvyMapView is set. It creates the three plugins
   * in order and registers each on the MapView under its plugin id. Later calls return at once.
   */
  fun initialize() {
    if (initialized) return

    eventsManager = EventsManager(savvyMapView.mapView, flutterApi)

    savvyMapView.mapView.createPlugin(
      Plugin.Custom(
      EventsManager.pluginId,
      eventsManager!!
    ))


    locationManager = LocationManager(savvyMapView.mapView, flutterApi, context!!)

    savvyMapView.mapView.createPlugin(
      Plugin.Custom(
      LocationManager.pluginId,
      locationManager!!
    ))


    averageFpsReporter = AverageFpsReporter(savvyMapView.mapView, flutterApi)
    savvyMapView.mapView.createPlugin(
      Plugin.Custom(
        AverageFpsReporter.pluginId,
    averageFpsReporter!!
    ))

    initialized = true
  }

  /**
   * true is reported as soon as the view's loadStyle returns, not when the style has finished
   * loading.
   */
  override fun loadStyle(options: NativeInterface.PlatformLoadStyleOptions, result: NativeInterface.Result<Boolean>) {
    savvyMapView.loadStyle(options)
    result.success(true)
  }

  override fun pixelsForCoordinates(coordinates: List<NativeInterface.PlatformLatLng>): List<NativeInterface.PlatformScreenPoint> {
    return savvyMapView.pixelsForCoordinates(coordinates)
  }

  override fun queryRenderedFeaturesForBox(
    box: NativeInterface.PlatformScreenBox,
    options: NativeInterface.PlatformRenderedQueryOptions?,
    result: NativeInterface.Result<List<NativeInterface.PlatformQueriedFeature>>,
  ) {

    // Both corners are scaled from logical to physical pixels; for example, (10, 20) at density 2
    // becomes (20, 40).
    val nativeBox = ScreenBox(
      ScreenCoordinate(
        box.topLeft!!.x * pixelDensity,
        box.topLeft!!.y * pixelDensity
      ),
      ScreenCoordinate(
        box.bottomRight!!.x * pixelDensity,
        box.bottomRight!!.y * pixelDensity,
      ),
    )

    queryRenderedFeatures(RenderedQueryGeometry(nativeBox), options, result)
  }

  override fun queryRenderedFeaturesForPoint(
    point: NativeInterface.PlatformScreenPoint,
    options: NativeInterface.PlatformRenderedQueryOptions?,
    result: NativeInterface.Result<List<NativeInterface.PlatformQueriedFeature>>,
  ) {
    // A single screen point, scaled by density like the box variant.
    val geometry = RenderedQueryGeometry(
      ScreenCoordinate(
        point.x * pixelDensity,
        point.y * pixelDensity,
      )
    )

    queryRenderedFeatures(geometry, options, result)
  }

  override fun queryRenderedFeaturesForPoints(
    points: List<NativeInterface.PlatformScreenPoint>,
    options: NativeInterface.PlatformRenderedQueryOptions?,
    result: NativeInterface.Result<List<NativeInterface.PlatformQueriedFeature>>,
  ) {
    // Every point is scaled by density and the whole list forms one query geometry.
    val geometry = RenderedQueryGeometry(
      points.map { point ->
        ScreenCoordinate(point.x * pixelDensity, point.y * pixelDensity)
      }
    )

    queryRenderedFeatures(geometry, options, result)
  }

  override fun removeFeatureState(
    sourceId: String,
    featureId: String,
    stateKey: String?,
    sourceLayerId: String?,
  ) {
    // The completion callback is empty, so neither success nor failure reaches the caller.
    mapboxMap!!.removeFeatureState(sourceId, sourceLayerId, featureId, stateKey) { }
  }

  override fun setFeatureState(sourceId: String, featureId: String, state: String, sourceLayerId: String?) {
    // The state string goes through toValue, so {"selected":true} becomes an object, and the
    // completion is ignored as in removeFeatureState.
    mapboxMap!!.setFeatureState(sourceId, sourceLayerId, featureId, toValue(state)) { }
  }

  override fun setProjection(projection: String) {

    // The name is upper-cased before lookup, so globe becomes GLOBE; a name that is not recognized
    // makes valueOf throw.
    mapboxMap!!.setProjection(Projection(
      ProjectionName.valueOf(projection.uppercase())
    ))
  }
}
