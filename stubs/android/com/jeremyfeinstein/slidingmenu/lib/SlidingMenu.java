/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry here
 * serves: only the members the app calls. It puts the activity's content over a menu view and
 * slides the content aside to show the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private final FrameLayout menuHolder;
    private final FrameLayout contentHolder;
    private int behindOffset;
    private boolean menuShowing;

    public SlidingMenu(Activity activity) {
        super(activity);
        menuHolder = new FrameLayout(activity);
        contentHolder = new FrameLayout(activity);
        addView(menuHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuHolder.setVisibility(View.INVISIBLE);
    }

    /** The stand-in opens and closes the menu through its calls only: no touch modes. */
    public void setTouchModeAbove(int mode) {
    }

    /** The stand-in draws no shadow and no fade. */
    public void setShadowWidthRes(int res) {
    }

    public void setShadowWidth(int width) {
    }

    public void setShadowDrawable(int res) {
    }

    public void setBehindOffsetRes(int res) {
        behindOffset = getResources().getDimensionPixelSize(res);
    }

    public void setFadeDegree(float degree) {
    }

    /** Moves the activity's content into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            contentHolder.addView(child);
        }
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        menuHolder.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, menuHolder, true);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        menuHolder.setVisibility(View.VISIBLE);
        contentHolder.setTranslationX(Math.max(0, getWidth() - behindOffset));
    }

    public void showContent() {
        menuShowing = false;
        contentHolder.setTranslationX(0);
        menuHolder.setVisibility(View.INVISIBLE);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }
}
