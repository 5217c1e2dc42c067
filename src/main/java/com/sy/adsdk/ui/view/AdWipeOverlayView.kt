package com.sy.adsdk.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sy.adsdk.core.ImageLoader
import com.sy.adsdk.core.Logger

/**
 * "Wipe" overlay: a layer (the overlay image, else a grey cover) over the ad that the finger
 * clears. Once the strokes add up to the view's width plus height, the wipe counts, once.
 */
class AdWipeOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr), KeepView {

    interface Callback {
        fun onWipe()
    }

    private var callback: Callback? = null
    private var overlayUrl: String? = null
    private var overlay: Bitmap? = null
    private val corners = FloatArray(4)
    private val path = Path()
    private val coverPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(0xE6, 0x88, 0x88, 0x88) }
    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private var lastX = 0f
    private var lastY = 0f
    private var wipedLength = 0f
    private var wiped = false
    private var hint = "擦一擦 跳转详情页或第三方应用"

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setData(download: Boolean) {
        hint = if (download) "擦一擦 跳转下载第三方应用" else "擦一擦 跳转详情页或第三方应用"
        contentDescription = hint
    }

    fun setCornerRadius(corner: FloatArray) {
        corner.copyInto(corners, 0, 0, minOf(4, corner.size))
    }

    fun setOverlayUrl(url: String?) {
        overlayUrl = url
    }

    fun start() {
        wiped = false
        wipedLength = 0f
        path.reset()
        val url = overlayUrl
        if (!url.isNullOrEmpty()) {
            ImageLoader.loadBitmap(context, url, 0, object : ImageLoader.ImageCallback {
                override fun onSuccess(bitmap: Bitmap?) {
                    overlay = bitmap
                    post { invalidate() }
                }

                override fun onFailure(e: Throwable?) {
                }
            })
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (wiped) return
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val bitmap = overlay
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, null)
        } else {
            canvas.drawRoundRect(rect, corners[0], corners[0], coverPaint)
        }
        erasePaint.strokeWidth = width / 8f
        canvas.drawPath(path, erasePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (wiped) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> {
                path.lineTo(event.x, event.y)
                wipedLength += Math.hypot((event.x - lastX).toDouble(), (event.y - lastY).toDouble()).toFloat()
                if (wipedLength >= width + height) {
                    wiped = true
                    Logger.instance.log("wipe finished")
                    callback?.onWipe()
                }
                invalidate()
            }
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}
