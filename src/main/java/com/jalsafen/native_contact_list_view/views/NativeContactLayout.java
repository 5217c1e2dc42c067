/*
 * Inflates a contact-list layout into this LinearLayout, colours it from the shared theme
 * singleton, and forwards contact data to the inner ContactListView. Every constructor calls init,
 * so the list view is looked up before any setter can run. setDatas turns each map of string
 * fields into a ContactItemBean and hands the whole list over in one call.
 */
package com.jalsafen.native_contact_list_view.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalsafen.native_contact_list_view.ContactUITheme;
import com.jalsafen.native_contact_list_view.R;
import com.jalsafen.native_contact_list_view.views.interfaces.IContactLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NativeContactLayout extends LinearLayout implements IContactLayout {
    private static final String TAG = "NativeContactLayout";
    private View bgView;
    private ContactListView mContactListView;

    public NativeContactLayout(Context context) {
        super(context);
        init();
    }

    public NativeContactLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeContactLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With this layout as root, View.inflate attaches the children and returns the root, so
        // bgView is this layout and the background colour applies to the whole view.
        bgView = View.inflate(getContext(), R.layout.contact_layout, this);
        if(ContactUITheme.getInstance().getViewBgColor() != null && !ContactUITheme.getInstance().getViewBgColor().isEmpty()){
            // Color.parseColor throws on strings it cannot read; the error is logged and the
            // default background stays.
            try {
                bgView.setBackgroundColor(Color.parseColor(ContactUITheme.getInstance().getViewBgColor()));
            } catch (Exception e) {
                Log.i("hcl==>color", ContactUITheme.getInstance().getViewBgColor()+"===>" + e.getMessage());
            }
        }
        mContactListView = (ContactListView) findViewById(R.id.contact_listview);
    }

    @Override
    public ContactListView getContactListView() {
        return mContactListView;
    }

    public void setDatas(ArrayList<Map<String, Object>> datas, Context context) {
        ArrayList<ContactItemBean> customContactItemList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            // Each entry must be a HashMap whose values for these keys are Strings or null; a
            // missing key leaves that bean field null.
            HashMap item = (HashMap) datas.get(i);
            ContactItemBean listItemData = new ContactItemBean();
            listItemData.setUserId((String)item.get("userID"));
            listItemData.setDisplayName((String)item.get("displayName"));
            listItemData.setFaceUrl((String)item.get("faceUrl"));
            listItemData.setGroupTag((String)item.get("groupTag"));
            listItemData.setBadge((String)item.get("badge"));
            customContactItemList.add(listItemData);
        }
        // An empty input still reaches the list view, as an empty list.
        mContactListView.onDataSourceChanged(customContactItemList, context);
    }

    public void setNewFriendCount(String count, String content) {
        mContactListView.setNewFriendCount(count, content);
    }
}
