/*
 * Wires the chart plugin into a Flutter engine. On attach it builds a ChartManager and an
 * OfflinePackManager, binds each to its channel API on the binary messenger, and registers the
 * shared map view factory. On detach it unbinds both, clears the factory listeners and drops the
 * managers. The public lifecycle methods forward to the map view held by the manager and do
 * nothing when either is absent.
 */
package com.quavitra.navvy.captain_chart

import io.flutter.embedding.engine.plugins.FlutterPlugin
import android.annotation.SuppressLint
import com.mapbox.maps.MapView
import com.quavitra.navvy.captain_chart.chart_manager.ChartManager
import com.quavitra.navvy.captain_chart.map_view.SavvyMapView
import com.quavitra.navvy.captain_chart.offline_pack_manager.OfflinePackManager

@SuppressLint("Lifecycle")
class CaptainChartPlugin: FlutterPlugin {
    private val tag: String  = "CAPTAIN_CHART"
    private var chartManager: ChartManager? = null
    /**
     * Created once with the plugin and kept across attach and detach, so the same factory instance
     * goes both to ChartManager and to the view registry.
     */
    private var mapViewFactory = SavvyMapViewFactory()
    private var offlinePackManager: OfflinePackManager? = null

   override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val flutterApi = NativeInterface.CaptainChartFlutterApi(flutterPluginBinding.binaryMessenger)
        // The manager is built before setup, so the API receives a non-null handler.
        chartManager = ChartManager(flutterPluginBinding, flutterApi, mapViewFactory)
        NativeInterface.CaptainChartApi.setup(flutterPluginBinding.binaryMessenger, chartManager)

        flutterPluginBinding.platformViewRegistry
            .registerViewFactory("captain_chart_view", mapViewFactory)


        val offlineFlutterApi = NativeInterface.CaptainChartOfflineFlutterApi(flutterPluginBinding.binaryMessenger)
        offlinePackManager = OfflinePackManager(offlineFlutterApi)
        NativeInterface.CaptainChartOfflineApi.setup(flutterPluginBinding.binaryMessenger, offlinePackManager)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
         // Listeners are cleared first, so a later view creation does not call into the manager
         // being released.
         mapViewFactory.clearOnCreateViewListeners()
         NativeInterface.CaptainChartApi.setup(binding.binaryMessenger, null)
         this.chartManager = null
         offlinePackManager?.dispose()
         NativeInterface.CaptainChartOfflineApi.setup(binding.binaryMessenger, null)
         this.offlinePackManager = null
    }

    fun onDestroy() {
        this.chartManager?.maybeSavvyMapView?.mapView?.onDestroy()
    }

    fun onLowMemory() {
        this.chartManager?.maybeSavvyMapView?.mapView?.onLowMemory()
    }

    fun onStart() {
        this.chartManager?.maybeSavvyMapView?.mapView?.onStart()
    }

    fun onStop() {
        this.chartManager?.maybeSavvyMapView?.mapView?.onStop()
    }
}
