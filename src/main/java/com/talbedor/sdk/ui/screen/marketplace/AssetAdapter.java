/*
 * Shows a paged list in a RecyclerView, with one trailing progress row while the PageLoader
 * reports that more pages exist. Binding that progress row asks the PageLoader to fetch the next
 * page, passing this adapter as the listener. When the page arrives, onPageLoaded tells the
 * RecyclerView about the new rows. Normal rows are created and filled by the supplied ViewFactory.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talbedor.sdk.R;

import java.util.List;

final class AssetAdapter<V extends View, I> extends RecyclerView.Adapter implements PageLoader.OnPageLoadedListener {


    private final ViewFactory<V, I> viewBinder;

    private final PageLoader<I> dataSource;

    /**
     * Builds item views and fills them in; views passed to bindView are always ones that
     * createView made.
     */
    interface ViewFactory<V extends View, I> {
        V createView(ViewGroup container);

        void bindView(V view, I item);
    }

    /**
     * Wraps a fixed list in a new PageLoader.
     */
    AssetAdapter(List<I> items, ViewFactory<V, I> viewBinder) {
        this.dataSource = new PageLoader<I>(items);
        this.viewBinder = viewBinder;
    }

    AssetAdapter(PageLoader<I> dataSource, ViewFactory<V, I> viewBinder) {
        this.dataSource = dataSource;
        this.viewBinder = viewBinder;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 101 is the progress row and 100 is an item; for example, with 10 items and more to
        // come, position 10 gives 101 and positions 0 to 9 give 100.
        return (this.dataSource.hasMore() && position >= this.dataSource.getItems().size()) ? 101 : 100;
    }

    @Override
    public final int getItemCount() {
        // Adds one slot for the progress row only while more pages remain, so 10 items with more
        // pending count as 11.
        return this.dataSource.getItems().size() + (this.dataSource.hasMore() ? 1 : 0);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 101:
                // Reaching the progress row on screen is what starts the next page load.
                this.dataSource.startLoading(this);
                return;
            default:
                // The unchecked cast holds because type 100 holders always wrap a view from
                // viewBinder.createView.
                this.viewBinder.bindView((V) ((ItemViewHolder) holder).itemView, this.dataSource.getItems().get(position));
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 101:
                // The progress row is inflated with no parent, so it is not attached here; the
                // RecyclerView adds it.
                View progressView = View.inflate(parent.getContext(), R.layout.jet_8_marketplace_load_more_progress, null);
                return new ItemViewHolder(progressView);
            default:
                return new ItemViewHolder(this.viewBinder.createView(parent));
        }
    }

    /**
     * Inserts the new rows ahead of the trailing loader row, then removes that row once hasMore() is false.
     */
    @Override
    public final void onPageLoaded(int startIndex, int count) {
        notifyItemRangeInserted(startIndex, count);
        if (!this.dataSource.hasMore()) {
            // Once hasMore() is false, getItemCount() equals the item count, which is the old
            // progress row's index: after growing to 20 items, the row at position 20 is removed.
            notifyItemRemoved(getItemCount());
        }
    }


    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
