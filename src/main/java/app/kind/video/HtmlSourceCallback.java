/*
 * Receives the JSON-encoded result of evaluateJavascript and passes the decoded HTML to
 * SearchFragment.search, but only while the fragment is attached.
 */
package app.kind.video;

import android.webkit.ValueCallback;

import org.json.JSONArray;

/** Kind 0: the page HTML that the search web view returned, as a JSON string, goes to SearchFragment.search. */
public final class HtmlSourceCallback implements ValueCallback<String> {
    public final int kind;
    public final SearchFragment fragment;

    public HtmlSourceCallback(int kind, SearchFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onReceiveValue(String value) {
        if (value == null || fragment == null || !fragment.isAdded()) return;
        try {
            // Wrapping the value in brackets makes a one-element JSON array, so getString(0)
            // unescapes it: a received "<div class=\"x\">" comes back as <div class="x">. A parse
            // error ends the call without a search.
            fragment.search(new JSONArray("[" + value + "]").getString(0));
        } catch (Exception ignored) {
        }
    }
}
