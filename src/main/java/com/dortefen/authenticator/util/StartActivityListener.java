package com.dortefen.authenticator.util;

import android.app.Activity;
import android.content.Intent;

/** May take over an activity launch: returns true when it did. */
public interface StartActivityListener {
    boolean onStartActivityInvoked(Activity sourceActivity, Intent intent);
}
