/*
 * Draws the QR scan overlay over the camera preview, using the framing rectangle from
 * CameraManager. Each onDraw darkens the area outside the frame, then either draws a result bitmap
 * or animates the scanner. The scanner shows green corner brackets, a scan line, centered hint
 * text above and below the frame, and candidate points. In the scanner case each pass posts a
 * redraw of the frame area 10 ms later, which keeps the animation running. addPossibleResultPoint
 * feeds the point set, and drawViewfinder clears the result bitmap and forces a redraw.
 */
package com.dortefen.authenticator.qr.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.qr.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 自定义的View用来显示二维码扫描的轮廓和提示信息等
 */
public final class ViewfinderView extends View {

    /**
     * Radius in pixels for fresh candidate points; points from the previous draw are drawn at half
     * this size.
     */
    private static final int POINT_SIZE = 6;

    private Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int possibleResultColor;
    /**
     * Holds the points added since the last draw. onDraw swaps in a new set and moves this one to
     * lastPossiblePoints, so a point shows full size for one draw, half size the next, then is
     * gone.
     */
    private Collection<ResultPoint> possiblePoints;
    private Collection<ResultPoint> lastPossiblePoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;
        // Corner bracket length in pixels, 15dp; for example 30 pixels at density 2.
        cornerLength = (int) (15f * density);
        
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        possibleResultColor = resources.getColor(R.color.possible_result_points);
        possiblePoints = new HashSet<ResultPoint>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        // First draw only: starts the scan line at the frame top.
        if (!frameSet) {
            frameSet = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }
        
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The left, right and bottom strips treat frame.right and frame.bottom as inside the
        // frame, hence the +1. For a frame of (100,200,400,500), the strips cover rows 0-199,
        // columns 0-99, columns from 401, and rows from 501.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            paint.setColor(Color.GREEN);
            // Each corner is two green bars, 5 pixels thick and cornerLength long, meeting at the
            // frame corner.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 5, paint);    // 左上角横角
            canvas.drawRect(frame.left, frame.top, frame.left + 5, frame.top + cornerLength, paint);    // 左上角竖角
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 5, paint);    // 右上角横角
            canvas.drawRect(frame.right - 5, frame.top, frame.right, frame.top + cornerLength, paint);    // 右上角竖角
            canvas.drawRect(frame.left, frame.bottom - 5, frame.left + cornerLength, frame.bottom, paint);    // 左下角横角
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 5, frame.bottom, paint);    // 左下角竖角
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 5, frame.right, frame.bottom, paint);    // 右下角横角
            canvas.drawRect(frame.right - 5, frame.bottom - cornerLength, frame.right, frame.bottom, paint);    // 右下角竖角
            
            /*扫描线*/
            scanLineY += 5;
            // The line steps before the check. For top 200 and bottom 500 it draws at 205, 210 and
            // so on up to 495, then reaches 500 and restarts at 200.
            if (scanLineY >= frame.bottom) {
            	scanLineY = frame.top;
            }
            Rect lineRect = new Rect();
            lineRect.left = frame.left;
            lineRect.right = frame.right;
            lineRect.top = scanLineY;
            lineRect.bottom = scanLineY + 18;
            BitmapDrawable lineDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.qrcode_scan_line);
            // A null source rectangle scales the whole line bitmap into an 18-pixel-tall band
            // across the frame width.
            canvas.drawBitmap(lineDrawable.getBitmap(), null, lineRect, paint);
            /*扫描线end*/

            // 扫描提示文字
            paint.setColor(getResources().getColor(R.color.white));
            paint.setTextSize(15f * density);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            String scanIntro = getResources().getString(R.string.scan_intro);
            // Centering uses the width measured at the size and typeface just set, so those calls
            // must come first.
            float scanIntroX = (width - paint.measureText(scanIntro)) / 2;
            float scanIntroY = frame.top - 30f * density;
            canvas.drawText(scanIntro, scanIntroX, scanIntroY, paint);

            paint.setColor(getResources().getColor(R.color.white));
            paint.setTextSize(14f * density);
            // setColor also sets alpha, so the faint alpha has to follow it.
            paint.setAlpha(0x40);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            String scanText = getResources().getString(R.string.scan_text);
            float scanTextX = (width - paint.measureText(scanText)) / 2;
            float scanTextY = frame.bottom + 30f * density;
            canvas.drawText(scanText, scanTextX, scanTextY, paint);

            Collection<ResultPoint> currentPossible = possiblePoints;
            Collection<ResultPoint> currentLast = lastPossiblePoints;
            if (currentPossible.isEmpty()) {
                lastPossiblePoints = null;
            } else {
                possiblePoints = new HashSet<ResultPoint>(5);
                lastPossiblePoints = currentPossible;
                paint.setAlpha(0xFF);
                paint.setColor(possibleResultColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), POINT_SIZE, paint);
                }
            }
            // currentLast was read before the swap, so points from the previous draw still appear
            // in this pass even when lastPossiblePoints was just set to null.
            if (currentLast != null) {
                paint.setColor(possibleResultColor);
                paint.setAlpha(0x7F);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), POINT_SIZE / 2.0f, paint);
                }
            }

            // Request another update, repainting only the framing rect.
            postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possiblePoints.add(point);
    }

    /**
     * This field is static, so the density of the last view built is shared by every instance.
     */
    private static float density;
    private int cornerLength;
    private int scanLineY;
    private int frameBottom;
    boolean frameSet;
    
}
