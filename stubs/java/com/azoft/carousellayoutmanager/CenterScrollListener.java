// Stand-in for the com.azoft.carousellayoutmanager carousel library (not served by any registry):
// when scrolling stops, smoothly scrolls the item nearest the centre into the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof CarouselLayoutManager)) {
            return;
        }
        CarouselLayoutManager manager = (CarouselLayoutManager) recyclerView.getLayoutManager();
        View center = null;
        for (int i = 0; i < manager.getChildCount(); i++) {
            View child = manager.getChildAt(i);
            if (center == null || Math.abs(manager.offsetFromCenter(child)) < Math.abs(manager.offsetFromCenter(center))) {
                center = child;
            }
        }
        if (center == null) return;
        int offset = manager.offsetFromCenter(center);
        if (offset == 0) return;
        if (manager.getOrientation() == RecyclerView.HORIZONTAL) recyclerView.smoothScrollBy(offset, 0);
        else recyclerView.smoothScrollBy(0, offset);
    }
}
