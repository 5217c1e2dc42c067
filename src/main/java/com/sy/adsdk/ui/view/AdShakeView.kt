package com.sy.adsdk.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Vibrator
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.ShakeDetector
import com.sy.adsdk.core.ShakeInfo
import com.sy.adsdk.core.ShakeTracker

/**
 * "Shake" prompt: listens to the accelerometer through ShakeDetector while started and attached.
 * A detected shake counts only while the container is visible enough and, with priority control,
 * while ShakeTracker lets this ad through; then the callback gets the peak accelerations.
 */
class AdShakeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), KeepView {

    private val iconView = View(context)
    private val bigText = TextView(context)
    private val smallText = TextView(context)
    private val detector = ShakeDetector(context)
    private var callback: ((ShakeInfo?) -> Unit)? = null
    private var getContainerView: (() -> View?)? = null
    private var collectCallback: ((MutableMap<String, String>) -> Unit)? = null
    private var startCallback: (() -> Unit)? = null
    private var uniqueKey = ""
    private var priority = 0
    private var enablePriority = false
    private var from = ""
    private var needVibrator = false
    private var visibleHeight = 0.0
    private var started = false
    private var registered = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        iconView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.argb(0x99, 0, 0, 0))
        }
        addView(iconView, LayoutParams(dp(60), dp(60)))
        bigText.setTextColor(Color.WHITE)
        bigText.text = "摇一摇"
        addView(bigText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        smallText.setTextColor(Color.WHITE)
        addView(smallText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setTextSize(17, 13)
        detector.shakeCallback = { onShakeDetected() }
    }

    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    fun setCallback(callback: ((ShakeInfo?) -> Unit)?) {
        this.callback = callback
    }

    fun setUniqueKey(key: String) {
        uniqueKey = key
    }

    fun setPriority(priority: Int) {
        this.priority = priority
    }

    fun setEnablePriority(enable: Boolean) {
        enablePriority = enable
    }

    fun setFrom(from: String) {
        this.from = from
    }

    fun setData(download: Boolean) {
        smallText.text = if (download) "跳转下载第三方应用" else "跳转详情页或第三方应用"
    }

    fun setBgIconSize(width: Int, height: Int) {
        iconView.layoutParams = LayoutParams(width, height)
    }

    fun setShakeIconSize(width: Int, height: Int) {
        iconView.minimumWidth = width
        iconView.minimumHeight = height
    }

    fun setIconTextMargin(margin: Int) {
        (bigText.layoutParams as? MarginLayoutParams)?.topMargin = margin
        bigText.requestLayout()
    }

    fun setNeedText(need: Boolean) {
        val v = if (need) VISIBLE else GONE
        bigText.visibility = v
        smallText.visibility = v
    }

    fun setNeedVibrator(need: Boolean) {
        needVibrator = need
    }

    /**
     * Values of 0 or less keep the detector's defaults. visibleHeight is the share of the
     * container's height that must be on screen for a shake to count; 0 needs none.
     */
    fun setShakeParams(sensitivity: Double, hitCount: Int, mode: Int, visibleHeight: Double, version: Int) {
        if (sensitivity > 0) detector.threshold = sensitivity
        if (hitCount > 0) detector.requiredHits = hitCount
        if (mode > 0) detector.mode = mode
        detector.version = version
        this.visibleHeight = visibleHeight
    }

    fun setTextSize(bigTextSize: Int, smallTextSize: Int) {
        bigText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize.toFloat())
        smallText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize.toFloat())
    }

    fun setOnGetContainerView(callback: (() -> View?)?) {
        getContainerView = callback
    }

    fun setOnCollectShakeInfoCallback(callback: ((MutableMap<String, String>) -> Unit)?) {
        collectCallback = callback
    }

    fun setOnStartCallback(callback: (() -> Unit)?) {
        startCallback = callback
    }

    fun start() {
        started = true
        if (isAttachedToWindow) register()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (started) register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregister()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != VISIBLE) unregister() else if (started && isAttachedToWindow) register()
    }

    private fun register() {
        if (registered || visibility != VISIBLE) return
        try {
            val sensor = detector.sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
            detector.collecting = collectCallback != null
            detector.sensorManager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_GAME)
            registered = true
            if (enablePriority) ShakeTracker.INSTANCE.addTrack(context, priority, uniqueKey)
            startCallback?.invoke()
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
        }
    }

    private fun unregister() {
        if (!registered) return
        registered = false
        try {
            detector.sensorManager.unregisterListener(detector)
            if (enablePriority) ShakeTracker.INSTANCE.removeTrack(context, uniqueKey)
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
        }
    }

    /**
     * Returns whether the shake was taken, which starts the detector's cooldown.
     */
    private fun onShakeDetected(): Boolean {
        val container = getContainerView?.invoke() ?: this
        if (!container.isShown) return false
        if (visibleHeight > 0) {
            val rect = Rect()
            if (!container.getGlobalVisibleRect(rect) || rect.height() < container.height * visibleHeight) return false
        }
        if (enablePriority && !ShakeTracker.INSTANCE.tryAcquire(context, priority, uniqueKey)) return false
        if (needVibrator) {
            try {
                (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(200)
            } catch (t: Throwable) {
                Logger.instance.logThrowable(t)
            }
        }
        val info = ShakeInfo().apply {
            maxAccX = detector.maxX
            maxAccY = detector.maxY
            maxAccZ = detector.maxZ
        }
        Logger.instance.log("shake from=$from info=$info")
        collectCallback?.let {
            val stats = detector.accStats.toMutableMap()
            stats["from"] = from
            it(stats)
        }
        callback?.invoke(info)
        return true
    }
}
