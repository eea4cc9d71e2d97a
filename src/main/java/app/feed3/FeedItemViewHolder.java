/*
 * Holds the views of one kind-0 feed row and forwards taps and context-menu requests on the whole
 * row to the adapter's click listener, passing the row's current adapter position. The constructor
 * looks up every view once, so binding only reads fields.
 */
package app.feed3;

import com.prisalia.app.R;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

public final class FeedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
    public static final int NO_INDEX = 0;
    public final FeedAdapter adapter;
    public final ViewGroup contentContainer;
    public final ImageView thumbnail;
    public final ViewGroup thumbnailContainer;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView timeView;

    public FeedItemViewHolder(FeedAdapter feedAdapter, View view) {
        super(view);
        this.adapter = feedAdapter;
        // findViewById gives null for an id the layout lacks, and onBindViewHolder uses these
        // fields without checks.
        this.contentContainer = (ViewGroup) view.findViewById(R.id.container);
        this.thumbnailContainer = (ViewGroup) view.findViewById(R.id.thumbnail_container);
        this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.subtitleView = (TextView) view.findViewById(R.id.subtitle);
        this.timeView = (TextView) view.findViewById(R.id.time);
        // The holder registers itself on the root view, so a tap anywhere in the row reaches
        // onClick.
        view.setOnClickListener(this);
        view.setOnCreateContextMenuListener(this);
    }

    @Override
    public final void onClick(View view) {
        // clickListener is declared as a Fragment but must also implement FeedItemListener, or
        // the cast throws ClassCastException. A null listener makes clicks do nothing.
        Fragment listener = this.adapter.clickListener;
        if (listener != null) {
            ((FeedItemListener) listener).onItemClick(getBindingAdapterPosition());
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        Fragment listener = this.adapter.clickListener;
        if (listener != null) {
            ((FeedItemListener) listener).onItemLongClick(getBindingAdapterPosition());
        }
    }
}
