/*
 * Measures the map's average frame rate only while the camera is moving and reports it to the
 * Flutter side. A camera change opens a measuring window and rearms a 300 ms debounce, and frames
 * finished while measuring are counted. When the camera has been still for 300 ms, stop() folds
 * the window's time and frames into running totals. A separate report timer, armed by the first
 * start() while no report is pending, later sends the totals averaged over all measured windows.
 */
package com.quavitra.navvy.captain_chart.tools.fps

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.extension.observable.eventdata.RenderFrameFinishedEventData
import com.mapbox.maps.plugin.MapPlugin
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.delegates.listeners.OnRenderFrameFinishedListener
import com.quavitra.navvy.captain_chart.NativeInterface
import java.util.Timer
import java.util.TimerTask

class AverageFpsReporter(
    private val mapView: MapView,
    private val flutterApi: NativeInterface.CaptainChartFlutterApi
) : MapPlugin, OnRenderFrameFinishedListener, OnCameraChangeListener {

    companion object {
        const val pluginId = "AVERAGE_FPS_REPORTER"
    }

    private val TAG = "MAPBOX_$pluginId"

    private var framesCount: Int = 0
    private var startTime = 0L
    private var isMeasuring = false
    private var isReporting = false
    private var firstReportSent = false
    private var totalFrames: Int = 0
    private var totalTime: Double = 0.0

    /**
     * These are the delay before the first report, the delay before each later one, and the
     * minimum accumulated moving time a report needs.
     */
    private val firstReportTimeMs: Long = 10 * 1000
    private val reportTimeMs: Long = 30 * 1000
    private val minimumMeasureTimeMs: Long = 5 * 1000

    private var debounceTimer: Timer? = null
    private var reportTimer: Timer? = null


    override fun initialize() {
        val mapboxMap = mapView.mapboxMap
        mapboxMap.addOnRenderFrameFinishedListener(this)
        mapboxMap.addOnCameraChangeListener(this)
    }


    override fun cleanup() {
        val mapboxMap = mapView.mapboxMap
        mapboxMap.removeOnRenderFrameFinishedListener(this)
        mapboxMap.removeOnCameraChangeListener(this)
        debounceTimer?.cancel()
        reportTimer?.cancel()
    }

    /**
     * Synchronized like start, stop and reportAverageFps, because stop and reportAverageFps run on
     * Timer threads and touch the same counters.
     */
    @Synchronized
    override fun onRenderFrameFinished(eventData: RenderFrameFinishedEventData) {
        if (!isMeasuring) return

        framesCount++

    }

    override fun onCameraChanged(eventData: CameraChangedEventData) {
        if (!isMeasuring) start()

        debounceTimer?.cancel()

        debounceTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    stop()
                }
            }, 300)
        }
    }


    @Synchronized
    fun reportAverageFps() {
        // totalTime is in nanoseconds, so dividing by a million compares milliseconds. For
        // example, 20 s of motion is 20000 ms, past the 5000 ms minimum, and 600 frames over it
        // gives 30 fps. The totals are never reset, so each report averages everything measured so
        // far.
        if (totalTime / 1000000 > minimumMeasureTimeMs && !getAverageFps().isNaN()) {
            val event =
                NativeInterface.PlatformOnAverageFpsMeasuredEvent.Builder().setFps(getAverageFps())
                    .build()
            Handler(Looper.getMainLooper()).post {
                flutterApi.onAverageFpsMeasured(event) {}
            }
            firstReportSent = true
        }
        // Cleared whether or not a report was sent, so the next start() arms a new timer. Until a
        // report succeeds, that timer uses the 10 s first-report delay.
        isReporting = false
    }

    private fun getAverageFps(): Double {
        return totalFrames / (totalTime / 1e9)
    }

    @Synchronized
    fun start() {
        framesCount = 0
        startTime = SystemClock.elapsedRealtimeNanos()
        isMeasuring = true
        if (!isReporting) {
            isReporting = true
            reportTimer = Timer().apply {
                schedule(
                    object : TimerTask() {
                        override fun run() {
                            reportAverageFps()
                        }
                    },
                    if (!firstReportSent) firstReportTimeMs else reportTimeMs
                )
            }
        }
    }

    @Synchronized
    fun stop() {
        if (!isMeasuring) return

        isMeasuring = false
        totalTime += SystemClock.elapsedRealtimeNanos() - startTime
        totalFrames += framesCount
    }
}
