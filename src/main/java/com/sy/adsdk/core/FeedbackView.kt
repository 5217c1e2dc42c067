package com.sy.adsdk.core

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.core.DensityUtil.dpToPx

/**
 * 广告反馈视图
 * 用于显示用户对广告的反馈选项
 *
 * @param context 上下文
 */
class FeedbackView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {

    /** 反馈输入框 */
    var feedbackInput: EditText? = null
    /** 提交按钮容器 */
    var clearContainer: LinearLayout? = null

    /** 关闭事件回调 */
    var onDismissCallback: (() -> Unit)? = null
    /** 反馈完成事件回调 */
    var onReportedCallback: (() -> Unit)? = null

    /** 事件上报额外的参数 */
    var extraParams: Map<String, Any>? = null
    var adId: String? = null
    var adType: String? = null
    var adPlacement: String? = null

    /**
     * These five reasons become a grid of three buttons per row, built by the posted task once the
     * width is known. The four reasons in init become full-width text rows instead.
     */
    val reportReasonValue = listOf(
        "低俗色情",
        "诱导点击",
        "违规违法",
        "疑似抄袭",
        "虚假欺诈"
    )
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Each reason gets a 40dp full-width row followed by a divider. Tapping the row submits
        // that exact text.
        val reportReasons = listOf(
            "内容无法正常展示(卡顿、黑白屏)",
            "不感兴趣",
            "无法关闭广告",
            "点击异常、频繁跳转"
        )
        // 设置垂直布局
        orientation = VERTICAL
        // 设置背景 圆角
        background = createRoundedBackground(Color.WHITE, dpToPx(10).toFloat())
        // The 16dp left and right padding is the 32dp that the grid's item-width formula
        // subtracts.
        setPadding(dpToPx(16), 0, dpToPx(16), dpToPx(16))

        var tv: View
        val spacing = dpToPx(40)
        // 添加反馈选项
        for (reason in reportReasons) {
            // tv is reassigned for each row and each divider. The layout keeps every added view,
            // so reassigning only drops the local reference.
            tv = TextView(context).apply {
                text = reason
                setTextColor(context.resources.getColor(R.color.syad_color_black))
                textSize = 14f
                gravity = Gravity.CENTER_VERTICAL
                setOnClickListener {
                    submitFeedback(reason)
                }
            }
            addView(tv, LayoutParams(
                LayoutParams.MATCH_PARENT,
                spacing
            ))
            tv = View(context).apply {
                background = ColorDrawable(context.resources.getColor(R.color.syad_color_gray_light))
            }
            addView(
                tv,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    dpToPx(0.5f).toInt()
                )
            )
        }
        // 添加反馈输入区域
        tv = TextView(context).apply {
            text = "反馈广告质量"
            setTextColor(context.resources.getColor(R.color.syad_color_black))
            textSize = 14f
            gravity = Gravity.CENTER_VERTICAL
        }
        // This heading stays above the grid and the input row, because the posted task appends
        // both after it.
        addView(
            tv,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(40)
            )
        )

        // 延迟布局，确保视图已测量完成
        post(FeedbackLayoutTask(context))
    }

    fun createRoundedBackground(color: Int, radius: Float): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius = radius
        return drawable
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    // 提交反馈
    fun submitFeedback(reason: String) {
        // A failure while recording is swallowed, so the thank-you toast and both callbacks still
        // run.
        runCatching {
            EventParams().apply {
                this.putExtra("content", reason)
                this.requestId = this@FeedbackView.adId
                this.slotId = adType
                this.adId = adPlacement
                // Extras are put after "content", so an extra with the same key replaces the
                // reason text.
                extraParams?.forEach {
                    this.putExtra(it.key, it.value)
                }
                EventTracker.instance.recordEvent("sdk_ad_feedback", this)
            }
        }
        ToastHelper.instance.showToast(context, "感谢反馈，将为你提供更优质的内容！")
        // The reported callback always fires before the dismiss callback.
        onReportedCallback?.invoke()
        // 关闭反馈视图
        onDismissCallback?.invoke()
    }

    /**
     * 反馈布局任务
     */
    inner class FeedbackLayoutTask(private val context: Context) : Runnable {
        /**
         * This runs from post() so that measuredWidth is available; it adds views only after the
         * first layout pass.
         */
        override fun run() {
            Logger.log("layoutWidth=${measuredWidth}")
            var linearLayout: LinearLayout? = null
            val itemHeight = dpToPx(30)
            val gap = dpToPx(10)
            // Three items share the width left after the padding and two gaps. For example, at
            // density 1 with width 360px: (360 - 32 - 20) / 3 = 102px.
            val itemWidth = (measuredWidth - dpToPx(32) - gap * 2) / 3
            reportReasonValue.forEachIndexed { index, reason ->
                val view = index % 3
                // A new horizontal row starts at every third index, so five reasons give rows of
                // three and two.
                if (view == 0) {
                    linearLayout = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                    }
                    addView(linearLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                }
                val button = TextView(context).apply {
                    text = reason
                    setTextColor(context.resources.getColor(R.color.syad_color_black))
                    textSize = 14f
                    background = createRoundedBackground(
                        context.resources.getColor(R.color.syad_color_gray_light),
                        dpToPx(5).toFloat()
                    )
                    id = generateViewId()
                    gravity = Gravity.CENTER
                    setOnClickListener { submitFeedback(reason) }
                }

                val params = LayoutParams(itemWidth, itemHeight).apply {
                    // The first column sits flush; later columns are spaced by gap.
                    leftMargin = if (view == 0) 0 else gap
                    // Row 0 gets no top margin and row 1 gets 10dp.
                    topMargin = (index / 3) * gap
                }
                // Index 0 always creates a row, so linearLayout is set before any button is added.
                linearLayout?.addView(button, params)
            }
            linearLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.BOTTOM
            }
            // BOTTOM gravity keeps the submit button level with the input's bottom edge as the
            // input grows to three lines.
            addView(linearLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also {
                it.topMargin = dpToPx(15)
            })
            feedbackInput = EditText(context).apply {
                hint = "详细的描述有助于我们快速定位问题"
                gravity = Gravity.CENTER_VERTICAL
                setHintTextColor(context.resources.getColor(R.color.syad_color_gray_light))
                setTextColor(context.resources.getColor(R.color.syad_color_black))
                textSize = 14f
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    setStroke(dpToPx(1), context.resources.getColor(R.color.syad_color_gray))
                    cornerRadius = dpToPx(10).toFloat()
                }
                setPadding(dpToPx(12), 0, dpToPx(12), 0)
                isSingleLine = false
                maxLines = 3
                minHeight = dpToPx(38)
                addTextChangedListener(FeedbackTextWatcher())
            }
            linearLayout?.addView(
                feedbackInput,
                LayoutParams(0, LayoutParams.WRAP_CONTENT).also {
                    it.weight = 1f
                }
            )
            // This container starts hidden; the text watcher shows it only while the input holds
            // text.
            clearContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.BOTTOM
                visibility = View.GONE
            }
            linearLayout?.addView(
                clearContainer,
                LayoutParams(dpToPx(55), LayoutParams.MATCH_PARENT)
            )
            val clearButton = TextView(context).apply {
                background = createRoundedBackground(
                    context.resources.getColor(R.color.syad_color_blue), dpToPx(5).toFloat()
                )
                text = "反馈"
                textSize = 14f
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setOnClickListener(SubmitClickListener())
            }
            clearContainer?.addView(
                clearButton,
                LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(28)).also {
                    it.leftMargin = dpToPx(10)
                    it.bottomMargin = dpToPx(5)
                }
            )
        }

        inner class FeedbackTextWatcher : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

            override fun afterTextChanged(s: Editable?) {
                clearContainer?.visibility = if (s.isNullOrEmpty()) GONE else VISIBLE
            }

        }

        inner class SubmitClickListener : OnClickListener {
            override fun onClick(v: View) {
                feedbackInput?.apply {
                    // Empty input only shows a prompt. Otherwise the typed text goes through the
                    // same submit path as the preset reasons.
                    if (text.isNullOrEmpty()) {
                        ToastHelper.instance.showToast(this@FeedbackView.context,"请输入要反馈的问题！")
                    } else {
                        submitFeedback(text.toString())
                    }
                }
            }

        }
    }
}
