/*
 * Fills a pie segment whose size follows the phase last set, and each setPhase redraws it.
 */
package com.dortefen.authenticator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A pie showing the part of the TOTP step left: phase 1 is whole, 0 is empty. */
public class CountdownIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double mPhase;

    public CountdownIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0x00, 0x90, 0xD4));
    }

    public double getPhase() {
        return mPhase;
    }

    public void setPhase(double phase) {
        mPhase = phase;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF oval = new RectF(0, 0, getWidth(), getHeight());
        float sweep = (float) (360 * mPhase);
        // The segment ends at 270 degrees, the top, and starts sweep degrees before it. For
        // example, phase 0.25 gives a sweep of 90, drawn from 180 to 270, which is the upper left
        // quarter.
        canvas.drawArc(oval, 270 - sweep, sweep, true, mPaint);
    }
}
