/*
 * Drives the chart through ChartHost under Robolectric to check the wind animation calls: enabling
 * puts a wind-animation layer directly below saved-pins-overlay, disabling removes it, clearing
 * the wind deletes two textures only once, and a host with no GL ES version refuses the feature.
 * host.call answers with a list, a result first or, as in the refusal, an error code second.
 * RecordingGles replaces Robolectric's GLES20 shadow only in the test whose Config names it.
 */
package com.quavitra.navvy.captain_chart.wind_animation

import android.opengl.GLES20
import com.quavitra.navvy.captain_chart.NativeInterface
import com.quavitra.navvy.captain_chart.example.ChartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20

/** Robolectric's GL names, plus a record of the texture names deleted. */
@Implements(GLES20::class)
class RecordingGles : ShadowGLES20() {
    companion object {
        /**
         * Kept in the companion so that the static shadow method can append to it; nothing clears
         * it, so its size counts every deletion recorded since the class was loaded.
         */
        val deletedTextures = mutableListOf<Int>()

        @JvmStatic @Implementation
        fun glDeleteTextures(n: Int, textures: IntArray, offset: Int) {
            // Only the n names from offset are taken, and 0 is dropped because GL ignores the name
            // 0 when deleting textures.
            deletedTextures += textures.copyOfRange(offset, offset + n).filter { it != 0 }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class WindTest {
    /**
     * Two background layers, so that the position the wind layer gets between them can be
     * asserted.
     */
    private val style = """{"version":8,"sources":{},"layers":[{"id":"sea","type":"background"},{"id":"saved-pins-overlay","type":"background"}]}"""

    private fun start(host: ChartHost) = host.apply {
        attach()
        // Zoom 4 at 60° N, 10° E puts the camera inside the wind box from wind(), whose corners
        // are (70, 0) and (50, 20).
        createView(mapOf("zoom" to 4.0, "center" to mapOf("latitude" to 60.0, "longitude" to 10.0), "apiKey" to "k",
            "styleJson" to style, "verbose" to false))
    }

    private fun color(value: Double) = NativeInterface.PlatformColor.fromList(arrayListOf(value, value, 1.0, 1.0))

    private fun properties(particlesPerPoint: Double) = NativeInterface.PlatformWindAnimationProperties.fromList(arrayListOf(
        particlesPerPoint, 2L, 0.96, 1.0, true, 0.01, 2.0, NativeInterface.PlatformColorRampSettings.fromList(arrayListOf(20.0,
            listOf(NativeInterface.PlatformColorRampStep.fromList(arrayListOf(0.0, 20.0, color(0.0), color(1.0))))))))

    private fun layerIds(host: ChartHost) = host.call("getLayerIds")!![0] as List<*>

    // The repaint timer asks for frames from its own thread every 33 ms.
    private fun frames(host: ChartHost) {
        // 150 ms spans four ticks of the 33 ms timer, so several frames are asked for before
        // host.idle().
        Thread.sleep(150)
        host.idle()
    }

    @Test
    fun windRunsBelowSavedPinsUntilDisabled() {
        val host = start(ChartHost())
        assertEquals(listOf(true), host.call("isWindAnimationAvailable"))
        assertEquals(listOf(true), host.call("enableWindAnimation", properties(0.001)))
        // The wind layer goes above sea and directly below saved-pins-overlay.
        assertEquals(listOf("sea", "wind-animation", "saved-pins-overlay"), layerIds(host))
        assertEquals(listOf(true), host.call("setWind", wind()))
        frames(host)
        assertEquals(listOf(true), host.call("updateWindAnimationProperties", properties(0.002)))
        frames(host)
        assertEquals(listOf(true), host.call("disableWindAnimation"))
        // Setting wind after disabling still succeeds, but the following assertion shows that it
        // does not bring the layer back.
        assertEquals(listOf(true), host.call("setWind", wind()))
        frames(host)
        assertEquals(listOf("sea", "saved-pins-overlay"), layerIds(host))
    }

    private fun wind(): NativeInterface.PlatformWindBitmapData {
        val bBox = listOf(NativeInterface.PlatformLatLng.fromList(arrayListOf(70.0, 0.0)), NativeInterface.PlatformLatLng.fromList(arrayListOf(50.0, 20.0)))
        // 48 bytes for a 4 × 3 grid at 4 bytes per cell, filled with 0 to 47.
        return NativeInterface.PlatformWindBitmapData.fromList(arrayListOf(ByteArray(4 * 3 * 4) { it.toByte() }, 4L, 3L,
            -10.0, 10.0, -8.0, 8.0, 0.0, 25.0, bBox))
    }

    @Test
    @Config(shadows = [RecordingGles::class])
    fun clearedWindFreesItsTexturesOnce() {
        val host = start(ChartHost())
        host.call("enableWindAnimation", properties(0.001))
        host.call("setWind", wind())
        frames(host)
        host.call("setWind", null)
        frames(host)
        // Clearing the wind with null deletes two texture names.
        assertEquals(2, RecordingGles.deletedTextures.size)
        host.call("updateWindAnimationProperties", properties(0.002))
        host.call("disableWindAnimation")
        frames(host)
        // Neither the update nor the disable deletes more, so the count stays at 2.
        assertEquals(2, RecordingGles.deletedTextures.size)
    }

    @Test
    fun withoutGlEs31WindIsRefused() {
        val host = start(ChartHost(glEsVersion = null))
        assertEquals(listOf(false), host.call("isWindAnimationAvailable"))
        // Refusal comes as an error code in the second element, and no layer is added.
        assertEquals("WindAnimationIsNotSupported", host.call("enableWindAnimation", properties(0.001))!![1])
        assertFalse("wind-animation" in layerIds(host))
    }
}
