/*
 * Concrete Room database that owns one lazily created instance of each DAO and tells Room which
 * tables exist. Each DAO getter first reads its volatile field without locking. Only on a miss
 * does it take the lock on this database, recheck and build the DAO, so concurrent first calls
 * share one instance. The table list given to the invalidation tracker matches the list wiped by
 * clearAllTables. No DAO needs type converters, and no automatic migrations are declared.
 */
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

import dao.FeedDao;
import dao.DeleteOrUpdateAdapter;
import dao.CategoryDao;
import dao.InsertionAdapter;
import dao.EntryDao;
import dao.EntrySearchDao;

import youtube.YoutubeSearchDao;

import entrysearch.MavModuleDao;

import app.core.MultiTypeHolder;
import core.YoutubeVideoDao;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAOs stay null until their getter first runs; they are volatile so the unlocked read
     * in each getter sees a DAO only after it is fully assigned.
     */
    public volatile CategoryDao categoryDao;

    public volatile FeedDao feedDao;

    public volatile EntryDao entryDao;

    public volatile EntrySearchDao entrySearchDao;

    public volatile MavModuleDao mavModuleDao;

    public volatile YoutubeVideoDao youtubeVideoDao;

    public volatile MultiTypeHolder entriesDao;

    public volatile YoutubeSearchDao youtubeSearchDao;

    @Override
    public final Map getRequiredTypeConverters() {
        // Every DAO maps to an empty list, telling Room that none of them needs a type converter
        // supplied through the builder.
        HashMap _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(CategoryDao.class, Collections.emptyList());
        _typeConvertersMap.put(FeedDao.class, Collections.emptyList());
        _typeConvertersMap.put(EntryDao.class, Collections.emptyList());
        _typeConvertersMap.put(EntrySearchDao.class, Collections.emptyList());
        _typeConvertersMap.put(MavModuleDao.class, Collections.emptyList());
        _typeConvertersMap.put(YoutubeVideoDao.class, Collections.emptyList());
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
        // Maps the full-text table to the table it shadows, so an observer registered for
        // entries_fts is driven by writes to entries.
        _shadowTablesMap.put("entries_fts", "entries");
        // Tracks nine tables and no views; the tracker knows only these names, so changes to any
        // other table are not reported.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "feed","category","entries","entry_search","entries_fts","mav_module","youtube_video","youtube_search","dummy_table");
    }

    @Override
    public final List getAutoMigrations(
            Map autoMigrationSpecs) {
        // Both collections are empty, so Room runs no automatic migrations, and a version change
        // without a manual migration relies on the destructive fallback set in getDatabase.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs(
            ) {
        return new HashSet();
    }

    @Override
    public void clearAllTables() {
        // Deletes rows from the same nine tables the tracker watches; the false argument tells
        // Room not to defer foreign-key checks during the wipe.
        performClear(false, "feed", "category", "entries", "entry_search", "entries_fts", "mav_module", "youtube_video", "youtube_search", "dummy_table");
    }

    /**
     * Called by the open delegate (tasks.AppOpenHelperFactory) each time the database is opened.
     */
    public void onDatabaseOpened(SQLiteConnection connection) {
        // Sets up Room's change tracking on the new connection; without it, invalidation observers
        // and observable queries would not see writes.
        internalInitInvalidationTracker(connection);
    }

    @Override
    public CategoryDao categoryDao() {
        // Fast path: a non-null field is returned without locking. On a miss, the getter takes the
        // lock on this database, which every getter here shares, and rechecks the field, so two
        // racing threads still build only one DAO.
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
    public YoutubeVideoDao youtubeVideoDao() {
        if (youtubeVideoDao != null) {
            return youtubeVideoDao;
        } else {
            synchronized(this) {
                if(youtubeVideoDao == null) {
                    YoutubeVideoDao dao = new YoutubeVideoDao();
                    dao.database = this;
                    dao.insertionAdapter = new InsertionAdapter(6);
                    dao.deletionAdapter = new DeleteOrUpdateAdapter(3);
                    dao.updateAdapter = new DeleteOrUpdateAdapter(4);
                    // Assigned only after the database and all three adapters are set, so a thread
                    // on the unlocked fast path never receives a DAO with null adapters.
                    youtubeVideoDao = dao;
                }
                return youtubeVideoDao;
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
                    mavModuleDao = new MavModuleDao(this);
                }
                return mavModuleDao;
            }
        }
    }

    @Override
    public EntryDao entryDao() {
        if (entryDao != null) {
            return entryDao;
        } else {
            synchronized(this) {
                if(entryDao == null) {
                    // Built the same way as youtubeVideoDao: every field is set before the shared field
                    // is assigned.
                    EntryDao dao = new EntryDao();
                    dao.database = this;
                    dao.insertionAdapter = new InsertionAdapter(1);
                    dao.deleteOrUpdateAdapter = new DeleteOrUpdateAdapter(0);
                    entryDao = dao;
                }
                return entryDao;
            }
        }
    }

    @Override
    public EntrySearchDao entrySearchDao() {
        if (entrySearchDao != null) {
            return entrySearchDao;
        } else {
            synchronized(this) {
                if(entrySearchDao == null) {
                    entrySearchDao = new EntrySearchDao(this);
                }
                return entrySearchDao;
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
