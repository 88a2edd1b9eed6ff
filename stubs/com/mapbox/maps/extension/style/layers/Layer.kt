// Stand-in for the Mapbox Maps SDK's style extension Layer: the base of the typed layers. Properties set before the
// layer is added are kept and go into the style when it is added; after that, each goes straight to the style.
package com.mapbox.maps.extension.style.layers

import com.mapbox.bindgen.Value
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.Style

abstract class Layer(val layerId: String, private val type: String, private val sourceId: String) {
    internal var delegate: Style? = null
    private val pendingProperties = LinkedHashMap<String, Value>()

    protected fun setProperty(name: String, value: Value) {
        val style = delegate
        if (style == null) pendingProperties[name] = value else style.setStyleLayerProperty(layerId, name, value)
    }

    internal fun bindTo(style: Style, position: LayerPosition?) {
        val properties = hashMapOf("id" to Value(layerId), "type" to Value(type), "source" to Value(sourceId))
        val added = style.addStyleLayer(Value(properties), position)
        added.error?.let { throw MapboxStyleException("Add layer failed: $it") }
        delegate = style
        pendingProperties.forEach { (name, value) -> style.setStyleLayerProperty(layerId, name, value) }
    }
}
