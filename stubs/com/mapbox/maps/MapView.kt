// Stand-in for the Mapbox Maps SDK's MapView: an Android view holding its MapboxMap and plugins; the MotionEvents it
// takes go to the map's gestures plugin. No renderer runs: the map draws its frames itself (see MapboxMap).
package com.mapbox.maps

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.mapbox.maps.plugin.MapPlugin
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.delegates.MapDelegateProvider

class MapView(context: Context, mapInitOptions: MapInitOptions) : FrameLayout(context) {
    val mapboxMap = MapboxMap(this, mapInitOptions)
    private val plugins = LinkedHashMap<String, MapPlugin>()
    private val delegateProvider = object : MapDelegateProvider {
        override val mapFeatureQueryDelegate = mapboxMap
        override val mapCameraManagerDelegate = mapboxMap
    }

    init {
        mapInitOptions.plugins.forEach(::createPlugin)
    }

    fun createPlugin(plugin: Plugin) {
        plugins[plugin.id] = plugin.instance
        plugin.instance.onDelegateProvider(delegateProvider)
        plugin.instance.initialize()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : MapPlugin> getPlugin(id: String): T? = plugins[id] as T?

    /** Two frames are then never closer than 1000 / fps ms. */
    fun setMaximumFps(fps: Int) {
        mapboxMap.minFrameInterval = 1000.0 / fps
    }

    // With no renderer thread there is nothing to start, stop or trim.
    fun onStart() {}

    fun onStop() {}

    fun onLowMemory() {}

    fun onDestroy() {
        plugins.values.forEach { it.cleanup() }
    }

    override fun onTouchEvent(event: MotionEvent) = mapboxMap.gestures.onTouchEvent(event)
}
