/*
 * Decides what each WebView event does for the screen hosting the view. It blocks requests by
 * matching their URLs against RemoteConfig lists or StreamConfigHolder.streamData lists. It turns
 * taps on links into video-player launches, app or browser intents, in-view loads or
 * ExternalLinkTask runs. It captures page HTML for search, hides loading views, and forwards load
 * errors and URL changes to the host activity's static helpers. Instance state is only the final
 * mode and host reference. Across calls, data moves only through static holders such as
 * StreamConfigHolder.streamData and DeepLinkActivity.deepLinkHandled.
 */
package app.entrydetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.tasks.ExternalLinkTask;

import com.prisalia.app.R;
import com.prisalia.app.model.MyItems;
import com.prisalia.app.model.streaming.StreamData;
import com.prisalia.app.parser.FeedParser;
import com.prisalia.app.ui.activities.DeepLinkActivity;
import com.prisalia.app.ui.activities.MainActivity;
import com.prisalia.app.ui.activities.MyWebViewActivity;
import com.prisalia.app.ui.activities.youtube.YoutubePlayerFsActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import config.RemoteConfig;

import app.kind.video.HtmlSourceCallback;
import app.kind.video.SearchFragment;
import app.support.AppHelper;
import app.support.StreamConfigHolder;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One client serves five hosts: the constructor fixes mode (0 EntryDetailFragment, 1 SearchFragment, 2
 * MainActivity, 3 MyWebViewActivity, 4 YoutubePlayerFsActivity) and every callback switches on it.
 * The host is held weakly, so each callback re-reads it and falls back to the default
 * WebViewClient behaviour once it is gone, destroyed or finishing. No constructor sets any other
 * mode.
 */
public final class ContextWebViewClient extends WebViewClient {
    /**
     * Set once by the chosen constructor and never changed. Every callback's switch relies on it
     * matching the object stored in contextRef.
     */
    public final int mode;
    /**
     * Typed with a wildcard, so each case casts to the type its constructor stored. Being weak, it
     * does not keep the host alive, and get() can return null at any callback.
     */
    public final WeakReference<?> contextRef;

    /**
     * Each constructor stores its host and the one mode that matches its type, which keeps the
     * casts inside the callbacks valid.
     */
    public ContextWebViewClient(YoutubePlayerFsActivity context) {
        this.contextRef = new WeakReference<>(context);
        this.mode = 4;
    }

    public ContextWebViewClient(MyWebViewActivity context) {
        this.contextRef = new WeakReference<>(context);
        this.mode = 3;
    }

    public ContextWebViewClient(SearchFragment host) {
        this.contextRef = new WeakReference<>(host);
        this.mode = 1;
    }

    public ContextWebViewClient(EntryDetailFragment host) {
        this.contextRef = new WeakReference<>(host);
        this.mode = 0;
    }

    public ContextWebViewClient(MainActivity context) {
        this.contextRef = new WeakReference<>(context);
        this.mode = 2;
    }

    /**
     * The WebView calls this once per resource a page requests, not once per page, so work in
     * these cases repeats many times per load.
     */
    @Override
    public final void onLoadResource(final WebView view, final String url) {

        switch (mode) {

            case 0: {
                EntryDetailFragment host = (EntryDetailFragment) contextRef.get();

                // A fragment that is detached or being removed skips the custom handling, and only
                // the default behaviour below runs.
                if (host != null && host.isAdded() && !host.isRemoving()) {
                    String mUrl = url;
                    boolean openFailed = false;
                    try {
                        if (mUrl.contains("youtube.com")) {
                            // Read before any URL parsing, so it runs for every youtube.com
                            // resource. The result is passed to the player in the bundle.
                            boolean vIsOk = host.isInterstitialReady(host.requireActivity());
                            // Decoding makes the query of an encoded request readable. An
                            // unsupported-encoding or malformed-escape failure lands in the outer
                            // catch and sets openFailed.
                            String uUrl = URLDecoder.decode(mUrl, "UTF-8");
                            if (uUrl.contains("youtube.com/get_video_info")) {
                                // The 9 skips the literal "video_id=". For
                                // "...get_video_info?video_id=abc&el=x", stIndex points at "a" and
                                // the substring up to the next "&" gives "abc".
                                int stIndex = uUrl.indexOf("video_id=") + 9;
                                // If no "&" follows the id, indexOf returns -1 and substring
                                // throws. The outer catch then sets openFailed while mUrl still
                                // holds the original resource URL.
                                String mVideoId = uUrl.substring(stIndex, uUrl.indexOf("&", stIndex));
                                // Reassigned before the player is opened, so if opening fails the
                                // fallback below opens this short link instead of the resource
                                // URL.
                                mUrl = "https://youtu.be/" + mVideoId;

                                try {
                                    // The entry details are loaded before the player activity
                                    // starts, and again in the fallback path if it cannot start.
                                    host.loadEntryDetails();
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("b_url", mUrl);
                                    mBundle.putBoolean("is_interstitial_loaded", vIsOk);
                                    AppHelper.openYoutubePlayer(host.requireActivity(), mBundle);
                                } catch (Exception e) {
                                    openFailed = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        openFailed = true;
                    }

                    // Fall back to opening the link directly when the player could not be started
                    if (openFailed) {
                        // Runs only after an exception. Resources that are not video-info requests
                        // never reach here and get no extra handling.
                        host.loadEntryDetails();
                        host.openLink(mUrl);
                    }
                }

                // Default handling runs in every mode-0 case, whether or not the host was usable.
                super.onLoadResource(view, url);
                break;
            }

            case 1: {
                SearchFragment host = (SearchFragment) contextRef.get();
                if (host != null && host.isAdded() && !host.isRemoving()) {
                    // Only http and https resources trigger a snapshot; other resource URLs are
                    // ignored.
                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                        // Each qualifying resource sends the current outer HTML of the page to
                        // HtmlSourceCallback, so one page load can deliver many snapshots before
                        // onPageFinished sends one more.
                        view.evaluateJavascript("(function() {return document.getElementsByTagName('html')[0].outerHTML;})();", new HtmlSourceCallback(0, host));
                    }
                }
                super.onLoadResource(view, url);
                break;
            }

            case 2: {
                // Runs for every resource and again in onPageFinished, so the view is re-prepared
                // throughout the load.
                StreamConfigHolder.prepareWebView(view);
                super.onLoadResource(view, url);
                break;
            }

            case 3: {
                MyWebViewActivity host = (MyWebViewActivity) contextRef.get();
                if (host == null || host.isDestroyed() || host.isFinishing()) {
                    super.onLoadResource(view, url);
                } else {
                    super.onLoadResource(view, url);
                }
                break;
            }

            case 4: {
                YoutubePlayerFsActivity host = (YoutubePlayerFsActivity) contextRef.get();
                if (host == null || host.isDestroyed() || host.isFinishing()) {
                    super.onLoadResource(view, url);
                } else {
                    // Seeing a video-stream resource counts as playback having started. The
                    // loading view is hidden here or in onPageFinished, whichever comes first.
                    if (url.contains("googlevideo") || url.contains("videoplayback")) {
                        if (host.loadingView != null) {
                            host.loadingView.setVisibility(View.GONE);
                        }
                    }
                    super.onLoadResource(view, url);
                }
                break;
            }
        }
    }

    /**
     * Only mode 3 reacts to history updates; every other mode uses the default.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (mode == 3) {
            MyWebViewActivity host = (MyWebViewActivity) contextRef.get();
            if (host != null && !host.isDestroyed() && !host.isFinishing()) {
                // onPageFinished also calls onUrlUpdated in mode 3, so the host can be told about
                // the same URL twice for one navigation.
                MyWebViewActivity.onUrlUpdated(host, view, url);
            }
            super.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * Mode 0 has no case here and falls to the default.
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        switch (mode) {
            case 1: {
                SearchFragment host = (SearchFragment) contextRef.get();
                if (host != null && host.isAdded() && !host.isRemoving()) {
                    // Clears the searching flag as soon as any page finishes, before the HTML
                    // capture below runs.
                    AppHelper.setYoutubeSearching(host.requireContext(), false);
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("http")) {
                            // Takes one more HTML snapshot at page end. This completes the partial
                            // snapshots sent from onLoadResource.
                            view.evaluateJavascript("(function() {return document.getElementsByTagName('html')[0].outerHTML;})();", new HtmlSourceCallback(0, host));
                        } else {
                            // A finished page whose URL is not http or https gets its back history
                            // cleared instead of being captured.
                            view.clearHistory();
                        }
                    }
                    // Passing true makes the WebView jump straight to the bottom of the page
                    // instead of scrolling down one page.
                    view.pageDown(true);
                }
                super.onPageFinished(view, url);
                break;
            }

            case 2: {
                // The view is prepared again before the finish-time scripts run.
                StreamConfigHolder.prepareWebView(view);

                try {
                    StreamData streamData = StreamConfigHolder.streamData;
                    // A missing streamData, a missing list or an empty list all pass null. The
                    // helper then yields an empty string and no script is run.
                    String jsonItems = AppHelper.toJsonItemsOrEmpty(streamData == null || streamData.wvJsOnPf == null || streamData.wvJsOnPf.isEmpty() ? null : streamData.wvJsOnPf);
                    if (!TextUtils.isEmpty(jsonItems)) {
                        // The configured script items are joined into one script and run with no
                        // result callback.
                        String js = AppHelper.joinItems(jsonItems);
                        if (!TextUtils.isEmpty(js)) {
                            // Any failure while building or running the scripts is swallowed, so
                            // super.onPageFinished below still runs.
                            view.evaluateJavascript(js, null);
                        }
                    }
                } catch (Exception ignored) { }

                super.onPageFinished(view, url);
                break;
            }

            case 3: {
                // Unlike the other modes, the default handling runs before the host is notified.
                super.onPageFinished(view, url);
                MyWebViewActivity host = (MyWebViewActivity) contextRef.get();
                if (host == null || host.isDestroyed() || host.isFinishing()) {
                    // Do nothing
                } else {
                    MyWebViewActivity.onUrlUpdated(host, view, url);
                }
                break;
            }

            case 4: {
                YoutubePlayerFsActivity host = (YoutubePlayerFsActivity) contextRef.get();
                if (host == null || host.isDestroyed() || host.isFinishing()) {
                    // Do nothing
                } else {
                    // Covers pages where no video-stream resource was seen in onLoadResource.
                    if (host.loadingView != null) {
                        host.loadingView.setVisibility(View.GONE);
                    }
                }
                super.onPageFinished(view, url);
                break;
            }

            default: {
                super.onPageFinished(view, url);
                break;
            }
        }
    }

    /**
     * Modes 0, 2 and 4 fall to the default handling.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 1: {
                SearchFragment host = (SearchFragment) contextRef.get();
                if (host != null && host.isAdded()) {
                    boolean closing = host.isRemoving();
                }
                super.onPageStarted(view, url, favicon);
                break;
            }
            case 3: {
                MyWebViewActivity host = (MyWebViewActivity) contextRef.get();
                if (host == null || host.isDestroyed() || host.isFinishing()) {
                    super.onPageStarted(view, url, favicon);
                } else {
                    // Asks the host to show an interstitial on every page start in this view while
                    // the activity is alive.
                    host.showInterstitialAd(host);
                    super.onPageStarted(view, url, favicon);
                }
                break;
            }
            default: {
                super.onPageStarted(view, url, favicon);
                break;
            }
        }
    }

    /**
     * This overload reports failures of any resource, not only the main page, so the host's
     * onLoadError can run for subresource errors too.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        switch (mode) {
            case 3: {
                MyWebViewActivity host = (MyWebViewActivity) contextRef.get();
                if (host == null || host.isDestroyed() || host.isFinishing()) {
                    super.onReceivedError(view, request, error);
                } else {
                    MyWebViewActivity.onLoadError(host, view);
                    super.onReceivedError(view, request, error);
                }
                break;
            }
            case 4: {
                YoutubePlayerFsActivity host = (YoutubePlayerFsActivity) contextRef.get();
                if (host == null || host.isDestroyed() || host.isFinishing()) {
                    super.onReceivedError(view, request, error);
                } else {
                    YoutubePlayerFsActivity.onLoadError(host, view);
                    super.onReceivedError(view, request, error);
                }
                break;
            }
            default: {
                super.onReceivedError(view, request, error);
                break;
            }
        }
    }

    /**
     * The WebView calls this on a background thread for every request. Returning null lets the
     * request load normally; returning a response replaces it.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 0: {
                EntryDetailFragment host = (EntryDetailFragment) contextRef.get();

                if (host != null && host.isAdded() && !host.isRemoving()) {
                    try {
                        // Built before the check so it is ready to serve as the body of the
                        // replacement response.
                        ByteArrayInputStream stream = new ByteArrayInputStream(("").getBytes());
                        String rUrl = request.getUrl().toString();

                        // Get Configured Strings From Remote Config
                        String webViewDisallowUrls = RemoteConfig.getInstance().getString("webview_disallow_urls_json");

                        // Checking Disallow Strings Request Url
                        if (!TextUtils.isEmpty(webViewDisallowUrls) && AppHelper.containsAnyBlockedWord(rUrl, webViewDisallowUrls)) {
                            // A request matching the remote disallow list gets a plain-text
                            // replacement, so the real resource is never fetched.
                            return new WebResourceResponse("text/plain", "UTF-8", stream);
                        }
                    } catch (Exception ignored) { }

                    // No match, an empty config string or any exception all end here, and the
                    // request loads normally.
                    return null;
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
            // Same blocking rule as mode 0, applied to the search screen's view.
            case 1: {
                SearchFragment host = (SearchFragment) contextRef.get();

                if (host != null && host.isAdded() && !host.isRemoving()) {
                    try {
                        ByteArrayInputStream stream = new ByteArrayInputStream(("").getBytes());
                        String rUrl = request.getUrl().toString();

                        // Get Configured Strings From Remote Config
                        String webViewDisallowUrls = RemoteConfig.getInstance().getString("webview_disallow_urls_json");

                        // Checking Disallow Strings Request Url
                        if (!TextUtils.isEmpty(webViewDisallowUrls) && AppHelper.containsAnyBlockedWord(rUrl, webViewDisallowUrls)) {
                            return new WebResourceResponse("text/plain", "UTF-8", stream);
                        }
                    } catch (Exception ignored) { }

                    return null;
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            case 2: {
                // Starts as null, so an exception or a URL that passes both checks loads normally.
                WebResourceResponse returnedSource = null;

                try {
                    ByteArrayInputStream returnedTraffic = new ByteArrayInputStream(("").getBytes());
                    String requestedSource = request.getUrl().toString();

                    StreamData streamData = StreamConfigHolder.streamData;
                    // The disallow list from the shared stream data. It is null-safe when no
                    // stream data has been set.
                    String disallowUrlsJson = AppHelper.toJsonItemsOrEmpty(streamData != null && streamData.disallowUrls != null && !streamData.disallowUrls.isEmpty() ? streamData.disallowUrls : null);

                    // Checking Disallowed Data
                    if (!TextUtils.isEmpty(disallowUrlsJson) && AppHelper.containsAnyBlockedWord(requestedSource, disallowUrlsJson)) {
                        returnedSource = new WebResourceResponse("text/plain", "UTF-8", returnedTraffic);
                    } else {
                        // Checking Allowed Data
                        StreamData acceptStreamData = StreamConfigHolder.streamData;
                        // Stream data is read again from the static holder instead of reusing the
                        // earlier reference.
                        String acceptUrlsJson = AppHelper.toJsonItemsOrEmpty(acceptStreamData != null && acceptStreamData.acceptUrls != null && !acceptStreamData.acceptUrls.isEmpty() ? acceptStreamData.acceptUrls : null);

                        // The accept list works as an allowlist. When it is non-empty, a request
                        // matching none of its entries is replaced, while a matching one loads.
                        // When it is empty, everything not disallowed loads.
                        if (!TextUtils.isEmpty(acceptUrlsJson) && !AppHelper.containsAnyBlockedWord(requestedSource, acceptUrlsJson)) {
                            returnedSource = new WebResourceResponse("text/plain", "UTF-8", returnedTraffic);
                        }
                    }
                } catch (Exception ignored) { }

                return returnedSource;
            }

            case 3: {
                MyWebViewActivity host = (MyWebViewActivity) contextRef.get();
                if (host == null || host.isDestroyed() || host.isFinishing()) {
                    return super.shouldInterceptRequest(view, request);
                } else {
                    // While the activity is alive, the response for every request is whatever its
                    // static interceptRequest returns.
                    return MyWebViewActivity.interceptRequest(host, request);
                }
            }

            case 4: {
                YoutubePlayerFsActivity host = (YoutubePlayerFsActivity) contextRef.get();
                if (host == null || host.isDestroyed() || host.isFinishing()) {
                    return super.shouldInterceptRequest(view, request);
                } else {
                    // Same delegation as mode 3, to the player activity's own interceptRequest.
                    return YoutubePlayerFsActivity.interceptRequest(host, request);
                }
            }

            default: {
                return super.shouldInterceptRequest(view, request);
            }
        }
    }

    /**
     * Returning true cancels the WebView's own navigation; false lets it load the URL. Every
     * branch below picks one of these.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 0: {
                EntryDetailFragment host = (EntryDetailFragment) contextRef.get();

                if (host == null || !host.isAdded() || host.isRemoving()) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    String ShortLink = request.getUrl().toString();
                    // Stays empty when java.net.URL rejects the link, for example an intent: URL.
                    // Only the prefix checks can then match.
                    String mHost = "";
                    try {
                        URL mUrl = new URL(ShortLink);
                        mHost = mUrl.getHost();
                    } catch (Exception ignored) { }

                    try {
                        // Get Configured Strings From Remote Config
                        String dynamicLinksDomains = RemoteConfig.getInstance().getString("app_dynamic_links_domain_json");
                        if (TextUtils.isEmpty(dynamicLinksDomains)) {
                            // When the remote value is empty, a one-item default list of
                            // dynamic-link domain suffixes is used.
                            dynamicLinksDomains = "{\"items\":[\".page.link\"]}";
                        }

                        // Any intent: URL, and any link whose host matches a dynamic-link domain,
                        // is parsed and launched as an intent, and the view stays on its page.
                        if (ShortLink.startsWith("intent:") || AppHelper.containsAnyBlockedWord(mHost, dynamicLinksDomains)) {
                            DeepLinkActivity.deepLinkHandled = true;
                            // A parse failure is caught below, and the link then goes through the
                            // video, social and stream checks that follow.
                            Intent intent = Intent.parseUri(ShortLink, Intent.URI_INTENT_SCHEME);
                            // Only let the page reach browsable activities
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing the explicit component and selector leaves resolution to
                            // intent filters, where the browsable category applies.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            host.startActivity(intent);
                            return true;
                        } else if (ShortLink.startsWith(host.getString(R.string.schema_scheme_link))) {
                            DeepLinkActivity.deepLinkHandled = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(ShortLink));
                            intent.setPackage("com.example.android.app");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            host.startActivity(intent);
                            return true;
                        }
                    } catch (Exception ignored) { }

                    if (mHost.contains("youtube.com") || mHost.contains("youtu.be") || mHost.contains("youtube-nocookie.com") || ShortLink.startsWith("vnd.youtube:")) {
                        // Extracted first, then overwritten below when the link uses the
                        // vnd.youtube: scheme.
                        String mVideoId = AppHelper.extractVideoId(ShortLink);
                        if (ShortLink.startsWith("vnd.youtube:")) {
                            mVideoId = ShortLink.replace("vnd.youtube:", "");
                            ShortLink = "https://youtu.be/" + mVideoId;
                        }

                        // Only an id that is exactly 11 characters after trimming opens the
                        // player. Anything else, including a null id, goes to openLink.
                        if (!TextUtils.isEmpty(mVideoId) && mVideoId.trim().length() == 11) {
                            boolean vIsOk = host.isInterstitialReady(host.requireActivity());
                            Bundle mBundle = new Bundle();
                            mBundle.putString("b_url", ShortLink);
                            mBundle.putBoolean("is_interstitial_loaded", vIsOk);
                            AppHelper.openYoutubePlayer(host.requireActivity(), mBundle);
                        } else {
                            host.openLink(ShortLink);
                        }
                    } else if (mHost.contains("instagram.com") || mHost.contains("twitter.com") || ShortLink.startsWith("whatsapp://") || ShortLink.startsWith("mailto:")) {
                        try {
                            // The remote flag chooses between launching the matching app and
                            // opening the link through the fragment.
                            if (RemoteConfig.getInstance().getBoolean("is_open_in_external_app")) {
                                Intent tIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShortLink));
                                if (mHost.contains("instagram.com")) {
                                    tIntent.setPackage("com.instagram.android");
                                    // canHandleIntent decides whether the first package can take
                                    // the intent. If not, a second package is tried without
                                    // checking it.
                                    if (!AppHelper.canHandleIntent(tIntent, host.requireActivity())) {
                                        tIntent.setPackage("com.instagram.lite");
                                    }
                                } else if (mHost.contains("twitter.com")) {
                                    tIntent.setPackage("com.twitter.android");
                                    if (!AppHelper.canHandleIntent(tIntent, host.requireActivity())) {
                                        tIntent.setPackage("com.twitter.android.lite");
                                    }
                                } else if (ShortLink.startsWith("whatsapp://")) {
                                    tIntent.setPackage("com.whatsapp");
                                    if (!AppHelper.canHandleIntent(tIntent, host.requireActivity())) {
                                        tIntent.setPackage("com.whatsapp.w4b");
                                    }
                                } else if (ShortLink.startsWith("mailto:")) {
                                    // A mailto link uses a send-to intent with no package, so any
                                    // mail app can take it.
                                    tIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(ShortLink));
                                }
                                tIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                host.startActivity(tIntent);
                            } else {
                                host.openLink(ShortLink);
                            }
                        } catch (Exception ignored) {
                            // A failure to launch, such as no app handling the intent, falls back
                            // to opening the link through the fragment.
                            host.openLink(ShortLink);
                        }
                    } else {
                        // Stream data is parsed fresh from the host on each tap, and again below
                        // for the override list.
                        StreamData streamData = host.parseStreamData();
                        List<String> unOverrideUrls = streamData == null || streamData.unOverrideUrls == null || streamData.unOverrideUrls.isEmpty() ? null : streamData.unOverrideUrls;
                        String unProxyUrlsJson;
                        if (unOverrideUrls != null && !unOverrideUrls.isEmpty()) {
                            // The naming policy only renames serialized fields. The output is the
                            // MyItems wrapper holding the non-empty URL entries.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            com.google.gson.FieldNamingPolicy builderOption = com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;
                            Objects.requireNonNull(builderOption);
                            gsonBuilder.setFieldNamingPolicy(builderOption);
                            Gson gson = gsonBuilder.create();
                            MyItems items = new MyItems();
                            items.items = new ArrayList<>();
                            for (String item : unOverrideUrls) {
                                // Empty entries are dropped. If every entry is empty, the JSON
                                // string stays empty, the same as having no list.
                                if (!TextUtils.isEmpty(item)) {
                                    items.items.add(item);
                                }
                            }
                            if (!items.items.isEmpty()) {
                                unProxyUrlsJson = gson.toJson(items);
                            } else {
                                unProxyUrlsJson = "";
                            }
                        } else {
                            unProxyUrlsJson = "";
                        }

                        if (AppHelper.containsAnyBlockedWord(ShortLink, unProxyUrlsJson)) {
                            // A link on the no-override list goes straight to ExternalLinkTask.
                            new ExternalLinkTask(host, ShortLink).execute();
                        } else {
                            StreamData newStreamData = host.parseStreamData();
                            List<String> overrideUrls = newStreamData == null || newStreamData.overrideUrls == null || newStreamData.overrideUrls.isEmpty() ? null : newStreamData.overrideUrls;
                            String proxyUrlsJson;
                            if (overrideUrls != null && !overrideUrls.isEmpty()) {
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                com.google.gson.FieldNamingPolicy builderOption = com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;
                                Objects.requireNonNull(builderOption);
                                gsonBuilder.setFieldNamingPolicy(builderOption);
                                Gson gson = gsonBuilder.create();
                                MyItems items = new MyItems();
                                items.items = new ArrayList<>();
                                for (String item : overrideUrls) {
                                    if (!TextUtils.isEmpty(item)) {
                                        items.items.add(item);
                                    }
                                }
                                if (!items.items.isEmpty()) {
                                    proxyUrlsJson = gson.toJson(items);
                                } else {
                                    proxyUrlsJson = "";
                                }
                            } else {
                                proxyUrlsJson = "";
                            }

                            // A link matching the override list gets no action here, yet the
                            // return below still cancels the WebView's load.
                            if (!AppHelper.containsAnyBlockedWord(ShortLink, proxyUrlsJson)) {
                                new ExternalLinkTask(host, ShortLink).execute();
                            }
                        }
                    }

                    // Every path that gets past the intent checks ends here, so in mode 0 the
                    // WebView itself never loads a tapped link.
                    return true;
                }
            }
            case 1: {
                SearchFragment host = (SearchFragment) contextRef.get();

                if (host != null && host.isAdded() && !host.isRemoving()) {
                    request.getUrl().toString();

                    // The search view always loads tapped links itself.
                    return false;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            case 2: {
                // The host is a MainActivity, so it is used only as a Context to start activities.
                Context context = (Context) contextRef.get();

                if (context != null) {
                    String newUrl = request.getUrl().toString();

                    try {
                        if (newUrl.startsWith("intent:")) {
                            // Checking we have overridden url
                            StreamData streamData = StreamConfigHolder.streamData;
                            String overrideUrlsJson = AppHelper.toJsonItemsOrEmpty(streamData != null && streamData.overrideUrls != null && !streamData.overrideUrls.isEmpty() ? streamData.overrideUrls : null);

                            // An intent: URL matching the override list skips this handling and
                            // goes on to the external-browser and override checks below.
                            if (!AppHelper.containsAnyBlockedWord(newUrl, overrideUrlsJson)) {
                                String browserFallbackUrl = StreamConfigHolder.extractFallbackUrl(newUrl);

                                // An http or https fallback URL carried in the intent is loaded in
                                // this same view instead of launching anything.
                                if (browserFallbackUrl != null && (URLUtil.isHttpsUrl(browserFallbackUrl) || URLUtil.isHttpUrl(browserFallbackUrl))) {
                                    view.loadUrl(browserFallbackUrl);
                                    return true;
                                }

                                StreamData streamData1 = StreamConfigHolder.streamData;
                                // Without a fallback, the intent is launched only when the stream
                                // config allows intent URLs. Otherwise control falls through.
                                if (streamData1 != null && streamData1.isAllowIntentUrl) {
                                    final Intent intent = Intent.parseUri(newUrl, Intent.URI_INTENT_SCHEME);
                                    // Only let the page reach browsable activities
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    intent.setComponent(null);
                                    intent.setSelector(null);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    context.startActivity(intent);
                                    return true;
                                }
                            }
                        }
                    } catch (Exception ignored) { }


                    // Checking open externally browsers
                    StreamData streamData = StreamConfigHolder.streamData;
                    // Links matching this list open in an external app through a plain view
                    // intent.
                    String externalBrowserUrlsJson = AppHelper.toJsonItemsOrEmpty(streamData != null && streamData.externalBrowserUrls != null && !streamData.externalBrowserUrls.isEmpty() ? streamData.externalBrowserUrls : null);

                    if (AppHelper.containsAnyBlockedWord(newUrl, externalBrowserUrlsJson)) {
                        try {
                            // If no activity can take the intent, the exception is swallowed and
                            // the override check below decides.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
                            return true;
                        } catch (Exception ignored) { }
                    }

                    // Checking override allowed data
                    StreamData newStreamData = StreamConfigHolder.streamData;
                    String overrideUrlsJson = AppHelper.toJsonItemsOrEmpty(newStreamData != null && newStreamData.overrideUrls != null && !newStreamData.overrideUrls.isEmpty() ? newStreamData.overrideUrls : null);

                    // Ends the checks. A URL matching the override list is cancelled with nothing
                    // else done, and any other URL loads in the view. For example, an intent: URL
                    // with no fallback while intent URLs are disallowed lands here.
                    return AppHelper.containsAnyBlockedWord(newUrl, overrideUrlsJson);
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            case 3: {
                MyWebViewActivity host = (MyWebViewActivity) contextRef.get();
                if (host == null || host.isDestroyed() || host.isFinishing()) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    String ShortLink = request.getUrl().toString();
                    String mHost = "";
                    try {
                        URL mUrl = new URL(ShortLink);
                        mHost = mUrl.getHost();
                    } catch (Exception ignored) { }

                    try {
                        // Get Configured Strings From Remote Config
                        String dynamicLinksDomains = RemoteConfig.getInstance().getString("app_dynamic_links_domain_json");
                        if (TextUtils.isEmpty(dynamicLinksDomains)) {
                            dynamicLinksDomains = "{\"items\":[\".page.link\"]}";
                        }

                        if (ShortLink.startsWith("intent:") || AppHelper.containsAnyBlockedWord(mHost, dynamicLinksDomains)) {
                            DeepLinkActivity.deepLinkHandled = true;
                            Intent intent = Intent.parseUri(ShortLink, Intent.URI_INTENT_SCHEME);
                            // Only let the page reach browsable activities
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            host.startActivity(intent);
                            return true;
                        } else if (ShortLink.startsWith(host.getString(R.string.schema_scheme_link))) {
                            DeepLinkActivity.deepLinkHandled = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(ShortLink));
                            intent.setPackage("com.example.android.app");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            host.startActivity(intent);
                            return true;
                        }
                    } catch (Exception ignored) { }

                    // Unlike mode 0, no remote flag is checked. These links always try the app
                    // intent first.
                    if (mHost.contains("instagram.com") || mHost.contains("twitter.com") || ShortLink.startsWith("whatsapp://") || ShortLink.startsWith("mailto:")) {
                        try {
                            Intent tIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShortLink));
                            if (mHost.contains("instagram.com")) {
                                tIntent.setPackage("com.instagram.android");
                                if (!AppHelper.canHandleIntent(tIntent, host)) {
                                    tIntent.setPackage("com.instagram.lite");
                                }
                            } else if (mHost.contains("twitter.com")) {
                                tIntent.setPackage("com.twitter.android");
                                if (!AppHelper.canHandleIntent(tIntent, host)) {
                                    tIntent.setPackage("com.twitter.android.lite");
                                }
                            } else if (ShortLink.startsWith("whatsapp://")) {
                                tIntent.setPackage("com.whatsapp");
                                if (!AppHelper.canHandleIntent(tIntent, host)) {
                                    tIntent.setPackage("com.whatsapp.w4b");
                                }
                            } else if (ShortLink.startsWith("mailto:")) {
                                tIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(ShortLink));
                            }
                            tIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            host.startActivity(tIntent);
                            return true;
                        } catch (Exception ignored) { }
                    }

                    // The app bar is expanded and the scroll reset to the top so the newly loading
                    // page is shown from its start.
                    if (host.appBarLayout != null) {
                        host.appBarLayout.setExpanded(true, true);
                    }
                    if (host.nestedScrollView != null) {
                        host.nestedScrollView.scrollTo(0, 0);
                    }

                    // All links not taken by the checks above load in this view.
                    return false;
                }
            }

            case 4: {
                YoutubePlayerFsActivity host = (YoutubePlayerFsActivity) contextRef.get();
                if (host == null || host.isDestroyed() || host.isFinishing()) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    request.getUrl().toString();
                    // While the player activity is alive, every navigation the page attempts is
                    // cancelled.
                    return true;
                }
            }

            default: {
                // Reached only for modes no constructor sets.
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }
}
