/*
 * A horizontal slider view for a drag-to-fill puzzle that also records the drag path. A touch-down
 * within the leftmost thumbSize pixels starts a drag. Each move then sets progress to the finger's
 * distance from the down point, clamped to the width minus thumbSize, and adds each new pixel
 * position to the track with its time since the gesture began. onDraw paints the hint, then the
 * progress fill, then the thumb, so the thumb sits on top. The listener hears start, progress and
 * stop, and reset prepares a new attempt.
 */
package com.dortefen.xxzl.vcode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.xxzl.vcode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 仿SeekBar，但仅支持水平进度
 */
public class SlideButton extends View {


    /**
     * One sampled touch position: x is truncated and y rounded to whole pixels, and time is
     * milliseconds since the gesture's down event.
     */
    public static class TrackPoint {
        private int x;
        private long time;
        private int y;

        public TrackPoint(int x, float y, long time) {
            this.x = x;
            this.y = Math.round(y);
            this.time = time;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * True between an accepted ACTION_DOWN and the matching UP or CANCEL. Move and up events are
     * ignored while it is false.
     */
    private boolean dragging;

    private Drawable thumbDrawable;

    private Drawable progressDrawable;

    private OnSlideBarChangeListener listener;

    private String hintText = "向右滑动滑块填充拼图";

    private int progress = 0;

    private int thumbSize = 96;

    private int textSize = 12;

    private int textColor = Color.BLACK;

    private TextPaint textPaint = new TextPaint();

    /**
     * X of the accepted down touch. Progress is measured from here, so grabbing the thumb 30px
     * inside its left edge does not make it jump.
     */
    private int downX = 0;

    private int minStep = 1;

    private ArrayList<TrackPoint> track = new ArrayList<TrackPoint>();

    /**
     * Copy of the last recorded event, used to skip samples at the same whole-pixel position. It
     * is obtained from MotionEvent, so it must be released through recycleLastEvent.
     */
    private MotionEvent lastEvent;

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, R.style.SlideButtonStyle);
    }

    private void setProgressInternal(int progress, boolean enableListener) {
        // Clamps to [0, width - thumbSize]: with width 600 and thumbSize 96, 700 becomes 504 and
        // -20 becomes 0. If the view is narrower than the thumb, the max applied last gives 0.
        int maxWidth = getWidth() - thumbSize;
        this.progress = progress;
        this.progress = Math.min(this.progress, maxWidth);
        this.progress = Math.max(0, this.progress);

        // Fires on every set, even when the value is unchanged. enableListener arrives as fromUser
        // and is true only from onTouchMove.
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, enableListener);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SlideButton, defStyleAttr,
                defStyleRes);

        //获取progress属性
        Drawable progressDrawable = a.getDrawable(R.styleable.SlideButton_android_progressDrawable);
        setProgressDrawable(progressDrawable);
        //获取thumb属性
        Drawable thumb = a.getDrawable(R.styleable.SlideButton_android_thumb);
        setThumb(thumb);
        //字体大小属性
        setTextSize(a.getDimensionPixelSize(R.styleable.SlideButton_android_textSize, 30));
        //字体颜色属性
        setTextColor(a.getColor(R.styleable.SlideButton_android_textColor, Color.BLACK));
        a.recycle();

        textPaint.setAntiAlias(true);
    }

    private void drawHint(Canvas canvas) {
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // Centers the text vertically because top is negative and bottom positive in font metrics.
        // With height 100, top -28 and bottom 8, the baseline is (100 - 8 + 28) / 2 = 60.
        int baseline = (getHeight() - metrics.bottom - metrics.top) / 2;

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        canvas.drawText(hintText, getWidth() / 2, baseline, textPaint);
    }

    private boolean onTouchDown(MotionEvent event) {
        // Touches right of the first thumbSize pixels are rejected, which is where the thumb sits
        // at progress 0. Returning false means the rest of this gesture is not delivered here.
        if (event.getX() > thumbSize) {
            return false;
        }
        setPressed(true);
        downX = (int) event.getX();
        startDragging();
        recordTrack(event);
        // 禁止父控件拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void drawProgress(Canvas canvas) {
        if (progress > 0) {
            // Fills from the left edge up to the thumb's left edge; nothing is drawn at 0.
            progressDrawable.setBounds(0, 0, progress, getHeight());
            progressDrawable.draw(canvas);
        }
    }

    private void recordTrack(MotionEvent event) {
        // A sample is added only when the whole-pixel x or y differs from the last recorded one,
        // so repeated events at the same pixel do not grow the track.
        if (lastEvent == null ||
                (int) event.getX() != (int) lastEvent.getX() ||
                (int) event.getY() != (int) lastEvent.getY()) {
            track.add(new TrackPoint((int) event.getX(),
                    event.getY(),
                    event.getEventTime() - event.getDownTime()));
            recycleLastEvent();
            lastEvent = MotionEvent.obtain(event);
        }
    }

    private void drawThumb(Canvas canvas) {
        thumbDrawable.setBounds(progress, 0, progress + thumbSize, getHeight());
        thumbDrawable.draw(canvas);
    }

    private void onTouchMove(MotionEvent event) {
        int offset = Math.round(event.getX());
        //记录滑动进度
        setProgressInternal(offset - downX, true);

        recordTrack(event);
        //重绘
        invalidate();
    }

    private void recycleLastEvent() {
        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }
    }

    /**
     * 停止滑动
     */
    void stopDragging() {
        dragging = false;

        // callback to outer
        if (listener != null) {
            listener.onSlideStop(this);
        }
    }

    /**
     * 开始滑动
     */
    void startDragging() {
        dragging = true;

        // callback to outer
        if (listener != null) {
            listener.onSlideStart(this);
        }
    }

    /**
     * Clears the selected and disabled states that setSuccess sets, and empties the recorded path,
     * so the next drag starts a fresh track.
     */
    public void reset() {
        this.setEnabled(true);
        this.setSelected(false);
        setProgressInternal(0, false);
        track.clear();
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pushes the pressed, selected and enabled states to both drawables, so they can change
        // appearance after setPressed, setSelected or setEnabled.
        progressDrawable.setState(getDrawableState());
        thumbDrawable.setState(getDrawableState());
        invalidate();
    }

    /**
     * Returns a read-only view backed by the live list, so it shows later samples and is emptied
     * by reset.
     */
    public List<TrackPoint> getTrack() {
        return Collections.unmodifiableList(track);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHint(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //触摸到滑块按钮
                return onTouchDown(event);
            // The release position is applied as a final move, so the listener sees it before
            // onSlideStop.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    onTouchMove(event);
                    stopDragging();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    onTouchMove(event);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    recordTrack(event);
                    stopDragging();
                }
                break;
            default:
                return true;
        }

        // After up or cancel, the stored event is released, so the first sample of the next
        // gesture is always recorded.
        recycleLastEvent();
        invalidate();
        return true;
    }

    /**
     * 设置监听事件
     */
    public void setOnSlideBarChangeListener(OnSlideBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, false);
        invalidate();
    }

    /**
     * 设置进度 Drawable
     */
    public void setProgressDrawable(Drawable d) {
        //移除旧 Drawable 的回调
        if (progressDrawable != null && d != progressDrawable)
            progressDrawable.setCallback(null);

        if (d != null) {
            d.setCallback(this);
        }

        progressDrawable = d;

        if (d != null && d.isStateful()) {
            d.setState(getDrawableState());
        }

        invalidate(0, 0, progress, getHeight());
    }

    /**
     * 设置验证结果
     */
    public void setSuccess(boolean success) {
        setPressed(false);
        if (success) {
            setEnabled(false);
        } else {
            setSelected(true);
        }
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setTextSize(int size) {
        this.textSize = size;
        invalidate();
    }

    public void setThumb(Drawable thumb) {
        if (thumbDrawable != null && thumb != thumbDrawable) {
            thumbDrawable.setCallback(null);
        }

        if (thumb != null) {
            thumb.setCallback(this);
        }

        thumbDrawable = thumb;

        if (thumbDrawable != null && thumbDrawable.isStateful()) {
            thumbDrawable.setState(getDrawableState());
        }

        invalidate(progress, 0, progress + thumbSize, getHeight());
    }

    public void setThumbSize(int size) {
        thumbSize = size;
        invalidate();
    }


    public interface OnSlideBarChangeListener {
        void onProgressChanged(SlideButton slideButton, int progress, boolean fromUser);


        void onSlideStart(SlideButton slideButton);


        void onSlideStop(SlideButton slideButton);
    }

}
