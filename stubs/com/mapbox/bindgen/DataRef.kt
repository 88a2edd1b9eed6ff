// Stand-in for the Mapbox Maps SDK's bindgen DataRef: a byte buffer handed to or from the map.
package com.mapbox.bindgen

import java.nio.ByteBuffer

class DataRef(val buffer: ByteBuffer)
