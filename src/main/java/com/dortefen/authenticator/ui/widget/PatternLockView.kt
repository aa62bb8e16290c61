/*
 * Draws a dotCount by dotCount grid and turns a drag across it into an ordered list of distinct
 * dots. Each touch point is mapped to a dot through dotAt, and addDot appends new dots and reports
 * progress. When the finger lifts, the finished list goes to the listener. viewMode only picks the
 * colour onDraw uses for the chosen dots and their joining lines, and both clearPattern and a new
 * touch reset it to 0.
 */
package com.dortefen.authenticator.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dortefen.authenticator.ui.widget.pattern.PatternLockListener

/** A 3 x 3 grid of dots; a pattern is drawn by dragging across them. */
class PatternLockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    data class Dot(val row: Int, val column: Int)

    val dotCount = 3
    private val pattern = mutableListOf<Dot>()
    private var listener: PatternLockListener? = null
    private var inputEnabled = true
    private var viewMode = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 8f }

    fun setPatternLockListener(listener: PatternLockListener) {
        this.listener = listener
    }

    /** 0 shows the pattern as correct, 2 as wrong. */
    fun setViewMode(mode: Int) {
        viewMode = mode
        invalidate()
    }

    fun setInputEnabled(enabled: Boolean) {
        inputEnabled = enabled
    }

    fun clearPattern() {
        pattern.clear()
        viewMode = 0
        invalidate()
        listener?.onCleared()
    }

    private fun cellWidth() = width / dotCount.toFloat()

    private fun cellHeight() = height / dotCount.toFloat()

    /** The dot whose inner circle holds the point, or null. */
    private fun dotAt(x: Float, y: Float): Dot? {
        val column = (x / cellWidth()).toInt()
        val row = (y / cellHeight()).toInt()
        // A point at or past the right or bottom edge gives index 3 or more, which has no dot.
        if (row !in 0 until dotCount || column !in 0 until dotCount) return null
        val dx = x - (column + 0.5f) * cellWidth()
        val dy = y - (row + 0.5f) * cellHeight()
        // A hit must fall within a third of the smaller cell side from the cell's centre. In a 300
        // by 300 view the cells are 100 wide, so the radius is 33.3, twice the drawn dot's radius
        // of 16.7.
        val radius = minOf(cellWidth(), cellHeight()) / 3
        return if (dx * dx + dy * dy <= radius * radius) Dot(row, column) else null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false here also refuses ACTION_DOWN, so the view gets no later events of that
        // gesture.
        if (!inputEnabled || !isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch always starts a new pattern and drops the previous mode.
                pattern.clear()
                viewMode = 0
                listener?.onStart()
                addDot(event)
            }
            MotionEvent.ACTION_MOVE -> addDot(event)
            // The listener gets a copy, so later touches don't change the list it holds. A tap
            // that hit no dot reports nothing.
            MotionEvent.ACTION_UP -> if (pattern.isNotEmpty()) listener?.onComplete(pattern.toMutableList())
        }
        return true
    }

    private fun addDot(event: MotionEvent) {
        val dot = dotAt(event.x, event.y) ?: return
        // A dot already in the pattern is skipped, so each dot appears at most once.
        if (dot in pattern) return
        pattern.add(dot)
        invalidate()
        listener?.onProgress(pattern.toMutableList())
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(cellWidth(), cellHeight()) / 6
        val selected = if (viewMode == 2) Color.rgb(0xFF, 0x55, 0x2E) else Color.rgb(0x00, 0x90, 0xD4)
        for (row in 0 until dotCount) {
            for (column in 0 until dotCount) {
                paint.color = if (Dot(row, column) in pattern) selected else Color.LTGRAY
                canvas.drawCircle((column + 0.5f) * cellWidth(), (row + 0.5f) * cellHeight(), radius, paint)
            }
        }
        paint.color = selected
        // Lines join consecutive dots in the order they were picked.
        pattern.zipWithNext { a, b ->
            canvas.drawLine(
                (a.column + 0.5f) * cellWidth(), (a.row + 0.5f) * cellHeight(),
                (b.column + 0.5f) * cellWidth(), (b.row + 0.5f) * cellHeight(), paint
            )
        }
    }
}
