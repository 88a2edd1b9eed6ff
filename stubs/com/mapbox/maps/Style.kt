// Stand-in for the Mapbox Maps SDK's Style (the loaded style: its sources, its layers in order, images, custom
// layers, projection and terrain, written back as JSON) and MapboxStyleException. No renderer: a stand-in hook,
// onStyleChanged, reports each change, and renderCustomLayers draws the custom layers when the map renders a frame.
@file:Suppress("UNCHECKED_CAST")

package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.bindgen.DataRef
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.bindgen.None
import com.mapbox.bindgen.Value
import java.nio.ByteBuffer

class MapboxStyleException(exceptionText: String?) : RuntimeException(exceptionText)

class Style(json: String, val styleURI: String) {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    private val root = Value.fromJson(json).let { toMap(it.value ?: throw IllegalArgumentException(it.error)) }
    private val sources = LinkedHashMap<String, HashMap<String, Value>>()
    private val layers = mutableListOf<HashMap<String, Value>>()
    private val images = LinkedHashMap<String, Image>()
    private val customLayers = HashMap<String, CustomLayerHost>()
    private val initializedLayers = HashSet<String>()

    /** Called after every change of the style. */
    var onStyleChanged: (() -> Unit)? = null

    init {
        (root.remove("sources")?.contents as? Map<String, Value>)?.forEach { (id, source) ->
            sources[id] = toMap(source)
        }
        (root.remove("layers")?.contents as? List<Value>)?.forEach { layers.add(toMap(it)) }
    }

    val styleJSON: String
        get() = Value(HashMap(root).apply {
            put("sources", Value(HashMap(sources.mapValues { Value(it.value) })))
            put("layers", Value(layers.map { Value(it) }))
        }).toJson()
    val styleLayers: List<StyleObjectInfo>
        get() = layers.map { StyleObjectInfo(text(it, "id") ?: "", text(it, "type") ?: "") }
    val styleImageIds: List<String> get() = images.keys.toList()

    fun styleLayerExists(layerId: String) = indexOf(layerId) >= 0

    fun styleSourceExists(sourceId: String) = sourceId in sources

    fun addStyleLayer(properties: Value, layerPosition: LayerPosition?): Expected<String, None> {
        val layer = toMap(properties)
        val id = text(layer, "id") ?: return error("Layer must have an id")
        if (text(layer, "type") == null) return error("Layer $id must have a type")
        if (styleLayerExists(id)) return error("Layer $id already exists")
        return place(layer, layerPosition)
    }

    fun addStyleCustomLayer(
        layerId: String, layerHost: CustomLayerHost, layerPosition: LayerPosition?
    ): Expected<String, None> {
        if (styleLayerExists(layerId)) return error("Layer $layerId already exists")
        customLayers[layerId] = layerHost
        return place(hashMapOf("id" to Value(layerId), "type" to Value("custom")), layerPosition)
            .also { if (it.isError) customLayers.remove(layerId) }
    }

    fun removeStyleLayer(layerId: String): Expected<String, None> {
        val index = indexOf(layerId)
        if (index < 0) return error("Layer $layerId is not in style")
        layers.removeAt(index)
        customLayers.remove(layerId)?.let { if (initializedLayers.remove(layerId)) it.deinitialize() }
        return changed()
    }

    fun moveStyleLayer(layerId: String, layerPosition: LayerPosition?): Expected<String, None> {
        val index = indexOf(layerId)
        if (index < 0) return error("Layer $layerId is not in style")
        val layer = layers.removeAt(index)
        return place(layer, layerPosition).also { if (it.isError) layers.add(index, layer) }
    }

    fun setStyleLayerProperty(layerId: String, property: String, value: Value): Expected<String, None> {
        val layer = layers.getOrNull(indexOf(layerId)) ?: return error("Layer $layerId is not in style")
        // Names are sorted into layout or paint by pattern, not by the layer type's own
        // properties, and neither name nor value is checked. The SDK returns an error for a
        // property that the layer's type does not support; here such a property is stored as
        // paint.
        val group = when {
            property in TOP_LEVEL -> null
            LAYOUT.matches(property) && !SYMBOL_PAINT.matches(property) -> "layout"
            else -> "paint"
        }
        if (group == null) {
            layer[property] = value
        } else {
            val properties = HashMap(layer[group]?.contents as? Map<String, Value> ?: emptyMap())
            properties[property] = value
            layer[group] = Value(properties)
        }
        return changed()
    }

    fun getStyleLayerProperties(layerId: String): Expected<String, Value> =
        layers.getOrNull(indexOf(layerId))?.let { ExpectedFactory.createValue(Value(HashMap(it))) }
            ?: ExpectedFactory.createError("Layer $layerId is not in style")

    fun addStyleSource(sourceId: String, properties: Value): Expected<String, None> {
        if (sourceId in sources) return error("Source $sourceId already exists")
        val source = toMap(properties)
        if (text(source, "type") == null) return error("Source $sourceId must have a type")
        sources[sourceId] = source
        return changed()
    }

    fun removeStyleSource(sourceId: String): Expected<String, None> {
        if (sourceId !in sources) return error("Source $sourceId is not in style")
        if (layers.any { text(it, "source") == sourceId }) return error("Source $sourceId is in use, cannot remove")
        sources.remove(sourceId)
        return changed()
    }

    fun setStyleSourceProperty(sourceId: String, property: String, value: Value): Expected<String, None> {
        val source = sources[sourceId] ?: return error("Source $sourceId is not in style")
        source[property] = value
        return changed()
    }

    fun getStyleSourceProperties(sourceId: String): Expected<String, Value> =
        sources[sourceId]?.let { ExpectedFactory.createValue(Value(HashMap(it))) }
            ?: ExpectedFactory.createError("Source $sourceId is not in style")

    /** Adds or replaces an image, copying the bitmap's pixels (RGBA). */
    fun addImage(imageId: String, bitmap: Bitmap): Expected<String, None> {
        // Only the size and pixels are kept, with no pixel ratio or SDF flag of the kind the SDK's
        // style images carry.
        val buffer = ByteBuffer.allocate(bitmap.byteCount)
        bitmap.copyPixelsToBuffer(buffer)
        buffer.rewind()
        images[imageId] = Image(bitmap.width, bitmap.height, DataRef(buffer))
        return changed()
    }

    fun getStyleImage(imageId: String): Image? =
        images[imageId]?.let { Image(it.width, it.height, DataRef(it.data.buffer.duplicate())) }

    fun removeStyleImage(imageId: String): Expected<String, None> =
        if (images.remove(imageId) == null) error("Image $imageId is not in style") else changed()

    fun setStyleProjection(properties: Value): Expected<String, None> {
        root["projection"] = properties
        return changed()
    }

    /** The projection's property, or a null Value when the style sets none. */
    fun getStyleProjectionProperty(property: String): Value =
        (root["projection"]?.contents as? Map<String, Value>)?.get(property) ?: Value.nullValue()

    /** A null Value removes the terrain. */
    fun setStyleTerrain(properties: Value): Expected<String, None> {
        if (properties.contents == null) root.remove("terrain") else root["terrain"] = properties
        return changed()
    }

    /** Renders the custom layers in layer order, initializing each on its first frame. */
    fun renderCustomLayers(parameters: CustomLayerRenderParameters) {
        layers.mapNotNull { text(it, "id") }.forEach { id ->
            customLayers[id]?.let { host ->
                if (initializedLayers.add(id)) host.initialize()
                host.render(parameters)
            }
        }
    }

    private fun indexOf(layerId: String) = layers.indexOfFirst { text(it, "id") == layerId }

    private fun place(layer: HashMap<String, Value>, position: LayerPosition?): Expected<String, None> {
        val index = when {
            position?.above != null -> indexOf(position.above).takeIf { it >= 0 }?.plus(1)
            position?.below != null -> indexOf(position.below).takeIf { it >= 0 }
            else -> (position?.at ?: layers.size).coerceIn(0, layers.size)
        } ?: return error("Could not find layer ${position?.above ?: position?.below}")
        layers.add(index, layer)
        return changed()
    }

    private fun changed(): Expected<String, None> {
        onStyleChanged?.invoke()
        return ExpectedFactory.createNone()
    }

    private fun error(message: String): Expected<String, None> = ExpectedFactory.createError(message)

    private fun toMap(value: Value) = HashMap(value.contents as? Map<String, Value> ?: emptyMap())

    private fun text(map: Map<String, Value>, key: String) = map[key]?.contents as? String

    private companion object {
        val TOP_LEVEL = setOf("source", "source-layer", "filter", "minzoom", "maxzoom", "metadata", "slot")
        val LAYOUT = Regex("visibility|(icon|text|symbol)-.*|line-(cap|join|miter-limit|round-limit)|.*-sort-key")
        val SYMBOL_PAINT =
            Regex("(icon|text)-(opacity|color.*|halo-.*|translate.*|emissive-strength|occlusion-opacity|image-cross-fade)")
    }
}
