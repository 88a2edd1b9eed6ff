// Stand-in for the Mapbox Maps SDK for Android: LocationProvider, the source of a location component's updates.
package com.mapbox.maps.plugin.locationcomponent

interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)
    fun unRegisterLocationConsumer(locationConsumer: LocationConsumer)
}
