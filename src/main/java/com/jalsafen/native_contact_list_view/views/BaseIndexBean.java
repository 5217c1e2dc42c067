/*
 * Base for list items that carry an index tag: the tag is stored through a chainable setter and
 * returned as the suspension tag, and every item shows a suspension header unless a subclass
 * overrides that.
 */
package com.jalsafen.native_contact_list_view.views;

import com.jalsafen.native_contact_list_view.views.interfaces.ISuspensionInterface;

import java.io.Serializable;

public abstract class BaseIndexBean implements ISuspensionInterface, Serializable {
    /**
     * 字段字母来源
     */
    private String baseIndexTag;



    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    /**
     * 获取index的字段
     */
    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }


    /**
     * 是否显示头部 true  显示  false 不显示
     */
    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
