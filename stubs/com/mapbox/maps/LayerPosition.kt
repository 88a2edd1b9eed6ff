// Stand-in for the Mapbox Maps SDK's LayerPosition: where a style layer goes (above or below a layer, or at an index).
package com.mapbox.maps

class LayerPosition(val above: String?, val below: String?, val at: Int?)
