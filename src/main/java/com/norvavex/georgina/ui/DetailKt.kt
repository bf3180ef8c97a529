@file:JvmName("DetailKt")

package com.norvavex.georgina.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

// Disables the view while the animation runs and re-enables it afterwards
private fun disableViewDuringAnimation(objectAnimator: ObjectAnimator, view: View?) {
    // A null view is skipped, so only the animator's listener is added.
    objectAnimator.addListener(object : AnimatorListenerAdapter(){
        override fun onAnimationStart(animation: Animator) {
            // Blocks repeat taps from restarting the animation while it runs.
            view?.isEnabled = false
        }
        override fun onAnimationEnd(animation: Animator) {
            view?.isEnabled = true
        }
    })
}
