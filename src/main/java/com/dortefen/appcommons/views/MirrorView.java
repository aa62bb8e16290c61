/*
 * Draws an image in the view and, under it, an upside-down reflection that fades from partly
 * visible to clear. A bitmap or drawable comes in through the setters. onDraw wraps a bitmap in a
 * drawable when needed, sizes the drawable to the padded content area and builds a gradient as
 * tall as the reflection. It then draws the upright image, then the mirror.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.android.lib.util.commons.LOGGER;
import com.dortefen.android.lib.util.commons.LogUtil;

public class MirrorView extends View {
	private static final String TAG = LogUtil.makeLogTag(MirrorView.class);
	/** 镜像部分所占原图像的高度分之一 */
	private static final int MIRROR_SCALE = 8;
	
	Paint m_paint;
	Paint m_paint0;
	Matrix mMatrix;

	private int m_nW;
	private int m_nH;
	Bitmap m_bitmap;
	int m_nShadowH;
	
	String abcd;

	private int drawWidth;
	private int drawHeight;
	
	Drawable drawable;
	int shadowHeight;
	
	public MirrorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MirrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		_Init();
	}
	
	public void setSrcBitmap(Bitmap bitmap) {
		LOGGER.d(TAG, "setSrcBitmap()");
		m_bitmap = bitmap;
		drawable = null;
	}
	
	public void setSrcDrawable(Drawable dw) {
		LOGGER.d(TAG, "setSrcBitmap()");
		// The bitmap is kept but not drawn while this drawable is set, because onDraw only wraps
		// the bitmap when no drawable exists.
		drawable = dw;
	}

	
	public String getAbcd() {
		return abcd;
	}

	public void setAbcd(String abcd) {
		this.abcd = abcd;
	}

	private void _Init() {
		m_paint = new Paint();
		// MULTIPLY scales the pixels already drawn by the gradient, so the reflection fades toward
		// clear where the gradient's alpha drops.
		m_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		
		mMatrix = new Matrix();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int nX = 0;
		int nY = 0;
		if (m_bitmap == null && drawable == null) {
			return;
		}

		// A drawable set directly takes precedence; the bitmap is wrapped only when no drawable
		// exists yet, and setSrcBitmap drops the one wrapping an earlier bitmap.
		if (drawable == null) {
			drawable = new BitmapDrawable(m_bitmap);
		}
		
		m_nW = getWidth() - getPaddingLeft() - getPaddingRight();
		m_nH = getHeight() - getPaddingTop() - getPaddingBottom();
		
		// For example, a content height of 400 gives a reflection 50 pixels tall.
		m_nShadowH = m_nH/MIRROR_SCALE;
		LinearGradient lg = new LinearGradient(0, 0, 0, m_nShadowH,
				0xbeffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		m_paint.setShader(lg);
		
		// Bounds start at the origin, so the image's position ignores the left and top padding.
		drawable.setBounds(0, 0, m_nW, m_nH);

		_DrawNormalImg(canvas, nX, nY);
		_DrawMirror(canvas, nX, nY);
	}

	private void _DrawNormalImg(Canvas canvas, int nX, int nY) {
		// Saving lets restore undo the translation before the mirror changes the matrix.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.translate(nX, nY);
		drawable.draw(canvas);
		canvas.restore();
	}
	
	private void _DrawMirror(Canvas canvas, int nX, int nY) {
		LOGGER.d("MirrorImage2", "m_nW : " + m_nW);
		LOGGER.d("MirrorImage2", "m_nH : " + m_nH);
		
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(1, -1);
		// A drawable point at y lands at 2H+2-y, so with H 400 the image bottom (400) appears at
		// 402, two pixels below the image.
		canvas.translate(nX, -(m_nH*2+nY) - 2);
		
		canvas.clipRect(0,
				m_nH,
				m_nW,
				(m_nH - m_nShadowH));
		
		drawable.draw(canvas);
		canvas.restore();
	
		canvas.save();
		// The gradient rectangle starts where the reflection starts, at H+2, and covers its first
		// m_nShadowH pixels.
		canvas.translate(nX, (m_nH + nY) + 2);
		canvas.drawRect(0, 0, m_nW, m_nShadowH, m_paint);
		canvas.restore();
	}
}
