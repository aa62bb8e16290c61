/*
 * Stand-in for the SwipeMenuRecyclerView library's swipe row (com.tubb.smrv), which no registry
 * here serves: only what the app calls. The first child is the row's content; the child with id
 * smMenuViewRight waits to its right and a swipe to the left brings it in.
 */
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tubb.smrv.listener.SwipeSwitchListener;

public class SwipeMenuLayout extends FrameLayout {
    private SwipeSwitchListener listener;
    private boolean swipeEnable = true;
    private float downX;
    private boolean dragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListener(SwipeSwitchListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    private View menu() {
        // The menu is taken as the last of two or more children, whatever its id, where the
        // library finds its menu by the smMenuViewRight id.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private int menuWidth() {
        View menu = menu();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    public boolean isMenuOpen() {
        return getScrollX() > 0 && getScrollX() >= menuWidth();
    }

    public void smoothOpenMenu() {
        if (listener != null) listener.beginMenuOpened(this);
        // Jumps to the open position at once, with no animation, unlike the library, which scrolls
        // there over time.
        scrollTo(menuWidth(), 0);
        if (listener != null) listener.endMenuOpened(this);
    }

    public void smoothCloseMenu() {
        if (listener != null) listener.beginMenuClosed(this);
        scrollTo(0, 0);
        if (listener != null) listener.endMenuClosed(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menu();
        if (menu != null) {
            int width = right - left;
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && swipeEnable
                && Math.abs(event.getX() - downX) > 16) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnable) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int base = isMenuOpen() ? menuWidth() : 0;
                scrollTo(Math.max(0, Math.min(menuWidth(), (int) (base + downX - event.getX()))), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging && Math.abs(event.getX() - downX) < 16) {
                    performClick();
                }
                dragging = false;
                if (getScrollX() > menuWidth() / 2) smoothOpenMenu(); else smoothCloseMenu();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
