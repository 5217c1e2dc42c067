package com.jalsafen.native_contact_list_view.views.interfaces;

import com.jalsafen.native_contact_list_view.views.ContactListView;

public interface IContactLayout {
    ContactListView getContactListView();
}
