/*
 * Builds the ordered array of entry ids that the detail pager pages through, from the arguments of
 * a category, a single feed or the home feed. The query runs through a blocking read, so the call
 * waits until it finishes. It returns null once the fragment has been garbage-collected.
 */
package app.dao;

import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.SQLiteStatement;

import androidx.room.util.DBUtil;

import app.entrydetail.PagerFragment;
import com.prisalia.app.MyApplication;
import com.prisalia.app.db.AppDatabase;

/** Loads the ids of the entries that the detail pager pages through, in list order. */
public final class PagerDataLoader {
    /**
     * Held weakly so a pending load does not keep a closed pager fragment in memory.
     */
    public final WeakReference<PagerFragment> fragmentRef;
    public final Bundle args;

    public PagerDataLoader(PagerFragment fragment, Bundle args) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.args = args;
    }

    public int[] loadEntryIds() {
        PagerFragment fragment = fragmentRef.get();
        if (fragment == null) return null;
        Context context = fragment.requireContext();
        AppDatabase db = (AppDatabase) ((MyApplication) context.getApplicationContext()).getRepository().target;
        String sql;
        int id;
        if (args.getBoolean("is_category")) {
            // GROUP BY url collapses entries that share a link into one row, and the id tiebreak
            // keeps the order stable among entries with the same date.
            sql = "SELECT id FROM entries WHERE feedId IN (SELECT id FROM feed WHERE categoryId = ?) GROUP BY url ORDER BY dateMillis DESC, id";
            id = args.getInt("cat_id");
        } else if (args.getInt("feed_id") > 0) {
            sql = "SELECT id FROM entries WHERE feedId = ? GROUP BY url ORDER BY dateMillis DESC, id";
            id = args.getInt("feed_id");
        } else {
            // The home case binds 0 to id > ?, which passes every positive id, so in practice only
            // isShowInHome filters.
            sql = "SELECT id FROM entries WHERE isShowInHome = 1 AND id > ? GROUP BY url ORDER BY dateMillis DESC, id";
            id = 0;
        }
        final String query = sql;
        final int value = id;
        List<Integer> ids = DBUtil.performBlocking(db, true, false, connection -> {
            SQLiteStatement st = connection.prepare(query);
            try {
                st.bindLong(1, value);
                List<Integer> list = new ArrayList<>();
                while (st.step()) list.add((int) st.getLong(0));
                return list;
            } finally {
                st.close();
            }
        });
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) result[i] = ids.get(i);
        return result;
    }
}
