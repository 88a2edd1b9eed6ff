/*
 * Packs the wind animation settings into a flat byte block in native byte order, which WindShaders
 * uploads into a shader storage buffer. The block is rebuilt from the constructor values on every
 * read of buffer or size. Because the seed is drawn once at construction, both reads give matching
 * bytes for the same instance.
 */
package com.quavitra.navvy.captain_chart.wind_animation

import com.mapbox.maps.CustomLayerRenderParameters
import com.quavitra.navvy.captain_chart.NativeInterface
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.random.Random

class WindShaderDrawSettings(
    private val particlesCount: Int,
    private val properties: NativeInterface.PlatformWindAnimationProperties,
    private val parameters: CustomLayerRenderParameters,
    private val randomSeed: Float = Random.nextFloat(),
    private val windData: NativeInterface.PlatformWindBitmapData? = null,
    private val windBbox: List<Float> = mutableListOf()
) {

    val buffer: Buffer
        get() = ByteBuffer.wrap(byteArray)

    val size: Int
        get() = byteArray.size

    // NOTE: Values order must match the field order of the settings structure shared with the GPU shaders.
    private val byteArray: ByteArray
        get() {
            // The capacity caps the block: the 128 fixed bytes leave room for 218 bbox floats
            // before put throws BufferOverflowException.
            val byteBufferSize = 1000

            val byteBuffer = ByteBuffer.allocateDirect(byteBufferSize).apply {
                order(ByteOrder.nativeOrder())
            }
            byteBuffer.putInt(particlesCount)
            byteBuffer.putFloat(properties.pixelDensity.toFloat())
            byteBuffer.putInt(properties.particlesSize.toInt())
            byteBuffer.putFloat(properties.fadeSpeed.toFloat())
            byteBuffer.putFloat(randomSeed)
            byteBuffer.putFloat(properties.speedFactor.toFloat())
            byteBuffer.putInt(if (properties.useGusts) 1 else 0)
            byteBuffer.putFloat(properties.particlesPositionResetFactor.toFloat())
            byteBuffer.putFloat(windData?.gMax?.toFloat() ?: 0.0F)
            byteBuffer.putFloat(windData?.gMin?.toFloat() ?: 0.0F)
            byteBuffer.putFloat(windData?.uMax?.toFloat() ?: 0.0F)
            byteBuffer.putFloat(windData?.uMin?.toFloat() ?: 0.0F)
            byteBuffer.putFloat(windData?.vMax?.toFloat() ?: 0.0F)
            byteBuffer.putFloat(windData?.vMin?.toFloat() ?: 0.0F)
            // The fourteen 4-byte values end at byte 56, so skipping 8 bytes starts the matrix at
            // byte 64, which is a multiple of 16.
            val placeholderBytesSize = 8
            byteBuffer.position(byteBuffer.position() + placeholderBytesSize)  // padding
            val projectionMatrix = parameters.projectionMatrix
            for (col in 0..3) { // 4x4 projection matrix
                for (row in 0..3) {
                    // With col in the outer loop and row*4 in the index, source elements 0, 4, 8,
                    // 12 are written first, then 1, 5, 9, 13, so the matrix is stored transposed
                    // relative to the source array.
                    val index = col + (row * 4)
                    byteBuffer.putFloat(projectionMatrix[index].toFloat())
                }
            }
            for (value in windBbox) {
                byteBuffer.putFloat(value)
            }
            // Only the written bytes are kept, so a 4-float bbox gives 64 + 64 + 16 = 144 bytes.
            val fullBufferSize = byteBuffer.position()
            byteBuffer.rewind()
            val array = ByteArray(fullBufferSize)
            byteBuffer.get(array, 0, array.size)
            return array
        }
}
