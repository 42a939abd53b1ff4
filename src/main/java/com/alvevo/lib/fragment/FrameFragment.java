package com.alvevo.lib.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvevo.lib.R;
import com.alvevo.lib.entity.FrameImpl;
import com.alvevo.lib.view.ContentSelectorViewGroup;
import com.alvevo.lib.view.NewFrameAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass showing a horizontal list of frames.
 * Selection and bind events are forwarded to the
 * {@link ContentSelectorViewGroup.ContentSelectorListener} set via {@link #setListener}.
 * Use the {@link FrameFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FrameFragment extends Fragment implements ContentSelectorViewGroup.ContentFragmentListener {

  private static final String ARG_PHOTO = "arg-photo";

  private List<FrameImpl> frameList = new ArrayList<>();

  private List<FrameImpl> addedFrameList;

  private Uri basePhotoUri;

  private NewFrameAdapter adapter;

  private ContentSelectorViewGroup.ContentSelectorListener contentSelectorListener;

  protected RecyclerView frameListView;

  public FrameFragment() {
  }

  /**
   * @param defaultPhoto base photo shown under the frames, may be null.
   * @return A new instance of fragment FrameFragment.
   */
  public static FrameFragment newInstance(Uri defaultPhoto) {
    FrameFragment fragment = new FrameFragment();
    // Arguments are left unset for a null photo, so onCreate finds no ARG_PHOTO and keeps
    // basePhotoUri null.
    if (defaultPhoto != null) {
      Bundle args = new Bundle();
      args.putParcelable(ARG_PHOTO, defaultPhoto);
      fragment.setArguments(args);
    }
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null && getArguments().containsKey(ARG_PHOTO)) {
      basePhotoUri = getArguments().getParcelable(ARG_PHOTO);
    }

    // Built here rather than in onCreateView so onUpdate can refresh it once the fragment exists;
    // basePhotoUri is null when no photo was passed.
    adapter = new NewFrameAdapter(getActivity(), basePhotoUri);
    // Listeners dereference contentSelectorListener when fired, so setListener must be called
    // before any item is clicked or bound.
    adapter.setOnItemClickListener(frame -> contentSelectorListener.onFrameSelected(frame));
    adapter.setOnItemBindListener(frame -> contentSelectorListener.onFrameBind(frame));

  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The list set through setFrameList is only handed to the adapter here, so a later
    // setFrameList is not shown until the view is recreated.
    if (addedFrameList != frameList) {
      adapter.addAll(frameList);
      addedFrameList = frameList;
    }

    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_frame_lib, container, false);
    frameListView = (RecyclerView) view.findViewById(R.id.frame_list);
    frameListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    frameListView.setAdapter(adapter);
    return view;
  }

  /**
   * Listener for on changes content selector view
   */
  @Override
  public void onUpdate() {
    // The adapter is null until onCreate runs, so updates before that are ignored.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Set frame list
   */
  public void setFrameList(List<FrameImpl> frameList) {
    if (frameList == null) {
      throw new IllegalArgumentException("frameList argument may not be null.");
    }

    // Kept by reference: the caller's later changes show once it asks for an update (onUpdate).
    this.frameList = frameList;
  }

  /**
   * Set content listener
   */
  public void setListener(ContentSelectorViewGroup.ContentSelectorListener contentSelectorListener) {
    this.contentSelectorListener = contentSelectorListener;
  }
}
