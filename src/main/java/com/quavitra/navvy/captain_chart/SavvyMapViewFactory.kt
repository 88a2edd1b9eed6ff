/*
 * Serves the map platform view to Flutter by building one SavvyMapView on the first create call
 * that has a context, then returning that same instance afterwards; each call also notifies every
 * registered listener and starts the map.
 */
package com.quavitra.navvy.captain_chart

import android.content.Context
import com.quavitra.navvy.captain_chart.map_view.SavvyMapView
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class SavvyMapViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    private val tag = "SAVVY_MAP_VIEW_FACTORY"
    private var view: SavvyMapView? = null
    private val onCreateEventListeners = mutableListOf<MapViewFactoryOnCreateEventListener>()

    fun addOnCreateViewListener(add: MapViewFactoryOnCreateEventListener) {
        onCreateEventListeners.add(add)
    }

    fun clearOnCreateViewListeners() {
        onCreateEventListeners.clear()
    }

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        val params = args as Map<String, Any>?

        // A single map view is created and reused for later requests
        if (this.view == null && context != null) {
            this.view = SavvyMapView(context, viewId, params)
        }

        // Listeners run on every create call, including reuse, so they receive the shared view
        // each time Flutter asks for it.
        for (listener in onCreateEventListeners) {
            listener.handle(this.view!!)
        }

        this.view!!.mapView.onStart()
        return this.view!!
    }
}
