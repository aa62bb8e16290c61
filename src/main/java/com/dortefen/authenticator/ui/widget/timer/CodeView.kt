/*
 * Draws a row of characters in equal-width cells and, when the text changes, flips them one after
 * another from left to right. setText keeps the previous characters and starts a ValueAnimator
 * whose value sweeps across the positions. Each frame stores that value and redraws. Tab then
 * compares each index with the whole part of the value to pick the old glyph, the new glyph or a
 * mid-flip glyph. Float.MAX_VALUE, the value at rest, shows the current text in every cell.
 */
package com.dortefen.authenticator.ui.widget.timer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

class CodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    private var rotateAnimation: ValueAnimator? = null
    private var currentChars = charArrayOf()
    private var oldText = charArrayOf()
    // Position of the flip across the characters; MAX_VALUE shows the current text everywhere
    private var mAnimatorValue = Float.MAX_VALUE

    private val mTab = Tab()

    private val styleable = intArrayOf(android.R.attr.text)

    init {
        // Only android:text is requested, so indexCount is non-zero only when that attribute is
        // set, and its characters are stored once without animating.
        val a = context.obtainStyledAttributes(attrs, styleable, 0, 0)
        val n = a.indexCount
        for (index in 0 until n) {
            for (item in styleable.indices) {
                if (item == 0) {
                    val text = a.getText(item).toString()
                    currentChars = text.toCharArray()
                }
                break
            }
        }
        a.recycle()
    }

    fun setText(text: String) {
        // Only a different string moves the current characters to oldText. A text set while
        // currentChars was empty is shown at once, without a flip.
        if (text != String(currentChars)) {
            oldText = currentChars
            currentChars = text.toCharArray()
            if (oldText.isNotEmpty()) {
                startAnimation()
            }
        }
        super.setText(text)
    }

    /**
     * super.onDraw is not called, so the characters appear only as Tab draws them, in the current
     * text colour.
     */
    override fun onDraw(canvas: Canvas) {
        paint.color = currentTextColor
        mTab.draw(canvas)
    }

    private fun startAnimation() {
        rotateAnimation?.cancel()
        initAnimation()
        rotateAnimation?.start()
    }

    private fun initAnimation() {
        // The range 0 to size + 1 lets the whole part of the value visit every index and end past
        // the last one. With 6 characters it sweeps 0 to 7 in one second.
        rotateAnimation = ValueAnimator.ofFloat(0f, currentChars.size.toFloat() + 1).apply {
            addUpdateListener {
                mAnimatorValue = it.animatedValue as Float
                invalidate()
            }
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    mAnimatorValue = Float.MAX_VALUE
                }
            })
        }
    }

    inner class Tab {
        fun draw(canvas: Canvas) {
            drawText(canvas)
        }

        private fun drawText(canvas: Canvas) {
            if (currentChars.isEmpty()) {
                return
            }
            val width = width.toFloat() / currentChars.size
            val centerY = canvas.height / 2 - (paint.ascent() + paint.descent()) / 2
            // Index of the character now flipping. Lower indices already show the new text and
            // higher ones still show the old.
            val l = Math.floor(mAnimatorValue.toDouble()).toInt()
            for (index in currentChars.indices) {
                if (l == index) {
                    canvas.save()
                    val value = mAnimatorValue - index
                    // Squeezes the glyph horizontally about its cell centre by |2v - 1|. At v =
                    // 0.25 it is half width, at 0.5 it vanishes, and at 1 it is full width again.
                    canvas.scale(
                        Math.abs(value * 2 - 1),
                        1f,
                        (0.5f + index) * width,
                        height / 2f
                    )
                    canvas.drawText(
                        if (value < 0.5f) {
                            // The first half of the flip shows the old glyph, or a blank when the
                            // old text was shorter.
                            oldText.getOrElse(index) { ' ' }.toString()
                        } else {
                            currentChars[index].toString()
                        },
                        index * width,
                        centerY,
                        paint
                    )
                    canvas.restore()
                } else {
                    canvas.drawText(
                        if (l > index) {
                            currentChars[index].toString()
                        } else {
                            oldText.getOrElse(index) { ' ' }.toString()
                        },
                        index * width,
                        centerY,
                        paint
                    )
                }
            }
        }
    }
}
