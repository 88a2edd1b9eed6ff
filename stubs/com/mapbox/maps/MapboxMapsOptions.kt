// Stand-in for the Mapbox Maps SDK's MapboxMapsOptions: the global tile store setting.
package com.mapbox.maps

import com.mapbox.common.TileStore

object MapboxMapsOptions {
    var tileStore: TileStore? = null
}
