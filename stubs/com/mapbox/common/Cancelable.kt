// Stand-in for the Mapbox Common SDK's Cancelable: cancels a running load.
package com.mapbox.common

fun interface Cancelable {
    fun cancel()
}
