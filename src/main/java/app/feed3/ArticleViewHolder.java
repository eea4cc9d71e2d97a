/*
 * Binds one search-result row and turns a tap into background work. The constructor looks up the
 * row's child views and registers the holder as the row's click listener. onClick resolves the
 * tapped Article through the search fragment's adapter and hands it, with the code 13, to a
 * DispatchTask on a new single-thread executor.
 */
package app.feed3;

import app.entrydetail.EntrySearchFragment;

import app.feed.DispatchTask;

import model.Article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prisalia.app.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final FeedAdapter adapter;
    public final ViewGroup container;
    public final ConstraintLayout layout;
    public final ImageView thumbnail;
    public final TextView title;
    public final TextView subtitle;
    public final TextView dateView;
    public final View actionView;

    public ArticleViewHolder(
            FeedAdapter adapter,
            View view
    ) {
        super(view);
        this.adapter = adapter;
        container = view.findViewById(R.id.container);
        layout = view.findViewById(R.id.root_layout);
        thumbnail = view.findViewById(R.id.thumbnail);
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.entry_source);
        dateView = view.findViewById(R.id.time);
        actionView = view.findViewById(R.id.menu_button);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The adapter's clickListener must be an EntrySearchFragment; any other non-null type
        // makes this cast throw.
        final EntrySearchFragment fragment = (EntrySearchFragment) adapter.clickListener;
        if (fragment != null) {
            // The binding position goes to the differ without mapping. An invalid position or a
            // non-Article item throws inside the try and leaves entry null, so the tap does
            // nothing.
            final int position = getBindingAdapterPosition();
            Article entry = null;
            try {
                entry = (Article) fragment.adapter.differ.getItem(position);
            } catch (Exception ignored) {}
            if (entry != null) {
                ExecutorService executor
                        = Executors.newSingleThreadExecutor();
                executor.execute(
                        new DispatchTask(
                                fragment,
                                13,
                                entry
                        )
                );
                // Shutdown only refuses new submissions; the task already queued still runs, and
                // then the executor's thread can end.
                executor.shutdown();
            }
        }
    }
}
