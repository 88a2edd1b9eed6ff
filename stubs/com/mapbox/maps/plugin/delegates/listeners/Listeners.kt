// Stand-in for the Mapbox Maps SDK's map event listeners (added to and removed from MapboxMap).
package com.mapbox.maps.plugin.delegates.listeners

import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.extension.observable.eventdata.RenderFrameFinishedEventData
import com.mapbox.maps.extension.observable.eventdata.StyleImageMissingEventData
import com.mapbox.maps.extension.observable.eventdata.StyleImageUnusedEventData

fun interface OnCameraChangeListener {
    fun onCameraChanged(eventData: CameraChangedEventData)
}

fun interface OnRenderFrameFinishedListener {
    fun onRenderFrameFinished(eventData: RenderFrameFinishedEventData)
}

fun interface OnStyleImageMissingListener {
    fun onStyleImageMissing(eventData: StyleImageMissingEventData)
}

fun interface OnStyleImageUnusedListener {
    fun onStyleImageUnused(eventData: StyleImageUnusedEventData)
}
