/*
 * Library code, not built: the members of the shrinker-merged class app.tasks.AppTaskHandler that belong to
 * libraries (Firebase Analytics sessions and logging, Crashlytics settings, a Glide image-header reader, the
 * FragmentManager permission callback, AppBarLayout insets, ViewPager2 accessibility, the Facebook install
 * referrer, a Dagger provider, thread pools). No program code calls them; the program keeps the repository
 * and search roles in src/main/java/app/tasks/AppTaskHandler.java. The lines are kept here unchanged.
 */
package app.tasks;

import A0.E_2;
import A0.h_2;

import app.dao.EntryDao;
import app.dao.EntrySearchDao;
import app.dao.d_2;
import app.dao.e_2;
import app.kind.video.SearchFragment;
import app.model.FeedItem;

import E5.f_2;

import T1.A_2;

import T2.i;
import T2.j_2;

import V.T_2;
import V.s_2;
import V.y0_2;

import W.o_2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager2.widget.ViewPager2;

import c5.B_2;
import c5.C_2;
import c5.D_2;
import c5.I0_2;
import c5.S0_2;
import c5.W_2;
import c5.g0_2;
import c5.j0_2;
import c5.p0_2;
import c5.w1_2;

import com.android.installreferrer.api.ReferrerDetails;
import com.prisalia.app.db.AppDatabase;
import com.google.android.gms.common.api.internal.t_2;
import com.google.android.gms.internal.ads.le;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.appbar.AppBarLayout;

import f6.l;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import q.U0_2;
import q.Y_2;
import q.i0_2;

import r0.H_2;
import r0.K_2;

/**
 * One class serves many callback roles. The constructor decides what target holds, and kind
 * records which role was chosen. Each method casts target to the type it expects, so calling it on
 * an instance built for another role throws ClassCastException.
 */
public class AppTaskHandler implements v4.b_2, U0_2, P6.b_2, j_2, SuccessContinuation, s_2, i0_2, Y_2, o_2, h.b_2 {

    public static AppTaskHandler sharedInstance;
    /**
     * Holds the object for the chosen role: a ByteBuffer for kind 9, a ThreadPoolExecutor for kind
     * 11, a WeakReference for kind 18, a container from the int constructor, or whatever object
     * the first constructor receives.
     */
    public final Object target;
    /**
     * Only get() reads kind. It uses 1 for the package-name provider and every other value for the
     * Q6.a_2 provider. All other methods ignore kind and rely on the type of target alone.
     */
    public final int kind;

    /**
     * Stores target and type as given, without checking that they match each other. The listener
     * argument is not stored anywhere.
     */
    public AppTaskHandler(Object target, int type, Object listener) {
        super();
        this.kind = type;
        this.target = target;
    }

    public static K0.b_2 createResultMap(M3.c_2 source) {
        new I0_2(2);
        source.getClass();
        new HashMap<>();
        throw null;
    }

    /**
     * Kind 9 wraps a buffer for h, l, m and skip. Each of them consumes bytes from the buffer's
     * current position and moves that position forward, so calls share one read cursor.
     */
    public AppTaskHandler(ByteBuffer byteBuffer) {
        this.kind = 9;
        this.target = byteBuffer;
        // Big-endian only affects the buffer's multi-byte getters. h() builds its value from
        // single bytes.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Kind 11 holds a pool whose threads all come from the given factory. It has no upper bound
     * besides Integer.MAX_VALUE.
     */
    public AppTaskHandler(U9.d_2 threadFactory) {
        this.kind = 11;
        // With zero core threads and a SynchronousQueue, each submit is handed straight to an idle
        // thread or starts a new one. Idle threads end after 60 seconds.
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    /**
     * Chooses a container by type. Type 6 gets an L0.d_2 built from 5, 1.0f and false. Type 24
     * gets an empty Bundle, type 10 a CopyOnWriteArrayList, and type 12 an insertion-ordered
     * LinkedHashSet. Any other type gets a plain Object, so target is never null here.
     */
    public AppTaskHandler(int type) {
        this.kind = type;
        switch (type) {
            case 6:
                this.target = new L0.d_2(5, 1.0f, false);
                return;
            case 24:
                this.target = new Bundle();
                return;
            case 10:
                this.target = new CopyOnWriteArrayList();
                return;
            case 12:
                this.target = new LinkedHashSet();
                return;
            default:
                this.target = new Object();
                return;
        }
    }

    public AppTaskHandler(t_2 apiClient) {
        this.kind = 18;
        // The client is held weakly so this handler does not keep it alive.
        this.target = new WeakReference(apiClient);
    }

    /**
     * Needs the kind-18 instance. It reads the reference on every call, so it reaches the client
     * only while some other code still holds it.
     */
    public void flushWeakTarget() {
        t_2 apiClient = (t_2) ((WeakReference) target).get();
        // Once the client has been collected, flushing does nothing.
        if (apiClient == null) {
            return;
        }
        apiClient.f();
    }

    /**
     * Uses the current wall-clock time for prefs.s. When prefs.s accepts that time, the method
     * sets the prefs.l flag and then starts a session, but only if the process is in the
     * foreground.
     */
    public void checkForeground() {
        w1_2 sessionManager = (w1_2) target;
        sessionManager.h();
        p0_2 measurement = (p0_2) sessionManager.a;
        g0_2 prefs = measurement.e;
        p0_2.k(prefs);
        O4.b_2 clock = measurement.k;
        // The clock is only null-checked here. The time itself comes directly from
        // System.currentTimeMillis.
        clock.getClass();
        if (prefs.s(System.currentTimeMillis())) {
            p0_2.k(measurement.e);
            // This flag is set before the foreground check, so it stays set even when the app is
            // in the background and no session starts here.
            measurement.e.l.b(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            // The value 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND, so a session starts
            // only while the app is in the foreground.
            if (runningAppProcessInfo.importance == 100) {
                // This is logger.n, the same channel that logEvent picks for level 4 and that
                // startSession uses for its start message.
                c5.Y_2 logger = measurement.f;
                p0_2.m(logger);
                logger.n.a("Detected application was in foreground");
                clock.getClass();
                startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * Picks one of the logger's channels from level and the two flags, then calls the channel
     * method that matches the number of arguments.
     */
    public void logEvent(int level, String message, List args, boolean isError, boolean isWarning) {
        W_2 channel;
        h_2 service = (j0_2) target;
        // Levels map as follows. Level 1 and level 4 each have one channel. Levels 2 and 5 choose
        // by flags, with isError checked before isWarning. Level 3 and any other value fall to the
        // default channel.
        switch (level - 1) {
            case 0: {
                c5.Y_2 logger = ((p0_2) service.a).f;
                p0_2.m(logger);
                channel = logger.m;
                break;
            }
            // For example, level 2 with isError false and isWarning true skips the first two
            // branches and picks logger.f. With isError true, the flags give logger.g no matter
            // what isWarning is.
            case 1:
                if (isError) {
                    c5.Y_2 logger = ((p0_2) service.a).f;
                    p0_2.m(logger);
                    channel = logger.g;
                } else if (!isWarning) {
                    c5.Y_2 logger = ((p0_2) service.a).f;
                    p0_2.m(logger);
                    channel = logger.h;
                } else {
                    c5.Y_2 logger = ((p0_2) service.a).f;
                    p0_2.m(logger);
                    channel = logger.f;
                }
                break;
            case 3: {
                c5.Y_2 logger = ((p0_2) service.a).f;
                p0_2.m(logger);
                channel = logger.n;
                break;
            }
            case 4:
                if (isError) {
                    c5.Y_2 logger = ((p0_2) service.a).f;
                    p0_2.m(logger);
                    channel = logger.j;
                } else if (!isWarning) {
                    c5.Y_2 logger = ((p0_2) service.a).f;
                    p0_2.m(logger);
                    channel = logger.k;
                } else {
                    c5.Y_2 logger = ((p0_2) service.a).f;
                    p0_2.m(logger);
                    channel = logger.i;
                }
                break;
            default: {
                c5.Y_2 logger = ((p0_2) service.a).f;
                p0_2.m(logger);
                channel = logger.l;
                break;
            }
        }
        // Zero to three arguments go to a, b, c or d. Note that d takes the message first, while b
        // and c take it last.
        int size = args.size();
        if (size == 0) {
            channel.a(message);
            return;
        }
        if (size == 1) {
            channel.b(args.get(0), message);
            return;
        }
        if (size == 2) {
            channel.c(args.get(0), args.get(1), message);
            return;
        }
        // With more than three arguments, only the message is logged and the arguments are
        // dropped.
        if (size != 3) {
            channel.a(message);
        } else {
            channel.d(message, args.get(0), args.get(1), args.get(2));
        }
    }

    /**
     * Runs h() and then l() on the session manager before reading any prefs. A tick can start a
     * session even when prefs.s rejects the time, as long as the flag was left set by an earlier
     * call.
     */
    public void onSessionTick(long time) {
        w1_2 sessionManager = (w1_2) target;
        sessionManager.h();
        sessionManager.l();
        p0_2 measurement = (p0_2) sessionManager.a;
        g0_2 prefs = measurement.e;
        p0_2.k(prefs);
        // The flag may be set here or left set earlier. In either case the session starts below
        // after the tick time is recorded.
        if (prefs.s(time)) {
            p0_2.k(prefs);
            prefs.l.b(true);
            // This step runs only when prefs.s accepts the tick time, and it runs before that time
            // is stored in prefs.p.
            measurement.r().m();
        }
        p0_2.k(prefs);
        // The tick time is always stored before the flag is checked. If a session starts,
        // startSession stores the same time again.
        prefs.p.h(time);
        if (prefs.l.a()) {
            startSession(time);
        }
    }

    /**
     * Works only on the w1_2 role. Each record is written at the given time with origin auto: _sid
     * through events.t, the _s event through events.q, and _ssr when a referrer exists.
     */
    public void startSession(long time) {
        w1_2 sessionManager = (w1_2) target;
        sessionManager.h();
        p0_2 measurement = (p0_2) sessionManager.a;
        // When measurement.f() is false, nothing is recorded: no time, no id, no events.
        if (measurement.f()) {
            g0_2 prefs = measurement.e;
            p0_2.k(prefs);
            prefs.p.h(time);
            measurement.k.getClass();
            // elapsedRealtime is only logged. The session id comes from time, not from this clock.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            c5.Y_2 logger = measurement.f;
            p0_2.m(logger);
            logger.n.b(Long.valueOf(elapsedRealtime), "Session started, time");
            // Times here are milliseconds, so the session id is whole seconds. For example,
            // 1,234,567 ms gives 1234.
            long sessionId = time / 1000;
            S0_2 events = measurement.m;
            p0_2.l(events);
            events.t(time, Long.valueOf(sessionId), "auto", "_sid");
            p0_2.k(prefs);
            // prefs.q keeps the same id that the _s bundle carries below.
            prefs.q.h(sessionId);
            // The flag is cleared only after the _sid property is written, and before the _s event
            // is logged.
            prefs.l.b(false);
            Bundle bundle = new Bundle();
            // The _s event carries the id under the _sid key. For time 1,234,567 both this value
            // and prefs.q hold 1234.
            bundle.putLong("_sid", sessionId);
            p0_2.l(events);
            events.q(time, bundle, "auto", "_s");
            String referrer = prefs.v.r();
            // The _ssr event is logged only when a referrer is stored.
            if (!TextUtils.isEmpty(referrer)) {
                Bundle referrerBundle = new Bundle();
                referrerBundle.putString("_ffr", referrer);
                p0_2.l(events);
                events.q(time, referrerBundle, "auto", "_ssr");
            }
        }
    }

    @Override
    public void a(int state) {
    }

    @Override
    public boolean b(View view) {
        // Only the current item is read from the given view. The move is applied to the pager held
        // in pagerHolder.d.
        ViewPager2 viewPager2 = (ViewPager2) view;
        le pagerHolder = (le) target;
        int currentItem = viewPager2.getCurrentItem();
        // Moves the pager back one page, and only when targetPager.r is set. The event is always
        // reported as handled.
        currentItem--;
        ViewPager2 targetPager = (ViewPager2) pagerHolder.d;
        if (targetPager.r) {
            targetPager.c(currentItem, true);
        }
        return true;
    }

    /**
     * Expects a map from permission name to a Boolean grant. Builds parallel arrays in the map's
     * iteration order, then takes the oldest pending request from fragmentManager.C.
     */
    @Override
    public void c(Object result) {
        H_2 launchedInfo;
        Map map = (Map) result;
        K_2 fragmentManager = (K_2) target;
        String[] permissions = (String[]) map.keySet().toArray(new String[0]);
        ArrayList grants = new ArrayList(map.values());
        int[] grantResults = new int[grants.size()];
        // Both arrays come from the same map, so key and value orders match. Granted maps to 0 and
        // denied to -1, the PackageManager codes.
        for (int index = 0; index < grants.size(); index++) {
            // For example, a map of CAMERA to true followed by MICROPHONE to false gives
            // grantResults of {0, -1}. A null value would fail on unboxing.
            grantResults[index] = ((Boolean) grants.get(index)).booleanValue() ? 0 : -1;
        }
        // The oldest pending request is taken. With nothing pending, a warning is logged and the
        // result is dropped.
        H_2 polled = (H_2) fragmentManager.C.pollFirst();
        if (polled == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            launchedInfo = null;
        } else {
            launchedInfo = polled;
        }
        if (launchedInfo == null) {
            return;
        }
        // who is the key stored with the polled request. It is looked up in fragmentManager.c to
        // find the fragment.
        String who = launchedInfo.a;
        // An unknown fragment only produces a warning.
        if (fragmentManager.c.e(who) == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
        }
    }

    @Override
    public y0_2 d(View view, y0_2 insets) {
        AppBarLayout appBarLayout = (AppBarLayout) target;
        WeakHashMap weakHashMap = T_2.a;
        y0_2 appliedInsets;
        // Insets are kept only when the bar fits system windows, and null is stored otherwise.
        // Layout is requested only when the stored value changes. The incoming insets are always
        // returned unconsumed.
        if (appBarLayout.getFitsSystemWindows()) {
            appliedInsets = insets;
        } else {
            appliedInsets = null;
        }
        // Objects.equals treats two nulls as equal, so a bar that stays outside system windows
        // causes no relayout on repeated calls.
        if (!Objects.equals(appBarLayout.g, appliedInsets)) {
            appBarLayout.g = appliedInsets;
            // Drawing is turned on only when appBarLayout.v is set and the new top inset is
            // greater than zero. Otherwise setWillNotDraw(true) lets the view skip onDraw.
            appBarLayout.setWillNotDraw(!(appBarLayout.v != null && appBarLayout.getTopInset() > 0));
            appBarLayout.requestLayout();
        }
        return insets;
    }

    /**
     * Empty, along with a and f: this handler ignores these state and offset notifications.
     */
    @Override
    public void e(int state) {
    }

    @Override
    public void f(int position, float offset) {
    }

    @Override
    public int h() throws i {
        // Java evaluates operands left to right, so the first byte read becomes the high byte. For
        // example, bytes 0x12 then 0x34 give 0x1234 (4660). If either read finds no byte left, i
        // is thrown.
        return m() << 8 | m();
    }

    /**
     * Returns how many bytes were copied, which is at most length and at most remaining(). For
     * example, length 10 with 4 bytes left copies 4 and returns 4, and the next call returns -1.
     */
    @Override
    public int l(byte[] buffer, int length) {
        ByteBuffer byteBuffer = (ByteBuffer) target;
        // A zero length also returns -1, the same as an exhausted buffer. Copying always starts at
        // offset 0 of the destination.
        int min = Math.min(length, byteBuffer.remaining());
        if (min == 0) {
            return -1;
        }
        byteBuffer.get(buffer, 0, min);
        return min;
    }

    @Override
    public short m() throws i {
        ByteBuffer byteBuffer = (ByteBuffer) target;
        // The check comes before get(), so an empty buffer throws i rather than the buffer's own
        // underflow exception.
        if (byteBuffer.remaining() < 1) {
            throw new i();
        }
        // Masking with 255 makes the byte unsigned, so the result is always 0..255. For example,
        // byte -1 becomes 255.
        return (short) (byteBuffer.get() & 255);
    }

    @Override
    public long skip(long count) {
        ByteBuffer byteBuffer = (ByteBuffer) target;
        // The step is clamped to the bytes that remain. For a non-negative count the int cast
        // cannot overflow, because the result never exceeds remaining().
        int min = (int) Math.min(byteBuffer.remaining(), count);
        // For example, count 100 with 30 bytes remaining moves the position forward by 30 and
        // returns 30. A count of 0 leaves the position unchanged.
        byteBuffer.position(byteBuffer.position() + min);
        return min;
    }

    /**
     * Acts as a provider whose product depends on kind, so target must match. Kind 1 expects an
     * a9.a_2 that yields a Context. Every other kind expects an f_2 whose field a is a Context.
     */
    @Override
    public Object get() {
        Object source = target;
        switch (kind) {
            case 1:
                String packageName = ((Context) ((a9.a_2) source).get()).getPackageName();
                // A null package name is rejected, because this provider must not return null.
                if (packageName != null) {
                    return packageName;
                }
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
            default:
                Context context = (Context) ((f_2) source).a;
                // A new Q6.a_2 is built on every call, and nothing is cached between calls.
                return new Q6.a_2(context);
        }
    }

    /**
     * Runs after the settings task succeeds. The returned task completes once both of its tasks,
     * l.a(controller) and controller.m.w, finish, and it fails if either of them fails.
     */
    @Override
    public Task then(Object result) {
        n6.b_2 settings = (n6.b_2) result;
        l controller = ((f6.j_2) target).e;
        // Without settings, a task already completed with null is returned and no reports are
        // sent.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            return Tasks.forResult(null);
        }
        return Tasks.whenAll(l.a(controller), controller.m.w(null, controller.e.a));
    }

    public K0.i completeEmpty(E_2 source) {
        // Fails with NullPointerException when source.b is null. Otherwise it returns the shared
        // K0.i.a.
        source.b.getClass();
        source.b.getClass();
        return K0.i.a;
    }

    /**
     * executor is the referrer client's result code, not a thread pool. Unless the body is
     * skipped, the method reads or flags the referrer and then closes referrerClient.
     */
    public void handleInstallReferrer(int executor) {
        G2.b_2 referrerClient = (G2.b_2) target;
        // The whole body is skipped when g4.a_2.b(this) is true. Any throwable is passed to
        // g4.a_2.a.
        if (!g4.a_2.b(this)) {
            try {
                // Code 0 reads the referrer. Code 2 only marks it as updated. Any other code does
                // neither, but the client is still closed below.
                if (executor != 0) {
                    if (executor == 2) {
                        // All three preference writes go to the same appEventPreferences store and
                        // use apply(), which saves in the background without blocking.
                        com.facebook.s_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit().putBoolean("is_referrer_updated", true).apply();
                    }
                } else {
                    ReferrerDetails details;
                    try {
                        details = referrerClient.b();
                    } catch (RemoteException e) {
                        // The connection is left open when the referrer details cannot be read
                        return;
                    }
                    String string = details.a.getString("install_referrer");
                    // Only referrers accepted by z9.j_2.F with "fb" or "facebook" are stored. The
                    // updated flag is set whether or not one matches.
                    if (string != null && (z9.j_2.F(string, "fb") || z9.j_2.F(string, "facebook"))) {
                        String appEventsValue = com.facebook.appevents.k_2.c;
                        com.facebook.s_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit().putString("install_referrer", string).apply();
                    }
                    com.facebook.s_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit().putBoolean("is_referrer_updated", true).apply();
                }
                try {
                    // Errors while closing the client are ignored.
                    referrerClient.a();
                } catch (Exception e) {
                }
            } catch (Throwable th) {
                // Throwables from the client or the preference writes go to g4.a_2.a instead of
                // propagating, so the caller never sees them.
                g4.a_2.a(this, th);
            }
        }
    }

    public n6.b_2 parseSettings(JSONObject jSONObject) throws JSONException {
        // A missing settings_version throws JSONException. Only version 3 uses B_2, and any other
        // version logs and falls back to D_2.
        int version = jSONObject.getInt("settings_version");
        n6.c_2 transform;
        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            transform = new D_2(27);
        } else {
            transform = new B_2(28);
        }
        // The chosen transform receives the C_2 held in target together with the whole JSON
        // object, so this role needs target to be a C_2.
        return transform.a((C_2) target, jSONObject);
    }
}
