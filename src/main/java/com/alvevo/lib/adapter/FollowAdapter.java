/*
 * Shows UserImpl entries as FollowViewGroup rows through the load-more recycler adapter base
 * class. The owner, listener and follow state given at construction are set on each row once, in
 * onCreate. onBind then only supplies the user for that position.
 */
package com.alvevo.lib.adapter;

import android.view.ViewGroup;

import com.alvevo.lib.base.BaseRecycleAdapterWithLoadMore;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.view.FollowViewGroup;

import java.util.List;

public class FollowAdapter extends BaseRecycleAdapterWithLoadMore<FollowViewGroup, UserImpl> {
    private int type;
    private UserImpl owner;
    private FollowViewGroup.FollowViewGroupListener followViewGroupListener;
    private FollowViewGroup.FollowState followState;

    public FollowAdapter(List<UserImpl> itemList, LoadMoreListener listener, int type, UserImpl owner, FollowViewGroup.FollowViewGroupListener followViewGroupListener, FollowViewGroup.FollowState followState) {
        super(itemList, listener);
        this.type = type;
        this.owner = owner;
        this.followViewGroupListener = followViewGroupListener;
        this.followState = followState;
    }

    @Override
    protected void onBind(FollowViewGroup followViewGroup, int position) {

        // Only the user is rebound; a recycled row keeps the owner, listener and state it received
        // when it was created.
        followViewGroup.bind(getItem(position));
    }

    @Override
    protected FollowViewGroup onCreate(ViewGroup parent, int viewType) {
        FollowViewGroup followViewGroup = new FollowViewGroup(parent.getContext());
        followViewGroup.setOwner(owner);
        followViewGroup.setListener(followViewGroupListener);
        // The same FollowState reference is handed to every row, so all rows share that one object
        // instead of each holding its own copy.
        followViewGroup.setFollowState(followState);
        return followViewGroup;
    }

}
