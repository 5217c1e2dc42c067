/*
 * Keeps a cache of client-bidding ads in two copy-on-write lists. adList is the pool that
 * pollBestAd draws from and that addBiddingAds and onAdUsed feed; pendingUseAdList holds ads
 * registered through putPendingUse until onAdUsed removes them. Every public method is
 * synchronized on the instance, so updates and prunes do not interleave. Pruning drops invalid ads
 * and inactive BiddingUsage ads, clearing their use callback. Both prune points then cap their
 * list at five entries after sorting with the ecpm comparator.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.ClientBiddingAd;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.CollectionsKt;

import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoadHelper implements BiddingAdCache {
    /**
     * Iteration over these lists walks a snapshot, so the prune loops collect removals in delList
     * and apply them afterwards with removeAll.
     */
    public CopyOnWriteArrayList<ClientBiddingAd> adList = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<ClientBiddingAd> pendingUseAdList = new CopyOnWriteArrayList<>();

    /**
     * Sets both the order in which pollBestAd scans candidates and which five entries survive a
     * trim, since trimming keeps the head of the sorted list.
     */
    public final Comparator<ClientBiddingAd> comparator;

    public LoadHelper() {
        this.comparator = EcpmComparator.INSTANCE;
    }

    @Override
    public synchronized void addBiddingAds(@NotNull List<ClientBiddingAd> adList) {
        // No pruning or cap here. Synchronized like onAdUsed, whose sublist trim would otherwise
        // meet a concurrent add.
        this.adList.addAll(adList);
    }

    // Picks randomly among the valid ads sharing the highest ecpm and drops expired ones
    @Override
    @Nullable
    public synchronized ClientBiddingAd pollBestAd() {
        if (adList.isEmpty()) {
            return null;
        }
        Iterable sorted = CollectionsKt.sortedWith(adList, comparator);
        List<ClientBiddingAd> value = new ArrayList<>();
        Set<ClientBiddingAd> expiredList = new LinkedHashSet<>();
        // Starting at 0 means an ad with negative ecpm never becomes a candidate. Each valid ad
        // whose ecpm is at least the running maximum joins value; visiting ecpm 10, 10, 8 in that
        // order gives two candidates and skips the 8.
        int maxEcpm = 0;
        Iterator<ClientBiddingAd> it = sorted.iterator();
        while (it.hasNext()) {
            ClientBiddingAd bidAd = it.next();
            if (!bidAd.isValid()) {
                expiredList.add(bidAd);
            } else if (bidAd.getEcpm() >= maxEcpm) {
                maxEcpm = bidAd.getEcpm();
                value.add(bidAd);
            }
        }

        // Expired ads are dropped even when no candidate is found, so the next poll does not
        // revisit them.
        if (value.isEmpty()) {
            adList.removeAll(expiredList);
            return null;
        }

        ClientBiddingAd ad;
        if (value.size() > 1) {
            // nextInt(n) returns an index from 0 to n-1, so two tied candidates each have an even
            // chance.
            ad = value.get(Random.Default.nextInt(value.size()));
        } else {
            ad = value.get(0);
        }

        adList.removeAll(expiredList);
        // The returned ad leaves the pool; onAdUsed may add it back.
        adList.remove(ad);
        return ad;
    }

    @Override
    public synchronized void putPendingUse(@Nullable ClientBiddingAd ad) {
        try {
            // Only BiddingUsage instances are tracked; anything else, including null, is
            // ignored.
            if (!(ad instanceof BiddingUsage)) {
                return;
            }

            // The new ad is added before pruning, so an ad that is already inactive or invalid is
            // dropped again in the same call.
            this.pendingUseAdList.add(ad);
            List<ClientBiddingAd> delList = new ArrayList<>();
            Iterator<ClientBiddingAd> iterator = this.pendingUseAdList.iterator();

            while (iterator.hasNext()) {
                ClientBiddingAd item = iterator.next();
                if (item instanceof BiddingUsage && !((BiddingUsage) item).isActive()) {
                    ((BiddingUsage) item).setUseCallback(null);
                    delList.add(item);
                    continue;
                }

                if (!item.isValid()) {
                    delList.add(item);
                }
            }

            if (!delList.isEmpty()) {
                if (Logger.enabled) {
                    Logger.instance.log("bidcache putpendinguse remove expiredsize=" + delList.size());
                }

                this.pendingUseAdList.removeAll(delList);
            }

            // With seven entries left, the list is sorted and positions 5 and 6 are cleared,
            // keeping the first five in comparator order.
            if (this.pendingUseAdList.size() > 5) {
                CollectionsKt.sortWith(this.pendingUseAdList, comparator);
                this.pendingUseAdList.subList(5, this.pendingUseAdList.size()).clear();
            }

            if (Logger.enabled) {
                Logger.instance.log("bidcache putpendinguse lsize=" + this.adList.size() + ", psize=" + this.pendingUseAdList.size());
            }
        } catch (Throwable throwable) {
            // Any failure is only logged; the lists keep whatever changes were made before it.
            Logger.instance.logThrowable(throwable);
        }
    }

    @Override
    public synchronized void onAdUsed(@Nullable ClientBiddingAd ad, boolean used) {
        try {
            // A null ad skips all list changes but still reaches the debug log below.
            if (ad != null) {
                // An ad reported as not used that is still active is marked through markUsed and
                // returned to the pool, where it can be polled again. A used ad is only removed
                // from the pending list.
                if (!used && ad instanceof BiddingUsage && ((BiddingUsage) ad).isActive()) {
                    ((BiddingUsage) ad).markUsed();
                    this.adList.add(ad);
                }

                this.pendingUseAdList.remove(ad);
                List<ClientBiddingAd> delList = new ArrayList<>();
                Iterator<ClientBiddingAd> iterator = this.adList.iterator();

                while (iterator.hasNext()) {
                    ClientBiddingAd item = iterator.next();
                    if (item instanceof BiddingUsage && !((BiddingUsage) item).isActive()) {
                        ((BiddingUsage) item).setUseCallback(null);
                        delList.add(item);
                        continue;
                    }

                    if (!item.isValid()) {
                        delList.add(item);
                    }
                }

                if (!delList.isEmpty()) {
                    if (Logger.enabled) {
                        Logger.instance.log("bidcache onAdUsed remove expiredsize=" + delList.size());
                    }

                    this.adList.removeAll(delList);
                }

                // The same five-entry cap as putPendingUse, applied to the pool.
                if (this.adList.size() > 5) {
                    CollectionsKt.sortWith(this.adList, comparator);
                    this.adList.subList(5, this.adList.size()).clear();
                }
            }

            if (Logger.enabled) {
                Logger.instance.log("bidcache onAdUsed used=" + used + ", lsize=" + this.adList.size() + ", psize=" + this.pendingUseAdList.size());
                Iterator<ClientBiddingAd> iterator = this.adList.iterator();
                int index = 0;

                while (iterator.hasNext()) {
                    ClientBiddingAd item = iterator.next();
                    int nextIndex = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }

                    Map ext = item.getExt();
                    Logger.instance.log("bidcache onAdUsed index=" + index + ", rid=" + (ext != null ? ext.get("requestId") : null) + ", ecpm=" + item.getEcpm());
                    index = nextIndex;
                }
            }
        } catch (Throwable throwable) {
            Logger.instance.logThrowable(throwable);
        }
    }
}
