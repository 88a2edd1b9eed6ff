package com.quavitra.navvy.captain_chart.wind_animation

import com.quavitra.navvy.captain_chart.NativeInterface

import java.nio.ByteBuffer
import java.nio.ByteOrder

class ColorRampSettings(
    private val maxWind: Float,
    private val ramp: Array<ColorRampStep>
) {
    companion object {
        fun fromProperties(properties: NativeInterface.PlatformWindAnimationProperties): ColorRampSettings {
            val maxWind = properties.colorRampSettings.maxWind.toFloat()
            val ramp = properties.colorRampSettings.ramp
            return ColorRampSettings(maxWind, ramp.map { ColorRampStep.fromPlatformStep(it) }.toTypedArray())
        }
    }

    /**
     * Layout: maxWind padded to 16 bytes, then 48 bytes per step; three steps give 16 + 3 * 48 =
     * 160 bytes.
     */
    val byteArray: ByteArray
        get() {
            // The 4000-byte buffer holds at most 83 steps ((4000 - 16) / 48); more throws
            // BufferOverflowException.
            val buffer = ByteBuffer.allocateDirect(4000)
            buffer.order(ByteOrder.nativeOrder())

            // Write maxWind with padding
            buffer.putWithPadding(maxWind, 4)

            // Write each color ramp step
            ramp.forEach { step ->
                buffer.put(step.getByteArray())
            }

            // Only the written prefix is copied, so unused capacity is never sent.
            val size = buffer.position()
            buffer.rewind()

            val byteArray = ByteArray(size)
            buffer.get(byteArray, 0, size)
            return byteArray
        }
}

// Helper function to put Float with padding up to the given number of 4-byte slots
fun ByteBuffer.putWithPadding(value: Float, slots: Int) {
    putFloat(value)
    // Skipped bytes are not written; they read as zero because direct buffers start zero-filled.
    skip((slots - 1) * 4);
}

// Advances the position by the given number of bytes
fun ByteBuffer.skip(bytes: Int) {
    // Moving past the limit throws IllegalArgumentException.
    position(position() + bytes)
}

// Writes the color as four floats (r, g, b, a)
fun NativeInterface.PlatformColor.toBuffer(): ByteBuffer {
    return ByteBuffer.allocateDirect(16).also { buffer ->
        buffer.order(ByteOrder.nativeOrder())
        // A null component throws NullPointerException.
        buffer.putFloat(r!!.toFloat())
        buffer.putFloat(g!!.toFloat())
        buffer.putFloat(b!!.toFloat())
        buffer.putFloat(a!!.toFloat())
        // Rewinding leaves all 16 bytes readable by a following put(ByteBuffer).
        buffer.rewind()
    }
}
