/*
 * Plays an ad video by wrapping an Android MediaPlayer behind VideoPlayer, keeping playState in
 * step with what the player can do next. A url is set with playUrl, either prepared at once or
 * left for start(), which prepares it, waits for preparation or starts playback depending on
 * playState. The listeners that configurePlayer installs move the state on, report errors and
 * resize the AlignedVideoView that bindView puts into a parent. While playing, progressTicker
 * reports duration and position to stateListener about once a second on the main looper; every
 * path that starts playback posts it and pause, stop, completion and error remove it.
 */
package com.sy.adsdk.core

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.Surface
import android.view.TextureView.SurfaceTextureListener
import android.view.ViewGroup
import android.widget.FrameLayout

internal class MediaVideoPlayer(val context: Context) : VideoPlayer() {
        /**
         * Assigned by createPlayer during init, so every other member sees an instance; playUrl's
         * failure path releases it and assigns a fresh one.
         */
        lateinit var mediaPlayer: MediaPlayer// 媒体播放器
    @JvmField var surface: Surface? = null// 播放块
    var playWhenPrepared = false// 准备完成后播放
    var videoView: AlignedVideoView? = null// 播放视图
    var surfaceListener: SurfaceTextureListener? = null// Surface相关监听
    var playUrl = "" // 保存传进来的url
    var lastUrl = ""
    /**
     * Limits playUrl to one extra attempt; it is cleared in finally so a later call can retry
     * again.
     */
    private var retrying = false
    /**
     * Posts only progressTicker; its callback handles no message.
     */
    var progressHandler: Handler = Handler(Looper.getMainLooper(), EmptyHandlerCallback)
    val progressTicker = object : Runnable {
        override fun run() {
            try {
                // Progress is reported only while playing, but the ticker keeps rescheduling
                // itself until a caller removes it.
                if (mediaPlayer.isPlaying) {
                    val duration = mediaPlayer.duration.toLong()
                    val position = mediaPlayer.currentPosition.toLong()
                    stateListener?.onProgress(duration, position)
                }
                // Aligns ticks to whole seconds of uptime: at 12345 ms, 1000 - 345 = 655, so the
                // next run is at 13000; at exactly 12000 the delay is 1000, never zero.
                val startTime = SystemClock.uptimeMillis()
                val lastTask = 1000L - startTime % 1000L
                progressHandler.postAtTime(this, startTime + lastTask)
            } catch (throwable: Throwable) {
                Logger.instance.logThrowable(throwable)
            }
        }
    }
            /**
             * Set once in init; setMuted(false) restores this ratio rather than full volume.
             */
            var volume = 0f
    init {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        createPlayer()
        // Ratio of the current to the maximum music stream volume, e.g. 6 of 15 gives 0.4.
        volume = getVolumeRatio()
    }

    // 设置播放的地址
    override fun playUrl(videoUrl: String, isPreLoad: Boolean) {
        Logger.instance.log("setDataSource mstate=$playState， threadName=${Thread.currentThread().name}")
        try {
            // A used player is reset before it takes a new source, and configurePlayer then
            // installs the listeners again.
            if (playState != AdEvent.Idle.INSTANCE) {
                mediaPlayer.reset()
                // 设置Surface为空
                mediaPlayer.setSurface(null)
                configurePlayer()
            }
            playUrl = videoUrl
            // Idle is recorded before the source is set, so a later start() knows the player still
            // needs preparing.
            updatePlayState(AdEvent.Idle.INSTANCE)
            Logger.instance.log("视频播放链接 $lastUrl, prepare=$isPreLoad, thread=${Thread.currentThread().name}")
            mediaPlayer.setDataSource(videoUrl)
            // Without preload, only the data source is set. Preparation waits until start() sees
            // Idle and calls prepareAsync.
            if (isPreLoad) {
                // Loading makes an early start() only set playWhenPrepared instead of calling
                // prepareAsync a second time.
                playState = AdEvent.Loading.INSTANCE
                mediaPlayer.prepareAsync()
            }
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
            Logger.instance.log("MediaPlayer设置数据失败，重新初始化")
            // The broken player is released and replaced, then the same url and preload flag are
            // tried once more on the new instance.
            mediaPlayer.release()
            createPlayer()
            // The nested call runs with retrying true, so if it also fails it only replaces the
            // player again without a further attempt.
            if (!retrying) {
                retrying = true
                try {
                    playUrl(videoUrl, isPreLoad)
                } finally {
                    retrying = false
                }
            }
        }
    }

    // 将视图从父控件中移除
    override fun detachView() {
        try {
            videoView?.let {
                // A view with no ViewGroup parent is left as it is; this return leaves detachView
                // from inside let.
                if (it.parent == null || it.parent !is ViewGroup) {
                    return
                }
                val vp = it.parent as ViewGroup
                vp.removeView(it)
            }
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
    }

    // 暂停
    override fun pause() {
        try {
            if (mediaPlayer.isPlaying) {
                // Closed is the state resume() checks for, so only a pause taken while playing can
                // later be resumed.
                updatePlayState(AdEvent.Closed.INSTANCE)
                mediaPlayer.pause()
                progressHandler.removeCallbacks(progressTicker)
            }
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
    }

    // 开始播放
    override fun start() {
        try {
            Logger.instance.log("play playUrl=$playUrl, isPlaying=${mediaPlayer.isPlaying}, state=$playState")
            // An empty url means playUrl has not supplied a source, so there is nothing to
            // prepare.
            if (TextUtils.isEmpty(playUrl)) {
                return
            }
            if (mediaPlayer.isPlaying) {
                return
            }
            // Idle (source set without preload) and Failed (after stop()) both need preparing; the
            // prepared listener then starts playback because the flag is set.
            if (playState == AdEvent.Idle.INSTANCE || playState == AdEvent.Failed.INSTANCE) {
                playWhenPrepared = true
                mediaPlayer.prepareAsync()
                return
            }
            // Preparation is already under way, so only the request to play is recorded.
            if (playState == AdEvent.Loading.INSTANCE) {
                playWhenPrepared = true
                return
            }
            // Reached for states such as Ready after a preload, where the player is prepared and
            // can start directly.
            if (!mediaPlayer.isPlaying) {
                updatePlayState(AdEvent.Showing.INSTANCE)
                mediaPlayer.start()
                progressHandler.post(progressTicker)
            }
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
    }

    // 暂停后恢复播放
    override fun resume() {
        try {
            if (playState == AdEvent.Closed.INSTANCE) {
                updatePlayState(AdEvent.Showing.INSTANCE)
                mediaPlayer.start()
                progressHandler.post(progressTicker)
            }
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
    }

    override fun stop() {
        try {
            if (mediaPlayer.isPlaying) {
                // Failed after stop makes the next start() call prepareAsync, as a stopped
                // MediaPlayer must be prepared again.
                updatePlayState(AdEvent.Failed.INSTANCE)
                mediaPlayer.stop()
                progressHandler.removeCallbacks(progressTicker)
            }
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
    }

    // 获取媒体音量
    fun getVolumeRatio(): Float {
        try {
            val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            return current.toFloat() / max
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
            // Full volume is assumed when the audio service cannot be read.
            return 1.0f
        }
    }

    // 创建播放器
    fun createPlayer() {
        // Replaces the field outright; playUrl releases the old instance before calling this.
        mediaPlayer = MediaPlayer()
        configurePlayer()
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
    }

    // 配置播放器
    fun configurePlayer() {
        // 保持屏幕常亮
        mediaPlayer.setScreenOnWhilePlaying(true)
        // 播放完成监听
        mediaPlayer.setOnCompletionListener {
            Logger.instance.log("setOnCompletionListener")
            // Playback reached the end, so the ticker stops along with the Completed state.
            updatePlayState(AdEvent.Completed.INSTANCE)
            progressHandler.removeCallbacks(progressTicker)
        }
        // 播放异常监听
        mediaPlayer.setOnErrorListener { _, what, extra ->
            try {
                updatePlayState(AdEvent.Clicked.INSTANCE)
                Logger.instance.logRaw("videoplayer error what=$what, extra=$extra")
                stateListener?.onError(what, extra.toString())
                try {
                    updatePlayState(AdEvent.Rewarded.INSTANCE)
                    mediaPlayer.release()
                    progressHandler.removeCallbacks(progressTicker)
                } catch (throwable: Throwable) {
                    Logger.instance.logThrowable(throwable)
                }
            } catch (throwable: Throwable) {
                Logger.instance.logThrowable(throwable)
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return@setOnErrorListener true
        }
        // 播放消息监听，MEDIA_INFO_BUFFERING_START、MEDIA_INFO_BUFFERING_END
        mediaPlayer.setOnInfoListener { _, what, extra ->
            Logger.instance.log("what=$what, extra=$extra")
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    // Buffering start and end are handed to AdExecutors with no delay, wrapping
                    // this player in AdTaskStopper and AdTaskStarter.
                    AdExecutors.runDelayed(AdTaskStopper(this), 0)
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    AdExecutors.runDelayed(AdTaskStarter(this), 0)
                }
                else -> {}
            }
            return@setOnInfoListener true
        }
        mediaPlayer.setOnBufferingUpdateListener { _, _ -> }
        // 视频尺寸变化监听
        mediaPlayer.setOnVideoSizeChangedListener { _, width, height ->
            try {
                Logger.instance.log("width=$width, height=$height")
                // Sizes reported before bindView has created a view are not kept.
                videoView?.let {
                    setVideoSize(width, height)
                }
            } catch (throwable: Throwable) {
                Logger.instance.logThrowable(throwable)
            }
        }
        // 当准备好的时候调用
        mediaPlayer.setOnPreparedListener {
            try {
                Logger.instance.log("setOnPreparedListener mPlayWhenPrepared=$playWhenPrepared")
                // Ready is recorded first, so without a pending request a later start() falls
                // through to mediaPlayer.start().
                updatePlayState(AdEvent.Ready.INSTANCE)
                if (playWhenPrepared) {
                    // Cleared before starting so a later preparation does not start playback on
                    // its own.
                    playWhenPrepared = false
                    updatePlayState(AdEvent.Showing.INSTANCE)
                    mediaPlayer.start()
                    progressHandler.post(progressTicker)
                }
            } catch (throwable: Throwable) {
                Logger.instance.logThrowable(throwable)
            }
        }
    }

    private fun setVideoSize(width: Int, height: Int) {
        // 设置并改变视频视图的大小
        Logger.instance.log("setVideoSize width=$width, height=$height")
        videoView?.let {
            // Stores the reported dimensions and requests a layout pass so the view measures again
            // with them.
            it.videoWidth = width
            it.videoHeight = height
            it.requestLayout()
        }
    }

    object EmptyHandlerCallback : Handler.Callback{
        override fun handleMessage(msg: Message): Boolean {
            return false
        }
    }

    override fun setMuted(muted: Boolean) {
        try {
            if (muted) {
                mediaPlayer.setVolume(0f, 0f)
            } else {
                // Unmuting uses the ratio captured at construction.
                mediaPlayer.setVolume(volume, volume)
            }
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
    }

    override fun isPlaying(): Boolean {
        try {
            return mediaPlayer.isPlaying
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
            return false
        }
    }

    // 将自身的视图添加给父控件
    override fun bindView(parentView: ViewGroup?, align: AlignedVideoView.Align?) {
        // A null parent leaves the player unbound.
        parentView ?: return
        try {
            // Any existing children of the target are removed first, so the video view is its only
            // child.
            parentView.removeAllViews()
            // The view and its surface listener are created once and reused by later bindView
            // calls.
            if (videoView == null) {
                videoView = AlignedVideoView(context, null)
            }
            videoView?.let {
                if (surfaceListener == null) {
                    surfaceListener = VideoSurfaceListener(this)
                }
                it.surfaceTextureListener = surfaceListener
                it.align = align
                it.scaleType = AlignedVideoView.ScaleType.ScaleFit.INSTANCE
                val parent = it.parent as? ViewGroup
                // A view can have only one parent, so it is detached from any previous one before
                // addView.
                parent?.removeView(it)
                // The view fills the parent and is centred in it.
                parentView.addView(it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.CENTER
                })
            }
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
    }
}
