// Stand-in for the Mapbox Maps SDK's camera animations plugin: MapAnimationOptions and MapboxMap.easeTo/flyTo, which
// run an android.animation.ValueAnimator moving the camera from where it is to the options given.
@file:JvmName("CameraAnimationsUtils")

package com.mapbox.maps.plugin.animation

import android.animation.Animator
import android.animation.ValueAnimator
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

class MapAnimationOptions private constructor(val duration: Long?, val animatorListener: Animator.AnimatorListener?) {
    class Builder {
        private var duration: Long? = null
        private var animatorListener: Animator.AnimatorListener? = null

        fun duration(duration: Long) = apply { this.duration = duration }
        fun animatorListener(animatorListener: Animator.AnimatorListener) = apply { this.animatorListener = animatorListener }
        fun build() = MapAnimationOptions(duration, animatorListener)
    }
}

/**
 * The SDK's easeTo returns a Cancelable for stopping the animation; this one returns Unit.
 */
fun MapboxMap.easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) =
    animateTo(cameraOptions, animationOptions, 300L)

/**
 * The SDK's flyTo zooms out and back in along a curved path. This one moves every camera field
 * linearly, as easeTo does, only with a longer default duration.
 */
fun MapboxMap.flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) =
    animateTo(cameraOptions, animationOptions, 1000L)

// Center, zoom, bearing and pitch move linearly; fields left null stay as they are.
private fun MapboxMap.animateTo(target: CameraOptions, options: MapAnimationOptions?, defaultDuration: Long) {
    val start = cameraState
    val center = target.center ?: start.center
    fun step(from: Double, to: Double?, fraction: Double) = from + ((to ?: from) - from) * fraction
    ValueAnimator.ofFloat(0f, 1f).apply {
        duration = options?.duration ?: defaultDuration
        addUpdateListener {
            val fraction = it.animatedFraction.toDouble()
            setCamera(
                CameraOptions.Builder()
                    .center(
                        Point.fromLngLat(
                            step(start.center.longitude(), center.longitude(), fraction),
                            step(start.center.latitude(), center.latitude(), fraction),
                        )
                    )
                    .zoom(step(start.zoom, target.zoom, fraction))
                    .bearing(step(start.bearing, target.bearing, fraction))
                    .pitch(step(start.pitch, target.pitch, fraction))
                    .padding(target.padding)
                    .build()
            )
        }
        options?.animatorListener?.let { addListener(it) }
        start()
    }
}
