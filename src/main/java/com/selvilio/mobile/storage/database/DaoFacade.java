/*
 * Stores the app's entities in the local database and reads them back, using one object shared
 * across the process and reached through getInstance. Every method goes through the helper passed
 * to initialize, so initialize must run before any other call. Save methods write the rows an
 * entity points to (users, jingles, posts) before the entity itself. The batch methods wrap a loop
 * of those saves in one transaction on the helper's writable database. Each method catches and
 * prints SQLException, so callers never see it: writes are skipped and queries return an empty
 * list.
 */
package com.selvilio.mobile.storage.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.selvilio.mobile.entity.Activities;
import com.selvilio.mobile.entity.Comment;
import com.selvilio.mobile.entity.Feed;
import com.selvilio.mobile.entity.Interviewee;
import com.selvilio.mobile.entity.Jingle;
import com.selvilio.mobile.entity.Liker;
import com.selvilio.mobile.entity.PersonalizeComment;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.TbAnswer;
import com.selvilio.mobile.entity.TbQuestion;
import com.selvilio.mobile.entity.UploadInterview;
import com.selvilio.mobile.entity.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DaoFacade {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DaoFacade instance;
    /**
     * Null until initialize is called, and every other method dereferences it.
     */
    private SelvilioSQLiteHelper selvilioSQLiteHelper;

    protected DaoFacade() {
    }

    public static DaoFacade getInstance() {
        if (instance == null) {
            instance = new DaoFacade();
        }
        return instance;
    }

    /**
     * Stores the helper for all later calls; calling it again replaces the helper the facade uses.
     */
    public void initialize(SelvilioSQLiteHelper selvilioSQLiteHelper) {
        this.selvilioSQLiteHelper = selvilioSQLiteHelper;
    }

    /**
     * Each feed goes through saveOrUpdate(Feed), whose own catch logs a failing row and lets the
     * loop go on. So setTransactionSuccessful still runs, and the other rows are committed at
     * endTransaction. An empty list commits nothing.
     */
    public void batchSaveOrUpdate(List<Feed> feedList) {
        SQLiteDatabase db = selvilioSQLiteHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Feed feed : feedList) {
                saveOrUpdate(feed);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same transaction pattern as batchSaveOrUpdate, with each comment written after its user.
     */
    public void batchSaveOrUpdateComment(List<Comment> commentList) {
        SQLiteDatabase db = selvilioSQLiteHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Comment comment : commentList) {
                saveOrUpdate(comment);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same pattern again; each interviewee's user row is written before the interviewee.
     */
    public void batchSaveOrUpdateInterviewee(List<Interviewee> intervieweeList) {
        SQLiteDatabase db = selvilioSQLiteHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Interviewee interviewee : intervieweeList) {
                saveOrUpdate(interviewee);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the set of jingles marked forPost: every stored row with forPost true is deleted,
     * then each given jingle is flagged and saved, and rows with forPost false stay. With stored A
     * (forPost) and B (not) and a list [C], the table ends with B and C.
     */
    public void updateFrameData(List<Jingle> jingleList) {
        try {
            DeleteBuilder<Jingle, String> deleteBuilder = selvilioSQLiteHelper.getFrameDao().deleteBuilder();
            deleteBuilder.where().eq("forPost", true);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The delete above runs before this transaction begins; if it failed, it is only logged
        // and the saves still go ahead on top of the old rows.
        SQLiteDatabase db = selvilioSQLiteHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Jingle jingle : jingleList) {
                // Each row has its own catch, so one failed createOrUpdate does not stop the rest
                // or the commit.
                try {
                    jingle.setForPost(true);
                    selvilioSQLiteHelper.getFrameDao().createOrUpdate(jingle);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears the whole activities table inside the transaction, then saves the new list, so no
     * earlier activities remain and each saved one has unread reset to 0.
     */
    public void batchSaveOrUpdateActivities(List<Activities> activitiesList) {
        SQLiteDatabase db = selvilioSQLiteHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // This deleteBuilder has no where clause, so every activities row is removed; a
            // failure is logged and the saves still run.
            selvilioSQLiteHelper.getActivitiesDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            for (Activities activities : activitiesList) {
                // Incoming activities are stored as read, whatever unread value they arrived with.
                activities.setUnread(0);
                saveOrUpdate(activities);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The post and its references go first, then the feed row that points to it.
     * saveOrUpdate(Post) catches its own errors, so the feed row is written even when the post
     * fails.
     */
    public void saveOrUpdate(Feed feed) {
        try {
            saveOrUpdate(feed.getPost());
            selvilioSQLiteHelper.getFeedDao().createOrUpdate(feed);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The user row is written before the interviewee row that refers to it.
     */
    public void saveOrUpdate(Interviewee interviewee) {
        try {
            selvilioSQLiteHelper.getUserDao().createOrUpdate(interviewee.getUser());
            selvilioSQLiteHelper.getIntervieweeDao().createOrUpdate(interviewee);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the post's jingle, author and receiver before the post itself, since the helper turns
     * on foreign keys for writable connections. Then it settles the personalized comment, saves
     * the post row, and writes one liker row per user in the likes list. Any SQLException ends the
     * method at that step and is only printed.
     */
    public void saveOrUpdate(Post post) {
        try {
            selvilioSQLiteHelper.getFrameDao().createOrUpdate(post.getJingle());
            selvilioSQLiteHelper.getUserDao().createOrUpdate(post.getUser());
            selvilioSQLiteHelper.getUserDao().createOrUpdate(post.getReceiver());
            if (post.getPersonalizeComment() != null) {
                PersonalizeComment personalizeComment = post.getPersonalizeComment();
                // A comment that does not yet point back to a post gets this post, so its row
                // references it.
                if (personalizeComment.getPost() == null) {
                    personalizeComment.setPost(post);
                }
                selvilioSQLiteHelper.getPersonalizeCommentDao().createOrUpdate(personalizeComment);
            } else {
                // Keep the personalized comment already stored for this post
                Post oldPost = new Post();
                oldPost.setId(post.getId());
                // refresh loads the stored columns for that id into oldPost. Copying its comment
                // means createOrUpdate below writes the stored comment back rather than clearing
                // it; if no row has the id, the comment stays null.
                selvilioSQLiteHelper.getPostDao().refresh(oldPost);
                post.setPersonalizeComment(oldPost.getPersonalizeComment());
            }
            // Saved after the comment handling so the row carries the right comment reference, and
            // before the likers that point to it.
            selvilioSQLiteHelper.getPostDao().createOrUpdate(post);

            // A null likes list writes no liker rows; stored likers are never removed here.
            if(post.getLikesUserList() != null) {
                for (User user : post.getLikesUserList()) {
                    Liker liker = new Liker(post, user);
                    saveOrUpdate(liker);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The commenting user is stored first, then the comment.
     */
    public void saveOrUpdate(Comment comment) {
        try {
            selvilioSQLiteHelper.getUserDao().createOrUpdate(comment.getUser());
            selvilioSQLiteHelper.getCommentDao().createOrUpdate(comment);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The feed object goes straight to the post DAO, not through saveOrUpdate(Post), so its
     * jingle, users, comment and likers are not written here.
     */
    public void saveOrUpdate(Activities activities) {
        try {
            selvilioSQLiteHelper.getUserDao().createOrUpdate(activities.getUser());
            selvilioSQLiteHelper.getPostDao().createOrUpdate(activities.getFeed());
            selvilioSQLiteHelper.getActivitiesDao().createOrUpdate(activities);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the liking user, then the liker row that pairs that user with the post.
     */
    public void saveOrUpdate(Liker liker) {
        try {
            selvilioSQLiteHelper.getUserDao().createOrUpdate(liker.getUser());
            selvilioSQLiteHelper.getLikersDao().createOrUpdate(liker);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(UploadInterview uploadInterview) {
        try {
            selvilioSQLiteHelper.getUploadDao().createOrUpdate(uploadInterview);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches interviewee rows on their type column and returns the user of each match; the list
     * is empty on no match or on error.
     */
    public List<User> getListByInterviewee(Interviewee.Type type) {
        List<User> result = new ArrayList<>();
        try {
            List<Interviewee> intervieweeList = selvilioSQLiteHelper.getIntervieweeDao().queryBuilder().where().eq("type", type).query();
            for (Interviewee interviewee : intervieweeList) {
                result.add(interviewee.getUser());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void deleteAllIntervieweeByType(Interviewee.Type type) {
        try {
            DeleteBuilder<Interviewee, Integer> deleteBuilder = selvilioSQLiteHelper.getIntervieweeDao().deleteBuilder();
            deleteBuilder.where().eq("type", type);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the post of every feed row with the given type; empty if none match or the query
     * fails.
     */
    public List<Post> getListByType(Feed.Type type) {
        List<Post> result = new ArrayList<>();
        try {
            List<Feed> feedList = selvilioSQLiteHelper.getFeedDao().queryBuilder().where().eq("type", type).query();
            for (Feed feed : feedList) {
                result.add(feed.getPost());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void deleteAllFeedByType(Feed.Type type) {
        try {
            DeleteBuilder<Feed, Long> deleteBuilder = selvilioSQLiteHelper.getFeedDao().deleteBuilder();
            deleteBuilder.where().eq("type", type);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    /**
     * Deletes the comments whose post_id column equals postId.
     */
    public void deleteAllCommentById(String postId) {
        try {
            DeleteBuilder<Comment, String> deleteBuilder = selvilioSQLiteHelper.getCommentDao().deleteBuilder();
            deleteBuilder.where().eq("post_id", postId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns every question whose key column equals key, whatever its status; an error leaves the
     * empty list.
     */
    public List<TbQuestion> getQuestion(String key){
        List<TbQuestion> listQuestion = new ArrayList<TbQuestion>();
        try {
            QueryBuilder<TbQuestion, Integer> getQuestion = selvilioSQLiteHelper.getQuestionsDao().queryBuilder();
            getQuestion.where().eq("key",key);
            listQuestion = getQuestion.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return listQuestion;
    }
    /**
     * The rejected questions: those with this key and status "1"; callers count them.
     */
    public List<TbQuestion> getRejectedQuestions(String key){
        List<TbQuestion> listQuestion = new ArrayList<TbQuestion>();
        try {
            QueryBuilder<TbQuestion, Integer> getQuestion = selvilioSQLiteHelper.getQuestionsDao().queryBuilder();
            // Both conditions must hold, so a question with this key and any status other than "1"
            // is left out.
            getQuestion.where().eq("key",key).and().eq("status","1");
            listQuestion = getQuestion.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return listQuestion;
    }

    /**
     * Active means status "0" here, the opposite of the filter in getRejectedQuestions.
     */
    public List<TbQuestion> getActiveQuestion(String key)
    {

        List<TbQuestion> listQuestion = new ArrayList<TbQuestion>();
        try {
            QueryBuilder<TbQuestion, Integer> getQuestion = selvilioSQLiteHelper.getQuestionsDao().queryBuilder();
            getQuestion.where().eq("key",key)
                    .and().eq("status","0");
            listQuestion = getQuestion.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return listQuestion;
    }
    /**
     * createOrUpdate inserts when no row has the question's id and updates that row otherwise.
     */
    public void insertQuestion(TbQuestion question){
        try {
            selvilioSQLiteHelper.getQuestionsDao().createOrUpdate(question);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteQuestionByKey(String key){
        try {
            DeleteBuilder<TbQuestion, Integer> deleteBuilder = selvilioSQLiteHelper.getQuestionsDao().deleteBuilder();
            deleteBuilder.where().eq("key", key);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets status on every question whose foreign_key matches, in one UPDATE. After
     * updateStatusQuestion(k, "1"), rows with foreign_key k drop out of getActiveQuestion and show
     * up in getRejectedQuestions for their key.
     */
    public void updateStatusQuestion(String foreignKey, String status){
        try {
            UpdateBuilder<TbQuestion, Integer> updateBuilder = selvilioSQLiteHelper.getQuestionsDao().updateBuilder();
            updateBuilder.where().eq("foreign_key", foreignKey);
            updateBuilder.updateColumnValue("status", status);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertAnswer(TbAnswer answer){
        try {
            selvilioSQLiteHelper.getAnswersDao().createOrUpdate(answer);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes answers by their key column; deleteAnswerByForegnKey below matches foreign_key
     * instead.
     */
    public void deleteAnswerByKey(String key){
        try {
            DeleteBuilder<TbAnswer, Integer> deleteBuilder = selvilioSQLiteHelper.getAnswersDao().deleteBuilder();
            deleteBuilder.where().eq("key", key);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Matches the upload row by its id column.
     */
    public void deleteUploadByKey(String id){
        try {
            DeleteBuilder<UploadInterview, String> deleteBuilder = selvilioSQLiteHelper.getUploadDao().deleteBuilder();
            deleteBuilder.where().eq("id", id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void deleteAnswerByForegnKey(String key){
        try {
            DeleteBuilder<TbAnswer, Integer> deleteBuilder = selvilioSQLiteHelper.getAnswersDao().deleteBuilder();
            deleteBuilder.where().eq("foreign_key", key);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * The rows are chosen by the key column, not foreign_key, and only their path column changes.
     */
    public void updateAnswer(String foreignKey, String path){
        try {
            UpdateBuilder<TbAnswer, Integer> updateBuilder = selvilioSQLiteHelper.getAnswersDao().updateBuilder();
            updateBuilder.where().eq("key", foreignKey);
            updateBuilder.updateColumnValue("path", path);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Answers with this key; empty on no match or error.
     */
    public List<TbAnswer> getAnswer(String key){
        List<TbAnswer> listAnswer = new ArrayList<TbAnswer>();
        try {
            QueryBuilder<TbAnswer, Integer> getAnswer = selvilioSQLiteHelper.getAnswersDao().queryBuilder();
            getAnswer.where().eq("key", key);
            listAnswer = getAnswer.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return listAnswer;
    }
    /**
     * Same as getAnswer but filtered on foreign_key.
     */
    public List<TbAnswer> getAnswerByForegnKey(String key){
        List<TbAnswer> listAnswer = new ArrayList<TbAnswer>();
        try {
            QueryBuilder<TbAnswer, Integer> getAnswer = selvilioSQLiteHelper.getAnswersDao().queryBuilder();
            getAnswer.where().eq("foreign_key", key);
            listAnswer = getAnswer.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return listAnswer;
    }


    /**
     * Returns nothing: the users of all liker rows for this post become the post's likes list,
     * replacing the old one. On a query error the list is left as it was.
     */
    public void getLikers(Post post) {
        List<User> users =  new ArrayList<>();
        try {
            QueryBuilder<Liker, Integer> getAnswer = selvilioSQLiteHelper.getLikersDao().queryBuilder();
            getAnswer.where().eq("post", post);
            List<Liker> likers = getAnswer.query();
            if(likers != null) {
                users =  new ArrayList<>();
                for (Liker l : likers) {
                    users.add(l.getUser());
                }
                post.setLikesUserList( users );
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the liker row joining this user to this post; other likes by the user or on the
     * post stay.
     */
    public void deleteLiker(User user, Post post) {
        try {
            DeleteBuilder<Liker, Integer> deleteBuilder = selvilioSQLiteHelper.getLikersDao().deleteBuilder();
            deleteBuilder.where().eq("user", user).and().eq("post", post);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
