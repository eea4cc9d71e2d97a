/*
 * Library code, not built: the branches of the shrinker-merged Runnable app.feed.DispatchTask that belong to
 * libraries (Media3 audio, network-type and player internals, WorkManager and Mobile Ads offline pings,
 * Firebase Messaging, media metrics). No program code starts them; the program keeps tasks 2 to 14, 20, 21 and
 * 25 in src/main/java/app/feed/DispatchTask.kt. The lines are kept here unchanged.
 */
package app.feed

import A0.V_2
import A0.X_2
import H0.c0_2
import H0.h0_2
import H0.v_2
import T1.A_2
import T1.D_2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.media.AudioManager
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.TrackChangeEvent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebSettings
import androidx.work.impl.WorkDatabase
import com.prisalia.app.MyApplication
import com.prisalia.app.R
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.model.MyItems
import com.prisalia.app.model.streaming.StreamData
import com.prisalia.app.ui.activities.feed.EntryDetailActivity
import com.google.android.gms.internal.ads.kB
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import app.calls.DaoCall
import app.config.RemoteConfig
import app.dao.CategoryIdsLoader
import app.dao.IdQuery
import app.dao.InsertCall
import app.dao.TextQuery
import app.data.AppRepository
import app.entities.Article
import app.entities.Category
import app.entities.FeedEntry
import app.entities.FeedItem
import app.links.ExternalLinkTask
import app.modules.SubmoduleItem
import app.placeholder.EmptyFragment
import app.screens.CompactEntryListFragment
import app.entrydetail.EntryDetailFragment
import app.entrydetail.EntryListFragment
import app.entrydetail.FeedFragment
import app.entrydetail.FeedLoader
import app.screens.FeedPagerAdapter
import app.screens.FooterTask
import app.entrydetail.PagerFragment
import app.screens.SearchableFragment
import app.screens.StaggeredFeedFragment
import app.screens.TabTitleProvider
import app.screens.UiTask
import app.entrydetail.WeakListLoader
import app.feed2.SearchController
import app.submodule.SubmoduleFragment
import app.support.AppHelper
import app.support.DateFormatter
import app.kind.video.VideoListFragment
import java.io.StringReader
import java.lang.ref.WeakReference
import java.net.URL
import java.text.Bidi
import java.util.ArrayList
import java.util.Arrays
import java.util.UUID

/**
 * taskId picks one branch of run(), and target and arg are cast to that branch's types. A
 * mismatched pair therefore fails with ClassCastException when run() is called, not when the task
 * is built.
 */
class DispatchTask(val target: Any?, val taskId: Int, val arg: Any?) : Runnable {

    /**
     * This form takes arg first and the list second, and stores the list as target. Branch 0 reads
     * target as a List.
     */
    constructor(arg: Any?, list: List<*>?, taskId: Int) : this(list, taskId, arg)

    override fun run() {
        when (taskId) {

            0 -> {
                val listeners = target as List<*>
                val tracker = arg as A2.f_2
                // tracker.e is read again for each listener, so every listener gets its current
                // value. An empty list does nothing.
                for (listener in listeners) {
                    (listener as z2.a_2).a(tracker.e)
                }
            }

            1 -> {
                val context = target as Context
                val listener = arg as D0.e_2
                // This assignment goes to a field reached through the class, so every reader of it
                // sees the new AudioManager. It is done before listener.c() runs.
                B0.e_2.a = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                listener.c()
            }

            15 -> {
                val listenerSet = target as kB
                // The new value is computed from the current f and stored before the notify task
                // is built, so the task carries the updated value.
                val value = (arg as v_2).apply(listenerSet.f)
                listenerSet.f = value
                val notifyTask = D0.b_2(listenerSet, value, 1)
                val handler = listenerSet.c as D0.A_2
                // If the handler's looper thread has died, the task is dropped without notice even
                // though f has already been updated.
                if (handler.a.looper.thread.isAlive) {
                    handler.c(notifyTask)
                }
            }

            16 -> {
                val observer = target as D0.u_2
                val context = arg as Context
                val filter = IntentFilter()
                // The receiver registered below is delivered only CONNECTIVITY_ACTION broadcasts.
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                context.registerReceiver(com.facebook.internal.d_2(2, observer), filter)
            }

            17 -> {
                val receiver = target as com.facebook.internal.d_2
                val context = arg as Context
                val observer = receiver.b as D0.u_2
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                var result = 0
                if (connectivityManager != null) {
                    var networkInfo: NetworkInfo? = null
                    var permitted = true
                    try {
                        networkInfo = connectivityManager.activeNetworkInfo
                    } catch (ignored: SecurityException) {
                        // A SecurityException leaves result at 0 rather than 1, so a missing
                        // permission is never reported as disconnected.
                        permitted = false
                    }
                    if (permitted) {
                        if (networkInfo != null && networkInfo.isConnected) {
                            // Example: a connected network of type 0 with subtype 13 maps to 5,
                            // and type 1 maps to 2. Subtype 20 maps to 9 only from API 29; below
                            // that it maps to 0.
                            result = when (networkInfo.type) {
                                0, 4, 5 -> when (networkInfo.subtype) {
                                    1, 2 -> 3
                                    3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                                    13 -> 5
                                    18 -> 2
                                    20 -> if (Build.VERSION.SDK_INT >= 29) 9 else 0
                                    else -> 6
                                }
                                1 -> 2
                                6 -> 5
                                9 -> 7
                                else -> 8
                            }
                        } else {
                            // A null or unconnected network gives 1.
                            result = 1
                        }
                    }
                }
                // From API 31, a result of 5 is not passed to observer.e. The context and observer
                // go to D0.r_2.a instead.
                if (Build.VERSION.SDK_INT >= 31 && result == 5) {
                    D0.r_2.a(context, observer)
                } else {
                    observer.e(result)
                }
            }

            18 -> {
                val workManager = target as u2.q_2
                val id = (arg as UUID).toString()
                // The UUID is turned into its string form, so this branch and branch 19 both call
                // D2.j_2.a with a String id.
                D2.j_2.a(workManager, id)
            }

            19 -> {
                val database = target as WorkDatabase
                val workManager = arg as u2.q_2
                val workSpecDao: C2.t_2 = database.A()
                val query = D_2.a(1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM worktag WHERE tag=?)")
                // Index 1 binds the tag to the query's only placeholder.
                query.k(1, "offline_ping_sender_work")
                val roomDatabase: A_2 = workSpecDao.a_5
                roomDatabase.b()
                val cursor: Cursor = a2.i.r(roomDatabase, query, false)
                // The ids are copied out first, and the cursor and query are released in finally.
                // D2.j_2.a therefore runs only after the cursor is closed, and a failed read still
                // closes it.
                val ids = try {
                    val list = ArrayList<String?>(cursor.count)
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0))
                    }
                    list
                } finally {
                    cursor.close()
                    query.g()
                }
                val size = ids.size
                var index = 0
                // Each id is cast to String before the call, so a null id column throws and stops
                // the remaining ids.
                while (index < size) {
                    val id = ids[index]
                    index++
                    D2.j_2.a(workManager, id as String)
                }
            }

            22 -> {
                val dispatcher = target as F6.k_2
                val intent = arg as Intent
                dispatcher.a(intent)
            }

            23 -> {
                val firebaseMessaging = target as FirebaseMessaging
                val taskCompletionSource = arg as TaskCompletionSource<Any?>
                try {
                    // Any exception from a() completes the task with a failure instead of escaping
                    // run().
                    val token = firebaseMessaging.a()
                    taskCompletionSource.setResult(token)
                } catch (ignored: Exception) {
                    taskCompletionSource.setException(ignored)
                }
            }

            24 -> {
                val presenter = target as F6.r_2
                val taskCompletionSource = arg as TaskCompletionSource<Any?>
                try {
                    // Follows the same pattern as branch 23, with presenter.a() supplying the
                    // result.
                    val result = presenter.a()
                    taskCompletionSource.setResult(result)
                } catch (ignored: Exception) {
                    taskCompletionSource.setException(ignored)
                }
            }

            26 -> {
                val player = target as H0.D_2
                val update = arg as H0.H_2
                // Example: with B at 3 and update.b at 2, B becomes 1 and only the C and D step
                // below runs. A later update with b of 1 brings B to 0 and runs the rest.
                player.B -= update.b
                val pendingOperations = player.B
                var positionChanged = true
                // C and D are recorded from any update flagged e, even while B is above 0, so the
                // update that later brings B to 0 still sees them.
                if (update.e) {
                    player.C = update.c
                    player.D = true
                }
                if (pendingOperations == 0) {
                    val timeline: X_2 = (update.f as c0_2).a
                    // W and X are reset only when the timeline changes from non-empty in V to
                    // empty.
                    if (!player.V.a.p() && timeline.p()) {
                        player.W = -1
                        player.X = 0L
                    }
                    if (!timeline.p()) {
                        val timelines = Arrays.asList(*(timeline as h0_2).h)
                        // D0.a_2.i is given whether the number of timelines equals o.size. The
                        // loop then assigns the timelines to o by index.
                        D0.a_2.i(timelines.size == player.o.size)
                        for (i in timelines.indices) {
                            (player.o[i] as H0.C_2).b = timelines[i] as X_2
                        }
                    }
                    val hasDiscontinuity = player.D
                    // This start value reaches A only when positionChanged ends up false, because
                    // every path that keeps it true assigns a position.
                    var discontinuityPositionUs = -9223372036854775807L
                    if (hasDiscontinuity) {
                        // The same period id and the same position as V mean the discontinuity
                        // does not move the position.
                        if ((update.f as c0_2).b.equals(player.V.b) && (update.f as c0_2).d == player.V.s) {
                            positionChanged = false
                        }
                        if (positionChanged) {
                            if (!timeline.p() && !(update.f as c0_2).b.b()) {
                                val playbackInfo = update.f as c0_2
                                val periodId: R0.C_2 = playbackInfo.b
                                val positionUs = playbackInfo.d
                                val periodUid = periodId.a
                                val period: V_2 = player.n
                                timeline.g(periodUid, period)
                                // Example: a position of 1000 in a period whose e is 500 gives
                                // 1500.
                                discontinuityPositionUs = positionUs + period.e
                            } else {
                                discontinuityPositionUs = (update.f as c0_2).d
                            }
                        }
                    } else {
                        positionChanged = false
                    }
                    // D is cleared on every update that brings B to 0, so a flag from one batch
                    // never carries into the next.
                    player.D = false
                    player.A(update.f as c0_2, 1, positionChanged, player.C, discontinuityPositionUs)
                }
            }

            27 -> {
                I0.k_2.d(target as I0.k_2, arg as TrackChangeEvent)
            }

            28 -> {
                I0.k_2.c(target as I0.k_2, arg as NetworkEvent)
            }

            else -> {
                // Every taskId without its own branch ends here, so a wrong id fails on the cast
                // to I0.k_2 or to PlaybackErrorEvent.
                I0.k_2.a(target as I0.k_2, arg as PlaybackErrorEvent)
            }
        }
    }
}
