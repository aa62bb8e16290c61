/*
 * An image view for a slider puzzle that shows a downloaded background and draws a downloaded
 * piece over it at a horizontal offset. setUrls starts a thread that fetches the background and
 * then the piece. Only when both succeed does it post to the UI thread to set them, and the next
 * layout scales the piece width to the view height. The view's height is fixed at 9/16 of its
 * width. getScale and getScrollPX convert from view pixels to the piece bitmap's pixels.
 */
package com.dortefen.xxzl.vcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dortefen.xxzl.vcode.d.VcodeLogger;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片滑动控件
 */
public class SlideImageView extends ImageView {

    private LoadImageThread loadTask;

    /**
     * Null until the first successful load. getScale and getScrollPX read its bitmap, so they need
     * a loaded piece.
     */
    private BitmapDrawable thumbDrawable;

    private int scrollPx = 0;

    private int thumbWidth = 0;

    public SlideImageView(Context context) {
        super(context);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setThumb(Bitmap bitmap) {
        thumbDrawable = new BitmapDrawable(bitmap);
        // The next measure pass scales the thumb width to this thumb.
        requestLayout();
    }

    public float getScale() {
        // Ratio of the piece bitmap's height to the view height: a 180px-high bitmap in a
        // 360px-high view gives 0.5.
        return thumbDrawable.getBitmap().getHeight() * 1.0f / getHeight();
    }

    public int getScrollPX() {
        // Maps the on-screen offset into the piece bitmap's pixels with integer math: offset 200
        // in a 360px-high view with a 180px-high bitmap gives 200 * 180 / 360 = 100.
        return scrollPx * thumbDrawable.getBitmap().getHeight() / getHeight();
    }

    public int getThumbSize() {
        return thumbWidth;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumbDrawable != null) {
            thumbDrawable.setBounds(scrollPx, 0, scrollPx + thumbWidth, getHeight());
            thumbDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度按 16:9 计算
        int newHeight = getMeasuredWidth() * 9 / 16;
        setMeasuredDimension(getMeasuredWidth(), newHeight);

        if (thumbDrawable != null) {
            // Keeps the piece's aspect ratio at the view height: a 60x180 bitmap in a 360px-high
            // view is drawn 120px wide.
            thumbWidth = thumbDrawable.getBitmap().getWidth() * newHeight / thumbDrawable.getBitmap().getHeight();
        }
    }

    public void setPosition(int positon) {
        this.scrollPx = positon;
        invalidate();
    }

    public void setUrls(String... arr) {
        // Fewer than two URLs are logged and ignored; entries beyond the second are unused.
        if (arr != null && arr.length >= 2) {
            VcodeLogger.log("SlideView", "Show img");
            if (loadTask != null) {
                // The old thread stops at its next isInterrupted check, so it does not post its
                // bitmaps over the new load.
                loadTask.interrupt();
            }
            loadTask = new LoadImageThread(this);
            loadTask.setBgUrl(arr[0]);
            loadTask.setThumbUrl(arr[1]);
            loadTask.start();
        } else {
            VcodeLogger.log("SlideView", "Error params");
        }
    }


    private static class LoadImageThread extends Thread {

        /**
         * A weak reference lets the view be collected while downloads run. In that case the thread
         * exits without posting.
         */
        private WeakReference<SlideImageView> viewRef;

        private String bgUrl;

        private String thumbUrl;

        private LoadImageThread(SlideImageView view) {
            this.viewRef = new WeakReference<SlideImageView>(view);
        }

        private Bitmap downloadBitmap(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            try {
                if (isInterrupted()) {
                    return null;
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    conn.setDoInput(true);
                    conn.connect();
                    // Only HTTP 200 is decoded; any other status, an interrupt or any thrown error
                    // yields null.
                    if (!isInterrupted() && conn.getResponseCode() == 200) {
                        try (InputStream is = conn.getInputStream()) {
                            return BitmapFactory.decodeStream(is);
                        }
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        public void setBgUrl(final String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public void setThumbUrl(final String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        @Override
        public void run() {
            super.run();
            setName("LoadImageThread");
            VcodeLogger.log("SlideView", "Start loadImg");
            // The piece is fetched only after the background succeeds. Nothing is shown unless
            // both bitmaps decode.
            final Bitmap bgBitmap = downloadBitmap(bgUrl);
            if (bgBitmap == null) {
                VcodeLogger.log("SlideView", "Error getBg");
                return;
            }
            final Bitmap thumbBitmap = downloadBitmap(thumbUrl);
            if (thumbBitmap == null) {
                VcodeLogger.log("SlideView", "Error getThumb");
                return;
            }
            if (isInterrupted()) {
                return;
            }

            final SlideImageView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.post(new Runnable() {
                @Override
                public void run() {
                    // setThumb requests a layout, whose measure pass runs after this runnable
                    // and computes thumbWidth for the new thumb.
                    view.setImageBitmap(bgBitmap);
                    view.setThumb(thumbBitmap);
                }
            });
        }
    }

}
