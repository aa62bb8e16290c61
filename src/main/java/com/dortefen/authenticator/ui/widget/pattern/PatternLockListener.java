package com.dortefen.authenticator.ui.widget.pattern;

import com.dortefen.authenticator.ui.widget.PatternLockView;

import java.util.List;

/** Hears a pattern being drawn on a {@link PatternLockView}. */
public interface PatternLockListener {
    void onStart();

    void onProgress(List<PatternLockView.Dot> progressPattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
