// Stand-in for the Mapbox Maps SDK's Image: a style image's size and RGBA pixel data.
package com.mapbox.maps

import com.mapbox.bindgen.DataRef

class Image(val width: Int, val height: Int, val data: DataRef)
