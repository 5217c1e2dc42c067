/*
 * Shows a centred, title-less feedback dialog whose content is a FeedbackView sized to the screen
 * width minus 50dp. bindData stores data in the dialog's fields and forwards it to the view once
 * onCreate has built it, while onCreate copies the stored fields in, so data bound before or after
 * creation both reach the view. The view's dismiss and report callbacks route back into the
 * dialog. Showing from showSafely and dismissing from the view first check that the backing
 * Activity is neither finishing nor destroyed.
 */
package com.sy.adsdk.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import com.sy.adsdk.R

class FeedbackDialog(context: Context) : Dialog(context, R.style.FeedbackDialog) {

    /**
     * These four fields reach the view under different names: title becomes adId, message adType,
     * detail adPlacement, and extras extraParams.
     */
    var title: String? = null
    var message: String? = null
    var detail: String? = null
    var extras: Map<String, Any>? = null
    /**
     * Null until onCreate runs.
     */
    var contentView: FeedbackView? = null

    // 对话框实际宽度（像素），在 onCreate 中计算
    var dialogWidth: Int = 0

    /**
     * Invoked whenever the view fires its onReportedCallback.
     */
    var reportedCallback: (() -> Unit)? = null

    init {
        // 隐藏对话框默认标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 对话框居中
        window?.setGravity(android.view.Gravity.CENTER)
    }

    fun bindData(title: String?, message: String?, detail: String?, extras: Map<String, Any>?) {
        this.title = title
        this.message = message
        this.detail = detail
        this.extras = extras
        // The view exists only after onCreate; before that the values wait in the fields above.
        contentView?.let {
            it.adId = title
            it.adType = message
            it.adPlacement = detail
            it.extraParams = extras
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置对话框大小（宽度=屏幕宽度-50dp）
        window?.let {
            val screenWidth = OsInfo.getScreenWidth(context)
            // For example, a 1080px screen where 50dp is 150px gives a 930px-wide dialog.
            dialogWidth = screenWidth - DensityUtil.dpToPx(50)
            val layoutParams = it.attributes
            layoutParams.width = dialogWidth
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        contentView = FeedbackView(context, null).apply {
            onDismissCallback = {
                // 只有当 Context 存活时才关闭 Dialog
                try {
                    val dialogContext = this@FeedbackDialog.context
                    // Dismisses only while the backing context is alive, and any error from
                    // dismiss is swallowed.
                    if (dialogContext != null && isContextAlive(dialogContext)) {
                        this@FeedbackDialog.dismiss()
                    }
                } catch (t: Throwable) {
                }
            }
            onReportedCallback = {
                reportedCallback?.invoke()
            }
            adId = this@FeedbackDialog.title
            adType = this@FeedbackDialog.message
            adPlacement = this@FeedbackDialog.detail
            extraParams = this@FeedbackDialog.extras
        }

        // 设置布局参数：宽度为自定义宽度（dialogWidth）
        val layoutParams = ViewGroup.LayoutParams(
            dialogWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The same dialogWidth is applied to the content view so that it matches the window width.
        setContentView(contentView!!, layoutParams)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun show() {
        try {
            // Any exception from showing is swallowed, so a failed show is silent to callers.
            super.show()
        } catch (t: Throwable) {
        }
    }

    /**
     * 安全显示 Dialog（检查 Context 是否存活）
     */
    fun showSafely() {
        try {
            val ctx = context
            if (ctx != null && isContextAlive(ctx)) {
                // Calls the base show directly after the liveness check; errors are swallowed here
                // as well.
                super.show()
            }
        } catch (t: Throwable) {
        }
    }

    /**
     * 检查 Context 是否存活
     * Context 不为 null 且关联的 Activity 未结束、未销毁
     */
    private fun isContextAlive(context: Context?): Boolean {
        return try {
            // Activity must be matched before ContextWrapper because an Activity is itself a
            // ContextWrapper; any other context type counts as not alive.
            when (context) {
                is Activity -> !context.isFinishing && !context.isDestroyed
                is ContextWrapper -> {
                    var baseContext = context.baseContext
                    // Walks the wrapper chain down to the first Activity and judges that one; a
                    // chain that ends without an Activity counts as alive.
                    while (baseContext is ContextWrapper) {
                        if (baseContext is Activity) {
                            return !baseContext.isFinishing && !baseContext.isDestroyed
                        }
                        baseContext = baseContext.baseContext
                    }
                    true
                }
                else -> false
            }
        } catch (t: Throwable) {
            Logger.w(t)
            false
        }
    }
}
