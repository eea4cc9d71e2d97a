/*
 * Turns an incoming link into a locally stored feed entry while a loading layout is shown.
 * onCreate hands the launch intent to an asynchronous task whose listeners are bound to this
 * activity. openDeepLink takes the URL from a VIEW intent, strips two configured scheme prefixes
 * and gives it to a PostResolver. startResolving submits work to a small thread pool, and
 * fetchPostBundle finds a WordPress post id or a Blogger blog id in the linked document, queries
 * the matching JSON API and saves the first parsed post in the app database, returning its fields
 * in a Bundle. Unusable links fall back to redirectToStart.
 */
package feed.reader.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import b8.s0_2;

import com.prisalia.android.app.R;

import db.AppBaseActivity;

import e9.f;

import ed.h_2;

import feed.reader.app.MApplication;
import feed.reader.app.db.AppDatabase;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.Category;
import model.FeedEntry;

import nc.c0;
import nc.d0_2;
import nc.r_2;
import nc.w_2;
import nc.y_2;

import o7.e_2;

import parser.PostParser;

import repository.AppRepository;

import utils.AdConfig;
import utils.AppUtils;
import utils.NetworkUtils;

import w4.m_2;

public class DeepLinkActivity extends AppBaseActivity {

    public static boolean sResolved = false;

    /**
     * PostResolver shows this before background work starts, and it checks for null in case the
     * layout has no such view.
     */
    public ProgressBar progressBar;

    @Override
    public final void onCreate(final Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.layout_loading_deeplink);
        this.progressBar = findViewById(R.id.progress);
        l8.a_2.c(e_2.c()).b(getIntent()).addOnSuccessListener(this, new m_2(this)).addOnFailureListener(this, new s0_2(2, this));
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Coming back to this screen after it was stopped sends the user to the start flow instead
        // of leaving the loading view up.
        redirectToStart(this);
    }

    /**
     * Reads the link only from an ACTION_VIEW intent with non-empty data; any other launch, an
     * empty URL, or an exception while stripping or starting the resolver ends in redirectToStart.
     */
    public final void openDeepLink() {
        try {
            String url = "";
            // check for intent filters
            Intent intent = getIntent();
            if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(
                    Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                    url = uri.toString();
                }
            }
            if (!TextUtils.isEmpty(url)) {
                // remove unwanted prefixes
                String prefix = getString(R.string.scheme_youtube) + "://";
                if (url.startsWith(prefix)) {
                    url = url.substring(prefix.length());
                }

                prefix = getString(R.string.scheme_my_app) + "://";
                if (url.startsWith(prefix)) {
                    url = url.substring(prefix.length());
                }
                // Resolution continues asynchronously, and this activity stays on the loading
                // layout meanwhile.
                new PostResolver(this, url).startResolving();
            } else {
                redirectToStart(this);
            }
        } catch (Exception e) {
            redirectToStart(this);
        }
    }

    /**
     * Holds one link and turns it into a stored entry. It keeps only a weak reference to the
     * activity, so an activity finished or destroyed mid-resolution is not kept alive, and each
     * step re-checks it before touching views or context.
     */
    public static final class PostResolver {

        public final WeakReference<DeepLinkActivity> activityRef;
        public final String url;

        public PostResolver(DeepLinkActivity activity, String url) {
            this.activityRef = new WeakReference<>(activity);
            this.url = url;
        }

        public final void startResolving() {
            try {
                final DeepLinkActivity activity = activityRef.get();
                // Nothing is started for an activity that is already gone or finishing, and the
                // catch below means a failure here leaves the loading screen as it is.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (activity.progressBar != null) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                    }
                    // Calling shutdown right after execute stops the pool from taking more tasks
                    // but still runs the submitted one, so the threads end once it completes.
                    ExecutorService executor = Executors.newFixedThreadPool(3);
                    executor.execute(new e1.b_2(this, 2, activity));
                    executor.shutdown();
                }
            } catch (Exception e) {
                // ignored
            }
        }

        /**
         * Returns null when the activity is gone, the URL is empty or malformed, no id is found,
         * or any request or parse step throws. A blog id is tried before a post id, but
         * extractPostIds only looks for a blog id when no post id was found, so at most one of
         * them is set.
         */
        public final Bundle fetchPostBundle() {
            final String url = this.url;
            Bundle bundle = null;
            try {
                final DeepLinkActivity activity = activityRef.get();
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    final Context context = activity.getApplicationContext();
                    if (AppUtils.isNullOrEmpty(url)) {
                        return null;
                    }
                    // new URL throws for a string without a protocol, and the catch below turns
                    // that into a null result.
                    final URL url_ = new URL(url);
                    String host = url_.getHost();
                    final AppRepository repository = ((MApplication) context).getRepository();
                    final w_2 httpClient = NetworkUtils.createHttpClient(10L, 10L);
                    // first, check for post id
                    final Bundle bundlePostId = extractPostIds();

                    String blogId = "";
                    String postId = null;
                    if (!bundlePostId.isEmpty()) {
                        blogId = bundlePostId.getString("google_blog_id");
                        postId = bundlePostId.getString("post_id");
                    }
                    if (!TextUtils.isEmpty(blogId)) {
                        final String path = url_.getPath();
                        final String googleApiKey = AdConfig.getGoogleApiKey();
                        Uri.Builder uriBuilder = new Uri.Builder();
                        uriBuilder.scheme("https").authority("www.googleapis.com").appendPath("blogger");
                        String version = f.c().e("blogger_json_api_version");
                        // A blank value stored under blogger_json_api_version falls back to v3.
                        if (TextUtils.isEmpty(version.trim())) {
                            version = "v3";
                        }
                        uriBuilder.appendPath(version).appendPath("blogs").appendPath(blogId).appendPath("posts");
                        uriBuilder.appendPath("bypath").appendQueryParameter("path", path);
                        uriBuilder.appendQueryParameter("fetchBodies", "true").appendQueryParameter("key", googleApiKey);
                        bundle = loadEntryBundle(
                                context,
                                createCall(httpClient, uriBuilder.build().toString()),
                                repository, true);
                    } else if (!TextUtils.isEmpty(postId)) {
                        // The WordPress request reuses the link's own protocol and host; post id
                        // 123 gives the path /wp-json/wp/v2/posts with the query
                        // _embed&include=123, and the reply is parsed as WordPress.
                        bundle = loadEntryBundle(
                                context,
                                createCall(
                                        httpClient,
                                        String.format("%s://%s/wp-json/wp/v2/posts?_embed&include=%s", url_.getProtocol(), host, postId)),
                                repository, false);
                    }
                }
            } catch (Exception e) {
                // ignored
            }
            return bundle;
        }

        /**
         * Only when call.b() is true is the body held in call.g parsed, as Blogger or WordPress
         * per isBlogger, under the first stored category. The first parsed post is matched by URL
         * against stored entries, so a link opened twice reuses the same row. The Bundle carries
         * cat_id, entry_id, post_id, title, thumb_url and b_url, or is null when nothing parses or
         * any step throws.
         */
        public static Bundle loadEntryBundle(
                final Context context, final c0 call,
                final AppRepository repository, final boolean isBlogger) {
            FeedEntry postEntry = null;
            Bundle bundle = null;
            try {
                if (call.b()) {
                    final d0_2 body = call.g;
                    try {
                        // If no category exists, reading category.id further down throws at the
                        // latest, and the catch leaves the result null.
                        final Category category = ((AppDatabase) repository.database).categoryDao().getFirst();
                        final AppDatabase roomDb = (AppDatabase) repository.database;
                        List<FeedEntry> entries;
                        if (isBlogger) {
                            entries = PostParser.parseBloggerPosts(
                                    context, category, body.a());
                        } else {
                            entries = PostParser.parseWordPressPosts(
                                    context, category, body.a());
                        }
                        if (!entries.isEmpty()) {
                            postEntry = roomDb.entryDao().getByUrl(entries.get(0).url);
                            // not saved yet, so insert it and read it back
                            if (postEntry == null) {
                                long id = roomDb.entryDao().insert(entries.get(0));
                                postEntry = roomDb.entryDao().getById((int) id);
                            }
                            if (postEntry != null) {
                                bundle = new Bundle();
                                bundle.putInt("cat_id", category.id);
                                bundle.putInt("entry_id", postEntry.id);
                                bundle.putString("post_id", postEntry.postId);
                                bundle.putString("title", postEntry.title);
                                bundle.putString("thumb_url", postEntry.thumbUrl);
                                bundle.putString("b_url", postEntry.url);
                            }
                        }
                    } catch (Exception e) {
                        // ignored
                    } finally {
                        try {
                            body.a().close();
                        } catch (Exception ignored) {
                            // ignored
                        }
                    }
                }
            } catch (Exception e) {
                // ignored
            } finally {
                // This finally and the inner one both close what call.g holds, each inside its own
                // try, so an error while closing never changes the returned bundle.
                try {
                    final d0_2 body = call.g;
                    Objects.requireNonNull(body);
                    body.close();
                } catch (Exception ignored) {
                    // ignored
                }
            }
            return bundle;
        }

        /**
         * Queries the document obtained for url with CSS-style selectors and stops at the first
         * hit: a shortlink link tag, then a postid- class token, then a service.post feed link.
         * The first two store post_id and the third stores google_blog_id; an exception leaves
         * whatever was already stored.
         */
        public final Bundle extractPostIds() {
            Bundle bundle = new Bundle();
            try {
                final bd.d_2 connection = bd.d_2.a(url);
                final ed.f document = connection.b();

                /*
                 * some sites like wordpress have a meta tag like this:
                 * <link rel='shortlink' href='.../?p=123' />
                 */
                String postId = null;
                final ed.l_2 linkDns = document.e0("link[rel=shortlink]");
                if (linkDns != null && linkDns.r("href")) {
                    String shortLink = linkDns.e("href");
                    if (!TextUtils.isEmpty(shortLink)) {
                        if (shortLink.contains("/?p=")) {
                            // Example: a shortlink ending /?p=123 splits on "=" into the part
                            // before it and 123. TextUtils.split keeps a trailing empty string, so
                            // a bare /?p= gives an empty second part that is skipped.
                            String[] split = TextUtils.split(shortLink, "=");
                            if (!TextUtils.isEmpty(split[1])) {
                                postId = split[1];
                                bundle.putString("post_id", postId);
                            }
                        }
                    }
                }
                /**
                 * Check if it has a class like this
                 * <body class="post-template-default single single-post postid-123 single-format-standard">
                 */
                if (TextUtils.isEmpty(postId)) {
                    String cl = document.j0().e("class");
                    cl = cl.trim();
                    String[] spilttedBodyClass = h_2.i.split(cl);
                    // We will ignore the duplicates by inserting in Set
                    Set<String> classList = new LinkedHashSet<String>(Arrays.asList(spilttedBodyClass));
                    // In case the class name is like this
                    // <body class="">
                    classList.remove("");
                    if (!classList.isEmpty()) {
                        for (String c : classList) {
                            if (c.startsWith("postid-")) {
                                // Example: the token postid-123 gives 123, while a bare postid-
                                // gives an empty id, so the loop keeps looking.
                                postId = c.replace("postid-", "");
                                if (!TextUtils.isEmpty(postId)) {
                                    bundle.putString("post_id", postId);
                                    break;
                                }
                            }
                        }
                    }
                }
                /**
                 * Look for Google's Blogger blog id like this
                 * <link rel="service.post" type="application/atom+xml" href=".../feeds/{blogId}/posts/default/..."/>
                 */
                if (TextUtils.isEmpty(postId)) {
                    final ed.l_2 servicePost = document.e0("link[rel=service.post]");
                    if (servicePost != null && servicePost.r("href")) {
                        String href = servicePost.e("href");
                        if (!TextUtils.isEmpty(href)) {
                            if (href.contains("feeds/") && href.contains("/posts")) {
                                // Example: .../feeds/4567/posts/default yields 4567, since
                                // startPos is just after the first feeds/ and endPos is the first
                                // /posts after it. If /posts appears only before feeds/, endPos is
                                // -1 and substring throws into the catch.
                                int startPos = href.indexOf("feeds/") + "feeds/".length();
                                int endPos = href.indexOf("/posts", startPos);
                                String blogId = href.substring(startPos, endPos);
                                if (!TextUtils.isEmpty(blogId)) {
                                    bundle.putString("google_blog_id", blogId);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignored
            }
            return bundle;
        }

        /**
         * Builds a request for url and returns the c0 that callers inspect through b() and g. If
         * r_2.f returns null, requireNonNull throws a NullPointerException, which the catch in
         * fetchPostBundle absorbs.
         */
        public static c0 createCall(final w_2 httpClient, final String url) {
            y_2.a_2 requestBuilder = new y_2.a_2();
            r_2 httpUrl = r_2.f(url);
            Objects.requireNonNull(httpUrl);
            requestBuilder.a = httpUrl;
            y_2 request = requestBuilder.a();
            return new rc.e_2(httpClient, request, false).g();
        }
    }
}
