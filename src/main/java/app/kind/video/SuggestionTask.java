/*
 * Fetches search suggestions for one query with a blocking HTTP call, so it must run off the main
 * thread, and shows them in the fragment's suggestions adapter. The response body is a JSON array
 * whose element 1 is the list of suggestion strings. Any network or parse failure is swallowed and
 * leaves the shown suggestions as they were.
 */
package app.kind.video;

import android.net.Uri;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import app.support.AppHelper;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches the search suggestions for what is typed and shows them under the search view. */
public final class SuggestionTask implements Runnable {
    public static final String SUGGEST_URL = "https://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q=";
    public final SearchFragment fragment;
    public final String query;

    public SuggestionTask(SearchFragment fragment, String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void run() {
        // try-with-resources closes the response whether parsing succeeds or fails. The query is
        // URL-encoded before it is appended.
        try (Response response = AppHelper.createClient(10L, 10L).newCall(new Request.Builder().url(SUGGEST_URL + Uri.encode(query)).build()).execute()) {
            JSONArray words = new JSONArray(response.body().string()).getJSONArray(1);
            List<String> suggestions = new ArrayList<>();
            for (int i = 0; i < words.length(); i++) suggestions.add(words.getString(i));
            if (fragment.isAdded()) {
                // The adapter is touched and null-checked on the UI thread, because it may be gone
                // by the time the runnable runs.
                fragment.requireActivity().runOnUiThread(() -> {
                    if (fragment.suggestionsAdapter != null) fragment.suggestionsAdapter.setSuggestions(suggestions);
                });
            }
        } catch (Exception ignored) {
        }
    }
}
