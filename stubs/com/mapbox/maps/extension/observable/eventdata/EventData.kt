// Stand-in for the Mapbox Maps SDK's map event data (only the image id is read; the timestamps are left out).
package com.mapbox.maps.extension.observable.eventdata

class CameraChangedEventData

class RenderFrameFinishedEventData

class StyleImageMissingEventData(val id: String)

class StyleImageUnusedEventData(val id: String)
