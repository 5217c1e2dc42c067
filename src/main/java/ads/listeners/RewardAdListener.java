/*
 * Adds nothing to BaseRewardListener except a type of its own in this package.
 */
package ads.listeners;

import ads.core.BaseRewardListener;

public interface RewardAdListener extends BaseRewardListener {
}
