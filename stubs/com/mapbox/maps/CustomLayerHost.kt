// Stand-in for the Mapbox Maps SDK's CustomLayerHost: a layer that renders itself with OpenGL.
package com.mapbox.maps

interface CustomLayerHost {
    fun initialize()
    fun render(parameters: CustomLayerRenderParameters)
    fun contextLost()
    fun deinitialize()
}
