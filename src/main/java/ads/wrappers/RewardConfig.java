/*
 * Shared defaults that RewardVideoManager.fetchConfig overwrites. timesKey is the name of the
 * play-counter preference.
 */
package ads.wrappers;

public class RewardConfig {
    public static Integer init = 0;
    public static Integer way = 1;
    public static Integer gap = 3;
    public static String pid = "";
    public static String timesKey = "rewardTimes";
}
