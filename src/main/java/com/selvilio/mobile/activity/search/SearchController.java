/*
 * Runs a search screen with two kinds of search. It loads a list of suggested searches in two
 * groups, and it runs a text search or an endpoint-URL search when the user submits a query or
 * taps a suggestion. Result pages are appended to one shared post list. Requests go through the
 * REST service, are delivered on the main thread and are dropped when the activity is destroyed.
 * The fields currentPage, searchText and searchWord record the latest search so that onLoadMore
 * can ask for the next page. showNewData decides whether another page exists, and
 * isFromSuggestedSearch must be set before paging starts.
 */
package com.selvilio.mobile.activity.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alvevo.lib.activity.search.CHHSearchActivityController;
import com.alvevo.lib.base.BaseRecycleAdapterWithLoadMore;
import com.alvevo.lib.util.InternetConnectionUtil;
import com.alvevo.lib.util.TextViewUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.PostAdapter;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.Data;
import com.selvilio.mobile.entity.Entries;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.SuggestedSearch;
import com.selvilio.mobile.entity.SuggestedSearchTemp;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestErrorHandler;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.FeedWarper;
import com.selvilio.mobile.rest.app.respone.PagingFeed;
import com.alvevo.lib.util.StringUtil;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchController extends CHHSearchActivityController<SearchActivity>
    implements SearchView.OnQueryTextListener, BaseRecycleAdapterWithLoadMore.LoadMoreListener {

  /**
   * Results of the current search: cleared by each new search and by notifyData, and extended page
   * by page in showNewData.
   */
  private final List<Post> postList = new ArrayList<>();
  private final PostAdapter postAdapter;
  private Tracker tracker;

  protected PagingFeed pagingFeed;
  /**
   * Size of the first suggestion group. prepareData puts that group first, so list positions below
   * this count belong to it.
   */
  protected int countrySize = 0;
  /**
   * Whether another page may be asked for. It is recomputed from the last page number on each
   * result, forced off while a request is out and set back on by an error.
   */
  protected boolean isLoadMore = true;
  protected int addPage = 0;
  /**
   * Page of the current search that was last requested; it starts at 1 and goes up by one on each
   * load-more.
   */
  protected int currentPage = 1;
  /**
   * onLoadMore does nothing until this is set, which happens once suggestions or a result page
   * have arrived.
   */
  protected boolean isFromSuggestedSearch = false;
  private AppRestService appRestService;
  /**
   * Latest search request, kept so that a new search can cancel it.
   */
  private Subscription pageRequest;
  protected List<SuggestedSearchTemp> suggestedSearchTemps;
  /**
   * For a text search this holds the query; for an endpoint search it holds the full URL with its
   * page parameter, which is rewritten on each load-more.
   */
  protected String searchText;
  /**
   * Chooses how onLoadMore asks for the next page: true rewrites the URL in searchText, false
   * passes the page number along with the query.
   */
  protected boolean searchWord;

  public SearchController(SearchActivity activity) {
    super(activity);
    appRestService = AppRestController.getInstance().getAppRestService();
    SelvilioApplication selvilioApplication = (SelvilioApplication) activity.getApplication();
    tracker = selvilioApplication.getTracker();
    tracker.enableAdvertisingIdCollection(true);
    // The adapter is built over postList, and this controller, which implements the load-more
    // callback, is handed to it.
    postAdapter = new PostAdapter(postList, this);
  }

  @Override protected void onPostCreate() {
    super.onPostCreate();
    SearchActivity activity = getActivity();
    if (activity != null) {
      // Results go to the post list and suggestions go to the sticky header list; nothing is
      // attached if the activity is already gone.
      activity.setListAdapter(postAdapter);
      activity.updateData(postAdapter);
      activity.stickyListHeadersListView.setAdapter(activity.adapter);
    }
  }

  @Override public boolean onQueryTextSubmit(String query) {
    SearchActivity activity = getActivity();
    if (activity != null) {
      // Swaps the suggestion list for the result list and shows the loading bar before the request
      // goes out.
      activity.showSuggestedList(View.GONE);
      activity.showListSearch(View.VISIBLE);
      activity.showLoadingBar();
      submitSearch(query);
    }
    // Returning false leaves the SearchView to run its default submit handling as well.
    return false;
  }

  @Override public boolean onQueryTextChange(String newText) {
    // Typing alone starts no search; only a submit or a suggestion tap does.
    return false;
  }

  public void submitSearch(String text) {
    postList.clear();
    postAdapter.setLoadMore(false); // no next page is asked for before the first is in
    isLoadMore = false; // nor by suggestions that answer after the search went out
    searchText = text;
    // Marks a text search, so later pages are fetched by page number with the same query.
    searchWord = false;
    currentPage = 1;
    if (pageRequest != null) {
      pageRequest.unsubscribe(); // a page of the search before is not shown with this one
    }
    // The request runs on the io scheduler, the result is handled on the main thread, and the
    // subscription ends when the activity is destroyed.
    pageRequest = appRestService.search(text, currentPage)
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            o -> {
              showNewData(o);
            },
            o -> {
              onErrorCallback(o);
            });
  }

  public void submitSearchWorld(String url) {
    postList.clear();
    postAdapter.setLoadMore(false); // no next page is asked for before the first is in
    isLoadMore = false; // nor by suggestions that answer after the search went out
    searchText = url;
    // Marks an endpoint search, so later pages are fetched by rewriting the page parameter inside
    // the URL.
    searchWord = true;
    currentPage = 1;
    if (pageRequest != null) {
      pageRequest.unsubscribe(); // a page of the search before is not shown with this one
    }
    pageRequest = appRestService.searchWorld(url)
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            o -> {
              showNewData(o);
            },
            o -> {
              onErrorCallback(o);
            });
  }

   /**
    * Runs the tapped suggestion. Entries of the first group become endpoint searches and entries
    * of the second group become text searches on their title.
    */
   AdapterView.OnItemClickListener getSuggestionSearch =
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, final View view, int position,
            long id) {
          SearchActivity activity = getActivity();

          if (activity != null) {
            activity.stickyListHeadersListView.setVisibility(View.GONE);
            activity.postListView.setVisibility(View.VISIBLE);
            try {
              // The first countrySize positions belong to the first group. For example, with
              // countrySize 3, positions 0 to 2 take this branch and position 3 onward take the
              // text branch.
              if (position <= countrySize - 1) {
                // A suggested search always requests the first page
                int currentPage = 1;
                activity.showLoadingBar();
                Map<String, String> params =
                    suggestedSearchTemps.get(position).getEntries().getParamSuggestedSearchHashtag();
                StringBuilder param = new StringBuilder();
                // Builds the query string with the page first. For example, params {tag=x} give
                // endpoint + "?page=1&tag=x", and onLoadMore later finds and advances that
                // "?page=1".
                param.append("?page=").append(String.valueOf(currentPage));
                for (Map.Entry<String, String> entry : params.entrySet()) {
                  param.append("&");
                  param.append(entry.getKey());
                  param.append("=");
                  param.append(entry.getValue());
                }
                // The first group's titles are codes, turned into a country name for display.
                activity.applySuggestedSearchMode(TextViewUtil.getCountryNameByCode(
                    suggestedSearchTemps.get(position).getEntries().getTitle()));
                submitSearchWorld(
                    suggestedSearchTemps.get(position).getEntries().getEndpoint() + param);
              } else {
                activity.showLoadingBar();
                activity.applySuggestedSearchMode(
                    suggestedSearchTemps.get(position).getEntries().getTitle());
                submitSearch(suggestedSearchTemps.get(position).getEntries().getTitle());
              }
            } catch (Exception e) {
              // Any exception thrown while reading the suggestion, such as a position outside
              // suggestedSearchTemps, ends in this generic error toast.
              activity.showToast(
                  activity.getResources().getString(R.string.rd_publish_dialog_errormessage));
            }
          }
        }
      };

  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // Only this action triggers a redraw of the current posts; nothing is fetched again.
      if (intent.getAction().equals("action-update-feed")) {
        postAdapter.notifyDataSetChanged();
      }
    }
  };

  public BroadcastReceiver getBroadcastReceiver() {
    return broadcastReceiver;
  }

  List<Post> getNextList(Post post) {
    int pos = postList.indexOf(post);
    if (pos >= 0) {
      // Returns a view of postList from the given post to the end, or null if the post isn't in
      // the list. Because the view is backed by postList, a later clear or addAll makes it
      // unusable.
      return postList.subList(pos, postList.size());
    }
    return null;
  }

  protected void getSuggestedData() {
    SearchActivity activity = getActivity();
    if (activity != null) {
      // Without a connection only a toast is shown, and no request is made.
      if (InternetConnectionUtil.isConnectionAvailable(activity)) {
        activity.showLoadingBar();
        getData();
      } else {
        Toast.makeText(activity, activity.getString(R.string.rd_error_toast_troubleinternetconnection),
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  protected void getData() {
    appRestService.getSuggested()
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::prepareData, this::onErrorCallback);
  }

  final void prepareData(Data suggestedSearch) {
    // Flattens the two groups into one list in order: the first group's entries with id "1", then
    // the second group's entries with id "2". Each entry is tagged with its group title. The code
    // expects the data list to have at least two elements.
    suggestedSearchTemps = new ArrayList<>();
    SearchActivity activity = getActivity();
    if (activity != null) {
      activity.hideLoadingBar();
      if (suggestedSearch.getData().get(0) != null) {
        for (int i = 0; i < ((SuggestedSearch) suggestedSearch.getData().get(0)).getEntries().size(); i++) {
          SuggestedSearchTemp suggestedSearchTemp = new SuggestedSearchTemp();
          suggestedSearchTemp.setId("1");
          suggestedSearchTemp.setEntries(
              (Entries) ((SuggestedSearch) suggestedSearch.getData().get(0)).getEntries().get(i));
          suggestedSearchTemp.setTitle(((SuggestedSearch) suggestedSearch.getData().get(0)).getTitle());
          suggestedSearchTemps.add(suggestedSearchTemp);
        }
        // Recorded so that the click handler can tell the two groups apart by position.
        countrySize = ((SuggestedSearch) suggestedSearch.getData().get(0)).getEntries().size();
      }
      if (suggestedSearch.getData().get(1) != null) {
        for (int i = 0; i < ((SuggestedSearch) suggestedSearch.getData().get(1)).getEntries().size(); i++) {
          SuggestedSearchTemp suggestedSearchTemp = new SuggestedSearchTemp();
          suggestedSearchTemp.setId("2");
          suggestedSearchTemp.setEntries(
              (Entries) ((SuggestedSearch) suggestedSearch.getData().get(1)).getEntries().get(i));
          suggestedSearchTemp.setTitle(((SuggestedSearch) suggestedSearch.getData().get(1)).getTitle());
          suggestedSearchTemps.add(suggestedSearchTemp);
        }
      }
      postAdapter.setLoadMore(isLoadMore);
      isFromSuggestedSearch = true;
      activity.adapter.setData(suggestedSearchTemps);
    }
  }

  @Override public void onLoadMore() {
    if (isFromSuggestedSearch) {
      if (searchWord) {
        // For example, with currentPage 1 and searchText "…?page=1&tag=x", the request goes to
        // "…?page=2&tag=x", currentPage becomes 2, and the new URL is kept for the next call. If
        // the URL lacks "?page=" plus currentPage, it is sent unchanged.
        addPage = currentPage + 1;
        String newUrl =
            searchText.replace("?page=" + currentPage, "?page=" + addPage);
        currentPage++;
        pageRequest = appRestService.searchWorld(newUrl)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                o -> {
                  showNewData(o);
                },
                (throwable) -> {
                  onErrorCallback(throwable);
                });
        // Blocks further load-more calls until showNewData works out again whether a next page
        // exists.
        isLoadMore = false;
        searchText = newUrl;
      } else {
        currentPage++;
        pageRequest = appRestService.search(searchText, currentPage)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                o -> {
                  showNewData(o);
                },
                o -> {
                  onErrorCallback(o);
                });
        isLoadMore = false;
      }
    }
  }

  protected void setScreenNameTracker(String screenName) {
    tracker.setScreenName(screenName);
    tracker.send(new HitBuilders.AppViewBuilder().build());
  }

  protected void showNewData(FeedWarper feedWarper) {
    SearchActivity activity = getActivity();
    if (activity != null) {
      activity.hideLoadingBar();
      pagingFeed = feedWarper.getPosts();
      // A response with an error shows that message and adds no posts, but the paging state below
      // is still updated.
      if (StringUtil.isNotEmpty(pagingFeed.getError())) {
        Toast.makeText(getContext(), pagingFeed.getError(), Toast.LENGTH_SHORT).show();
      } else {
        postList.addAll(pagingFeed.getFeedList());
      }
      // For example, with lastPage 3, pages 1 and 2 allow another load, and page 3 stops paging.
      isLoadMore = currentPage < pagingFeed.getLastPage() ? true : false;
      postAdapter.setLoadMore(isLoadMore);
      isFromSuggestedSearch = true;
      // The empty-state view is shown whenever there are no posts, including when the first page
      // came back with an error.
      activity.getEmptySearchContainer().setVisibility(postList.isEmpty() ? View.VISIBLE : View.GONE);
      activity.updateData(postAdapter);
    }
  }

  protected void onErrorCallback(Throwable e) {
    SearchActivity activity = getActivity();
    if (activity != null) {
      // Re-enables paging on the field only; the adapter keeps whatever load-more state it was
      // last given.
      isLoadMore = true;
      activity.hideLoadingBar();
      AppRestErrorHandler.showErrorMessage(e, activity);
    }
  }

  protected void notifyData() {
    // Clears the results but leaves the paging fields as they are.
    postList.clear();
    postAdapter.notifyDataSetChanged();
  }
}
