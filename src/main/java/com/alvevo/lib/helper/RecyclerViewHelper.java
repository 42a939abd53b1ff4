/*
 * Holds one pending RecyclerView change as a kind, a start position and a count, and replays it as
 * the matching adapter notification. The calibration methods shift the start or count before
 * execute is called, and a null adapter makes execute do nothing.
 */
package com.alvevo.lib.helper;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewHelper {

  public RecyclerViewHelper(@Nullable Type type, int start, @IntRange(from = 1) int size) {
    this.type = type;
    this.start = start;
    this.size = size;
  }

  private Type type;

  private int size;

  private int start;

  public void execute(@Nullable RecyclerView.Adapter<?> adapter) {
    if (adapter != null) {
      switch (type) {
        case INSERT:
          adapter.notifyItemRangeInserted(start, size);
          break;
        case CHANGE:
          // A size of 1 uses the single-item call, so start 3 with size 1 notifies item 3 alone.
          if (size == 1) {
            adapter.notifyItemChanged(start);
          } else {
            adapter.notifyItemRangeChanged(start, size);
          }
          break;
        case MOVED:
          // For MOVED, size is passed as the destination position, not as a count.
          adapter.notifyItemMoved(start, size);
          break;
        case REMOVE:
          if (size == 1) {
            adapter.notifyItemRemoved(start);
          } else {
            adapter.notifyItemRangeRemoved(start, size);
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Adds a signed offset, so start 4 with calibration -1 becomes 3.
   */
  public void calibrationStart(int calibration) {
    start = start + calibration;
  }

  public void calibrationSize(int calibration) {
    size = size + calibration;
  }

  public enum Type {
    INSERT, CHANGE, MOVED, REMOVE
  }
}
