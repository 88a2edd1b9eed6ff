/*
 * Draws animated wind particles as a Mapbox custom layer, handing the shader passes to
 * WindShaders. initialize prepares shaders and blending once. The first render with wind data
 * creates two textures and three buffers, and every such frame runs the fade, draw and render
 * passes in that order. The nullable GL ids record whether these objects exist. Clearing them
 * through removeTextures, after new properties or when data goes missing, makes the next frame
 * rebuild everything.
 */
package com.quavitra.navvy.captain_chart.wind_animation

import android.app.ActivityManager
import android.content.Context
import android.opengl.GLES31

import com.mapbox.geojson.Point
import com.mapbox.maps.CustomLayerHost
import com.mapbox.maps.CustomLayerRenderParameters
import com.mapbox.maps.Projection
import com.quavitra.navvy.captain_chart.NativeInterface

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlin.math.pow
import kotlin.random.Random

class WindAnimationLayer(
    debug: Boolean,
    private var properties: NativeInterface.PlatformWindAnimationProperties,
    context: Context
) : CustomLayerHost {
    companion object {
        const val TAG = "app/WIND-ANIMATION"
        const val id: String = "wind-animation"

        /**
         * The GL ES version string is parsed as a number, so "3.2" passes and "3.0" fails; an
         * unparsable string returns false.
         */
        fun isAvailable(context: Context): Boolean {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val configurationInfo = activityManager.deviceConfigurationInfo
            return try {
                // Check if OpenGL ES 3.1 is supported
                configurationInfo.glEsVersion.toDouble() >= 3.1
            } catch (e: Exception) {
                false
            }
        }
    }

    private val shaders = WindShaders(context, properties, debug)

    /**
     * Index order matters: createTextures maps slot 0 to the wind texture and slot 1 to the wind
     * data texture, and buffer slots 0 to 2 to particles, draw settings and ramp settings.
     */
    private val textures: IntArray = IntArray(2)
    private val buffers: IntArray = IntArray(3)

    private var initialised: Boolean = false

    /**
     * A null here or in the ids below means the objects do not exist, and render then recreates
     * all of them.
     */
    private var windTexture: Int? = null

    private var windDataTexture: Int? = null

    private var particlesBuffer: Int? = null

    private var drawSettingsBuffer: Int? = null

    private var rampSettingsBuffer: Int? = null

    private var _windData: NativeInterface.PlatformWindBitmapData? = null

    private var particlesCount: Int = 0

    /**
     * Each particle is a 16-byte record holding a random x and y in [0, 1) and 8 bytes left zero,
     * because direct buffers start zeroed. For example, a 1000 by 800 viewport at 0.01 particles
     * per point gives 8000 particles and 128000 bytes. The count is fixed until the objects are
     * rebuilt.
     */
    private fun createParticlesBuffer(parameters: CustomLayerRenderParameters) {
        particlesCount =
            (parameters.width * parameters.height * properties.particlesPerPoint).toInt()

        shaders.particlesCount = particlesCount

        val buffer = ByteBuffer.allocateDirect(particlesCount * 4 * 4)
        buffer.order(ByteOrder.nativeOrder())

        for (i in 0 until particlesCount) {
            buffer.putFloat(randomFloat())
            buffer.putFloat(randomFloat())
            buffer.position(buffer.position() + 8)
        }

        // Rewinds so the upload reads from byte 0 and not from the end of the written data.
        buffer.rewind()

        ShaderUtils.setBufferData(
            particlesBuffer!!, buffer, particlesCount * 4 * 4
        )
    }

    /**
     * Only the particle buffer gets data here; the draw-settings and ramp-settings buffers receive
     * only their names.
     */
    private fun createTextures(
        parameters: CustomLayerRenderParameters, data: NativeInterface.PlatformWindBitmapData
    ) {
        ShaderUtils.createTextures(textures)

        windTexture = textures[0]
        windDataTexture = textures[1]

        GLES31.glGenBuffers(buffers.count(), buffers, 0)

        particlesBuffer = buffers[0]
        drawSettingsBuffer = buffers[1]
        rampSettingsBuffer = buffers[2]

        createParticlesBuffer(parameters)
    }

    private fun removeTextures() {
        GLES31.glDeleteBuffers(buffers.count(), buffers, 0)
        GLES31.glDeleteTextures(textures.count(), textures, 0)
        // GL ignores name 0, so a second removal deletes nothing that a later object may now own.
        buffers.fill(0)
        textures.fill(0)

        // Nulling the ids together makes the next render that has wind data rebuild every object.
        windTexture = null
        windDataTexture = null
        particlesBuffer = null
        drawSettingsBuffer = null
        rampSettingsBuffer = null
    }

    /**
     * Divides a random int in [0, Int.MAX_VALUE) by Int.MAX_VALUE, so draws near the top round to
     * 1.0f in float.
     */
    private fun randomFloat(): Float {
        val intmax = Int.MAX_VALUE
        return (0 until intmax).random(Random).toFloat() / intmax
    }

    /**
     * Only stores the data. A later render deletes the GL objects if it is null, but new data does
     * not rebuild objects that already exist.
     */
    fun setWindData(windData: NativeInterface.PlatformWindBitmapData?) {
        this._windData = windData
    }

    /**
     * Deletes the GL objects first, so the next render rebuilds the particle buffer using the new
     * particlesPerPoint.
     */
    fun updateAnimationProperties(newProperties: NativeInterface.PlatformWindAnimationProperties) {
        removeTextures()
        this.properties = newProperties
        this.shaders.updateAnimationProperties(newProperties)
    }

    /**
     * Projects the two box corners with a zoom scale of 2^zoom (8 at zoom 3) and returns [x1, y1,
     * x2, y2]; a null coordinate throws.
     */
    private fun getBbox(
        windData: NativeInterface.PlatformWindBitmapData, parameters: CustomLayerRenderParameters
    ): List<Float> {
        val box = windData.bBox
        val coordinate1 = Projection.project(
            Point.fromLngLat(box[0].longitude!!, box[0].latitude!!), 2.0.pow(parameters.zoom)
        )
        val coordinate2 = Projection.project(
            Point.fromLngLat(box[1].longitude!!, box[1].latitude!!), 2.0.pow(parameters.zoom)
        )
        return listOf<Float>(
            coordinate1.x.toFloat(),
            coordinate1.y.toFloat(),
            coordinate2.x.toFloat(),
            coordinate2.y.toFloat()
        )
    }

    override fun contextLost() {
    }

    /**
     * Tears down only when initialised, so repeated calls do nothing.
     */
    override fun deinitialize() {
        if (initialised) {
            shaders.deinitShaders()
            removeTextures()
        }
        initialised = false
    }

    override fun initialize() {
        if (initialised) {
            return
        }

        shaders.initShaders()

        GLES31.glEnable(GLES31.GL_BLEND)
        // Blending stays enabled with ONE, ONE_MINUS_SRC_ALPHA after this layer returns.
        GLES31.glBlendFunc(GLES31.GL_ONE, GLES31.GL_ONE_MINUS_SRC_ALPHA)

        initialised = true
    }

    override fun render(parameters: CustomLayerRenderParameters) {
        if (!initialised) return

        _windData?.also { data ->
            if ((windTexture == null) || (windDataTexture == null) || (particlesBuffer == null) || (drawSettingsBuffer == null) || (rampSettingsBuffer == null)) {
                createTextures(parameters, data)

                // The wind texture is cleared only when it has just been created, so trails carry
                // over between frames.
                shaders.clearShader(parameters, windTexture!!)
            }

            shaders.fadeShader(parameters, windTexture!!, drawSettingsBuffer!!)
            shaders.drawShader(
                parameters,
                windTexture!!,
                windDataTexture!!,
                particlesBuffer!!,
                drawSettingsBuffer!!,
                rampSettingsBuffer!!,
                _windData!!,
                getBbox(_windData!!, parameters)
            )
            shaders.renderShader(windTexture!!)
        } ?: run {
            // Checking windTexture alone is enough, since all the ids are set and cleared
            // together.
            if (windTexture != null) {
                removeTextures()
            }
        }
    }
}
