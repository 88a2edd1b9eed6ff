/*
 * Holds the settings a map view starts with. The constructor is private, so the only way to build
 * one is fromMap, which reads a loosely typed map.
 */
package com.quavitra.navvy.captain_chart.map_view

import com.quavitra.navvy.captain_chart.NativeInterface

class MapInitializeOptions private constructor(
    val zoom: Double,
    val center: NativeInterface.PlatformLatLng,
    val apiKey: String,
    val styleJson: String?,
    val styleUrl: String?,
    val verbose: Boolean
) {

    companion object {
        fun fromMap(map: Map<String, Any?>): MapInitializeOptions {
            // The non-null fields use hard casts and throw if their key is missing or holds
            // another type, so a zoom sent as an Int fails here. styleJson and styleUrl may be
            // absent and become null.
            val zoom = map["zoom"] as Double
            val platformCenter = NativeInterface.PlatformLatLng()
            (map["center"] as Map<String, Double>).let {
                platformCenter.latitude = it["latitude"] as Double
                platformCenter.longitude = it["longitude"] as Double
            }
            return MapInitializeOptions(
                zoom = zoom,
                center = platformCenter,
                styleJson = map["styleJson"] as String?,
                styleUrl = map["styleUrl"] as String?,
                apiKey = map["apiKey"] as String,
                verbose = map["verbose"] as Boolean
            )
        }

    }

}
