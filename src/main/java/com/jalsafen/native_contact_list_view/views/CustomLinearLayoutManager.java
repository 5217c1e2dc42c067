package com.jalsafen.native_contact_list_view.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The contact list's layout manager; the index bar scrolls the list through it.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
