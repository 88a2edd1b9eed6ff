// Stand-in for the Mapbox Common SDK's TileStoreObserver: told of tile region loads and removals.
package com.mapbox.common

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Geometry

interface TileStoreObserver {
    fun onRegionLoadProgress(id: String, progress: TileRegionLoadProgress)
    fun onRegionLoadFinished(id: String, region: Expected<TileRegionError, TileRegion>)
    fun onRegionRemoved(id: String)
    fun onRegionGeometryChanged(id: String, geometry: Geometry)
    fun onRegionMetadataChanged(id: String, value: Value)
}
