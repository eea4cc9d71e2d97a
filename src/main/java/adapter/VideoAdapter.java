/*
 * Shows paged ListEntry rows in a RecyclerView. submitList hands each page to an
 * AsyncPagedListDiffer, which works out the changes and tells this adapter which rows to rebind.
 * Binding fills the title, a subtitle, a time label and a Glide thumbnail. A tap packs the entry's
 * ids into a Bundle for whichever host fragment type the adapter was built with.
 */
package adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisalia.app.R;

import app.kind.video.SearchFragment;
import app.kind.video.VideoListFragment;
import listing.ListEntry;

/**
 * The rows of a video list or of the video search results; a tap plays the video through the host
 * fragment. isChannel hides the channel line, displayMode 3 is the list row, showHeader adds nothing
 * when false.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {
    public final Context context;
    public final Fragment host;
    /**
     * When true, the subtitle shows the view count instead of the channel title.
     */
    public boolean isChannel;
    public boolean showHeader;
    public int displayMode;
    /**
     * Rows are the same item when their database ids match. They are rebound only when the video
     * id or title changed, so a change to other fields such as the view count keeps the old
     * binding.
     */
    public final AsyncPagedListDiffer<ListEntry> differ = new AsyncPagedListDiffer<>(this, new DiffUtil.ItemCallback<ListEntry>() {
        @Override
        public boolean areItemsTheSame(@NonNull ListEntry a, @NonNull ListEntry b) {
            return a.id == b.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull ListEntry a, @NonNull ListEntry b) {
            return TextUtils.equals(a.videoId, b.videoId) && TextUtils.equals(a.title, b.title);
        }
    });

    public VideoAdapter(Context context, Fragment host) {
        this.context = context;
        this.host = host;
    }

    public void submitList(PagedList<ListEntry> list) {
        differ.submitList(list);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ListEntry video = differ.getItem(position);
        // A null item is a page not loaded yet, and the holder keeps whatever it showed before.
        if (video == null) return;
        holder.title.setText(video.title);
        holder.subtitle.setText(isChannel ? video.viewCount : video.channelTitle);
        // The subtitle is hidden when the chosen text is null or empty, so a row with no view
        // count or channel leaves no blank line.
        holder.subtitle.setVisibility(TextUtils.isEmpty(holder.subtitle.getText()) ? View.GONE : View.VISIBLE);
        // When isLive is 1, the fixed label LIVE replaces the duration.
        holder.time.setText(video.isLive == 1 ? "LIVE" : video.duration);
        Glide.with(context).load(video.thumbnailUrl).into(holder.thumbnail);
        // The listener captures this position's entry, so it is set again on every bind; a
        // recycled holder therefore never opens an earlier video. A host that is neither fragment
        // type ignores the tap.
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("videoId", video.videoId);
            bundle.putString("channelId", video.channelId);
            bundle.putString("title", video.title);
            bundle.putBoolean("is_live", video.isLive == 1);
            if (host instanceof VideoListFragment) {
                ((VideoListFragment) host).openVideo(bundle);
            } else if (host instanceof SearchFragment) {
                ((SearchFragment) host).playVideo(bundle);
            }
        });
    }

    /**
     * Keeps the four child views of item_video so binding does not look them up again.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView subtitle;
        final TextView time;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            time = view.findViewById(R.id.time);
        }
    }
}
