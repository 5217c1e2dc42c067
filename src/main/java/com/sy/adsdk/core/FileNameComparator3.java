/*
 * Orders File objects by name in reverse lexicographic order, because compare passes the second
 * file's name first; elements that are not File throw ClassCastException.
 */
package com.sy.adsdk.core;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FileNameComparator3<T> implements  Comparator<T>{
    @Override
    public final int compare(T t, T t1) {
        String name = ((File) t1).getName();
        Intrinsics.checkNotNullExpressionValue(name, "it");
        String name2 = ((File) t).getName();
        Intrinsics.checkNotNullExpressionValue(name2, "it");
        return ComparisonsKt.compareValues(name, name2);
    }
}
