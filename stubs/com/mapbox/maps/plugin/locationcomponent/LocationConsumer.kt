// Stand-in for the Mapbox Maps SDK for Android: LocationConsumer, what a LocationProvider feeds.
package com.mapbox.maps.plugin.locationcomponent

import android.animation.ValueAnimator
import com.mapbox.geojson.Point

interface LocationConsumer {
    fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)? = null)
    fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)? = null)
}
