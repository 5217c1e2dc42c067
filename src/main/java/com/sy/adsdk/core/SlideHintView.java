/*
 * Custom view that animates a slide-up hint. A hand icon rises from the bottom of the view to the
 * top over 1.4 seconds next to a side strip; then both fade out and the run repeats. init decodes
 * and scales the bitmaps once, and onMeasure sizes the view from them. On attach, a main-looper
 * handler is created and the first run is posted; the end of each run sends a delayed message that
 * starts the next. Detach drops pending messages and the animator, which ends the loop.
 */
package com.sy.adsdk.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.sy.adsdk.R;

public class SlideHintView extends View {

    public Bitmap handBitmap;
    public Bitmap sideBitmap;
    public Paint handPaint;
    public Paint sidePaint;
    public RectF rect = new RectF();
    public float handX = 0;
    /**
     * The hand's top edge, driven by the animator from its start row up to 0; it is 0 before the
     * first run.
     */
    public float handY;
    public float sideWidth = 0;
    public ValueAnimator animator = null;
    /**
     * Set on detach, so an animation end that arrives afterwards schedules no further run.
     */
    public boolean detached = false;
    public float gap = 0; //图片间距
    /**
     * Made on each attach and dropped on detach. Any message restarts the animation; msg.what is
     * not checked.
     */
    public Handler handler;

    public SlideHintView(Context context) {
        this(context, null);
    }

    public SlideHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        setWillNotDraw(false);
        // Each decoded resource is replaced by a scaled copy, 35x35dp for the hand and 28x55dp for
        // the strip; onMeasure and onDraw use these scaled sizes.
        handBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.syad_icon_slide_hand);
        handBitmap = Bitmap.createScaledBitmap(handBitmap, (int) OsInfo.dp(35), (int) OsInfo.dp(35),true);
        sideBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.syad_icon_side_bg);
        sideBitmap = Bitmap.createScaledBitmap(sideBitmap, (int) OsInfo.dp(28), (int) OsInfo.dp(55),true);
        handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handX = OsInfo.dp(10);
        sideWidth = OsInfo.dp(28);
        gap = OsInfo.dp(2);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    startAnimation();

                    return false;
                }
            });
        }
        // Deferred through post rather than started inside the attach callback; if the view is not
        // VISIBLE when the task runs, this attach starts no run.
        post(new Runnable() {
            @Override
            public void run() {
                if (getVisibility() == View.VISIBLE) {
                    startAnimation();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = null;
            // cancel fires onAnimationEnd while detached is still false, but the handler was set
            // to null just above, so that callback schedules no next run.
            if (animator != null && animator.isStarted() && animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
            detached = true;
        } catch (Throwable e) {
            Logger.INSTANCE.logThrowable(e);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);

            rect.setEmpty();
            // The strip runs from just below the hand's top edge down to the hand's start row, so
            // it lengthens as the hand rises. Example: with a 90dp height and a 35dp hand, bitMapY
            // is 55dp; at handY 20dp the strip covers 22dp to 55dp.
            float bitMapY = getMeasuredHeight() - handBitmap.getHeight();
            rect.set(0, handY + gap, sideWidth, bitMapY);
            canvas.drawBitmap(sideBitmap, null, rect, sidePaint);

            rect.setEmpty();
            rect.set(handX, handY, handX + handBitmap.getWidth(), handY + handBitmap.getHeight());
            canvas.drawBitmap(handBitmap, null, rect, handPaint);
        } catch (Throwable e) {
            Logger.INSTANCE.logThrowable(e);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size ignores the specs from the parent: the width is the hand plus half the strip
        // and the height is the hand plus the strip. Example: 35 + 14 = 49dp wide and 35 + 55 =
        // 90dp tall, truncated to int pixels.
        int w = (int) (handBitmap.getWidth() + sideBitmap.getWidth() / 2.0f);
        int h = (int) (handBitmap.getHeight() + sideBitmap.getHeight());
        setMeasuredDimension(w, h);
    }


    public void startAnimation() {
        try {
            // A running animator is left alone, so a message that arrives during a run does not
            // restart it.
            if (animator != null && animator.isRunning()) {
                return;
            }
            float bitMapY = getMeasuredHeight() - handBitmap.getHeight();
            // Both alphas are reset to full because the end of the previous run faded them to 0.
            sidePaint.setAlpha(255);
            handPaint.setAlpha(255);
            animator = ValueAnimator.ofFloat(bitMapY, 0);
            animator.setDuration(1400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    handY = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    try {
                        if (detached) {
                            return;
                        }
                        // The strip disappears at once, the hand hides 150 ms later, and the next
                        // run starts at 500 ms, which restores both alphas.
                        sidePaint.setAlpha(0);
                        invalidate();
                        final Message message = Message.obtain();
                        message.what = 100;
                        if (handler != null) {
                            handler.sendMessageDelayed(message, 500);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (handPaint!=null){
                                            handPaint.setAlpha(0);
                                            invalidate();
                                        }
                                    }catch (Throwable e){
                                        Logger.INSTANCE.logThrowable(e);
                                    }

                                }
                            }, 150);
                        }
                    } catch (Throwable e) {
                        Logger.INSTANCE.logThrowable(e);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }
            });
            animator.start();
        } catch (Throwable e) {
            Logger.INSTANCE.logThrowable(e);
        }

    }

}
