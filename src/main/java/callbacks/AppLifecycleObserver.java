package callbacks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.prisalia.app.service.feed.FeedPeriodicSyncWorker;

import config.RemoteConfig;

import java.util.concurrent.TimeUnit;

/**
 * AppLifecycleObserver monitors the app for when it goes into the foreground or background.
 *
 * <p>When the app goes into the background
 * a periodic refresh work is enqueued with the
 * sync interval in minutes read from the remote config.
 * The isInForeground variable tells whether the app
 * is currently in the foreground.</p>
 */

public class AppLifecycleObserver implements DefaultLifecycleObserver {

   /**
    * Static, so every observer instance shares it. It is set true in onStart and false in onStop.
    */
   public static boolean isInForeground = false;
   public final Context context;

   public AppLifecycleObserver(Context context) {
      this.context = context;
   }

   @Override
   public final void onStart(@NonNull LifecycleOwner owner) {
      //App in foreground
      isInForeground = true;
   }

   @Override
   public final void onStop(@NonNull LifecycleOwner owner) {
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

      PeriodicWorkRequest.Builder builder =
         new PeriodicWorkRequest.Builder(FeedPeriodicSyncWorker.class, current_repeat_interval_minutes, TimeUnit.MINUTES);

      Constraints constraints = new Constraints.Builder()
         .setRequiredNetworkType(NetworkType.CONNECTED)
         .build();
      builder.setConstraints(constraints);
      PeriodicWorkRequest refreshWorkRequest = builder.addTag("tag_periodic_refresh_work").build();

      WorkManager workManager = WorkManager.getInstance(this.context);

      // Every trip to the background enqueues under the same unique name, so the policy decides
      // whether an already scheduled refresh survives.
      ExistingPeriodicWorkPolicy existingWorkPolicyKeep =
         ExistingPeriodicWorkPolicy.KEEP;
      workManager.enqueueUniquePeriodicWork(
         "periodic_refresh_work_name",
         existingWorkPolicyKeep,
         refreshWorkRequest);
   }

}
