// Stand-in for the Mapbox Maps SDK's query value classes: ScreenCoordinate, ScreenBox, RenderedQueryGeometry,
// RenderedQueryOptions, QueriedFeature, QueriedRenderedFeature, and the query and feature-state callbacks.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature

class ScreenCoordinate(val x: Double, val y: Double)

class ScreenBox(val min: ScreenCoordinate, val max: ScreenCoordinate)

/** One of: a box, a point, or a list of points (a line, or a polygon from three points on). */
class RenderedQueryGeometry private constructor(
    val screenBox: ScreenBox?, val screenCoordinate: ScreenCoordinate?, val screenCoordinateList: List<ScreenCoordinate>?
) {
    constructor(screenBox: ScreenBox) : this(screenBox, null, null)
    constructor(screenCoordinate: ScreenCoordinate) : this(null, screenCoordinate, null)
    constructor(screenCoordinates: List<ScreenCoordinate>) : this(null, null, screenCoordinates)
}

class RenderedQueryOptions(val layerIds: List<String>?, val filter: Value?)

class QueriedFeature(val feature: Feature, val source: String, val sourceLayer: String?, val state: Value)

class QueriedRenderedFeature(val queriedFeature: QueriedFeature, val layers: List<String?>)

fun interface QueryRenderedFeaturesCallback {
    fun run(features: Expected<String, List<QueriedRenderedFeature>>)
}

fun interface QueryFeatureStateCallback {
    fun run(expected: Expected<String, Value>)
}

fun interface FeatureStateOperationCallback {
    fun run(result: Expected<String, None>)
}
