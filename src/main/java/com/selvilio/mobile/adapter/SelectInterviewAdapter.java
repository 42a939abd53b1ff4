/*
 * Feeds Users to a RecyclerView with an optional header at position 0 and an optional loading
 * footer after the last user. A position maps to a view type, then to a holder, and then to either
 * a bind that shifts indexes past the header or a load-more request. With the header on, 5 users
 * and load-more on, there are 7 positions: 0 is the header, 1 to 5 are users and 6 is the footer.
 * Binding the footer calls the listener once. It can fire again only after setLoadMore(true)
 * re-arms it.
 */
package com.selvilio.mobile.adapter;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvevo.lib.base.BaseItemRecycleView;
import com.alvevo.lib.view.CHHFooterLoadingViewGroup;
import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.view.SelectInterviewViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SelectInterviewAdapter extends BaseItemRecycleView<SelectInterviewAdapter.ViewHolder, User> {

    /**
     * Restricts view type values to the three constants below at compile time.
     */
    @IntDef({VIEW_MODE_DEFAULT, VIEW_MODE_HEADER, VIEW_MODE_LOAD_MORE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewMode {
    }

    public static final int VIEW_MODE_DEFAULT = 0;
    public static final int VIEW_MODE_HEADER = 1;
    /**
     * The footer type is negative, so it cannot clash with the content type 0 or the header type
     * 1.
     */
    public static final int VIEW_MODE_LOAD_MORE = -1;


    private final LoadMoreListener loadMoreListener;
    private Context context;
    /**
     * Set once the footer's bind has fired the listener, to stop repeat calls while the footer
     * stays on screen.
     */
    private boolean onLoadMore = false;
    /**
     * True while the footer row is counted in getItemCount.
     */
    private boolean isLoadMore = false;
    /**
     * False by default, so there is no header until setEnableHeader(true).
     */
    private boolean enableHeader;

    public SelectInterviewAdapter(Context context, List<User> itemList, LoadMoreListener loadMoreListener) {
        super(itemList);
        this.context = context;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, @ViewMode int viewType) {
        ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_MODE_LOAD_MORE:
                viewHolder = new ViewHolder(new CHHFooterLoadingViewGroup(viewGroup.getContext()));
                break;
            case VIEW_MODE_HEADER:
                // With the header off, the header case falls through to default and builds a
                // content view.
                if (enableHeader) {
                    viewHolder = new ViewHolder(onCreateHeader(viewGroup));
                    break;
                }
            default:
                viewHolder = new ViewHolder(onCreateContent(viewGroup));
                break;
        }
        return viewHolder;
    }

    protected View onCreateHeader(ViewGroup viewGroup) {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.view_group_select_interview_header, null);
        return view;
    }

    protected SelectInterviewViewGroup onCreateContent(ViewGroup viewGroup) {
        return new SelectInterviewViewGroup(context);
    }

    @ViewMode
    @Override
    public final int getItemViewType(int position) {
        // Checked first, so position 0 is always the header while it is enabled.
        if (position == 0 && enableHeader) {
            return VIEW_MODE_HEADER;
        }
        // The first position after the header and the users is the footer. With header on and 5
        // users that is position 6.
        if (position >= super.getItemCount() + getHeaderCount() && isLoadMore) {
            return VIEW_MODE_LOAD_MORE;
        }
        return VIEW_MODE_DEFAULT;
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_MODE_LOAD_MORE:
                // Fires the listener only the first time after load-more is re-armed, and only
                // when a listener was given.
                if (!onLoadMore) {
                    onLoadMore = true;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
                break;
            case VIEW_MODE_HEADER:
                if (enableHeader) {
                    // The header case falls through to the content bind when the header is
                    // disabled, the same as in onCreateViewHolder.
                    onBindHeader(viewHolder.getItemView(), position);
                    break;
                }
            case VIEW_MODE_DEFAULT:
            default:
                onBindContent(viewHolder.getItemView(), position);
                break;
        }
    }

    /**
     * An empty hook that subclasses can override to fill the header.
     */
    protected void onBindHeader(View itemView, int position) {
    }

    protected void onBindContent(View view, int position) {
        SelectInterviewViewGroup selectInterviewViewGroup = (SelectInterviewViewGroup) view;
        // getItem already subtracts the header, so position 1 binds the first user when the header
        // is on.
        selectInterviewViewGroup.bind(getItem(position));
    }



    public int getHeaderCount() {
        // Gives 1 when the header is enabled and 0 otherwise; every position shift uses this
        // value.
        return enableHeader ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Header plus users plus footer. For example, 1 + 5 + 1 gives 7.
        return getHeaderCount() + super.getItemCount() + (isLoadMore ? 1 : 0);
    }

    @Override
    public User getItem(int position) {
        // Shifts past the header. With the header on, position 3 returns the user at index 2.
        return super.getItem(position - getHeaderCount());
    }

    /**
     * Does not notify the RecyclerView, so changing it after rows are shown needs a separate
     * refresh.
     */
    public void setEnableHeader(boolean enableHeader) {
        this.enableHeader = enableHeader;
    }

    public void setLoadMore(boolean loadMore) {
        boolean changed = isLoadMore != loadMore;
        isLoadMore = loadMore;
        // Turning load-more on re-arms the listener; turning it off blocks calls until it is
        // turned on again.
        onLoadMore = !loadMore;
        if (changed && !loadMore) {
            // Once the footer is removed from the count, the count equals the old footer index.
            // With header and 5 users the count drops from 7 to 6, and index 6 is reported
            // removed.
            notifyItemRemoved(getItemCount());
        } else if (changed) {
            // The footer is now the last item
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * Implemented by the caller to fetch more users when the footer row is bound.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set only by the footer constructor; holders for the header and content rows leave it
         * null.
         */
        private CHHFooterLoadingViewGroup loadMoreViewGroup;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ViewHolder(CHHFooterLoadingViewGroup itemView) {
            super(itemView);
            loadMoreViewGroup = itemView;
        }

        public CHHFooterLoadingViewGroup getLoadMoreViewGroup() {
            return loadMoreViewGroup;
        }

        public View getItemView() {
            return itemView;
        }
    }

}
