/*
 * Deletes every youtube_video row for kindId on the calling thread, inside a writing transaction
 * on the view model's repository database. The repository target must be an AppDatabase, or run
 * throws ClassCastException.
 */
package app.tasks;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import app.viewmodel.VideoViewModel;
import com.prisalia.app.db.AppDatabase;

/** Kind 6: drops the stored videos of a kind before its list is fetched again. */
public final class ViewModelTask implements Runnable {
    public final int kindId;
    public final int kind;
    public final VideoViewModel viewModel;

    public ViewModelTask(int kindId, int kind, VideoViewModel viewModel) {
        this.kindId = kindId;
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        AppDatabase db = (AppDatabase) viewModel.repository.target;
        DBUtil.performBlocking(db, false, true, connection -> {
            // kindId is bound as a parameter, and every matching row is removed; no rows matching
            // is not an error.
            SQLiteStatement st = connection.prepare("DELETE FROM youtube_video WHERE kindId = ?");
            try {
                st.bindLong(1, kindId);
                st.step();
                return null;
            } finally {
                // Closing in finally releases the statement even when step throws.
                st.close();
            }
        });
    }
}
