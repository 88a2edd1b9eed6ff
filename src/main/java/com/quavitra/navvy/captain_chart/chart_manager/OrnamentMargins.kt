/*
 * Holds four zero-defaulted ornament margins; only top and bottom stay mutable.
 */
package com.quavitra.navvy.captain_chart.chart_manager

class OrnamentMargins(
    val left: Float = 0f,
    val right: Float = 0f,
    var top: Float = 0f,
    var bottom: Float = 0f
)
