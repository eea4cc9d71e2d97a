package feed.reader.app;

import android.content.Context;
import android.os.Build;

import androidx.lifecycle.d_2;
import androidx.lifecycle.m_2;

import collections.CollectionUtils;
import collections.EmptySets;

import config.RemoteConfig;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import util.AdConfig;

import work.PeriodicRequest;
import work.WorkConstraints;
import work.WorkPolicy;

import workimpl.WorkChain;
import workimpl.WorkScheduler;

/**
 * AppLifecycleObserver monitors the app for when it goes into the foreground or background.
 *
 * <p>When the app goes into the background
 * a periodic refresh work is enqueued with the
 * sync interval in minutes read from the remote config.
 * The isInForeground variable tells whether the app
 * is currently in the foreground.</p>
 */

public class AppLifecycleObserver implements d_2 {

   /**
    * Static, so every observer instance shares it. It is set true in onStart and false in onStop.
    */
   public static boolean isInForeground = false;
   public final Context context;

   public AppLifecycleObserver(Context context) {
      this.context = context;
   }

   @Override
   public final void b() {
   }

   @Override
   public final void onStart(m_2 owner) {
      //App in foreground
      isInForeground = true;
      AdConfig.onAppForeground(this.context);
   }

   @Override
   public final void onResume() {
   }

   @Override
   public final void onPause() {
   }

   @Override
   public final void onStop(m_2 owner) {
      //App in background
      isInForeground = false;

      long current_repeat_interval_minutes =
         RemoteConfig.getInstance().getLong("app_sync_interval_in_minutes");
      // For example, 0, a negative value or 10 becomes 60, while 15 or 30 is kept as is.
      if (15 > current_repeat_interval_minutes) {
         // Fall back to 60 minutes when the configured interval is below 15
         current_repeat_interval_minutes = 60;
      }
      // Periodic work cannot repeat more often than every 15 minutes
      long minimumIntervalMillis = 900000L;
      // 900000 ms is 15 minutes. TimeUnit saturates at Long.MAX_VALUE, so a huge configured value
      // cannot wrap around into this branch.
      if (TimeUnit.MINUTES.toMillis(current_repeat_interval_minutes)
         < minimumIntervalMillis) {
         current_repeat_interval_minutes =
            TimeUnit.MILLISECONDS.toMinutes(minimumIntervalMillis);
      }

      PeriodicRequest.Builder builder =
         new PeriodicRequest.Builder(current_repeat_interval_minutes, TimeUnit.MINUTES);

      // Left empty, so the work never waits on a content URI change.
      LinkedHashSet contentUriTriggers = new LinkedHashSet<>();
      Set contentTriggersCompat;
      // Both branches yield an empty trigger set. Below API 24 the shared empty set is used
      // instead of a copy.
      if (Build.VERSION.SDK_INT >= 24) {
        contentTriggersCompat = CollectionUtils.toSet(contentUriTriggers);
      } else {
        contentTriggersCompat = EmptySets.EMPTY;
      }
      WorkConstraints constraints = new WorkConstraints(
         2,
         false,
         false,
         false,
         false,
         -1L, -1L,
         contentTriggersCompat);
      builder.workSpec.constraints = constraints;
      PeriodicRequest refreshWorkRequest = (PeriodicRequest)
         ((PeriodicRequest.Builder) builder.addTag("tag_periodic_refresh_work")).build();

      WorkScheduler workManager = WorkScheduler.getInstance(this.context);

      // Every trip to the background enqueues under the same unique name, so the policy decides
      // whether an already scheduled refresh survives.
      WorkPolicy existingWorkPolicyKeep =
         WorkPolicy.KEEP;
      new WorkChain(
         workManager,
         "periodic_refresh_work_name",
         existingWorkPolicyKeep,
         Collections.singletonList(refreshWorkRequest)).enqueue();
   }

   @Override
   public final void onDestroy(m_2 owner) {
   }

}
