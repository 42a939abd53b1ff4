/*
 * Turns taps on RecyclerView rows into position-based callbacks without touching the adapter. One
 * shared click listener is set on each row as it attaches. On a tap it asks the RecyclerView for
 * that row's adapter position and passes it to whatever listener is set at that moment.
 */
package com.alvevo.lib.callback;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks for a RecyclerView: every attached row gets a click listener that reports its
 * adapter position.
 */
public class RecycleItemClickCallback {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // This can be RecyclerView.NO_POSITION (-1) for a row being removed; the value is
                // passed on unchanged.
                int position = recyclerView.getChildAdapterPosition(v);
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private RecycleItemClickCallback(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Setting the listener on every attach also covers recycled rows, and it replaces any
        // click listener the adapter set on the row root.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecycleItemClickCallback addTo(RecyclerView recyclerView) {
        return new RecycleItemClickCallback(recyclerView);
    }

    /**
     * May be called at any time or with null; the shared listener reads the field on each click,
     * so null just ignores taps.
     */
    public RecycleItemClickCallback setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
