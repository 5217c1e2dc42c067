/*
 * Launches a transparent activity that asks for a group's permissions and reports the result to a
 * caller that holds no Activity. requestPermission parks the callback in a companion map under a
 * fresh index and starts the activity with "type" and "index" extras. onCreate takes that callback
 * out of the map, resolves the type and either reports success at once or requests the missing
 * permissions. onRequestPermissionsResult reports the outcome, and both paths end through
 * grantAndFinish or denyAndFinish.
 */
package com.sy.adsdk.core.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.PermissionChecker
import com.sy.adsdk.core.PermissionGroup

/**
 * Transparent, touch-through activity that requests a PermissionGroup's permissions and reports a
 * single Boolean to the callback registered through requestPermission.
 */
class AdPermissionActivity : Activity() {
    companion object Launcher {
        private var requestCounter: Int = 0
        /**
         * Holds each callback from launch until onCreate removes it by index.
         */
        private val pendingCallbacks: MutableMap<Int, (Boolean) -> Unit> = mutableMapOf()

        fun requestPermission(context: Context?, type: String, callback: (Boolean) -> Unit) {
            context ?: return
            val callbackWrap: (Boolean) -> Unit = { callback(it) }
            // Pre-increment makes the first index 1, so onCreate can treat an index of 0 as an
            // Intent that did not come from requestPermission.
            pendingCallbacks[++requestCounter] = callbackWrap
            Intent(context, AdPermissionActivity::class.java).run {
                putExtra("type", type)
                putExtra("index", requestCounter)
                // Needed because the caller may pass a non-Activity context such as the
                // application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }
    }

    private var callback: ((Boolean) -> Unit)? = null

    fun grantAndFinish() {
        callback?.invoke(true)
        // Guards against finishing twice; either method may run after finish was already
        // requested.
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    }

    fun denyAndFinish() {
        callback?.invoke(false)
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val index = intent.getIntExtra("index", 0)
        val type = intent.getStringExtra("type")
        Logger.getInstance().log("type=$type, index=$index")
        if (index == 0) {
            finish()
            return
        }
        // If no entry matches, the callback stays null and the result is delivered to no one.
        this.callback = pendingCallbacks[index]
        pendingCallbacks.remove(index)
        setContentView(R.layout.syad_activity_permission_request)
        findViewById<View>(R.id.syad_ll_content)?.let {
            // Posting defers the padding until the view is attached. The dp values are converted
            // with rounding: at density 2.0, 20 * 2 + 0.5 = 40.5, which becomes 40 px on the sides
            // and 60 px at the bottom.
            it.post(object : Runnable {
                val content = it
                override fun run() {
                    val scale = resources.displayMetrics.density
                    content.setPadding((20 * scale + 0.5f).toInt(), 0, (20 * scale + 0.5f).toInt(), (30 * scale + 0.5f).toInt())
                }
            })
        }
        // A zero transition keeps the launch from animating.
        overridePendingTransition(0, 0)
        window.apply {
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                setDecorFitsSystemWindows(false)
            }
            setBackgroundDrawableResource(android.R.color.transparent)
            // These flags let touches outside this window reach the windows behind it and tell the
            // activity about them.
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
            attributes = attributes.apply {
                screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            }
        }
        val permissionsGroup: PermissionGroup?
        if (TextUtils.equals(type!!, "notify")) {
            permissionsGroup = PermissionGroup.notifyGroup
        } else {
            permissionsGroup = null
        }
        if (permissionsGroup != null) {
            val requestPermissions = permissionsGroup.permissions
            val ungrantedPermissions = mutableListOf<String>()
            // Keeps only the ungranted permissions, so if one of two is already granted, only the
            // other is requested.
            requestPermissions.forEach {
                if (PermissionChecker.checkSelfPermission(this, it)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    return@forEach
                }
                ungrantedPermissions.add(it)
            }
            if (ungrantedPermissions.isEmpty()) {
                grantAndFinish()
            } else {
                Logger.getInstance().log("request permission =$ungrantedPermissions")
                // The request code 10000 must match the check in onRequestPermissionsResult.
                requestPermissions(ungrantedPermissions.toTypedArray(), 10000)
            }
            // The texts are set even after grantAndFinish, because finish only takes effect later.
            findViewById<TextView>(R.id.syad_tv_pers_title)?.setText(permissionsGroup.title)
            findViewById<TextView>(R.id.syad_tv_pers_desc)?.setText(permissionsGroup.desc)
        } else {
            denyAndFinish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10000) {
            // Empty results, as when the request is interrupted, count as a denial. Otherwise
            // every entry must be granted.
            val allPermissionGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (Logger.getInstance().isEnabled) {
                Logger.getInstance().log("request permission=${permissions.toMutableList()}, result=$allPermissionGranted")
            }
            if (allPermissionGranted) {
                grantAndFinish()
            } else {
                denyAndFinish()
            }
        }
    }
}
