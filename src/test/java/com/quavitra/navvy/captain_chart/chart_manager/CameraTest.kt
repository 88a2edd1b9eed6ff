/*
 * Robolectric tests that drive the camera channel methods against a real MapView. Each test gets a
 * fresh host and a view opened at zoom 12 over 59.91, 10.75 with an empty inline style. Helpers
 * build camera options and read the chart state rounded to six decimals. The tests check that the
 * camera can be set, read and converted to bounds and pixels. They also check the frame-rate cap,
 * that animated moves reply only when they finish, and that chart bounds clamp later cameras.
 */
package com.quavitra.navvy.captain_chart.chart_manager

import android.os.Looper
import android.os.SystemClock
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.delegates.listeners.OnRenderFrameFinishedListener
import com.quavitra.navvy.captain_chart.NativeInterface.*
import com.quavitra.navvy.captain_chart.example.ChartHost
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

// At density 2 the 1080 x 1920 view is 540 x 960 logical pixels.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class CameraTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own host and view.
     */
    private val host = ChartHost().apply { attach() }
    private val mapView = host.createView(mapOf("zoom" to 12.0, "center" to mapOf("latitude" to 59.91, "longitude" to 10.75),
        "apiKey" to "k", "styleJson" to """{"version":8,"sources":{},"layers":[]}""", "verbose" to false)).view as MapView

    /**
     * Takes the first element of the reply list; the !! fails the test if the host returned null.
     */
    private fun call(method: String, vararg args: Any?) = host.call(method, *args)!![0]

    /**
     * The latitude is nullable so a test can send an invalid point.
     */
    private fun latLng(lat: Double?, lng: Double) = PlatformLatLng.fromList(arrayListOf(lat, lng))

    /**
     * The option list holds, in order: centre, zoom, bearing, a pitch of 0, four unset fields, and
     * the animation duration last.
     */
    private fun camera(lat: Double?, lng: Double, zoom: Double, bearing: Double = 0.0, duration: Double? = null) =
        PlatformCameraOptions.fromList(arrayListOf(latLng(lat, lng), zoom, bearing, 0.0, null, null, null, null, duration))

    // [latitude, longitude, zoom, bearing, pitch]
    private fun state() = (call("getChartState") as PlatformChartState).toList()
        .let { (it[0] as PlatformLatLng).toList() + it.drop(1) }.map { Math.round(it as Double * 1e6) / 1e6 }

    @Suppress("UNCHECKED_CAST")
    private fun pixels(points: List<PlatformLatLng>) = call("pixelsForCoordinates", points) as List<PlatformScreenPoint>

    // One frame per step: a single idleFor would jump the clock past all frames but one.
    private fun idleFor(ms: Int) = repeat(ms / 50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    @Test
    fun setsReadsAndConvertsTheCamera() {
        assertEquals(true, call("setCamera", camera(60.0, 11.0, 13.0, 30.0)))
        assertEquals(listOf(60.0, 11.0, 13.0, 30.0, 0.0), state())
        val box = (call("bounds") as PlatformLatLngBoundingBox).toList().map { it as Double }
        assertTrue(box[0] < 60.0 && 60.0 < box[2] && box[1] < 11.0 && 11.0 < box[3])
        val pixels = pixels(listOf(latLng(60.0, 11.0), latLng(60.01, 11.02)))
        // The camera centre maps to (270, 480), the middle of the 540 x 960 logical view.
        assertEquals(listOf(270.0, 480.0), pixels[0].toList())
        // Converting the pixels back recovers the second point within six decimals.
        val back = call("coordinatesForPixels", pixels) as List<*>
        assertEquals(listOf(60.01, 11.02), (back[1] as PlatformLatLng).toList().map { Math.round(it as Double * 1e6) / 1e6 })
    }

    @Test
    fun frameRateRangeCapsTheFramesDrawnWhileTheCameraMoves() {
        for (fps in listOf(10L, 30L)) {
            assertEquals(true, call("setPreferredFrameRateRange", 5L, fps, null))
            val times = mutableListOf<Long>()
            val listener = OnRenderFrameFinishedListener { times.add(SystemClock.uptimeMillis()) }
            mapView.mapboxMap.addOnRenderFrameFinishedListener(listener)
            // 125 steps of 16 ms cover 2000 ms of camera changes.
            repeat(125) { i -> // a new camera every 16 ms for 2 s
                host.send("setCamera", camera(59.0 + i * 0.001, 10.0, 12.0))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            }
            mapView.mapboxMap.removeOnRenderFrameFinishedListener(listener)
            // Each gap between finished frames is at least 1000 / fps ms, for example 100 ms at 10
            // fps.
            assertTrue(times.zipWithNext { a, b -> b - a }.all { it >= 1000.0 / fps })
            // Two seconds allow about 2 * fps frames: 18 to 21 at 10 fps and 54 to 61 at 30 fps.
            assertTrue("${times.size} frames at $fps fps", times.size in (1.8 * fps).toInt()..2 * fps + 1)
        }
    }

    @Test
    fun easeFlyAndFitReplyWhenTheirAnimationEnds() {
        ShadowChoreographer.setPaused(true) // frames then come only as the clock is advanced
        // Both animations last 400 ms.
        for ((method, target) in listOf("easeCamera" to camera(60.5, 11.5, 10.0, 0.0, 400.0), "flyCamera" to camera(59.5, 10.5, 14.0, 90.0, 400.0))) {
            val reply = host.send(method, target)
            // After 300 ms the animation is still running, so no reply has arrived; by 500 ms the
            // reply is [null].
            idleFor(300)
            assertTrue(reply.isEmpty())
            idleFor(200)
            assertEquals(listOf(null), reply.single())
            // The final state must equal the target's latitude, longitude, zoom, bearing and
            // pitch.
            assertEquals(target.toList().let { (it[0] as PlatformLatLng).toList() + it.subList(1, 4) }, state())
        }
        // A null latitude makes flyCamera reply with a NullPointerException error.
        assertEquals("NullPointerException", host.call("flyCamera", camera(null, 10.0, 12.0))!![1])

        val points = listOf(latLng(59.0, 10.0), latLng(59.5, 11.0), latLng(60.0, 10.2))
        // The fit lasts 300 ms with 40 logical pixels of padding on every side.
        val reply = host.send("fitCamera", points, 300.0, PlatformChartPadding.fromList(arrayListOf(40.0, 40.0, 40.0, 40.0)))
        idleFor(200)
        assertTrue(reply.isEmpty())
        idleFor(200)
        assertEquals(listOf(null), reply.single())
        // The x span of 460 is 540 minus twice the 40 padding.
        val (xs, ys) = pixels(points).map { it.x to it.y }.unzip()
        // Turned by the kept bearing of 90, they fill the padded width, centred in the padded view.
        assertEquals(listOf(460.0, 270.0, 480.0), listOf(xs.max() - xs.min(), (xs.max() + xs.min()) / 2, (ys.max() + ys.min()) / 2).map { Math.round(it * 100) / 100.0 })
        // The y extent stays within the padded height of 960 - 80 = 880.
        assertTrue(ys.max() - ys.min() < 880)
    }

    @Test
    fun chartBoundsHoldLaterCamerasUntilCleared() {
        // The bounds are the corners (60, 11) and (59, 10), with a zoom range of 8 to 12.
        call("setChartBounds", PlatformChartBounds.fromList(arrayListOf(latLng(60.0, 11.0), latLng(59.0, 10.0), 8.0, 12.0, null, null)))
        // A camera outside the bounds lands on the corner (60, 11), and its zoom of 15 is capped
        // to 12.
        call("setCamera", camera(70.0, 20.0, 15.0))
        assertEquals(listOf(60.0, 11.0, 12.0), state().take(3))
        // A zoom of 3 is raised to the minimum of 8.
        call("setCamera", camera(59.5, 10.5, 3.0))
        assertEquals(8.0, state()[2], 0.0)
        // With the first corner and both zoom limits unset, the restriction is lifted, and a
        // camera at (70, 20) is kept as given.
        call("setChartBounds", PlatformChartBounds.fromList(arrayListOf(null, latLng(59.0, 10.0), null, null, null, null)))
        call("setCamera", camera(70.0, 20.0, 10.0))
        assertEquals(listOf(70.0, 20.0), state().take(2))
    }
}
