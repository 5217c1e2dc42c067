/*
 * Casts both arguments to File, so any non-File element throws ClassCastException; the names go to
 * Kotlin's compareValues with the arguments swapped.
 */
package com.sy.adsdk.core;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileNameComparator2<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T t, T t2) {
        // Orders files by name, descending
        File file = (File) t2;
        String name = file.getName();
        File file1 = (File) t;
        return ComparisonsKt.compareValues(name, file1.getName());
    }
}
