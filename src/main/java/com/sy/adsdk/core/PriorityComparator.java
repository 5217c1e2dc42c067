package com.sy.adsdk.core;

import java.util.Comparator;

/**
 * Orders shake registrations by priority value, largest first, so index 0 of a group is the one
 * that outranks the others.
 */
public final class PriorityComparator implements Comparator<ShakeTracker.ShakeData> {
    public static final PriorityComparator INSTANCE = new PriorityComparator();

    @Override
    public int compare(ShakeTracker.ShakeData a, ShakeTracker.ShakeData b) {
        return Integer.compare(b.priority, a.priority);
    }
}
