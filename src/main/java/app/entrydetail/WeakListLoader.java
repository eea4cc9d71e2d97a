/*
 * Loads entries related to an EntryDetailFragment's sourceUrl from the database. It holds its
 * owner only weakly, so a queued load does not keep the fragment alive. loadList runs up to two
 * blocking Room queries on the calling thread and returns null instead of throwing.
 */
package app.entrydetail;

import com.prisalia.app.MyApplication;
import com.prisalia.app.StartActivity;
import com.prisalia.app.db.AppDatabase;

import androidx.room.util.DBUtil;

import app.dao.TextQuery;
import dao.EntryDao;
import app.tasks.AppTaskHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public final class WeakListLoader {
    public final WeakReference fragmentRef;

    public WeakListLoader(EntryDetailFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Stores a StartActivity in the same field. loadList casts the referent to
     * EntryDetailFragment, so for this owner the cast fails, the exception is caught, and the
     * result is null.
     */
    public WeakListLoader(StartActivity activity) {
        this.fragmentRef = new WeakReference<>(activity);
    }

    public List loadList() {
        try {
            List list;
            EntryDetailFragment fragment = (EntryDetailFragment) this.fragmentRef.get();
            // Returns null when the fragment is gone, isAdded() is false or isRemoving() is true.
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                AppTaskHandler repo = ((MyApplication) fragment.requireActivity().getApplicationContext()).getRepository();
                AppDatabase db = (AppDatabase) repo.target;
                EntryDao dao = db.entryDao();
                String link = fragment.sourceUrl;
                List entries = (List) DBUtil.performBlocking(dao.database, true, false, new TextQuery(link, 4));
                // Fall back to the second query when fewer than two results come back
                if (entries != null && entries.size() < 2) {
                    list = (List) DBUtil.performBlocking(dao.database, true, false, new TextQuery(link, 3));
                } else {
                    list = entries;
                }
                return list;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
