// Stand-in for the RecyclerViewPager library's RecyclerViewPager: a small working replacement, a
// RecyclerView that settles on one item a page and tells its listeners when the page changes.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> onPageChangedListeners = new ArrayList<>();
    // The page shown when the user started dragging, NO_POSITION while not dragged.
    private int pageBeforeDrag = NO_POSITION;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        onPageChangedListeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING && pageBeforeDrag == NO_POSITION) {
            pageBeforeDrag = currentPage();
        } else if (state == SCROLL_STATE_IDLE && pageBeforeDrag != NO_POSITION) {
            // The page nearest the centre is the one the snap helper settles on.
            int page = currentPage();
            if (page != NO_POSITION && page != pageBeforeDrag) {
                for (OnPageChangedListener listener : onPageChangedListeners) {
                    listener.OnPageChanged(pageBeforeDrag, page);
                }
            }
            pageBeforeDrag = NO_POSITION;
        }
    }

    private int currentPage() {
        View view = snapHelper.findSnapView(getLayoutManager());
        return view == null ? NO_POSITION : getChildAdapterPosition(view);
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}
