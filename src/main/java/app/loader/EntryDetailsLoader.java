/*
 * Starts the read of one entry on a new single-thread executor. The fragment is held only weakly,
 * so a pending load does not keep a closed fragment alive. Nothing starts when the fragment is
 * gone or detached.
 */
package app.loader;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.entrydetail.EntryDetailFragment;
import app.feed.DispatchTask;

/** Loads one stored entry for the detail fragment: DispatchTask kind 3 reads it, kind 4 shows it. */
public final class EntryDetailsLoader {
    public final WeakReference<EntryDetailFragment> fragmentRef;
    public final int entryId;

    public EntryDetailsLoader(EntryDetailFragment fragment, int entryId) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.entryId = entryId;
    }

    public void load() {
        EntryDetailFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new DispatchTask(this, 3, fragment));
            // shutdown lets the queued task finish and then ends the thread, so no idle executor
            // is left behind.
            executor.shutdown();
        }
    }
}
