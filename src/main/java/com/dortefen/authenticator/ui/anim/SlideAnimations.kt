/*
 * Builds horizontal translate animations measured in parent widths: entering runs from one side to
 * zero, and leaving runs from zero to that side.
 */
package com.dortefen.authenticator.ui.anim

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/** Slides a fragment's view in from, or out towards, one side. */
object SlideAnimations {
    enum class SlideDirection { LEFT, RIGHT }

    fun create(direction: SlideDirection, enter: Boolean, duration: Long): Animation {
        // LEFT gives -1, so LEFT entering moves from -1 to 0 parent widths and LEFT leaving moves
        // from 0 to -1.
        val side = if (direction == SlideDirection.LEFT) -1f else 1f
        val from = if (enter) side else 0f
        val to = if (enter) 0f else side
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, to,
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f
        ).also { it.duration = duration }
    }
}
