/*
 * Shows a rewarded ad full screen, playing either a video or, when the ebl_reward_img config is
 * "true" and the ad is not a video, a still image, along with title, icon, compliance info, a
 * volume toggle and shake, slide or twist interaction. setData picks the reward countdown length,
 * binds the views and starts playback or the image load. The video listener then starts the shared
 * CountdownController on the first Showing state and only resumes it on later ones. Until
 * closeable is true, the skip button and the back key open a RewardBackDialog that pauses playback
 * and the countdown, and resumes both if the user cancels it. The show event goes through
 * performShow, either once playback passes the minimum show time or through exposure tracking for
 * image ads.
 */
package com.sy.adsdk.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sy.adsdk.R
import com.sy.adsdk.adx.ui.view.AdFeedbackEntryView
import com.sy.adsdk.adx.ui.view.AdxClickButton
import com.sy.adsdk.adx.ui.view.AdxComplianceView
import com.sy.adsdk.adx.ui.view.AdxVideoView
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.ui.view.AdInteractionView
import com.sy.adsdk.ui.view.AdRoundImageView

class RewardVideoView : RewardVideoView2 {

    /**
     * Assigned in initView with requireViewById, so the inflated layout must contain these ids or
     * construction throws.
     */
    lateinit var videoView: AdxVideoView
    lateinit var countdownText: TextView
    lateinit var openButton: AdxClickButton
    lateinit var volumeIcon: ImageView
    lateinit var complianceView: AdxComplianceView
    /**
     * Looked up with findViewById, so these stay null when the layout lacks the view.
     */
    var interactionView: AdInteractionView? = null
    var feedbackEntryView: AdFeedbackEntryView? = null
    var rewardImage: AdRoundImageView? = null

    /**
     * Created by startCountdown and reused afterwards; stopped when the dialog shows, on the
     * Closed state and on detach, and resumed after a cancelled dialog or a later Showing state.
     */
    var countdown: CountdownController? = null
    /**
     * While false, skip and back open the exit dialog instead of closing; when true, skip calls
     * reportClose directly and back falls through to the default key handling.
     */
    var closeable = false
    /**
     * Kept so a dialog that is already showing can be cancelled before a new one is made, and
     * dismissed on detach.
     */
    var exitDialog: RewardBackDialog? = null
    /**
     * Reward length in seconds as chosen by setData; it also feeds the dialog's countdown and is
     * the lower bound of the timer length in startCountdown.
     */
    var rewardSeconds: Int = 0
    /**
     * Guards the progress-based show report so it fires at most once per view.
     */
    var showReportedOnProgress = false
    /**
     * Starts true; setData overwrites it from isMuteAllowed and the volume icon toggles it.
     */
    var muted = true
    /**
     * Separates the first Showing state, which starts the countdown, from later ones, which only
     * resume it.
     */
    var firstPlay = true

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Taking focus lets this view receive the back key in dispatchKeyEvent.
        isFocusableInTouchMode = true
        requestFocus()
        LayoutInflater.from(context).inflate(R.layout.syad_layout_reward_video_view, this)
        // Must run after inflation because it looks up children of the inflated layout.
        initView()
    }

    private fun initView() {
        videoView = requireViewById(R.id.syad_fl_video_view)

        // setupVideoListener uses videoView, so it has to come after the assignment above.
        setupVideoListener()

        countdownText = requireViewById(R.id.syad_tv_countdown)
        openButton = requireViewById(R.id.syad_tv_open)
        // The open button and the compliance view share getClickInfo and showAdIfNotShown, so both
        // routes are handled alike.
        openButton.setOnGetAdClickInfo { getClickInfo() }
        openButton.setOnClickCallback { showAdIfNotShown() }

        val skipButton = requireViewById<ImageView>(R.id.syad_tv_skip)
        skipButton.setOnClickListener {
            if (closeable) reportClose() else showCloseDialog()
        }

        volumeIcon = requireViewById(R.id.syad_iv_volume)
        volumeIcon.setOnClickListener {
            // Toggling only flips the flag; updateVolumeIcon applies it to both the icon and the
            // player.
            muted = !muted
            updateVolumeIcon()
        }

        complianceView = requireViewById(R.id.syad_compliance_view)
        complianceView.setNeedAdIcon(false)
        complianceView.setOnGetClickInfo { getClickInfo() }
        complianceView.setOnClickCallback { showAdIfNotShown() }

        val bottomArea = findViewById<RelativeLayout>(R.id.syad_rl_reward_bottom)

        interactionView = findViewById(R.id.syad_interaction_view)
        // A throw inside bindInteractionListener skips the two lookups below, leaving
        // feedbackEntryView and rewardImage null; the error is only logged.
        try {
            bindInteractionListener()

            feedbackEntryView = findViewById(R.id.syad_tv_ad_feedback)

            rewardImage = findViewById(R.id.syad_iv_reward_image)
        } catch (t: Throwable) {
            Logger.logThrowable(t)
        }
    }

    private fun setupInteraction(adData: RewardAdData) {
        // Shows the interaction view only for shake modes 3 and 4 and hides it for every other
        // value, in which case this method sets no listeners.
        val iv = interactionView ?: return
        val shakeMode = adData.source.resolveShakeMode()
        if (shakeMode == 3 || shakeMode == 4) {
            iv.visibility = VISIBLE
            iv.setFrom("reward")
            iv.setShakeNeedVibrator(adData.source.isShakeNeedVibrator)
            iv.setShakePriorityControl(adData.source.requestId, 400, adData.source.isFeatureEnabled)
            // Records sdk_ad_shake_start with the ad's report params plus sensitivity, mode, hit
            // count and shake value; a failure while building or sending the event is logged, not
            // thrown.
            iv.setOnShakeStartCallback {
                val bean = adData.source
                if (bean != null) {
                    try {
                        val params = bean.toReportParams()
                        params.putExtra("sensitivity", bean.sensitivity)
                        params.putExtra("mode", bean.mode)
                        params.putExtra("hitcount", bean.hitCount)
                        params.putExtra("shakev", bean.shakeValue())
                        EventTracker.instance.recordEvent("sdk_ad_shake_start", params)
                    } catch (t: Throwable) { Logger.logThrowable(t) }
                }
            }
            // Raw shake data is reported only when the global cltShakeInfo config flag is set.
            if (AdConfigManager.getInstance().cltShakeInfo) {
                iv.setOnShakeCollectInfoCallback { shakeData ->
                    AdEventReporter.instance.reportShake(adData.source, shakeData)
                }
            }
            iv.setOnGetContainerCallback { this }
            iv.setAllowTouchClick(adData.source.isAllowTouchClick())
            iv.setShakeParams(adData.source.sensitivity, adData.source.hitCount, adData.source.mode, adData.source.shakeDuration(), adData.source.shakeValue())
            iv.setSlideMinDistance(adData.source.getSlideThreshold())
            iv.setInteractionType(
                adData.source.resolveShakeMode(),
                adData.source.isFullClick(),
                adData.source.isDownloadApp
            )
        } else {
            iv.visibility = GONE
        }
    }

    /**
     * All steps share one try block, so an exception partway through leaves the later views
     * unbound and is only logged.
     */
    override fun setData(ad: RewardAdData) {
        super.setData(ad)
        try {
            // adInfo is read after super.setData(ad); when it or its source is null the length
            // falls back to 15 seconds without reading imageInfo.
            val adSource = adInfo?.source
            if (adSource != null) {
                val adImage = adSource.imageInfo
                // A missing imageInfo or a seconds value of -1 yields 0, which the fallback below
                // then replaces.
                rewardSeconds = if (adImage == null || adImage.seconds == -1) 0 else adImage.seconds
            } else {
                rewardSeconds = 15
            }

            // 如果广告没有配置倒计时时间，则使用视频的倒计时时间
            if (rewardSeconds <= 0) {
                // Example: with no configured seconds and a 30-second video, min(30, 15) gives 15;
                // an 8-second video gives 8; an unknown or zero duration gives 15. Any other
                // negative configured value also lands here.
                val videoDuration = ad.source.videoInfo?.duration ?: 0
                if (videoDuration > 0) {
                    rewardSeconds = Math.min(videoDuration, 15)
                } else {
                    rewardSeconds = 15
                }
            }
            countdownText.text = resources.getString(R.string.syad_reward_will_arrived, rewardSeconds)
            openButton.setAdsBean(ad.source)
            // The value must be exactly the string "true"; a missing key defaults to "false" and
            // an exception while reading it also counts as false.
            val isEblRewardImg = try {
                TextUtils.equals(ad.source.getConfigValue("ebl_reward_img", "false"), "true")
            } catch (t: Throwable) {
                Logger.logThrowable(t)
                false
            }
            if (isEblRewardImg) {
                // Even with the image flag set, video ads still play as video.
                if (ad.source.isVideoAd) {
                    rewardImage?.visibility = GONE
                    videoView.visibility = VISIBLE
                    videoView.setDataSource(ad.source)
                    videoView.startPlay()
                } else {
                    // For image ads the volume icon is hidden and the countdown starts only from
                    // the load's onSuccess; onFailure is empty, so on a failed load startCountdown
                    // is not called here.
                    volumeIcon.visibility = GONE
                    rewardImage?.visibility = VISIBLE
                    videoView.visibility = GONE

                    ImageLoader.ImageRequest().apply {
                        target = rewardImage
                        url = ad.source.imageUrl
                        callback = object : ImageLoader.ImageCallback {
                            override fun onFailure(error: Throwable?) {
                            }

                            override fun onSuccess(bitmap: Bitmap?) {
                                startCountdown(this@RewardVideoView)
                            }
                        }
                    }.start()

                    // With no video there are no progress callbacks, so the show is raised through
                    // exposure tracking instead.
                    trackExposure()
                }
            } else {
                // Default path: the video plays and its visibility is left as the layout set it.
                rewardImage?.visibility = GONE
                videoView.setDataSource(ad.source)
                videoView.startPlay()
            }

            val iconView = findViewById<ImageView>(R.id.syad_iv_reward_icon)
            val titleView = requireViewById<TextView>(R.id.syad_tv_reward_title)
            val descView = requireViewById<TextView>(R.id.syad_tv_reward_desc)

            descView.text = ad.source.desc

            ImageLoader.ImageRequest().apply {
                target = iconView
                url = ad.source.adIcon
                placeholder = R.drawable.syad_default_app_icon
            }.start()

            val adApp = ad.source.adApp
            // Download ads with app info show the app name as title and fill the compliance view
            // with the app's name, package, version, links, developer and filing; other ads hide
            // it and use the ad title.
            if (adApp != null && ad.source.isDownloadApp) {
                titleView.text = adApp.appName
                complianceView.visibility = VISIBLE

                val complianceInfo = ComplianceView.ComplianceInfo(
                    adApp.appName,
                    adApp.packageName,
                    adApp.appVersion,
                    adApp.descUrl,
                    adApp.privacyUrl,
                    adApp.permissionUrl,
                    adApp.developer,
                    adApp.appFiling
                )
                complianceView.setAdsBean(ad.source)
                complianceView.setComplianceInfo(complianceInfo)
            } else {
                complianceView.visibility = GONE
                titleView.text = ad.source.title
            }

            // muted is the negation of isMuteAllowed; updateVolumeIcon then pushes it to both the
            // icon and the player.
            muted = !ad.source.isMuteAllowed
            updateVolumeIcon()

            // 设置交互视图
            setupInteraction(ad)

            // 绑定反馈入口
            feedbackEntryView?.apply {
                // The entry is bound and shown only when the ad has a feedback entry; nothing
                // happens when the layout lacks the view.
                if (ad.source.hasFeedbackEntry()) {
                    setAdsBean(ad.source)
                    visibility = VISIBLE
                } else {
                    visibility = GONE
                }
            }
        } catch (t: Throwable) {
            Logger.logThrowable(t)
        }
    }


    /**
     * Binds the player callbacks that drive the show report and the countdown; called once from
     * initView.
     */
    fun setupVideoListener() {
        videoView.setVideoListener(object : StatusListener {
            override fun onProgress(duration: Long, position: Long) {
                val bean = adsBean
                // The show is reported once, when playback reaches getMinShowMs (default 1000 ms).
                // showReportedOnProgress is set afterwards so later progress callbacks skip it.
                if (bean != null && !showReportedOnProgress && position >= bean.getMinShowMs(1000L)) {
                    performShow()
                    showReportedOnProgress = true
                }
            }

            override fun onBufferingStart() {
            }

            override fun onError(code: Int, message: String) {
            }

            // Every state branch runs inside the try, so a listener exception is logged instead of
            // escaping the player callback.
            override fun onStateChanged(state: AdEvent) {
                try {
                    // Completion is forwarded to the app's interaction listener; the countdown is
                    // not touched here.
                    if (state == AdEvent.Completed.INSTANCE) {
                        try { adInfo?.interactionListener?.onVideoComplete() } catch (t: Throwable) { Logger.logThrowable(t) }
                    } else if (state == AdEvent.Clicked.INSTANCE) {
                        val err = AdError(AdError.ERROR_VIDEO_PLAYER_ERROR)
                        try {
                            val ad = adInfo
                            ad?.interactionListener?.onVideoError(ad, err)
                        } catch (t: Throwable) { Logger.logThrowable(t) }
                    } else if (state == AdEvent.Showing.INSTANCE) {
                        Logger.log("start player mFirstPlay=$firstPlay")
                        // Example: the first Showing starts a fresh countdown; after the dialog
                        // pauses and resumes playback, the next Showing only resumes it, so the
                        // reward time is not reset.
                        if (firstPlay) {
                            startCountdown(this@RewardVideoView)
                        } else {
                            countdown?.resume()
                        }
                        firstPlay = false
                    } else if (state == AdEvent.Closed.INSTANCE) {
                        // Closed only stops the countdown; the controller object is kept.
                        countdown?.stop()
                    }
                } catch (t: Throwable) {
                    Logger.logThrowable(t)
                }
            }

            override fun onBufferingEnd() {}
        })

        videoView.setTextureViewAlign(AlignedVideoView.Align.AlignTop.INSTANCE)
    }

    /**
     * The only place in this class that sets the player's mute state, so icon and player agree
     * after each call.
     */
    fun updateVolumeIcon() {
        if (muted) {
            volumeIcon.setImageResource(R.drawable.syad_icon_volume_off)
        } else {
            volumeIcon.setImageResource(R.drawable.syad_icon_volume_on)
        }

        videoView.setVideoMute(muted)
    }

    fun showCloseDialog() {
        try {
            // An already showing dialog is cancelled first, so repeated presses do not stack
            // dialogs.
            if (exitDialog != null && exitDialog!!.isShowing) {
                exitDialog?.cancel()
            }

            var activity: Activity? = null
            // Only a direct Activity context is checked here; a finishing activity gets no dialog,
            // while a wrapped context skips this check.
            if (getContext() is Activity) {
                activity = getContext() as Activity
                if (activity.isFinishing()) {
                    return
                }
            }

            if (!closeable) {
                val dialog = RewardBackDialog(getContext())
                // Confirming closes through reportClose; cancelling resumes both the video and the
                // countdown that were paused when the dialog appeared.
                dialog.callback = { canceled ->
                    if (!canceled) {
                        reportClose()
                    } else {
                        videoView.resumePlay()

                        countdown?.resume()
                    }
                }
                exitDialog = dialog

                // Playback and the countdown pause only when the dialog reports it was shown, so a
                // failed show leaves the ad running.
                if (dialog.showWithCountdown(rewardSeconds)) {
                    countdown?.stop()
                    videoView.pausePlay()
                }
            }
        } catch (t: Throwable) {
            Logger.logThrowable(t)
        }
    }

    /**
     * Stops the countdown and the player on every detach, then dismisses the exit dialog only if
     * the host activity is still alive.
     */
    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
            countdown?.stop()
            videoView.stopPlay()

            // Activity is itself a ContextWrapper, so it is tested first; for other wrappers the
            // loop walks baseContext until it reaches an Activity or a non-wrapper.
            val context: Context? = getContext()
            if (context != null) {
                try {
                    if (context is Activity) {
                        // A finishing or destroyed activity returns early and leaves the dialog
                        // alone.
                        if ((context as Activity).isFinishing || (context as Activity).isDestroyed) {
                            return
                        }
                    } else if (context is ContextWrapper) {
                        var base: Context = (context as ContextWrapper).baseContext
                        // If the chain holds no Activity the loop simply ends and the dialog is
                        // still dismissed below.
                        while (base is ContextWrapper) {
                            if (base is Activity) {
                                if ((base as Activity).isFinishing || (base as Activity).isDestroyed) {
                                    return
                                } else {
                                    break
                                }
                            }
                            base = (base as ContextWrapper).baseContext
                        }
                    } else {
                        // A context that is neither an Activity nor a wrapper returns without
                        // dismissing.
                        return
                    }
                } catch (t: Throwable) {
                    // An error during the lookup also skips the dismiss.
                    Logger.logThrowable(t)
                    return
                }

                if (exitDialog != null && exitDialog!!.isShowing()) {
                    exitDialog?.dismiss()
                }
            }
        } catch (t: Throwable) {
            Logger.logThrowable(t)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While not closeable the back key is consumed on both down and up, but the dialog opens
        // only on ACTION_DOWN, so one press shows one dialog; once closeable the key goes to the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!closeable) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    showCloseDialog()
                }
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Used for image ads: hands this view to AdManager with a minimum show time (default 1000 ms)
     * and visible ratio (default 0.5) from the ad, and performShow runs from its callback.
     */
    fun trackExposure() {
        try {
            val packageName = adsBean?.toString() ?: ""
            val appName = adsBean?.desc ?: ""

            val threshold = adsBean?.getMinShowMs(1000L) ?: 1000L
            val ratio = adsBean?.getMinShowRatio(0.5f) ?: 0.5f

            AdManager.instance.track(
                this@RewardVideoView,
                packageName,
                appName,
                threshold,
                ratio,
                false,
                {
                    performShow()
                },
                null,
                adsBean?.isExposureRequired ?: false
            )
        } catch (t: Throwable) {
            Logger.logThrowable(t)
        }
    }

    /**
     * 绑定摇一摇交互事件
     */
    fun bindInteractionListener() {
        // Maps slide start to 1, twist to 4 and shake to 3 for handleAdClick; shake info is stored
        // before the click is handled.
        interactionView?.let { iv ->
            iv.setOnActionListener(object : AdInteractionView.ActionListener.ActionListenerAdapter() {
                override fun onSlideStart() {
                    handleAdClick(1)
                }

                override fun onTwistFinished() {
                    handleAdClick(4)
                }

                override fun onShake(shakeInfo: ShakeInfo?) {
                    setShakeInfo(shakeInfo)
                    handleAdClick(3)
                }
            })
            iv.setBottomMargin(DensityUtil.dpToPx(135))
        }
    }

    companion object {
        @JvmStatic
        fun startCountdown(param: RewardVideoView) {
            // An existing controller is reused. Each call replaces all three listeners before
            // start, so a second call restarts the timing on the same instance.
            if (param.countdown == null) {
                param.countdown = CountdownController()
            }

            // The timer runs for the larger of rewardSeconds and the source's rewardDuration.
            // Example: rewardSeconds 15 and duration 30 give totalTimeMs 30000, initialTimeSec 15
            // and hasDurationLimit true; duration 0 gives 15000, 0 and false.
            val duration = param.adInfo?.source?.rewardDuration() ?: 0
            val totalTimeMs = maxOf(param.rewardSeconds, duration) * 1000L
            val hasDurationLimit = duration > 0

            // The part of the total beyond rewardSeconds, so it is 0 whenever rewardDuration does
            // not exceed rewardSeconds, e.g. duration 10 with 15 seconds gives 0 while
            // hasDurationLimit stays true.
            val initialTimeSec = totalTimeMs / 1000 - param.rewardSeconds
            Logger.log("rewardTime=" + param.rewardSeconds + ", time=" + totalTimeMs + ", hasCloseCountdown=" + hasDurationLimit)

            val controller = param.countdown
            if (controller != null) {
                controller.onStartListener = CountdownTextUpdater(param, initialTimeSec)
                controller.onFinishListener = RewardArrivedNotifier(param, hasDurationLimit)
                controller.onTickListener = RewardCountdownLambda(param, initialTimeSec, hasDurationLimit, totalTimeMs)
            }

            param.countdown?.start(totalTimeMs)
        }
    }

}
