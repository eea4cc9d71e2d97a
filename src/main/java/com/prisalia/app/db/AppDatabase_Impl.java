package com.prisalia.app.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tasks.AppOpenHelperFactory;

import dao.CategoryDao;
import dao.DeleteOrUpdateAdapter;
import dao.FeedDao;
import dao.InsertionAdapter;
import dao.MavModuleDao;
import dao.YoutubeVideoDao;

import youtube.YoutubeSearchDao;

import entrysearch.Credentials;

import app.core.MultiTypeHolder;
import core.SearchDao;

/**
 * Each DAO is built once, on first request, under this instance's lock and then cached.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so a DAO published inside the lock is fully visible to threads that return early
     * without locking.
     */
    public volatile FeedDao feedDao;

    public volatile CategoryDao categoryDao;

    public volatile MavModuleDao mavModuleDao;

    public volatile YoutubeVideoDao youtubeVideoDao;

    public volatile Credentials entrySearchDao;

    public volatile SearchDao searchDao;

    public volatile MultiTypeHolder entriesDao;

    public volatile YoutubeSearchDao youtubeSearchDao;

    @Override
    public final Map getRequiredTypeConverters() {
        // All eight DAO classes are listed, each with an empty list.
        HashMap _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(FeedDao.class, Collections.emptyList());
        _typeConvertersMap.put(CategoryDao.class, Collections.emptyList());
        _typeConvertersMap.put(MavModuleDao.class, Collections.emptyList());
        _typeConvertersMap.put(YoutubeVideoDao.class, Collections.emptyList());
        _typeConvertersMap.put(Credentials.class, Collections.emptyList());
        _typeConvertersMap.put(SearchDao.class, Collections.emptyList());
        _typeConvertersMap.put(MultiTypeHolder.class, Collections.emptyList());
        _typeConvertersMap.put(YoutubeSearchDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final RoomOpenDelegate createOpenDelegate() {
        return new AppOpenHelperFactory(this);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap _shadowTablesMap = new HashMap();
        HashMap _viewTables = new HashMap();
        // entries_fts is paired with entries. No views are registered, so the second map stays
        // empty.
        _shadowTablesMap.put("entries_fts", "entries");
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "feed","category","entries","entry_search","entries_fts","mav_module","youtube_video","youtube_search","dummy_table");
    }

    @Override
    public final List getAutoMigrations(
            Map autoMigrationSpecs) {
        // Ignores the given specs and always returns a new empty list.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs(
            ) {
        // Always a new empty set.
        return new HashSet();
    }

    @Override
    public void clearAllTables() {
        performClear(false, "feed", "category", "entries", "entry_search", "entries_fts", "mav_module", "youtube_video", "youtube_search", "dummy_table");
    }

    /**
     * Called by the open delegate (tasks.AppOpenHelperFactory) each time the database is opened.
     */
    public void onDatabaseOpened(SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
    }

    @Override
    public FeedDao feedDao() {
        if (feedDao != null) {
            return feedDao;
        } else {
            synchronized(this) {
                if(feedDao == null) {
                    feedDao = new FeedDao(this);
                }
                return feedDao;
            }
        }
    }

    @Override
    public CategoryDao categoryDao() {
        if (categoryDao != null) {
            return categoryDao;
        } else {
            synchronized(this) {
                if(categoryDao == null) {
                    categoryDao = new CategoryDao(this);
                }
                return categoryDao;
            }
        }
    }

    @Override
    public MultiTypeHolder entriesDao() {
        if (entriesDao != null) {
            return entriesDao;
        } else {
            synchronized(this) {
                if(entriesDao == null) {
                    entriesDao = new MultiTypeHolder(this);
                }
                return entriesDao;
            }
        }
    }

    @Override
    public SearchDao searchDao() {
        if (searchDao != null) {
            return searchDao;
        } else {
            synchronized(this) {
                if(searchDao == null) {
                    // Filled in through a local variable and assigned to the field only when
                    // complete, so readers that skip the lock never see a partly set-up DAO.
                    SearchDao dao = new SearchDao();
                    dao.database = this;
                    dao.insertionAdapter = new InsertionAdapter(6);
                    dao.deletionAdapter = new DeleteOrUpdateAdapter(3);
                    dao.updateAdapter = new DeleteOrUpdateAdapter(4);
                    searchDao = dao;
                }
                return searchDao;
            }
        }
    }

    @Override
    public Credentials entrySearchDao() {
        if (entrySearchDao != null) {
            return entrySearchDao;
        } else {
            synchronized(this) {
                if(entrySearchDao == null) {
                    entrySearchDao = new Credentials(this);
                }
                return entrySearchDao;
            }
        }
    }

    @Override
    public MavModuleDao mavModuleDao() {
        if (mavModuleDao != null) {
            return mavModuleDao;
        } else {
            synchronized(this) {
                if(mavModuleDao == null) {
                    // Built the same way as searchDao: every field is set before the shared field
                    // is assigned.
                    MavModuleDao dao = new MavModuleDao();
                    dao.database = this;
                    dao.insertionAdapter = new InsertionAdapter(1);
                    dao.deleteOrUpdateAdapter = new DeleteOrUpdateAdapter(0);
                    mavModuleDao = dao;
                }
                return mavModuleDao;
            }
        }
    }

    @Override
    public YoutubeVideoDao youtubeVideoDao() {
        if (youtubeVideoDao != null) {
            return youtubeVideoDao;
        } else {
            synchronized(this) {
                if(youtubeVideoDao == null) {
                    youtubeVideoDao = new YoutubeVideoDao(this);
                }
                return youtubeVideoDao;
            }
        }
    }

    @Override
    public YoutubeSearchDao youtubeSearchDao() {
        if (youtubeSearchDao != null) {
            return youtubeSearchDao;
        } else {
            synchronized(this) {
                if(youtubeSearchDao == null) {
                    youtubeSearchDao = new YoutubeSearchDao(0, this);
                }
                return youtubeSearchDao;
            }
        }
    }
}
