/*
 * Compiles and runs the GL programs for a particle wind animation. Three compute passes clear an
 * image texture, draw particles into it and fade it, and a vertex/fragment pass draws that texture
 * as a full-screen quad. initShaders must run before any other method, because each method
 * dereferences its program ids with !!, and deinitShaders deletes those programs. The caller owns
 * every texture and buffer and passes their ids in. The draw and fade passes upload settings built
 * from particlesCount and the current properties.
 */
package com.quavitra.navvy.captain_chart.wind_animation

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLES30
import android.opengl.GLES31
import android.opengl.GLUtils
import android.util.Size
import com.mapbox.maps.CustomLayerRenderParameters
import com.quavitra.navvy.captain_chart.NativeInterface
import com.quavitra.navvy.captain_chart.R
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.random.Random

internal class WindShaders(
    private val context: Context,
    private var properties: NativeInterface.PlatformWindAnimationProperties,
    private val isDebug: Boolean
) {

    companion object {
        private const val TAG = "app/WIND_SHADERS"
        /**
         * Clip-space corners in triangle-strip order, so the four vertices form two triangles that
         * cover the whole viewport.
         */
        private val BACKGROUND_COORDINATES = floatArrayOf(
            -1.0f, -1.0f,  // bottom left
            1.0f, -1.0f,  // bottom right
            -1.0f, 1.0f,  // top left
            1.0f, 1.0f   // top right
        )
        /**
         * Texture corners match BACKGROUND_COORDINATES one to one, which maps the full texture
         * onto the quad.
         */
        private val TEXTURE_COORDINATES = floatArrayOf(
            0.0f, 0.0f,  // bottom left
            1.0f, 0.0f,  // bottom right
            0.0f, 1.0f,  // top left
            1.0f, 1.0f   // top right
        )
        /**
         * COORDS_PER_VERTEX is an inlined compile-time constant, so declaring it later still
         * works: 8 floats / 2 gives 4 vertices.
         */
        private val VERTEX_COUNT = BACKGROUND_COORDINATES.size / COORDS_PER_VERTEX

        private const val COORDS_PER_VERTEX = 2
        private const val BYTES_PER_FLOAT = 4
        /**
         * The stride is 2 × 4 = 8 bytes.
         */
        private const val VERTEX_STRIDE = COORDS_PER_VERTEX * BYTES_PER_FLOAT
    }

    private var vertexShader: Int? = null
    private var fragmentShader: Int? = null
    private var drawShader: Int? = null
    private var fadeShader: Int? = null
    private var clearShader: Int? = null
    private var fadeProgram: Int? = null
    private var drawProgram: Int? = null
    private var clearProgram: Int? = null
    private var renderProgram: Int? = null
    /**
     * Written as the first int of every settings block; the draw and fade passes both read it at
     * call time.
     */
    var particlesCount: Int = 1

    /**
     * The buffer is direct, in native order and rewound to position 0, because
     * glVertexAttribPointer reads client-side arrays from the buffer's current position.
     */
    private val vertexBuffer: FloatBuffer by lazy {
        val bb = ByteBuffer.allocateDirect(BACKGROUND_COORDINATES.size * BYTES_PER_FLOAT).apply {
            order(ByteOrder.nativeOrder())
        }
        bb.asFloatBuffer().apply {
            put(BACKGROUND_COORDINATES)
            rewind()
        }
    }
    private val textureCoordinatesBuffer: FloatBuffer =
        ByteBuffer.allocateDirect(TEXTURE_COORDINATES.size * BYTES_PER_FLOAT).apply {
            order(ByteOrder.nativeOrder())
        }.asFloatBuffer().also {
            it.put(TEXTURE_COORDINATES)
            it.position(0)
        }

    /**
     * Scales the layer size by pixel density and truncates, so 400 x 300 at 2.5 gives 1000 x 750.
     */
    private fun getTextureSize(parameters: CustomLayerRenderParameters): Size {
        return Size(
            (parameters.width * properties.pixelDensity).toInt(),
            (parameters.height * properties.pixelDensity).toInt()
        )
    }

    /**
     * Binds the texture write-only to image unit 0 and dispatches 128 work groups along x. The
     * bound size comes from getTextureSize, so it follows the current pixel density.
     */
    fun clearShader(parameters: CustomLayerRenderParameters, texture: Int) {
        GLES20.glUseProgram(clearProgram!!)
        ShaderUtils.checkError(TAG, "glUseProgram", isDebug)
        ShaderUtils.bindImageTexture(
            0,
            texture,
            GLES31.GL_WRITE_ONLY,
            getTextureSize(parameters),
            isDebug
        )
        GLES31.glDispatchCompute(128, 1, 1)
        ShaderUtils.checkError(TAG, "glDispatchCompute", isDebug)
    }

    /**
     * Precondition: initShaders has run; otherwise the first !! throws NullPointerException before
     * any program is deleted.
     */
    fun deinitShaders() {

        ShaderUtils.deleteProgram(
            renderProgram!!, vertexShader!!, fragmentShader!!
        )
        ShaderUtils.deleteProgram(fadeProgram!!, fadeShader!!)
        ShaderUtils.deleteProgram(clearProgram!!, clearShader!!)
        ShaderUtils.deleteProgram(drawProgram!!, drawShader!!)
    }

    fun drawShader(
        parameters: CustomLayerRenderParameters,
        imageTexture: Int,
        windDataTexture: Int,
        particlesBuffer: Int,
        settingsBuffer: Int,
        colorRampBuffer: Int,
        windData: NativeInterface.PlatformWindBitmapData,
        windBbox: List<Float>
    ) {
        GLES20.glUseProgram(drawProgram!!)
        ShaderUtils.checkError(TAG, "glUseProgram", isDebug)
        ShaderUtils.bindImageTexture(
            0,
            imageTexture,
            GLES31.GL_WRITE_ONLY,
            getTextureSize(parameters),
            isDebug
        )
        ShaderUtils.bindTexture(1, windDataTexture, isDebug)
        // When data is present, it is copied into an ARGB_8888 bitmap and uploaded with
        // texImage2D, which targets the GL_TEXTURE_2D bound on the active unit. That upload
        // therefore depends on the bindTexture call above. copyPixelsFromBuffer throws if data
        // holds fewer than width × height × 4 bytes. With null data, the texture keeps whatever
        // was uploaded earlier.
        if (windData.data != null) {
            val dstBitmap = Bitmap.createBitmap(
                windData.width.toInt(),
                windData.height.toInt(),
                Bitmap.Config.ARGB_8888
            )
            val byteBuffer = ByteBuffer.wrap(windData.data!!)
            dstBitmap.copyPixelsFromBuffer(byteBuffer)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, dstBitmap, GLES20.GL_UNSIGNED_BYTE, 0)
            ShaderUtils.checkError(WindAnimationLayer.TAG, "texImage2D", isDebug)
        }
        // Particles go to storage binding 2, settings to 3 and the colour ramp to 4; these indices
        // must match the bindings declared by the draw compute shader.
        GLES30.glBindBufferBase(
            GLES31.GL_SHADER_STORAGE_BUFFER,
            2,
            particlesBuffer
        )
        // Each call gets a fresh seed, and this block carries the wind bounds and bbox.
        val settings = WindShaderDrawSettings(
            particlesCount = particlesCount,
            properties = properties,
            parameters = parameters,
            randomSeed = Random.nextFloat(),
            windData = windData,
            windBbox = windBbox
        )
        ShaderUtils.setBufferData(settingsBuffer, settings.buffer, settings.size)
        GLES30.glBindBufferBase(
            GLES31.GL_SHADER_STORAGE_BUFFER,
            3,
            settingsBuffer
        )

        val colorRampSettings = ColorRampSettings.fromProperties(properties)
        ShaderUtils.setBufferData(colorRampBuffer, colorRampSettings.byteArray)
        GLES30.glBindBufferBase(
            GLES31.GL_SHADER_STORAGE_BUFFER,
            4,
            colorRampBuffer
        )

        GLES31.glDispatchCompute(32, 1, 1)
        ShaderUtils.checkError(TAG, "glDispatchCompute", isDebug)
    }

    fun fadeShader(parameters: CustomLayerRenderParameters, texture: Int, settingsBuffer: Int) {
        GLES20.glUseProgram(fadeProgram!!)
        ShaderUtils.checkError(TAG, "glUseProgram", isDebug)
        ShaderUtils.bindImageTexture(
            0,
            texture,
            GLES31.GL_WRITE_ONLY,
            getTextureSize(parameters),
            isDebug
        )
        // The same texture is also bound read-only to unit 1, next to the write-only unit 0, so
        // the fade pass reads and rewrites it in place.
        ShaderUtils.bindImageTexture(
            1,
            texture,
            GLES31.GL_READ_ONLY,
            getTextureSize(parameters),
            isDebug
        )
        // No windData or bbox is passed, so the six wind bounds are written as 0, no bbox floats
        // follow, and the seed is the constructor default.
        val settings = WindShaderDrawSettings(
            particlesCount = particlesCount,
            properties = properties,
            parameters = parameters
        )
        ShaderUtils.setBufferData(settingsBuffer, settings.buffer, settings.size)
        // Here the settings go to storage binding 2, which the draw pass uses for particles, so
        // each compute shader needs its own binding layout.
        GLES30.glBindBufferBase(
            GLES31.GL_SHADER_STORAGE_BUFFER,
            2,
            settingsBuffer
        )
        GLES31.glDispatchCompute(128, 1, 1)
        ShaderUtils.checkError(TAG, "glDispatchCompute", isDebug)
    }

    /**
     * Reads each source from a raw resource and compiles it, checking for GL errors after every
     * load. Each compute shader becomes a single-shader program, the vertex and fragment shaders
     * are linked together, and isDebug is passed as throwOnError.
     */
    @Throws(IOException::class)
    fun initShaders() {
        vertexShader = ShaderUtils.loadShader(
            GLES20.GL_VERTEX_SHADER, ShaderUtils.readShaderFileFromAssets(
                context,
                R.raw.vertex_shader
            )
        )
        ShaderUtils.checkError(TAG, "loadShader", isDebug)
        fragmentShader = ShaderUtils.loadShader(
            GLES20.GL_FRAGMENT_SHADER, ShaderUtils.readShaderFileFromAssets(
                context,
                R.raw.fragment_shader
            )
        )
        ShaderUtils.checkError(TAG, "loadShader", isDebug)
        drawShader = ShaderUtils.loadShader(
            GLES31.GL_COMPUTE_SHADER, ShaderUtils.readShaderFileFromAssets(
                context,
                R.raw.draw_shader
            )
        )
        ShaderUtils.checkError(TAG, "loadShader", isDebug)
        fadeShader = ShaderUtils.loadShader(
            GLES31.GL_COMPUTE_SHADER, ShaderUtils.readShaderFileFromAssets(
                context,
                R.raw.fade_shader
            )
        )
        ShaderUtils.checkError(TAG, "loadShader", isDebug)
        clearShader = ShaderUtils.loadShader(
            GLES31.GL_COMPUTE_SHADER, ShaderUtils.readShaderFileFromAssets(
                context,
                R.raw.clear_shader
            )
        )
        ShaderUtils.checkError(TAG, "loadShader", isDebug)
        clearProgram = ShaderUtils.createProgram(clearShader!!, throwOnError = isDebug)
        fadeProgram = ShaderUtils.createProgram(fadeShader!!, throwOnError = isDebug)
        drawProgram = ShaderUtils.createProgram(drawShader!!, throwOnError = isDebug)
        renderProgram = ShaderUtils.createProgram(
            vertexShader!!, fragmentShader!!, throwOnError = isDebug
        )
    }

    fun renderShader(texture: Int) {
        GLES20.glUseProgram(renderProgram!!)
        ShaderUtils.checkError(TAG, "glUseProgram", isDebug)

        // Binds the texture on whichever unit is active, then unbinds GL_ARRAY_BUFFER so the
        // attribute pointers below read the client-side FloatBuffers instead of a buffer object.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        // Attribute 0 takes positions and attribute 1 takes texture coordinates, each 2 floats
        // with an 8-byte stride.
        GLES20.glEnableVertexAttribArray(0)
        ShaderUtils.checkError(TAG, "glEnableVertexAttribArray", isDebug)
        GLES20.glVertexAttribPointer(
            0, COORDS_PER_VERTEX,
            GLES20.GL_FLOAT, false,
            VERTEX_STRIDE, vertexBuffer
        )
        ShaderUtils.checkError(TAG, "glVertexAttribPointer", isDebug)

        GLES20.glEnableVertexAttribArray(1)
        ShaderUtils.checkError(TAG, "glEnableVertexAttribArray", isDebug)
        GLES20.glVertexAttribPointer(
            1,
            COORDS_PER_VERTEX,
            GLES20.GL_FLOAT,
            false,
            VERTEX_STRIDE,
            textureCoordinatesBuffer
        )
        ShaderUtils.checkError(TAG, "glVertexAttribPointer", isDebug)

        // The four strip vertices draw the two triangles of the full-screen quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, VERTEX_COUNT)
        ShaderUtils.checkError(TAG, "glDrawArrays", isDebug)
    }

    /**
     * Only the reference changes and the programs are not rebuilt; later calls read the new values
     * for texture size, settings and the colour ramp.
     */
    fun updateAnimationProperties(newProperties: NativeInterface.PlatformWindAnimationProperties) {
        this.properties = newProperties
    }
}
