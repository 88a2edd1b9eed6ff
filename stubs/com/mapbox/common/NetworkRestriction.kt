// Stand-in for the Mapbox Common SDK's NetworkRestriction: which networks a load may use.
package com.mapbox.common

enum class NetworkRestriction { NONE, DISALLOW_EXPENSIVE }
