/*
 * Fills stream rows from the entries list. onCreateViewHolder inflates each row and wraps it in a
 * StreamEntryViewHolder tied back to this adapter. onBindViewHolder writes the entry's title, date
 * and thumbnail into that holder's views. The list is assigned from outside through the public
 * entries field and is null until then; the holders read the fragment reference only when a row is
 * tapped.
 */
package app.feed3;

import app.entrydetail.EntryDetailFragment;

import model.FeedEntry;
import model.FeedItem;

import app.support.AppHelper;
import app.support.DateFormatter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisalia.app.R;

import java.io.StringReader;
import java.util.List;

import org.jsoup.parser.Parser;

public final class EntryAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final EntryDetailFragment fragment;
    /**
     * Holders index this list with their binding position, so it must hold the same items the view
     * is showing.
     */
    public List<FeedEntry> entries;

    public EntryAdapter(
            Context context,
            EntryDetailFragment fragment
    ) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give a count of zero, so no rows are bound until a non-empty
        // list is assigned.
        return entries != null && !entries.isEmpty() ? entries.size() : 0;
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position
    ) {
        final FeedItem entry = (FeedItem) entries.get(position);
        final StreamEntryViewHolder h = (StreamEntryViewHolder) holder;
        final ImageView thumbnail = h.thumbnail;
        final TextView title = h.title;
        final TextView date = h.dateView;
        if (entry != null) {
            final View container = h.container;
            // The context comes from the holder's adapter, which is this adapter because
            // onCreateViewHolder passes this.
            final Context context = h.adapter.context;

            // format title
            String sTitle = entry.title;
            try {
                // A null or empty title is replaced by the platform's untitled string with its
                // angle brackets removed.
                if (TextUtils.isEmpty(sTitle)) {
                    sTitle = context.getString(android.R.string.untitled);
                    sTitle = sTitle.replace("<", "");
                    sTitle = sTitle.replace(">", "");
                    title.setText(sTitle);
                } else {
                    // Non-empty titles are parsed as HTML for their text. If that throws, the raw title is
                    // shown.
                    title.setText(Parser
                            .htmlParser()
                            .parseInput(new StringReader(sTitle), "")
                            .text());
                }
            } catch (Exception ignored) {
                // Reached when HTML parsing or the untitled lookup throws; the unparsed title is
                // shown.
                title.setText(sTitle);
            }

            // format date
            String sDate = entry.date;
            try {
                long publishTimestamp = entry.dateMillis;
                // A non-zero millisecond timestamp is shown relative to now with abbreviated
                // units, so a time five minutes ago becomes something like "5 min. ago". With
                // zero, the raw date string goes through DateFormatter instead.
                if (publishTimestamp != 0) {
                    String formattedTime = DateUtils.getRelativeTimeSpanString(publishTimestamp,
                            System.currentTimeMillis(),
                            DateUtils.SECOND_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_RELATIVE).toString();
                    if (!TextUtils.isEmpty(formattedTime)) {
                        sDate = formattedTime;
                    }
                } else {
                    final String formattedTime = DateFormatter.format(sDate);
                    if (!TextUtils.isEmpty(formattedTime)) {
                        sDate = formattedTime;
                    }
                }
            } catch (Exception ignored) {
            }
            // The raw entry.date is shown whenever formatting gives an empty string or throws.
            date.setText(sDate);

            try {
                // The same resource serves as both the placeholder and the error image.
                final int defResourceId = AppHelper.getPlaceholderResource(context);
                com.bumptech.glide.RequestBuilder b = com.bumptech.glide.Glide
                        .with(context)
                        .load(TextUtils.isEmpty(entry.thumbUrl) ? "https://dummy.lM9OSQ9ttBQ.w3bs1t3/file-f4k3.jpg" :
                                entry.thumbUrl)
                        .placeholder(defResourceId)
                        .error(defResourceId);

                b.into(thumbnail);
                // The container is hidden for an empty thumbUrl even though a load was still
                // started into the thumbnail. It is also hidden if building the request throws.
                if (TextUtils.isEmpty(entry.thumbUrl)) {
                    container.setVisibility(View.GONE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {
                container.setVisibility(View.GONE);
            }
        } else {
            // A null entry only invalidates the views; text and images from an earlier binding are
            // not cleared.
            thumbnail.invalidate();
            title.invalidate();
            date.invalidate();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_rv_entry_stream_item, parent, false);
        return new StreamEntryViewHolder(this, v);
    }
}
