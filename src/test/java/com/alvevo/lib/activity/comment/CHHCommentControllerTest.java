/*
 * Checks how the comment controller merges pages into its adapter. The subclass replaces the cache
 * and server calls with fixed pages and records each page number asked for. rows() turns the
 * adapter's view types into labels that the test compares.
 */
package com.alvevo.lib.activity.comment;

import static org.junit.Assert.assertEquals;

import com.alvevo.lib.adapter.RecyclerCommentAdapter;
import com.alvevo.lib.base.NewBaseActivity;
import com.alvevo.lib.entity.CommentImpl;
import com.alvevo.lib.entity.UserImpl;
import com.selvilio.mobile.StandInDevice;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CHHCommentControllerTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    public static class Screen extends NewBaseActivity<Controller> {
    }

    /** Pages as the server sends them: page 2 of 3 first, then 1 before it and 3 after it. */
    public static class Controller extends CHHCommentController<Screen> {
        /**
         * Holds page numbers in the order they were asked for. Setup makes the first request, so
         * the list already holds 0 before the test calls anything.
         */
        final List<Integer> asked = new ArrayList<>();

        public Controller(Screen activity) {
            super(activity);
        }

        @Override protected List<CommentImpl> getCacheComment() { return List.of(comment("c3", 0)); }
        @Override public void getComments() {
            asked.add(getNextPage());
            // With no page fetched yet, the reply is c3 again plus an unread c4 as page 2. Any
            // later reply is c5 as page 3.
            handleResponseComment(getNextPage() == 0 ? List.of(comment("c3", 0), comment("c4", 2)) : List.of(comment("c5", 0)), 2, true, getNextPage() == 0 ? 2 : 3, 3);
        }
        @Override public void loadPrevious() {
            asked.add(getPrevPage());
            handleResponseComment(List.of(comment("c1", 0), comment("c2", 0)), 0, false, 1, 3);
        }
        @Override public void sendComment(String text) { }
        @Override public void onProfile(UserImpl user) { }
        @Override public void onHashtag(String hashtag) { }
    }

    /**
     * Builds a comment as a proxy whose equality and hash come from the id alone, so c3 from the
     * cache and c3 from a page count as one comment. All other methods return null.
     */
    private static CommentImpl comment(String id, int unreadTag) {
        return (CommentImpl) Proxy.newProxyInstance(CommentImpl.class.getClassLoader(), new Class[]{CommentImpl.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getImplId": return id;
                        case "getImplUnreadTag": return unreadTag;
                        case "equals": return args[0] == proxy || args[0] != null && id.equals(((CommentImpl) args[0]).getImplId());
                        case "hashCode": return id.hashCode();
                        default: return null;
                    }
                });
    }

    private static List<String> rows(Controller controller) {
        List<String> rows = new ArrayList<>();
        RecyclerCommentAdapter adapter = controller.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Any view type other than a comment or the unread marker is labelled previous.
            rows.add(adapter.getItemViewType(i) == RecyclerCommentAdapter.VIEW_MODE_COMMENT ? "comment"
                    : adapter.getItemViewType(i) == RecyclerCommentAdapter.VIEW_MODE_NEW_COMMENT ? "unread" : "previous");
        }
        return rows;
    }

    @Test
    public void pagesGoAfterOrBeforeTheShownCommentsWithoutDuplicates() {
        Controller controller = Robolectric.buildActivity(Screen.class).setup().get().getController();
        // After setup the rows are the row for earlier comments, c3, the unread marker, then c4.
        assertEquals(List.of("previous", "comment", "unread", "comment"), rows(controller));
        assertEquals(4, controller.getAdapter().getItemCount());

        controller.getComments();
        controller.loadPrevious();

        assertEquals(List.of(0, 3, 1), controller.asked);
        // c1 and c2 go before c3, and c5 goes after c4. The row for earlier comments is gone once
        // page 1 is loaded, and the duplicate c3 appears only once, which leaves five comments.
        assertEquals(List.of("comment", "comment", "comment", "unread", "comment", "comment"), rows(controller));
        assertEquals(5, controller.getAdapter().getCommentCount());
    }
}
