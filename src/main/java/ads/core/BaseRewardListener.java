package ads.core;

/** Marker type of reward listeners. */
public interface BaseRewardListener {
}
