/*
 * Custom LinearLayout that inflates the contact list screen and wires together a RecyclerView, a
 * ContactAdapter, a SuspensionDecoration for group headers, and an IndexBar with its hint text,
 * sharing one layout manager and one contact list. Construction styles these from the
 * ContactUITheme singleton. onDataSourceChanged later hides the loading bar and hands the new list
 * to the adapter, index bar and decoration together, so all three index the same positions. Badge
 * updates and item-click listeners are forwarded to the adapter.
 */
package com.jalsafen.native_contact_list_view.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsafen.native_contact_list_view.ContactUITheme;
import com.jalsafen.native_contact_list_view.R;
import com.jalsafen.native_contact_list_view.views.interfaces.IContactListView;

import java.util.ArrayList;

public class ContactListView extends LinearLayout implements IContactListView {
    private static final String TAG = "ContactListView";
    private static final String INDEX_STRING_TOP = "↑";
    private RecyclerView mRv;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private ContactAdapter mAdapter;
    private CustomLinearLayoutManager mManager;
    private SuspensionDecoration mDecoration;
    /**
     * Starts as an empty list shared by the adapter and the decoration until onDataSourceChanged
     * replaces it in each of them.
     */
    private ArrayList<ContactItemBean> mData = new ArrayList<>();
    private String groupId;
    private ProgressBar mContactLoadingBar;
    private boolean isGroupList = false;


    public ContactListView(Context context) {
        super(context);
        init();
    }

    public ContactListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContactListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Falls back to the system display metrics when no context exists, so the sp-to-pixel
     * conversion still has a density.
     */
    private DisplayMetrics getDisplayMetricsOrSystem() {
        final Context context = getContext();
        final Resources targetResources;
        if (context != null) {
            targetResources = context.getResources();
        } else {
            targetResources = Resources.getSystem();
        }
        return targetResources.getDisplayMetrics();
    }

    private void init() {
        inflate(getContext(), R.layout.contact_list, this);
        mRv = findViewById(R.id.contact_member_list);
        mManager = new CustomLinearLayoutManager(getContext());
        mRv.setLayoutManager(mManager);
        if(ContactUITheme.getInstance().getViewBgColor()!=null&&!ContactUITheme.getInstance().getViewBgColor().isEmpty()){
            try{
                mRv.setBackgroundColor(Color.parseColor(ContactUITheme.getInstance().getViewBgColor()));
            }
            catch (Exception ex){
                Log.i("hcl==>color",ContactUITheme.getInstance().getViewBgColor()+"===>"+ex.getMessage());
            }
        }
        mAdapter = new ContactAdapter(mData);
        mRv.setAdapter(mAdapter);
        // The decoration receives the same list object as the adapter.
        mDecoration = new SuspensionDecoration(getContext(), mData);
        // All three decoration settings share one try, so an unparseable section background color
        // also skips the font color and the size. The size is 14sp times the scale factor
        // converted to pixels, e.g. 14 × 1.5 = 21sp, which is 42px at a scaled density of 2.
        try {
            mDecoration.setColorTitleBg(Color.parseColor(ContactUITheme.getInstance().getSectionBgColor()));
            mDecoration.setColorTitleFont(Color.parseColor(ContactUITheme.getInstance().getSectionTextColor()));
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) (14 * ContactUITheme.getInstance().getTextScaleFactor()), getDisplayMetricsOrSystem());
            mDecoration.setTitleFontSize(textSize);
        } catch (Exception ex) {
            Log.i("hcl", ex.toString());
        }


        mRv.addItemDecoration(mDecoration);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        mTvSideBarHint = findViewById(R.id.contact_tvSideBarHint);//HintTextView
        mIndexBar = findViewById(R.id.contact_indexBar);//IndexBar
        // The setters chain, and the index bar is given the same layout manager instance that
        // drives the RecyclerView.
        mIndexBar.setPressedShowTextView(mTvSideBarHint)
                .setNeedRealIndex(false)//索引表是否显示通讯录以外的标签,true为显示
                .setLayoutManager(mManager);//设置RecyclerView的LayoutManager

        mContactLoadingBar = findViewById(R.id.contact_loading_bar);

    }

    public ContactAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The context passed here is what the adapter uses for Glide, and it is set before
     * setDataSource triggers the redraw. The list is kept by reference, so later edits to contacts
     * need an adapter notify to appear.
     */
    @Override
    public void onDataSourceChanged(ArrayList<ContactItemBean> contacts, Context context) {
        mContactLoadingBar.setVisibility(GONE);
        mData = contacts;
        mAdapter.setContext(context);
        mAdapter.setDataSource(mData);
        mIndexBar.setSourceDatas(mData).invalidate();
        mDecoration.setDatas(mData);
    }

    /**
     * Forwards to the adapter, which stores groupTag as that contact's badge and rebinds only that
     * row.
     */
    public void setNewFriendCount(String userID, String groupTag) {
        mAdapter.setNewFriendCount(userID, groupTag);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    /**
     * Callback taking a position and a contact; it is handed on to the adapter through
     * setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }
}
