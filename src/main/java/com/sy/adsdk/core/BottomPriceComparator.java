/*
 * Orders AdCodeConfig entries by getSortPrice from highest to lowest. Equal prices compare as 0,
 * so a stable sort keeps their prior order. SlotConfigGroup uses it for its bottom group.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import com.sy.adsdk.api.internal.AdCodeConfig;

import java.util.Comparator;

public final class BottomPriceComparator implements Comparator<AdCodeConfig> {
    @Override
    public int compare(AdCodeConfig o1, AdCodeConfig o2) {
        Intrinsics.checkNotNullParameter(o1, "o1");
        Intrinsics.checkNotNullParameter(o2, "o2");
        if (o1.getSortPrice() > o2.getSortPrice()) {
            return -1;
        } else if (o1.getSortPrice() < o2.getSortPrice()) {
            return 1;
        }
        return 0;
    }
}
