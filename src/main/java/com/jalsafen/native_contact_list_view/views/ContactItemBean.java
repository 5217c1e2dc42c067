/*
 * Models one contact row parsed from JSON, where the userID key maps to userId, and supplies the
 * index behaviour the list relies on. A groupTag of "star" gives the ✧ index target, a groupTag of
 * "search" turns off the suspension header and pinyin conversion, and any other contact uses its
 * display name as the target. The badge is a numeric string, shown only when above zero.
 */
package com.jalsafen.native_contact_list_view.views;

import com.google.gson.annotations.SerializedName;

/**
 * contact items
 */
public class ContactItemBean extends BaseIndexPinyinBean {

    public final static int TYPE_INVALID = 0;
    public final static int TYPE_C2C = 1;
    public final static int TYPE_GROUP = 2;
    public final static String INDEX_STRING_TOP = "↑";
    @SerializedName("userID")
    private String userId;
    /**
     * Defaults to empty, so a contact built with the no-arg constructor still has a non-null name.
     */
    private String displayName = "";
    private String faceUrl;
    private String groupTag;
    private String badge;
    public ContactItemBean() {
    }

    public ContactItemBean(String userId, String displayName, String faceUrl, String groupTag, String badge) {
        this.userId = userId;
        this.displayName = displayName;
        this.faceUrl = faceUrl;
        this.groupTag = groupTag;
        this.badge = badge;
    }

    public String getAvatarUrl() {
        return faceUrl;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * The badge must be null, empty or a decimal integer string: "5" shows, "0" or "" hides, and a
     * non-numeric value makes parseInt throw NumberFormatException.
     */
    public boolean showBadge() {
        return badge != null && badge.length() > 0 && Integer.parseInt(badge) > 0;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setAvatarUrl(String url) {
        faceUrl = url;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(String tag) {
        groupTag = tag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String contactId) {
        this.userId = contactId;
    }

    /**
     * groupTag must be non-null here and in the two overrides below, since each calls equals on
     * it.
     */
    @Override
    public boolean isStar() {

        return groupTag.equals("star");
    }

    @Override
    public boolean isShowSuspension() {
        return !groupTag.equals("search");
    }

    @Override
    public boolean isNeedToPinyin() {
        return !groupTag.equals("search");
    }

    /**
     * Star contacts all return the same ✧ target; every other contact returns its display name.
     */
    @Override
    public String getTarget() {
        if (isStar()) {
            return "✧";
        }
        return displayName;
    }

}
