/*
 * Orders File elements newest first by comparing b's last-modified time against a's; a non-File
 * element fails the cast.
 */
package com.sy.adsdk.core;

import java.io.File;
import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class FileModifiedComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return Intrinsics.compare(((File) b).lastModified(), ((File) a).lastModified());
    }
}
