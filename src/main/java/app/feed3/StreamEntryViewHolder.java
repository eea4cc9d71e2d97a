/*
 * Handles taps on a stream row built by EntryAdapter, looking up the tapped entry in the adapter's
 * list by binding position. Entries flagged for browser opening go to the in-app web view or a
 * Custom Tab, and are then passed to a DispatchTask with code 2 on a one-off executor. All other
 * entries start EntryDetailActivity and finish the current activity. Whether an interstitial is
 * ready is read once per tap and forwarded in both the web-view bundle and the activity extras.
 */
package app.feed3;

import app.entrydetail.EntryDetailFragment;

import app.feed.DispatchTask;

import model.FeedEntry;

import app.support.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prisalia.app.R;
import com.prisalia.app.ui.activities.feed.EntryDetailActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StreamEntryViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    public final EntryAdapter adapter;
    public final ConstraintLayout container;
    public final ImageView thumbnail;
    public final TextView title;
    public final TextView dateView;

    public StreamEntryViewHolder(
            EntryAdapter adapter,
            View view
    ) {
        super(view);
        this.adapter = adapter;
        // container is the root ConstraintLayout, which EntryAdapter hides or shows depending on
        // the thumbnail URL.
        container = view.findViewById(R.id.root_layout);
        thumbnail = view.findViewById(R.id.thumbnail);
        title = view.findViewById(R.id.title);
        dateView = view.findViewById(R.id.time);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final EntryDetailFragment fragment = adapter.fragment;
        if (fragment != null) {
            final int position = getBindingAdapterPosition();
            // NO_POSITION appears while the row is being removed or rebound; without this check it
            // would be used as a list index.
            if (position == RecyclerView.NO_POSITION) return;
            final List<FeedEntry> entries = adapter.entries;

            if (entries != null) {
                // The position from getBindingAdapterPosition() is used directly as the list index, with no mapping.
                final FeedEntry entry = entries.get(position);
                if (entry != null) {
                    // The value 1 selects the browser path; any other value opens the detail
                    // activity.
                    final boolean isDefBrowser = entry.isOpenInBrowser == 1;
                    final boolean isInterstitialReady = fragment.isInterstitialReady(fragment.requireActivity());
                    if (isDefBrowser) {
                        // With the custom web view, the entry id, URL, the fragment's stream JSON
                        // and the interstitial flag travel in a bundle. Without it, only the URL
                        // goes to the Custom Tab and the host activity is not notified.
                        if (AppHelper.isCustomWebViewEnabled()) {
                            Bundle b = new Bundle();
                            b.putInt("entry_id", entry.id);
                            b.putString("b_url", entry.url);
                            b.putString("stream_data", fragment.streamDataJson);
                            b.putBoolean("is_interstitial_loaded", isInterstitialReady);
                            AppHelper.openWebView(fragment.requireActivity(), b);
                            EntryDetailFragment.notifyHostActivity(fragment.requireActivity());
                        } else {
                            AppHelper.openCustomTab(fragment.requireActivity(), entry.url);
                        }

                        final ExecutorService executor =
                                Executors.newSingleThreadExecutor();
                        // Runs for both browser paths after the page has been requested; shutdown
                        // still lets this single task finish.
                        executor.execute(
                                new DispatchTask(fragment, 2, entry)
                        );
                        executor.shutdown();
                    } else {
                        // open the entry in a separate detail activity
                        Bundle data = new Bundle();
                        data.putInt("entry_id", entry.id);
                        data.putString("title", entry.title);
                        data.putString("thumb_url", entry.thumbUrl);
                        data.putString("b_url", entry.url);

                        Intent intent = new Intent(
                                fragment.requireContext(),
                                EntryDetailActivity.class
                        );
                        // The entry bundle travels nested under i_bundle, beside flags read from
                        // the fragment and from this tap.
                        intent.putExtra("is_single_layout", true);
                        intent.putExtra("is_go_home", fragment.isGoHome);
                        intent.putExtra("is_interstitial_loaded", isInterstitialReady);
                        intent.putExtra("i_bundle", data);
                        fragment.startActivity(intent);
                        EntryDetailFragment.notifyHostActivity(fragment.requireActivity());
                        // The current activity is finished after starting the detail activity, so
                        // back navigation does not return to this stream.
                        fragment.requireActivity().finish();
                    }
                }
            }
        }
    }
}
