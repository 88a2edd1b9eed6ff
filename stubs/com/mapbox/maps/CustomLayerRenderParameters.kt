// Stand-in for the Mapbox Maps SDK's CustomLayerRenderParameters: the frame a custom layer renders.
package com.mapbox.maps

class CustomLayerRenderParameters(
    val width: Double,
    val height: Double,
    val latitude: Double,
    val longitude: Double,
    val zoom: Double,
    val bearing: Double,
    val pitch: Double,
    val fieldOfView: Double,
    val projectionMatrix: List<Double>,
)
