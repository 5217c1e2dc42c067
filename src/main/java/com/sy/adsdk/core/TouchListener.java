/*
 * Records where a view was pressed and released, storing both points in one reused TouchEvent. It
 * passes that event to callback either at press or at release, depending on trackClick. Other
 * actions, such as move or cancel, are ignored.
 */
package com.sy.adsdk.core;

import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/**
 * <Pre>
 *<p>点击坐标监听</p>
 */
public final class TouchListener implements View.OnTouchListener {

    /**
     * 触摸信息回调
     */
    public Function1<? super TouchEvent, Unit> callback;
    /**
     * 按下时间
     */
    public long downTime;
    /**
     * 触摸坐标信息
     */
    public TouchEvent touchInfo = new TouchEvent();
    /**
     * 是否按下时上报
     */
    public boolean trackClick;

    @Override
    public boolean onTouch(@Nullable View view, @Nullable MotionEvent event) {
        // A null view or event returns false, leaving the touch unconsumed; every other case
        // returns true, even when the callback throws.
        if(view == null || event == null) {
            return false;
        }
        try {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    Logger.instance.log("touch listener down tc=" + trackClick);
                    // Reset clears the previous gesture's values first. The same TouchEvent object
                    // is passed on every call, so a callback that keeps it sees later changes.
                    touchInfo.reset();
                    downTime = System.currentTimeMillis();
                    touchInfo.downX = event.getX();
                    touchInfo.downY = event.getY();
                    touchInfo.clickTime = System.currentTimeMillis();
                    // With trackClick, the press point is copied into the up fields and the
                    // callback fires at once; the later ACTION_UP updates upX and upY but fires
                    // nothing.
                    if(trackClick) {
                        touchInfo.upX = event.getX();
                        touchInfo.upY = event.getY();
                        if(callback != null) {
                            callback.invoke(touchInfo);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    Logger.instance.log("touch listener up tc=" + trackClick + ", cost=" + (System.currentTimeMillis() - downTime));
                    event.getX();
                    event.getY();
                    touchInfo.upX = event.getX();
                    touchInfo.upY = event.getY();
                    // Without trackClick, the callback fires only here, with the down point from
                    // the earlier ACTION_DOWN and the up point from this event.
                    if(!trackClick && callback != null) {
                        callback.invoke(touchInfo);
                    }
                    break;
                }
            }
        }catch (Throwable tr) {
            Logger.instance.logThrowable(tr);
        }
        return true;
    }
}
