/*
 * Builds the ad code lists for one slot. The constructor finds the slot's AdSlotConfig by matching
 * the slot id string against the keys of the config manager's SparseArray. buildConfigs turns the
 * policy into a head entry and each BidConfigItem into an AdCodeConfig, then files them into
 * typeConfigList. Key 0 holds head bidding entries, TYPE_NORMAL the rest sorted by price,
 * TYPE_BOTTOM the bottom entries sorted by price, and TYPE_ADN the entries whose adn is 0.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import android.util.SparseArray;

import com.sy.adsdk.api.internal.AdCodeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SlotConfigGroup {
    @NotNull
    public String slotId;
    public final int TYPE_NORMAL = 1;
    public final int TYPE_BOTTOM = 2;

    public final int TYPE_ADN = 3;
    public final SparseArray<List<AdCodeConfig>> typeConfigList = new SparseArray<>();

    public int interval;

    public SlotConfigGroup(@NotNull String slotId) {
        Intrinsics.checkNotNullParameter(slotId, "slotId");
        this.slotId = slotId;
        AdSlotConfig config = null;

        SparseArray<AdSlotConfig> configs = AdConfigManager.Companion.getInstance().getConfigsById();
        if (configs != null) {
            DensityUtil densityUtil = DensityUtil.INSTANCE;
            int size = configs.size();
            for (int index = 0; index < size; index++) {
                int key = configs.keyAt(index);
                AdSlotConfig currentConfig = configs.valueAt(index);
                // Keys are compared as decimal strings, so slot id "7" matches key 7 but "07" does
                // not.
                if (Intrinsics.areEqual(this.slotId, String.valueOf(key))) {
                    config = currentConfig;
                }
            }
        }

        // With no match, typeConfigList stays empty and interval stays 0.
        if (config != null) {
            buildConfigs(config);
            interval = config.getInterval();
        }
    }

    public final void buildConfigs(AdSlotConfig config) {
        ArrayList<AdCodeConfig> configs = new ArrayList<>();
        SlotPolicy policy = config.policy;

        // The policy entry gets adn 0 and is flagged both bottom and head bidding, so it lands in
        // the head bidding, bottom and adn groups.
        AdCodeConfig headCfg = new AdCodeConfig(0, policy.id + "");
        headCfg.setBottom(true);
        headCfg.setHeadBidding(true);
        headCfg.setBidType(policy.bidType);
        headCfg.setSlotId(policy.id + "");
        headCfg.setImpFreq(policy.impFreq);
        headCfg.setReqFreq(policy.reqFreq);
        headCfg.setMinReqInterval(policy.minReqInterval);
        headCfg.setExposeTime(policy.exposeTime);
        Intrinsics.checkNotNullExpressionValue(headCfg, "config");
        configs.add(headCfg);

        List<BidConfigItem> items = config.items;
        Iterator<BidConfigItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            BidConfigItem item = iterator.next();
            // Item entries carry per-hour and per-day impression caps and a minimum impression
            // interval, while the policy entry carries request limits and expose time.
            AdCodeConfig adCodeConfig = new AdCodeConfig(item.adn, item.adCodeId);
            adCodeConfig.setSortPrice(item.sortPrice);
            adCodeConfig.setBottom(item.bottom);
            adCodeConfig.setHeadBidding(item.headBidding);
            adCodeConfig.setSlotId(item.id + "");
            adCodeConfig.setImpFreqByHour(item.impFreqByHour);
            adCodeConfig.setImpFreqByDay(item.impFreqByDay);
            adCodeConfig.setMinImpInterval(item.minImpInterval);
            Intrinsics.checkNotNullExpressionValue(adCodeConfig, "config");
            configs.add(adCodeConfig);
        }

        if (configs.isEmpty()) {
            return;
        }

        ArrayList<AdCodeConfig> headBiddingGroup = new ArrayList<>();
        ArrayList<AdCodeConfig> normalGroup = new ArrayList<>();
        ArrayList<AdCodeConfig> bottomGroup = new ArrayList<>();
        ArrayList<AdCodeConfig> adnList = new ArrayList<>();

        Iterator<AdCodeConfig> dispatchIterator = configs.iterator();
        while (dispatchIterator.hasNext()) {
            AdCodeConfig current = (AdCodeConfig) dispatchIterator.next();
            // Each config goes to exactly one of head bidding or normal, and may also join bottom
            // and adn, so one object can sit in several lists.
            if (current.isHeadBidding()) {
                headBiddingGroup.add(current);
            } else {
                normalGroup.add(current);
            }

            if (current.isBottom()) {
                bottomGroup.add(current);
            }

            if (current.getAdn() == 0) {
                adnList.add(current);
            }
        }

        // Key 0 is used directly for head bidding; it has no named constant.
        typeConfigList.put(0, headBiddingGroup);
        typeConfigList.put(TYPE_ADN, adnList);

        if (!normalGroup.isEmpty()) {
            // Highest sort price comes first; equal prices keep their item order.
            Collections.sort(normalGroup, new PriceDescComparator());
        }
        typeConfigList.put(TYPE_NORMAL, normalGroup);

        if (!bottomGroup.isEmpty()) {
            Collections.sort(bottomGroup, new BottomPriceComparator());
        }
        typeConfigList.put(TYPE_BOTTOM, bottomGroup);
    }

}
