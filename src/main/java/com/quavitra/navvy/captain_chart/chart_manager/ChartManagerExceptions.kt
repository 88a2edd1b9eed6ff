/*
 * Declares the error raised when wind animation is unsupported.
 */
package com.quavitra.navvy.captain_chart.chart_manager

object ChartManagerExceptions {
    class WindAnimationIsNotSupported : Exception("Wind animation needs OpenGL ES 3.1, which this device does not support")
}
