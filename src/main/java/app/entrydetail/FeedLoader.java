/*
 * Runs a blocking Room read for a weakly held fragment and returns the result list. It returns
 * null when the fragment has been collected, is detached or is being removed, or when any step
 * throws.
 */
package app.entrydetail;

import androidx.room.util.DBUtil;

import app.query.QueryBlock;
import app.submodule.SubmoduleFragment;

import com.prisalia.app.MyApplication;
import com.prisalia.app.db.AppDatabase;

// Queries feed entries from the Room database for a weakly held fragment.
public final class FeedLoader {
  /**
   * Either constructor fills this raw reference, and callers cast what get() returns.
   */
  public final java.lang.ref.WeakReference fragmentRef;

  public FeedLoader(FeedFragment fragment) {
    fragmentRef = new java.lang.ref.WeakReference<>(fragment);
  }

  public java.util.List queryEntries() {
    try {
      SubmoduleFragment fragment = (SubmoduleFragment) fragmentRef.get();
      if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
        // Runs the query on the caller's thread and waits for the list.
        return (java.util.List) DBUtil.performBlocking(
            ((AppDatabase) ((MyApplication) fragment.requireContext().getApplicationContext())
                    .getRepository().target)
                .mavModuleDao().database,
            true, false, new QueryBlock(19));
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  public FeedLoader(SubmoduleFragment fragment) {
    fragmentRef = new java.lang.ref.WeakReference<>(fragment);
  }

}
