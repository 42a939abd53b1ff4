/*
 * Adds post search to the shared search screen: suggested searches under sticky group headers
 * until a query runs, then a result list. SearchController drives the screen through the list and
 * visibility methods. A mini player is added over the bottom edge and plays the results in turn.
 * An incoming "extra-search" skips the suggestions and runs that query straight away. Feed updates
 * arrive by local broadcast until onDestroy.
 */
package com.selvilio.mobile.activity.search;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvevo.lib.activity.search.CHHSearchActivity;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.PostAdapter;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.SuggestedSearchTemp;
import com.selvilio.mobile.view.MediaPlayerRadioViewGroup;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Search over posts on the lib's search screen: the suggested searches under sticky group headers
 * until a search runs, then the results, which play on in the mini player. A hashtag screen hands
 * its tag in the extra "extra-search".
 */
public class SearchActivity<T extends SearchController> extends CHHSearchActivity<T> {

    StickyListHeadersListView stickyListHeadersListView;
    View postListView;
    SuggestedSearchAdapter adapter;
    private MediaPlayerRadioViewGroup mediaPlayerViewGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickyListHeadersListView = getStickyListHeadersListView();
        postListView = getLvResultSearch();
        adapter = new SuggestedSearchAdapter(this);
        // Built in code, not from a layout, and laid over the bottom edge with the player's height
        // dimension.
        mediaPlayerViewGroup = new MediaPlayerRadioViewGroup(this);
        addContentView(mediaPlayerViewGroup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.selvilio_media_player_height), Gravity.BOTTOM));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        T controller = getController();
        stickyListHeadersListView.setOnItemClickListener(controller.getSuggestionSearch);
        LocalBroadcastManager.getInstance(this).registerReceiver(controller.getBroadcastReceiver(),
                new IntentFilter("action-update-feed"));
        // A tag from a hashtag screen becomes the title and runs at once, so the suggestions are
        // never fetched.
        String search = getIntent().getStringExtra("extra-search");
        if (search != null) {
            applySuggestedSearchMode(search);
            controller.onQueryTextSubmit(search);
        } else {
            controller.getSuggestedData();
        }
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so this screen's player takes over the shared AudioController
        // from the main screen.
        AudioController.getInstance().setListener(mediaPlayerViewGroup);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate, which is reached again through the
        // controller.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getController().getBroadcastReceiver());
        super.onDestroy();
    }

    public void setListAdapter(PostAdapter postAdapter) {
        getLvResultSearch().setAdapter(postAdapter);
    }

    /**
     * Only signals a change; the controller must already have updated the adapter's list.
     */
    public void updateData(PostAdapter postAdapter) {
        postAdapter.notifyDataSetChanged();
    }

    /**
     * Both methods take a View visibility constant such as View.GONE, and the controller shows one
     * list while hiding the other.
     */
    public void showSuggestedList(int visibility) {
        stickyListHeadersListView.setVisibility(visibility);
    }

    public void showListSearch(int visibility) {
        postListView.setVisibility(visibility);
    }

    /**
     * Names the running search in the action bar.
     */
    public void applySuggestedSearchMode(String title) {
        setTitle(title);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void sendContinuousPlay(Post post) {
        if (post != null) {
            // Playback goes on from the tapped result, through the list the controller builds.
            mediaPlayerViewGroup.continousPlay(getController().getNextList(post));
        }
    }

    /**
     * The suggested searches, each under the title of its group.
     */
    static class SuggestedSearchAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private final LayoutInflater inflater;
        /**
         * Starts as an empty list, so the adapter counts 0 until data arrives; setData needs a
         * non-null list.
         */
        private List<SuggestedSearchTemp> data = new ArrayList<>();

        SuggestedSearchAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<SuggestedSearchTemp> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public SuggestedSearchTemp getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row's position, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows show their entry's title while headers show the group's title, so rows sharing
            // a group id sit under one header.
            return bindText(convertView, parent, getItem(position).getEntries().getTitle());
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            return bindText(convertView, parent, getItem(position).getTitle());
        }

        @Override
        public long getHeaderId(int position) {
            // The group id must be a numeric string: "3" gives header 3, and text that is not a
            // number throws NumberFormatException.
            return Long.parseLong(getItem(position).getId());
        }

        /**
         * The root of simple_list_item_1 is a TextView, so the cast holds for both new and
         * recycled views.
         */
        private View bindText(View convertView, ViewGroup parent, String text) {
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView).setText(text);
            return convertView;
        }
    }
}
