/*
 * Holds a tab strip and a pager of fragments, keyed by position in a sparse array that is handed
 * to ContentSelectAdapter. The constructors only inflate and find the two views. One of the three
 * init overloads must then be called with a FragmentManager and tab titles to build the adapter,
 * attach it to the pager, link the strip and restyle the tab text. Fragments placed in the array
 * through addFragment or the overloads are the pages, and updateList asks every one that
 * implements ContentFragmentListener to refresh.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.alvevo.lib.R;
import com.alvevo.lib.adapter.ContentSelectAdapter;
import com.alvevo.lib.entity.FrameImpl;
import com.alvevo.lib.fragment.FrameFragment;
import com.alvevo.lib.util.TypefacePool;

import java.util.List;

/**
 * This class provides a tab strip over a non-swipable view pager of content fragments.
 */
public class ContentSelectorViewGroup extends LinearLayout {

    public static final int LIST_SIZE = 15;

    public static final String LAST_ID = "-2";

    private ContentSelectAdapter adapter;
    private PagerSlidingTabStrip tabStrip;
    private NonSwipableViewPager viewPager;
    private ContentSelectorListener contentSelectorListener;

    /**
     * Keys are page positions; putting a fragment at an existing key replaces the one there.
     */
    private SparseArray<Fragment> fragmentSparseArray = new SparseArray<>();


    public ContentSelectorViewGroup(final Context context) {
        super(context);
        init();
    }

    public ContentSelectorViewGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentSelectorViewGroup(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Lays the tab strip above the pager, inflates and finds them. Adapter setup waits for an init overload,
     * because it needs a FragmentManager.
     */
    private void init() {
        initViewProperty();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_content_selector_lib, this, true);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_lib);
        viewPager = (NonSwipableViewPager) findViewById(R.id.view_pager_lib);
    }

    /**
     * Places no fragment itself, so pages come only from earlier addFragment calls.
     */
    public void init(final android.support.v4.app.FragmentManager fragmentManager, final String[] title, final ContentSelectorListener contentSelectorListener) {
        this.contentSelectorListener = contentSelectorListener;
        adapter = new ContentSelectAdapter(fragmentManager, fragmentSparseArray, title);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        changeFontPager();
    }

    public void init(final Fragment fragment, final FragmentManager fragmentManager, final String[] title, final ContentSelectorListener contentSelectorListener,
                     @Nullable final Uri defaultPhoto, final List<FrameImpl> frameList) {
        this.contentSelectorListener = contentSelectorListener;
        // Replaces whatever sits at position 0; fragments at other positions stay.
        fragmentSparseArray.put(0, fragment);
        adapter = new ContentSelectAdapter(fragmentManager, fragmentSparseArray, title);
        viewPager.setAdapter(adapter);
        // The pager must have its adapter before the strip is linked, since PagerSlidingTabStrip
        // builds its tabs from that adapter.
        tabStrip.setViewPager(viewPager);

        changeFontPager();
    }

    public void init(final FragmentManager fragmentManager, final String[] title, final ContentSelectorListener contentSelectorListener,
                     @Nullable final Uri defaultPhoto, final List<FrameImpl> frameList) {

        this.contentSelectorListener = contentSelectorListener;
        // defaultPhoto may be null; the same listener is handed to the frame fragment as well as
        // stored in this view.
        final FrameFragment frameFragment = FrameFragment.newInstance(defaultPhoto);
        frameFragment.setFrameList(frameList);
        frameFragment.setListener(contentSelectorListener);
        fragmentSparseArray.put(0, frameFragment);
        adapter = new ContentSelectAdapter(fragmentManager, fragmentSparseArray, title);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        changeFontPager();
    }

    private void initViewProperty() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    /**
     * Use this method to add a fragment to the list.
     *
     * @param position A number to position the fragment
     * @param fragment The fragment to add
     */
    @SuppressWarnings("unused")
    public void addFragment(final int position, Fragment fragment) {
        // Reusing a position overwrites its fragment. A fragment added after an init overload goes
        // into the array the adapter was given, but this method does not tell the adapter or pager
        // to refresh.
        fragmentSparseArray.put(position, fragment);
    }


    public void updateList() {
        // Walks entries in ascending key order by index: with keys {0, 3}, size is 2, so i=0 reads
        // key 0 and i=1 reads key 3; gaps between keys are never visited.
        for (int i = 0; i < fragmentSparseArray.size(); i++) {
            final int key = fragmentSparseArray.keyAt(i);
            final Fragment fragment = fragmentSparseArray.get(key);

            // Fragments that do not implement ContentFragmentListener, and null entries, are
            // skipped.
            if (fragment instanceof ContentFragmentListener) {
                final ContentFragmentListener contentFragmentListener = (ContentFragmentListener) fragment;
                contentFragmentListener.onUpdate();
            }
        }
    }

    private void changeFontPager() {
        final Typeface typeface = TypefacePool.getTypeface(getContext(), "fonts/" + getContext().getString(R.string.lato_regular));

        // The strip's first child holds the tab views, which exist only after setViewPager; each
        // init overload therefore calls this last.
        final ViewGroup child = (ViewGroup) tabStrip.getChildAt(0);
        for (int i = 0; i < child.getChildCount(); i++) {
            final View nextChild = child.getChildAt(i);
            if (nextChild instanceof TextView) {
                final TextView textViewToConvert = (TextView) nextChild;
                // Text appearance is applied first because it sets its own color, which the next
                // line then overrides.
                textViewToConvert.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
                textViewToConvert.setTextColor(getResources().getColor(R.color.view_pager_content_selector_textview_lib));
                textViewToConvert.setTypeface(typeface);
            }
        }
    }

    /**
     * Use this interface if you want to update the data of the list.
     */
    public interface ContentFragmentListener {
        void onUpdate();
    }

    public interface ContentSelectorListener {

        void onFrameSelected(FrameImpl frame);

        void onFrameBind(FrameImpl frame);
    }
}
