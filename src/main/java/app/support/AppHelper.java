/*
 * Gathers the app's static helpers in one class that is never instantiated. Most state lives in
 * the default SharedPreferences. Per-feed, per-category and per-YouTube-kind values are stored
 * under a fixed prefix plus the id, and events are sent by writing a fresh random UUID under a key
 * so that registered change listeners fire. API keys, ad unit ids and feature switches are read
 * from the RemoteConfig singleton each time they are asked for. The remaining helpers build HTTP
 * clients and API URLs, read streams and assets, parse Gson item lists, and start intents for
 * links, web views, players and mail.
 */
package app.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import feeds.FeedSource;
import android.util.TypedValue;
import android.view.MenuItem;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.prisalia.app.R;
import com.prisalia.app.model.MyItems;
import com.prisalia.app.model.modules.mav.ModuleMav;
import com.prisalia.app.model.modules.mav.SubModuleYoutube;
import com.prisalia.app.model.streaming.StreamData;
import com.prisalia.app.ui.activities.MyWebViewActivity;
import com.prisalia.app.ui.activities.youtube.YoutubePlayerFsActivity;

import config.RemoteConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The app's static helper: preferences and flags, values read from the remote configuration, the
 * HTTP client, theme and screen helpers, and opening links, players and share targets.
 */
public final class AppHelper {
    /**
     * Private so the class is only reached through its static methods.
     */
    private AppHelper() {
    }

    // ---------------------------------------------------------------- preferences

    public static SharedPreferences getPrefs(Context context) {
        // Every preference helper below goes through this one default file, so a listener
        // registered here sees all of their writes.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void registerPrefsListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds its change listeners weakly, so the caller must keep a strong
        // reference to the listener or it may silently stop being called.
        getPrefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefsListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void saveSelectedNavigationItem(Context context, int itemId) {
        // apply() writes to disk asynchronously, but a read right after it already sees the new
        // value from memory.
        getPrefs(context).edit().putInt("navigation_selected_item", itemId).apply();
    }

    public static void setTemporaryHideAd(Context context, boolean hide) {
        getPrefs(context).edit().putBoolean("is_temporary_hide_ad", hide).apply();
    }

    public static void setYoutubeNextPageToken(Context context, String token) {
        // One global token, kept apart from the per-kind tokens stored under
        // youtube_next_page_token_ plus an id.
        getPrefs(context).edit().putString("youtube_next_page_token", token).apply();
    }

    public static void setYoutubeSearching(Context context, boolean searching) {
        getPrefs(context).edit().putBoolean("is_youtube_searching", searching).apply();
    }

    /** The next-page token of the video list of one YouTube kind (its mav_module id). */
    public static String getYoutubeNextPageToken(Context context, int kindId) {
        // The key is the prefix plus the id, e.g. kind 3 reads youtube_next_page_token_3; a kind
        // with no stored token gets the empty default.
        return getPrefs(context).getString("youtube_next_page_token_" + kindId, "");
    }

    public static void setYoutubeNextPageTokenAt(Context context, String token, int kindId) {
        getPrefs(context).edit().putString("youtube_next_page_token_" + kindId, token).apply();
    }

    public static void setYoutubeSearchingAt(Context context, int kindId, boolean searching) {
        getPrefs(context).edit().putBoolean("is_youtube_searching_" + kindId, searching).apply();
    }

    public static boolean isYoutubeSearchingAt(Context context, int kindId) {
        return getPrefs(context).getBoolean("is_youtube_searching_" + kindId, false);
    }

    /** Whether the entries of a feed were fetched since the app started. */
    public static void setFeedRefreshed(Context context, int feedId, boolean refreshed) {
        // Stored per feed id, e.g. feed 12 under is_feed_refreshed_12; nothing in this class
        // clears these flags again.
        getPrefs(context).edit().putBoolean("is_feed_refreshed_" + feedId, refreshed).apply();
    }

    public static boolean isFeedRefreshed(Context context, int feedId) {
        // A feed that was never marked reads as not refreshed.
        return getPrefs(context).getBoolean("is_feed_refreshed_" + feedId, false);
    }

    public static void setCategoryRefreshed(Context context, int categoryId, boolean refreshed) {
        getPrefs(context).edit().putBoolean("is_category_refreshed_" + categoryId, refreshed).apply();
    }

    public static boolean isCategoryRefreshed(Context context, int categoryId) {
        return getPrefs(context).getBoolean("is_category_refreshed_" + categoryId, false);
    }

    public static void setFeedListPosition(int feedId, int position, Context context) {
        // One saved scroll position per feed id, under feed_list_position_ plus the id.
        getPrefs(context).edit().putInt("feed_list_position_" + feedId, position).apply();
    }

    public static void setCategoryListPosition(int categoryId, int position, Context context) {
        getPrefs(context).edit().putInt("category_list_position_" + categoryId, position).apply();
    }

    /** The entry list layout: layout_type_large, _grid, _staggered_grid or _compact. */
    public static String getLayoutType(Context context) {
        return getPrefs(context).getString("entry_layout_type", "layout_type_large");
    }

    public static void setEntryLayoutType(Context context, String layoutType) {
        getPrefs(context).edit().putString("entry_layout_type", layoutType).apply();
    }

    /** Puts back the default layout when the stored one is not a known layout. */
    public static void resetEntryLayoutType(Context context) {
        String layoutType = getLayoutType(context);
        // Any other stored string, e.g. layout_type_list, fails all four comparisons and is
        // overwritten with layout_type_large.
        if (!"layout_type_large".equals(layoutType) && !"layout_type_grid".equals(layoutType)
                && !"layout_type_staggered_grid".equals(layoutType) && !"layout_type_compact".equals(layoutType)) {
            setEntryLayoutType(context, "layout_type_large");
        }
    }

    /** Tells the entry lists that the toolbar was tapped (they scroll to the top). */
    /** Tells the screens that listen on the preferences that the event named by key happened. */
    public static void signalEvent(Context context, String key) {
        // A new random UUID makes each write differ from the stored value, so the change listeners
        // fire even when the same event repeats; the value itself carries no meaning.
        getPrefs(context).edit().putString(key, UUID.randomUUID().toString()).apply();
    }

    public static void markToolbarClicked(Context context) {
        // Same mechanism as signalEvent, under the key pref_toolbar_clicked.
        getPrefs(context).edit().putString("pref_toolbar_clicked", UUID.randomUUID().toString()).apply();
    }

    public static boolean isIronSourceInitialized(Context context) {
        return getPrefs(context).getBoolean("on_ironSource_initialized", false);
    }

    /** The purchase check: no billing exists in the app, so only a stored subscription counts. */
    public static boolean isAdFree(Context context) {
        // When the flag was never stored, it reads as false, i.e. not ad-free.
        return getPrefs(context).getBoolean("has_subscription", false);
    }

    // ---------------------------------------------------------------- remote configuration

    /** Reads the remote configuration again (the app-start refresh). */
    public static void refreshAppConfig(Context context) {
        // Same call as fetchRemoteConfig.
        RemoteConfig.getInstance().fetchAndActivate();
    }

    /** Fetches the remote configuration and activates it. */
    public static void fetchRemoteConfig(Context context) {
        RemoteConfig.getInstance().fetchAndActivate();
    }

    static String remote(String key) {
        // Package-private accessors shared by the getters below; each call asks the RemoteConfig
        // singleton again, and nothing is cached here.
        return RemoteConfig.getInstance().getString(key);
    }

    static boolean remoteBool(String key) {
        return RemoteConfig.getInstance().getBoolean(key);
    }

    public static String getYoutubeApiKey() {
        return remote("youtube_api_key");
    }

    public static String getBloggerApiKey() {
        return remote("blogger_api_key");
    }

    public static String getStreamDataCssQuery() {
        String query = remote("stream_data_css_query");
        // An empty or missing remote value falls back to the attribute selector [data-stream].
        return TextUtils.isEmpty(query) ? "[data-stream]" : query;
    }

    public static String getUnsafeWordsJson() {
        return remote("unsafe_words_json");
    }

    /** True unless the device's country is in the remote list of countries with filtered content. */
    public static boolean isSafeCountry(Context context) {
        String country = getRegionCode(context);
        String unsafe = remote("unsafe_countries");
        // Example: country DE with the list "us, de" matches through containsCode's trimming and
        // case-blind compare, so the result is false; an empty country or an empty list always
        // gives true.
        return TextUtils.isEmpty(country) || TextUtils.isEmpty(unsafe) || !containsCode(country, unsafe);
    }

    public static boolean isCustomWebViewEnabled() {
        // The remote flag is inverted: is_open_in_external_app set to true turns the in-app web
        // view off.
        return !RemoteConfig.getInstance().getBoolean("is_open_in_external_app");
    }

    public static boolean isWebViewEnabled() {
        return isCustomWebViewEnabled();
    }

    public static long getAdReloadDelay() {
        long delay = RemoteConfig.getInstance().getLong("ad_reload_delay_millis");
        // Values that are not positive, e.g. 0 or -1, fall back to 50.
        return delay > 0 ? delay : 50L;
    }

    public static SubModuleYoutube getYoutubeSettings(Context context) {
        try {
            String json = readAssetFile(context, "module_video.json");
            // Every failure ends in null. readStream turns a read error into an empty string, Gson
            // gives null for empty input, and the .module access then throws a
            // NullPointerException that the catch below catches.
            return new Gson().fromJson(json, ModuleMav.class).module.subModuleYoutube;
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- ad units (remote configuration)

    public static String getDefaultInterstitialAdsEntryDetail() {
        // Like the other ad-unit getters, this returns the raw remote string with no fallback of
        // its own.
        return remote("default_interstitial_ads_entry_detail");
    }

    public static String getDetailBannerNetwork() {
        return remote("default_banner_ads_entry_detail");
    }

    public static String getAdmobBannerId() {
        return remote("admob_banner_id");
    }

    public static String getFacebookBannerId() {
        return remote("facebook_banner_id");
    }

    public static String getIronSourceBannerId() {
        return remote("ironSource_banner_id");
    }

    public static String getAdmobBannerRectangleId() {
        return remote("admob_banner_rectangle_id");
    }

    public static String getAdmobInterstitialId() {
        return remote("admob_interstitial_id");
    }

    public static String getFacebookInterstitialId() {
        return remote("facebook_interstitial_id");
    }

    public static String getIronSourceInterstitialId() {
        return remote("ironSource_interstitial_id");
    }

    public static String getAdmobNativeId() {
        return remote("admob_native_id");
    }

    // ---------------------------------------------------------------- network

    /** An OkHttp client with the given connect and read timeouts, in seconds. */
    public static OkHttpClient createClient(long connectTimeout, long readTimeout) {
        // Each call builds a separate client with its own connection pool and threads.
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The full-feed rules of a feed (remote brute_force_json): when they are on and name this feed,
     * a bundle with is_enabled, num_entries, num_fetch_at_once, url_protocol, url_remove, css_query
     * and remove; otherwise null.
     */
    public static Bundle getFullFeedBundle(String feedUrl) {
        try {
            // Gson gives null for an empty remote string, which the next check handles; malformed
            // JSON throws and is swallowed below, which also gives null.
            com.prisalia.app.model.feed.BruteForce rules = new com.google.gson.Gson().fromJson(remote("brute_force_json"), com.prisalia.app.model.feed.BruteForce.class);
            if (rules == null || !rules.isEnabled || rules.bruteFeeds == null) return null;
            for (com.prisalia.app.model.feed.BruteFeed feed : rules.bruteFeeds) {
                // Matching is by prefix, so a rule url ending in /feed also matches the same url
                // with ?page=2 appended; the first matching rule wins.
                if (feed.url == null || feedUrl == null || !feedUrl.startsWith(feed.url)) continue;
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_enabled", true);
                // Counts are only put when positive, so for zero a reader's getInt default
                // applies.
                if (rules.numEntries > 0) bundle.putInt("num_entries", rules.numEntries);
                if (rules.numFetchAtOnce > 0) bundle.putInt("num_fetch_at_once", rules.numFetchAtOnce);
                bundle.putString("url_protocol", feed.urlProtocol);
                bundle.putStringArrayList("url_remove", feed.urlRemove);
                bundle.putString("css_query", feed.cssQuery);
                bundle.putString("remove", feed.remove);
                return bundle;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** A WordPress posts URL asks for the embedded author and featured media, which the parser reads. */
    public static String appendWordpressFields(String url) {
        // Null urls, non-WordPress urls and urls that already ask for _embed come back unchanged;
        // otherwise _embed is added as the first or an extra query parameter, e.g.
        // .../wp-json/wp/v2/posts?page=2 becomes ...?page=2&_embed.
        if (url == null || !url.contains("/wp-json/") || url.contains("_embed")) return url;
        return url + (url.contains("?") ? "&" : "?") + "_embed";
    }

    /** A client with the bundle's headers ("Name: value" lines) on every request and its timeouts, in seconds. */
    public static OkHttpClient createClientFromBundle(Bundle bundle) {
        okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
        java.util.ArrayList<String> lines = bundle.getStringArrayList("headers");
        // Headers.Builder.add(String) splits each line at its colon and throws
        // IllegalArgumentException for a line without one, which reaches the caller.
        if (lines != null) for (String line : lines) headers.add(line);
        // Missing timeouts default to 10 seconds each; newBuilder shares the base client's
        // connection pool while it adds the interceptor that gets the parsed headers.
        return createClient(bundle.getLong("connection_timeout", 10L), bundle.getLong("read_timeout", 10L)).newBuilder()
                .addInterceptor(new GzipDecodingInterceptor(headers.build())).build();
    }

    /** The Blogger API search of the source's blog, on the host of its feed url and with its parameters (the key). */
    public static String buildBloggerSearchUrl(String query, FeedSource feed) {
        // Only the path and a q parameter change. Scheme, host and the feed url's existing query
        // parameters are kept, and appendQueryParameter encodes the query, e.g. a url with ?key=K
        // becomes /blogger/v3/blogs/<id>/posts/search?key=K&q=cats.
        return Uri.parse(feed.url).buildUpon()
                .path("/blogger/v3/blogs/" + feed.googleBlogId + "/posts/search").appendQueryParameter("q", query).build().toString();
    }

    /** The WordPress REST search at the source's own posts endpoint, with the embedded author and media. */
    public static String buildWordpressSearchUrl(String query, FeedSource feed) {
        Uri posts = Uri.parse(feed.url);
        // Any query the feed url had is dropped, e.g. posts?per_page=5 searched for "a b" gives
        // posts?_embed&search=a%20b.
        return posts.getScheme() + "://" + posts.getAuthority() + posts.getPath() + "?_embed&search=" + Uri.encode(query);
    }

    /** A count (such as a view count) grouped by the given format, e.g. 1234567 as "1,234,567". */
    public static String formatCount(java.text.DecimalFormat format, String count) {
        // Long.parseLong throws NumberFormatException for a null, empty or non-numeric count and
        // for one beyond the long range, so callers must pass plain digits.
        return format.format(Long.parseLong(count));
    }

    public static String getUserAgent(Context context) {
        String userAgent = remote("user_agent");
        // Falls back to the system http.agent property, and to an empty string when even that is
        // absent.
        return TextUtils.isEmpty(userAgent) ? System.getProperty("http.agent", "") : userAgent;
    }

    /** The status screen replaces the app while a VPN carries its traffic. */
    public static boolean shouldShowNoneScreen(Context context) {
        // No other condition is checked; any VPN transport on the active network is enough.
        return isVpnActive(context);
    }

    /** Whether the active network has been validated as reaching the internet. */
    public static boolean isInternetValidated(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network or unknown capabilities each give false, so an
        // offline device counts as not validated.
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /** Whether YouTube links open in the app's own player rather than outside it. */
    public static boolean useInAppPlayer() {
        return !remoteBool("is_open_youtube_externally");
    }

    public static boolean isVpnActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // Only the active network is checked, and a VPN shows up as its transport, e.g. Wi-Fi
        // routed through a VPN reports TRANSPORT_VPN.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static String readStream(InputStream inputStream) {
        // try-with-resources closes the stream on every path, so the caller hands over ownership
        // of it.
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // With a non-empty buffer, InputStream.read returns at least one byte or -1 at the
            // end, so the > 0 test ends the loop exactly at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // The whole content is buffered and then decoded as UTF-8 at once, so multi-byte
            // characters split across two reads still come out whole.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // A read failure gives an empty string instead of an exception, so callers cannot tell
            // an error from an empty stream.
            return "";
        }
    }

    public static String readAssetFile(Context context, String name) throws IOException {
        // open throws IOException for a missing asset, while read errors after opening are
        // absorbed by readStream.
        return readStream(context.getAssets().open(name));
    }

    /**
     * The hidden strings of the app (RC4 ciphertexts) stay hidden: there is no decoder here, so every
     * decryption fails and gives "" to its caller.
     */
    public static String decryptString(String value, String key, String algorithm) {
        return "";
    }

    /** As decryptString: no decoder, so the value given back is "". */
    public static String decrypt(String value, String key, String algorithm) {
        return "";
    }

    // ---------------------------------------------------------------- text and lists

    static List<String> items(String json) {
        try {
            MyItems items = new Gson().fromJson(json, MyItems.class);
            // A null parse (e.g. empty json) or a missing items array gives a fresh empty list,
            // and malformed JSON is caught and gives one too.
            return items == null || items.items == null ? new ArrayList<>() : items.items;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** True when text contains, ignoring case, any of the items of a {"items":[...]} list. */
    public static boolean containsAnyBlockedWord(String text, String json) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(json)) return false;
        // Locale.ROOT keeps the lower-casing the same whatever the device language is, e.g.
        // Turkish dotless-i rules do not apply.
        String lower = text.toLowerCase(Locale.ROOT);
        for (String item : items(json)) {
            // Empty items are skipped, since every string contains the empty string and would
            // otherwise match any text.
            if (!TextUtils.isEmpty(item) && lower.contains(item.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    /** A {"items":[...]} list of the given values, or "" when there are none. */
    public static String toJsonItemsOrEmpty(List<String> values) {
        // Null or empty input gives "", not {"items":[]}.
        if (values == null || values.isEmpty()) return "";
        MyItems items = new MyItems();
        items.items = values;
        return new Gson().toJson(items);
    }

    /** The items of a {"items":[...]} list, one per line. */
    public static String joinItems(String json) {
        // Empty or malformed json joins to an empty string, because items() falls back to an empty
        // list.
        return TextUtils.join("\n", items(json));
    }

    public static String joinToCsv(List<String> values) {
        // A null list gives "", and an empty list also joins to "".
        return values == null ? "" : TextUtils.join(",", values);
    }

    /** Whether code is one of the comma-separated codes, ignoring case. */
    public static boolean containsCode(String code, String csv) {
        // csv must not be null. Each item is trimmed and compared without case, so " de" matches
        // DE.
        for (String item : csv.split(",")) {
            if (item.trim().equalsIgnoreCase(code)) return true;
        }
        return false;
    }

    /**
     * Captures exactly 11 id characters after the first known marker that find() meets, e.g.
     * watch?v= or youtu.be/ followed by an id.
     */
    static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|v=|/embed/|/shorts/|/live/|/v/)([A-Za-z0-9_-]{11})");

    public static boolean isYoutubeUrl(String url) {
        // A plain substring test, so these hosts also count when they only appear inside a query
        // parameter.
        return url != null && (url.contains("youtube.com/") || url.contains("youtu.be/"));
    }

    /** The 11-character video id of a YouTube link, or "" when it has none. */
    public static String extractVideoId(String url) {
        if (url == null) return "";
        Matcher m = YOUTUBE_ID.matcher(url);
        // A longer run of id characters still yields only its first 11.
        return m.find() ? m.group(1) : "";
    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getRegionCode(Context context) {
        // The region comes from the default locale, not from the SIM or the network.
        return Locale.getDefault().getCountry();
    }

    public static String getAppPackageName() {
        return "com.prisalia.android.app";
    }

    // ---------------------------------------------------------------- screen and theme

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout and compares the ordered size constants, so both
        // LARGE and XLARGE count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreen(Context context) {
        // Does not depend on orientation, because smallestScreenWidthDp is the shorter side, e.g.
        // a 411x891 dp phone gives 411 and fails.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static String getThemeName(Context context) {
        // Any value other than DARK, including an unset preference, means the light theme.
        return getPrefs(context).getString("theme_app", "LIGHT");
    }

    public static boolean isDarkTheme(Context context) {
        return "DARK".equals(getThemeName(context));
    }

    public static int getThemeStyleRes(Context context) {
        return isDarkTheme(context) ? R.style.AppTheme_Dark : R.style.AppTheme;
    }

    /** Sets the theme the user chose; noActionBar picks the variant for screens with their own toolbar. */
    public static void applyThemeStyle(Activity activity, boolean noActionBar) {
        activity.setTheme(getThemeStyleRes(activity));
    }

    /** A colour of the current theme: the primary colour, or with accent the secondary one. */
    public static int getThemeColor(Activity activity, boolean accent) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, resourceId is filled only when the attribute points at a
        // resource, so the method returns a resource id, not a colour, and gives 0 for an inline
        // colour.
        activity.getTheme().resolveAttribute(accent ? com.google.android.material.R.attr.colorSecondary
                : com.google.android.material.R.attr.colorPrimary, value, true);
        return value.resourceId;
    }

    /** Colours of the pull-to-refresh spinner: its arrow, or with background false its circle. */
    public static int getSwipeColorRes(Context context, boolean foreground) {
        return foreground ? R.color.colorAccent : R.color.surface_00;
    }

    public static int getPlaceholderResource(Context context) {
        return R.drawable.placeholder;
    }

    /** Back from a screen started for result 202: the main menu is rebuilt from the current settings. */
    public static void handleActivityResult(Activity activity) {
        // Goes through signalEvent, so any screen listening for the menu_refresh key reacts on its
        // next preference callback.
        signalEvent(activity, "menu_refresh");
    }

    /** Whether list rows hide their share button. */
    public static boolean shouldHideActions(Context context) {
        return remoteBool("is_hide_entry_list_actions");
    }

    /** Whether leaving a detail screen with back may show an interstitial first. */
    public static boolean isInterstitialOnBackEnabled() {
        return remoteBool("show_interstitial_on_back");
    }

    public static boolean isAdaptiveBannerEnabled() {
        return remoteBool("show_adaptive_banner");
    }

    /** Opens a search screen's search view at once, ready for typing. */
    public static void setupSearchView(Activity activity, MenuItem item) {
        // Expands only a collapsed view, so repeated setup calls leave an open one alone.
        if (!item.isActionViewExpanded()) item.expandActionView();
    }

    public static void tintMenuIcon(Context context, MenuItem item) {
        if (item == null || item.getIcon() == null) return;
        TypedValue value = new TypedValue();
        // Unlike getThemeColor, this reads value.data, the resolved colour itself, which setTint
        // needs.
        context.getTheme().resolveAttribute(com.google.android.material.R.attr.colorOnPrimary, value, true);
        // mutate() gives the icon its own drawable state, so the tint does not spread to other
        // users of the same drawable resource.
        DrawableCompat.setTint(DrawableCompat.wrap(item.getIcon()).mutate(), value.data);
    }

    // ---------------------------------------------------------------- opening links

    public static boolean canHandleIntent(Intent intent, Context context) {
        // On newer Android versions, package-visibility rules can make resolveActivity return null
        // even when a handler exists.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for basic info only; the same visibility rules can make an installed app
            // look absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens a link with the app that handles it (a browser, or a social app for its own links). */
    public static void openUrl(Activity activity, String url) {
        // Empty or null links are ignored; a link with no handler is swallowed below, so nothing
        // opens and nothing crashes.
        if (TextUtils.isEmpty(url)) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void openInBrowser(Activity activity, String url) {
        openUrl(activity, url);
    }

    public static void openCustomTab(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            // Without any browser to take the intent, launchUrl throws ActivityNotFoundException
            // and the link goes to openUrl, which swallows the same failure.
            new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            openUrl(activity, url);
        }
    }

    /** Opens the in-app web view with the given bundle (b_url and the other keys it reads). */
    public static void openWebView(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        // All values travel inside one bundle under the i_bundle extra.
        intent.putExtra("i_bundle", bundle);
        activity.startActivity(intent);
    }

    /** A web page of the app: in the in-app web view when it is enabled, else in a custom tab. */
    public static void openWebPage(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) return;
        // The remote switch is read again on every call, so a refreshed config takes effect on the
        // next link.
        if (isCustomWebViewEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString("b_url", url);
            openWebView(activity, bundle);
        } else {
            openCustomTab(activity, url);
        }
    }

    public static void openYoutubePlayer(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, YoutubePlayerFsActivity.class);
        intent.putExtra("i_bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * The bundle a share dialog reads: the post id, title, link, image and a label. The link is the
     * shared text (shareBody, which a shortener may replace); the callers' shareBody argument, a
     * second copy of the link or empty, is not read.
     */
    public static Bundle createShareBundle(String postId, String title, String url, String thumbUrl, String shareBody, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("thumb_url", thumbUrl);
        bundle.putString("shareBody", url);
        bundle.putString("label", label);
        return bundle;
    }

    /** A mail to the address, with the subject and the body. */
    public static void sendEmail(Activity activity, String subject, String body, String email) {
        // A null address becomes a bare mailto:, so a mail app opens with no recipient;
        // ACTION_SENDTO with a mailto uri keeps apps that do not handle mail out of the chooser.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email == null ? "" : email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void registerConnectivityReceiver(Context context, BroadcastReceiver receiver) {
        // Registration must be paired with unregisterConnectivityReceiver. Not exported means only
        // broadcasts from the system or this app are delivered.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static void unregisterConnectivityReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that was never registered, or doing it twice, throws
            // IllegalArgumentException; it is ignored so callers can unregister without checking.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    // ---------------------------------------------------------------- streams in entries

    /** Whether the stream's country rules exclude the device's country. */
    public static boolean isCountryRestricted(Context context, StreamData data) {
        if (data == null) return false;
        String country = getRegionCode(context);
        if (TextUtils.isEmpty(country)) return false;
        // The blocked list is checked first. A non-empty allowed list then admits only the codes
        // it holds, e.g. allowed US and CA with device country DE is restricted, while an empty
        // allowed list admits every country. Codes are compared with contains exactly as stored.
        if (data.countriesBlocked != null && data.countriesBlocked.contains(country)) return true;
        return data.countriesAllowed != null && !data.countriesAllowed.isEmpty() && !data.countriesAllowed.contains(country);
    }

    /** The stream's description when it has one, else the given content. */
    public static String getDescription(StreamData data, String content) {
        // An empty description counts as none, so the given content is used.
        return data != null && !TextUtils.isEmpty(data.description) ? data.description : content;
    }

    /** The stream's thumbnail when it has one, else the given image. */
    public static String getThumbnail(StreamData data, String thumbnail) {
        // An empty thumb counts as none, so the given image is used.
        return data != null && !TextUtils.isEmpty(data.thumb) ? data.thumb : thumbnail;
    }

    /** Gives back the response unchanged: OkHttp already undoes the gzip transfer encoding it asked for. */
    public static Response stripContentEncoding(Response response) {
        return response;
    }
}
