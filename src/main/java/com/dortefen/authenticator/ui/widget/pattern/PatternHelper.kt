package com.dortefen.authenticator.ui.widget.pattern

import com.dortefen.authenticator.ui.widget.PatternLockView

object PatternHelper {
    /** The dots' ids in drawing order, e.g. "0124" for an L over the top row. */
    fun encode(view: PatternLockView, pattern: List<PatternLockView.Dot>): String =
        pattern.joinToString("") { (it.row * view.dotCount + it.column).toString() }
}
