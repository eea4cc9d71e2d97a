/*
 * Shared helpers for the Robolectric tests. remoteConfig writes a JSON file, points RemoteConfig
 * at it through a system property and activates it; clearRemoteConfig activates an empty object
 * before dropping the property. poolThreads first makes every known executor start its threads and
 * then takes a snapshot of the threads named like default pool threads, so noIdlePoolThreadsSince
 * can tell apart threads started later. runUntil polls a condition while advancing the main
 * looper.
 */
package com.prisalia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.AsyncDifferConfig;

import app.feed3.FeedAdapter;
import app.support.ExecutorHolder;
import config.RemoteConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** What the tests share: the Remote Config values they set, and waiting for work on other threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The values the app reads from Remote Config, active as if fetched; BaseActivity fetches them again on start. */
    public static void remoteConfig(String json) throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        Files.write(file.toPath(), json.getBytes());
        // The property must name the file before fetchAndActivate runs, since that call makes the
        // values active.
        System.setProperty(RemoteConfig.FILE_PROPERTY, file.getPath());
        RemoteConfig.getInstance().fetchAndActivate();
    }

    /** Empties the active values again, for the next test. */
    public static void clearRemoteConfig() throws Exception {
        remoteConfig("{}");
        // Activates the empty object while the property still names a file, and only then drops
        // the property.
        System.clearProperty(RemoteConfig.FILE_PROPERTY);
    }

    /** The threads of thread pools (Executors' default thread names) alive now, once the app's, the screens' and the lists' own pools have all theirs. */
    public static Set<Thread> poolThreads(MyApplication app, ExecutorHolder... screens) throws Exception {
        // Copied into an ArrayList because List.of gives an immutable list and the app's holder is
        // added next.
        List<ExecutorHolder> holders = new ArrayList<>(List.of(screens));
        holders.add(app.executor);
        for (ExecutorHolder holder : holders) {
            // A thread pool executor starts a new thread for each task submitted while it runs
            // fewer than its core threads, so three awaited tasks fill a pool of up to three and
            // the single executor needs one.
            for (int i = 0; i < 3; i++) holder.fixedThreadPool.submit(() -> { }).get();
            holder.singleThreadExecutor.submit(() -> { }).get();
        }
        // the lists' shared diffing pool (two threads)
        Executor diffs = new AsyncDifferConfig.Builder<>(FeedAdapter.DIFF_DEFAULT).build().getBackgroundThreadExecutor();
        for (int i = 0; i < 2; i++) diffs.execute(() -> { });
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-")) threads.add(thread);
        }
        return threads;
    }

    /** Whether no pool thread started since then waits idle for a next task: a pool shut down after its task leaves none. */
    public static boolean noIdlePoolThreadsSince(Set<Thread> before) {
        // A pool thread that is missing from the snapshot and is WAITING counts as one left parked
        // for more work.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-") && !before.contains(thread) && thread.getState() == Thread.State.WAITING) return false;
        }
        return true;
    }

    /** Runs the main looper (and real time, for work on background threads) until the condition holds. */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds, each moving the main looper's clock 200 ms and sleeping 100 ms of
        // real time, so about 10 s pass before the assertion below fails.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
