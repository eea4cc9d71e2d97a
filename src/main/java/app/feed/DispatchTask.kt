package app.feed

import A0.V_2
import A0.X_2
import H0.c0_2
import H0.h0_2
import H0.v_2
import T1.A_2
import T1.D_2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.media.AudioManager
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.TrackChangeEvent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebSettings
import androidx.work.impl.WorkDatabase
import com.prisalia.app.MyApplication
import com.prisalia.app.R
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.model.MyItems
import com.prisalia.app.model.streaming.StreamData
import com.prisalia.app.ui.activities.feed.EntryDetailActivity
import com.google.android.gms.internal.ads.kB
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import app.calls.DaoCall
import app.config.RemoteConfig
import app.dao.CategoryIdsLoader
import app.dao.IdQuery
import app.dao.InsertCall
import app.dao.TextQuery
import app.data.AppRepository
import app.entities.Article
import app.entities.Category
import app.entities.FeedEntry
import app.entities.FeedItem
import app.links.ExternalLinkTask
import app.modules.SubmoduleItem
import app.placeholder.EmptyFragment
import app.screens.CompactEntryListFragment
import app.entrydetail.EntryDetailFragment
import app.entrydetail.EntryListFragment
import app.entrydetail.FeedFragment
import app.entrydetail.FeedLoader
import app.screens.FeedPagerAdapter
import app.screens.FooterTask
import app.entrydetail.PagerFragment
import app.screens.SearchableFragment
import app.screens.StaggeredFeedFragment
import app.screens.TabTitleProvider
import app.screens.UiTask
import app.entrydetail.WeakListLoader
import app.feed2.SearchController
import app.submodule.SubmoduleFragment
import app.support.AppHelper
import app.support.DateFormatter
import app.kind.video.VideoListFragment
import java.io.StringReader
import java.lang.ref.WeakReference
import java.net.URL
import java.text.Bidi
import java.util.ArrayList
import java.util.Arrays
import java.util.UUID

class DispatchTask(val target: Any?, val taskId: Int, val arg: Any?) : Runnable {

    constructor(arg: Any?, list: List<*>?, taskId: Int) : this(list, taskId, arg)

    override fun run() {
        when (taskId) {

            0 -> {
                val listeners = target as List<*>
                val tracker = arg as A2.f_2
                for (listener in listeners) {
                    (listener as z2.a_2).a(tracker.e)
                }
            }

            1 -> {
                val context = target as Context
                val listener = arg as D0.e_2
                B0.e_2.a = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                listener.c()
            }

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

            3 -> {
                val task = target as B0.a_2
                val detailFragment = arg as EntryDetailFragment
                var entry: FeedItem?
                try {
                    val f = (task.c as WeakReference<*>).get() as EntryDetailFragment?
                    if (f != null && f.isAdded) {
                        val appRepo = (f.requireActivity().applicationContext as MyApplication).repository
                        val entryId = task.b
                        entry = a2.i.p(
                            (appRepo.database as AppDatabase).entryDao().db as A_2,
                            true, false,
                            IdQuery(entryId, 2)) as FeedItem?
                    } else {
                        entry = null
                    }
                } catch (ignored: Exception) {
                    entry = null
                }
                try {
                    if (!detailFragment.requireActivity().isDestroyed && detailFragment.isAdded) {
                        detailFragment.requireActivity().runOnUiThread(
                            DispatchTask(task, 4, entry))
                    }
                } catch (ignored: Exception) {
                }
            }

            4 -> {
                val task = target as B0.a_2
                val entryResult: FeedEntry? = arg as FeedItem?
                if (entryResult != null) {
                    try {
                        val detailFragment = (task.c as WeakReference<*>).get() as EntryDetailFragment?
                        if (detailFragment != null && detailFragment.isAdded && !detailFragment.isRemoving) {
                            val context = detailFragment.requireContext()
                            detailFragment.title = entryResult.title
                            val title = detailFragment.title
                            try {
                                if (TextUtils.isEmpty(title)) {
                                    detailFragment.title = context.getString(android.R.string.untitled)
                                        .replace("<", "")
                                        .replace(">", "")
                                }
                            } catch (ignored: Exception) {
                            }
                            detailFragment.postId = entryResult.postId
                            detailFragment.entryUrl = entryResult.url
                            detailFragment.thumbUrl = entryResult.thumbUrl
                            val content = entryResult.content
                            val feedTitle = entryResult.feedTitle
                            val author = entryResult.author
                            var date = entryResult.dateText
                            val publishedAt = entryResult.publishedAt
                            val showVisitWebsite = RemoteConfig.getInstance().getBoolean("is_visit_website")
                                    && entryResult.showVisitWebsite == 1
                            if (!TextUtils.isEmpty(entryResult.streamUrl)) {
                                detailFragment.streamUrl = entryResult.streamUrl
                                val settings: WebSettings = detailFragment.webView.settings
                                val data: StreamData? = detailFragment.getStreamData()
                                settings.mediaPlaybackRequiresUserGesture = data != null
                                        && data.isMediaRequiresUserGesture
                            }
                            detailFragment.entryMode = entryResult.mode
                            detailFragment.requireActivity().invalidateOptionsMenu()
                            var baseUrl: String? = null
                            try {
                                val entryUrl = URL(detailFragment.entryUrl)
                                val sourceUrl = EntryDetailFragment.getSourceUrl(detailFragment)
                                val pageUrl = if (!TextUtils.isEmpty(sourceUrl)
                                    && (URLUtil.isHttpsUrl(sourceUrl) || URLUtil.isHttpUrl(sourceUrl))) URL(sourceUrl) else entryUrl
                                baseUrl = pageUrl.protocol + "://" + pageUrl.host
                                detailFragment.baseUrl = baseUrl
                            } catch (ignored: Exception) {
                            }
                            try {
                                if (publishedAt != 0L) {
                                    val relativeTime = DateUtils.getRelativeTimeSpanString(publishedAt,
                                        System.currentTimeMillis(), 1000L, 524288)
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
                            val subheader = if (showFeedTitle && entryResult.hideFeedTitle == 0) {
                                if (!TextUtils.isEmpty(authorSpan)) {
                                    feedTitleSpan + "<span> / </span>" + authorSpan + "<span> / </span>" + dateSpan
                                } else {
                                    feedTitleSpan + "<span> / </span>" + dateSpan
                                }
                            } else {
                                "" + dateSpan
                            }
                            EntryDetailFragment.applyTheme(detailFragment)
                            if (RemoteConfig.getInstance().getBoolean("is_check_rtl")) {
                                try {
                                    val plainText = com.facebook.appevents.j_2.k("$content${detailFragment.title}").f0().e0()
                                    val bidi = Bidi(plainText, -2)
                                    if (bidi.isRightToLeft || bidi.isMixed && !bidi.baseIsLeftToRight()) {
                                        detailFragment.customCss = detailFragment.customCss + "body{direction:rtl;text-align:right;unicode-bidi:normal;}"
                                        detailFragment.webView.layoutDirection = 1
                                    }
                                } catch (ignored: Exception) {
                                }
                            }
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
                            val visitWebsiteLabel = context.getString(2131951664)
                            val pageTitle = TextUtils.htmlEncode(detailFragment.title.toString())
                            val pageUrl = TextUtils.htmlEncode(detailFragment.entryUrl.toString())
                            val html = ("<!doctype html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/style.css\"><style type=\"text/css\">"
                                    + "@font-face{font-family:'Lato Bold';src:url('file:///android_asset/font/lato_bold.ttf')}@font-face{font-family:'Roboto Regular';src:url('file:///android_asset/font/roboto_regular.ttf')}"
                                    + detailFragment.customCss
                                    + "</style></head><body><div class=\"bodywrap_x\"><div class=\"header_x\"><a href=\"#\">"
                                    + pageTitle + "</a></div><div class=\"divider_x\"></div><div class=\"subheader_x\">"
                                    + subheader + "</div><div class=\"divider_x\"></div><div class=\"content_x\">"
                                    + content + "</div><div class=\"divider_x\"></div><div id=\"visitWeb\"><a href=\""
                                    + pageUrl + "\" class=\"buttonVisitWeb\">" + visitWebsiteLabel
                                    + "</a></div></div></body></html>")
                            val document = ra.E_2.b().d(StringReader(html), "")
                            try {
                                if (detailFragment.removeThumbnail && !TextUtils.isEmpty(detailFragment.thumbUrl)) {
                                    document.f0().c0("img[src*=" + detailFragment.thumbUrl + "]").f()
                                }
                            } catch (ignored: Exception) {
                            }
                            try {
                                var json = RemoteConfig.getInstance().getString("element_remove_css_query_json")
                                if (TextUtils.isEmpty(json)) {
                                    json = "{\"items\":[\"[id*=wpInsertInPostAd],[class*=wpInsertInPostAd]\",\":containsOwn(The post appeared first on)\"]}"
                                }
                                if (!TextUtils.isEmpty(json)) {
                                    val items = com.google.gson.j_2()
                                        .b(json, V6.a_2<MyItems>(MyItems::class.java)) as MyItems?
                                    if (items != null) {
                                        val queries = items.items
                                        if (queries != null && !queries.isEmpty()) {
                                            for (query in items.items) {
                                                if (!TextUtils.isEmpty(query)) {
                                                    document.f0().c0(query.trim()).f()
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
                                    val items = com.google.gson.j_2()
                                        .b(json, V6.a_2<MyItems>(MyItems::class.java)) as MyItems?
                                    if (items != null) {
                                        val sources = items.items
                                        if (sources != null && !sources.isEmpty()) {
                                            for (source in items.items) {
                                                if (!source.equals("file:///", ignoreCase = true)) {
                                                    document.f0().c0("img[src*=$source]").f()
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                            try {
                                val json = RemoteConfig.getInstance().getString("image_src_ends_with_json")
                                if (!TextUtils.isEmpty(json)) {
                                    val items = com.google.gson.j_2()
                                        .b(json, V6.a_2<MyItems>(MyItems::class.java)) as MyItems?
                                    if (items != null) {
                                        val endings = items.items
                                        if (endings != null && !endings.isEmpty()) {
                                            for (ending in items.items) {
                                                document.f0().c0("img[src\$=$ending]").f()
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
                                    val linkedImages: sa.e_2 = document.f0().c0("a[href*=$host] > img")
                                    if (!linkedImages.isEmpty()) {
                                        val size = linkedImages.size
                                        var index = 0
                                        while (index < size) {
                                            val image: qa.q_2 = linkedImages[index] as qa.l
                                            index++
                                            val src = image.i("src")
                                            if (!src.startsWith("file:///")) {
                                                val parent: qa.q_2? = image.a
                                                if (parent != null) {
                                                    val imageTag = "<img src=\"$src\" alt=\"\">"
                                                    parent.f(parent.b + 1, imageTag)
                                                    image.a.H()
                                                }
                                            }
                                        }
                                    }
                                } catch (ignored: Exception) {
                                }
                            }
                            if (AppHelper.isDarkMode(context)) {
                                val tweets = document.f0().c0("blockquote[class*=\"twitter\"]")
                                val size = tweets.size
                                var index = 0
                                while (index < size) {
                                    val tweet = tweets[index]
                                    index++
                                    (tweet as qa.l).j("data-theme", "dark")
                                }
                            }
                            val embeds = document.f0().c0("iframe,object,embed")
                            val embedStyle = "background-color: ${detailFragment.backgroundColor};"
                            val size = embeds.size
                            var index = 0
                            while (index < size) {
                                val embed = embeds[index]
                                index++
                                (embed as qa.l).j("style", embedStyle)
                            }
                            val page = document.Y()
                            detailFragment.webView.loadDataWithBaseURL(baseUrl, page, "text/html", "UTF-8", null)
                            if (detailFragment.isAdded && !detailFragment.isRemoving) {
                                val handler = Handler(Looper.getMainLooper())
                                val footerTask = FooterTask(detailFragment, 1)
                                val delay = RemoteConfig.getInstance().getLong("app_footer_delay_millis")
                                handler.postDelayed(footerTask, if (delay < 1L) 2000L else delay)
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }

            5 -> {
                val detailLoader = target as WeakListLoader
                val detailFragment = arg as EntryDetailFragment
                try {
                    val items = detailLoader.loadItems()
                    if (!detailFragment.requireActivity().isDestroyed && detailFragment.isAdded) {
                        detailFragment.requireActivity().runOnUiThread(
                            DispatchTask(detailLoader, items, 6))
                    }
                } catch (ignored: Exception) {
                }
            }

            6 -> {
                val loader = arg as WeakListLoader
                val items = target as MutableList<Any?>?
                if (items != null) {
                    try {
                        if (!items.isEmpty()) {
                            val detailFragment = loader.fragmentRef.get() as EntryDetailFragment?
                            if (detailFragment != null && detailFragment.isAdded && !detailFragment.isRemoving) {
                                val adapter = detailFragment.relatedAdapter
                                val oldItems = adapter.items
                                if (oldItems != null) {
                                    oldItems.clear()
                                    adapter.items = null
                                }
                                val currentAdapter = detailFragment.relatedAdapter
                                currentAdapter.items = items
                                currentAdapter.refresh()
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }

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

            8 -> {
                val task = target as ExternalLinkTask
                val entry = arg as FeedItem?
                val url = task.url as String
                try {
                    val detailFragment = (task.fragmentRef as WeakReference<*>).get() as EntryDetailFragment?
                    if (detailFragment != null && detailFragment.isAdded && !detailFragment.isRemoving) {
                        try {
                            if (entry != null && !entry.url.equals(detailFragment.entryUrl, ignoreCase = true)) {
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
                                    detailFragment.isInterstitialLoaded(detailFragment.requireActivity()))
                                detailFragment.startActivity(intent)
                                EntryDetailFragment.finishTransition(detailFragment.requireActivity())
                                detailFragment.requireActivity().finish()
                            } else {
                                detailFragment.openUrl(url)
                            }
                        } catch (inner: Exception) {
                            detailFragment.openUrl(url)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            9 -> {
                val idsLoader = target as CategoryIdsLoader
                val pagerFragment = arg as PagerFragment
                try {
                    val catIds = idsLoader.loadCategoryIds()
                    if (!pagerFragment.requireActivity().isDestroyed && pagerFragment.isAdded) {
                        pagerFragment.requireActivity().runOnUiThread(
                            DispatchTask(idsLoader, 10, catIds))
                    }
                } catch (ignored: Exception) {
                }
            }

            10 -> {
                val idsLoader = target as CategoryIdsLoader
                val catIds = arg as IntArray?
                try {
                    val pagerFragment = (idsLoader.fragmentRef as WeakReference<*>).get() as PagerFragment?
                    if (pagerFragment != null && pagerFragment.isAdded && catIds != null && catIds.size != 0) {
                        val adapter = pagerFragment.pagerAdapter
                        if (adapter != null) {
                            adapter.content = catIds
                            val initialCatId = pagerFragment.catId
                            var position: Int
                            if (initialCatId != 0) {
                                position = -1
                                for (i in catIds.indices) {
                                    if (catIds[i] == initialCatId) {
                                        position = i
                                        break
                                    }
                                }
                                if (position == -1) {
                                    position = 0
                                }
                                val refreshFragment = pagerFragment.refreshTask
                                refreshFragment?.update(position, catIds.size)
                            } else {
                                pagerFragment.catId = catIds[0]
                                val refreshFragment = pagerFragment.refreshTask
                                refreshFragment?.update(0, catIds.size)
                                position = 0
                            }
                            pagerFragment.viewPager.setAdapter(pagerFragment.pagerAdapter)
                            pagerFragment.viewPager.b(position, false)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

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
                                val layoutType = AppHelper.getLayoutType(context)
                                if (layoutType == "layout_type_large" || layoutType == "layout_type_grid") {
                                    val listFragment = EntryListFragment()
                                    listFragment.arguments = args
                                    adapter.addFragment(listFragment)
                                } else if (layoutType == "layout_type_staggered_grid") {
                                    val staggeredFragment = StaggeredFeedFragment()
                                    staggeredFragment.arguments = args
                                    adapter.addFragment(staggeredFragment)
                                } else {
                                    val listFragment = CompactEntryListFragment()
                                    listFragment.arguments = args
                                    adapter.addFragment(listFragment)
                                }
                                titles.add(title)
                                index++
                            }
                        } else {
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
                                val staggeredFragment = StaggeredFeedFragment()
                                staggeredFragment.arguments = args
                                adapter.addFragment(staggeredFragment)
                            } else {
                                val listFragment = CompactEntryListFragment()
                                listFragment.arguments = args
                                adapter.addFragment(listFragment)
                            }
                            titles.add(firstCategory.title)
                        }
                        fragment.viewPager.adapter = adapter
                        if (titles.isNotEmpty()) {
                            F5.l(fragment.tabLayout, fragment.viewPager,
                                TabTitleProvider(0, titles), 0).a()
                        }
                        if (fragment.tabLayout.tabCount > 1) {
                            fragment.tabLayout.visibility = View.VISIBLE
                        } else {
                            fragment.tabLayout.visibility = View.GONE
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            13 -> {
                val fragment = target as SearchableFragment
                val entry: FeedEntry = arg as Article
                try {
                    val repo = (fragment.requireContext().applicationContext as MyApplication).repository
                    val entryUrl = entry.url
                    val existing: FeedEntry = a2.i.p(
                        (repo.database as AppDatabase).archiveDao().db as A_2,
                        true, false,
                        TextQuery(entryUrl, 6)) as Article
                    val item = FeedItem()
                    item.feedId = existing.feedId
                    item.feedTitle = existing.feedTitle
                    item.feedImage = existing.feedImage
                    item.hideFeedTitle = existing.hideFeedTitle
                    item.showVisitWebsite = existing.showVisitWebsite
                    item.feedExtras = existing.feedExtras
                    item.postId = existing.postId
                    item.title = existing.title
                    item.author = existing.author
                    item.dateText = existing.dateText
                    item.publishedAt = existing.publishedAt
                    item.url = existing.url
                    item.thumbUrl = existing.thumbUrl
                    item.content = existing.content
                    item.preview = SearchableFragment.buildPreview(existing.content)
                    item.status = 1
                    item.mode = 0
                    repo.clearByUrl(existing.url)
                    val entryDao = (repo.database as AppDatabase).entryDao()
                    val insertedId = a2.i.p(entryDao.db as A_2, false, true, DaoCall(entryDao, 2, item)) as Long
                    if (insertedId.toInt() > 0) {
                        val feedItem = repo.findByUrl(item.url)
                        val catId = (repo.getCategories()[0] as Category).id
                        if (!fragment.requireActivity().isDestroyed && !fragment.requireActivity().isFinishing) {
                            fragment.requireActivity().runOnUiThread(
                                UiTask(fragment, catId, feedItem, repo, 0))
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            14 -> {
                val repo = target as AppRepository
                val entry = arg as FeedItem
                try {
                    val items = listOf(repo.getEntryById(entry.id))
                    repo.updateEntries(items)
                    repo.refreshEntries(items)
                } catch (ignored: Exception) {
                }
            }

            15 -> {
                val listenerSet = target as kB
                val value = (arg as v_2).apply(listenerSet.f)
                listenerSet.f = value
                val notifyTask = D0.b_2(listenerSet, value, 1)
                val handler = listenerSet.c as D0.A_2
                if (handler.a.looper.thread.isAlive) {
                    handler.c(notifyTask)
                }
            }

            16 -> {
                val observer = target as D0.u_2
                val context = arg as Context
                val filter = IntentFilter()
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                context.registerReceiver(com.facebook.internal.d_2(2, observer), filter)
            }

            17 -> {
                val receiver = target as com.facebook.internal.d_2
                val context = arg as Context
                val observer = receiver.b as D0.u_2
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                var result = 0
                if (connectivityManager != null) {
                    var networkInfo: NetworkInfo? = null
                    var permitted = true
                    try {
                        networkInfo = connectivityManager.activeNetworkInfo
                    } catch (ignored: SecurityException) {
                        permitted = false
                    }
                    if (permitted) {
                        if (networkInfo != null && networkInfo.isConnected) {
                            result = when (networkInfo.type) {
                                0, 4, 5 -> when (networkInfo.subtype) {
                                    1, 2 -> 3
                                    3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                                    13 -> 5
                                    18 -> 2
                                    20 -> if (Build.VERSION.SDK_INT >= 29) 9 else 0
                                    else -> 6
                                }
                                1 -> 2
                                6 -> 5
                                9 -> 7
                                else -> 8
                            }
                        } else {
                            result = 1
                        }
                    }
                }
                if (Build.VERSION.SDK_INT >= 31 && result == 5) {
                    D0.r_2.a(context, observer)
                } else {
                    observer.e(result)
                }
            }

            18 -> {
                val workManager = target as u2.q_2
                val id = (arg as UUID).toString()
                D2.j_2.a(workManager, id)
            }

            19 -> {
                val database = target as WorkDatabase
                val workManager = arg as u2.q_2
                val workSpecDao: C2.t_2 = database.A()
                val query = D_2.a(1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM worktag WHERE tag=?)")
                query.k(1, "offline_ping_sender_work")
                val roomDatabase: A_2 = workSpecDao.a_5
                roomDatabase.b()
                val cursor: Cursor = a2.i.r(roomDatabase, query, false)
                val ids = try {
                    val list = ArrayList<String?>(cursor.count)
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0))
                    }
                    list
                } finally {
                    cursor.close()
                    query.g()
                }
                val size = ids.size
                var index = 0
                while (index < size) {
                    val id = ids[index]
                    index++
                    D2.j_2.a(workManager, id as String)
                }
            }

            20 -> {
                val loader = target as FeedLoader
                val fragment = arg as SubmoduleFragment
                try {
                    val items = loader.loadItems()
                    if (!fragment.requireActivity().isDestroyed && fragment.isAdded) {
                        fragment.requireActivity().runOnUiThread(
                            DispatchTask(loader, items, 21))
                    }
                } catch (ignored: Exception) {
                }
            }

            21 -> {
                val loader = arg as FeedLoader
                val items = target as List<*>?
                try {
                    var hasCustomTab = false
                    val fragment = loader.fragmentRef.get() as SubmoduleFragment?
                    if (fragment != null && fragment.isAdded && !fragment.isRemoving) {
                        val titles = ArrayList<String?>()
                        val adapter = FeedPagerAdapter(fragment)
                        val pages = adapter.content as ArrayList<Any?>
                        if (items != null && items.isNotEmpty()) {
                            for (element in items) {
                                val item = element as SubmoduleItem
                                val title = item.title
                                if (TextUtils.isEmpty(title)) continue
                                if (item.type.equals("sub_module_youtube", true)) {
                                    val kindId = item.kindId
                                    val uniqueId = item.uniqueId
                                    val isChannel = item.isChannel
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
                        if (pages.size == 0) {
                            pages.add(EmptyFragment())
                            titles.add("")
                        }
                        fragment.viewPager.adapter = adapter
                        if (titles.isNotEmpty()) {
                            F5.l(fragment.tabLayout, fragment.viewPager,
                                TabTitleProvider(2, titles), 0).a()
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

            22 -> {
                val dispatcher = target as F6.k_2
                val intent = arg as Intent
                dispatcher.a(intent)
            }

            23 -> {
                val firebaseMessaging = target as FirebaseMessaging
                val taskCompletionSource = arg as TaskCompletionSource<Any?>
                try {
                    val token = firebaseMessaging.a()
                    taskCompletionSource.setResult(token)
                } catch (ignored: Exception) {
                    taskCompletionSource.setException(ignored)
                }
            }

            24 -> {
                val presenter = target as F6.r_2
                val taskCompletionSource = arg as TaskCompletionSource<Any?>
                try {
                    val result = presenter.a()
                    taskCompletionSource.setResult(result)
                } catch (ignored: Exception) {
                    taskCompletionSource.setException(ignored)
                }
            }

            25 -> {
                val searchController = target as SearchController
                val query = arg as String
                val repo = searchController.repository
                try {
                    val feedItems = a2.i.p(
                        (repo.database as AppDatabase).entryDao().db as A_2,
                        true, false,
                        TextQuery(query, 2)) as List<*>?
                    if (feedItems != null && feedItems.isNotEmpty()) {
                        val articles = ArrayList<Article>()
                        var index = 0
                        while (index < feedItems.size) {
                            try {
                                val feedItem = feedItems[index] as FeedItem
                                val article = Article()
                                article.id = feedItem.id
                                article.feedId = feedItem.feedId
                                article.feedTitle = feedItem.feedTitle
                                article.feedImage = feedItem.feedImage
                                article.hideFeedTitle = feedItem.hideFeedTitle
                                article.showVisitWebsite = feedItem.showVisitWebsite
                                article.title = feedItem.title
                                article.author = feedItem.author
                                article.dateText = feedItem.dateText
                                article.publishedAt = feedItem.publishedAt
                                article.savedAt = System.currentTimeMillis()
                                val entryUrl = feedItem.url
                                article.url = entryUrl
                                article.thumbUrl = feedItem.thumbUrl
                                article.content = feedItem.content
                                article.preview = feedItem.preview
                                article.status = feedItem.status
                                article.mode = feedItem.mode
                                try {
                                    val existing = a2.i.p(
                                        (repo.database as AppDatabase).archiveDao().db as A_2,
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
                            val archiveDao = (repo.database as AppDatabase).archiveDao()
                            a2.i.p(archiveDao.db as A_2, false, true, InsertCall(archiveDao, articles, 0))
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            26 -> {
                val player = target as H0.D_2
                val update = arg as H0.H_2
                player.B -= update.b
                val pendingOperations = player.B
                var positionChanged = true
                if (update.e) {
                    player.C = update.c
                    player.D = true
                }
                if (pendingOperations == 0) {
                    val timeline: X_2 = (update.f as c0_2).a
                    if (!player.V.a.p() && timeline.p()) {
                        player.W = -1
                        player.X = 0L
                    }
                    if (!timeline.p()) {
                        val timelines = Arrays.asList(*(timeline as h0_2).h)
                        D0.a_2.i(timelines.size == player.o.size)
                        for (i in timelines.indices) {
                            (player.o[i] as H0.C_2).b = timelines[i] as X_2
                        }
                    }
                    val hasDiscontinuity = player.D
                    var discontinuityPositionUs = -9223372036854775807L
                    if (hasDiscontinuity) {
                        if ((update.f as c0_2).b.equals(player.V.b) && (update.f as c0_2).d == player.V.s) {
                            positionChanged = false
                        }
                        if (positionChanged) {
                            if (!timeline.p() && !(update.f as c0_2).b.b()) {
                                val playbackInfo = update.f as c0_2
                                val periodId: R0.C_2 = playbackInfo.b
                                val positionUs = playbackInfo.d
                                val periodUid = periodId.a
                                val period: V_2 = player.n
                                timeline.g(periodUid, period)
                                discontinuityPositionUs = positionUs + period.e
                            } else {
                                discontinuityPositionUs = (update.f as c0_2).d
                            }
                        }
                    } else {
                        positionChanged = false
                    }
                    player.D = false
                    player.A(update.f as c0_2, 1, positionChanged, player.C, discontinuityPositionUs)
                }
            }

            27 -> {
                I0.k_2.d(target as I0.k_2, arg as TrackChangeEvent)
            }

            28 -> {
                I0.k_2.c(target as I0.k_2, arg as NetworkEvent)
            }

            else -> {
                I0.k_2.a(target as I0.k_2, arg as PlaybackErrorEvent)
            }
        }
    }
}
