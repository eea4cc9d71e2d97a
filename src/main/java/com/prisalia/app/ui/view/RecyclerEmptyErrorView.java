/*
 * Keeps two optional companion views in step with the adapter. An observer on the current adapter
 * calls update on each change, and setting the adapter or either view also calls update, so the
 * setters may be called in any order.
 */
package com.prisalia.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its empty view while its adapter has no items, and its title view
 * (the "recommended" heading) only while it has some.
 */
public class RecyclerEmptyErrorView extends RecyclerView {
    private View emptyView;
    private View recommendedTitleView;
    /**
     * Only full changes, inserts and removes are watched, because item-content changes and moves
     * leave the count as it was.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public RecyclerEmptyErrorView(@NonNull Context context) {
        super(context);
    }

    public RecyclerEmptyErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        // The observer is taken off the old adapter first, so that adapter stops driving
        // visibility once it is no longer shown.
        if (old != null) old.unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        update();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        update();
    }

    public void setRecommendedTitleView(View titleView) {
        this.recommendedTitleView = titleView;
        update();
    }

    void update() {
        Adapter adapter = getAdapter();
        // A null adapter counts as empty, so the empty view shows and the title hides.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        if (emptyView != null) emptyView.setVisibility(empty ? VISIBLE : GONE);
        if (recommendedTitleView != null) recommendedTitleView.setVisibility(empty ? GONE : VISIBLE);
    }
}
