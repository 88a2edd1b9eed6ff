// Stand-in for the Mapbox Maps SDK's StylePackErrorType: the kinds of style pack failure.
package com.mapbox.maps

enum class StylePackErrorType { CANCELED, DOES_NOT_EXIST, DISK_FULL, OTHER }
