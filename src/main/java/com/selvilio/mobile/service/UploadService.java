/*
 * Background uploader for question archives and interview videos; each item is first saved as an
 * UploadInterview row so it can be sent again later. An intent carrying PostData sends a zip
 * through post. One carrying a Post merges its audio and sends it through interview. One with
 * neither extra replays the row with the smallest lastTry. Progress and results go out as local
 * broadcasts tagged with the item's key. After a success the row and the local file are removed,
 * and a new reupload start sends the next pending row. The static upload flag lets callers ask,
 * through isUpload, whether an item is being handled.
 */
package com.selvilio.mobile.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.j256.ormlite.dao.Dao;
import com.selvilio.mobile.R;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.custom.CountingTypedFile;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.UploadInterview;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.RestAppErrorException;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.storage.database.DaoFacade;
import com.selvilio.mobile.storage.database.SelvilioSQLiteHelper;
import com.selvilio.mobile.util.AudioUtil;
import com.alvevo.lib.util.StringUtil;

import java.io.File;
import java.sql.SQLException;

public class UploadService extends IntentService {

    /**
     * Static so isUpload can read it without an instance; onHandleIntent sets it before handling
     * an intent and clears it afterwards.
     */
    private static boolean upload = false;

    public UploadService() {
        super(UploadService.class.getSimpleName());
    }

    /**
     * Starts the service with no extras, which onHandleIntent treats as a request to replay the
     * pending row with the smallest lastTry.
     */
    public static void reupload(Context context) {
        Intent msgIntent = new Intent(context, UploadService.class);
        context.startService(msgIntent);
    }

    /**
     * The PostData travels as the Parcelable extra-post-data extra and is read back with
     * getParcelableExtra.
     */
    public static void uploadQuestion(Context context, PostData postData) {
        Intent msgIntent = new Intent(context, UploadService.class);
        msgIntent.putExtra("extra-post-data", postData);
        context.startService(msgIntent);
    }

    /**
     * The Post travels as the Parcelable extra-post extra; it is checked only when extra-post-data
     * is absent.
     */
    public static void uploadAnswer(Context context, Post post) {
        Intent msgIntent = new Intent(context, UploadService.class);
        msgIntent.putExtra("extra-post", post);
        context.startService(msgIntent);
    }

    public static boolean isUpload() {
        return upload;
    }

    /**
     * IntentService hands intents to this method one at a time on its worker thread, so only one
     * item is uploaded at a time. If both extras are present, extra-post-data wins.
     */
    @Override protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            upload = true;
            if(intent.hasExtra("extra-post-data")) {
                PostData postData = intent.getParcelableExtra("extra-post-data");
                processQuestion(postData);
            } else if(intent.hasExtra("extra-post")) {
                Post post = intent.getParcelableExtra("extra-post");
                processAnswer(post);
            } else {
                processReupload();
            }
            upload = false;
        }
    }

    /**
     * Ascending order on lastTry with queryForFirst yields the row with the smallest value, or
     * null when the table is empty; in that case nothing is sent and no further start is queued.
     */
    private void processReupload() {
        SelvilioApplication selvilioApplication = (SelvilioApplication) getApplication();
        SelvilioSQLiteHelper selvilioSQLiteHelper = selvilioApplication.getSelvilioSQLiteHelper();
        Dao<UploadInterview, String> dao = selvilioSQLiteHelper.getUploadDao();
        try {
            UploadInterview uploadInterview = dao.queryBuilder().orderBy("lastTry", true).queryForFirst();
            if(uploadInterview != null) {
                // A row with an answer path is replayed as an answer upload; any other row is
                // replayed as a question upload.
                if(uploadInterview.getAnswerPath() != null) {
                    Post post = new Post(uploadInterview);
                    processAnswer(post);
                } else {
                    PostData post = new PostData(uploadInterview);
                    processQuestion(post);
                }
            }
        } catch(SQLException e) {
            // A query failure is only printed; the intent then ends without any broadcast.
            e.printStackTrace();
        }
    }

    /**
     * Saving the row before sending means a failed send leaves it in the table for processReupload
     * to pick up again. The outcome is always broadcast as action-finish-upload, tagged with the
     * PostData uuid.
     */
    private void processQuestion(final PostData postData) {
        DaoFacade.getInstance().saveOrUpdate(new UploadInterview(postData));
        Response response;
        final File result = new File(postData.getQuestions());
        try {
            AppRestService appRestService = AppRestController.getInstance().getAppRestService();
            // The length is read once, before sending, and each progress value is a percentage of
            // it.
            final long total = result.length();
            CountingTypedFile typedFile = new CountingTypedFile("application/zip", result, new CountingTypedFile.ProgressListener() {
                @Override public void transferred(long num) {
                    // The cast applies to 100 * num before the division, so the division is done
                    // in float and keeps fractions; for example, 512 of 2048 bytes gives 51200f /
                    // 2048 = 25.0.
                    postData.setCurrent((float) (100 * num) / total);
                    // Each progress callback broadcasts the same postData object, with its updated
                    // current value, as action-upload.
                    Intent intent = new Intent("action-upload");
                    intent.putExtra("extra-post-data", postData);
                    LocalBroadcastManager.getInstance(UploadService.this).sendBroadcast(intent);
                }
            });
            // A false sharing flag becomes null, so post only ever receives true or null; null is
            // also what these getters return when the read fails.
            Boolean shareToFB = PreferenceProvider.getShareFbAllowed(this);
            Boolean shareToTW = PreferenceProvider.getShareTwitterAllowed(this);
            if(shareToFB != null && !shareToFB) {
                shareToFB = null;
            }
            if(shareToTW != null && !shareToTW) {
                shareToTW = null;
            }
            // The call returns the response directly. A RestAppErrorException turns its message
            // into the error, and any other exception maps to the fixed sending-interview message.
            response = appRestService.post(typedFile, postData.getDescription(), postData.getLat(), postData.getLng(), postData.getJingleId(), postData.getQuestionsCount(),
                    postData.getReceiverId(), shareToFB, shareToTW);
        } catch(RestAppErrorException e) {
            response = new Response();
            response.setError(e.getMessage());
        } catch(Exception e) {
            response = new Response();
            response.setError(getString(R.string.rd_answer_toast_sendinginterview));
        }
        // If the archive no longer exists there is nothing to resend, so the row is dropped
        // whatever the outcome.
        if(!result.exists()) {
            DaoFacade.getInstance().deleteUploadByKey(postData.getUuid());
        }
        // An empty error means success. The server's post gets the local uuid so receivers can
        // match it to the pending item. Then the row is removed and a reupload start is queued.
        // IntentService runs that start only after this intent ends, by which time the archive has
        // been deleted.
        if(response != null && StringUtil.isEmpty(response.getError())) {
            Intent resultIntent = new Intent("action-finish-upload");
            Post responeData = response.getPost();
            responeData.setUuid(postData.getUuid());
            resultIntent.putExtra("extra-post", responeData);
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
            DaoFacade.getInstance().deleteUploadByKey(postData.getUuid());
            reupload(this);
            if(result.exists()) {
                result.delete();
            }
        } else if(response != null && StringUtil.isNotEmpty(response.getError())) {
            Intent resultIntent = new Intent("action-finish-upload");
            Post responeData = new Post();
            responeData.setError(response.getError());
            responeData.setUuid(postData.getUuid());
            resultIntent.putExtra("extra-post", responeData);
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        } else {
            Intent resultIntent = new Intent("action-finish-upload");
            Post responeData = new Post();
            responeData.setError(getResources().getString(R.string.rd_publish_dialog_errormessage));
            responeData.setUuid(postData.getUuid());
            resultIntent.putExtra("extra-post", responeData);
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        }
    }

    /**
     * Same flow as processQuestion, but for an answer. AudioUtil first merges the recorded answer
     * audio into one file, which is sent as video/mp4 against the existing post id. Progress goes
     * out as action-upload-interview and results as action-finish-upload-interview. The post id
     * serves both as the key for deleting the row and as the uuid in broadcasts.
     */
    private void processAnswer(final Post post) {
        DaoFacade.getInstance().saveOrUpdate(new UploadInterview(post));
        Response response;
        String interview = AudioUtil.mergeAudio(this, post.getAnswerPath());
        // A failed merge gives no path: there is no file, and the send ends in its error.
        final File result = new File(interview != null ? interview : "");
        try {
            AppRestService appRestService = AppRestController.getInstance().getAppRestService();
            // If the merge gave no path, the File points at no file and its length is 0.
            final long total = result.length();
            CountingTypedFile typedFile = new CountingTypedFile("video/mp4", result, new CountingTypedFile.ProgressListener() {
                @Override public void transferred(long num) {
                    // Same float percentage as for questions: 100 * num is converted to float
                    // before dividing by the total.
                    post.setCurrent((float) (100 * num) / total);
                    Intent intent = new Intent("action-upload-interview");
                    intent.putExtra("extra-post", post);
                    LocalBroadcastManager.getInstance(UploadService.this).sendBroadcast(intent);
                }
            });
            // Only the merged file and the post id are sent; the other post fields stay local.
            response = appRestService.interview(post.getId(), typedFile);
        } catch(RestAppErrorException e) {
            response = new Response();
            response.setError(e.getMessage());
        } catch(Exception e) {
            response = new Response();
            response.setError(getString(R.string.rd_answer_toast_sendinganswer));
        }
        // Without a merged file the row is dropped, so an answer whose merge failed is not
        // replayed by processReupload.
        if(!result.exists()) {
            DaoFacade.getInstance().deleteUploadByKey(post.getId());
        }
        // On success the merged file is deleted after the next reupload start has been queued,
        // just as the archive is for questions.
        if(response != null && StringUtil.isEmpty(response.getError())) {
            Intent resultIntent = new Intent("action-finish-upload-interview");
            Post responeData = response.getPost();
            // The post id, not a uuid, tags the result, matching the key used to delete the row.
            responeData.setUuid(post.getId());
            resultIntent.putExtra("extra-post", responeData);
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
            DaoFacade.getInstance().deleteUploadByKey(post.getId());
            reupload(this);
            if(result.exists()) {
                result.delete();
            }
        } else if(response != null && StringUtil.isNotEmpty(response.getError())) {
            // On a reported error the row and the merged file stay, so the answer can be sent
            // again later.
            Intent resultIntent = new Intent("action-finish-upload-interview");
            Post responeData = new Post();
            responeData.setError(response.getError());
            responeData.setUuid(post.getId());
            resultIntent.putExtra("extra-post", responeData);
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        } else {
            Intent resultIntent = new Intent("action-finish-upload-interview");
            Post responeData = new Post();
            responeData.setError(getResources().getString(R.string.rd_publish_dialog_errormessage));
            responeData.setUuid(post.getId());
            resultIntent.putExtra("extra-post", responeData);
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        }
    }
}
