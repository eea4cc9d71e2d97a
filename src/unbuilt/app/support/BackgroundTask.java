/*
 * Library code, not built: the modes of the shrinker-merged Runnable app.support.BackgroundTask that belong to
 * libraries (ProfileInstaller, AppCompat locale migration) and its Play-services Task constructor. No program
 * code starts them; the program keeps modes 0, 4 and the default in src/main/java/app/support/BackgroundTask.java.
 * The lines are kept here unchanged.
 */
package app.support;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import com.prisalia.app.MyApplication;
import com.prisalia.app.StartActivity;
import com.prisalia.app.db.AppDatabase;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
            /**
             * Mode 1 does nothing itself on the calling thread; it hands a new task with the same
             * context and mode 2 to its own executor and returns.
             */
            case 1:

                // Core size 0, max 1, no keep-alive: the worker thread ends after the task, and
                // each mode 1 run creates a new executor.
                new ThreadPoolExecutor(
                        0, 1, 0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue())
                        .execute(new BackgroundTask(this.context, 2));
                return;
            /**
             * Mode 2 is what mode 1 schedules, so when started that way it runs on that executor's
             * single worker thread.
             */
            case 2: {
                P1.c_2 callback = new P1.c_2(0);
                b6.c_2 defaults = R1.d_2.a;
                R1.d_2.t(this.context, callback, defaults, false);
                return;
            }
            case 3: {
                int sdk = Build.VERSION.SDK_INT;
                // The locale migration runs only on API 33 and above. k.m_2.f is set in every
                // case.
                if (sdk >= 33) {
                    Context context = this.context;
                    // This names the holder service in the app's own package, and its enabled
                    // state is the done marker: any state other than enabled (1) runs the
                    // migration, and the end of this block sets it to enabled.
                    ComponentName holderService = new ComponentName(context,
                            "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // Migrate the app's stored locales to the system once
                    if (context.getPackageManager().getComponentEnabledSetting(holderService) != 1) {
                        // locales is assigned on every path out of resolveLocales, either from a
                        // found service or as the empty list, so the check below always has a
                        // value.
                        R.e_2 locales;
                        resolveLocales: {
                            if (sdk >= 33) {
                                x.f_2 delegates = k.m_2.g;
                                x.a_2 iterator = new x.a_2(delegates);
                                // Walks weakly held delegates, skipping cleared ones and ones
                                // without a context. The first locale service found decides the
                                // current locales, and with none found the list is empty.
                                while (true) {
                                    Object systemService;
                                    if (iterator.hasNext()) {
                                        k.m_2 delegate = (k.m_2) ((WeakReference) iterator.next()).get();
                                        if (delegate == null) {
                                            continue;
                                        }
                                        Context delegateContext = ((k.x_2) delegate).k_3;
                                        if (delegateContext == null) {
                                            continue;
                                        }
                                        // "locale" is Context.LOCALE_SERVICE, which is the
                                        // LocaleManager on API 33 and above.
                                        systemService = delegateContext.getSystemService("locale");
                                    } else {
                                        systemService = null;
                                    }
                                    // The first delegate with a context ends the walk: a null
                                    // locale service from it gives the empty list, and later
                                    // delegates are not tried.
                                    if (systemService != null) {
                                        LocaleList list = k.l.a(systemService);
                                        // Only the first locale service found is read, and the
                                        // labelled break skips the empty-list assignment below.
                                        locales = new R.e_2(new R.f_2(list));
                                        break resolveLocales;
                                    }
                                    break;
                                }
                                // Reached only when the walk ends without a locale service.
                                locales = R.e_2.b;
                            } else {
                                locales = k.m_2.c;
                                if (locales == null) {
                                    locales = R.e_2.b;
                                }
                            }
                        }
                        // Stored locales are written only when the system list is empty, so a
                        // locale already chosen there is not overwritten.
                        if (locales.a.a.isEmpty()) {
                            String storedLocales = J.e_2.e(context);
                            // The write goes through this context's own locale service, not the
                            // delegate's found above; with no service nothing is written, yet the
                            // component is still marked below.
                            Object systemService = context.getSystemService("locale");
                            if (systemService != null) {
                                k.l.b(systemService, k.k_2.a(storedLocales));
                            }
                        }
                        // Marked done even when nothing was written.
                        context.getPackageManager().setComponentEnabledSetting(holderService, 1, 1);
                    }
                }
                k.m_2.f = true;
                return;
            }


    /**
     * The task is ignored; this always runs mode 0.
     */
    public BackgroundTask(Context context, Task task) {
        // mode is fixed at 0 whatever the task, unlike the context constructor that mode 1 uses,
        // which takes the mode as an argument.
        this.mode = 0;
        this.context = context;
    }
