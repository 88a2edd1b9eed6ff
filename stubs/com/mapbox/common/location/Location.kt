// Stand-in for the Mapbox Common SDK for Android: Location, one location fix, and its Builder.
package com.mapbox.common.location

class Location private constructor(
    val latitude: Double,
    val longitude: Double,
    val horizontalAccuracy: Double?,
    val speed: Double?,
    val speedAccuracy: Double?,
    val bearing: Double?,
    val bearingAccuracy: Double?,
    val altitude: Double?,
    val verticalAccuracy: Double?,
    val timestamp: Long,
) {
    class Builder {
        private var latitude = 0.0
        private var longitude = 0.0
        private var horizontalAccuracy: Double? = null
        private var speed: Double? = null
        private var speedAccuracy: Double? = null
        private var bearing: Double? = null
        private var bearingAccuracy: Double? = null
        private var altitude: Double? = null
        private var verticalAccuracy: Double? = null
        private var timestamp = 0L

        fun latitude(latitude: Double) = apply { this.latitude = latitude }
        fun longitude(longitude: Double) = apply { this.longitude = longitude }
        fun horizontalAccuracy(horizontalAccuracy: Double?) = apply { this.horizontalAccuracy = horizontalAccuracy }
        fun speed(speed: Double?) = apply { this.speed = speed }
        fun speedAccuracy(speedAccuracy: Double?) = apply { this.speedAccuracy = speedAccuracy }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun bearingAccuracy(bearingAccuracy: Double?) = apply { this.bearingAccuracy = bearingAccuracy }
        fun altitude(altitude: Double?) = apply { this.altitude = altitude }
        fun verticalAccuracy(verticalAccuracy: Double?) = apply { this.verticalAccuracy = verticalAccuracy }
        fun timestamp(timestamp: Long) = apply { this.timestamp = timestamp }
        fun build() = Location(latitude, longitude, horizontalAccuracy, speed, speedAccuracy, bearing, bearingAccuracy,
            altitude, verticalAccuracy, timestamp)
    }
}
