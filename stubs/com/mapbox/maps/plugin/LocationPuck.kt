// Stand-in for the Mapbox Maps SDK for Android: LocationPuck, the look of the user-location puck.
package com.mapbox.maps.plugin

sealed class LocationPuck
