/*
 * Keeps one Room database per process and exposes its DAOs through abstract getters that the
 * concrete subclass implements. getDatabase builds it once under a class lock, with a destructive
 * migration fallback and a callback that receives the executors. prepopulate seeds it from two
 * bundled JSON assets inside a transaction, and resetDatabase wipes every table before seeding
 * again.
 */
package com.prisalia.app.db;

import app.support.AppHelper;
import app.support.ExecutorHolder;
import app.task.TaskRunnable;

import app.utils.AppUtils;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import android.content.Context;

import java.util.ArrayList;

import app.tasks.RoomContextCallback;

import dao.FeedDao;
import dao.CategoryDao;
import dao.EntryDao;
import dao.EntrySearchDao;

import youtube.YoutubeSearchDao;

import entrysearch.MavModuleDao;

import app.core.MultiTypeHolder;
import core.YoutubeVideoDao;

import runnable.DelegatingRunnable;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Volatile so the unlocked first check in getDatabase never sees a partly constructed
     * database.
     */
    public static volatile AppDatabase INSTANCE;

    public abstract CategoryDao categoryDao();

    public abstract FeedDao feedDao();

    public abstract MultiTypeHolder entriesDao();

    public abstract YoutubeVideoDao youtubeVideoDao();

    public abstract MavModuleDao mavModuleDao();

    public abstract EntryDao entryDao();

    public abstract EntrySearchDao entrySearchDao();

    public abstract YoutubeSearchDao youtubeSearchDao();

    /**
     * Only the first call that builds the database uses executors and context; later calls return
     * the existing instance and ignore both arguments.
     */
    public static AppDatabase getDatabase(final ExecutorHolder executors, final Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // The application context outlives any Activity, so the singleton does not
                    // keep a screen's context alive.
                    Context applicationContext = context.getApplicationContext();

                    RoomContextCallback databaseCallback = new RoomContextCallback(executors, applicationContext);

                    RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(applicationContext, AppDatabase.class, "my_app_v28.db");
                    // When a version change has no migration path, Room drops and recreates every
                    // table, so stored data is lost.
                    builder.fallbackToDestructiveMigration();
                    builder.addCallback(databaseCallback);
                    INSTANCE = builder.build();
                }
            }
        }
        return INSTANCE;
    }


    // Seeds the tables from the bundled asset files; failures are ignored.
    public static void prepopulate(Context context, AppDatabase db) {
        try {
            // Both assets are read and parsed before any write, so a failure here leaves the
            // tables untouched.
            ArrayList feedCategories = AppUtils.parseFeedCategories(db, AppHelper.readAssetFile(context, "module_feeds.json"));
            ArrayList youtubeKinds = AppUtils.parseYoutubeKinds(db, AppHelper.readAssetFile(context, "module_video.json"));

            TaskRunnable task = new TaskRunnable(db, feedCategories, youtubeKinds, 22);
            // Runs the task in one transaction: its writes commit together or roll back if it
            // throws.
            db.runInTransaction(new DelegatingRunnable(1, task));
        } catch (Exception ignored) {

        }
    }

    /**
     * Empties every table and seeds it again from the assets, as on first creation.
     */
    public static void resetDatabase(Context context, AppDatabase db) {
        // The clear and the seeding are not one transaction: if seeding fails, the swallowed error
        // leaves every table empty.
        db.clearAllTables();
        prepopulate(context, db);
    }
}
