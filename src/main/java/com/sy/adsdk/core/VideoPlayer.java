/*
 * Base for video players: subclasses implement playback and view binding and report each state
 * through updatePlayState, which stores the state and passes it to the optional listener.
 */
package com.sy.adsdk.core;

import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VideoPlayer {
    @Nullable
    public StatusListener stateListener;
    @NotNull
    public AdEvent playState = AdEvent.Idle.INSTANCE;

    /**
     * The state is stored before the listener runs, so a listener that reads playState sees the
     * new value; the listener is called on the caller's thread.
     */
    public final void updatePlayState(@NotNull AdEvent state) {
        Logger.INSTANCE.log("updatePlayState state=" + state.getClass().getSimpleName());
        this.playState = state;
        StatusListener listener = this.stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public abstract void playUrl(@NotNull String url, boolean isPreLoad);

    public abstract void detachView();

    public abstract void pause();

    public abstract void start();

    public abstract void resume();

    public abstract void stop();

    public abstract void setMuted(boolean isMuted);

    public abstract void bindView(@Nullable ViewGroup container, @Nullable AlignedVideoView.Align align);

    public abstract boolean isPlaying();
}
