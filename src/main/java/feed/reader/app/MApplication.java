/*
 * Sets up process-wide state when the app starts. The ad SDKs are initialized, a lifecycle
 * observer is registered, a shared AppExecutors is created and given a startup task, and push
 * messaging is configured with an app id read from default preferences, falling back to a string
 * resource. getRepository lazily builds one shared Repository over AppDatabase. It passes the
 * executors field along, which stays null until onCreate assigns it, so call it only after
 * onCreate has run.
 */
package feed.reader.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.prisalia.android.app.R;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import ads.AdInitListener;

import data.Repository;

import feed.reader.app.db.AppDatabase;

import startup.StartupRunnable;

import util.AppExecutors;

public class MApplication extends Application {
   public AppExecutors executors;

   public static final int DEFAULT_MODE = 0;

   /**
    * Double-checked locking: the outer null check skips the lock once the repository exists, and
    * the inner check stops two threads that both saw null from each creating one. The database
    * instance is still fetched on every call, even when the repository already exists.
    */
   public final Repository getRepository() {
      AppDatabase appDatabase = AppDatabase.getInstance(this, executors);
      // Lazily create the shared repository instance
      if (Repository.instance == null) {
         synchronized (Repository.class) {
            if (Repository.instance == null) {
               Repository.instance = new Repository(0, appDatabase);
            }
         }
      }
      return Repository.instance;
   }

   @Override
   public final void onCreate() {
      super.onCreate();

      // Initialize Facebook Audience Network SDK
      if (!AudienceNetworkAds.isInitialized(this)) {
         AudienceNetworkAds.buildInitSettings(this)
            .withInitListener(new AdInitListener())
            .initialize();
      }
      // Initialize Admob SDK
      MobileAds.initialize(this);

      // Observe the process lifecycle for foreground and background events
      ProcessLifecycleOwner.i.f.a(new AppLifecycleObserver(this));

      // Assigned before the startup task is queued, because that task runs on this object's
      // executor.
      executors = new AppExecutors();

      executors.executor.execute(new StartupRunnable(2, this));

      // Initialize OneSignal notifications
      OneSignal.z(this);
      SharedPreferences prefs =
         PreferenceManager.getDefaultSharedPreferences(this);
      String oneSignalAppKey = "onesignal_app_id_x";
      // A value stored under the preference key takes priority, and the bundled resource id is
      // used only when no such preference exists.
      OneSignal.Q(
         prefs.getString(
            oneSignalAppKey,
            this.getString(R.string.onesignal_app_id)));
      OneSignal.n = new OneSignalHandler();
      if (OneSignal.o) {
         OneSignal.h();
      }
      OneSignal.T(true);
   }

   public final class OneSignalHandler implements OneSignal.t_2 {
   }
}
