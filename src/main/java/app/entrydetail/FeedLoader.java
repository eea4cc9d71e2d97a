package app.entrydetail;

import app.entries.EntriesFragment;
import app.query.QueryBlock;

import com.prisalia.app.MyApplication;
import com.prisalia.app.db.AppDatabase;

// Queries feed entries from the Room database for a weakly held fragment.
public final class FeedLoader {
  /**
   * Held weakly so a pending query does not keep the fragment alive after it is gone.
   */
  public final java.lang.ref.WeakReference fragmentRef;

  public FeedLoader(FeedFragment fragment) {
    fragmentRef = new java.lang.ref.WeakReference<>(fragment);
  }

  public java.util.List queryEntries() {
    try {
      r0.u_2 fragment = (EntriesFragment) fragmentRef.get();
      if (fragment != null && fragment.D() && !fragment.l_2) {
        return (java.util.List) a2.i.p(
            (T1.A_2) ((AppDatabase) ((MyApplication) fragment.b0().getApplicationContext())
                    .getDatabaseHolder().database)
                .entrySearchDao().db,
            true, false, new QueryBlock(19));
      }
    } catch (Exception ignored) {
    }
    // Null when the fragment is gone, fails either check, or the query throws; callers must handle
    // null.
    return null;
  }

  public FeedLoader(EntriesFragment fragment) {
    fragmentRef = new java.lang.ref.WeakReference<>(fragment);
  }

}
