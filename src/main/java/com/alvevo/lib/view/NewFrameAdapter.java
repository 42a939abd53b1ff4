/*
 * Shows a list of FrameImpl items in a RecyclerView, drawing each frame image over one shared base
 * photo, with a separate add-more cell type. getItemViewType picks the type from each item's
 * implId, and onCreateViewHolder uses that type to inflate either a FrameViewHolder or an
 * AddContentViewHolder. When a content holder is created, the base photo is loaded into it.
 * onBindViewHolder fills content cells, gives every cell the click listener and reports each bound
 * item to the bind listener. Selection is a single position: clicks write it and later bindings
 * read it.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.alvevo.lib.R;
import com.alvevo.lib.base.BaseItemAnimationRecycleView;
import com.alvevo.lib.entity.FrameImpl;
import com.alvevo.lib.storage.image.FrameCache;

public class NewFrameAdapter extends BaseItemAnimationRecycleView<RecyclerView.ViewHolder, FrameImpl> {

    private final static int VIEW_TYPE_CONTENT = 1;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder throw
     * IllegalStateException for any other value.
     */
    private final static int VIEW_TYPE_ADDMORE = 16;

    /**
     * Read only inside onCreateViewHolder, so each holder keeps the layout that was current when
     * it was created.
     */
    private int itemLayoutResId = R.layout.view_group_frame_item_linear_lib;

    private final Uri basePhotoUri;
    private OnItemClickListener onItemClickListener;
    private OnItemBindListener frameBindListener;
    /**
     * Defaults to 0, so the item at position 0 binds as selected until the first click; a click
     * changes only what later bindings see.
     */
    private int recentlySelectedPosition;

    public NewFrameAdapter(Context context, Uri sourcePhotoUri) {
        super(context);
        basePhotoUri = sourcePhotoUri;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPE_CONTENT:
                view = LayoutInflater.from(getContext()).inflate(itemLayoutResId, parent, false);
                viewHolder = new FrameViewHolder(view);
                // The base photo is the same URI for every cell, so it is loaded once per holder
                // here rather than on each bind; recycled holders keep it. A null URI leaves the
                // photo view empty.
                if (basePhotoUri != null) {
                    FrameViewHolder frameViewHolder = (FrameViewHolder) viewHolder;
                    frameViewHolder.loadBasePhoto(getContext(), basePhotoUri);
                }
                break;
            case VIEW_TYPE_ADDMORE:
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_group_frame_add_content_lib, parent, false);
                viewHolder = new AddContentViewHolder(view);
                break;
            default:
                throw new IllegalStateException("Found item of unknown view type.");
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameImpl itemToBind = getItem(position);
        // The type is derived again from the item, so it always matches the holder that
        // onCreateViewHolder built for this position.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_CONTENT:
                bindContentView((FrameViewHolder) holder, position, itemToBind);
                break;
            case VIEW_TYPE_ADDMORE:
                // no need to bind anything
                break;
            default:
                throw new IllegalStateException("Found item of unknown view type.");
        }

        // Runs for both view types, so the add-more cell is clickable too and the bind listener
        // also receives its item.
        bindFrameSelectionListener(holder, position, itemToBind);
        bindFrameBoundListener(itemToBind);
    }

    private void bindContentView(FrameViewHolder holder, int position, FrameImpl itemToBind) {
        if (itemToBind.getImplFrame() != null) {
            holder.showFrameView();
            // A recycled holder may still have a Glide request pending for its previous item;
            // clearing it first stops that old frame from landing over this one.
            holder.clearFrame();
            holder.loadFrame(getContext(), itemToBind);
        } else {
            // INVISIBLE keeps the frame view's space so the cell size does not change; the loading
            // bar is removed entirely with GONE.
            holder.hideFrameView();
            holder.hideLoadingBar();
        }

        // isBrand returns a Boolean, so the null check prevents an unboxing NullPointerException;
        // null counts as not branded.
        if (itemToBind.isBrand() != null && itemToBind.isBrand()) {
            holder.showBrandView();
        } else {
            holder.hideBrandView();
        }

        boolean isCurrentlySelected = isCurrentlySelected(position);
        holder.setIsSelected(isCurrentlySelected);
    }

    private void bindFrameSelectionListener(RecyclerView.ViewHolder viewHolder, int position, FrameImpl itemToBind) {
        if (onItemClickListener != null) {
            // The lambda captures position and item at bind time, and a click records that
            // captured position as the selection after notifying the listener.
            viewHolder.itemView.setOnClickListener(view -> {
                onItemClickListener.onItemClick(itemToBind);
                recentlySelectedPosition = position;
            });
        }
    }

    private void bindFrameBoundListener(FrameImpl itemToBind) {
        if (frameBindListener != null) {
            frameBindListener.onItemBind(itemToBind);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FrameImpl itemInPosition = getItem(position);
        String implId = itemInPosition.getImplId();

        // For example, an item whose implId equals ContentSelectorViewGroup.LAST_ID yields 16
        // (add-more); a null or any other id yields 1 (content).
        if (implId != null && implId.equals(ContentSelectorViewGroup.LAST_ID)) {
            return VIEW_TYPE_ADDMORE;
        }

        return VIEW_TYPE_CONTENT;
    }

    /**
     * Affects only holders created after the call; cells already inflated keep their old layout
     * until they are recreated.
     */
    public void setForLinearUse(){
        itemLayoutResId = R.layout.view_group_frame_item_linear_lib;
    }

    public void setForGridUse(){
        itemLayoutResId = R.layout.view_group_frame_item_grid_lib;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemBindListener(OnItemBindListener frameBindListener) {
        this.frameBindListener = frameBindListener;
    }

    private boolean isCurrentlySelected(int position) {
        return recentlySelectedPosition == position;
    }

    private class AddContentViewHolder extends RecyclerView.ViewHolder {
        public AddContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the child views of one content cell, looked up once when the holder is built.
     */
    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        SquareImageView photoView;
        SquareImageView frameView;
        SquareImageView selectedIndicatorView;
        ProgressBar loadingBar;
        ImageView brandView;
        Animation showAnimation;
        Animation hideAnimation;
        boolean isSelected;

        public FrameViewHolder(View itemView) {
            super(itemView);

            initViews(itemView);
            // The loading bar starts hidden, and the adapter itself never shows it.
            hideLoadingBar();
        }

        private void initViews(View itemView) {
            photoView = (SquareImageView) itemView.findViewById(R.id.src_image_view_lib);
            frameView = (SquareImageView) itemView.findViewById(R.id.frame_image_view_lib);
            selectedIndicatorView = (SquareImageView) itemView.findViewById(R.id.select_image_view_lib);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.pb_loading_background_lib);
            brandView = (ImageView) itemView.findViewById(R.id.branded_image_view);
        }

        void loadBasePhoto(Context context, Uri uri) {
            Glide.with(context)
                    .load(uri)
                    .dontAnimate()
                    .into(photoView);
        }

        void loadFrame(Context context, FrameImpl itemToBind) {
            Glide.with(context)
                    .load(new FrameCache(itemToBind))
                    .dontAnimate()
                    .into(frameView);
        }

        void loadBrandImage(Context context, Uri uri) {
            Glide.with(context)
                    .load(uri)
                    .dontAnimate()
                    .into(brandView);
        }

        void clearFrame(){
            // Cancels any pending Glide load into the frame view and releases the image it showed.
            Glide.clear(frameView);
        }

        void showFrameView(){
            frameView.setVisibility(View.VISIBLE);
        }

        void hideFrameView(){
            frameView.setVisibility(View.INVISIBLE);
        }

        void showLoadingBar() {
            loadingBar.setVisibility(View.VISIBLE);
        }

        void hideLoadingBar() {
            loadingBar.setVisibility(View.GONE);
        }

        void showBrandView() {
            brandView.setVisibility(View.VISIBLE);
        }

        void hideBrandView() {
            brandView.setVisibility(View.GONE);
        }

        public void setShowAnimation(Animation showAnimation) {
            this.showAnimation = showAnimation;
        }

        public void setHideAnimation(Animation hideAnimation) {
            this.hideAnimation = hideAnimation;
        }

        public Animation getShowAnimation() {
            return showAnimation;
        }

        public Animation getHideAnimation() {
            return hideAnimation;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            // Only records the flag; none of this holder's views change here.
            this.isSelected = isSelected;
        }

    }

    public interface OnItemClickListener{
        void onItemClick(FrameImpl itemToBind);
    }

    public interface OnItemBindListener {
        void onItemBind(FrameImpl itemToBind);
    }

}
