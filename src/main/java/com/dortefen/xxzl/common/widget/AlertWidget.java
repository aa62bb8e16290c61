/*
 * Collects a dialog's settings on one AlertDialog.Builder and shows it. The left button is the
 * builder's negative button and the right is its positive one. Setters only affect dialogs shown
 * after them, and each show() builds a new dialog from the current settings.
 */
package com.dortefen.xxzl.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** An alert for the page: title, message, a left and a right button. */
public class AlertWidget {
    private final AlertDialog.Builder builder;

    public AlertWidget(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setLeftButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
    }

    public void setRightButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
    }

    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void show() {
        builder.show();
    }
}
