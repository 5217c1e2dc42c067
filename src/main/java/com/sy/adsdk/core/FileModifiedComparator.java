package com.sy.adsdk.core;

import java.io.File;
import java.util.Comparator;

import comparison.ComparisonUtils;

/**
 * Orders Files newest first by lastModified. Elements that are not Files throw ClassCastException.
 */
public final class FileModifiedComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return ComparisonUtils.compareLong(((File) b).lastModified(), ((File) a).lastModified());
    }
}
