// Stand-in for the Mapbox Maps SDK's Projection: Web-Mercator projection with 512-pixel tiles.
package com.mapbox.maps

import com.mapbox.geojson.Point
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.tan

class MercatorCoordinate(val x: Double, val y: Double)

object Projection {
    private const val TILE_SIZE = 512.0

    @JvmStatic
    fun project(point: Point, zoomScale: Double): MercatorCoordinate {
        val worldSize = TILE_SIZE * zoomScale
        // Latitude is not clamped here, unlike the SDK's ±85.05° limit; at -90, y comes out
        // infinite.
        val y = 180.0 - Math.toDegrees(ln(tan(PI / 4 + Math.toRadians(point.latitude()) / 2)))
        return MercatorCoordinate((180.0 + point.longitude()) / 360.0 * worldSize, y / 360.0 * worldSize)
    }

    @JvmStatic
    fun unproject(coordinate: MercatorCoordinate, zoomScale: Double): Point {
        val worldSize = TILE_SIZE * zoomScale
        val y = 180.0 - coordinate.y / worldSize * 360.0
        val latitude = Math.toDegrees(2 * atan(exp(Math.toRadians(y))) - PI / 2)
        return Point.fromLngLat(coordinate.x / worldSize * 360.0 - 180.0, latitude)
    }
}
