/*
 * Draws a circular progress ring on a TextView, with an optional background image, a filled inner
 * circle, an outline ring, the view's text centred, a progress arc and an optional indicator
 * bitmap at the arc's end. The arc angle is pProgress over mTotalProgress. setTimeSecond and
 * setProgressType set these up, and after start() a runnable moves the progress by one each second
 * until it leaves 0..total. Each tick reports to the registered listener and redraws. The inner
 * circle colour follows the drawable state through a ColorStateList read from attributes, and
 * onMeasure forces a square so the ring fits.
 */
package com.example.config.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.example.config.R

/**
 * 带文字的圆形进度条
 */
@SuppressLint("AppCompatCustomView")
class CircleTextProgressbar : TextView {
    private companion object {
        /**
         * Delay between countdown ticks.
         */
        private const val MILLIS_IN_SECOND = 1000L
        /**
         * Gradient stop: the colours blend over the first half of the sweep, and the end colour
         * holds beyond it.
         */
        private const val TARGET_GRADIENT_HALF = 0.5f
        private const val SWEEP_ANGLE_FULL = 360
        private const val DIVISION_BY_TWO = 2f
    }

    private var mOutLineColor = Color.BLACK
    private var mInCircleColorList: ColorStateList? = ColorStateList.valueOf(Color.TRANSPARENT)
    private var currentInCircleColor: Int = Color.TRANSPARENT
    private var mProgressLineColor = Color.BLUE
    /**
     * Stroke widths in pixels; onMeasure adds the larger of the two to the diameter.
     */
    private var mProgressLineWidth = 8
    private var mOutLineWidth = 2
    private val mPaint = Paint()
    private var mRectF = RectF()
    /**
     * Current progress; with the default total of 100 it draws a full ring until setTimeSecond
     * changes both.
     */
    private var pProgress = 100L
    private var mTotalProgress = 100L
    private var mProgressType: ProgressType = ProgressType.COUNT_BACK
    /**
     * Arc start angle in degrees; as with Canvas angles, 0 points right and angles grow clockwise.
     */
    private var mStartLocation = 0f
    /**
     * Counter reported to the listener as text. It moves with pProgress on each tick, but only
     * setTimeSecond resets it; setProgressType does not.
     */
    private var countedTime: Long = 0L
    private var mOnProgressListener: CountdownProgressListener? = null

    /**
     * Each run moves progress and countedTime one step in the type's direction. While the new
     * progress is within 0..mTotalProgress it reports, redraws and reposts itself one second
     * later; otherwise it stops. Example: setTimeSecond(3) then start() reports 2 at once, then 1
     * and 0 a second apart; the next step gives -1 and ends the loop.
     */
    private val mCountdownRunnable = object : Runnable {
        override fun run() {
            // Drops any pending copy so that at most one tick stays queued.
            removeCallbacks(this)
            var pProgress = pProgress
            pProgress = when (mProgressType) {
                ProgressType.COUNT -> pProgress + 1
                ProgressType.COUNT_BACK -> pProgress - 1
            }
            when (mProgressType) {
                ProgressType.COUNT -> countedTime ++
                ProgressType.COUNT_BACK -> countedTime --
            }
            this@CircleTextProgressbar.pProgress = pProgress
            if (pProgress in 0..mTotalProgress) {
                mOnProgressListener?.onCountdownTick(requestCode, this@CircleTextProgressbar.pProgress, countedTime.toString())
                invalidate()
                postDelayed(this, MILLIS_IN_SECOND)
                return
            }

            // Outside the range there is no repost, so ticking stops here; a value below zero is
            // set to 0.
            this@CircleTextProgressbar.pProgress = when {
                pProgress < 0L -> 0L
                else -> pProgress
            }
        }
    }

    /**
     * COUNT starts from 0 and COUNT_BACK from the total set by setTimeSecond.
     */
    private fun resetProgressForType() {
        pProgress = when (mProgressType) {
            ProgressType.COUNT -> 0L
            ProgressType.COUNT_BACK -> mTotalProgress
        }
    }

    /**
     * Passed back unchanged in every listener tick.
     */
    private var requestCode = 0
    private var mGradientColors: IntArray? = null
    /**
     * When true, the progress arc sits on the centre line of the outline stroke instead of just
     * inside it.
     */
    private var packFlag = false
    private var mCenterBitmap: Bitmap? = null
    /**
     * Drawn size of the indicator bitmap from setBitmapResource, not the size of the decoded
     * image.
     */
    private var mSrcImageBmpWidth = 0
    private var mSrcImageBmpHeight = 0
    private var mSrcImageBmp: Bitmap? = null


    constructor(context: Context) : super(context, null)
    /**
     * The constructors given attributes read the styled ones; the context-only one keeps the
     * transparent inner circle.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        initAttributes(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initAttributes(context, attrs)
    }

    /**
     * Reads only in_circle_color from the styled attributes; without it the inner circle stays
     * transparent. The colour for the current drawable state is cached for later change checks.
     */
    private fun initAttributes(context: Context?, attributeSet: AttributeSet?) {
        // 画笔抗锯齿
        mPaint.isAntiAlias = true
        context?.let {
            // 获得属性
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CircleTextProgressbar)
            mInCircleColorList = if (typedArray.hasValue(R.styleable.CircleTextProgressbar_in_circle_color)) {
                typedArray.getColorStateList(R.styleable.CircleTextProgressbar_in_circle_color)
            } else {
                ColorStateList.valueOf(Color.TRANSPARENT)
            }
            currentInCircleColor = mInCircleColorList!!.getColorForState(drawableState, Color.TRANSPARENT)

            // 回收
            typedArray.recycle()
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        updateInCircleColor()
    }

    /**
     * Redraws only when the state-dependent colour really changes; e.g. a list with a pressed
     * colour gives one invalidate on press and one on release.
     */
    private fun updateInCircleColor() {
        val newColor = mInCircleColorList!!.getColorForState(drawableState, Color.TRANSPARENT)
        if (currentInCircleColor != newColor) {
            currentInCircleColor = newColor
            invalidate()
        }
    }

    interface CountdownProgressListener {
        fun onCountdownTick(requestCode: Int, progress: Long, countedTime:String)
    }

    /**
     * 设置监听
     */
    fun setCountdownProgressListener(requestCode: Int, progressListener: CountdownProgressListener?) {
        this.requestCode = requestCode
        mOnProgressListener = progressListener
    }

    /**
     * 设置内圆颜色
     */
    fun setInCircleColor(@ColorInt inCircleColor: Int) {
        // A single-colour list yields the same colour in every drawable state.
        mInCircleColorList = ColorStateList.valueOf(inCircleColor)
        invalidate()
    }

    /**
     * 设置外圆颜色
     */
    fun setOutLineColor(@ColorInt outLineColor: Int) {
        mOutLineColor = outLineColor
        invalidate()
    }

    /**
     * 设置外圆宽度
     */
    fun setOutLineWidth(outLineWidth: Int) {
        mOutLineWidth = outLineWidth
        invalidate()
    }

    /**
     * 设置进度条颜色
     */
    fun setProgressColor(@ColorInt progressLineColor: Int) {
        mProgressLineColor = progressLineColor
        invalidate()
    }

    /**
     * 设置进度类型
     */
    fun setProgressType(progressType: ProgressType) {
        mProgressType = progressType
        // Resets the start point, so call this after setTimeSecond. setTimeSecond(60) then COUNT
        // puts progress at 0, while the other order leaves it at 60.
        resetProgressForType()
        invalidate()
    }

    /**
     *
     * 设置起始角度
     */
    fun setStartLocation(startLocation: Float) {
        mStartLocation = startLocation
        invalidate()
    }

    fun start() {
        //先移除上次启动时设置的回调
        stop()
        // post runs the first tick on the next message-loop pass, not a second later, so the first
        // reported value is already one step on.
        post(mCountdownRunnable)
    }

    fun stop() {
        removeCallbacks(mCountdownRunnable)
    }

    /**
     * 设置时间
     */
    fun setTimeSecond(timeSecond: Long) {
        // Sets progress, total and counter all to timeSecond, which is the COUNT_BACK starting
        // point; timeSecond itself is only read back by getTimeSecond.
        this.timeSecond = timeSecond
        countedTime = timeSecond
        pProgress = timeSecond
        mTotalProgress = timeSecond
        invalidate()
    }

    /**
     * 设置渐变色
     *
     * @param startLineColor 开始颜色
     * @param endLineColor   结束的颜色
     */
    fun setGradientColors(startLineColor: Int, endLineColor: Int) {
        // Non-null colours switch the arc in onDraw from the solid progress colour to a sweep
        // gradient.
        mGradientColors = intArrayOf(startLineColor, endLineColor)
        invalidate()
    }

    /**
     * 是否成包围盒方式
     *
     */
    fun setPackType(isFlag: Boolean) {
        packFlag = isFlag
        invalidate()
    }

    /**
     * 设置圆内部的背景图片
     *
     * @param drIdResBg 背景
     */
    fun setSrcImageResource(@DrawableRes drIdResBg: Int) {
        // Decodes on the calling thread; if decoding gives null, onDraw skips the background step.
        mSrcImageBmp = BitmapFactory.decodeResource(resources, drIdResBg)
        invalidate()
    }

    /**
     * 设置进度指示图
     */
    fun setBitmapResource(drIdRes: Int, drWidth: Int, drHeight: Int) {
        // When drawn at the arc's end, the bitmap is scaled to drWidth by drHeight.
        mCenterBitmap = BitmapFactory.decodeResource(resources, drIdRes)
        mSrcImageBmpHeight = drHeight
        mSrcImageBmpWidth = drWidth
        invalidate()
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    var progress: Long
        get() = pProgress
        set(progress) {
            var progress = progress
            // Negative values are raised to 0; values above mTotalProgress are stored as given.
            if (progress < 0) {
                progress = 0
            }
            pProgress = progress
            invalidate()
        }

    /**
     * 设置进度条宽度
     */
    fun setProgressLineWidth(progressLineWidth: Int) {
        mProgressLineWidth = progressLineWidth
        invalidate()
    }

    enum class ProgressType {
        COUNT, COUNT_BACK
    }

    /**
     * Paints layers in a fixed order, each over the last: background image, inner fill, outline,
     * text, progress arc, indicator. mPaint is shared, so each step sets its style, shader and
     * colour again before use.
     */
    override fun onDraw(canvas: Canvas) {
        // 获取绘制区域
        getDrawingRect(bounds)
        // Radius is half the shorter side; e.g. a 200 by 160 drawing rect gives 80.
        val roundSize = (if (bounds.height() > bounds.width()) bounds.width() else bounds.height()) / 2
        // 背景
        if (mSrcImageBmp != null) {
            // 图像
            rectBitmap.set(bounds.left + mOutLineWidth, bounds.top + mOutLineWidth, bounds.right - mOutLineWidth, bounds.bottom - mOutLineWidth)
            // Scales the image into the bounds inset by the outline width, drawing with paints
            // rather than mPaint.
            canvas.drawBitmap(mSrcImageBmp!!, null, rectBitmap, paints)
        }
        // 设置内圆
        val inCircleColor = mInCircleColorList!!.getColorForState(drawableState, Color.TRANSPARENT)
        // The fill stops at the outline's inner edge. With radius 80 and outline 2 the fill radius
        // is 78, and the outline is stroked at 79, so its 2-pixel band covers 78 to 80.
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
        mPaint.shader = null
        mPaint.color = inCircleColor
        // 画内圈
        canvas.drawCircle(
                bounds.centerX().toFloat(),
                bounds.centerY().toFloat(),
                (roundSize - mOutLineWidth).toFloat(), mPaint
        )
        // 设置外圆环
        mPaint.style = Paint.Style.STROKE
        // 设置空心边框宽度
        mPaint.strokeWidth = mOutLineWidth.toFloat()
        // 设置抗锯齿
        mPaint.isAntiAlias = true
        // Clears any gradient left from the previous frame so the outline uses its plain colour.
        mPaint.shader = null
        mPaint.color = mOutLineColor
        // 画圈
        canvas.drawCircle(
                bounds.centerX().toFloat(),
                bounds.centerY().toFloat(),
                (roundSize - mOutLineWidth / 2).toFloat(), mPaint
        )
        val textPaint: TextPaint = paint
        textPaint.color = currentTextColor
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        // Moves the baseline down by half of ascent plus descent (ascent is negative) so the text
        // is centred vertically in the circle.
        canvas.drawText(text.toString(), bounds.centerX().toFloat(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)

        // 画进度
        val sweepAngle = if (mTotalProgress == 0L) 0f else (SWEEP_ANGLE_FULL * pProgress / mTotalProgress).toFloat()
        val gradientColors = mGradientColors
        if (gradientColors != null) {
            // Centre is half the width and height after removing the outline; e.g. 100 wide with
            // outline 2 gives (100 - 2) / 2 = 49.
            val centerX =
                (bounds.right - mOutLineWidth / 2 - (bounds.left + mOutLineWidth / 2)) / DIVISION_BY_TWO
            val centerY =
                (bounds.bottom - mOutLineWidth / 2 - (bounds.top + mOutLineWidth / 2)) / DIVISION_BY_TWO
            val sweepGradient = SweepGradient(
                centerX,
                centerY,
                gradientColors,
                floatArrayOf(0f, TARGET_GRADIENT_HALF)
            )
            val matrix = Matrix()
            // SweepGradient starts at 3 o'clock; rotating it by -90 degrees about the canvas
            // centre moves the start colour to 12 o'clock.
            matrix.setRotate(-90f, (canvas.width / 2).toFloat(), (canvas.height / 2).toFloat())
            sweepGradient.setLocalMatrix(matrix)
            mPaint.shader = sweepGradient
        } else {
            // The shader was already cleared before the outline, so this solid colour is what the
            // arc uses.
            mPaint.color = mProgressLineColor
        }

        mPaint.style = Paint.Style.STROKE
        // 设置抗锯齿
        mPaint.isAntiAlias = true
        // 设置空心边框宽度
        mPaint.strokeWidth = mProgressLineWidth.toFloat()
        // Round caps extend each end of the arc by half the stroke width.
        mPaint.strokeCap = Paint.Cap.ROUND
        // With packFlag the arc rectangle is inset by half the outline so the arc follows the
        // outline's centre line; otherwise it is inset by the full outline width.
        if (packFlag) {
            mRectF.set((bounds.left + mOutLineWidth / 2).toFloat(), (bounds.top + mOutLineWidth / 2).toFloat(), (bounds.right - mOutLineWidth / 2).toFloat(), (bounds.bottom - mOutLineWidth / 2).toFloat())
        } else {
            mRectF.set((bounds.left + mOutLineWidth).toFloat(), (bounds.top + mOutLineWidth).toFloat(), (bounds.right - mOutLineWidth).toFloat(), (bounds.bottom - mOutLineWidth).toFloat())
        }
        canvas.drawArc(mRectF, mStartLocation, sweepAngle, false, mPaint)
        // 指示图
        if (mCenterBitmap != null) {
            // save and restore keep the translate and rotate below limited to the indicator
            // bitmap.
            canvas.save()
            mPaint.style = Paint.Style.FILL
            // 设置抗锯齿
            mPaint.isAntiAlias = true
            mPaint.shader = null
            canvas.translate(bounds.centerX().toFloat(), bounds.centerY().toFloat())
            // After this rotation the x axis points at the arc's end, so the translate along x
            // places the bitmap there. The radius matches the arc because onMeasure keeps the view
            // square.
            canvas.rotate(sweepAngle + mStartLocation)
            if (packFlag) {
                canvas.translate((roundSize - mOutLineWidth / 2).toFloat(), 0f)
            } else {
                canvas.translate((roundSize - mOutLineWidth).toFloat(), 0f)
            }
            // 图的大小
            rectBitmap.set(-mSrcImageBmpWidth / 2, -mSrcImageBmpHeight / 2, mSrcImageBmpWidth / 2, mSrcImageBmpHeight / 2)
            // The bitmap is centred on that point at the size given to setBitmapResource.
            canvas.drawBitmap(mCenterBitmap!!, null, rectBitmap, paints)
            canvas.restore()
        }
    }

    /**
     * 重测量
     * 取宽高中较大者，再加上外圆和进度条中较宽的线宽
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val strokeWidth = if (mProgressLineWidth > mOutLineWidth) mProgressLineWidth else mOutLineWidth
        val diameter = (if (measuredWidth > measuredHeight) measuredWidth else measuredHeight) + strokeWidth
        // E.g. a measured 100 by 80 with line widths 8 and 2 becomes 108 by 108.
        setMeasuredDimension(diameter, diameter)
    }

    /**
     * Returns the Rect reused by every onDraw, holding the last frame's drawing rect.
     */
    fun getBounds(): Rect {
        return bounds
    }

    fun getPaints(): Paint {
        return paints
    }

    /**
     * Replaces the paint used for the background and indicator bitmaps.
     */
    fun setPaints(paints: Paint) {
        this.paints = paints
    }

    fun getProgressType(): ProgressType {
        return mProgressType
    }

    fun getRectBitmap(): Rect {
        return rectBitmap
    }

    /**
     * onDraw overwrites this rect's coordinates before each bitmap draw.
     */
    fun setRectBitmap(rectBitmap: Rect) {
        this.rectBitmap = rectBitmap
    }

    /**
     * Last value passed to setTimeSecond, 60 until then; the countdown never changes it.
     */
    fun getTimeSecond(): Long {
        return timeSecond
    }

    private val bounds = Rect()
    private var rectBitmap = Rect()
    private var paints = Paint(Paint.ANTI_ALIAS_FLAG)
    private var timeSecond = 60L
}
