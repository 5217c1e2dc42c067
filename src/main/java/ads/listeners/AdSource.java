/*
 * Ad contract that takes separate event and reward listeners.
 */
package ads.listeners;

import ads.core.BaseAd;

public interface AdSource extends BaseAd {
  void setEventListener(AdEventListener eventListener);
  void setRewardListener(RewardAdListener listener);
}
