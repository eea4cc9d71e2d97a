/*
 * Runs one of several UI and database jobs, chosen by an integer task id, so a single Runnable
 * type can carry each step of the entry detail, pager, feed tab, submodule tab, search and archive
 * flows. Most jobs come in pairs. An odd-numbered step does the blocking work, such as a Room
 * query or a loader call. It then uses runOnUiThread to post a new DispatchTask with the next even
 * id, carrying the result so the even step can update views. Loaders hold their fragment through a
 * weak fragmentRef, and every UI step re-checks that the fragment is still added, and usually not
 * removing, before touching it. Almost every step swallows exceptions, so a failed lookup or a
 * detached fragment quietly ends that job.
 */
package app.feed

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebSettings
import androidx.room.util.performBlocking
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.prisalia.app.MyApplication
import com.prisalia.app.R
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.model.MyItems
import com.prisalia.app.model.streaming.StreamData
import com.prisalia.app.ui.activities.feed.EntryDetailActivity
import calls.DaoCall
import config.RemoteConfig
import dao.EntryInsertQuery
import app.dao.IdQuery
import app.dao.PagerDataLoader
import app.dao.TextQuery
import app.tasks.AppTaskHandler
import feeds.Category
import model.Article
import model.FeedEntry
import model.FeedItem
import app.tasks.ExternalLinkTask
import youtube.YoutubeKind
import app.placeholder.EmptyFragment
import app.entrydetail.EntryDetailFragment
import app.entrydetail.ArticleListFragment
import app.entrydetail.EntryListFragment
import app.entrydetail.EntryListFragment2
import app.entrydetail.FeedFragment
import app.entrydetail.FeedLoader
import app.entrydetail.FeedPagerAdapter
import app.entrydetail.FragmentTask
import app.entrydetail.PagerFragment
import app.entrydetail.EntrySearchFragment
import app.entrydetail.TabTitleProvider
import app.entrydetail.FeedTaskRunnable
import app.entrydetail.WeakListLoader
import app.feed2.SearchController
import app.loader.EntryDetailsLoader
import app.submodule.SubmoduleFragment
import app.support.AppHelper
import app.support.DateFormatter
import app.kind.video.VideoListFragment
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.parser.Parser
import java.io.StringReader
import java.net.URL
import java.text.Bidi
import java.util.ArrayList

/**
 * Holds the job id and its two operands. What target and arg must be depends on taskId, and each
 * branch casts them to the types it expects. A mismatched pair throws ClassCastException: inside a
 * try block it is swallowed, but casts written before a try propagate out of run().
 */
class DispatchTask(val target: Any?, val taskId: Int, val arg: Any?) : Runnable {

    /**
     * Swaps the order so that a result list lands in target and the loader lands in arg. A call
     * such as DispatchTask(loader, categories, 12) resolves here because its second argument is a
     * List rather than an Int. That is why steps 6, 12 and 21 read the list from target and the
     * loader from arg.
     */
    constructor(arg: Any?, list: List<*>?, taskId: Int) : this(list, taskId, arg)

    /**
     * Dispatches on taskId; an id with no matching branch does nothing.
     */
    override fun run() {
        when (taskId) {

            // Reloads the given entry by id through the application repository, then passes the
            // single-item list to updateEntries and then refreshEntries. Both calls receive
            // whatever getEntryById returns, not the FeedItem passed in arg.
            2 -> {
                val fragment = target as EntryDetailFragment
                val entry = arg as FeedItem
                try {
                    val repo = (fragment.requireActivity().applicationContext as MyApplication).repository
                    val items = listOf(repo.getEntryById(entry.id))
                    repo.updateEntries(items)
                    repo.refreshEntries(items)
                } catch (ignored: Exception) {
                }
            }

            // Background half of the entry detail load. It reads task.entryId with a blocking Room
            // query on the entry DAO's database and hands the result, or null, to step 4 on the UI
            // thread.
            3 -> {
                val task = target as EntryDetailsLoader
                val detailFragment = arg as EntryDetailFragment
                var entry: FeedItem?
                try {
                    val f = task.fragmentRef.get()
                    // Queries only while the loader's weakly held fragment is still attached,
                    // since requireActivity throws on a detached fragment. A cleared reference or
                    // a detached fragment leaves entry null.
                    if (f != null && f.isAdded) {
                        val appRepo = (f.requireActivity().applicationContext as MyApplication).repository
                        val entryId = task.entryId
                        entry = performBlocking(
                            (appRepo.target as AppDatabase).entryDao().database,
                            true, false,
                            IdQuery(entryId, 2)) as FeedItem?
                    } else {
                        entry = null
                    }
                } catch (ignored: Exception) {
                    entry = null
                }
                // Step 4 is posted even when entry is null, because it checks for null itself. The
                // liveness test here uses the fragment passed in arg, while step 4 re-reads the
                // fragment from the loader's weak reference.
                try {
                    if (!detailFragment.requireActivity().isDestroyed && detailFragment.isAdded) {
                        detailFragment.requireActivity().runOnUiThread(
                            DispatchTask(task, 4, entry))
                    }
                } catch (ignored: Exception) {
                }
            }

            // UI half of the entry detail load. It copies the entry's fields onto the fragment and
            // builds one HTML page with a title, subheader, content and visit-website button. It
            // then cleans that page with jsoup using remote config rules, loads it into the
            // fragment's WebView and schedules the footer task. A null entry, or a fragment that
            // is gone or being removed, skips all of it.
            4 -> {
                val task = target as EntryDetailsLoader
                val entryResult: FeedItem? = arg as FeedItem?
                if (entryResult != null) {
                    try {
                        val detailFragment = task.fragmentRef.get()
                        if (detailFragment != null && detailFragment.isAdded && !detailFragment.isRemoving) {
                            val context = detailFragment.requireContext()
                            // The share title starts as the entry title. When that is empty it
                            // falls back to the platform's untitled string with angle brackets
                            // stripped, so a value such as <Untitled> shows as Untitled. The same
                            // value becomes the page heading later.
                            detailFragment.shareLink = entryResult.title
                            val title = detailFragment.shareLink
                            try {
                                if (TextUtils.isEmpty(title)) {
                                    detailFragment.shareLink = context.getString(android.R.string.untitled)
                                        .replace("<", "")
                                        .replace(">", "")
                                }
                            } catch (ignored: Exception) {
                            }
                            // Note the mapping: entryUrl receives the post id, sourceUrl the entry
                            // url, and shareDescription the thumbnail url. Later steps read these
                            // fragment fields back, so changing one assignment also changes the
                            // base URL, the visit link or the thumbnail filter.
                            detailFragment.entryUrl = entryResult.postId
                            detailFragment.sourceUrl = entryResult.url
                            detailFragment.shareDescription = entryResult.thumbUrl
                            val content = entryResult.content
                            val feedTitle = entryResult.feedTitle
                            val author = entryResult.author
                            var date = entryResult.date
                            val publishedAt = entryResult.dateMillis
                            // The visit-website button stays visible only when the remote flag is
                            // on and the entry's isVisitWebsite equals 1. Otherwise a CSS rule
                            // appended further down hides it.
                            val showVisitWebsite = RemoteConfig.getInstance().getBoolean("is_visit_website")
                                    && entryResult.isVisitWebsite == 1
                            // Only entries with stream data touch the WebView settings. A user
                            // gesture is required for playback only when parseStreamData returns
                            // an object that asks for it; a null parse result leaves playback free
                            // to start without one.
                            if (!TextUtils.isEmpty(entryResult.streamData)) {
                                detailFragment.streamDataJson = entryResult.streamData
                                val settings: WebSettings = detailFragment.webView.settings
                                val data: StreamData? = detailFragment.parseStreamData()
                                settings.mediaPlaybackRequiresUserGesture = data != null
                                        && data.isMediaRequiresUserGesture
                            }
                            // The bookmark state is stored before invalidateOptionsMenu, so the
                            // rebuilt menu sees the value for this entry.
                            detailFragment.favoriteState = entryResult.isBookmarked
                            detailFragment.requireActivity().invalidateOptionsMenu()
                            // baseUrl stays null if either URL fails to parse. Later it serves as
                            // the WebView base URL and as the source of the host used to find
                            // links back to the same site.
                            var baseUrl: String? = null
                            try {
                                val entryUrl = URL(detailFragment.sourceUrl)
                                val sourceUrl = EntryDetailFragment.getStreamBaseUrl(detailFragment)
                                val pageUrl = if (!TextUtils.isEmpty(sourceUrl)
                                    && (URLUtil.isHttpsUrl(sourceUrl) || URLUtil.isHttpUrl(sourceUrl))) URL(sourceUrl) else entryUrl
                                baseUrl = pageUrl.protocol + "://" + pageUrl.host
                                detailFragment.externalUrlPrefix = baseUrl
                            } catch (ignored: Exception) {
                            }
                            try {
                                // A nonzero epoch-millisecond time becomes an abbreviated relative
                                // phrase measured against now with one-second granularity; for
                                // example, a time three hours back becomes a short hours-ago
                                // phrase. A zero time falls back to DateFormatter on the stored
                                // date string. An empty result from either path keeps the original
                                // date.
                                if (publishedAt != 0L) {
                                    val relativeTime = DateUtils.getRelativeTimeSpanString(publishedAt,
                                        System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
                                    if (!TextUtils.isEmpty(relativeTime)) {
                                        date = relativeTime.toString()
                                    }
                                } else {
                                    val formatted = DateFormatter.format(date)
                                    if (!TextUtils.isEmpty(formatted)) {
                                        date = formatted
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                            // Each span is produced only for a non-empty value, and its text is
                            // HTML-escaped, so characters such as < and & appear as text rather
                            // than as markup.
                            val feedTitleSpan = if (TextUtils.isEmpty(feedTitle)) {
                                ""
                            } else {
                                "<span id=\"feedTitle\">${TextUtils.htmlEncode(feedTitle.toString())}</span>"
                            }
                            val showFeedTitle = RemoteConfig.getInstance().getBoolean("is_show_feed_title")
                                    && !TextUtils.isEmpty(feedTitleSpan)
                            val authorSpan = if (TextUtils.isEmpty(author)) {
                                ""
                            } else {
                                "<span id=\"entryAuthor\">${TextUtils.htmlEncode(author.toString())}</span>"
                            }
                            val dateSpan = if (TextUtils.isEmpty(date)) {
                                ""
                            } else {
                                "<span id=\"entryDate\">${TextUtils.htmlEncode(date.toString())}</span>"
                            }
                            // With the feed title flag on, a non-empty feed title and isHidden
                            // equal to 0, an entry from feed F by author A on date D reads F / A /
                            // D, or F / D when there is no author. In every other case only the
                            // date span is shown.
                            val subheader = if (showFeedTitle && entryResult.isHidden == 0) {
                                if (!TextUtils.isEmpty(authorSpan)) {
                                    feedTitleSpan + "<span> / </span>" + authorSpan + "<span> / </span>" + dateSpan
                                } else {
                                    feedTitleSpan + "<span> / </span>" + dateSpan
                                }
                            } else {
                                "" + dateSpan
                            }
                            // buildCustomCss runs before the appends below, which extend
                            // detailFragment.customCss. The finished string is inlined into the
                            // page's style element.
                            EntryDetailFragment.buildCustomCss(detailFragment)
                            // Tags are stripped from the content plus the title with jsoup, and
                            // java.text.Bidi with a left-to-right default judges the plain text.
                            // Text that is wholly right-to-left, or mixed with a right-to-left
                            // base, gets RTL CSS and an RTL WebView layout. Text whose first
                            // strong character is Latin stays left-to-right even if it contains
                            // Arabic words.
                            if (RemoteConfig.getInstance().getBoolean("is_check_rtl")) {
                                try {
                                    val plainText = Jsoup.parse("$content${detailFragment.shareLink}").body().text()
                                    val bidi = Bidi(plainText, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
                                    if (bidi.isRightToLeft || bidi.isMixed && !bidi.baseIsLeftToRight()) {
                                        detailFragment.customCss = detailFragment.customCss + "body{direction:rtl;text-align:right;unicode-bidi:normal;}"
                                        detailFragment.webView.layoutDirection = View.LAYOUT_DIRECTION_RTL
                                    }
                                } catch (ignored: Exception) {
                                }
                            }
                            // Each enabled flag appends a rule scoped to content_x or bodywrap_x,
                            // classes that appear in the page template below. The content_x rules
                            // therefore affect only the article body, not the header or subheader.
                            if (RemoteConfig.getInstance().getBoolean("is_content_img_shadowed")) {
                                detailFragment.customCss = detailFragment.customCss + ".content_x img{border-radius:3px !important;}"
                                detailFragment.customCss = (detailFragment.customCss
                                        + ".content_x img{box-shadow: 0 1px 3px rgba(0, 0, 0, 0.12), 0 1px 2px rgba(0, 0, 0, 0.24) !important;}")
                            }
                            if (RemoteConfig.getInstance().getBoolean("is_content_centered")) {
                                detailFragment.customCss = detailFragment.customCss + ".content_x{text-align:center !important;}"
                            }
                            if (!showVisitWebsite) {
                                detailFragment.customCss = detailFragment.customCss + ".bodywrap_x #visitWeb{display:none !important;}"
                            }
                            val visitWebsiteLabel = context.getString(R.string.visit_website)
                            val pageTitle = TextUtils.htmlEncode(detailFragment.shareLink.toString())
                            val pageUrl = TextUtils.htmlEncode(detailFragment.sourceUrl.toString())
                            val html = ("<!doctype html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/style.css\"><style type=\"text/css\">"
                                    + "@font-face{font-family:'Lato Bold';src:url('file:///android_asset/font/lato_bold.ttf')}@font-face{font-family:'Roboto Regular';src:url('file:///android_asset/font/roboto_regular.ttf')}"
                                    + detailFragment.customCss
                                    + "</style></head><body><div class=\"bodywrap_x\"><div class=\"header_x\"><a href=\"#\">"
                                    + pageTitle + "</a></div><div class=\"divider_x\"></div><div class=\"subheader_x\">"
                                    + subheader + "</div><div class=\"divider_x\"></div><div class=\"content_x\">"
                                    + content + "</div><div class=\"divider_x\"></div><div id=\"visitWeb\"><a href=\""
                                    + pageUrl + "\" class=\"buttonVisitWeb\">" + visitWebsiteLabel
                                    + "</a></div></div></body></html>")
                            // The page is parsed again with jsoup so the cleanup passes below can
                            // edit the DOM before document.html() serializes it once more.
                            val document = Parser.htmlParser().parseInput(StringReader(html), "")
                            try {
                                // In single layout, the thumbnail url is used as a substring
                                // match, and every body image whose src contains it is removed.
                                // The value goes into the selector without quotes, so a url that
                                // jsoup cannot parse as a selector throws, and the catch leaves
                                // the images in place.
                                if (detailFragment.isSingleLayout && !TextUtils.isEmpty(detailFragment.shareDescription)) {
                                    document.body().select("img[src*=" + detailFragment.shareDescription + "]").remove()
                                }
                            } catch (ignored: Exception) {
                            }
                            try {
                                // Remote config supplies a JSON object whose items array holds
                                // jsoup selectors. With no value configured, a built-in default
                                // removes elements whose id or class contains wpInsertInPostAd and
                                // elements whose own text contains The post appeared first on.
                                // Each non-empty selector is trimmed and applied to the body.
                                // Malformed JSON, or a selector that throws, skips every remaining
                                // selector.
                                var json = RemoteConfig.getInstance().getString("element_remove_css_query_json")
                                if (TextUtils.isEmpty(json)) {
                                    json = "{\"items\":[\"[id*=wpInsertInPostAd],[class*=wpInsertInPostAd]\",\":containsOwn(The post appeared first on)\"]}"
                                }
                                if (!TextUtils.isEmpty(json)) {
                                    val items = Gson()
                                        .fromJson(json, MyItems::class.java)
                                    if (items != null) {
                                        val queries = items.items
                                        if (queries != null && !queries.isEmpty()) {
                                            for (query in items.items) {
                                                if (!TextUtils.isEmpty(query)) {
                                                    document.body().select(query.trim()).remove()
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                            try {
                                val json = RemoteConfig.getInstance().getString("image_src_contains_json")
                                if (!TextUtils.isEmpty(json)) {
                                    val items = Gson()
                                        .fromJson(json, MyItems::class.java)
                                    if (items != null) {
                                        val sources = items.items
                                        if (sources != null && !sources.isEmpty()) {
                                            for (source in items.items) {
                                                if (!source.equals("file:///", ignoreCase = true)) {
                                                    document.body().select("img[src*=$source]").remove()
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                            try {
                                // Same as above, but matching the end of src: an ending of .gif
                                // removes every image whose src ends in .gif. No entry is excluded
                                // here, and entries are not trimmed.
                                val json = RemoteConfig.getInstance().getString("image_src_ends_with_json")
                                if (!TextUtils.isEmpty(json)) {
                                    val items = Gson()
                                        .fromJson(json, MyItems::class.java)
                                    if (items != null) {
                                        val endings = items.items
                                        if (endings != null && !endings.isEmpty()) {
                                            for (ending in items.items) {
                                                document.body().select("img[src\$=$ending]").remove()
                                            }
                                        }
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                            if (baseUrl != null && !TextUtils.isEmpty(baseUrl)) {
                                try {
                                    val host = if (baseUrl.startsWith("https://")) baseUrl.substring(8)
                                    else if (baseUrl.startsWith("http://")) baseUrl.substring(7) else baseUrl
                                    val linkedImages = document.body().select("a[href*=$host] > img")
                                    if (!linkedImages.isEmpty()) {
                                        val size = linkedImages.size
                                        var index = 0
                                        while (index < size) {
                                            val image: Element = linkedImages[index]
                                            index++
                                            val src = image.attr("src")
                                            if (!src.startsWith("file:///")) {
                                                val parent: Element? = image.parent()
                                                if (parent != null) {
                                                    val imageTag = "<img src=\"$src\" alt=\"\">"
                                                    parent.after(imageTag)
                                                    parent.remove()
                                                }
                                            }
                                        }
                                    }
                                } catch (ignored: Exception) {
                                }
                            }
                            // In dark theme, blockquotes whose class contains twitter get
                            // data-theme set to dark, the attribute that embed widget reads for
                            // its colour scheme.
                            if (AppHelper.isDarkTheme(context)) {
                                val tweets = document.body().select("blockquote[class*=\"twitter\"]")
                                val size = tweets.size
                                var index = 0
                                while (index < size) {
                                    val tweet = tweets[index]
                                    index++
                                    tweet.attr("data-theme", "dark")
                                }
                            }
                            // Every iframe, object and embed gets a style attribute holding only
                            // the fragment's media background colour. Any inline style they had is
                            // replaced, not merged.
                            val embeds = document.body().select("iframe,object,embed")
                            val embedStyle = "background-color: ${detailFragment.mediaBgHexColor};"
                            val size = embeds.size
                            var index = 0
                            while (index < size) {
                                val embed = embeds[index]
                                index++
                                embed.attr("style", embedStyle)
                            }
                            // Loading with baseUrl lets relative links and images in the content
                            // resolve against the site. When baseUrl is null, the WebView falls
                            // back to its default base.
                            val page = document.html()
                            detailFragment.webView.loadDataWithBaseURL(baseUrl, page, "text/html", "UTF-8", null)
                            // The footer task is posted on the main looper after
                            // app_footer_delay_millis. A configured value below 1, such as 0 or a
                            // negative number, falls back to 2000 ms, while a value of 500 is used
                            // as is.
                            if (detailFragment.isAdded && !detailFragment.isRemoving) {
                                val handler = Handler(Looper.getMainLooper())
                                val footerTask = FragmentTask(detailFragment, 1)
                                val delay = RemoteConfig.getInstance().getLong("app_footer_delay_millis")
                                handler.postDelayed(footerTask, if (delay < 1L) 2000L else delay)
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }

            // Background half of the related list load. loadList runs here, and its result is
            // posted to step 6 only while the activity is alive and the fragment is added.
            5 -> {
                val detailLoader = target as WeakListLoader
                val detailFragment = arg as EntryDetailFragment
                try {
                    val items = detailLoader.loadList()
                    if (!detailFragment.requireActivity().isDestroyed && detailFragment.isAdded) {
                        detailFragment.requireActivity().runOnUiThread(
                            DispatchTask(detailLoader, items, 6))
                    }
                } catch (ignored: Exception) {
                }
            }

            // UI half: a null or empty list leaves the adapter untouched. Otherwise the fragment
            // is taken from the loader's weak reference, the old entries list is cleared and
            // detached, the new list becomes adapter.entries, and notifyDataSetChanged redraws.
            6 -> {
                val loader = arg as WeakListLoader
                val items = target as MutableList<Any?>?
                if (items != null) {
                    try {
                        if (!items.isEmpty()) {
                            val detailFragment = loader.fragmentRef.get() as EntryDetailFragment?
                            if (detailFragment != null && detailFragment.isAdded && !detailFragment.isRemoving) {
                                val adapter = detailFragment.adapter
                                val oldItems = adapter.entries
                                if (oldItems != null) {
                                    oldItems.clear()
                                    adapter.entries = null
                                }
                                val currentAdapter = detailFragment.adapter
                                currentAdapter.entries = items as MutableList<FeedEntry?>
                                currentAdapter.notifyDataSetChanged()
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }

            // Background half of opening a link from the article. findEntry runs here, and its
            // result, possibly null, goes to step 8.
            7 -> {
                val task = target as ExternalLinkTask
                val detailFragment = arg as EntryDetailFragment
                try {
                    val result = task.findEntry()
                    if (!detailFragment.requireActivity().isDestroyed && detailFragment.isAdded) {
                        detailFragment.requireActivity().runOnUiThread(
                            DispatchTask(task, 8, result))
                    }
                } catch (ignored: Exception) {
                }
            }

            // If findEntry returned an entry whose url differs, ignoring case, from the page now
            // shown, a new single-layout detail activity is started for it. The entry's id, post
            // id, title, thumbnail and url travel in a bundle; notifyHostActivity is then called
            // and this activity finishes. A null entry, the same url, or any failure while
            // building the intent falls back to openLink with the task's url.
            8 -> {
                val task = target as ExternalLinkTask
                val entry = arg as FeedItem?
                val url = task.url
                try {
                    val detailFragment = task.fragmentRef.get()
                    if (detailFragment != null && detailFragment.isAdded && !detailFragment.isRemoving) {
                        try {
                            if (entry != null && !entry.url.equals(detailFragment.sourceUrl, ignoreCase = true)) {
                                val args = Bundle()
                                args.putInt("entry_id", entry.id)
                                args.putString("post_id", entry.postId)
                                args.putString("title", entry.title)
                                args.putString("thumb_url", entry.thumbUrl)
                                args.putString("b_url", entry.url)
                                val intent = Intent(detailFragment.requireContext(), EntryDetailActivity::class.java)
                                intent.putExtra("i_bundle", args)
                                intent.putExtra("is_single_layout", true)
                                intent.putExtra("is_go_home", detailFragment.isGoHome)
                                intent.putExtra("is_interstitial_loaded",
                                    detailFragment.isInterstitialReady(detailFragment.requireActivity()))
                                detailFragment.startActivity(intent)
                                EntryDetailFragment.notifyHostActivity(detailFragment.requireActivity())
                                detailFragment.requireActivity().finish()
                            } else {
                                detailFragment.openLink(url)
                            }
                        } catch (inner: Exception) {
                            detailFragment.openLink(url)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            // Background half of the pager load. loadEntryIds runs here, and the id array goes to
            // step 10 through the primary constructor, so the loader stays in target.
            9 -> {
                val idsLoader = target as PagerDataLoader
                val pagerFragment = arg as PagerFragment
                try {
                    val entryIds = idsLoader.loadEntryIds()
                    if (!pagerFragment.requireActivity().isDestroyed && pagerFragment.isAdded) {
                        pagerFragment.requireActivity().runOnUiThread(
                            DispatchTask(idsLoader, 10, entryIds))
                    }
                } catch (ignored: Exception) {
                }
            }

            // Installs the ids in the pager adapter and picks the start page. With ids [5, 9, 12]
            // and a fragment entryId of 9, the pager opens at position 1 and pageUpdateTask gets
            // (1, 3). An entryId not in the array, such as 7, opens at 0. An entryId of 0 is
            // replaced by the first id, 5, and also opens at 0. A null or empty array changes
            // nothing.
            10 -> {
                val idsLoader = target as PagerDataLoader
                val entryIds = arg as IntArray?
                try {
                    val pagerFragment = idsLoader.fragmentRef.get()
                    if (pagerFragment != null && pagerFragment.isAdded && entryIds != null && entryIds.size != 0) {
                        val adapter = pagerFragment.pagerAdapter
                        if (adapter != null) {
                            adapter.entryIds = entryIds
                            val initialEntryId = pagerFragment.entryId
                            var position: Int
                            if (initialEntryId != 0) {
                                position = -1
                                for (i in entryIds.indices) {
                                    if (entryIds[i] == initialEntryId) {
                                        position = i
                                        break
                                    }
                                }
                                if (position == -1) {
                                    position = 0
                                }
                                val pageUpdateTask = pagerFragment.pageUpdateTask
                                pageUpdateTask?.update(position, entryIds.size)
                            } else {
                                pagerFragment.entryId = entryIds[0]
                                val pageUpdateTask = pagerFragment.pageUpdateTask
                                pageUpdateTask?.update(0, entryIds.size)
                                position = 0
                            }
                            // The adapter is attached to the viewPager only after its ids are in
                            // place. The page is then selected without smooth scrolling, so the
                            // pager lands directly on the chosen entry.
                            pagerFragment.viewPager.setAdapter(pagerFragment.pagerAdapter)
                            pagerFragment.viewPager.setCurrentItem(position, false)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            // Background half of the feed tabs. It reads categories from the repository while the
            // loader's fragment is attached and not being removed; otherwise, or on failure, null
            // is sent. Step 12 is posted through the list constructor, so the categories travel in
            // target.
            11 -> {
                val loader = target as FeedLoader
                val feedFragment = arg as FeedFragment
                var categories: List<*>?
                try {
                    val fragment = loader.fragmentRef.get() as FeedFragment?
                    if (fragment != null && fragment.isAdded && !fragment.isRemoving) {
                        val app = fragment.requireContext().applicationContext as MyApplication
                        categories = app.repository.getCategories()
                    } else {
                        categories = null
                    }
                } catch (ignored: Exception) {
                    categories = null
                }
                try {
                    if (!feedFragment.requireActivity().isDestroyed && feedFragment.isAdded) {
                        feedFragment.requireActivity().runOnUiThread(
                            DispatchTask(loader, categories, 12))
                    }
                } catch (ignored: Exception) {
                }
            }

            // Builds the feed pager from the categories; a null list does nothing. An empty list
            // yields one EmptyFragment page with a blank title.
            12 -> {
                val loader = arg as FeedLoader
                val categories = target as List<*>?
                try {
                    val fragment = loader.fragmentRef.get() as FeedFragment?
                    if (fragment != null && fragment.isAdded && !fragment.isRemoving && categories != null) {
                        val context = fragment.requireContext()
                        val titles = ArrayList<String?>()
                        val adapter = FeedPagerAdapter(fragment)
                        if (categories.isEmpty()) {
                            adapter.addFragment(EmptyFragment())
                            titles.add("")
                        } else if (RemoteConfig.getInstance().getBoolean("is_show_feed_categories_tab_layout")) {
                            // With tabs enabled, each category becomes a page. Index 0 is titled
                            // with the title_all string and flagged is_refresh_category with
                            // is_category false; later ones keep their own title with is_category
                            // true. Categories A, B and C therefore give the tabs title_all, B and
                            // C.
                            var index = 0
                            while (index < categories.size) {
                                val category = categories[index] as Category
                                val isCategory = index > 0
                                var title: String? = category.title
                                val args = Bundle()
                                args.putInt("cat_id", category.id)
                                args.putBoolean("is_category", isCategory)
                                if (index == 0) {
                                    title = context.getString(R.string.title_all)
                                    args.putBoolean("is_refresh_category", true)
                                }
                                args.putString("cat_title", title)
                                // The stored layout type picks the list fragment class. Large and
                                // grid use EntryListFragment, staggered grid uses
                                // ArticleListFragment, and any other value uses
                                // EntryListFragment2.
                                val layoutType = AppHelper.getLayoutType(context)
                                if (layoutType == "layout_type_large" || layoutType == "layout_type_grid") {
                                    val listFragment = EntryListFragment()
                                    listFragment.arguments = args
                                    adapter.addFragment(listFragment)
                                } else if (layoutType == "layout_type_staggered_grid") {
                                    val staggeredFragment = ArticleListFragment()
                                    staggeredFragment.arguments = args
                                    adapter.addFragment(staggeredFragment)
                                } else {
                                    val listFragment = EntryListFragment2()
                                    listFragment.arguments = args
                                    adapter.addFragment(listFragment)
                                }
                                titles.add(title)
                                index++
                            }
                        } else {
                            // With tabs disabled, only the first category is shown, with the same
                            // arguments as index 0 above. The difference is that the tab title
                            // comes from the category, while cat_title holds the title_all string.
                            val firstCategory = categories[0] as Category
                            val args = Bundle()
                            args.putInt("cat_id", firstCategory.id)
                            args.putBoolean("is_category", false)
                            args.putBoolean("is_refresh_category", true)
                            args.putString("cat_title", context.getString(R.string.title_all))
                            val layoutType = AppHelper.getLayoutType(context)
                            if (layoutType == "layout_type_large" || layoutType == "layout_type_grid") {
                                val listFragment = EntryListFragment()
                                listFragment.arguments = args
                                adapter.addFragment(listFragment)
                            } else if (layoutType == "layout_type_staggered_grid") {
                                val staggeredFragment = ArticleListFragment()
                                staggeredFragment.arguments = args
                                adapter.addFragment(staggeredFragment)
                            } else {
                                val listFragment = EntryListFragment2()
                                listFragment.arguments = args
                                adapter.addFragment(listFragment)
                            }
                            titles.add(firstCategory.title)
                        }
                        fragment.viewPager.adapter = adapter
                        if (titles.isNotEmpty()) {
                            TabLayoutMediator(fragment.tabLayout, fragment.viewPager,
                                TabTitleProvider(0, titles)).attach()
                        }
                        // The tab row is shown only when there is more than one tab, so every
                        // single-page case above hides it.
                        if (fragment.tabLayout.tabCount > 1) {
                            fragment.tabLayout.visibility = View.VISIBLE
                        } else {
                            fragment.tabLayout.visibility = View.GONE
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            // Copies an entrySearchDao row back into the entries. The row with the same url is
            // read and copied into a new FeedItem marked unread and not bookmarked, with an
            // excerpt built from its content. repo.deleteEntry is called with that url, and the
            // copy is inserted. A missing row makes the cast to Article throw, and the catch ends
            // the job.
            13 -> {
                val fragment = target as EntrySearchFragment
                val entry: FeedEntry = arg as Article
                try {
                    val repo = (fragment.requireContext().applicationContext as MyApplication).repository
                    val entryUrl = entry.url
                    val existing: FeedItem = performBlocking(
                        (repo.target as AppDatabase).entrySearchDao().database,
                        true, false,
                        TextQuery(entryUrl, 6)) as Article
                    // The copy leaves id unset and rebuilds the excerpt from the content instead
                    // of copying it.
                    val item = FeedItem()
                    item.feedId = existing.feedId
                    item.feedTitle = existing.feedTitle
                    item.isShowInHome = existing.isShowInHome
                    item.isHidden = existing.isHidden
                    item.isVisitWebsite = existing.isVisitWebsite
                    item.isOpenInBrowser = existing.isOpenInBrowser
                    item.postId = existing.postId
                    item.title = existing.title
                    item.author = existing.author
                    item.date = existing.date
                    item.dateMillis = existing.dateMillis
                    item.url = existing.url
                    item.thumbUrl = existing.thumbUrl
                    item.content = existing.content
                    item.excerpt = EntrySearchFragment.buildPreview(existing.content)
                    item.isUnread = 1
                    item.isBookmarked = 0
                    repo.deleteEntry(existing.url)
                    val entryDao = (repo.target as AppDatabase).entryDao()
                    val insertedId = performBlocking(entryDao.database, false, true, DaoCall(entryDao, 2, item)) as Long
                    // Only a positive insert result continues. The stored item is then looked up
                    // by url along with the id of the first category, and FeedTaskRunnable is
                    // posted to the UI thread unless the activity is finishing or destroyed. An
                    // empty category list throws at index 0 and stops the job.
                    if (insertedId.toInt() > 0) {
                        val feedItem = repo.findEntryByUrl(item.url)
                        val catId = (repo.getCategories()[0] as Category).id
                        if (!fragment.requireActivity().isDestroyed && !fragment.requireActivity().isFinishing) {
                            fragment.requireActivity().runOnUiThread(
                                FeedTaskRunnable(fragment, catId, feedItem, repo, 0))
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            // Same reload-and-update sequence as step 2, but the repository is the target itself
            // instead of being reached through a fragment.
            14 -> {
                val repo = target as AppTaskHandler
                val entry = arg as FeedItem
                try {
                    val items = listOf(repo.getEntryById(entry.id))
                    repo.updateEntries(items)
                    repo.refreshEntries(items)
                } catch (ignored: Exception) {
                }
            }

            // Background half of the submodule tabs. queryEntries runs here, and its list goes to
            // step 21 while the activity is alive and the fragment is added.
            20 -> {
                val loader = target as FeedLoader
                val fragment = arg as SubmoduleFragment
                try {
                    val items = loader.queryEntries()
                    if (!fragment.requireActivity().isDestroyed && fragment.isAdded) {
                        fragment.requireActivity().runOnUiThread(
                            DispatchTask(loader, items, 21))
                    }
                } catch (ignored: Exception) {
                }
            }

            // Builds one VideoListFragment page per item whose source equals sub_module_youtube,
            // ignoring case, and whose title is non-empty. Other items are skipped before any
            // title is added, so pages and titles stay aligned. Each page gets kind_id from id,
            // unique_id from kindId and is_channel from isUc.
            21 -> {
                val loader = arg as FeedLoader
                val items = target as List<*>?
                try {
                    var hasCustomTab = false
                    val fragment = loader.fragmentRef.get() as SubmoduleFragment?
                    if (fragment != null && fragment.isAdded && !fragment.isRemoving) {
                        val titles = ArrayList<String?>()
                        val adapter = FeedPagerAdapter(fragment)
                        // Pages go straight into the adapter's own fragments list rather than
                        // through addFragment.
                        val pages = adapter.fragments as ArrayList<Any?>
                        if (items != null && items.isNotEmpty()) {
                            for (element in items) {
                                val item = element as YoutubeKind
                                val title = item.title
                                if (TextUtils.isEmpty(title) || !item.source.equals("sub_module_youtube", true)) continue
                                if (item.source.equals("sub_module_youtube", true)) {
                                    val kindId = item.id
                                    val uniqueId = item.kindId
                                    val isChannel = item.isUc
                                    hasCustomTab = true
                                    val channelFragment = VideoListFragment()
                                    val args = Bundle()
                                    args.putInt("kind_id", kindId)
                                    args.putString("unique_id", uniqueId)
                                    args.putInt("is_channel", isChannel)
                                    channelFragment.arguments = args
                                    pages.add(channelFragment)
                                }
                                titles.add(title)
                            }
                        }
                        // With no matching item, a single EmptyFragment page with a blank title is
                        // added. Unlike step 12, the tab row here is shown as soon as one video
                        // page exists, and hidden otherwise.
                        if (pages.size == 0) {
                            pages.add(EmptyFragment())
                            titles.add("")
                        }
                        fragment.viewPager.adapter = adapter
                        if (titles.isNotEmpty()) {
                            TabLayoutMediator(fragment.tabLayout, fragment.viewPager,
                                TabTitleProvider(2, titles)).attach()
                        }
                        if (hasCustomTab) {
                            fragment.tabLayout.visibility = View.VISIBLE
                        } else {
                            fragment.tabLayout.visibility = View.GONE
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            // Copies every entry matching the query into the entrySearchDao table as Article rows
            // stamped with savedAt set to now, skipping any url already stored there. The new rows
            // are then inserted in one blocking write. For five matches whose urls include two
            // already stored, three articles are inserted; with none new, no write happens.
            25 -> {
                val searchController = target as SearchController
                val query = arg as String
                val repo = searchController.repository
                try {
                    val feedItems = performBlocking(
                        (repo.target as AppDatabase).entryDao().database,
                        true, false,
                        TextQuery(query, 2)) as List<*>?
                    if (feedItems != null && feedItems.isNotEmpty()) {
                        val articles = ArrayList<Article>()
                        var index = 0
                        while (index < feedItems.size) {
                            // Each item has its own try, so an item that fails to cast or copy is
                            // dropped without stopping the rest.
                            try {
                                val feedItem = feedItems[index] as FeedItem
                                val article = Article()
                                article.id = feedItem.id
                                article.feedId = feedItem.feedId
                                article.feedTitle = feedItem.feedTitle
                                article.isShowInHome = feedItem.isShowInHome
                                article.isHidden = feedItem.isHidden
                                article.isVisitWebsite = feedItem.isVisitWebsite
                                article.title = feedItem.title
                                article.author = feedItem.author
                                article.date = feedItem.date
                                article.dateMillis = feedItem.dateMillis
                                article.savedAt = System.currentTimeMillis()
                                val entryUrl = feedItem.url
                                article.url = entryUrl
                                article.thumbUrl = feedItem.thumbUrl
                                article.content = feedItem.content
                                article.excerpt = feedItem.excerpt
                                article.isUnread = feedItem.isUnread
                                article.isBookmarked = feedItem.isBookmarked
                                // The duplicate check advances index itself before continue,
                                // because continue skips the shared increment at the bottom of the
                                // loop. If the check throws, the article is still added.
                                try {
                                    val existing = performBlocking(
                                        (repo.target as AppDatabase).entrySearchDao().database,
                                        true, false,
                                        TextQuery(entryUrl, 6)) as Article?
                                    if (existing != null) {
                                        index++
                                        continue
                                    }
                                } catch (ignored: Exception) {
                                }
                                articles.add(article)
                            } catch (ignored: Exception) {
                            }
                            index++
                        }
                        if (articles.isNotEmpty()) {
                            val archiveDao = (repo.target as AppDatabase).entrySearchDao()
                            performBlocking(archiveDao.database, false, true, EntryInsertQuery(archiveDao, articles, 0))
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

        }
    }
}
