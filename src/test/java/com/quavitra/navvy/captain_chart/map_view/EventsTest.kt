/*
 * Feeds synthetic touches and camera calls to a chart view and checks the events the host records
 * for them. A single circle layer over the pins source puts one point at the view center. Its
 * GeoJSON properties decide whether the point counts as clickable or draggable. Expected
 * coordinates come from coordinatesForPixels, and recorded events are turned into plain nested
 * lists before comparison.
 */
package com.quavitra.navvy.captain_chart.map_view

import android.graphics.Bitmap
import android.os.Looper
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import com.quavitra.navvy.captain_chart.NativeInterface.*
import com.quavitra.navvy.captain_chart.example.ChartHost
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    private val host = ChartHost()
    private lateinit var view: View

    // Source and circle layer "pins": one point at the view's center (540, 960).
    private fun start(properties: String) {
        host.attach()
        view = host.createView(mapOf("zoom" to 12.0, "center" to mapOf("latitude" to 59.91, "longitude" to 10.75),
            "apiKey" to "k", "styleJson" to """{"version":8,"sources":{},"layers":[]}""", "verbose" to false)).view
        pin(properties)
        host.call("addCircleLayer", PlatformChartCircleLayer.fromList(arrayListOf("pins", "pins", null, null)),
            PlatformLayerPosition.fromList(arrayListOf(null, null, null)))
    }

    private fun pin(properties: String) = host.call("addSource", PlatformChartGeoJsonSource.fromList(arrayListOf("pins",
        """{"type":"Feature","geometry":{"type":"Point","coordinates":[10.75,59.91]},"properties":$properties}""")))

    /**
     * Recursively turns generated data classes into lists, so events compare with plain list
     * literals.
     */
    private fun plain(v: Any?): Any? = if (v is PigeonData) plain(v.toList()) else if (v is List<*>) v.map(::plain) else v

    /**
     * single() fails unless exactly one event of that name was recorded.
     */
    private fun event(name: String) = plain(host.events(name).single())

    private fun first(v: Any?) = (v as List<*>)[0]

    /**
     * Returns the map coordinate under pixel (x, y), unwrapped from the reply list and the result
     * list.
     */
    private fun at(x: Double, y: Double) =
        first(first(plain(host.call("coordinatesForPixels", listOf(PlatformScreenPoint.fromList(arrayListOf(x, y)))))))

    /**
     * xy holds x,y pairs. Pointer ids are 0 to n-1, and host.idle runs after each event so that
     * handlers post their results before the next touch.
     */
    private fun touch(action: Int, vararg xy: Float) {
        val n = xy.size / 2
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, Array(n) { MotionEvent.PointerProperties().apply { id = it } },
            Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }, 0, 0, 1f, 1f, 0, 0, 0, 0))
        host.idle()
    }

    private fun press(x: Float, y: Float, long: Boolean) {
        touch(ACTION_DOWN, x, y)
        // Advancing the main looper's clock by 1 s between down and up turns the press into a long
        // press.
        if (long) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(ACTION_UP, x, y)
    }

    private fun drag(x: Float, y: Float, toX: Float, toY: Float) {
        touch(ACTION_DOWN, x, y)
        touch(ACTION_MOVE, x + 5, y)
        touch(ACTION_MOVE, toX, toY)
        touch(ACTION_UP, toX, toY)
    }

    // Two fingers down at (440, 960) and (640, 960), moved, lifted.
    private fun twoFingers(vararg ab: Float) {
        touch(ACTION_DOWN, 440f, 960f)
        // Puts pointer index 1 into the action, so the second finger is reported as the one going
        // down.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 440f, 960f, 640f, 960f)
        touch(ACTION_MOVE, *ab)
        touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *ab)
        touch(ACTION_UP, ab[0], ab[1])
    }

    private fun camera(bearing: Double, pitch: Double) = host.call("setCamera", PlatformCameraOptions.fromList(arrayListOf(
        PlatformLatLng.fromList(arrayListOf(1.0, 2.0)), 5.0, bearing, pitch, null, null, null, null, null)))

    private fun png(width: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun symbol(image: String, bytes: ByteArray?) = host.call("addSymbolLayer",
        PlatformChartSymbolLayer.fromList(arrayListOf(image, "pins", null, image, null, bytes, null, null)), null)

    @Test
    fun tapsAndLongPressesOnFeaturesOrTheMap() {
        start("""{"id":"a","clickable":"true"}""")
        val (pin, elsewhere) = at(540.0, 960.0) to at(100.0, 100.0)
        for (long in listOf(false, true)) {
            press(540f, 960f, long)
            press(100f, 100f, long)
        }
        // Both the short and the long press on the pin produce only the feature event, with the
        // layer name, id "a" and coordinate. Presses elsewhere produce only the map event.
        assertEquals(listOf(listOf("pins", "a", pin)), event("onFeatureTouch"))
        assertEquals(listOf(elsewhere), event("onClick"))
        assertEquals(listOf(listOf("pins", "a", pin)), event("onFeatureLongPress"))
        assertEquals(listOf(elsewhere), event("onLongPress"))
    }

    @Test
    fun dragsMoveDraggableFeaturesOrPanTheCamera() {
        start("""{"id":"d","draggable":"true","move-when-drag":"true"}""")
        val (pin, to, center) = listOf(at(540.0, 960.0), at(600.0, 1000.0), at(440.0, 760.0))
        drag(540f, 960f, 600f, 1000f)
        // Drag start reports where the feature was, while move and end report the drop point. No
        // camera change occurs, and afterwards the point is found at (600, 1000).
        assertEquals(listOf(pin, to, to).map { listOf(listOf("pins", "d", it)) },
            listOf("onFeatureDragStart", "onFeatureDragMove", "onFeatureDragEnd").map(::event))
        assertEquals(0, host.events("onCameraChanged").size)
        val moved = first(host.call("queryRenderedFeaturesForPoint", PlatformScreenPoint.fromList(arrayListOf(600.0, 1000.0)), null))
        assertEquals(1, (moved as List<*>).size)

        drag(100f, 100f, 200f, 300f)
        assertEquals(listOf("onMoveBegin", "onMove", "onMoveEnd"), host.events.map { it.first }.filter { it.startsWith("onMove") })
        // The pan moves content by (100, 200), so the new center is what used to be under (440,
        // 760). Zoom stays 12.
        assertEquals(listOf(center, 12.0), event("onMoveEnd"))
        assertEquals(center, first(first(plain(host.call("getChartState")))))
    }

    @Test
    fun twoFingerTurnsRotateAndShovesPitch() {
        start("{}")
        twoFingers(440f, 860f, 640f, 1060f)
        twoFingers(440f, 900f, 640f, 900f)
        // The first gesture turns the line between the fingers from horizontal to a 45° diagonal,
        // which reports bearing -45. The second moves both fingers up 60 px together, which
        // reports pitch 6.
        assertEquals(listOf(0.0, -45.0, -45.0), listOf("onRotateBegin", "onRotate", "onRotateEnd").map { first(event(it)) })
        assertEquals(listOf(0.0, 6.0, 6.0), listOf("onPitchBegin", "onPitch", "onPitchEnd").map { first(event(it)) })
    }

    @Test
    fun setCameraReportsTheNewState() {
        start("{}")
        camera(30.0, 20.0)
        assertEquals(listOf(listOf(listOf(1.0, 2.0), 5.0, 30.0, 20.0)), event("onCameraChanged"))
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun missingImagesAreAddedAtDensityAndUnusedOnesRemovedWhenAsked() {
        start("{}")
        // Replies that the host returns when the view asks for a missing image or whether to drop
        // an unused one.
        host.answers["onStyleImageMissing"] = PlatformImageData.fromList(arrayListOf(png(2)))
        symbol("ship", null)
        symbol("a", png(1))
        symbol("b", png(1))
        host.answers["onStyleImageUnused"] = PlatformStyleImageUnusedResponse.fromList(arrayListOf(false))
        host.call("removeLayer", "a")
        host.answers["onStyleImageUnused"] = PlatformStyleImageUnusedResponse.fromList(arrayListOf(true))
        host.call("removeLayer", "b")
        assertEquals(listOf("ship"), event("onStyleImageMissing"))
        assertEquals(listOf(listOf("a"), listOf("b")), host.events("onStyleImageUnused"))
        // At xxhdpi density 3, the 2×1 reply image is reported as 6 by 3.
        assertEquals(listOf(6.0, 3.0), (first(plain(host.call("getStyleImage", "ship"))) as List<*>).drop(1))
        // Image a stays because the reply for a was false, and image b goes because the reply for
        // b was true.
        assertEquals(listOf(true, false), listOf("a", "b").map { host.call("getStyleImage", it)!![0] != null })
    }

    @Test
    fun featureWithoutIdIsUnknownAndNonStringTrueIsNoHit() {
        start("""{"clickable":"true"}""")
        press(540f, 960f, false)
        // Replaces the source. The feature now has an id, but clickable is the boolean true rather
        // than the string "true", so the tap falls through to onClick.
        pin("""{"id":"b","clickable":true}""")
        press(540f, 960f, false)
        assertEquals("unknown", (first(event("onFeatureTouch")) as List<*>)[1])
        assertEquals(1, host.events("onClick").size)
    }

    @Test
    fun averageFpsIsReportedAfterFiveSecondsOfCameraMotion() {
        start("{}")
        val begin = System.nanoTime()
        // 251 frames, one per camera change, over 5.02 s of the looper's clock: 50 fps.
        for (i in 1..251) {
            camera(i.toDouble(), 0.0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // Polls on real time for up to 15 s, idling the host every 50 ms, until the measurement
        // arrives.
        while (host.events("onAverageFpsMeasured").isEmpty() && System.nanoTime() - begin < 15e9) {
            Thread.sleep(50)
            host.idle()
        }
        assertEquals(50.0, first(first(event("onAverageFpsMeasured"))) as Double, 1.0)
    }
}
