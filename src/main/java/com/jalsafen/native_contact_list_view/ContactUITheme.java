/*
 * Holds one process-wide set of theme values for the contact list: colour strings, a default
 * avatar string and a text scale factor. They are filled from a map sent by the Dart side. The
 * view factory calls initTheme before it builds each view, so anything that reads the singleton
 * afterwards sees the latest theme. The getters and setters are plain field accessors with no
 * validation.
 */
package com.jalsafen.native_contact_list_view;

import java.util.HashMap;

public class ContactUITheme {
    /**
     * Lazily created through double-checked locking. Volatile makes a write from one thread
     * visible to readers on other threads.
     */
    private static volatile ContactUITheme instance;

    public static ContactUITheme getInstance() {
        if (instance == null) {
            synchronized (ContactUITheme.class) {
                if (instance == null) {
                    instance = new ContactUITheme();
                }
            }
        }
        return instance;
    }
    /**
     * Replaces the shared instance outright, with no locking and no null check. Later getInstance
     * calls return obj, and passing null makes the next getInstance build a fresh empty theme.
     */
    public static void setInstance(ContactUITheme obj){
        instance = obj;
    }


    public String getBadgeBgColor() {
        return badgeBgColor;
    }

    public String getBadgeTextColor() {
        return badgeTextColor;
    }

    public String getHeaderBgColor() {
        return headerBgColor;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public String getSearchBgColor() {
        return searchBgColor;
    }

    public String getSearchIconColor() {
        return searchIconColor;
    }

    public String getSearchTextColor() {
        return searchTextColor;
    }

    public String getSectionBgColor() {
        return sectionBgColor;
    }

    public String getSectionTapBgColor() {
        return sectionTapBgColor;
    }

    public String getSectionTextColor() {
        return sectionTextColor;
    }

    public String getSeparatorColor() {
        return separatorColor;
    }

    public double getTextScaleFactor() {
        return textScaleFactor;
    }

    public String getUserDefaultAvatar() {
        return userDefaultAvatar;
    }

    public String getUserItemBgColor() {
        return userItemBgColor;
    }

    public String getUserNameColor() {
        return userNameColor;
    }

    public String getViewBgColor() {
        return viewBgColor;
    }


    private String badgeBgColor;
    private String badgeTextColor;
    private String headerBgColor;
    private String headerTextColor;
    private String searchBgColor;
    private String searchIconColor;
    private String searchTextColor;
    private String sectionBgColor;
    private String sectionTapBgColor;
    private String sectionTextColor;
    private String separatorColor;
    /**
     * Kept as a primitive, so it reads 0.0 until initTheme or setTextScaleFactor assigns it.
     */
    private double textScaleFactor;
    private String userDefaultAvatar;
    private String userItemBgColor;
    private String userNameColor;
    private String viewBgColor;


    /**
     * Private so that getInstance is the only way to obtain a default-built theme.
     */
    private ContactUITheme() {
    }

    /**
     * Copies each expected key out of uiTheme into the shared instance returned by getInstance,
     * which after setInstance may differ from the receiver. Each value is turned into a string by
     * concatenation, so 0xFF000000 as an Integer becomes "-16777216" and a missing key becomes the
     * text "null". A null uiTheme throws NullPointerException on the first lookup.
     */
    public void initTheme(HashMap<String, ?> uiTheme){
        ContactUITheme instance = ContactUITheme.getInstance();
        instance.setSearchBgColor(""+uiTheme.get("searchBgColor"));
        instance.setUserItemBgColor(""+uiTheme.get("userItemBgColor"));
        instance.setSearchIconColor(""+uiTheme.get("searchIconColor"));
        instance.setSeparatorColor(""+uiTheme.get("separatorColor"));
        instance.setHeaderBgColor(""+uiTheme.get("headerBgColor"));
        instance.setHeaderTextColor(""+uiTheme.get("headerTextColor"));
        instance.setBadgeBgColor(""+uiTheme.get("badgeBgColor"));
        instance.setViewBgColor(""+uiTheme.get("viewBgColor"));
        instance.setUserNameColor(""+uiTheme.get("userNameColor"));
        instance.setSearchTextColor(""+uiTheme.get("searchTextColor"));
        instance.setUserDefaultAvatar(""+uiTheme.get("userDefaultAvatar"));
        instance.setSectionTapBgColor(""+uiTheme.get("sectionTapBgColor"));
        instance.setSectionBgColor(""+uiTheme.get("sectionBgColor"));
        instance.setSectionTextColor(""+uiTheme.get("sectionTextColor"));
        instance.setBadgeTextColor(""+uiTheme.get("badgeTextColor"));
        // The scale factor goes through its string form: 1.2 gives "1.2" and then 1.2, while an
        // Integer 1 gives "1" and then 1.0. A missing or non-numeric value throws
        // NumberFormatException, but the fields before this line have already been updated by
        // then.
        instance.setTextScaleFactor(Double.parseDouble(""+uiTheme.get("textScaleFactor")));
    }

    public void setBadgeBgColor(String badgeBgColor) {
        this.badgeBgColor = badgeBgColor;
    }

    public void setBadgeTextColor(String badgeTextColor) {
        this.badgeTextColor = badgeTextColor;
    }

    public void setHeaderBgColor(String headerBgColor) {
        this.headerBgColor = headerBgColor;
    }

    public void setHeaderTextColor(String headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public void setSearchBgColor(String searchBgColor) {
        this.searchBgColor = searchBgColor;
    }

    public void setSearchIconColor(String searchIconColor) {
        this.searchIconColor = searchIconColor;
    }

    public void setSearchTextColor(String searchTextColor) {
        this.searchTextColor = searchTextColor;
    }

    public void setSectionBgColor(String sectionBgColor) {
        this.sectionBgColor = sectionBgColor;
    }


    public void setSectionTapBgColor(String sectionTapBgColor) {
        this.sectionTapBgColor = sectionTapBgColor;
    }

    public void setSectionTextColor(String sectionTextColor) {
        this.sectionTextColor = sectionTextColor;
    }

    public void setSeparatorColor(String separatorColor) {
        this.separatorColor = separatorColor;
    }

    public void setTextScaleFactor(double textScaleFactor) {
        this.textScaleFactor = textScaleFactor;
    }

    public void setUserDefaultAvatar(String userDefaultAvatar) {
        this.userDefaultAvatar = userDefaultAvatar;
    }

    public void setUserItemBgColor(String userItemBgColor) {
        this.userItemBgColor = userItemBgColor;
    }

    public void setUserNameColor(String userNameColor) {
        this.userNameColor = userNameColor;
    }

    public void setViewBgColor(String viewBgColor) {
        this.viewBgColor = viewBgColor;
    }
}
