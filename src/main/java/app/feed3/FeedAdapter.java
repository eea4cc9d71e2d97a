/*
 * Feeds a RecyclerView from a paged list of feed entries, in one of three row styles chosen by
 * which constructor runs. The AsyncPagedListDiffer holds the current list, diffs each new list
 * against it with the matching DiffCallback and tells this adapter which rows changed. Item count,
 * ids and bound items are all read from it. onCreateViewHolder inflates layoutRes into the holder
 * class for the kind, and onBindViewHolder casts holder and item the same way before writing
 * title, source name, date, read state and thumbnail. Placeholder positions, for which the differ
 * yields null, are only redrawn.
 */
package app.feed3;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import config.RemoteConfig;
import androidx.paging.AsyncPagedListDiffer;
import app.entrydetail.EntryListFragment2;
import app.entrydetail.EntrySearchFragment;
import androidx.fragment.app.Fragment;
import org.jsoup.parser.Parser;
import model.Article;
import model.FeedEntry;
import model.FeedItem;
import app.support.AppHelper;
import app.support.DateFormatter;
import com.prisalia.app.R;
import app.kind.video.LongClickListener;

import java.io.StringReader;

/**
 * kind is set by the constructor and ties together the DiffCallback, the holder created in
 * onCreateViewHolder, the item type cast in getItemId and onBindViewHolder, and the binding
 * branch. All four must agree.
 */
public final class FeedAdapter extends RecyclerView.Adapter {
    /**
     * One callback per kind, shared by every adapter instance; each holds only its final kind, and
     * the one passed to the differ must match the kind the constructor sets.
     */
    public static final DiffCallback DIFF_DEFAULT = new DiffCallback(0);
    public static final DiffCallback DIFF_LARGE = new DiffCallback(1);
    public static final DiffCallback DIFF_COMPACT = new DiffCallback(2);
    /**
     * Target of row clicks via the holders; for kind 0 the holder casts it to FeedItemListener on
     * a tap or context-menu request.
     */
    public final Fragment clickListener;
    public final Context context;
    /**
     * Computes diffs against each new list off the main thread and reports the resulting inserts,
     * removals and changes to this adapter.
     */
    public final AsyncPagedListDiffer differ;
    /**
     * Layout inflated for every row; kinds 1 and 2 always use item_feed.
     */
    public final int layoutRes;
    public final int kind;
    /**
     * Resolved once from the activity theme; title color of unread rows.
     */
    public final int activeTextColor;
    /**
     * Title color of read rows, and in kind 1 also the color of the date.
     */
    public final int inactiveTextColor;

    /**
     * Builds kind 0. The listener must also be a Fragment, or the cast below throws, and
     * layoutRes must contain the views FeedItemViewHolder looks up.
     */
    public FeedAdapter(FragmentActivity context, int layoutRes, FeedItemListener listener) {
        this.kind = 0;
        this.differ = new AsyncPagedListDiffer(this, DIFF_DEFAULT);
        this.context = context;
        this.layoutRes = layoutRes;
        this.clickListener = (Fragment) listener;
        // The same TypedValue is reused, so each data value is copied out right after its own
        // resolveAttribute; reading both after the second call would give the secondary color
        // twice. resolveRefs true follows attribute references down to the final color value.
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.defaultPrimaryTextColor, typedValue, true);
        this.activeTextColor = typedValue.data;
        theme.resolveAttribute(R.attr.defaultSecondaryTextColor, typedValue, true);
        this.inactiveTextColor = typedValue.data;
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                // Every kind counts through the differ, which includes placeholder positions when
                // the paged list has placeholders enabled, and gives 0 while it holds no list.
                return this.differ.getItemCount();
            case 1:
                return this.differ.getItemCount();
            default:
                return this.differ.getItemCount();
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (this.kind) {
            case 0:
                // getItem also asks the paged list to load around this position. A null result is
                // a placeholder not yet loaded, and -1 is returned as its id. Example: position 40
                // of a 100-item list with only 0 to 29 loaded gives -1.
                FeedItem item = (FeedItem) this.differ.getItem(position);
                if (item != null) {
                    return item.id;
                }
                return -1;
            case 1:
                FeedItem item2 = (FeedItem) this.differ.getItem(position);
                if (item2 != null) {
                    return item2.id;
                }
                return -1;
            default:
                // Any kind other than 0 or 1 reads Articles here, matching the default branches in
                // binding and holder creation.
                Article article = (Article) this.differ.getItem(position);
                if (article != null) {
                    return article.id;
                }
                return -1;
        }
    }

    /**
     * Kind 1: the fragment itself is stored as clickListener and rows use item_feed.
     */
    public FeedAdapter(FragmentActivity context, EntryListFragment2 fragment) {
        this.kind = 1;
        this.differ = new AsyncPagedListDiffer(this, DIFF_LARGE);
        this.context = context;
        this.layoutRes = R.layout.item_feed;
        this.clickListener = fragment;
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.defaultPrimaryTextColor, typedValue, true);
        this.activeTextColor = typedValue.data;
        theme.resolveAttribute(R.attr.defaultSecondaryTextColor, typedValue, true);
        this.inactiveTextColor = typedValue.data;
    }

    /**
     * Kind 2 accepts any Context, because the default binding branch uses adapter.context without
     * casting it to FragmentActivity, while kinds 0 and 1 cast it.
     */
    public FeedAdapter(Context context, EntrySearchFragment presenter) {
        this.kind = 2;
        this.differ = new AsyncPagedListDiffer(this, DIFF_COMPACT);
        this.context = context;
        this.layoutRes = R.layout.item_feed;
        this.clickListener = presenter;
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.defaultPrimaryTextColor, typedValue, true);
        this.activeTextColor = typedValue.data;
        theme.resolveAttribute(R.attr.defaultSecondaryTextColor, typedValue, true);
        this.inactiveTextColor = typedValue.data;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.kind) {
            case 0: {
                // The item is read through FeedEntry, so only fields declared there are used
                // below; the FeedItem cast throws if the list holds another type.
                FeedEntry item = (FeedItem) this.differ.getItem(position);
                FeedItemViewHolder holder = (FeedItemViewHolder) viewHolder;
                ImageView thumbnail = holder.thumbnail;
                TextView timeView = holder.timeView;
                TextView subtitleView = holder.subtitleView;
                TextView titleView = holder.titleView;
                // A null item is a placeholder: the views are only asked to redraw and keep
                // whatever this recycled holder showed before.
                if (item != null) {
                    ViewGroup thumbnailContainer = holder.thumbnailContainer;
                    FeedAdapter adapter = holder.adapter;
                    // Kind 0's constructor only accepts a FragmentActivity, so this cast matches
                    // it.
                    Context context = (FragmentActivity) adapter.context;
                    String title = item.title;
                    try {
                        // An empty or null title shows the string with this resource id, with
                        // every '<' and '>' removed.
                        if (TextUtils.isEmpty(title)) {
                            String string = context.getString(17039374);
                            titleView.setText(string.replace(">", "").replace("<", ""));
                        } else {
                            // Runs the title through jsoup's HTML parser and keeps only its text,
                            // so tags drop and entities decode: "A &amp; <b>B</b>" becomes "A &
                            // B".
                            titleView.setText(Parser.htmlParser().parseInput(new StringReader(title), "").text());
                        }
                    } catch (Exception e) {
                        // On a parse failure the raw title, markup included, is shown.
                        titleView.setText(title);
                    }
                    // The source line stays hidden unless the remote flag is on, feedTitle is
                    // non-empty and isHidden is 0.
                    if (!RemoteConfig.getInstance().getBoolean("is_show_feed_title") || TextUtils.isEmpty(item.feedTitle) || item.isHidden != 0) {
                        subtitleView.setVisibility(View.GONE);
                    } else {
                        String sourceName = item.feedTitle;
                        subtitleView.setVisibility(View.VISIBLE);
                        try {
                            subtitleView.setText(Parser.htmlParser().parseInput(new StringReader(sourceName), "").text());
                        } catch (Exception e) {
                            subtitleView.setText(sourceName);
                        }
                    }
                    // Sets the source line from the remote flag and feedTitle. In the large layout
                    // type a " - " separator is put before the name when is_right_to_left is true
                    // and after it otherwise: "News" becomes "News - ", or " - News" for
                    // right-to-left.
                    if (!RemoteConfig.getInstance().getBoolean("is_show_feed_title") || TextUtils.isEmpty(item.feedTitle)) {
                        subtitleView.setVisibility(View.GONE);
                    } else {
                        String sourceName = item.feedTitle;
                        subtitleView.setVisibility(View.VISIBLE);
                        try {
                            sourceName = Parser.htmlParser().parseInput(new StringReader(sourceName), "").text();
                            if ("layout_type_large".equals(AppHelper.getLayoutType(context))) {
                                boolean leadingSeparator;
                                try {
                                    // A missing or unreadable resource counts as left-to-right.
                                    leadingSeparator = context.getResources().getBoolean(R.bool.is_right_to_left);
                                } catch (Exception e) {
                                    leadingSeparator = false;
                                }
                                if (leadingSeparator) {
                                    sourceName = " - " + sourceName;
                                } else {
                                    sourceName = sourceName + " - ";
                                }
                            }
                            subtitleView.setText(sourceName);
                        } catch (Exception e) {
                            // If parsing fails the raw name is used, with a trailing separator
                            // only in the large layout type.
                            subtitleView.setText("layout_type_large".equals(AppHelper.getLayoutType(context)) ? sourceName + " - " : sourceName);
                        }
                    }
                    // Prefers dateMillis: when non-zero it becomes an abbreviated span relative to
                    // the current time at one-second resolution, so a time two hours back gives a
                    // short two-hours-ago phrase in the device locale. When 0, the raw date string
                    // is passed to DateFormatter. An empty result from either path, or any
                    // exception, leaves the raw string in place.
                    String date = item.date;
                    try {
                        long timestamp = item.dateMillis;
                        if (timestamp != 0) {
                            CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                            if (!TextUtils.isEmpty(relativeTime)) {
                                date = relativeTime.toString();
                            }
                        } else {
                            String formatted = DateFormatter.format(date);
                            if (!TextUtils.isEmpty(formatted)) {
                                date = formatted;
                            }
                        }
                    } catch (Exception e) {
                    }
                    timeView.setText(date);
                    // Only exactly 1 counts as unread; any other value takes the read color.
                    if (item.isUnread == 1) {
                        titleView.setTextColor(adapter.activeTextColor);
                    } else {
                        titleView.setTextColor(adapter.inactiveTextColor);
                    }
                    try {
                        // Placeholder and error drawables both come from the theme's placeholder
                        // resource. An empty thumbUrl loads a fixed fallback address instead, and
                        // Glide's into() cancels any earlier request still loading into this
                        // recycled ImageView.
                        int themeId = AppHelper.getPlaceholderResource(context);
                        Glide.with(context).load(!TextUtils.isEmpty(item.thumbUrl) ? item.thumbUrl : "https://dummy.lM9OSQ9ttBQ.w3bs1t3/file-f4k3.jpg").placeholder(themeId).error(themeId).into(thumbnail);
                        // The container is shown only when the item has its own thumbnail URL.
                        if (TextUtils.isEmpty(item.thumbUrl)) {
                            thumbnailContainer.setVisibility(View.GONE);
                        } else {
                            thumbnailContainer.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Any failure while starting the load hides the thumbnail area.
                        thumbnailContainer.setVisibility(View.GONE);
                    }
                    // A new listener is set on each bind, replacing the one left by the row this
                    // holder showed before.
                    holder.contentContainer.setOnLongClickListener(new LongClickListener(2));
                } else {
                    thumbnail.invalidate();
                    titleView.invalidate();
                    subtitleView.invalidate();
                    timeView.invalidate();
                }
                break;
            }
            case 1: {
                // Kind 1 binds through EntryViewHolder; the date goes into summaryView and the
                // source name into sourceView.
                FeedEntry item = (FeedItem) this.differ.getItem(position);
                EntryViewHolder entryViewHolder = (EntryViewHolder) viewHolder;
                ImageView thumbnail = entryViewHolder.thumbnail;
                TextView summaryView = entryViewHolder.summaryView;
                TextView titleView = entryViewHolder.title;
                TextView sourceView = entryViewHolder.sourceView;
                if (item != null) {
                    View menuButton = entryViewHolder.menuButton;
                    View layout = entryViewHolder.layout;
                    FeedAdapter adapter = entryViewHolder.adapter;
                    int inactiveColor = adapter.inactiveTextColor;
                    Context context = (FragmentActivity) adapter.context;
                    String title = item.title;
                    try {
                        // Empty title: the resource string with '<' and '>' removed, or the string
                        // unchanged if that replace throws.
                        if (TextUtils.isEmpty(title)) {
                            String untitled = context.getString(17039374);
                            try {
                                title = untitled.replace(">", "").replace("<", "");
                                titleView.setText(title);
                            } catch (Exception e) {
                                title = untitled;
                                titleView.setText(title);
                            }
                        } else {
                            titleView.setText(Parser.htmlParser().parseInput(new StringReader(title), "").text());
                        }
                    } catch (Exception e) {
                        titleView.setText(title);
                    }
                    // Every kind-1 row reserves at least four lines of height for the title,
                    // whatever its length.
                    titleView.setMinLines(4);
                    // The date always takes the read color, whatever the item's state.
                    entryViewHolder.dateView.setTextColor(inactiveColor);
                    // Unlike kind 0, the separator here does not depend on layout type: it goes
                    // before the name when is_right_to_left is true and after it otherwise.
                    if (!RemoteConfig.getInstance().getBoolean("is_show_feed_title") || TextUtils.isEmpty(item.feedTitle) || item.isHidden != 0) {
                        sourceView.setVisibility(View.GONE);
                    } else {
                        String sourceName = item.feedTitle;
                        sourceView.setVisibility(View.VISIBLE);
                        try {
                            sourceName = Parser.htmlParser().parseInput(new StringReader(sourceName), "").text();
                            boolean leadingSeparator;
                            try {
                                leadingSeparator = context.getResources().getBoolean(R.bool.is_right_to_left);
                            } catch (Exception e) {
                                leadingSeparator = false;
                            }
                            if (leadingSeparator) {
                                sourceName = " - " + sourceName;
                            } else {
                                sourceName = sourceName + " - ";
                            }
                            sourceView.setText(sourceName);
                        } catch (Exception e) {
                            // On a parse failure the raw name gets a trailing separator.
                            sourceView.setText(sourceName + " - ");
                        }
                    }
                    String date = item.date;
                    try {
                        long timestamp = item.dateMillis;
                        if (timestamp != 0) {
                            CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                            if (!TextUtils.isEmpty(relativeTime)) {
                                date = relativeTime.toString();
                            }
                        } else {
                            String formatted = DateFormatter.format(date);
                            if (!TextUtils.isEmpty(formatted)) {
                                date = formatted;
                            }
                        }
                    } catch (Exception e) {
                    }
                    summaryView.setText(date);
                    if (item.isUnread == 1) {
                        titleView.setTextColor(adapter.activeTextColor);
                    } else {
                        titleView.setTextColor(inactiveColor);
                    }
                    // Same thumbnail rule as kind 0, with layout as the view hidden when thumbUrl
                    // is empty.
                    try {
                        int themeId = AppHelper.getPlaceholderResource(context);
                        Glide.with(context).load(!TextUtils.isEmpty(item.thumbUrl) ? item.thumbUrl : "https://dummy.lM9OSQ9ttBQ.w3bs1t3/file-f4k3.jpg").placeholder(themeId).error(themeId).into(thumbnail);
                        if (TextUtils.isEmpty(item.thumbUrl)) {
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        layout.setVisibility(View.GONE);
                    }
                    // menuButton may be null, so it is checked before use. INVISIBLE rather than
                    // GONE keeps its space, so the row's other views do not shift when actions are
                    // hidden.
                    if (menuButton != null) {
                        if (AppHelper.shouldHideActions(context)) {
                            menuButton.setVisibility(View.INVISIBLE);
                        } else {
                            menuButton.setVisibility(View.VISIBLE);
                        }
                    }
                    entryViewHolder.container.setOnLongClickListener(new LongClickListener(3));
                } else {
                    thumbnail.invalidate();
                    titleView.invalidate();
                    sourceView.invalidate();
                    summaryView.invalidate();
                }
                break;
            }
            default: {
                // Every kind other than 0 and 1 binds an Article into ArticleViewHolder.
                FeedEntry item = (Article) this.differ.getItem(position);
                ArticleViewHolder articleViewHolder = (ArticleViewHolder) viewHolder;
                ImageView thumbnail = articleViewHolder.thumbnail;
                TextView dateView = articleViewHolder.dateView;
                TextView titleView = articleViewHolder.title;
                if (item != null) {
                    View actionView = articleViewHolder.actionView;
                    View layout = articleViewHolder.layout;
                    TextView subtitleView = articleViewHolder.subtitle;
                    FeedAdapter adapter = articleViewHolder.adapter;
                    Context context = adapter.context;
                    String title = item.title;
                    try {
                        if (TextUtils.isEmpty(title)) {
                            String string = context.getString(17039374);
                            titleView.setText(string.replace(">", "").replace("<", ""));
                        } else {
                            titleView.setText(Parser.htmlParser().parseInput(new StringReader(title), "").text());
                        }
                    } catch (Exception e) {
                        titleView.setText(title);
                    }
                    // Here the separator always trails the name, with no right-to-left check.
                    if (!RemoteConfig.getInstance().getBoolean("is_show_feed_title") || TextUtils.isEmpty(item.feedTitle) || item.isHidden != 0) {
                        subtitleView.setVisibility(View.GONE);
                    } else {
                        String sourceName = item.feedTitle;
                        subtitleView.setVisibility(View.VISIBLE);
                        try {
                            sourceName = Parser.htmlParser().parseInput(new StringReader(sourceName), "").text();
                            sourceName = sourceName + " - ";
                            subtitleView.setText(sourceName);
                        } catch (Exception e) {
                            subtitleView.setText(sourceName + " - ");
                        }
                    }
                    String date = item.date;
                    try {
                        long timestamp = item.dateMillis;
                        if (timestamp != 0) {
                            CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                            if (!TextUtils.isEmpty(relativeTime)) {
                                date = relativeTime.toString();
                            }
                        } else {
                            String formatted = DateFormatter.format(date);
                            if (!TextUtils.isEmpty(formatted)) {
                                date = formatted;
                            }
                        }
                    } catch (Exception e) {
                    }
                    dateView.setText(date);
                    if (item.isUnread == 1) {
                        titleView.setTextColor(adapter.activeTextColor);
                    } else {
                        titleView.setTextColor(adapter.inactiveTextColor);
                    }
                    try {
                        int themeId = AppHelper.getPlaceholderResource(context);
                        Glide.with(context).load(!TextUtils.isEmpty(item.thumbUrl) ? item.thumbUrl : "https://dummy.lM9OSQ9ttBQ.w3bs1t3/file-f4k3.jpg").placeholder(themeId).error(themeId).into(thumbnail);
                        if (TextUtils.isEmpty(item.thumbUrl)) {
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        layout.setVisibility(View.GONE);
                    }
                    // INVISIBLE keeps the action view's space in the row when actions are hidden.
                    if (AppHelper.shouldHideActions(context)) {
                        actionView.setVisibility(View.INVISIBLE);
                    } else {
                        actionView.setVisibility(View.VISIBLE);
                    }
                    articleViewHolder.container.setOnLongClickListener(new LongClickListener(4));
                } else {
                    // Placeholder rows of this kind redraw only the thumbnail, title and date
                    // views.
                    thumbnail.invalidate();
                    titleView.invalidate();
                    dateView.invalidate();
                }
                break;
            }
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the view itself; the parent is still
     * passed so layout params resolve. The holder class must match the cast in
     * onBindViewHolder for the same kind.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored: each adapter creates a single holder class, picked by kind.
        switch (this.kind) {
            case 0:
                // Inflating from the parent's context applies the RecyclerView's theme to the row.
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes, viewGroup, false);
                return new FeedItemViewHolder(this, itemView);
            case 1:
                View entryView = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes, viewGroup, false);
                return new EntryViewHolder(this, entryView);
            default:
                View articleView = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes, viewGroup, false);
                return new ArticleViewHolder(this, articleView);
        }
    }
}
