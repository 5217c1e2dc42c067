package com.jalsafen.native_contact_list_view.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsafen.native_contact_list_view.utils.ScreenUtil;
import com.jalsafen.native_contact_list_view.views.interfaces.ISuspensionInterface;

import java.util.List;

/**
 * Draws a section title bar, with the section's tag, above the first row of each section.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTitleHeight;
    private final int mTitlePadding;
    private List<? extends ISuspensionInterface> mDatas;
    private int mColorTitleBg = Color.LTGRAY;
    private int mColorTitleFont = Color.DKGRAY;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        mTitleHeight = ScreenUtil.dp2px(28);
        mTitlePadding = ScreenUtil.dp2px(16);
        mPaint.setTextSize(ScreenUtil.dp2px(14));
    }

    public SuspensionDecoration setDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int color) {
        mColorTitleBg = color;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int color) {
        mColorTitleFont = color;
        return this;
    }

    public SuspensionDecoration setTitleFontSize(float size) {
        mPaint.setTextSize(size);
        return this;
    }

    /**
     * A row starts a section when it shows a title and its tag differs from the row above.
     */
    private boolean startsSection(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return false;
        }
        ISuspensionInterface item = mDatas.get(position);
        if (!item.isShowSuspension() || item.getSuspensionTag() == null) {
            return false;
        }
        return position == 0 || !item.getSuspensionTag().equals(mDatas.get(position - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsSection(parent.getChildAdapterPosition(view)) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!startsSection(position)) {
                continue;
            }
            mPaint.setColor(mColorTitleBg);
            c.drawRect(parent.getPaddingLeft(), child.getTop() - mTitleHeight,
                    parent.getWidth() - parent.getPaddingRight(), child.getTop(), mPaint);
            mPaint.setColor(mColorTitleFont);
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            float baseline = child.getTop() - mTitleHeight / 2f - (metrics.ascent + metrics.descent) / 2;
            c.drawText(mDatas.get(position).getSuspensionTag(), parent.getPaddingLeft() + mTitlePadding, baseline, mPaint);
        }
    }
}
