/*
 * Base adapter for paged lists: subclasses create and bind the item views, and this class adds the
 * footer and asks for the next page. The caller calls setLoadMore after each page to show or drop
 * the footer and to allow a new request.
 */
package com.alvevo.lib.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alvevo.lib.view.CHHFooterLoadingViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list kept by reference. While load-more is on, a loading footer
 * follows the items; binding it asks the listener once for the next page, until setLoadMore is
 * called again.
 */
public abstract class BaseRecycleAdapterWithLoadMore<V extends View, T>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    /**
     * A footer type apart from the single item type; onCreate is only called for VIEW_TYPE_ITEM.
     */
    private static final int VIEW_TYPE_LOAD_MORE = -1;

    private final List<T> itemList;
    private final LoadMoreListener loadMoreListener;
    private boolean isLoadMore;
    private boolean isLoadMoreAsked;

    public BaseRecycleAdapterWithLoadMore(List<T> itemList, LoadMoreListener loadMoreListener) {
        this.itemList = itemList;
        this.loadMoreListener = loadMoreListener;
    }

    protected abstract void onBind(V view, int position);

    protected abstract V onCreate(ViewGroup parent, int viewType);

    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with load-more on give 11 rows, with the footer at position 10.
        return itemList.size() + (isLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= itemList.size() ? VIEW_TYPE_LOAD_MORE : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == VIEW_TYPE_LOAD_MORE
                ? new CHHFooterLoadingViewGroup(parent.getContext()) : onCreate(parent, viewType);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
            // Scrolling the footer out and back binds it again; the flag keeps that from sending a
            // second request until setLoadMore re-arms it.
            if (!isLoadMoreAsked && loadMoreListener != null) {
                isLoadMoreAsked = true;
                loadMoreListener.onLoadMore();
            }
        } else {
            // The cast holds because every item view came from onCreate, which returns V.
            onBind((V) holder.itemView, position);
        }
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
        isLoadMoreAsked = false;
        notifyDataSetChanged();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
