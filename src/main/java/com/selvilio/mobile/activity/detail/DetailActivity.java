/*
 * Shows a single post by fetching it from the server each time the screen is created. A post that
 * already carries a status is bound at once and then replaced by the fetched copy. A post that
 * holds only its id stays empty until the reply arrives. Both view groups are always bound to the
 * same post.
 */
package com.selvilio.mobile.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.base.BaseWithSwipeBackActionBarActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.ResponseCallback;
import com.selvilio.mobile.view.PostViewGroup;
import com.selvilio.mobile.view.ShareDetailViewGroup;

/**
 * One post on its own, with its share row and menu. The post comes in the extra "extra-feed-item"
 * (from a push it holds only its id) and is fetched again from the server.
 */
public class DetailActivity extends BaseWithSwipeBackActionBarActivity {

    private PostViewGroup postViewGroup;
    private ShareDetailViewGroup shareDetailViewGroup;

    /**
     * The notification flag is put in the intent but never read in this class.
     */
    public static void startActivity(Activity activity, Post post, boolean fromNotification) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("extra-feed-item", post);
        intent.putExtra("extra-from-notification", fromNotification);
        NavigationUtil.transitionRightToLeft(activity, intent);
    }

    @Override
    protected String generateTitleActionBar() {
        return getString(R.string.selvilio_title_actionbar_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        postViewGroup = (PostViewGroup) findViewById(R.id.post_view_group);
        shareDetailViewGroup = (ShareDetailViewGroup) findViewById(R.id.share_detail_view_group);
        // The owner is set before any bind, so the first bind already knows the logged user.
        postViewGroup.setOwner(((SelvilioApplication) getApplication()).getLoggedUser());

        Post post = getIntent().getParcelableExtra("extra-feed-item");
        // A null status marks a post that holds only its id, which has nothing to show before the
        // fetch.
        if (post.getStatus() != null) {
            bind(post);
        }
        // Runs even when the post was already bound, so the server copy always takes over once the
        // reply arrives.
        AppRestController.getInstance().getAppRestService().getPost(post.getId(), new ResponseCallback<Response>(this) {
            @Override
            public void success(Response response, retrofit.client.Response response2) {
                // A non-empty error is shown as a toast, and the post bound earlier, if any, stays
                // on screen.
                if (StringUtil.isNotEmpty(response.getError())) {
                    Toast.makeText(DetailActivity.this, response.getError(), Toast.LENGTH_SHORT).show();
                } else if (!isFinishing()) {
                    bind(response.getPost());
                }
            }
        });
    }

    private void bind(Post post) {
        postViewGroup.bind(post);
        shareDetailViewGroup.bind(post);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
