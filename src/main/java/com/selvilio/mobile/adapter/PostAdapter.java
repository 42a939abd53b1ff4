/*
 * Feeds Posts to a RecyclerView through a base adapter that also takes a load-more listener. Each
 * row is a PostViewGroup. The bind call depends on the item's runtime type, and an owner user is
 * passed to new views when one is set.
 */
package com.selvilio.mobile.adapter;

import android.view.ViewGroup;

import com.alvevo.lib.base.BaseRecycleAdapterWithLoadMore;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.view.PostViewGroup;

import java.util.List;

public class PostAdapter extends BaseRecycleAdapterWithLoadMore<PostViewGroup, Post> {
    private User owner;

    public PostAdapter(List<Post> itemList, LoadMoreListener loadMoreListener) {
        super(itemList, loadMoreListener);
    }

    @Override
    protected void onBind(PostViewGroup viewGroup, int position) {
        Post post = getItem(position);
        // PostData items use bindPostData; any other Post uses the plain bind.
        if (post instanceof PostData){
            viewGroup.bindPostData((PostData) post);
        }else {
            viewGroup.bind(post);
        }
    }

    @Override
    protected PostViewGroup onCreate(ViewGroup parent, int viewType) {
        PostViewGroup postViewGroup = new PostViewGroup(parent.getContext());
        // The owner is applied only when a view is created, and only if it is non-null; binding
        // does not set it again.
        if (owner != null) {
            postViewGroup.setOwner(owner);
        }
        return postViewGroup;
    }
}
