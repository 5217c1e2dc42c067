/*
 * Shows and updates a download progress notification for an ad download task and builds the
 * install intent for a finished APK. startDownloadNotification is the entry point: it checks the
 * download config, duplicates and, on API 33+, notification permission, then calls
 * showNotification. showNotification stores a NotificationBuilder per notificationId in
 * notificationBuilders and posts it. It then loads the app icon asynchronously and reposts the
 * rebuilt view under the same id. iconCache keeps that bitmap so later calls to buildProgressView
 * reuse it.
 */
package com.sy.adsdk.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.SparseArray
import android.view.View
import android.widget.RemoteViews
import com.sy.adsdk.R
import com.sy.adsdk.core.AdFileProvider
import com.sy.adsdk.core.download.SYDownloadProcessor
import com.sy.adsdk.core.download.SYDownloadTask
import com.sy.adsdk.core.permission.AdPermissionActivity
import java.io.File

class DownloadNotifier(
    val context: Context
) {

    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    var lastNotifyTime: Long = 0
    /**
     * Keyed by task.notificationId; startDownloadNotification consults it to skip tasks that
     * already have a notification, and the icon callback looks builders up here to repost.
     */
    val notificationBuilders: SparseArray<NotificationBuilder> = SparseArray()
    /**
     * Filled by the icon load in showNotification so every later rebuild of the progress view
     * keeps the app icon.
     */
    val iconCache: SparseArray<Bitmap> = SparseArray()

    init {
        // Runs at construction so the channel exists before the first notify call on API 26+.
        createChannel()
    }

    fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0以上创建通知渠道
            val channelName = "下载"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(
                "download_channel",
                channelName,
                importance
            )
            // Lights, vibration and sound are all turned off so progress updates stay silent.
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }
    }


    fun createInstallIntent(task: SYDownloadTask): PendingIntent {
        val file = File(task.filePath)
        val ctx = context
        // The authority is the app package plus a fixed suffix, resolved through AdFileProvider to
        // turn the APK file into a shareable content URI.
        val authority = ctx.packageName + ".sysdkFileProvider"
        val provider = AdFileProvider.getPathStrategy(ctx, authority)
        val installIntent = Intent(Intent.ACTION_VIEW)
        // The read grant lets the package installer open the content URI, and NEW_TASK is added
        // below because the intent is fired from a non-activity context.
        installIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val uri = provider.getUriForFile(file)
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive")
        // Request code 0 is used for every task; FLAG_UPDATE_CURRENT refreshes an existing
        // matching PendingIntent rather than creating a second one.
        val installPendingIntent = PendingIntent.getActivity(
            context, 0,
            installIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return installPendingIntent
    }

    /**
     * Builds the custom layout in its initial state: 0 of 100 progress, zero sizes and a pause
     * button, plus any icon already cached for this notificationId.
     */
    fun buildProgressView(task: SYDownloadTask): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.syad_layout_download_notification)
        //标题：app名字
        remoteViews.setTextViewText(
            R.id.syad_notify_tv_title, "正在下载：" + task.appName
        )
        //已下载多少
        remoteViews.setTextViewText(
            R.id.syad_notify_tv_progress,
            "已完成：0M，总大小：0M"
        )
        val progressBarId = R.id.syad_notify_progress_bar
        //进度
        remoteViews.setProgressBar(
            progressBarId, 100, 0, false
        )

        remoteViews.setViewVisibility(progressBarId, View.VISIBLE)
        var icon = iconCache.get(task.notificationId)
        if (icon != null) {
            remoteViews.setImageViewBitmap(R.id.syad_notify_iv_app_icon, icon)
        }

        var textColorId = R.color.syad_color_black
        var bgId = R.drawable.syad_bg_notify_button_downloading
        // The action button starts as pause, shown with the downloading background and black text.
        var text = "暂停"
        val textColor = context.resources.getColor(textColorId)
        val actionId = R.id.syad_notify_tv_action
        remoteViews.setTextColor(
            actionId,
            textColor
        )
        remoteViews.setTextViewText(actionId, text)
        remoteViews.setInt(actionId, "setBackgroundResource", bgId)
        // Tapping the button broadcasts action_change_download_status, restricted to this app's
        // package and carrying the task's downloadId.
        val intent = Intent("action_change_download_status")
        intent.`package` = context.packageName
        intent.putExtra("task_download_id", task.downloadId)
        val flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Using notificationId as the request code keeps a separate PendingIntent for each task,
        // so one task's extras do not overwrite another's.
        val changeStatusPendingIntent =
            PendingIntent.getBroadcast(context, task.notificationId, intent, flag)
        remoteViews.setOnClickPendingIntent(actionId, changeStatusPendingIntent)
        return remoteViews
    }

    /**
     * Posts the notification at once without an icon, then loads the icon and reposts the same id;
     * a failed icon load leaves the first notification unchanged.
     */
    private fun showNotification(task: SYDownloadTask) {


        Logger.d("send download notification")

        val builder = createBuilder(task)
        notificationBuilders.put(task.notificationId, builder)
        notificationManager.notify(task.notificationId, builder.build())

        ImageLoader.loadBitmap(
            AppContextHolder.instance.getContext(),
            task.appIcon,
            25,
            object : ImageLoader.ImageCallback {
                override fun onSuccess(bitmap: Bitmap?) {
                    if (bitmap != null) {
                        Logger.d("icon下载成功")
                        try {
                            val view = buildProgressView(task)
                            view.setImageViewBitmap(
                                R.id.syad_notify_iv_app_icon,
                                bitmap
                            )
                            // The builder is read again from the map inside the callback, and the
                            // repost is skipped when no builder is registered for this id.
                            val builder = notificationBuilders.get(task.notificationId)
                            if (builder != null) {
                                builder.setCustomContentView2(view)
                                iconCache.put(task.notificationId, bitmap)
                                // Notifying with the same id replaces the earlier notification
                                // rather than adding a second one.
                                notificationManager.notify(task.notificationId, builder.build())
                            }
                        } catch (e: Throwable) {
                            Logger.d(e)
                        }
                    }
                }

                override fun onFailure(e: Throwable?) {
                }
            }
        )
    }

    fun startDownloadNotification(task: SYDownloadTask) {
        try {
            Logger.d("notification startDownload start")
            val config = SYDownloadProcessor.instance.config
            // A missing config counts as permission to show notifications; only an explicit
            // allowShowNotify of false suppresses them.
            val allowShowNotify = (config == null || config.allowShowNotify)
            if (!allowShowNotify) {
                //调用方设置不允许下载通知，则直接返回
                return
            } else if (DensityUtil.containsKey(
                    notificationBuilders,
                    task.notificationId
                )
            ) {
                //该任务的通知已存在，不再重复发送
                return
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                //SDK >=33 检查是否允许显示通知
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val areNotificationsEnabled = notificationManager.areNotificationsEnabled()
                if (!areNotificationsEnabled) {
                    // Notifications are disabled, so the user is asked first, and the notification
                    // is shown only from the callback once permission is granted.
                    AdPermissionActivity.requestPermission(
                        context,
                        "notify"
                    ) { granted ->
                        if (granted) {
                            showNotification(task)
                        } else {
                            Logger.w("【注意】通知栏权限未授权，下载类广告有合规风险！！")
                        }
                    }
                    // Returning here prevents the unconditional showNotification below from
                    // running before the permission result arrives.
                    return
                }
            }

            showNotification(task)
        } catch (e: Throwable) {
            // Every failure is only logged, so a notification error never reaches the download
            // flow.
            Logger.d(e)
        }
    }


    /**
     * PRIORITY_MAX only affects devices below API 26, where there is no channel importance;
     * autoCancel is off so tapping does not dismiss the progress notification.
     */
    fun createBuilder(task: SYDownloadTask): NotificationBuilder {
        val builder =
            NotificationBuilder(context, "download_channel")
        val progressView = buildProgressView(task)
        builder.setSmallIcon(context.applicationInfo.icon).setPriority(Notification.PRIORITY_MAX)
            .setAutoCancel(false)
            .setSound(null).setCustomContentView2(progressView)
        return builder
    }

    /**
     * Collects the notification settings and creates a fresh platform Notification each time build
     * is called, which lets showNotification swap the content view and repost.
     */
    inner class NotificationBuilder(context: Context, var channelId: String) {
        private var priority = 0
        private var autoCancel = false
        private var smallIcon = 0
        var contentIntent: PendingIntent? = null
        var sound: Uri? = null
        var customContentView: RemoteViews? = null
        fun setSmallIcon(smallIcon: Int): NotificationBuilder {
            this.smallIcon = smallIcon
            return this
        }

        fun setCustomContentView2(customContentView: RemoteViews?): NotificationBuilder {
            this.customContentView = customContentView
            return this
        }

        fun setPriority(priority: Int): NotificationBuilder {
            this.priority = priority
            return this
        }

        fun setAutoCancel(autoCancel: Boolean): NotificationBuilder {
            this.autoCancel = autoCancel
            return this
        }

        fun setSound(sound: Uri?): NotificationBuilder {
            this.sound = sound
            return this
        }

        /**
         * Each build stamps the current time and passes the channel id only on API 26+, where the
         * platform builder requires it.
         */
        fun build(): Notification {
            val builder: Notification.Builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = Notification.Builder(context, channelId)
                    .setCustomContentView(customContentView)
            } else {
                builder = Notification.Builder(context).setCustomContentView(customContentView)
            }
            builder.setSmallIcon(smallIcon)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setAutoCancel(autoCancel)
                .setSound(sound)
                .setPriority(priority)
            return builder.build()
        }
    }

    /**
     * Integer division by 1024 happens first, then float division: 1572864 bytes gives 1536, then
     * 1.5, returned as 1.50M; 1500 bytes gives 1, then about 0.001, shown as 0.00M.
     */
    fun formatSize(fileS: Long): String {
        val fileSizeString: String
        val ff = fileS / 1024 / 1024f
        fileSizeString = String.format("%.2f", ff)
        return "${fileSizeString}M"
    }
}
