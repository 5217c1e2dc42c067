package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that orders its children by their template index. Equal indexes keep the order
 * in which they were added.
 */
public class YTNELinearLayout extends LinearLayout {
    public final List<Integer> indexes = new ArrayList<>();

    public YTNELinearLayout(Context context) {
        super(context);
    }

    public void addChildView(View child, int index) {
        int position = indexes.size();
        while (position > 0 && indexes.get(position - 1) > index) {
            position--;
        }
        indexes.add(position, index);
        addView(child, position);
    }
}
