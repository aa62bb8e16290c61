/*
 * Shows itself only after the delay passed to show, and hide cancels a pending show, so work that
 * finishes first leaves it hidden.
 */
package com.dortefen.authenticator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/** A spinner that appears only after a delay, so quick work shows none. */
public class LodingProgressBar extends ProgressBar {
    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.VISIBLE);
        }
    };

    public LodingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(int delayMillis) {
        // Removing the pending runnable first lets a repeated show restart the delay instead of
        // queueing a second one.
        removeCallbacks(mShow);
        postDelayed(mShow, delayMillis);
    }

    public void hide() {
        removeCallbacks(mShow);
        setVisibility(View.GONE);
    }
}
