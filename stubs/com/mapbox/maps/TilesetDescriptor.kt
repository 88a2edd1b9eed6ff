// Stand-in for the Mapbox Maps SDK's TilesetDescriptor: the tileset and zoom range a tile region loads.
package com.mapbox.maps

class TilesetDescriptor(val options: TilesetDescriptorOptions)
