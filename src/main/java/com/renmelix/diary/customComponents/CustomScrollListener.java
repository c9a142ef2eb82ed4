package com.renmelix.diary.customComponents;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * For a horizontal pager: while it scrolls, the page in the middle is drawn at full size and a
 * page moving away from the middle shrinks, down to 90% once it is a whole page away.
 */
public class CustomScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int childCount = recyclerView.getChildCount();
        if (childCount == 0) return;
        // The space left and right of a centred page.
        int padding = (recyclerView.getWidth() - recyclerView.getChildAt(0).getWidth()) / 2;
        for (int i = 0; i < childCount; i++) {
            View page = recyclerView.getChildAt(i);
            if (page.getWidth() == 0) continue;
            // rate: how far the page is from its centred position, 0 (centred) to 1 (a page away).
            float rate;
            if (page.getLeft() <= padding) {
                rate = Math.min(1f, (padding - page.getLeft()) * 1f / page.getWidth());
            } else {
                rate = Math.min(1f, (page.getLeft() - padding) * 1f / page.getWidth());
            }
            float scale = 1f - rate * 0.1f;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
