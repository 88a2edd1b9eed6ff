// Stand-in for the Mapbox Maps SDK's camera value classes: CameraOptions, CameraState, EdgeInsets,
// CameraBoundsOptions, CoordinateBounds and CameraState.toCameraOptions().
package com.mapbox.maps

import com.mapbox.geojson.Point

data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

data class CameraState(val center: Point, val padding: EdgeInsets, val zoom: Double, val bearing: Double, val pitch: Double)

/**
 * The SDK's toCameraOptions also takes an optional anchor, and its CameraOptions can carry one;
 * this stub has no anchor, so it copies only center, padding, zoom, bearing and pitch.
 */
fun CameraState.toCameraOptions(): CameraOptions =
    CameraOptions.Builder().center(center).padding(padding).zoom(zoom).bearing(bearing).pitch(pitch).build()

/** A field left null keeps the camera's current value. */
class CameraOptions private constructor(
    val center: Point?, val padding: EdgeInsets?, val zoom: Double?, val bearing: Double?, val pitch: Double?
) {
    class Builder {
        private var center: Point? = null
        private var padding: EdgeInsets? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null

        fun center(center: Point?) = apply { this.center = center }
        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = CameraOptions(center, padding, zoom, bearing, pitch)
    }
}

class CoordinateBounds(val southwest: Point, val northeast: Point) {
    companion object {
        @JvmStatic
        fun world() = CoordinateBounds(Point.fromLngLat(-180.0, -90.0), Point.fromLngLat(180.0, 90.0))
    }
}

/** A field left null keeps the map's current limit. */
class CameraBoundsOptions private constructor(
    val bounds: CoordinateBounds?, val minZoom: Double?, val maxZoom: Double?, val minPitch: Double?, val maxPitch: Double?
) {
    class Builder {
        private var bounds: CoordinateBounds? = null
        private var minZoom: Double? = null
        private var maxZoom: Double? = null
        private var minPitch: Double? = null
        private var maxPitch: Double? = null

        fun bounds(bounds: CoordinateBounds?) = apply { this.bounds = bounds }
        fun minZoom(minZoom: Double?) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Double?) = apply { this.maxZoom = maxZoom }
        fun minPitch(minPitch: Double?) = apply { this.minPitch = minPitch }
        fun maxPitch(maxPitch: Double?) = apply { this.maxPitch = maxPitch }
        fun build() = CameraBoundsOptions(bounds, minZoom, maxZoom, minPitch, maxPitch)
    }
}
