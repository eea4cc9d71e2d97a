package com.prisalia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import config.RemoteConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests share: the Remote Config values they set, and waiting for work on other threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The values the app reads from Remote Config, active as if fetched; BaseActivity fetches them again on start. */
    public static void remoteConfig(String json) throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        Files.write(file.toPath(), json.getBytes());
        System.setProperty(RemoteConfig.FILE_PROPERTY, file.getPath());
        RemoteConfig.getInstance().fetchAndActivate();
    }

    /** Empties the active values again, for the next test. */
    public static void clearRemoteConfig() throws Exception {
        remoteConfig("{}");
        System.clearProperty(RemoteConfig.FILE_PROPERTY);
    }

    /** Runs the main looper (and real time, for work on background threads) until the condition holds. */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
