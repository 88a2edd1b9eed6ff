// Stand-in for the Mapbox Maps SDK for Android: LocationPuck2D, a puck drawn from images.
package com.mapbox.maps.plugin

import com.mapbox.maps.ImageHolder

data class LocationPuck2D(
    val topImage: ImageHolder? = null,
    val bearingImage: ImageHolder? = null,
    val shadowImage: ImageHolder? = null,
    val scaleExpression: String? = null,
) : LocationPuck()
