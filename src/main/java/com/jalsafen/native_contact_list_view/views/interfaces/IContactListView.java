package com.jalsafen.native_contact_list_view.views.interfaces;

import android.content.Context;

import com.jalsafen.native_contact_list_view.views.ContactItemBean;

import java.util.ArrayList;

public interface IContactListView {
    void onDataSourceChanged(ArrayList<ContactItemBean> contacts, Context context);
}
