// Stand-in for the Mapbox Maps SDK's StyleObjectInfo: the id and type of a style layer or source.
package com.mapbox.maps

class StyleObjectInfo(val id: String, val type: String)
