/*
 * Builds its views in onCreate from values fixed at construction. It hides the icon when the
 * resource is 0, and hides the message or the cancel button when its text is null. Clicks go to
 * the listener set through setClicklistener. The dialog never dismisses itself and can't be
 * cancelled by back or by outside taps, so closing it is left to the caller, for example in
 * doConfirm.
 */
package com.dortefen.authenticator.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.authenticator.R;

/**
 * A dialog with an optional icon, a title, an optional message and a confirm button, and a cancel
 * button when its text is given.
 */
public class ConfirmDialog extends Dialog {
    private final int mIconRes;
    private final String mTitle;
    private final String mMessage;
    private final String mConfirm;
    private final String mCancel;
    private ClickListenerInterface mListener;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public ConfirmDialog(Context context, String title, String message, String confirm, String cancel) {
        // An icon resource of 0 means no icon.
        this(context, 0, title, message, confirm, cancel);
    }

    public ConfirmDialog(Context context, int iconRes, String title, String message, String confirm,
            String cancel) {
        super(context);
        mIconRes = iconRes;
        mTitle = title;
        mMessage = message;
        mConfirm = confirm;
        mCancel = cancel;
    }

    public void setClicklistener(ClickListenerInterface listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be dropped before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        setCancelable(false);
        ImageView icon = (ImageView) findViewById(R.id.dialog_icon);
        if (mIconRes != 0) {
            icon.setImageResource(mIconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.dialog_title)).setText(mTitle);
        TextView message = (TextView) findViewById(R.id.dialog_message);
        message.setText(mMessage);
        message.setVisibility(mMessage == null ? View.GONE : View.VISIBLE);
        TextView confirm = (TextView) findViewById(R.id.dialog_confirm);
        confirm.setText(mConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the buttons do nothing.
                if (mListener != null) mListener.doConfirm();
            }
        });
        TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
        cancel.setText(mCancel);
        // Only the cancel button's visibility follows its text; the confirm button is shown even
        // when its text is null.
        cancel.setVisibility(mCancel == null ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.doCancel();
            }
        });
    }
}
