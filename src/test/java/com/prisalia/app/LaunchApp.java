/*
 * Start-up script in test form. launch builds the launcher activity, then steps the main looper in
 * 100 ms slices and builds each activity the top one starts, so the one left at the end is what a
 * user would see. screenshot draws that activity's decor view into a bitmap and writes it as a
 * PNG. The launch test wires both around the local feed server and a remote-config file, then
 * prints where the image went.
 */
package com.prisalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the manifest's Application, the host's startup providers, then the
 * launcher activity (HostApplication does the host's part), with the local feed server (stubs/) up; runs past the splash and saves the screen that follows as
 * target/screenshots/launch.png. Run with {@code mvn -q test -Dtest=LaunchApp} (not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /** The host's part of a start that HostApplication leaves: the process lifecycle's startup provider. */
    public static void startHost(Application app) {
        // The authority is the one androidx.startup registers its provider under, so this runs the
        // initializers the manifest lists.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
    }

    /** Starts the launcher activity and runs the main looper for the given time; gives the activity on top. */
    public static Activity launch(Application app, long seconds) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Runs seconds times ten slices of 100 ms looper time, each also sleeping 50 ms of real
        // time. The default of 12 gives 120 slices, about 6 s of wall time plus the work itself.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50); // background work (the reset before the hand-over) runs in real time
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Only the current top activity is read, so after a hand-over the next one is looked
            // for on the new activity.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    // setup takes the new activity through create, start and resume, using the
                    // intent that started it.
                    top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return top;
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        // One more second of looper time lets pending layout and drawing finish before the
        // capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void launch() throws Exception {
        // A value given with -D on the command line is kept; the stub file is only the default.
        if (System.getProperty(config.RemoteConfig.FILE_PROPERTY) == null) {
            System.setProperty(config.RemoteConfig.FILE_PROPERTY, "stubs/remote-config.json"); // the remote values of the start
        }
        Application app = RuntimeEnvironment.getApplication();
        feedserver.FeedServer feeds = feedserver.FeedServer.start(); // the feed sites of the seeded feeds
        startHost(app);
        // The looper time must outlast the splash delay, or the main screen will not be the one
        // captured.
        Activity shown = launch(app, Long.getLong("launch.seconds", 12));
        File png = screenshot(shown, "launch");
        feeds.stop();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("activity:    " + shown.getClass().getName());
        System.out.println("screenshot:  " + png.getAbsolutePath());
    }
}
