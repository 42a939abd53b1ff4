/*
 * Checks three lib helpers on Robolectric's main thread. Jet8Helper.convertToDate must turn a
 * year-month-day text into that day's Date and give null for empty or otherwise shaped text.
 * ThreadUtil.isOnUiThread must be true on the test thread and false on a pool thread. Each
 * RecyclerViewHelper, on execute, must send exactly one range notification of its type to the
 * adapter, with any calibration applied.
 */
package com.alvevo.lib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alvevo.lib.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibHelpersTest {

    @Test
    public void convertToDateReadsDaysAndGivesNullForOtherText() {
        // GregorianCalendar counts months from zero and sets the time to midnight in the default
        // zone, so the parsed Date must carry no time of day.
        assertEquals(new GregorianCalendar(2017, Calendar.MARCH, 5).getTime(), Jet8Helper.convertToDate("2017-03-05"));
        assertNull(Jet8Helper.convertToDate(""));
        assertNull(Jet8Helper.convertToDate("5 March"));
    }

    @Test
    public void isOnUiThreadOnlyOnTheMainThread() throws Exception {
        assertTrue(ThreadUtil.isOnUiThread());
        // get() blocks until the task has run on the executor's own thread, which is not
        // Robolectric's main thread.
        assertFalse(Executors.newSingleThreadExecutor().submit(ThreadUtil::isOnUiThread).get());
    }

    @Test
    public void executeTellsTheAdapterItsRangeByType() {
        List<String> told = new ArrayList<>();
        // No RecyclerView is attached, so no holder is ever created or bound; only the observer
        // below hears the notifications.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        };
        // Each callback becomes one string, so a single list equality checks both the order and
        // the arguments; moves record only from and to.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("change " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("insert " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("remove " + start + "+" + count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                told.add("move " + from + ">" + to);
            }
        });

        new RecyclerViewHelper(RecyclerViewHelper.Type.INSERT, 3, 4).execute(adapter);
        new RecyclerViewHelper(RecyclerViewHelper.Type.CHANGE, 2, 1).execute(adapter);
        new RecyclerViewHelper(RecyclerViewHelper.Type.CHANGE, 2, 5).execute(adapter);
        new RecyclerViewHelper(RecyclerViewHelper.Type.REMOVE, 6, 1).execute(adapter);
        new RecyclerViewHelper(RecyclerViewHelper.Type.REMOVE, 6, 3).execute(adapter);
        // For MOVED the two numbers come out as from and to positions, not as start and size.
        new RecyclerViewHelper(RecyclerViewHelper.Type.MOVED, 1, 8).execute(adapter);
        RecyclerViewHelper shifted = new RecyclerViewHelper(RecyclerViewHelper.Type.INSERT, 5, 2);
        // Calibrations add to the stored values: start 5 - 1 = 4 and size 2 + 1 = 3, hence the
        // expected insert 4+3.
        shifted.calibrationStart(-1);
        shifted.calibrationSize(1);
        shifted.execute(adapter);

        assertEquals(List.of("insert 3+4", "change 2+1", "change 2+5", "remove 6+1", "remove 6+3", "move 1>8",
                "insert 4+3"), told);
    }
}
