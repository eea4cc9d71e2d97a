package com.prisalia.app.db;

import app.support.AppHelper;
import app.support.ExecutorHolder;
import app.task.TaskRunnable;

import app.utils.AppUtils;

import T1.A_2;
import T1.c_2;
import T1.v_2;

import android.content.Context;

import java.util.ArrayList;

import tasks.RoomContextCallback;

import dao.CategoryDao;
import dao.FeedDao;
import dao.MavModuleDao;
import dao.YoutubeVideoDao;

import youtube.YoutubeSearchDao;

import entrysearch.Credentials;

import app.core.MultiTypeHolder;
import core.SearchDao;

import runnable.DelegatingRunnable;

/**
 * Abstract base with one accessor per DAO; AppDatabase_Impl creates each one on first use and
 * keeps it.
 */
public abstract class AppDatabase extends A_2 {

    public static AppDatabase INSTANCE;

    public abstract FeedDao feedDao();

    public abstract CategoryDao categoryDao();

    public abstract MultiTypeHolder entriesDao();

    public abstract SearchDao searchDao();

    public abstract Credentials entrySearchDao();

    public abstract MavModuleDao mavModuleDao();

    public abstract YoutubeVideoDao youtubeVideoDao();

    public abstract YoutubeSearchDao youtubeSearchDao();

    /**
     * Returns the one process-wide instance. The second null check inside the lock stops two
     * threads that both saw null from each building a database.
     */
    public static AppDatabase getDatabase(final ExecutorHolder executors, final Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // Uses the application context so the long-lived singleton never holds on to
                    // the caller's shorter-lived context.
                    Context applicationContext = context.getApplicationContext();

                    RoomContextCallback databaseCallback = new RoomContextCallback(executors, applicationContext);

                    v_2 builder = c_2.c(applicationContext, AppDatabase.class, "my_app_v28.db");
                    builder.p = false;
                    builder.q = true;
                    builder.d.add(databaseCallback);
                    // Assigned only after every builder setting above is in place.
                    INSTANCE = (AppDatabase) builder.b();
                }
            }
        }
        return INSTANCE;
    }


    // Seeds the tables from the bundled asset files; failures are ignored.
    public static void prepopulate(Context context, AppDatabase db) {
        try {
            // Both assets are parsed before any task is created, so a failure in either one queues
            // nothing.
            ArrayList feedCategories = AppUtils.parseFeedCategories(db, AppHelper.readAssetFile(context, "module_feeds.json"));
            ArrayList youtubeKinds = AppUtils.parseYoutubeKinds(db, AppHelper.readAssetFile(context, "module_video.json"));

            TaskRunnable task = new TaskRunnable(db, feedCategories, youtubeKinds, 22);
            db.s(new DelegatingRunnable(1, task));
        } catch (Exception ignored) {

        }
    }

}
