/*
 * Decides which registered ad, per screen, may react to a shake. Entries are grouped in
 * shakeRecords under the string form of the unwrapped context, so a plugin wrapper and its origin
 * context share one group. addTrack registers a unique key with a priority and keeps each list
 * sorted. tryAcquire lets a caller through only if nothing in its group outranks it and it is the
 * least-used entry of its priority, with at most one success per priority each second. removeTrack
 * drops an entry, and drops the group once it is empty.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShakeTracker {
    public static final ShakeTracker INSTANCE = new ShakeTracker();
    /**
     * The lists are copy-on-write, so iteration in tryAcquire never fails while another thread
     * adds or removes entries.
     */
    public static final ConcurrentHashMap<String, CopyOnWriteArrayList<ShakeData>> shakeRecords = new ConcurrentHashMap<>();

    /**
     * Time of the last successful acquisition per priority value, shared across all context
     * groups.
     */
    public static final ConcurrentHashMap<Integer, Long> lastShowTimes = new ConcurrentHashMap<>();

    /**
     * If several entries had the same key, the last match would be removed; addTrack never adds a
     * duplicate key to a group.
     */
    public final void removeTrack(@Nullable Context context, @NotNull String uniqueKey) {
        Intrinsics.checkNotNullParameter(uniqueKey, "uniqueKey");
        try {
            if (context != null) {
                Context originContext = unwrapContext(context);

                String contextKey = originContext.toString();

                CopyOnWriteArrayList<ShakeData> shakeDataList = shakeRecords.get(contextKey);
                if (shakeDataList != null) {

                    CopyOnWriteArrayList<ShakeData> it = shakeDataList;

                    ShakeData targetData = null;
                    Iterator<ShakeData> it2 = it.iterator();
                    while (it2.hasNext()) {
                        ShakeData item = it2.next();
                        ShakeData elem = item;
                        if (Intrinsics.areEqual(elem.uniqueKey, uniqueKey)) {
                            targetData = item;
                        }
                    }

                    if (targetData != null) {
                        it.remove(targetData);

                        // Removing the empty list lets tryAcquire treat the context as untracked
                        // and allow everything.
                        if (it.isEmpty()) {
                            shakeRecords.remove(contextKey);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger.instance.logThrowable(e);
        }
    }


    /**
     * Adding a key that is already in the group is a no-op, so the first registered priority
     * stays.
     */
    public final void addTrack(@Nullable Context context, int priority, @NotNull String uniqueKey) {
        Intrinsics.checkNotNullParameter(uniqueKey, "uniqueKey");
        Logger logger = Logger.instance;
        if (Logger.enabled) {
            logger.log("shake track priority=" + priority + ", uniqueKey=" + uniqueKey + ", context=" + context);
        }
        try {
            if (context != null) {
                Context originContext = INSTANCE.unwrapContext(context);
                String contextKey = originContext.toString();

                CopyOnWriteArrayList<ShakeData> shakeDataList = shakeRecords.get(contextKey);
                if (shakeDataList == null) {
                    shakeDataList = new CopyOnWriteArrayList<>();
                    CopyOnWriteArrayList<ShakeData> existing = shakeRecords.putIfAbsent(contextKey, shakeDataList);
                    if (existing != null) {
                        shakeDataList = existing;
                    }
                }


                CopyOnWriteArrayList<ShakeData> it = shakeDataList;

                boolean exists = false;
                for (ShakeData data : shakeDataList) {
                    if (Intrinsics.areEqual(data.uniqueKey, uniqueKey)) {
                        exists = true;
                        break;
                    }
                }

                if (exists) return;

                final ShakeData shakeData = new ShakeData();
                shakeData.priority = priority;
                SystemClock.elapsedRealtimeNanos();
                shakeData.uniqueKey = uniqueKey;
                it.add(shakeData);

                // Sorted after every insert because tryAcquire compares only against the element
                // at index 0.
                Collections.sort(it, PriorityComparator.INSTANCE);
                shakeRecords.put(contextKey, it);
            }
            if (Logger.enabled) {
                Logger.instance.log("shake list=" + shakeRecords);
            }
        } catch (Throwable e) {

        }

    }

    /**
     * A null context is always allowed.
     */
    public final boolean tryAcquire(@Nullable Context context, int priority, @NotNull String uniqueKey) {
        Intrinsics.checkNotNullParameter(uniqueKey, "uniqueKey");
        return context == null || tryAcquireInternal(context, priority, uniqueKey);
    }


    /**
     * Failures are logged and treated as allowed, and so is a context with no registered entries.
     */
    private boolean tryAcquireInternal(Context context, int priority, String uniqueKey) {
        try {
            Context originContext = unwrapContext(context);

            String contextKey = originContext.toString();

            CopyOnWriteArrayList<ShakeData> list = shakeRecords.get(contextKey);
            if (list == null) {
                return true;
            }
            if (list.isEmpty()) {
                return true;
            }
            final ShakeData highestPriorityShake = list.get(0);

            // If the first entry's priority value is larger than the caller's, the caller is
            // refused outright, even if it holds no entry in the group.
            if (highestPriorityShake.priority > priority) {
                return false;
            }

            Logger logger = Logger.instance;
            if (Logger.enabled) {
                logger.log("list=" + list);
            }


            CopyOnWriteArrayList<ShakeData> it = list;

            // Picks the entry of this priority with the smallest count. On ties it keeps the
            // earliest in list order, since only a strictly smaller count replaces the current
            // pick.
            ShakeData shakeData = null;
            int minCount = Integer.MAX_VALUE;
            Iterator<ShakeData> it2 = it.iterator();
            while (it2.hasNext()) {
                ShakeData shakeData1 = it2.next();
                ShakeData elem = shakeData1;
                if (elem.priority == priority) {
                    int count = elem.count;
                    if (minCount > count) {
                        minCount = count;
                        shakeData = shakeData1;
                    }
                }
            }
            final ShakeData target = shakeData;
            // No entry of this priority is registered, so there is nothing to rotate between and
            // the call is allowed.
            if (target == null) {
                return true;
            }
            long currentTime = System.currentTimeMillis();
            final Long lastTime = lastShowTimes.get(Integer.valueOf(priority));
            // Only the chosen entry's key may proceed. Example: keys A and B at priority 2 with
            // counts 0 and 0; A is chosen, succeeds and moves to count 1, so the next call after a
            // second favors B.
            if (!Intrinsics.areEqual(target.uniqueKey, uniqueKey)) {
                return false;
            }

            // At most one acquisition per priority each second
            if (lastTime == null || currentTime - lastTime.longValue() >= 1000) {
                lastShowTimes.put(Integer.valueOf(priority), Long.valueOf(currentTime));

                ShakeData resButton = target;
                // Raising the count passes the turn to the next least-used entry at this priority.
                resButton.count++;

                return true;
            } else {
                return false;
            }

        } catch (Throwable e) {
            Logger.instance.logThrowable(e);
            return true;
        }
    }

    /**
     * Returns the origin context when the object's class has that exact name and its
     * getOriginContext method returns a Context. In any other case, or on a reflection failure, it
     * returns the argument unchanged.
     */
    public final Context unwrapContext(Context context) {
        try {
            String name = context.getClass().getName();
            if (Intrinsics.areEqual(name, "com.sy.adsdk.plugin.runtime.PluginContext")) {

                Class<?> cls = context.getClass();

                final Method declaredMethod = cls.getDeclaredMethod("getOriginContext");

                final Object result = declaredMethod.invoke(context);

                if (result instanceof Context) {
                    return (Context) result;
                }
            }
        } catch (Throwable e) {

        }
        return context;
    }

    /**
     * One registration: the key, its priority value, and how many times it has acquired.
     */
    public static final class ShakeData {

        @NotNull
        public String uniqueKey = "";

        public int priority;

        public int count;


        @NotNull
        public String toString() {
            return "[ShakeData: uniqueKey=" + this.uniqueKey + ", priority=" + this.priority + ", count=" + this.count + "]";
        }
    }

}
