// Stand-in for the Mapbox Gestures for Android library: AndroidGesturesManager and the detectors it holds, with
// their settings and the state they report (the map's gestures plugin recognises the MotionEvents and fills them).
package com.mapbox.android.gestures

import android.graphics.PointF

open class BaseGesture {
    var isEnabled = true
}

class MoveGestureDetector : BaseGesture() {
    /** Pixels a finger moves before a move begins. */
    var moveThreshold = 0f
    var pointersCount = 0
        internal set
    var focalPoint = PointF()
        internal set
}

class RotateGestureDetector : BaseGesture()

class ShoveGestureDetector : BaseGesture()

class MultiFingerTapGestureDetector : BaseGesture()

class AndroidGesturesManager {
    val moveGestureDetector = MoveGestureDetector()
    val rotateGestureDetector = RotateGestureDetector()
    val shoveGestureDetector = ShoveGestureDetector()
    val multiFingerTapGestureDetector = MultiFingerTapGestureDetector()
}
