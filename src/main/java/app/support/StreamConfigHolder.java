/*
 * Each holder builds an off-screen WebView and, on a background thread, downloads the JSON at its
 * URL into StreamData. It stores the result in the shared static streamData and then loads the
 * document's page into its WebView on the UI thread. Every holder writes the same static field, so
 * the last successful download wins, and prepareWebView reads whatever is there when a view is set
 * up.
 */
package app.support;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.prisalia.app.model.streaming.StreamData;
import com.prisalia.app.ui.activities.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.entrydetail.ContextWebViewClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One stream URL of the main screen (remote snk_wv_urls_json): its stream rules (a StreamData JSON
 * document) are fetched and kept in streamData for the web views, and the stream page is held in an
 * off-screen web view that ContextWebViewClient mode 2 drives.
 */
public final class StreamConfigHolder {
    /** The stream URLs used when the remote list is empty; none ship with this build. */
    public static String[] defaultUrls = new String[0];
    /** The rules of the last stream document read. */
    public static volatile StreamData streamData;

    public final MainActivity activity;
    public final String url;
    public final WebView webView;

    public StreamConfigHolder(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        // The WebView is created in the constructor, so holders must be built on the UI thread.
        this.webView = new WebView(activity);
        // Settings are applied before this holder's rules arrive, so the gesture flag comes from
        // an earlier holder's streamData, or is false when there is none yet.
        prepareWebView(webView);
        webView.setWebViewClient(new ContextWebViewClient(activity));
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::loadRules);
        // shutdown lets the queued task finish and then ends the executor's single thread.
        executor.shutdown();
    }

    void loadRules() {
        // A blocking call, which is why it runs off the UI thread; try-with-resources closes the
        // response.
        try (Response response = AppHelper.createClient(10L, 10L).newCall(new Request.Builder().url(url).build()).execute()) {
            // A malformed body, a null body or a network error lands in the catch. Nothing is
            // changed then, and streamData keeps its earlier value.
            StreamData data = new Gson().fromJson(response.body().string(), StreamData.class);
            if (data != null) {
                streamData = data;
                String page = data.url;
                // WebView calls must be made on the UI thread. An empty or missing url leaves the
                // page blank.
                if (page != null && !page.isEmpty()) activity.runOnUiThread(() -> webView.loadUrl(page));
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void prepareWebView(WebView view) {
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        StreamData data = streamData;
        // Media may autoplay unless the stream rules require a gesture; with no rules read yet,
        // autoplay is allowed.
        settings.setMediaPlaybackRequiresUserGesture(data != null && data.isMediaRequiresUserGesture);
    }

    /** The http(s) fallback of an intent: link (S.browser_fallback_url), or null. */
    public static String extractFallbackUrl(String intentUrl) {
        try {
            // A string that parseUri cannot read as an intent: URI gives null, and so does one
            // without that extra.
            return android.content.Intent.parseUri(intentUrl, android.content.Intent.URI_INTENT_SCHEME).getStringExtra("browser_fallback_url");
        } catch (Exception e) {
            return null;
        }
    }
}
