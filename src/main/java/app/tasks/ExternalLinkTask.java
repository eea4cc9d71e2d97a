/*
 * Handles a tapped link against the entry fragment without keeping it alive, since the fragment is
 * held weakly. execute queues DispatchTask kind 7 on a one-off background thread only while the
 * fragment is still attached. findEntry asks the application's repository for a stored entry with
 * this exact URL.
 */
package app.tasks;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.entrydetail.EntryDetailFragment;
import app.feed.DispatchTask;
import com.prisalia.app.MyApplication;
import model.FeedItem;

/**
 * A link tapped in an entry: when it is another stored entry, that entry opens in its own detail
 * screen (DispatchTask kinds 7 and 8); otherwise the link opens through the fragment.
 */
public final class ExternalLinkTask {
    public final WeakReference<EntryDetailFragment> fragmentRef;
    public final String url;

    public ExternalLinkTask(EntryDetailFragment fragment, String url) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.url = url;
    }

    public void execute() {
        EntryDetailFragment fragment = fragmentRef.get();
        // A collected or detached fragment means no work is queued and the tap is dropped.
        if (fragment != null && fragment.isAdded()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new DispatchTask(this, 7, fragment));
            // shutdown lets the single queued task finish, then ends the thread.
            executor.shutdown();
        }
    }

    public FeedItem findEntry() {
        EntryDetailFragment fragment = fragmentRef.get();
        // Returns null once the fragment is gone; requireContext still throws if the fragment is
        // alive but detached.
        if (fragment == null) return null;
        return ((MyApplication) fragment.requireContext().getApplicationContext()).getRepository().findEntryByUrl(url);
    }
}
