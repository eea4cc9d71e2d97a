/*
 * Shows the loading layout, sets default preference values once per install, then schedules a
 * delayed task. On the first run the delay is a fixed five seconds; otherwise it comes from remote
 * config and is clamped so it is never negative. resetAppData works in two phases. First it casts
 * the context to MApplication, rewrites preference flags and reads the stored items; any failure
 * there returns with nothing in the database touched. Then it clears per-item, per-channel and
 * per-folder flags and resets or deletes several tables, stopping silently at the first exception.
 */
package feed.reader.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.prisalia.android.app.R;

import config.RemoteConfig;

import data.Repository;

import delayed.DelayedRunnable;

import entities.Channel;
import entities.FeedItem;

import feed.reader.app.db.AppDatabase;

import folders.Folder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import util.AdStateUtils;

/**
 * Startup activity showing the loading screen.
 *
 * <p>Applies the default preference values on the first launch
 * and posts a delayed task after the splash delay.
 */

public class StartActivity extends AppCompatActivity {

   public static final int DEFAULT_MODE = 0;

   /**
    * The layout is set before the delay is posted, so the loading screen is visible for the whole
    * wait.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.layout_loading_appicon);

      // Initialize the default values on initial launch
      String prefFileName = getPackageName() + "_preferences";
      // The one-time flag sits in its own preferences file, which has the same name as its key,
      // separate from the default preferences file named by prefFileName.
      String p = "_has_set_default_values";
      SharedPreferences prefs = getSharedPreferences(p, 0);
      // The flag is written only after the preference manager call returns, so if that call
      // throws, the next launch tries again.
      if (!prefs.getBoolean(p, false)) {
         androidx.preference.PreferenceManager preferenceManager =
            new androidx.preference.PreferenceManager(this);
         preferenceManager.f = prefFileName;
         preferenceManager.g = Context.MODE_PRIVATE;
         preferenceManager.c = null;
         preferenceManager.d(this);
         prefs.edit().putBoolean(p, true).apply();
      }

      /*
       * On the first run wait 5 seconds,
       * otherwise use the remotely configured splash delay.
       */
      String delay_milli = "is_splash_delay_first_run";
      // Defaults to true when the key was never stored, so a fresh install takes the fixed five
      // second branch.
      boolean is_delay_first_launch =
         PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean(delay_milli, true);

      long progress_delay_duration;
      if (is_delay_first_launch) {
         progress_delay_duration =
            TimeUnit.SECONDS.toMillis(5);
      } else {
         final String KEY_APP_SPLASH_DELAY_SECONDS = "app_splash_delay_seconds";
         long splash_delay_seconds =
            RemoteConfig.getInstance()
               .getLong(KEY_APP_SPLASH_DELAY_SECONDS);
         // Zero or negative remote values become 0, so the post runs at once; for example, -3
         // gives 0 ms and 2 gives 2000 ms.
         long loaded_delay_time = (splash_delay_seconds <= 0)
            ? 0 : splash_delay_seconds;
         progress_delay_duration =
            TimeUnit.SECONDS.toMillis(loaded_delay_time);
      }

      // A Handler built without a Looper binds to the current thread's looper, which is the main
      // thread inside onCreate.
      new Handler().postDelayed(new DelayedRunnable(3, this), progress_delay_duration);
   }

   /**
    * The weak reference lets the activity be garbage collected even while a holder object is still
    * alive.
    */
   public static final class ActivityHolder {
      public final WeakReference<StartActivity> activity;

      public ActivityHolder(StartActivity activity) {
         this.activity = new WeakReference<>(activity);
      }
   }

   /**
    * Utility to reset app data including shared preferences and stored database entries
    */
   public static void resetAppData(Context context) {

      Repository repository;
      List<FeedItem> itemList;
      // The context must be the MApplication object itself; an Activity context fails the cast,
      // and the catch below then returns before anything is reset.
      try {
         MApplication mApplication =
            (MApplication) context;
         repository =
            mApplication.getRepository();

         // Reset shared preferences to default values
         AdStateUtils.setNavigationId(
            context,
            R.id.navigation_home);
         // App Rater Popup
         PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("is_popup_app_rater", true).apply();
         // App New Update Popup
         PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("is_popup_app_new_update_dialog", true).apply();
         AdStateUtils.clearPreferences(context);
         AdStateUtils.setEnabledState(context, false);
         // Drive Settings
         context.getSharedPreferences("drive_tokenizer", 0).edit().clear().apply();
         // YouTube kinds
         PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("is_youtube_kinds_updated", false).apply();
         AdStateUtils.setSavedText(context, "");
         AdStateUtils.setModeEnabled(context, false);
         // If reading the items fails, the method returns, but the preference writes above it are
         // already applied.
         itemList =
            ((AppDatabase) repository.database).itemDao().getItems();
      } catch (Exception e) {
         return;
      }

      // From here on, an exception abandons the remaining steps while earlier steps stay applied;
      // the order is items, channels, item state, feeds, folders, archived entries, current feed.
      AppDatabase database = (AppDatabase) repository.database;
      try {
         // Reset item settings
         FeedItem item;
         if (itemList != null && !itemList.isEmpty()) {
            for (int i = 0, entry_ItemListSize = itemList.size(); i < entry_ItemListSize; ++i) {
               item = itemList.get(i);
               AdStateUtils.setItemFlag(
                  context,
                  item.id,
                  false);
               AdStateUtils.setItemCount(
                  context,
                  item.id,
                  0);
            }
         }

         // Reset channel settings
         Channel channel;
         List<Channel> channelList =
            repository.getChannels();
         if (channelList != null && !channelList.isEmpty()) {
            for (int i = 0, entry_ChannelListSize = channelList.size(); i < entry_ChannelListSize; ++i) {
               channel = channelList.get(i);
               AdStateUtils.setChannelFlag(
                  context,
                  channel.id,
                  false);
               AdStateUtils.setChannelCount(
                  context,
                  channel.id,
                  0);
            }
         }

         // Only the single item returned by getItem has its state reset, and nothing happens when
         // that item is null.
         FeedItem now = database.itemDao().getItem();
         if (now != null) {
            int ITEM_ID = now.id;
            database.itemStateDao().reset(ITEM_ID);
         }

         database.feedDao().resetAll();

         // Reset folder settings
         List<Folder> folders =
            database.folderDao().getFolders();
         if (folders != null && !folders.isEmpty()) {
            for (int i = 0, folderSize = folders.size(); i < folderSize; ++i) {
               Folder folder = folders.get(i);
               AdStateUtils.setFolderName(
                  context,
                  "",
                  folder.id);
               AdStateUtils.setFolderFlag(
                  context,
                  folder.id,
                  false);
            }
         }

         // The raw list is passed unchanged to delete, and the call is skipped when the list is
         // null or empty.
         List archived =
            database.archiveDao().getArchived();
         if (archived != null && !archived.isEmpty()) {
            // Remove archived entries
            database.archiveDao().delete(archived);
         }

         // Runs last, so it is skipped if any earlier database step throws.
         database.currentFeedDao().clear();
      } catch (Exception ignored) {
      }
   }
}
