/*
 * Library code, not built: kinds 1 (ironSource adapter error reporting) and default (Google datatransport
 * upload with retry) of the shrinker-merged Runnable app.entrydetail.FeedTaskRunnable. No program code starts them;
 * the program keeps kinds 0 and 2 in src/main/java/app/entrydetail/FeedTaskRunnable.java. The lines are kept here
 * unchanged.
 */
package app.entrydetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisalia.app.ui.activities.feed.EntryDetailActivity;
import com.prisalia.app.ui.activities.youtube.YoutubePlayerFsActivity;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.Nn;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import app.analytics.Analytics;
import app.auth.Credentials;
import app.callback.Callback;
import app.codec.Codec;
import app.codec.NetworkException;
import app.config.RemoteConfig;
import app.feed.DispatchTask;
import app.model.FeedItem;
import app.paging.ServiceHolder;
import app.prefs.PreferenceManager;
import app.queue.CallbackHolder;
import app.queue.TaskQueue;
import app.ref.WeakActivityRef;
import app.request.PendingRequest;
import app.retry.RetryTask;
import app.support.AdLoader;
import app.support.AppHelper;
import app.tasks.AppTaskHandler;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

            case 1:
                /**
                 * Kind 1 passes target, item, code and extra to the static z_2.g, with target cast
                 * to that same class.
                 */
                com.ironsource.z_2.g((com.ironsource.z_2) target, (AdapterErrorType) item, code, (String) extra);
                return;
            default:
                ServiceHolder serviceHolder = (ServiceHolder) target;
                PendingRequest pendingRequest = (PendingRequest) item;
                Runnable runnable = (Runnable) extra;
                /**
                 * codec is used only as the TaskQueue that the callback, and any RetryTask, go
                 * through.
                 */
                Codec codec = (Codec) serviceHolder.codec;
                try {
                    CallbackHolder callbackHolder = (CallbackHolder) serviceHolder.callbackHolder;
                    // getClass() here only forces a NullPointerException if callbackHolder is
                    // null, which happens before anything is queued.
                    callbackHolder.getClass();
                    Callback callback = new Callback(19, callbackHolder);
                    TaskQueue taskQueue = (TaskQueue) codec;
                    // The callback is queued before connectivity is checked, so it runs whether or
                    // not the request is sent now.
                    taskQueue.runGuarded(callback);
                    // getActiveNetworkInfo can return null when there is no default network, and
                    // null is handled the same way as a network that is not connected.
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) serviceHolder.context).getSystemService("connectivity")).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        // Connected: send now. Otherwise a RetryTask with the same code goes
                        // through the queue.
                        serviceHolder.send(pendingRequest, code);
                    } else {
                        // Example: with code 3 and no network, a RetryTask for code 3 is queued. A
                        // NetworkException thrown by send instead reschedules with code 4 and no
                        // RetryTask.
                        RetryTask retryTask = new RetryTask(serviceHolder, pendingRequest, code);
                        taskQueue.runGuarded(retryTask);
                    }
                    return;
                } catch (NetworkException ignored) {
                    ((Credentials) serviceHolder.credentials).reschedule(pendingRequest, code + 1, false);
                    // Only NetworkException is swallowed. Any other exception propagates after the
                    // finally block has run the runnable.
                    return;
                } finally {
                    // Always runs: after a send, after a reschedule, and before any uncaught
                    // exception leaves.
                    runnable.run();
                }
