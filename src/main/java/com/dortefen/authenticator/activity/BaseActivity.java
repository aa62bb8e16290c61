/*
 * Base class for the app's screens that logs creation, wires the shared top bar views to two
 * overridable hooks, and sends every startActivity call through an optional listener taken from
 * DependencyInjector before the platform launch. initTopbar looks its views up with findViewById,
 * so it has to run after setContentView has inflated a layout that contains them.
 */
package com.dortefen.authenticator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.lib.util.commons.LogUtil;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.util.DependencyInjector;
import com.dortefen.authenticator.util.StartActivityListener;

public class BaseActivity extends Activity {

    private static final String TAG = LogUtil.makeLogTag(BaseActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLocalClassName returns the runtime subclass name, so this one line in the base class
        // logs which screen was created.
        Log.d(TAG, getLocalClassName() + "  onCreate...");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    protected void sendInfo() {

    }

    /**
     * Sets up the layout's top bar: the title, the back button (which calls onTopbarBackClick) and,
     * when shown, the right button with its text (which calls onTopbarRightClick).
     */
    protected void initTopbar(int titleRes, boolean showRight, int rightRes) {
        ((TextView) findViewById(R.id.topbar_title)).setText(titleRes);
        findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopbarBackClick();
            }
        });
        TextView right = (TextView) findViewById(R.id.topbar_right);
        // INVISIBLE, unlike GONE, hides the button but keeps its space in the layout.
        right.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
        if (showRight) {
            right.setText(rightRes);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopbarRightClick();
                }
            });
        }
    }

    /**
     * Empty by default, so a screen that passes showRight as true overrides this to react to the
     * right button.
     */
    public void onTopbarRightClick() {
    }

    public void onTopbarBackClick() {
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        StartActivityListener listener = DependencyInjector.getStartActivityListener();
        // A listener that returns true has taken over the intent and the platform launch is
        // skipped; a null listener or a false return falls through to the normal start. Calls to
        // startActivityForResult do not come through this method.
        if (listener == null || !listener.onStartActivityInvoked(this, intent)) {
            super.startActivity(intent);
        }
    }

}
