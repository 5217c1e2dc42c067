/*
 * Binds the contact list into RecyclerView rows, where row 0 is always rendered as a search bar
 * and every later row as a contact with avatar, name, badge and separator. Each bind reads colors
 * and a text scale factor from the ContactUITheme singleton, parsing color strings and logging
 * instead of failing when a string cannot be parsed. Taps are serialized with JsonUtil into a
 * ContactSenderWrapModel and sent through ContactLayoutEventPlugin. setContext must be called
 * before contact rows bind, because Glide loads avatars with that context, and setDataSource
 * replaces the list the adapter reads.
 */
package com.jalsafen.native_contact_list_view.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalsafen.native_contact_list_view.ContactLayoutEventPlugin;
import com.jalsafen.native_contact_list_view.ContactSenderWrapModel;
import com.jalsafen.native_contact_list_view.ContactUITheme;
import com.jalsafen.native_contact_list_view.R;
import com.jalsafen.native_contact_list_view.utils.JsonUtil;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; only position 0 gets TYPE_SEARCH, every other
     * position TYPE_NORMAL.
     */
    public static final int TYPE_SEARCH = 0x0001;
    public static final int TYPE_NORMAL = 0x0002;
    /**
     * Backing list, held by reference from the caller; its first element supplies the search bar's
     * title rather than a contact row.
     */
    protected ArrayList<ContactItemBean> mData;
    private Context context;
    private int mContactCount = 0;
    private ContactListView.OnItemClickListener mOnClickListener;

    /**
     * Keeps the given list reference without copying, so later edits by the caller show up after a
     * notify call.
     */
    public ContactAdapter(ArrayList<ContactItemBean> data) {
        mData = data;
    }

    private Drawable getDrawableWithRadius(){
        GradientDrawable drawable = new GradientDrawable();
        float radius=20;
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        drawable.setColor(Color.RED);
        return drawable;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_adapter_item, parent, false);
        return new ViewHolder(itemView);
    }

    private ContactItemBean getItem(int position) {
        if (position < mData.size()) {
            return mData.get(position);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView can lay out before any data
        // arrives.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Context used by Glide in onBindViewHolder and onViewRecycled; it must be set before any
     * contact row binds.
     */
    public void setContext(Context _context) {
        this.context = _context;
    }

    /**
     * Swaps in a new list and redraws every row, since any position may now hold a different
     * contact.
     */
    public void setDataSource(ArrayList<ContactItemBean> data) {
        mData = data;
        mContactCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Finds the first contact whose userId equals userID, stores groupTag as its badge and rebinds
     * only that row. showBadge later parses the badge as an integer, so it should be a number such
     * as "3". Every contact scanned needs a non-null userId, because equals is called on it.
     */
    public void setNewFriendCount(String userID, String groupTag) {
        int i = 0;
        for (i = 0; i < mData.size(); i++) {
            ContactItemBean one = mData.get(i);
            if (one.getUserId().equals(userID)) {
                one.setBadge(groupTag);
                mData.remove(i);
                mData.add(i, one);
                break;
            }
        }
        // no matching contact: refresh the first contact row
        if (i >= mData.size()) {
            i = 1;
        }
        notifyItemChanged(i);
    }

    public void setOnItemClickListener(ContactListView.OnItemClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Position 0 still reads a list element: its display name becomes the search bar title.
        final ContactItemBean contactBean = mData.get(position);
        if (getItemViewType(position) == TYPE_SEARCH) {
            holder.rl_search.setVisibility(View.VISIBLE);
            holder.realContent.setVisibility(View.GONE);
            holder.tvSearchTitle.setText(contactBean.getDisplayName());
            // Text sizes are a base sp value times the theme scale factor, e.g. 13 × 1.2 = 15.6sp
            // for the search title.
            holder.tvSearchTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (ContactUITheme.getInstance().getTextScaleFactor()*13));
            try{
                holder.rl_search.setBackgroundColor(Color.parseColor(ContactUITheme.getInstance().getViewBgColor()));
            }
            catch (Exception ex){
                Log.i("hcl==>color",ContactUITheme.getInstance().getViewBgColor()+"===>"+ex.getMessage());
            }
            // Each themed color is applied only when its string is non-empty; an unparseable
            // string is logged and the layout's default color stays.
            if(ContactUITheme.getInstance().getSearchBgColor()!=null&&!ContactUITheme.getInstance().getSearchBgColor().isEmpty()){
                try{
                    // Rounded background with all four corners at radius 8; each corner takes an x
                    // and a y radius, hence eight entries.
                    GradientDrawable drawable = new GradientDrawable();
                    float radius = 8;
                    drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                    drawable.setColor(Color.parseColor(ContactUITheme.getInstance().getSearchBgColor()));
                    holder.lin_search.setBackground(drawable);
                }
                catch (Exception ex){
                    Log.i("hcl==>color",ContactUITheme.getInstance().getSearchBgColor()+"===>"+ex.getMessage());
                }
            }
            if(ContactUITheme.getInstance().getSearchTextColor()!=null&&!ContactUITheme.getInstance().getSearchTextColor().isEmpty()){
                try{
                    holder.tvSearchTitle.setTextColor( Color.parseColor(ContactUITheme.getInstance().getSearchTextColor()));
                    holder.search_button.setColorFilter( Color.parseColor(ContactUITheme.getInstance().getSearchTextColor()));
                }
                catch (Exception ex){
                    Log.i("hcl==>color",ContactUITheme.getInstance().getSearchTextColor()+"===>"+ex.getMessage());
                }
            }
            // A tap on the search bar sends an onSearch event with no contact payload.
            holder.rl_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactSenderWrapModel<ContactItemBean> model = new ContactSenderWrapModel<>(
                            "onSearch"
                    );
                    ContactLayoutEventPlugin.getInstance().sendEventData(JsonUtil.toJson(model));
                }
            });
        } else {
            // Holders are recycled across both view types, so each branch sets the visibility of
            // both sub-views explicitly.
            holder.rl_search.setVisibility(View.GONE);
            holder.realContent.setVisibility(View.VISIBLE);
            if(ContactUITheme.getInstance().getUserItemBgColor()!=null&&!ContactUITheme.getInstance().getUserItemBgColor().isEmpty()){
                try{
                    holder.realContent.setBackgroundColor(Color.parseColor(ContactUITheme.getInstance().getUserItemBgColor()));
                }
                catch (Exception ex){
                    Log.i("hcl==>color",ContactUITheme.getInstance().getUserItemBgColor()+"===>"+ex.getMessage());
                }
            }
            if(ContactUITheme.getInstance().getSeparatorColor()!=null&&!ContactUITheme.getInstance().getSeparatorColor().isEmpty()){
                try{
                    holder.line.setBackgroundColor(Color.parseColor(ContactUITheme.getInstance().getSeparatorColor()));

                }
                catch (Exception ex){
                    Log.i("hcl==>color",ContactUITheme.getInstance().getUserItemBgColor()+"===>"+ex.getMessage());
                }
            }
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (ContactUITheme.getInstance().getTextScaleFactor()*16));
            if(ContactUITheme.getInstance().getUserNameColor()!=null&&!ContactUITheme.getInstance().getUserNameColor().isEmpty()){
                try{
                    holder.tvName.setTextColor( Color.parseColor(ContactUITheme.getInstance().getUserNameColor()));
                }
                catch (Exception ex){
                    Log.i("hcl==>color",ContactUITheme.getInstance().getUserNameColor()+"===>"+ex.getMessage());
                }
            }

            // The separator is indented to the name's left edge when the next row has the same
            // suspension tag, and spans the full width at the end of a group or of the list. With
            // rows 1, 2 and 3 tagged A, A, B, row 1 is indented while rows 2 and 3 are full width.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
            if (position < mData.size() - 1) {
                String currentGroup = contactBean.getSuspensionTag();
                String nextGroup = mData.get(position + 1).getSuspensionTag();
                if (TextUtils.equals(currentGroup, nextGroup)) {
                    params.leftMargin = holder.tvName.getLeft();
                } else {
                    params.leftMargin = 0;
                }
            } else {
                params.leftMargin = 0;
            }
            holder.line.setLayoutParams(params);
            holder.tvName.setText(contactBean.getDisplayName());
            // The listener captures this bind's contactBean, so the onItemClick event carries
            // whichever contact the holder was last bound to.
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactSenderWrapModel<ContactItemBean> model = new ContactSenderWrapModel<>(
                            "onItemClick",
                            contactBean
                    );
                    ContactLayoutEventPlugin.getInstance().sendEventData(JsonUtil.toJson(model));
                }
            });
            holder.unreadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (ContactUITheme.getInstance().getTextScaleFactor()*10));

            // Badge text shows only for a positive integer badge; hiding it otherwise keeps a
            // recycled row from showing a stale count.
            if (contactBean.showBadge()) {
                holder.unreadText.setVisibility(View.VISIBLE);
                holder.unreadText.setText(contactBean.getBadge());
            } else {
                holder.unreadText.setVisibility(View.GONE);
            }

            // Loads the avatar through Glide with the default head image both while loading and on
            // error, with no fade, so recycled rows switch images at once.
            Glide.with(context).load(contactBean.getAvatarUrl()).dontAnimate().placeholder(R.drawable.ic_defalu_head).apply(new RequestOptions().error(R.drawable.ic_defalu_head)).into(holder.avatar);
        }
    }

    /**
     * Cancels any pending Glide load and clears the image, so a recycled holder doesn't later show
     * this row's avatar.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {

        if (holder != null) {
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageResource(0);
        }
        super.onViewRecycled(holder);
    }

    /**
     * The type depends only on position, so whatever element sits first in the list is drawn as
     * the search bar.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SEARCH : TYPE_NORMAL;
    }

    /**
     * Caches the child views of contact_adapter_item; a single holder serves both the search
     * layout and the contact layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvContactCount;
        ImageView avatar;
        View bgView;
        View content;
        View line;
        TextView unreadText;

        RelativeLayout rl_search;
        LinearLayout lin_search;
        ImageView search_button;
        TextView tvSearchTitle;
        View realContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvCity);

            bgView = itemView.findViewById(R.id.selectable_contact_item);
            unreadText = itemView.findViewById(R.id.conversation_unread);
            // The badge starts hidden until onBindViewHolder decides whether to show it.
            if (unreadText != null) {
                unreadText.setVisibility(View.GONE);
            }

            rl_search = itemView.findViewById(R.id.rl_search);
            search_button = itemView.findViewById(R.id.search_button);
            lin_search = itemView.findViewById(R.id.lin_search);
            tvSearchTitle = itemView.findViewById(R.id.search_title);
            realContent = itemView.findViewById(R.id.rl_contact_itme);
            avatar = itemView.findViewById(R.id.ivAvatar);
            tvContactCount = itemView.findViewById(R.id.tv_contact_count);
            content = itemView.findViewById(R.id.selectable_contact_item);
            line = itemView.findViewById(R.id.view_line);
        }
    }



}
