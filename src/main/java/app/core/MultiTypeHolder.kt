/*
 * Handles one of three payloads, chosen by the constructor: a database paired with an
 * InsertionAdapter, a weakly held DeepLinkActivity with a post URL, or a toolbar with its original
 * navigation content description. Each method casts value and extra to the types its own
 * constructor stored, so calling it on a holder built another way fails with a ClassCastException.
 * For the deep-link case, startLoading shows the progress bar and hands the holder to a
 * RunnableTask on a background pool. fetchPostBundle scrapes the page through extractPostMeta to
 * find a Blogger blog id or a WordPress post id, calls the matching REST API, and passes the
 * response to loadPostBundle. That method stores the first parsed post if it is new and returns
 * its ids and display fields. The scraping and HTTP calls are blocking, so Android requires them
 * to run off the main thread.
 */
package app.core

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.room.util.performBlocking

import app.activity.RunnableTask
import app.dao.IdQuery
import app.query.QueryBlock
import app.support.AppHelper
import app.tasks.AppTaskHandler
import calls.DaoCall
import com.prisalia.app.MyApplication
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.parser.FeedParser
import com.prisalia.app.ui.activities.DeepLinkActivity
import config.RemoteConfig
import dao.InsertionAdapter
import feeds.FeedSource
import model.FeedItem
import okhttp3.Request
import okhttp3.Response
import org.jsoup.Jsoup

import java.lang.ref.WeakReference
import java.net.URL
import java.util.concurrent.Executors

class MultiTypeHolder {
            /**
             * Fixed by the constructor as 0, 14 or 11; nothing in this class reads it back.
             */
            val kind: Int
            /**
             * Untyped slot whose real type depends on the constructor used, matching the casts in
             * the methods below.
             */
            @JvmField var value: Any? = null
            @JvmField var extra: Any? = null


            constructor(dao: AppDatabase){
                this.kind = 0
                this.value = dao
                this.extra = InsertionAdapter(5)
            }

            constructor(activity: DeepLinkActivity, url: String) {
                this.kind = 14
                // A WeakReference lets the background task hold this object without keeping a
                // finished activity alive. When get() later returns null, startLoading and
                // fetchPostBundle do nothing.
                this.value = WeakReference(activity)
                this.extra = url
            }

            constructor(toolbar: Toolbar) {
                this.kind = 11
                this.value = toolbar
                toolbar.getNavigationIcon()
                // Captures the original description so that setNavigationDescription(0) can put it
                // back after it has been replaced.
                this.extra = toolbar.navigationContentDescription
            }

            fun startLoading(){
                try {
                    val activity = (this.value as WeakReference<DeepLinkActivity>).get()
                    // Views of a destroyed or finishing activity are never touched, and no task is
                    // started in that case.
                    if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                        activity.progressBar?.visibility = View.VISIBLE

                        val executor = Executors.newFixedThreadPool(3)
                        executor.execute(RunnableTask(this, 10, activity))
                        // shutdown() still lets the one submitted task run to completion, then
                        // lets the pool's threads end, since nothing else is ever queued.
                        executor.shutdown()
                    }
                } catch (e: Exception) {
                }
            }

            /**
             * Fetches the page at extra and fills a Bundle with is_module plus either post_id or
             * google_blog_id. Any exception, network ones included, is swallowed, so the result
             * may be empty or only partly filled.
             */
            fun extractPostMeta(): Bundle {
                val meta = Bundle()
                try {
                    // Document for the stored URL
                    val document = Jsoup.connect(this.extra as String).get()

                    // Check if it's a module by using CSS query
                    val moduleContainers = document.select(AppHelper.getStreamDataCssQuery())
                    // Set before any id lookup, so it is present whenever the page loaded, even if
                    // no id is found.
                    meta.putBoolean("is_module", !moduleContainers.isEmpty())

                    var postId: String? = null

                    // Extract post ID from <link rel="shortlink">
                    val shortLink = document.selectFirst("link[rel=shortlink]")
                    if (shortLink != null && shortLink.hasAttr("href")) {
                        val href = shortLink.attr("href")
                        if (!TextUtils.isEmpty(href) && href.contains("/?p=")) {
                            // For an href ending in "/?p=123", the second piece is "123". Any text
                            // after a further "=" is not included.
                            val split = TextUtils.split(href, "=")
                            if (!TextUtils.isEmpty(split[1])) {
                                postId = split[1]
                                meta.putString("post_id", postId)
                            }
                        }
                    }

                    // Fallback: post ID from the class names
                    if (TextUtils.isEmpty(postId)) {
                        val body = document.body()
                        val classNames: MutableSet<String> =
                            body.classNames()
                        // Drops the empty name so that only real class names are scanned below.
                        classNames.remove("")

                        if (!classNames.isEmpty()) {
                            for (className in classNames) {
                                // The first class starting with "postid-" wins, so "postid-42"
                                // yields "42".
                                if (className.startsWith("postid-")) {
                                    val candidate = className.replace("postid-", "")
                                    if (!TextUtils.isEmpty(candidate)) {
                                        meta.putString("post_id", candidate)
                                        postId = candidate
                                        break
                                    }
                                }
                            }
                        }
                    }

                    // Fallback: Extract Blogger ID from <link rel="service.post">
                    if (TextUtils.isEmpty(postId)) {
                        val serviceLink = document.selectFirst("link[rel=service.post]")
                        if (serviceLink != null && serviceLink.hasAttr("href")) {
                            val href = serviceLink.attr("href")
                            if (!TextUtils.isEmpty(href) && href.contains("feeds/") && href.contains("/posts")) {
                                // The 6 is the length of "feeds/". For an href containing
                                // "feeds/987/posts/default", the id becomes "987".
                                val start = href.indexOf("feeds/") + 6
                                val bloggerId = href.substring(start, href.indexOf("/posts", start))
                                if (!TextUtils.isEmpty(bloggerId)) {
                                    meta.putString("google_blog_id", bloggerId)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                return meta
            }

            /**
             * A value of 0 restores the description captured in the constructor. Any other value
             * is passed on as a string resource id.
             */
            fun setNavigationDescription(top: Int) {
                val toolbar = this.value as Toolbar
                if (top == 0) {
                    toolbar.setNavigationContentDescription(extra as CharSequence?)
                } else {
                    toolbar.setNavigationContentDescription(top)
                }
            }

            /**
             * Returns null when the activity is gone, the URL is a YouTube link, no id was
             * scraped, or any step throws.
             */
            fun fetchPostBundle(): Bundle? {
                val postUrl = this.extra as String?

                try {
                    val activity = (this.value as WeakReference<DeepLinkActivity>).get()
                    if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                        val appContext = activity.applicationContext

                        if (!AppHelper.isYoutubeUrl(postUrl)) {
                            val uri = URL(postUrl)
                            val domain = uri.authority
                            val dao = (appContext as MyApplication).repository
                            val client = AppHelper.createClient(10L, 10L)
                            // Starts as "" rather than null, so the Blogger branch is skipped when
                            // extractPostMeta returned an empty Bundle.
                            var parsedBlogId: String? = ""
                            val postMeta = extractPostMeta()
                            var parsedPostId: String? = null
                            if (!postMeta.isEmpty()) {
                                parsedBlogId = postMeta.getString("google_blog_id")
                                parsedPostId = postMeta.getString("post_id")
                            }
                            // The Blogger branch is checked first, but extractPostMeta sets at
                            // most one of the two ids, so only one branch can apply.
                            if (!TextUtils.isEmpty(parsedBlogId)) {
                                // Blogger approach using path
                                val path = uri.path
                                val apiKey = AppHelper.getBloggerApiKey()
                                // Falls back to "v3" below when the remote value is empty.
                                val apiVersion = RemoteConfig.getInstance().getString("blogger_json_api_version")
                                val endpoint = Uri.Builder()
                                    .scheme("https")
                                    .authority("www.googleapis.com")
                                    .appendPath("blogger")
                                    .appendPath(if (TextUtils.isEmpty(apiVersion)) "v3" else apiVersion)
                                    .appendPath("blogs")
                                    .appendPath(parsedBlogId)
                                    .appendPath("posts")
                                    .appendPath("bypath")
                                    .appendQueryParameter("path", path)
                                    .appendQueryParameter("fetchBodies", "true")
                                    .appendQueryParameter("key", apiKey)
                                    .build().toString()

                                val request = Request.Builder().url(endpoint).build()

                                // This is a synchronous call. The response body is closed inside
                                // loadPostBundle, not here.
                                val response = client.newCall(request).execute()

                                return loadPostBundle(appContext, response, dao, isBlogger = true)
                            }
                            if (!TextUtils.isEmpty(parsedPostId)) {
                                // WordPress approach using post ID
                                val endpoint = "${uri.protocol}://$domain/wp-json/wp/v2/posts?_embed&include=$parsedPostId"

                                val request = Request.Builder().url(endpoint).build()

                                val response = client.newCall(request).execute()

                                return loadPostBundle(appContext, response, dao, isBlogger = false)
                            }
                        }
                    }
                } catch (e: Exception) {
                }

                return null
            }

    companion object {

        @JvmStatic
        fun loadPostBundle(context: Context, response: Response, dao: AppTaskHandler, isBlogger: Boolean): Bundle? {
            // Evaluated before any try block, so a missing body throws straight to the caller.
            val body = response.body!!
            var bundle: Bundle? = null
            try {
                if (response.isSuccessful) {
                    try {
                        val database = dao.target as AppDatabase
                        // This FeedSource is passed to the parser, and its id is returned as
                        // cat_id.
                        val source = performBlocking(database.feedDao().database, true, false, QueryBlock(15)) as FeedSource
                        val items = if (isBlogger) {
                            FeedParser.parseBloggerPosts(context, source, body.byteStream())
                        } else {
                            FeedParser.parseWordPressPosts(context, source, body.byteStream())
                        }
                        if (!items.isEmpty()) {
                            // Only the first parsed post is used. It is looked up by URL first, so
                            // an already stored post is reused rather than inserted again.
                            var item: FeedItem? = dao.findEntryByUrl((items[0] as FeedItem).url)
                            if (item == null) {
                                // Store the first parsed post and read it back
                                val first = items[0] as FeedItem
                                val itemDao = database.entryDao()
                                // The Long result is narrowed to Int and used to read the row
                                // back, so the Bundle carries the id as stored.
                                val id = (performBlocking(itemDao.database, false, true, DaoCall(itemDao, 2, first)) as Long).toInt()
                                item = performBlocking(database.entryDao().database, true, false, IdQuery(id, 5)) as FeedItem?
                            }
                            // If the read-back finds nothing, the bundle stays null.
                            if (item != null) {
                                bundle = Bundle()
                                bundle.putInt("cat_id", source.id)
                                bundle.putInt("entry_id", item.id)
                                bundle.putString("post_id", item.postId)
                                bundle.putString("title", item.title)
                                bundle.putString("thumb_url", item.thumbUrl)
                                bundle.putString("b_url", item.url)
                            }
                        }
                    } catch (e: Exception) {
                    } catch (t: Throwable) {
                        try {
                            body.byteStream().close()
                        } catch (e: Exception) {
                        }
                        throw t
                    }
                    // Both the stream from byteStream() and the body itself end up closed. Errors from
                    // closing are ignored.
                    body.byteStream().close()
                }
            } catch (e: Exception) {
            } catch (t: Throwable) {
                try {
                    body.close()
                } catch (e: Exception) {
                }
                throw t
            }
            // Reached on every non-rethrowing path, including unsuccessful responses, so the body
            // is always released before returning.
            try {
                body.close()
            } catch (e: Exception) {
            }
            return bundle
        }
    }

}
