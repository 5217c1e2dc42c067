package com.jalsafen.native_contact_list_view.views;

/**
 * A row whose section tag IndexBar takes from the pinyin of its target text.
 */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /**
     * Whether the target is turned into pinyin and the row tagged and sorted by it; rows that aren't keep
     * their place at the top.
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    /**
     * Star rows form their own section, tagged with their target, before the lettered ones.
     */
    public boolean isStar() {
        return false;
    }

    /**
     * The text that the pinyin is made from.
     */
    public abstract String getTarget();
}
