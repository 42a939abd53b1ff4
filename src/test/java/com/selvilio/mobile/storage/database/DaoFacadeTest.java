package com.selvilio.mobile.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvilio.mobile.entity.Comment;
import com.selvilio.mobile.entity.Feed;
import com.selvilio.mobile.entity.Interviewee;
import com.selvilio.mobile.entity.Jingle;
import com.selvilio.mobile.entity.PersonalizeComment;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.TbAnswer;
import com.selvilio.mobile.entity.TbQuestion;
import com.selvilio.mobile.entity.UploadInterview;
import com.selvilio.mobile.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DaoFacade on Robolectric's SQLite, with entities read from the JSON the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoFacadeTest {
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private SelvilioSQLiteHelper helper;
    private DaoFacade dao;

    @Before
    public void setUp() {
        helper = new SelvilioSQLiteHelper(RuntimeEnvironment.getApplication());
        dao = DaoFacade.getInstance();
        dao.initialize(helper);
    }

    @After
    public void tearDown() {
        helper.close();
    }

    private Post post(String id, String... likerIds) {
        StringBuilder likers = new StringBuilder();
        for (String liker : likerIds) {
            likers.append(likers.length() == 0 ? "" : ",").append("{\"id\":\"").append(liker).append("\",\"name\":\"").append(liker).append("\"}");
        }
        return gson.fromJson("{\"id\":\"" + id + "\",\"status\":\"published\",\"user\":{\"id\":\"u-" + id
                + "\",\"name\":\"Ann\"},\"jingle\":{\"id\":\"j-" + id + "\",\"image\":\"http://localhost/j.png\"},"
                + "\"like_count\":" + likerIds.length + ",\"likes_user_list\":[" + likers + "]}", Post.class);
    }

    private List<Feed> feeds(Feed.Type type, Post... posts) {
        List<Feed> list = new ArrayList<>();
        for (Post post : posts) {
            Feed feed = new Feed();
            feed.setType(type);
            feed.setPost(post);
            list.add(feed);
        }
        return list;
    }

    private List<String> ids(List<Post> posts) {
        List<String> ids = new ArrayList<>();
        for (Post post : posts) {
            ids.add(post.getId());
        }
        return ids;
    }

    @Test
    public void feedsAreKeptPerTypeAndReplaced() {
        for (Feed.Type type : Feed.Type.values()) {
            dao.batchSaveOrUpdate(feeds(type, post(type + "1"), post(type + "2")));
        }
        List<Post> around = dao.getListByType(Feed.Type.AROUND);
        assertEquals(Arrays.asList("AROUND1", "AROUND2"), ids(around));
        assertEquals("Ann", around.get(0).getUser().getName());
        assertEquals("http://localhost/j.png", around.get(0).getJingle().getImage());

        dao.deleteAllFeedByType(Feed.Type.TRENDING);
        dao.batchSaveOrUpdate(feeds(Feed.Type.TRENDING, post("new")));
        assertEquals(Arrays.asList("new"), ids(dao.getListByType(Feed.Type.TRENDING)));
        assertEquals(Arrays.asList("FOLLOWING1", "FOLLOWING2"), ids(dao.getListByType(Feed.Type.FOLLOWING)));
    }

    @Test
    public void savingAPostAgainKeepsItsPersonalizedComment() throws Exception {
        Post post = post("p1");
        PersonalizeComment personalizeComment = new PersonalizeComment();
        personalizeComment.setLastCommentId("c9");
        post.setPersonalizeComment(personalizeComment);
        dao.saveOrUpdate(post);

        dao.saveOrUpdate(post("p1"));
        Post stored = helper.getPostDao().queryForId("p1");
        assertEquals("c9", stored.getPersonalizeComment().getLastCommentId());
    }

    @Test
    public void commentsOfAPostComeInCreationOrderAndAreDeletedByPost() throws Exception {
        Comment[] comments = gson.fromJson("["
                + "{\"id\":\"c2\",\"comment\":\"second\",\"created_at\":\"2026-12-01 10:05:00\",\"post_id\":\"p1\",\"user\":{\"id\":\"u1\"}},"
                + "{\"id\":\"c1\",\"comment\":\"first\",\"created_at\":\"2026-12-01 10:00:00\",\"post_id\":\"p1\",\"user\":{\"id\":\"u1\"}},"
                + "{\"id\":\"c3\",\"comment\":\"other\",\"created_at\":\"2026-12-01 09:00:00\",\"post_id\":\"p2\",\"user\":{\"id\":\"u2\"}}]",
                Comment[].class);
        dao.batchSaveOrUpdateComment(Arrays.asList(comments));

        List<Comment> stored = helper.getCommentDao().queryBuilder().orderBy("created_at", true).where().eq("post_id", "p1").query();
        assertEquals("first", stored.get(0).getComment());
        assertEquals("second", stored.get(1).getComment());
        assertEquals(2, stored.size());

        dao.deleteAllCommentById("p1");
        assertEquals(Arrays.asList("c3"), Arrays.asList(helper.getCommentDao().queryForAll().get(0).getId()));
    }

    @Test
    public void framesComeInTheirOrderAndOnlyTheListedOnesStay() throws Exception {
        dao.updateFrameData(Arrays.asList(gson.fromJson("[{\"id\":\"a\",\"order\":3},{\"id\":\"b\",\"order\":1},{\"id\":\"c\",\"order\":2}]", Jingle[].class)));
        List<Jingle> frames = helper.getFrameDao().queryBuilder().orderBy("order", true).query();
        assertEquals(Arrays.asList("b", "c", "a"), Arrays.asList(frames.get(0).getId(), frames.get(1).getId(), frames.get(2).getId()));

        dao.updateFrameData(Arrays.asList(gson.fromJson("[{\"id\":\"c\",\"order\":1}]", Jingle[].class)));
        assertEquals(1, helper.getFrameDao().queryForAll().size());
    }

    @Test
    public void likersOfAPostAreReadBackAndRemoved() {
        dao.saveOrUpdate(post("p1", "u1", "u2"));
        Post post = new Post();
        post.setId("p1");
        dao.getLikers(post);
        assertEquals(2, post.getLikesUserList().size());
        assertEquals("u1", post.getLikesUserList().get(0).getName());

        dao.deleteLiker(post.getLikesUserList().get(0), post);
        dao.getLikers(post);
        assertEquals("u2", post.getLikesUserList().get(0).getId());
        assertEquals(1, post.getLikesUserList().size());
    }

    @Test
    public void intervieweesAreKeptPerType() {
        List<Interviewee> interviewees = new ArrayList<>();
        for (String id : new String[]{"s1", "g1", "g2"}) {
            Interviewee interviewee = new Interviewee();
            interviewee.setUser(gson.fromJson("{\"id\":\"" + id + "\"}", User.class));
            interviewee.setType(id.startsWith("s") ? Interviewee.Type.SELECTED : Interviewee.Type.SUGGESTED);
            interviewees.add(interviewee);
        }
        dao.batchSaveOrUpdateInterviewee(interviewees);
        assertEquals(2, dao.getListByInterviewee(Interviewee.Type.SUGGESTED).size());

        dao.deleteAllIntervieweeByType(Interviewee.Type.SUGGESTED);
        assertTrue(dao.getListByInterviewee(Interviewee.Type.SUGGESTED).isEmpty());
        assertEquals("s1", dao.getListByInterviewee(Interviewee.Type.SELECTED).get(0).getId());
    }

    @Test
    public void questionsAndAnswersOfAPost() {
        for (String foreignKey : new String[]{"q1", "q2"}) {
            TbQuestion question = new TbQuestion();
            question.setKey("p1");
            question.setForeign_key(foreignKey);
            question.setStatus("0");
            dao.insertQuestion(question);
        }
        dao.updateStatusQuestion("q1", "1");
        assertEquals(2, dao.getQuestion("p1").size());
        assertEquals("q1", dao.getRejectedQuestions("p1").get(0).getForeign_key());
        assertEquals("q2", dao.getActiveQuestion("p1").get(0).getForeign_key());

        TbAnswer answer = new TbAnswer();
        answer.setKey("a1");
        answer.setForeign_key("q1");
        answer.setPath("old.m4a");
        dao.insertAnswer(answer);
        dao.updateAnswer("a1", "new.m4a");
        assertEquals("new.m4a", dao.getAnswerByForegnKey("q1").get(0).getPath());

        dao.deleteAnswerByKey("a1");
        dao.deleteQuestionByKey("p1");
        assertTrue(dao.getAnswer("a1").isEmpty());
        assertTrue(dao.getQuestion("p1").isEmpty());
    }

    @Test
    public void uploadQueueGivesTheOldestFirst() throws Exception {
        Post answer = new Post();
        answer.setId("p1");
        answer.setAnswerPath(new ArrayList<>(Arrays.asList("a.m4a", "b.m4a")));
        UploadInterview newer = new UploadInterview(answer);
        UploadInterview older = new UploadInterview(answer);
        older.setId("p0");
        older.setLastTry(new Date(newer.getLastTry().getTime() - 60000));
        dao.saveOrUpdate(newer);
        dao.saveOrUpdate(older);

        UploadInterview first = helper.getUploadDao().queryBuilder().orderBy("lastTry", true).queryForFirst();
        assertEquals("p0", first.getId());
        assertEquals(Arrays.asList("a.m4a", "b.m4a"), new Post(first).getAnswerPath());

        dao.deleteUploadByKey("p0");
        UploadInterview next = helper.getUploadDao().queryBuilder().orderBy("lastTry", true).queryForFirst();
        assertNotNull(next);
        assertEquals("p1", next.getId());
    }
}
