// Stand-in for the Mapbox Maps SDK's plugin delegates: MapDelegateProvider and the map's feature-query and camera
// delegates that it hands a plugin (MapboxMap is both).
package com.mapbox.maps.plugin.delegates

import com.mapbox.geojson.Point
import com.mapbox.maps.QueryRenderedFeaturesCallback
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate

interface MapDelegateProvider {
    val mapFeatureQueryDelegate: MapFeatureQueryDelegate
    val mapCameraManagerDelegate: MapCameraManagerDelegate
}

interface MapFeatureQueryDelegate {
    fun executeOnRenderThread(runnable: Runnable)

    fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry, options: RenderedQueryOptions, callback: QueryRenderedFeaturesCallback
    )
}

interface MapCameraManagerDelegate {
    fun coordinateForPixel(pixel: ScreenCoordinate): Point
}
