// Stand-in for the Mapbox Maps SDK's gestures plugin: the gesture listeners, GesturesPlugin and the GesturesUtils
// extensions. GesturesPlugin recognises the MotionEvents the MapView takes, plainly: a tap, a long press, a
// one-finger move (panning the camera unless a listener consumes it), a two-finger turn (bearing) and a two-finger
// shove up or down (pitch).
@file:JvmName("GesturesUtils")

package com.mapbox.maps.plugin.gestures

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.mapbox.android.gestures.AndroidGesturesManager
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.ShoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

fun interface OnMapLongClickListener {
    fun onMapLongClick(point: Point): Boolean
}

interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)
    fun onMove(detector: MoveGestureDetector): Boolean
    fun onMoveEnd(detector: MoveGestureDetector)
}

interface OnRotateListener {
    fun onRotateBegin(detector: RotateGestureDetector)
    fun onRotate(detector: RotateGestureDetector)
    fun onRotateEnd(detector: RotateGestureDetector)
}

interface OnShoveListener {
    fun onShoveBegin(detector: ShoveGestureDetector)
    fun onShove(detector: ShoveGestureDetector)
    fun onShoveEnd(detector: ShoveGestureDetector)
}

fun MapboxMap.addOnMapClickListener(onMapClickListener: OnMapClickListener) {
    gestures.clickListeners.add(onMapClickListener)
}

fun MapboxMap.addOnMapLongClickListener(onMapLongClickListener: OnMapLongClickListener) {
    gestures.longClickListeners.add(onMapLongClickListener)
}

fun MapboxMap.removeOnMapLongClickListener(onMapLongClickListener: OnMapLongClickListener) {
    gestures.longClickListeners.remove(onMapLongClickListener)
}

fun MapboxMap.addOnRotateListener(onRotateListener: OnRotateListener) {
    gestures.rotateListeners.add(onRotateListener)
}

fun MapboxMap.addOnShoveListener(onShoveListener: OnShoveListener) {
    gestures.shoveListeners.add(onShoveListener)
}

fun <T> MapboxMap.gesturesPlugin(function: GesturesPlugin.() -> T): T = gestures.function()

class GesturesPlugin internal constructor(private val mapboxMap: MapboxMap) {
    private enum class Gesture { NONE, PENDING, MOVE, TWO_FINGERS, ROTATE, SHOVE }

    val gesturesManager = AndroidGesturesManager()
    internal val clickListeners = CopyOnWriteArraySet<OnMapClickListener>()
    internal val longClickListeners = CopyOnWriteArraySet<OnMapLongClickListener>()
    internal val rotateListeners = CopyOnWriteArraySet<OnRotateListener>()
    internal val shoveListeners = CopyOnWriteArraySet<OnShoveListener>()
    private val moveListeners = CopyOnWriteArraySet<OnMoveListener>()

    private val handler = Handler(Looper.getMainLooper())
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout().toLong()
    private var gesture = Gesture.NONE
    private var down = PointF()
    private var last = PointF()
    private var startAngle = 0.0
    private var lastAngle = 0.0
    private val longPress = Runnable {
        gesture = Gesture.NONE
        longClickListeners.any { it.onMapLongClick(coordinate(down)) }
    }

    fun addOnMoveListener(onMoveListener: OnMoveListener) {
        moveListeners.add(onMoveListener)
    }

    // The SDK's gestures plugin recognises pinch, double-tap and quick zoom, but none of them is
    // recognised here. Two quick taps reach the click listeners as two separate taps, and
    // spreading two fingers leaves the zoom as it is.
    fun onTouchEvent(event: MotionEvent): Boolean {
        val focal = PointF(
            (0 until event.pointerCount).map { event.getX(it) }.average().toFloat(),
            (0 until event.pointerCount).map { event.getY(it) }.average().toFloat(),
        )
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                gesture = Gesture.PENDING
                down = focal
                last = focal
                handler.postDelayed(longPress, longPressTimeout)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                end()
                if (event.pointerCount == 2) {
                    gesture = Gesture.TWO_FINGERS
                    startAngle = angle(event)
                    lastAngle = startAngle
                    last = focal
                }
            }
            MotionEvent.ACTION_MOVE -> move(event, focal)
            MotionEvent.ACTION_UP -> {
                // A press released before the long-press timeout is a tap (the timeout's own callback may not have run
                // yet when the events carry their times).
                if (gesture == Gesture.PENDING && event.eventTime - event.downTime < longPressTimeout) {
                    clickListeners.any { it.onMapClick(coordinate(down)) }
                } else if (gesture == Gesture.PENDING) {
                    longClickListeners.any { it.onMapLongClick(coordinate(down)) }
                }
                end()
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> end()
        }
        return true
    }

    private fun move(event: MotionEvent, focal: PointF) {
        val detectors = gesturesManager
        val move = detectors.moveGestureDetector
        if (gesture == Gesture.PENDING && move.isEnabled && hypot(focal.x - down.x, focal.y - down.y) > move.moveThreshold) {
            handler.removeCallbacks(longPress)
            gesture = Gesture.MOVE
            // The move begins where the finger went down; onMove follows from the next event on.
            move.pointersCount = event.pointerCount
            move.focalPoint = down
            moveListeners.forEach { it.onMoveBegin(move) }
        } else if (gesture == Gesture.MOVE) {
            move.focalPoint = focal
            // A listener returning true keeps the camera where it is.
            if (moveListeners.map { it.onMove(move) }.none { it }) {
                val center = mapboxMap.pixelForCoordinate(mapboxMap.cameraState.center)
                val target = ScreenCoordinate(center.x - focal.x + last.x, center.y - focal.y + last.y)
                mapboxMap.setCamera(CameraOptions.Builder().center(mapboxMap.coordinateForPixel(target)).build())
            }
            last = focal
        }
        if (gesture == Gesture.TWO_FINGERS && detectors.rotateGestureDetector.isEnabled &&
            abs(angle(event) - startAngle) > ROTATE_THRESHOLD
        ) {
            gesture = Gesture.ROTATE
            rotateListeners.forEach { it.onRotateBegin(detectors.rotateGestureDetector) }
        } else if (gesture == Gesture.TWO_FINGERS && detectors.shoveGestureDetector.isEnabled &&
            abs(focal.y - last.y) > SHOVE_THRESHOLD
        ) {
            gesture = Gesture.SHOVE
            shoveListeners.forEach { it.onShoveBegin(detectors.shoveGestureDetector) }
        }
        if (gesture == Gesture.ROTATE) {
            // Fingers turning clockwise turn the map clockwise: the bearing falls.
            val bearing = mapboxMap.cameraState.bearing - (angle(event) - lastAngle)
            lastAngle = angle(event)
            mapboxMap.setCamera(CameraOptions.Builder().bearing(bearing).build())
            rotateListeners.forEach { it.onRotate(detectors.rotateGestureDetector) }
        }
        if (gesture == Gesture.SHOVE) {
            // Fingers moving up tilt the map: a tenth of a degree per pixel.
            val pitch = mapboxMap.cameraState.pitch - (focal.y - last.y) / 10.0
            last = focal
            mapboxMap.setCamera(CameraOptions.Builder().pitch(pitch).build())
            shoveListeners.forEach { it.onShove(detectors.shoveGestureDetector) }
        }
    }

    // Ending a move here only notifies the listeners, and the camera stops where the finger
    // lifted. After a fast release, the SDK's plugin can carry the camera on in a fling.
    private fun end() {
        handler.removeCallbacks(longPress)
        val detectors = gesturesManager
        when (gesture) {
            Gesture.MOVE -> moveListeners.forEach { it.onMoveEnd(detectors.moveGestureDetector) }
            Gesture.ROTATE -> rotateListeners.forEach { it.onRotateEnd(detectors.rotateGestureDetector) }
            Gesture.SHOVE -> shoveListeners.forEach { it.onShoveEnd(detectors.shoveGestureDetector) }
            else -> {}
        }
        gesture = Gesture.NONE
    }

    private fun coordinate(pixel: PointF) = mapboxMap.coordinateForPixel(ScreenCoordinate(pixel.x.toDouble(), pixel.y.toDouble()))

    private fun angle(event: MotionEvent) =
        Math.toDegrees(atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble()))

    private companion object {
        const val ROTATE_THRESHOLD = 10.0
        const val SHOVE_THRESHOLD = 10f
    }
}
