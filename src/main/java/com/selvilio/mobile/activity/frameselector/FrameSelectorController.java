/*
 * Fills the frame list when it is constructed and turns a tapped frame into this screen's result.
 * In branded mode it loads every frame row whose isBrand column is true. Otherwise it loads all
 * rows sorted by "order" and drops the leading ones. The chosen frame goes back to the launching
 * screen in a RESULT_OK intent, and the activity then finishes.
 */
package com.selvilio.mobile.activity.frameselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alvevo.lib.activity.frameselector.CHHFrameSelectorController;
import com.alvevo.lib.entity.FrameImpl;
import com.selvilio.mobile.activity.frame.FrameActivity;
import com.selvilio.mobile.entity.Jingle;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FrameSelectorController extends CHHFrameSelectorController<FrameSelectorActivity> {

    public FrameSelectorController(FrameSelectorActivity activity) {
        super(activity);

        // Loading happens in the constructor, so the activity's flag and database helper must
        // already be set when the controller is created.
        getBrandedList();
    }

    private void getBrandedList() {
        try {
            if (!activity.isBranded()) {
                List<Jingle> frames = new ArrayList<>();
                // Ascending sort on the "order" column is what makes the sublist below skip a
                // fixed set of rows instead of an arbitrary one.
                frames.addAll(activity.getSelvilioSQLiteHelper().getFrameDao().queryBuilder().orderBy("order", true).query());
                // When there are more than 15 rows, the first 15 by order (shown on the frame
                // screen) are skipped. With 20 rows, indexes 15 to 19 are kept, which is 5 frames.
                if (frames.size() > 15)
                    frameList.addAll(frames.subList(15, frames.size()));
                else
                    frameList.addAll(frames);
            } else {
                // The branded query has no orderBy, so those frames keep whatever order the
                // database returns.
                frameList.addAll(activity.getSelvilioSQLiteHelper().getFrameDao().queryBuilder().where().eq("isBrand", true).query());
            }
            // Both branches only append to frameList, which is then handed to the adapter in one
            // call.
            frameSelectorAdapter.addAll(frameList);
        } catch (SQLException e) {
            // On a query failure the stack trace is printed and nothing is added to frameList or
            // the adapter.
            e.printStackTrace();
        }
    }

    @Override
    public Uri generateUri() {
        return activity.getUri();
    }

    @Override
    public void onItemBind(FrameImpl frame) {

    }

    @Override
    public void onItemClick(FrameImpl frame) {
        Intent intent = new Intent(activity, FrameActivity.class);
        intent.putExtra("extra-frame-impl", (Jingle) frame);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
