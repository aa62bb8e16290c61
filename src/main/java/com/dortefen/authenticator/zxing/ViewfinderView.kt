/*
 * Draws an overlay above the camera preview: a dimmed mask around the scan frame, eight corner
 * strokes, a hint text below the frame and a line image sliding down the frame. setCameraManager
 * must be called first; until then onDraw draws nothing, and while the manager has no framing
 * rects yet it draws nothing and asks for another redraw. Each onDraw advances scanLineTop, the
 * only state kept between frames, and schedules a redraw of the line's new area after
 * animationDelay, so the animation keeps going without an outside timer.
 */
package com.dortefen.authenticator.zxing

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.google.zxing.ResultPoint
import com.dortefen.authenticator.ActivityHelper
import com.dortefen.authenticator.R
import com.dortefen.authenticator.zxing.camera.CameraManager

/*
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the scanner animation.
 * 该view是在相机预览界面上的一个覆盖层，增加了扫描框、框外的半透明以及扫描线动画
 */
class ViewfinderView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    companion object {
        private val scannerAlphas = intArrayOf(0, 64, 128, 192, 255, 192, 128, 64)
        // 刷新界面的时间
        private var animationDelay: Long = 80L
        private const val currentPointOpacity = 160
        private const val maxResultPoints = 20
        /**
         * Added to scanLineTop on each onDraw, in pixels, so the line's visible speed also depends
         * on animationDelay.
         */
        private var scanVelocity = 15//扫描线移动速度
    }

    private val textPaint: TextPaint
    private val lineWidth: Int
    /**
     * Used to pull each corner stroke inward so the stroke, which is centred on its line, sits
     * inside the frame edge.
     */
    private val lineWidthHalf: Int
    private val lineHeight: Int
    private var middleDrawable: Drawable
    private val maskColor: Int
    private val resultColor: Int
    private val laserColor: Int
    private val resultPointColor: Int
    /**
     * Top of the scan line in view pixels; 0 means the animation has not started, and onDraw then
     * sets it to the frame top.
     */
    private var scanLineTop = 0

    /**
     * 提供扫描框位置的相机管理类
     */
    private var cameraManager: CameraManager? = null

    /**
     * 画笔
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setCameraManager(cameraManager: CameraManager) {
        this.cameraManager = cameraManager
    }

    @SuppressLint("DrawAllocation")
    public override fun onDraw(canvas: Canvas) {
        if (cameraManager == null) return
        // Both rects are read on every frame, so a change in the manager's frame shows at the next
        // draw.
        val frame: Rect? = cameraManager!!.getFramingRect()

        //获取预览界面中的扫描区域
        val previewFrame: Rect? = cameraManager!!.getFramingRectInPreview()

        // 扫描区域尚未就绪时稍后重绘
        if (frame == null || previewFrame == null) {
            postInvalidate()
            return
        }

        // The mask is four strips: full width above frame.top, left and right strips from
        // frame.top to frame.bottom + 1, and full width from frame.bottom + 1 down to the canvas
        // height, leaving the frame itself undimmed.
        val width = canvas.width
        val height = canvas.height

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor)


        //上
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), paint)
        //左
        canvas.drawRect(0f, (frame.top).toFloat(), frame.left.toFloat(), (frame.bottom + 1).toFloat(), paint)
        //右
        canvas.drawRect(((frame.right + 1)).toFloat(), (frame.top).toFloat(), width.toFloat(), (frame.bottom + 1).toFloat(), paint)
        //下
        canvas.drawRect(0f, ((frame.bottom + 1)).toFloat(), width.toFloat(), height.toFloat(), paint)

        // 设置画笔颜色
        paint.setColor(laserColor)
        paint.setStrokeWidth(lineWidth.toFloat())

        //绘制边框
        canvas.drawLine(frame.left + lineWidthHalf.toFloat(), frame.top.toFloat(), frame.left + lineWidthHalf.toFloat(), frame.top + lineHeight.toFloat(), paint)//A
        // A and B form the top-left corner, C and D top-right, E and F bottom-right, G and H
        // bottom-left; each arm runs lineHeight from the corner. For an 8 px lineWidth,
        // lineWidthHalf is (8 - 1) / 2 = 3.
        canvas.drawLine(frame.left.toFloat(), frame.top + lineWidthHalf.toFloat(), (frame.left + lineHeight).toFloat(), frame.top + lineWidthHalf.toFloat(), paint)//B
        canvas.drawLine(((frame.right - lineHeight)).toFloat(), frame.top + lineWidthHalf.toFloat(), (frame.right).toFloat(), frame.top + lineWidthHalf.toFloat(), paint)//C
        canvas.drawLine((frame.right - lineWidthHalf).toFloat(), ((frame.top)).toFloat(), frame.right - lineWidthHalf.toFloat(), ((frame.top + lineHeight)).toFloat(), paint)//D
        canvas.drawLine((frame.right - lineWidthHalf).toFloat(), (frame.bottom - lineHeight).toFloat(), (frame.right - lineWidthHalf).toFloat(), (frame.bottom).toFloat(), paint)//E
        canvas.drawLine((frame.right).toFloat(), frame.bottom - lineWidthHalf.toFloat(), (frame.right - lineHeight).toFloat(), frame.bottom - lineWidthHalf.toFloat(), paint)//F
        canvas.drawLine((frame.left).toFloat(), frame.bottom - lineWidthHalf.toFloat(), (frame.left + lineHeight).toFloat(), (frame.bottom - lineWidthHalf).toFloat(), paint)//G
        canvas.drawLine(frame.left + lineWidthHalf.toFloat(), (frame.bottom - lineHeight).toFloat(), frame.left + lineWidthHalf.toFloat(), frame.bottom.toFloat(), paint)//H


        // 绘制提示文字
        canvas.drawText("将二维码放入框内可自助扫描", (frame.centerX()).toFloat(), (frame.bottom + lineHeight * 1.1f), textPaint)

        // With frame.top 200, frame.bottom 700 and a 20 px line image, the first draw sets 200,
        // the test below fails (200 < 680) and the line is drawn at 215; it then steps by 15 until
        // it reaches 680 and jumps back to 200.
        if (scanLineTop == 0) {
            scanLineTop = frame.top
        }

        if (scanLineTop >= frame.bottom - middleDrawable.intrinsicHeight) {
            scanLineTop = frame.top
        } else {
            scanLineTop += scanVelocity
        }

        // The image is stretched to the frame width but keeps its own height.
        middleDrawable.setBounds(frame.left, scanLineTop, frame.right, scanLineTop + middleDrawable.intrinsicHeight)
        middleDrawable.draw(canvas)
        //只刷新扫描线所在的区域，其他地方不刷新
        postInvalidateDelayed(animationDelay, middleDrawable.bounds.left, middleDrawable.bounds.top, middleDrawable.bounds.right, middleDrawable.bounds.bottom)
    }

    fun addPossibleResultPoint(point: ResultPoint) {

    }

    init {
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        // The text is centred horizontally on the x that drawText gets, which onDraw sets to the
        // frame's centre.
        textPaint.setTextSize(ActivityHelper.sp2px(getContext(), 14).toFloat())
        textPaint.setColor(Color.WHITE)
        textPaint.setTextAlign(Paint.Align.CENTER)
        // 指示边框线的宽度
        lineWidth = ActivityHelper.dp2px(getContext(), 4)
        lineWidthHalf = (lineWidth - 1) / 2
        lineHeight = ActivityHelper.dp2px(getContext(), 24)
        // The image's intrinsic height sets the drawn line's thickness and where onDraw sends the
        // line back to the top.
        middleDrawable = resources.getDrawable(R.drawable.scan_middle)
        val resources: Resources = resources
        maskColor = resources.getColor(R.color.viewfinder_mask)
        resultColor = resources.getColor(R.color.result_view)
        laserColor = resources.getColor(R.color.viewfinder_laser)
        resultPointColor = resources.getColor(R.color.possible_result_points)
    }
}
