package com.sy.adsdk.ui.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.core.InteractionTouchListener
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.NumberParser
import com.sy.adsdk.core.ShakeInfo
import com.sy.adsdk.core.TouchEvent

class AdInteractionView : FrameLayout, KeepView {
    private var slideMinDistance: Int = 50
    private val clickInfo = TouchEvent()
    /** Set by setAllowTouchClick: the click fires on touch-down instead of touch-up. */
    @JvmField var triggerOnDown = false
    /** Touch points of the current gesture on the interaction target. */
    @JvmField var actionNode = TouchEvent()
    @JvmField var downTime = 0L
    private var containerLayout: RelativeLayout? = null
    private var shimmerClickLayout: FrameLayout? = null
    private var shakeView: AdShakeView? = null
    private var mTvClick: TextView? = null
    private var slideUpView: AdSlideUpView? = null
    private var slideLayout: LinearLayout? = null
    private var twistView: AdTwistView? = null
    private var wipeOverlayView: AdWipeOverlayView? = null
    private var actionListener: ActionListener? = null
    @JvmField var actionType = 1
    private val wipeCorners = FloatArray(4)
    private var wipeOverlayUrl: String? = null

    interface ActionListener {
        fun onSlideStart()
        fun onSlideFinished()
        fun onTwistFinished()
        fun onWipeFinished()

        /**
         * 摇一摇结果回调。
         */
        fun onShake(info: ShakeInfo?)

        abstract class ActionListenerAdapter : ActionListener {
            override fun onWipeFinished() {}

            override fun onSlideFinished() {}
        }
    }

    /**
     * Delegates to the two-argument constructor with no attributes, which in turn passes a default
     * style attribute of 0 to the full constructor.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The layout is inflated into this view first, so every findViewById below finds its child;
     * the callbacks read the action listener when they fire, so the listener may be set after
     * construction.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.syad_layout_interaction_view, this)
        shakeView = findViewById(R.id.syad_shake_view)
        // 摇一摇结果转发给交互监听
        shakeView?.setCallback { shakeInfo ->
            actionListener?.onShake(shakeInfo)
        }
        shimmerClickLayout = findViewById(R.id.syad_layout_shimmer_click)
        mTvClick = findViewById(R.id.syad_tv_ad_click)
        slideLayout = findViewById(R.id.syad_layout_ad_slide)
        twistView = findViewById(R.id.syad_twist_view)
        twistView?.setCallback { actionListener?.onTwistFinished() }
        slideUpView = findViewById(R.id.syad_slide_up_view)
        wipeOverlayView = findViewById(R.id.syad_wipe_view)
        wipeOverlayView?.setCallback(object : AdWipeOverlayView.Callback {
            override fun onWipe() {
                actionListener?.onWipeFinished()
            }
        })
        containerLayout = findViewById(R.id.syad_layout_interaction_container)
    }

    /**
     * Sizes the call-to-action text in two parts when it contains a line break. Everything before
     * the first break gets 17dp and everything after it gets 13dp, because the `true` flag makes
     * AbsoluteSizeSpan use dip. For "Open\nDetails", indexOf gives 4, so span 0..4 is 17dp and
     * span 5..12 is 13dp. Any failure is logged and the text is left as it was.
     */
    private fun setText(str: String) {
        try {
            if (NumberParser.containsText(str, "\n")) {
                val spannableString = SpannableString(str)
                spannableString.setSpan(
                    AbsoluteSizeSpan(17, true),
                    0,
                    str.indexOf("\n"),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    AbsoluteSizeSpan(13, true),
                    str.indexOf("\n") + 1,
                    str.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                mTvClick?.text = spannableString
            } else {
                mTvClick?.text = str
            }
        } catch (th: Throwable) {
            Logger.logThrowable(th)
        }
    }

    /**
     * Forwards the key, priority and enable flag unchanged to the shake view, which decides how
     * they are used.
     */
    fun setShakePriorityControl(key: String, priority: Int, enable: Boolean) {
        shakeView?.setUniqueKey(key)
        shakeView?.setPriority(priority)
        shakeView?.setEnablePriority(enable)
    }

    /**
     * Records where a gesture started and ended and when it started, in this view's coordinates,
     * before passing the event on. It always returns the superclass result, so children still
     * receive every event. The same TouchEvent object is reused: each new down overwrites the
     * previous gesture's values.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // The when branch matched a concrete action, so ev cannot be null here and the
                // non-null assertion holds.
                this.clickInfo.downX = ev!!.x
                this.clickInfo.downY = ev.y
                this.clickInfo.clickTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP -> {
                this.clickInfo.upX = ev!!.x
                this.clickInfo.upY = ev.y
                Logger.log("dispatchTouchEvent mClickInfo=" + this.clickInfo)
            }
            else -> {}
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns the live object that dispatchTouchEvent keeps updating, not a snapshot.
     */
    fun getClickInfo(): TouchEvent {
        return clickInfo
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    fun getOnActionListener(): ActionListener? = actionListener

    fun setOnActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    /**
     * Nothing in this class uses the value itself; it is only stored for whoever reads it through
     * this getter.
     */
    fun getSlideMinDistance(): Int = slideMinDistance

    fun setSlideMinDistance(distance: Int) {
        slideMinDistance = distance
    }

    fun setAllowTouchClick(allow: Boolean) {
        this.triggerOnDown = allow
    }

    /**
     * Reassigning the layout params makes the container re-lay out with the new bottom margin. If
     * the params are not margin params, they are reassigned without change.
     */
    fun setBottomMargin(marginPx: Int) {
        try {
            val layoutParams = containerLayout?.layoutParams
            if (layoutParams != null) {
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.bottomMargin = marginPx
                }
                containerLayout?.layoutParams = layoutParams
            }
        } catch (th: Throwable) {
            Logger.logThrowable(th)
        }
    }

    /**
     * Applies the same margin to both sides of the click button. If its params are not margin
     * params, the call does nothing.
     */
    fun setClickTextMargin(margin: Int) {
        val layoutParams =
            shimmerClickLayout?.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.leftMargin = margin
            layoutParams.rightMargin = margin
            shimmerClickLayout?.layoutParams = layoutParams
        }
    }

    /**
     * Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM and rule 13 is CENTER_IN_PARENT, with -1
     * meaning TRUE. This moves the container from the bottom edge to the centre of this view, and
     * the bottom margin is cleared so it no longer offsets the centred content.
     */
    fun setContentCenter() {
        try {
            var layoutParams = containerLayout?.layoutParams
            if (layoutParams != null && layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.removeRule(12)
                layoutParams.addRule(13, -1)
                layoutParams.bottomMargin = 0
                containerLayout?.layoutParams = layoutParams
            }
        } catch (th: Throwable) {
            Logger.logThrowable(th)
        }
    }

    fun setEnableShake(enable: Boolean) {
        // 0 and 8 are View.VISIBLE and View.GONE.
        shakeView?.visibility = if (enable) 0 else 8
    }

    fun setFrom(from: String) {
        shakeView?.setFrom(from)
    }

    /**
     * Selects one interaction mode and shows only that child. Each branch sets the visibility of
     * all five interaction children, so calling this again switches cleanly between modes. The
     * wipe mode reads the corner radii and overlay URL stored earlier, so those setters must be
     * called before this method for their values to take effect.
     */
    fun setInteractionType(type: Int, fullclick: Boolean, download: Boolean) {
        try {
            if (Logger.enabled) {
                Logger.log("type=$type, fullclick=$fullclick, download=$download")
            }
            actionType = type
            // With fullclick, the whole view gets a touch listener as well as the mode's own
            // child, so a touch anywhere can trigger the interaction.
            if (fullclick) {
                attachTouchListener(this, false)
            }
            // 2 滑动, 3 摇一摇, 4 扭一扭, 5 擦除遮罩, 其他为点击
            when (type) {
                2 -> {
                    shimmerClickLayout?.visibility = GONE
                    shakeView?.visibility = GONE
                    slideLayout?.visibility = VISIBLE
                    twistView?.visibility = GONE
                    wipeOverlayView?.visibility = GONE
                    slideUpView?.setData(download)
                    slideLayout?.isClickable = true
                    // Slide is the only mode whose listener is built with the move flag set to
                    // true; every other mode passes false.
                    slideLayout?.setOnTouchListener(InteractionTouchListener(this, true))
                }
                4 -> {
                    shimmerClickLayout?.visibility = GONE
                    shakeView?.visibility = GONE
                    twistView?.visibility = VISIBLE
                    slideLayout?.visibility = GONE
                    wipeOverlayView?.visibility = GONE
                    twistView?.setData(download)
                    twistView?.let { attachTouchListener(it, false) }
                    twistView?.start()
                }
                3 -> {
                    shimmerClickLayout?.visibility = GONE
                    shakeView?.visibility = VISIBLE
                    twistView?.visibility = GONE
                    slideLayout?.visibility = GONE
                    wipeOverlayView?.visibility = GONE
                    shakeView?.setData(download)
                    shakeView?.let { attachTouchListener(it, false) }
                    shakeView?.start()
                }
                // The wipe branch attaches no InteractionTouchListener. Its completion comes only
                // through the onWipe callback set up in the constructor.
                5 -> {
                    shimmerClickLayout?.visibility = GONE
                    shakeView?.visibility = GONE
                    twistView?.visibility = GONE
                    slideLayout?.visibility = GONE
                    wipeOverlayView?.visibility = VISIBLE
                    wipeOverlayView?.setData(download)
                    wipeOverlayView?.setCornerRadius(wipeCorners)
                    wipeOverlayView?.setOverlayUrl(wipeOverlayUrl)
                    wipeOverlayView?.start()
                }
                else -> {
                    shimmerClickLayout?.visibility = VISIBLE
                    shakeView?.visibility = GONE
                    twistView?.visibility = GONE
                    slideLayout?.visibility = GONE
                    wipeOverlayView?.visibility = GONE
                    setText(if (download) "点击打开/下载第三方应用" else "点击跳转第三方应用/详情页")
                    shimmerClickLayout?.setBackgroundResource(R.drawable.syad_bg_interaction_click)
                    shimmerClickLayout?.let { attachTouchListener(it, false) }
                }
            }
            // Posted to run after the pending layout pass, so the logged size reflects the applied
            // spans and any setTextSizeSp call.
            shimmerClickLayout?.post { Logger.log("mTvClick.textSize=" + mTvClick?.getTextSize()) }
        } catch (th: Throwable) {
            Logger.logThrowable(th)
        }
    }

    fun setShakeIconSize(
        bgWidth: Int,
        bgHeight: Int,
        iconWidth: Int,
        iconHeight: Int
    ) {
        shakeView?.setBgIconSize(bgWidth, bgHeight)
        shakeView?.setShakeIconSize(iconWidth, iconHeight)
    }

    fun setShakeIconTextMargin(margin: Int) {
        shakeView?.setIconTextMargin(margin)
    }

    fun setShakeNeedText(need: Boolean) {
        shakeView?.setNeedText(need)
    }

    fun setShakeNeedVibrator(need: Boolean) {
        shakeView?.setNeedVibrator(need)
    }

    fun setShakeParams(
        sensitivity: Double,
        hitCount: Int,
        mode: Int,
        visibleHeight: Double = 0.0,
        version: Int
    ) {
        shakeView?.setShakeParams(
            sensitivity,
            hitCount,
            mode,
            visibleHeight,
            version
        )
    }

    /**
     * The default sizes match the 17 and 13 that setText uses for the click button's two lines.
     */
    fun setShakeTextSize(bigTextSize: Int=17, smallTextSize: Int=13) {
        shakeView?.setTextSize(bigTextSize, smallTextSize)
    }

    fun setSlideNeedText(need: Boolean) {
        slideUpView?.setNeedText(need)
    }

    fun setTextSizeSp(textSize: Float) {
        // TextView.setTextSize(float) treats the value as sp.
        mTvClick?.setTextSize(textSize)
    }

    /**
     * Arrays with fewer than four entries are ignored, and entries beyond the fourth are dropped.
     * The values are copied, so changing the caller's array afterwards has no effect.
     */
    fun setWipeOverlayCorner(corner: FloatArray) {
        if (corner.size >= 4) {
            wipeCorners[0] = corner[0]
            wipeCorners[1] = corner[1]
            wipeCorners[2] = corner[2]
            wipeCorners[3] = corner[3]
        }
    }

    /**
     * Uses one radius for all four corners, replacing any values set by setWipeOverlayCorner.
     */
    fun setWipeOverlayCorners(corner: Float) {
        wipeCorners[0] = corner
        wipeCorners[1] = corner
        wipeCorners[2] = corner
        wipeCorners[3] = corner
    }

    /**
     * 遮罩层图片地址。
     */
    fun setWipeOverlayUrl(url: String) {
        wipeOverlayUrl = url
    }

    /**
     * 为摇一摇提供容器视图。
     */
    fun setOnGetContainerCallback(callback: (() -> View?)?) {
        // A wrapper is registered even when the callback is null; in that case it returns null to
        // the shake view.
        shakeView?.setOnGetContainerView { callback?.invoke() }
    }

    /**
     * 摇一摇采集信息回调。
     */
    fun setOnShakeCollectInfoCallback(callback: ((MutableMap<String, String>) -> Unit)?) {
        // As with the container callback, a null callback still installs a wrapper that ignores
        // the collected map.
        shakeView?.setOnCollectShakeInfoCallback { callback?.invoke(it) }
    }

    /**
     * 摇一摇开始回调。
     */
    fun setOnShakeStartCallback(callback: (() -> Unit)?) {
        shakeView?.setOnStartCallback { callback?.invoke() }
    }

    fun destroy() {}

    /**
     * Marking the view clickable lets its onTouchEvent consume the down event, so the view keeps
     * receiving the rest of the gesture even when the listener does not consume it. Each call
     * replaces any earlier touch listener on that view.
     */
    private fun attachTouchListener(view: View, enableMoveClick: Boolean = false) {
        view.isClickable = true
        view.setOnTouchListener(InteractionTouchListener(this, enableMoveClick))
    }

}
