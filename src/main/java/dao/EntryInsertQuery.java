/*
 * Dispatches on the DAO's runtime type, checking EntryDao, EntrySearchDao and YoutubeVideoDao in
 * turn and treating anything else as a MavModuleDao. It returns the adapter's result: a list of
 * new row ids for an insert, or the affected-row count for an update. Entry inserts pass through
 * notStored first, so only unseen urls reach the insertion adapter.
 */
package dao;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import core.YoutubeVideoDao;
import entrysearch.MavModuleDao;
import kotlin.jvm.functions.Function1;
import model.FeedItem;

/**
 * A DAO batch write of a list of rows through the DAO's adapters, run through
 * DBUtil.performBlocking. The DAO names the table; kind picks insert or update: entries insert with 1
 * and update with 0, entry_search and youtube_video insert with 0 and update with 1, mav_module
 * rows are updated.
 */
public final class EntryInsertQuery implements Function1<SQLiteConnection, Object> {
    public final Object dao;
    public final List<?> items;
    public final int kind;

    public EntryInsertQuery(Object dao, List<?> items, int kind) {
        this.dao = dao;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        if (dao instanceof EntryDao) {
            EntryDao entries = (EntryDao) dao;
            // Ids come back for the kept entries only, so the list can be shorter than items and
            // its positions need not match theirs.
            if (kind == 1) return entries.insertionAdapter.insertAndReturnIdsList(connection, notStored(connection, items));
            // Any kind other than 1 updates the entries by id.
            return entries.deleteOrUpdateAdapter.handleMultiple(connection, items);
        }
        if (dao instanceof EntrySearchDao) {
            EntrySearchDao articles = (EntrySearchDao) dao;
            if (kind == 0) return articles.insertionAdapter.insertAndReturnIdsList(connection, items);
            return articles.updateAdapter.handleMultiple(connection, items);
        }
        if (dao instanceof YoutubeVideoDao) {
            YoutubeVideoDao videos = (YoutubeVideoDao) dao;
            if (kind == 0) return videos.insertionAdapter.insertAndReturnIdsList(connection, items);
            return videos.updateAdapter.handleMultiple(connection, items);
        }
        return ((MavModuleDao) dao).updateAdapter.handleMultiple(connection, items);
    }

    /**
     * The entries whose url is neither stored nor earlier in the batch. The check runs inside the
     * write transaction, so syncs that overlap store each url once.
     */
    static List<Object> notStored(SQLiteConnection connection, List<?> items) {
        List<Object> kept = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // One prepared lookup is reused for every url, and try-with-resources closes it when the
        // loop ends or throws.
        try (SQLiteStatement stored = connection.prepare("SELECT 1 FROM `entries` WHERE `url` = ? LIMIT 1")) {
            for (Object item : items) {
                String url = ((FeedItem) item).url;
                // An entry with a null url is never checked and is always kept.
                if (url != null) {
                    // A url repeated within the batch is dropped at its second occurrence before
                    // any query runs, so urls a, b, a keep only the first a and b.
                    if (!seen.add(url)) continue;
                    stored.bindText(1, url);
                    boolean found = stored.step();
                    // reset lets the same statement be rebound and stepped for the next url.
                    stored.reset();
                    if (found) continue;
                }
                kept.add(item);
            }
        }
        return kept;
    }
}
