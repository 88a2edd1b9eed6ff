// Stand-in for the Mapbox Maps SDK's style extension Source: the base of the typed sources. Properties set before
// the source is added go into the style with it; after that, each goes straight to the style.
package com.mapbox.maps.extension.style.sources

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.Style

abstract class Source(val sourceId: String, private val type: String) {
    internal var delegate: Style? = null
    private val pendingProperties = HashMap<String, Value>()

    protected fun setProperty(name: String, value: Value) {
        val style = delegate
        if (style == null) pendingProperties[name] = value else style.setStyleSourceProperty(sourceId, name, value)
    }

    internal fun bindTo(style: Style) {
        val properties = HashMap(pendingProperties).apply { put("type", Value(type)) }
        val added = style.addStyleSource(sourceId, Value(properties))
        added.error?.let { throw MapboxStyleException("Add source failed: $it") }
        delegate = style
    }
}
