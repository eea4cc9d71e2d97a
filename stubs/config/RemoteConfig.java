/*
 * Stand-in for Firebase Remote Config (FirebaseRemoteConfig), which no registry serves; the program names it
 * config.RemoteConfig. It is not the real service: fetchAndActivate() reads the values from a local JSON file
 * (an object of key -> value) named by the system property "remote.config.file", as if they had come from the
 * server. Before a fetch, and for keys the file does not hold, it answers "", false and 0, as the real one does.
 */
package config;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteConfig {
    public static final String FILE_PROPERTY = "remote.config.file";

    private static RemoteConfig instance;

    private volatile Map<String, String> values = Collections.emptyMap();

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) instance = new RemoteConfig();
        return instance;
    }

    /** Reads the file named by {@link #FILE_PROPERTY}; true when the active values changed. */
    public boolean fetchAndActivate() {
        // Runs synchronously and returns a boolean, where Firebase Remote Config returns a Task
        // that completes later.
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null || file.isEmpty()) return false;
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            Map<String, String> fetched = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, String.valueOf(json.get(key)));
            }
            boolean changed = !fetched.equals(values);
            values = fetched;
            return changed;
        } catch (IOException | org.json.JSONException e) {
            return false;
        }
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = getString(key).toLowerCase();
        // Only true, 1, yes and on count as true, in any case; Firebase also reads t and y as
        // true.
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
