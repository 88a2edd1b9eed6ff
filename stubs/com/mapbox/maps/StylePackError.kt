// Stand-in for the Mapbox Maps SDK's StylePackError: why a style pack call failed.
package com.mapbox.maps

class StylePackError(val type: StylePackErrorType, val message: String)
