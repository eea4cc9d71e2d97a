/*
 * Serves two roles through one untyped target: as a SearchView query listener it casts the target
 * to a SearchFragment, and in the database methods it casts it to an AppDatabase and runs
 * statements through Room's DBUtil.performBlocking. Typing starts a suggestion task on a new
 * thread for each non-empty trimmed query, while submitting starts the search and drops the view's
 * focus. Reads run read-only without a transaction, and writes run writable inside a transaction.
 * The bulk deletes and updates build their SQL at call time with one placeholder per list element
 * and hand the list to InListQuery to bind.
 */
package app.tasks;

import androidx.appcompat.widget.SearchView;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.core.MultiTypeHolder;
import app.dao.IdQuery;
import app.dao.InListQuery;
import app.dao.TextQuery;
import app.kind.video.SearchFragment;
import app.query.QueryBlock;

import android.text.TextUtils;

import com.prisalia.app.db.AppDatabase;

import dao.EntryDao;
import dao.EntrySearchDao;

import java.util.ArrayList;
import java.util.List;

import model.FeedItem;


public class AppTaskHandler implements SearchView.OnQueryTextListener {

    public static AppTaskHandler instance;
    /**
     * Must be a SearchFragment for the listener callbacks and an AppDatabase for the database
     * methods; calling the other group throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    /**
     * Stores both values as given, with no check that type matches the class of target.
     */
    public AppTaskHandler(int type, Object target) {
        this.kind = type;
        this.target = target;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        SearchFragment searchFragment = (SearchFragment) target;
        // Trimming first means input of only spaces starts no task; every other change starts its
        // own thread, so several tasks can run at once.
        String trim = query.trim();
        if (!TextUtils.isEmpty(trim)) {
            app.kind.video.SuggestionTask searchTask = new app.kind.video.SuggestionTask(searchFragment, trim);
            new Thread(searchTask).start();
        }
        // Returning false lets the SearchView go on with its default handling of the change.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        SearchFragment searchFragment = (SearchFragment) target;
        // Any exception from starting the search is caught and ignored, so focus is still cleared
        // afterwards.
        try {
            SearchFragment.startSearch(searchFragment, query.trim());
        } catch (Exception e) {
        }
        SearchView searchView = searchFragment.searchView;
        if (searchView != null) {
            searchView.clearFocus();
        }
        // Returning true tells the SearchView the submit was handled, so it takes no default
        // action of its own.
        return true;
    }

    public void clearTable() {
        DBUtil.performBlocking(((AppDatabase) target).youtubeSearchDao().database, false, true, new QueryBlock(11));
    }

    public void deleteEntriesById(ArrayList ids) {
        MultiTypeHolder entryDao = ((AppDatabase) target).entriesDao();
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM entries WHERE id IN (");
        // The IN list is sized from ids.size(). The values travel alongside the SQL in InListQuery.
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(")");
        // For three ids this yields DELETE FROM entries WHERE id IN (?,?,?).
        String sqLiteQuery = builder.toString();
        InListQuery delete = new InListQuery(sqLiteQuery, ids, null);
        DBUtil.performBlocking((RoomDatabase) entryDao.value, false, true, delete);
    }

    public void deleteEntriesByUrl(ArrayList urls) {
        MultiTypeHolder entryDao = ((AppDatabase) target).entriesDao();
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM entries WHERE url IN (");
        // Same shape as the id delete but matched on url, so every row whose url is in the list is
        // removed.
        StringUtil.appendPlaceholders(builder, urls.size());
        builder.append(")");
        String sqLiteQuery = builder.toString();
        InListQuery delete = new InListQuery(sqLiteQuery, urls, null);
        DBUtil.performBlocking((RoomDatabase) entryDao.value, false, true, delete);
    }

    public void deleteEntry(String rssUrl) {
        TextQuery delete = new TextQuery(rssUrl, 5);
        DBUtil.performBlocking((RoomDatabase) ((AppDatabase) target).entriesDao().value, false, true, delete);
    }

    public List getCategories() {
        return (List) DBUtil.performBlocking(((AppDatabase) target).categoryDao().database, true, false, new QueryBlock(5));
    }

    public FeedItem findEntryByUrl(String url) {
        TextQuery query = new TextQuery(url, 1);
        return (FeedItem) DBUtil.performBlocking((RoomDatabase) ((AppDatabase) target).entriesDao().value, true, false, query);
    }

    public String findUrlById(int id) {
        IdQuery query = new IdQuery(id, 0);
        return (String) DBUtil.performBlocking((RoomDatabase) ((AppDatabase) target).entriesDao().value, true, false, query);
    }

    public List getFeeds() {
        return (List) DBUtil.performBlocking(((AppDatabase) target).feedDao().database, true, false, new QueryBlock(14));
    }

    public void updateBookmarked(int bookMarkValue, List rssUrl) {
        MultiTypeHolder entryDao = ((AppDatabase) target).entriesDao();
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE entries SET isBookmarked = ? WHERE url IN (");
        // A null list still gets one placeholder. With the leading value, the statement holds one
        // more ? than the list has elements: two urls give SET isBookmarked = ? WHERE url IN
        // (?,?).
        StringUtil.appendPlaceholders(builder, rssUrl == null ? 1 : rssUrl.size());
        builder.append(")");
        String sqLiteQuery = builder.toString();
        InListQuery update = new InListQuery(sqLiteQuery, rssUrl, bookMarkValue);
        DBUtil.performBlocking((RoomDatabase) entryDao.value, false, true, update);
    }

    public void updateUnread(List rssUrl) {
        MultiTypeHolder entryDao = ((AppDatabase) target).entriesDao();
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE entries SET isUnread = ? WHERE url IN (");
        StringUtil.appendPlaceholders(builder, rssUrl == null ? 1 : rssUrl.size());
        builder.append(")");
        String sqLiteQuery = builder.toString();
        // The fixed 0 written to isUnread marks the matching entries read.
        InListQuery update = new InListQuery(sqLiteQuery, rssUrl, 0);
        DBUtil.performBlocking((RoomDatabase) entryDao.value, false, true, update);
    }

    public FeedItem getEntryById(int id) {
        return (FeedItem) DBUtil.performBlocking(((AppDatabase) target).entryDao().database, true, false, new IdQuery(id, 2));
    }

    /**
     * Marks the given entries read and writes them back.
     */
    public void updateEntries(List<FeedItem> items) {
        EntryDao dao = ((AppDatabase) target).entryDao();
        // The items are changed in memory before the write so the adapter stores isUnread 0, and
        // the caller's objects keep that change.
        for (FeedItem item : items) item.isUnread = 0;
        // The adapter call runs inside the writable transaction, so all items are written in one
        // transaction.
        DBUtil.performBlocking(dao.database, false, true, connection -> dao.deleteOrUpdateAdapter.handleMultiple(connection, items));
    }

    /**
     * Carries the read state of the given entries to every stored copy of their urls, in the entries
     * and in the search results.
     */
    public void refreshEntries(List<FeedItem> items) {
        ArrayList<String> urls = new ArrayList<>();
        // Duplicate urls only repeat placeholders and do not change which rows match.
        for (FeedItem item : items) urls.add(item.url);
        // Both updates write 0 regardless of each item's own isUnread. Each runs in its own
        // transaction, so the two tables are not updated as one unit.
        updateUnread(urls);
        updateSearchUnread(urls);
    }

    public void updateSearchUnread(List rssUrl) {
        EntrySearchDao searchDao = ((AppDatabase) target).entrySearchDao();
        StringBuilder builder = new StringBuilder();
        // Same statement as updateUnread but on entry_search, reaching the search-result rows for
        // the same urls.
        builder.append("UPDATE entry_search SET isUnread = ? WHERE url IN (");
        StringUtil.appendPlaceholders(builder, rssUrl == null ? 1 : rssUrl.size());
        builder.append(")");
        String sqLiteQuery = builder.toString();
        InListQuery update = new InListQuery(sqLiteQuery, rssUrl, 0);
        DBUtil.performBlocking(searchDao.database, false, true, update);
    }
}
