// Stand-in for the Mapbox Common SDK's MapboxOptions: the global access token.
package com.mapbox.common

object MapboxOptions {
    var accessToken: String = ""
}
