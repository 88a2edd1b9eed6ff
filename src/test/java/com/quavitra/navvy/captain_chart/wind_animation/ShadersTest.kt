package com.quavitra.navvy.captain_chart.wind_animation

import com.quavitra.navvy.captain_chart.R
import com.quavitra.navvy.captain_chart.ResourceIds
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShadersTest {
    @Test
    fun shadersAreReadUnderPinnedIdsAndCompile() {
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
            val process = ProcessBuilder("glslangValidator", "-S", stage, file.path).redirectErrorStream(true).start()
            val output = process.inputStream.bufferedReader().readText()
            assertEquals(output, 0, process.waitFor())
        }
    }
}
