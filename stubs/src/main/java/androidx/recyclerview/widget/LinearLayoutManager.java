// Stand-in for AndroidX RecyclerView's LinearLayoutManager (androidx.recyclerview.widget): the vertical list
// layout, which the stand-in RecyclerView does itself; scrolls the list to an item.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) recyclerView.scrollToPositionWithOffset(position, offset);
    }
}
