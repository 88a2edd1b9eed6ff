/*
 * Checks under Robolectric that each of the five shader resources keeps the id pinned in
 * ResourceIds, reads back through ShaderUtils and compiles for its stage, and that the uniform
 * block of WindShaderDrawSettings and the ColorRampSettings bytes have the offsets the test pins.
 * The compile check starts glslangValidator as an outside process, so that program must be on the
 * PATH of the machine running the tests.
 */
package com.quavitra.navvy.captain_chart.wind_animation

import com.mapbox.maps.CustomLayerRenderParameters
import com.quavitra.navvy.captain_chart.NativeInterface
import com.quavitra.navvy.captain_chart.R
import com.quavitra.navvy.captain_chart.ResourceIds
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShadersTest {
    @Test
    fun shadersAreReadUnderPinnedIdsAndCompile() {
        // Each triple holds the generated R id, the pinned id and the glslangValidator stage; the
        // draw, fade and clear shaders are compiled as compute shaders.
        listOf(
            Triple(R.raw.vertex_shader, ResourceIds.raw.vertex_shader, "vert"),
            Triple(R.raw.fragment_shader, ResourceIds.raw.fragment_shader, "frag"),
            Triple(R.raw.draw_shader, ResourceIds.raw.draw_shader, "comp"),
            Triple(R.raw.fade_shader, ResourceIds.raw.fade_shader, "comp"),
            Triple(R.raw.clear_shader, ResourceIds.raw.clear_shader, "comp")
        ).forEach { (id, pinnedId, stage) ->
            assertEquals(pinnedId, id)
            val file = File.createTempFile("shader", ".glsl").apply { deleteOnExit() }
            file.writeText(ShaderUtils.readShaderFileFromAssets(RuntimeEnvironment.getApplication(), id))
            // -S gives the stage, because a .glsl name says none; merging stderr into stdout lets
            // one read drain all output before waitFor.
            val process = ProcessBuilder("glslangValidator", "-S", stage, file.path).redirectErrorStream(true).start()
            val output = process.inputStream.bufferedReader().readText()
            // The validator's output is the failure message, so a nonzero exit shows its
            // diagnostics.
            assertEquals(output, 0, process.waitFor())
        }
    }

    @Test
    fun settingsBlockAndColorRampHaveTheLayoutsTheShadersRead() {
        val color = NativeInterface.PlatformColor.fromList(arrayListOf(0.25, 0.5, 0.75, 1.0))
        val ramp = NativeInterface.PlatformColorRampSettings.fromList(arrayListOf(30.0, listOf(
            NativeInterface.PlatformColorRampStep.fromList(arrayListOf(0.0, 10.0, color, color)),
            NativeInterface.PlatformColorRampStep.fromList(arrayListOf(10.0, 30.0, color, color)))))
        val properties = NativeInterface.PlatformWindAnimationProperties.fromList(arrayListOf(0.01, 2L, 0.9, 1.0, true, 0.01, 2.0, ramp))
        val matrix = (0 until 16).map { it.toDouble() }
        val settings = WindShaderDrawSettings(7, properties, CustomLayerRenderParameters(1.0, 1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, matrix),
            0.5f, null, listOf(1f, 2f, 3f, 4f))
        val block = (settings.buffer as ByteBuffer).order(ByteOrder.nativeOrder())
        assertEquals(144, settings.size)
        assertEquals(7, block.getInt(0))
        assertEquals(0.9f, block.getFloat(12))
        // With matrix[i] = i, the five floats from byte 64 read 0, 4, 8, 12, 1, so the 16 values
        // are stored transposed: float 4a+b holds element 4b+a.
        assertEquals(listOf(0f, 4f, 8f, 12f, 1f), (0 until 5).map { block.getFloat(64 + 4 * it) })
        assertEquals(1f, block.getFloat(128))
        val bytes = ByteBuffer.wrap(ColorRampSettings.fromProperties(properties).byteArray).order(ByteOrder.nativeOrder())
        assertEquals(16 + 2 * 48, bytes.capacity())
        // Each step takes 48 bytes after a 16-byte header, so the second step starts at 64: from
        // and to sit at 64 and 68, its first colour's red (0.25) at 80, and its second colour's
        // alpha (1) at 96 + 12 = 108.
        assertEquals(listOf(30f, 10f, 30f, 0.25f, 1f), listOf(0, 64, 68, 80, 108).map { bytes.getFloat(it) })
    }
}
