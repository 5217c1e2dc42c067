package com.jalsafen.native_contact_list_view.views.interfaces;

/**
 * A list row that belongs to a section: its section tag, and whether a section title shows above it.
 */
public interface ISuspensionInterface {
    boolean isShowSuspension();

    String getSuspensionTag();
}
