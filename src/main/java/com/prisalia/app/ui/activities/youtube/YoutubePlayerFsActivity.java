/*
 * Plays a YouTube video or a channel live stream full screen in a WebView built in code. onCreate
 * reads a link from the i_bundle extra's b_url entry. It turns that link into a youtube-nocookie
 * embed URL for an 11-character video id or a UC channel id. It then loads an HTML page whose
 * IFrame API script starts playback and forwards player state and errors to a Java bridge object.
 * Lifecycle methods pause, resume and finally tear down the WebView; static helpers take the
 * activity to handle load errors and to block requests listed in remote config, and
 * showInterstitial displays whichever interstitial network remote config names.
 */
package com.prisalia.app.ui.activities.youtube;

import app.entrydetail.PreferenceChangeListener;

import app.entrydetail.ContextWebViewClient;

import app.entrydetail.WebProgressHandler;

import app.kind.video.LongClickListener;

import app.support.AppHelper;

import app.support.NotificationHelper;

import config.RemoteConfig;

import callbacks.Callback;

import fragments.ActivityObserver;

import org.jsoup.parser.Parser;

import org.jsoup.nodes.Document;

import org.jsoup.nodes.Element;

import bridge.PlayerJsInterface;



import com.prisalia.app.R;
import com.prisalia.app.ui.activities.BaseActivity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import ads.AdDismissListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

public class YoutubePlayerFsActivity extends BaseActivity {

    public WebView webView;
    public WebProgressHandler webChromeClient;
    public FrameLayout videoContainer;
    public FrameLayout loadingView;
    public Bundle intentExtras;
    public boolean autoPlay = true;
    public boolean showNetworkWarning = true;
    public boolean reloadOnRestart;
    public int pendingCount, retryCount;
    public int pendingFlags;
    public boolean inlineAdShown = false;
    public boolean pendingFlag = false;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public InterstitialAd admobInterstitial;
    public LevelPlayInterstitialAd ironSourceInterstitial;
    /**
     * Copied from the launching intent's bundle; false when that bundle is absent.
     */
    public boolean interstitialLoaded;

    /**
     * Registered with AppHelper on every onResume and unregistered once in onDestroy.
     */
    public final PreferenceChangeListener lifecycleObserver = new PreferenceChangeListener(14, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player_fs);

        intentExtras = getIntent().getBundleExtra("i_bundle");

        if (intentExtras != null) {
            interstitialLoaded = intentExtras.getBoolean("is_interstitial_loaded", false);
        }

        View decorView = findViewById(R.id.decor_view);

        ViewGroup playerRoot = findViewById(R.id.player_root);
        loadingView = findViewById(R.id.loading);
        videoContainer = findViewById(R.id.c_video);

        // The WebView is built with the application context rather than the activity, and it
        // becomes the only child of the video container.
        webView = new WebView(getApplicationContext());
        videoContainer.removeAllViews();
        videoContainer.addView(webView);

        // Make sure cookies are turned on for YouTube videos
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are enabled per WebView, so this call needs the view created above.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Setup JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // This lets the page start media without a tap, which the script's onPlayerReady depends
        // on when it calls playVideo.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        webView.setBackgroundColor(Color.BLACK);

        // Disable long-press handling on the video
        webView.setHapticFeedbackEnabled(false);
        webView.setOnLongClickListener(new LongClickListener(1));

        // Disable WebView debugging
        WebView.setWebContentsDebuggingEnabled(false);

        webChromeClient = new WebProgressHandler(1, decorView, playerRoot);
        webChromeClient.callback = new Callback(17, this);

        webView.setWebChromeClient(webChromeClient);

        // Add interface to listen for UI events
        PlayerJsInterface jsInterface = new PlayerJsInterface(this);
        // The name MyJsInterface must match window.MyJsInterface in the page script; if the two
        // differ, the script's guard silently drops every notifyUI call.
        webView.addJavascriptInterface(jsInterface, "MyJsInterface");

        // Video loading
        webView.setWebViewClient(new ContextWebViewClient(this));

        // Show the loading view
        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // Without the "i_bundle" extra or its "b_url" the player page has an empty source.
        String input = intentExtras != null ? intentExtras.getString("b_url", "") : "";

        // extractVideoId decides the embed type below: an id of exactly 11 characters, other than
        // live_stream, is treated as a video.
        String id = null;
        id = AppHelper.extractVideoId(input);

        String channelId = null;

        try {
            // getQueryParameter throws for non-hierarchical URIs, and the catch then treats the
            // whole input as a channel id.
            Uri uri = Uri.parse(input);

            channelId = uri.getQueryParameter("channel");

        } catch (Exception e) {
            channelId = input;
        }

        Uri.Builder builder = new Uri.Builder();

        // Example: the id abcdefghijk gives embed/abcdefghijk?enablejsapi=1&autoplay=1&rel=0 on
        // this host.
        builder.scheme("https")
                .authority("www.youtube-nocookie.com")
                .appendPath("embed");

        // live_stream is itself 11 characters long, so it needs its own test to avoid being
        // embedded as a video id. When neither a valid id nor a UC channel is found, input keeps
        // the original link and becomes the iframe source unchanged.
        if (TextUtils.isEmpty(id) || id.equalsIgnoreCase("live_stream") || id.length() != 11) {
            if (!TextUtils.isEmpty(channelId) && channelId.startsWith("UC")) {

                builder.appendPath("live_stream");

                builder.appendQueryParameter("channel", channelId);

                // enablejsapi=1 lets the IFrame API script in the page attach YT.Player to this
                // iframe.
                builder.appendQueryParameter("enablejsapi", "1")
                        .appendQueryParameter("autoplay", "1")
                        .appendQueryParameter("rel", "0");

                input = builder.build().toString();

            }

        } else {

            builder.appendPath(id);

            builder.appendQueryParameter("enablejsapi", "1")
                    .appendQueryParameter("autoplay", "1")
                    .appendQueryParameter("rel", "0");

            input = builder.build().toString();

        }



        // The iframe source is HTML-encoded so characters such as quotes in the link cannot end
        // the src attribute. Player errors reach the bridge as state -100, with the YouTube error
        // code as the second argument.
        String htmlp = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/style_video.css\"><script src=\"https://www.youtube.com/iframe_api\"></script><script>var player;function onYouTubeIframeAPIReady() {    player = new YT.Player('player', {        events: {            'onReady': onPlayerReady,            'onStateChange': onPlayerStateChange,            'onError': onPlayerError        }    });}function onPlayerReady(event) {    event.target.playVideo();}function onPlayerStateChange(event) {    notifyUI(event.data);}function onPlayerError(event) {    notifyUI(-100, event.data);}function notifyUI(state, errorMessage) {    if (window.MyJsInterface && window.MyJsInterface.notifyUI) {        window.MyJsInterface.notifyUI(state, errorMessage);    }}</script></head><body><div class=\"bodywrap_x\"><div class=\"content_x\"><div class=\"videoBox widescreen vimeo\"><iframe id=\"player\" src=\""
                + TextUtils.htmlEncode(input) + "\" frameborder=\"0\" allowfullscreen></iframe></div></div></div></body></html>";

        String htmlPage = htmlp;

        // jsoup re-parses the page only to give the iframe's direct div parent a black background,
        // then serializes it back to a string.
        Document doc = Parser.htmlParser().parseInput(new StringReader(htmlPage), "");

        Element iframe = doc.body().selectFirst("iframe");

        if (iframe != null && iframe.hasParent()) {
            if (iframe.parent().tagName().equals("div")) {
                iframe.parent().attr("style", "background-color: #000;");
            }
        }

        String htmlString = doc.outerHtml();

        String custom = null;
        try {
            // Only the scheme and host of the configured base are kept, so a value with a path
            // yields just its origin. If the value is missing, is not http(s) or fails to parse,
            // custom stays null and the WebView's default base is used.
            String remoteBase = RemoteConfig.getInstance().getString("youtube_iframe_base_url");
            if (!TextUtils.isEmpty(remoteBase)) {

                if (URLUtil.isHttpsUrl(remoteBase) || URLUtil.isHttpUrl(remoteBase)) {
                    URL url = new URL(remoteBase);
                    custom = url.getProtocol() + "://" + url.getHost();
                }
            }
        } catch (Exception e) {

        }

        if (webView != null) {
            webView.loadDataWithBaseURL(custom, htmlString, "text/html", "UTF-8", null);
        }

        // Back presses go to an ActivityObserver callback that is tied to this activity's
        // lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new ActivityObserver(this, 7));

    }

    /**
     * Shows the interstitial of the network named in remote config and returns whether one was
     * shown. Nothing in this class assigns the three ad fields. An unknown network name, or an ad
     * that is missing or not ready, returns false.
     */
    public final boolean showInterstitial(Activity activity) {

        String networkToShow = RemoteConfig.getInstance().getString("default_interstitial_ads_youtube_player");

        switch (networkToShow) {

            case "admob": {
                if (admobInterstitial != null) {
                    // The dismiss callback is attached before show so that closing the ad reaches
                    // the listener.
                    admobInterstitial.setFullScreenContentCallback(new AdDismissListener(this, activity, 3));
                    admobInterstitial.show(activity);
                    return true;
                }

            } break;

            case "facebook": {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {

                    // For Facebook, the result of show itself is returned.
                    boolean ready = facebookInterstitial.show();

                    return ready;
                }

            } break;

            case "ironSource": {

                if (ironSourceInterstitial != null && ironSourceInterstitial.isAdReady()) {

                    ironSourceInterstitial.showAd(activity);

                    return true;
                }

            } break;


        }

        return false;
    }

    @Override
    public final void onDestroy() {

        // The preferences listener is removed and the Facebook ad destroyed before
        // super.onDestroy. The WebView teardown after it runs inside a try whose exceptions are
        // ignored.
        AppHelper.unregisterPrefsListener(this, lifecycleObserver);

        if (null != facebookInterstitial) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        super.onDestroy();

        try {

            if (null != videoContainer && null != webView) {
                // The WebView is detached from its container before being cleared and destroyed.
                // The field is then nulled so the null checks in onPause and onResume skip it.
                videoContainer.removeAllViews();
                webView.clearHistory();
                webView.clearCache(true);
                webView.setWebChromeClient(null);
                webView.loadUrl("about:blank");
                webView.onPause();
                webView.removeAllViews();
                webView.destroyDrawingCache();
                webView.destroy();
                webView = null;
            }

        } catch (Exception e) {

        }

    }

    @Override
    public final void onPause() {

        super.onPause();

        if (null != webView) {
            webView.onPause();
        }

    }


    @Override
    public final void onRestart() {
        super.onRestart();

        // Nothing in this class sets reloadOnRestart. When it is true, the restart dispatches a
        // back press through the registered back callback.
        if (reloadOnRestart) {
            getOnBackPressedDispatcher().onBackPressed();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        AppHelper.registerPrefsListener(this, lifecycleObserver);

        try {

            NotificationHelper notificationHelper = new NotificationHelper(this);

            // All of the app's notifications are cancelled whenever the player comes to the front;
            // failures here are ignored.
            notificationHelper.getCompatManager().cancelAll();

        } catch (Exception e) {

        }

        if (null != webView) {
            webView.onResume();
        }

    }


    @Override
    public final Class getInsetsTargetClass() {
        return YoutubePlayerFsActivity.class;
    }

    /**
     * Restores the black background and the long-press listener on the given WebView. It shows the
     * no-data toast only while showNetworkWarning is true and the connection is not validated,
     * then clears the flag, so the toast appears at most once per activity instance.
     */
    public static void onLoadError(YoutubePlayerFsActivity activity, final WebView webView) {

        webView.setBackgroundColor(Color.BLACK);

        webView.setOnLongClickListener(new LongClickListener(1));

        if (activity.showNetworkWarning && !AppHelper.isInternetValidated(activity)) {
            // Clear the flag
            activity.showNetworkWarning = false;

            Toast.makeText(activity, activity.getString(R.string.toast_no_data), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns an empty text/plain response for any request URL that AppHelper finds in the
     * remote-config block list, so that resource loads as nothing. A null return is the WebView
     * convention for loading the resource normally, and it is also used when the list is empty or
     * any step throws.
     */
    public static WebResourceResponse interceptRequest(YoutubePlayerFsActivity activity, final WebResourceRequest request) {

        try {

            String emptyText = "";

            InputStream inputStreamEmpy = new ByteArrayInputStream(emptyText.getBytes());

            String requestURL = request.getUrl().toString();

            String resourceBlockList = RemoteConfig.getInstance().getString("webview_disallow_urls_json");

            if (!TextUtils.isEmpty(resourceBlockList)) {

                if (AppHelper.containsAnyBlockedWord(requestURL, resourceBlockList)) {
                    return new WebResourceResponse("text/plain", "UTF-8", inputStreamEmpy);
                }

            }


        } catch (Exception e) {

        }

        // Allow others to load
        return null;

    }

}
