/*
 * Draws characters in equal-width cells and, when the text changes, slides each changed character
 * downward: the new one comes in from above while the old one drops out below. A single
 * ValueAnimator, built at construction, runs from 1 to 0 and is restarted by every changed
 * setText. Each frame stores its value and redraws. Tab draws unchanged characters, and those past
 * the old text's length, still at the centred baseline.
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

class TimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    TextView(context, attrs, defStyleAttr) {
    private lateinit var rotateAnimation: ValueAnimator
    private var mAnimatorValue = 0f
    private var currentChars = charArrayOf()
    private var oldText = charArrayOf()
    private val mTab = Tab()
    private val styleable = intArrayOf(android.R.attr.text)

    init {
        // The animator is created before the text attribute is read, so the lateinit animator that
        // startAnimation uses is in place.
        initAnimation()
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
        // An equal string leaves oldText as it is. The first text after an empty one is shown
        // without sliding.
        if (text != String(currentChars)) {
            oldText = currentChars
            currentChars = text.toCharArray()
            if (oldText.isNotEmpty()) {
                startAnimation()
            }
        }
        super.setText(text)
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = currentTextColor
        mTab.draw(canvas)
    }

    private fun startAnimation() {
        // Cancelling and then starting restarts the slide from 1, even if one is still running.
        rotateAnimation.cancel()
        rotateAnimation.start()
    }

    private fun initAnimation() {
        rotateAnimation = ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                mAnimatorValue = it.animatedValue as Float
                invalidate()
            }
            duration = 800
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // At 0 the offsets put new characters at the centre and old ones a full view
                    // height lower.
                    mAnimatorValue = 0f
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
            for (index in currentChars.indices) {
                // Indices beyond the old text have nothing to slide from, so they are drawn still.
                if (oldText.size > index) {
                    if (currentChars[index] != oldText[index]) {
                        // The new glyph sits height × v above the centre. With height 100 and v =
                        // 0.5 it is 50 above, and it reaches the centre at v = 0.
                        canvas.drawText(
                            currentChars[index].toString(),
                            index * width,
                            centerY - height * mAnimatorValue,
                            paint
                        )
                        // The old glyph sits height × (1 - v) below the centre. It starts at the
                        // centre when v = 1 and moves down as v falls.
                        canvas.drawText(
                            oldText[index].toString(),
                            index * width,
                            centerY + height * (1 - mAnimatorValue),
                            paint
                        )
                        continue
                    }
                }
                canvas.drawText(currentChars[index].toString(), index * width, centerY, paint)
            }
        }
    }
}
