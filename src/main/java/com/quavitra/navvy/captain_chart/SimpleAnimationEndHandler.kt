/*
 * Adapts a plain callback to Android's Animator listener, firing it on end, cancel and every
 * repeat, but not on start.
 */
package com.quavitra.navvy.captain_chart

import android.animation.Animator

/**
 * Invokes [onFinish] when an animation ends, is cancelled or repeats.
 */
class SimpleAnimationEndHandler(private val onFinish: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }
    
    override fun onAnimationEnd(animation: Animator) {
        onFinish()
    }
    
    /**
     * A cancelled animator also reports an end, so one cancel runs onFinish twice and the callback
     * must tolerate repeats.
     */
    override fun onAnimationCancel(animation: Animator) {
        onFinish()
    }
    
    override fun onAnimationRepeat(animation: Animator) {
        onFinish()
    }
}
