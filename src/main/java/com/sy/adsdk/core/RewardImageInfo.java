package com.sy.adsdk.core;

/**
 * An ad's creative: image, texts, video and the template that shows them.
 */
public final class RewardImageInfo {
    public String imageUrl;
    public String title;
    public String description;
    public String buttonText;
    public String iconUrl;
    public String videoUrl;
    public int duration;
    public int width;
    public int height;
    public int orientation;
    public int templateId;

    /** The countdown as the reward view reads it. */
    public int getSeconds() {
        return duration;
    }
}
