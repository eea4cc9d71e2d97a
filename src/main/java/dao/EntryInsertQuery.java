package dao;

import androidx.sqlite.SQLiteConnection;

import java.util.List;

import core.SearchDao;
import entrysearch.Credentials;
import kotlin.jvm.functions.Function1;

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
        if (dao instanceof MavModuleDao) {
            MavModuleDao entries = (MavModuleDao) dao;
            if (kind == 1) return entries.insertionAdapter.insertAndReturnIdsList(connection, items);
            return entries.deleteOrUpdateAdapter.handleMultiple(connection, items);
        }
        if (dao instanceof YoutubeVideoDao) {
            YoutubeVideoDao articles = (YoutubeVideoDao) dao;
            if (kind == 0) return articles.insertionAdapter.insertAndReturnIdsList(connection, items);
            return articles.updateAdapter.handleMultiple(connection, items);
        }
        if (dao instanceof SearchDao) {
            SearchDao videos = (SearchDao) dao;
            if (kind == 0) return videos.insertionAdapter.insertAndReturnIdsList(connection, items);
            return videos.updateAdapter.handleMultiple(connection, items);
        }
        return ((Credentials) dao).updateAdapter.handleMultiple(connection, items);
    }
}
