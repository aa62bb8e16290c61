/*
 * Draws a circle and a check mark as one path and reveals a growing share of it as progress runs
 * from 0 to 1 over 800 ms after playAnimation. Before that, progress is 0 and nothing is drawn.
 */
package com.dortefen.authenticator.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View

/** A green check mark in a circle, drawn stroke by stroke when played. */
class RightMarkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x3F, 0xC5, 0x2F)
        style = Paint.Style.STROKE
        strokeWidth = 8f
    }
    private var progress = 0f

    fun playAnimation() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 800
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width, height).toFloat()
        val path = Path().apply {
            // The radius is inset by the stroke width so the stroke stays inside the view.
            addCircle(width / 2f, height / 2f, size / 2 - paint.strokeWidth, Path.Direction.CW)
            moveTo(width / 2f - size / 4, height / 2f)
            lineTo(width / 2f - size / 16, height / 2f + size / 5)
            lineTo(width / 2f + size / 4, height / 2f - size / 6)
        }
        val measure = PathMeasure(path, false)
        val visible = Path()
        // Each contour, first the circle and then the check, is cut to the same fraction of its
        // own length, so both grow together. The last argument starts each piece with a move, so
        // the pieces are not joined.
        do {
            measure.getSegment(0f, measure.length * progress, visible, true)
        } while (measure.nextContour())
        canvas.drawPath(visible, paint)
    }
}
