/*
 * Stand-in for the list adapter wrappers of the AdMob list adapter library (com.github.clockbyte:admobadapter),
 * an ad library that no registry serves. The ad service behind it is not rebuilt: no ad is ever fetched, so the
 * wrapper shows the wrapped adapter's items unchanged and forwards its change events.
 */
package com.clockbyte.admobadapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AdapterWrapperBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @SuppressWarnings("rawtypes")
    protected final RecyclerView.Adapter adapter;
    private final AdmobAdapterCalculator calculator = new AdmobAdapterCalculator();

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected AdapterWrapperBase(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public AdmobAdapterCalculator getAdapterCalculator() {
        return calculator;
    }

    public int getFetchedAdsCount() {
        // Always 0 in this stub; the library returns the number of ads it has fetched.
        return 0;
    }

    public void release() {
    }

    @Override
    public int getItemCount() {
        // Only the wrapped count here; the library adds the fetched ad rows.
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    /** The builder settings that both wrappers take. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public abstract static class BuilderBase<B extends BuilderBase<B>> {
        protected RecyclerView.Adapter adapter;

        public B setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return (B) this;
        }

        public B setLimitOfAds(int limit) {
            // Ignored here, like the setters below; the library stores each to place ads.
            return (B) this;
        }

        public B setFirstAdIndex(int index) {
            return (B) this;
        }

        public B setNoOfDataBetweenAds(int count) {
            return (B) this;
        }

        public B setSingleAdUnitId(String adUnitId) {
            return (B) this;
        }
    }
}
