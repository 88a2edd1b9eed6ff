/*
 * Holds one wind-speed band of the color ramp and packs it, in native byte order, into the bytes
 * that ColorRampSettings appends after maxWind.
 */
package com.quavitra.navvy.captain_chart.wind_animation

import com.quavitra.navvy.captain_chart.NativeInterface

import java.nio.ByteBuffer
import java.nio.ByteOrder

class ColorRampStep(
    val minWind: Float,
    val maxWind: Float,
    val startColor: NativeInterface.PlatformColor,
    val endColor: NativeInterface.PlatformColor
) {
    companion object {
        fun fromPlatformStep(step: NativeInterface.PlatformColorRampStep): ColorRampStep {
            return ColorRampStep(step.minWind.toFloat(), step.maxWind.toFloat(), step.startColor, step.endColor)
        }
    }

    fun getByteArray(): ByteArray {
        val buffer = ByteBuffer.allocateDirect(1000)
        buffer.order(ByteOrder.nativeOrder())

        // Write minWind and maxWind
        buffer.putFloat(minWind)
        buffer.putFloat(maxWind)

        // Pads the two floats out to 16 bytes, so the colors start at offsets 16 and 32 and the
        // result is 48 bytes; a null color component throws in toBuffer.
        buffer.skip(8)

        // Write startColor and endColor
        buffer.put(startColor.toBuffer())
        buffer.put(endColor.toBuffer())

        val size = buffer.position()
        buffer.rewind()

        val byteArray = ByteArray(size)
        buffer.get(byteArray, 0, size)
        return byteArray
    }
}
