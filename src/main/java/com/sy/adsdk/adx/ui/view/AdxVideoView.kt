package com.sy.adsdk.adx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.sy.adsdk.core.AdConfigExt
import com.sy.adsdk.core.AlignedVideoView
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.MediaVideoPlayer
import com.sy.adsdk.core.StatusListener

/**
 * Plays an ad's video in a texture view through MediaVideoPlayer.
 */
class AdxVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    internal val player = MediaVideoPlayer(context)

    init {
        player.bindView(this, AlignedVideoView.Align.AlignCenter.INSTANCE)
    }

    fun setTextureViewAlign(align: AlignedVideoView.Align) {
        player.bindView(this, align)
    }

    fun setVideoListener(listener: StatusListener?) {
        player.stateListener = listener
    }

    /**
     * Sets the ad's video URL and starts preparing it.
     */
    fun setDataSource(bean: AdConfigExt) {
        val url = bean.videoInfo?.videoUrl
        Logger.instance.log("video url=$url")
        if (!url.isNullOrEmpty()) {
            player.playUrl(url, true)
        }
    }

    fun startPlay() {
        player.start()
    }

    fun pausePlay() {
        player.pause()
    }

    fun resumePlay() {
        player.resume()
    }

    fun stopPlay() {
        player.stop()
    }

    fun setVideoMute(muted: Boolean) {
        player.setMuted(muted)
    }
}
