package com.sy.adsdk.ui.view

import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.RotationSensorListener

/**
 * "Twist" prompt: listens to the rotation vector through RotationSensorListener while started and
 * attached; a turn past its threshold calls the callback.
 */
class AdTwistView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), KeepView {

    private val titleText = TextView(context)
    private val subText = TextView(context)
    private val listener = RotationSensorListener(context)
    private var callback: (() -> Unit)? = null
    private var started = false
    private var registered = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        titleText.setTextColor(Color.WHITE)
        titleText.textSize = 17f
        titleText.text = "扭动手机"
        subText.setTextColor(Color.WHITE)
        subText.textSize = 13f
        addView(titleText)
        addView(subText)
        listener.onShake = {
            Logger.instance.log("twist finished")
            callback?.invoke()
        }
    }

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    fun setData(download: Boolean) {
        subText.text = if (download) "跳转下载第三方应用" else "跳转详情页或第三方应用"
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
        if (registered) {
            registered = false
            listener.sensorManager?.unregisterListener(listener)
        }
    }

    private fun register() {
        if (registered) return
        try {
            val sensor = listener.sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) ?: return
            listener.sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME)
            registered = true
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
        }
    }
}
