/*
 * Turns raw touches on an AdInteractionView into calls on its action listener, in either tap mode
 * or upward-swipe mode as chosen by slideEnabled. A press resets and fills the view's shared
 * actionNode and downTime, and the release reads them back, so both events must reach the same
 * view in order. Each handled gesture ends in at most one onSlideStart or onSlideFinished.
 */
package com.sy.adsdk.core;

import android.view.MotionEvent;
import android.view.View;

import com.sy.adsdk.ui.view.AdInteractionView;

public final class InteractionTouchListener implements View.OnTouchListener {
    public final AdInteractionView interactionView;
    public final boolean slideEnabled;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            switch (motionEvent.getAction()) {
                // Action 0 is ACTION_DOWN: clear the previous gesture, then record its start time
                // and position.
                case 0:
                    Logger.INSTANCE.log("interaction down tc=" + this.interactionView.triggerOnDown);
                    this.interactionView.actionNode.reset();
                    this.interactionView.downTime = System.currentTimeMillis();
                    this.interactionView.actionNode.downX = motionEvent.getX();
                    this.interactionView.actionNode.downY = motionEvent.getY();
                    // In tap mode a view that triggers on down fires at once, and the release
                    // below then stays silent.
                    if (this.interactionView.triggerOnDown && !slideEnabled) {
                        AdInteractionView.ActionListener actionListener = this.interactionView.getOnActionListener();
                        if (actionListener != null) {
                            actionListener.onSlideStart();
                        }
                    }
                    break;
                // Action 1 is ACTION_UP.
                case 1:

                    {
                        float f = interactionView.actionNode.downY;
                        motionEvent.getX();
                        float f2 = motionEvent.getY();
                        interactionView.actionNode.upX = motionEvent.getX();
                        interactionView.actionNode.upY = motionEvent.getY();
                        Logger.INSTANCE.log("滑动时间=" + (System.currentTimeMillis() - interactionView.downTime) + ", mActionType=" + interactionView.actionType + "，滑动距离：" + (f2 - f) + ",value=" + interactionView.getSlideMinDistance());
                        if (slideEnabled) {
                            // Only an upward swipe of at least the minimum distance counts: down
                            // at y 500 and up at y 380 gives -120, which passes a minimum of 100
                            // and finishes; a shorter or downward move reports onSlideStart
                            // instead.
                            if (f2 - f <= -interactionView.getSlideMinDistance()) {
                                AdInteractionView.ActionListener actionListener2 = interactionView.getOnActionListener();
                                if (actionListener2 != null) {
                                    actionListener2.onSlideFinished();
                                }
                            } else {
                                AdInteractionView.ActionListener actionListener3 = interactionView.getOnActionListener();
                                if (actionListener3 != null) {
                                    actionListener3.onSlideStart();
                                }
                            }
                        } else if (!interactionView.triggerOnDown) {
                            AdInteractionView.ActionListener actionListener4 = interactionView.getOnActionListener();
                            if (actionListener4 != null) {
                                actionListener4.onSlideStart();
                            }
                        }
                    }
                    break;
            }
        } catch (Throwable th) {
            Logger.INSTANCE.logThrowable(th);
        }

        return true;
    }

    public InteractionTouchListener(AdInteractionView interactionView, boolean slideEnabled) {
        this.interactionView = interactionView;
        this.slideEnabled = slideEnabled;
    }
}
