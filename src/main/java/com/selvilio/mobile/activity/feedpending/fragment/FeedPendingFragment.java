/*
 * Shows the pending feed and, when a post is present in its arguments, starts that post's upload a
 * second after the view appears. newInstance stores the post in the argument bundle. onViewCreated
 * schedules the delayed task. That task announces the post with an "action-new-upload" local
 * broadcast, passes it to UploadService and then removes it from the arguments.
 */
package com.selvilio.mobile.activity.feedpending.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.selvilio.mobile.activity.feed.fragment.FeedFragment;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.service.UploadService;

public class FeedPendingFragment extends FeedFragment<FeedPendingFragmentController> {

    public static FeedPendingFragment newInstance(PostData postData) {
        FeedPendingFragment f = new FeedPendingFragment();

        Bundle b = new Bundle();
        // A null post is allowed; the delayed task then finds nothing and does no upload.
        b.putParcelable("extra-post-data", postData);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assigned after super.onCreate, so it replaces any value the superclass set there.
        position = -1;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A Handler built without a looper binds to the calling thread's looper, which here is the
        // main thread running onViewCreated, so the runnable also runs there.
        Handler handler = new Handler();
        // Runs one second after the view exists; the post is taken out of the arguments once sent
        // so it is uploaded only once. If the activity is gone by then getActivity() returns null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                PostData postData = getArguments().getParcelable("extra-post-data");
                if (postData != null) {
                    // The broadcast stays inside the app and carries the same post that
                    // UploadService receives on the next line.
                    Intent newUpload = new Intent("action-new-upload");
                    newUpload.putExtra("extra-post-data", postData);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(newUpload);
                    UploadService.uploadQuestion(getActivity(), postData);
                    getArguments().remove("extra-post-data");
                }
            }
        }, 1000);
    }
}
