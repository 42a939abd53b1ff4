/*
 * Opens selvilio.db at schema version 18 through OrmLite and creates the thirteen entity tables
 * when the file is first made. A version change drops every table and creates them again, so all
 * stored rows are lost, and each writable open turns on SQLite foreign-key checks. The getters
 * build each DAO on first use and keep it in a field, and DaoFacade reaches the data through them
 * after initialize.
 */
package com.selvilio.mobile.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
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
import com.selvilio.mobile.entity.UnreadFeed;
import com.selvilio.mobile.entity.UploadInterview;
import com.selvilio.mobile.entity.User;

import java.sql.SQLException;

/**
 * OrmLite open helper that owns one lazily built DAO per entity table and the schema lifecycle of
 * selvilio.db.
 */
public class SelvilioSQLiteHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this number makes the next open run onUpgrade, which wipes and rebuilds every table.
     */
    private static final int DATABASE_VERSION = 18;
    /**
     * File name handed to the Android open helper.
     */
    private static final String DATABASE_NAME = "selvilio.db";

    /**
     * Each DAO field stays null until its getter first succeeds.
     */
    private Dao<Comment, String> commentDao;
    private Dao<User, String> userDao;
    private Dao<Post, String> postDao;
    private Dao<Feed, Long> feedDao;
    private Dao<Activities, String> activitiesDao;
    private Dao<PersonalizeComment, Long> personalizeCommentDao;
    /**
     * Holds Jingle rows; DaoFacade's updateFrameData and saveOrUpdate(Post) write through it.
     */
    private Dao<Jingle, String> frameDao;
    private Dao<UnreadFeed, Integer> unreadFeedDao;
    private Dao<TbQuestion, Integer> questionsDao;
    private Dao<TbAnswer, Integer> answersDao;
    private Dao<Interviewee, Integer> intervieweeDao;
    private Dao<Liker, Integer> likersDao;
    private Dao<UploadInterview, String> uploadDao;

    /**
     * Null cursor factory, so Android's default cursors are used.
     */
    public SelvilioSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the database file does not exist yet. A SQLException is rethrown unchecked, so
     * opening the database fails.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Each entity class defines its own table. Adding an entity means adding a line here,
            // a matching drop in onUpgrade, and a DAO getter.
            TableUtils.createTable(connectionSource, Comment.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Post.class);
            TableUtils.createTable(connectionSource, Feed.class);
            TableUtils.createTable(connectionSource, PersonalizeComment.class);
            TableUtils.createTable(connectionSource, Activities.class);
            TableUtils.createTable(connectionSource, Jingle.class);
            TableUtils.createTable(connectionSource, UnreadFeed.class);
            TableUtils.createTable(connectionSource, TbQuestion.class);
            TableUtils.createTable(connectionSource, TbAnswer.class);
            TableUtils.createTable(connectionSource, Interviewee.class);
            TableUtils.createTable(connectionSource, Liker.class);
            TableUtils.createTable(connectionSource, UploadInterview.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ignores oldVersion and newVersion, so every version change reported here empties the
     * database and runs onCreate. The true flag makes dropTable ignore errors such as a missing
     * table, so one absent table does not stop the rest of the drops.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, Comment.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, Post.class, true);
            TableUtils.dropTable(connectionSource, Feed.class, true);
            TableUtils.dropTable(connectionSource, PersonalizeComment.class, true);
            TableUtils.dropTable(connectionSource, Activities.class, true);
            TableUtils.dropTable(connectionSource, Jingle.class, true);
            TableUtils.dropTable(connectionSource, UnreadFeed.class, true);
            TableUtils.dropTable(connectionSource, TbQuestion.class, true);
            TableUtils.dropTable(connectionSource, TbAnswer.class, true);
            TableUtils.dropTable(connectionSource, Interviewee.class, true);
            TableUtils.dropTable(connectionSource, Liker.class, true);
            TableUtils.dropTable(connectionSource, UploadInterview.class, true);

            // Rebuilding after the drops gives the empty schema of the current entity classes.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Returns the cached DAO or builds it with OrmLite's getDao. On SQLException it prints the
     * error and returns null, and the next call tries again; the other getters below follow the
     * same pattern.
     */
    public Dao<Comment, String> getCommentDao() {
        if (commentDao == null) {
            try {
                commentDao = getDao(Comment.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return commentDao;
    }

    public Dao<User, String> getUserDao() {
        if (userDao == null) {
            try {
                userDao = getDao(User.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userDao;
    }

    public Dao<Post, String> getPostDao() {
        if (postDao == null) {
            try {
                postDao = getDao(Post.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return postDao;
    }

    public Dao<Activities, String> getActivitiesDao() {
        if (activitiesDao == null) {
            try {
                activitiesDao = getDao(Activities.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return activitiesDao;
    }

    public Dao<Feed, Long> getFeedDao() {
        if (feedDao == null) {
            try {
                feedDao = getDao(Feed.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return feedDao;
    }

    public Dao<PersonalizeComment, Long> getPersonalizeCommentDao() {
        if (personalizeCommentDao == null) {
            try {
                personalizeCommentDao = getDao(PersonalizeComment.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return personalizeCommentDao;
    }

    /**
     * Returns the Jingle DAO kept in frameDao.
     */
    public Dao<Jingle, String> getFrameDao() {
        if (frameDao == null) {
            try {
                frameDao = getDao(Jingle.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return frameDao;
    }

    public Dao<UnreadFeed, Integer> getUnreadFeedDao() {
        if (unreadFeedDao == null) {
            try {
                unreadFeedDao = getDao(UnreadFeed.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return unreadFeedDao;
    }

    /**
     * Questions have Integer ids; DaoFacade filters them on the key, foreign_key and status
     * columns.
     */
    public Dao<TbQuestion, Integer> getQuestionsDao() {
        if (questionsDao == null) {
            try {
                questionsDao = getDao(TbQuestion.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return questionsDao;
    }

    public Dao<TbAnswer, Integer> getAnswersDao() {
        if (answersDao == null) {
            try {
                answersDao = getDao(TbAnswer.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return answersDao;
    }

    public Dao<Interviewee, Integer> getIntervieweeDao() {
        if (intervieweeDao == null) {
            try {
                intervieweeDao = getDao(Interviewee.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return intervieweeDao;
    }

    /**
     * Liker rows pair a user and a post; the facade writes them from saveOrUpdate(Post) and reads
     * them in getLikers.
     */
    public Dao<Liker, Integer> getLikersDao() {
        if (likersDao == null) {
            try {
                likersDao = getDao(Liker.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return likersDao;
    }

    public Dao<UploadInterview, String> getUploadDao() {
        if (uploadDao == null) {
            try {
                uploadDao = getDao(UploadInterview.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return uploadDao;
    }

    /**
     * Adds nothing to the superclass close; the cached DAO fields keep their values afterwards.
     */
    @Override
    public void close() {
        super.close();
    }
}
