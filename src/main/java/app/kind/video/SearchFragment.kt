/*
 * Runs a video search screen. The query comes from saved state or the activity intent and is
 * applied to the activity's search action view, and startSearch enqueues a YoutubeSearchWorker job
 * whose progress onViewCreated observes by tag. Results are shown from the youtube_search Room
 * table through a paged list that the view model's results mediator forwards to the adapter. The
 * search method parses HTML using selectors read from a remote config JSON and hands matching
 * elements to SearchParseTask on a worker thread. saveSearchResults turns such elements into
 * ListEntry rows and inserts them into that same table. A hidden WebView built in onCreateView and
 * torn down in onDestroy gets a ContextWebViewClient bound to the fragment, and preference values
 * hold a searching flag and a next page token that startSearch consults.
 */
package app.kind.video

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.BaseBundle
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomSQLiteQuery
import androidx.room.util.performBlocking
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import adapter.SuggestionsAdapter
import adapter.VideoAdapter
import app.analytics.Analytics
import app.entrydetail.ContextWebViewClient
import app.entrydetail.FocusListener
import app.entrydetail.LiveDataForwarder
import app.entrydetail.SearchCollapseListener
import app.support.AppHelper
import app.tasks.AppTaskHandler
import callbacks.ConnectivityReceiver
import calls.DaoCall
import com.prisalia.app.MyApplication
import com.prisalia.app.R
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.model.youtube.YoutubeWebSearch
import com.prisalia.app.service.modules.youtube.YoutubeSearchWorker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import config.RemoteConfig
import listing.ListEntry
import org.jsoup.parser.Parser
import org.jsoup.select.Elements
import paging.QueryDataSourceFactory
import suggestions.SuggestionListener
import tasks.SearchParseTask
import viewmodel.SearchBoundaryCallback
import viewmodel.SearchViewModel
import youtube.YoutubeSearchDao
import java.io.StringReader
import java.util.concurrent.Executors

/**
 * Acts as a MenuProvider only so that onPrepareMenu can set up the activity's search item.
 * onCreateMenu adds nothing and onMenuItemSelected consumes nothing.
 */
class SearchFragment : Fragment(), MenuProvider {

    /**
     * Assigned in onViewCreated. startSearch dereferences it with !!, so a search must not start
     * before the view has been created.
     */
    @JvmField
    var searchViewModel: SearchViewModel? = null

    @JvmField
    var searchAdapter: VideoAdapter? = null

    /**
     * Holds the last query. It is restored in onCreateView, overwritten by startSearch, saved in
     * onSaveInstanceState and pushed into the SearchView by onPrepareMenu.
     */
    @JvmField
    var searchQuery: String? = null
    @JvmField
    var searchView: SearchView? = null
    @JvmField
    var resultsList: RecyclerView? = null
    @JvmField
    var webContainer: FrameLayout? = null
    @JvmField
    var webView: WebView? = null
    @JvmField
    var loadMoreProgress: ProgressBar? = null
    @JvmField
    var loadingProgress: ProgressBar? = null
    @JvmField
    var suggestionsAdapter: SuggestionsAdapter? = null
    @JvmField
    var handler: Handler? = null

    /**
     * Is true only until the first onPrepareMenu pass that finds a SearchView. That pass submits
     * the restored query, and later passes only set its text.
     */
    @JvmField
    var shouldSubmitQuery = true
    /**
     * Read from the intent's nested bundle and forwarded to the player by playVideo. It is not
     * part of the saved state, so after recreation from a bundle it keeps its default of false.
     */
    @JvmField
    var interstitialLoaded = false

    /**
     * Is consumed by playVideo, which always resets it to false after reading it.
     */
    @JvmField
    var interstitialJustShown = false

    @JvmField
    var pendingArguments: Bundle? = null

    /**
     * Is created once per fragment instance. It is registered in onResume and unregistered in
     * onPause, so it is only active while the fragment is resumed.
     */
    @JvmField
    val connectivityReceiver = ConnectivityReceiver(8, this)

    @JvmField
    var detached = false

    /**
     * Is false while detached, while being removed, and whenever there is no view (for example
     * between onDestroyView and onDestroy).
     */
    fun isReady(): Boolean = isAdded && !isRemoving && view != null

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        val layout: View = inflater.inflate(R.layout.fragment_search, group, false)

        // A saved-state bundle takes priority over the intent, so on recreation the intent is not
        // read again.
        if (bundle != null) {
            searchQuery = bundle.getString("search_query", "")
        } else {
            val intent: Intent? = requireActivity().intent
            if (intent != null && intent.extras != null) {
                // The query and interstitial flag sit in a bundle nested under "i_bundle", not
                // directly in the intent extras.
                val args: BaseBundle? = intent.getBundleExtra("i_bundle")
                searchQuery = args!!.getString("search_query", "")
                interstitialLoaded = args.getBoolean("is_interstitial_loaded", false)
            }
        }

        resultsList = layout.findViewById(R.id.resultsListId)

        loadMoreProgress = layout.findViewById(R.id.progress)

        loadingProgress = layout.findViewById(R.id.loadingProgressId)

        // The adapter receives the fragment itself and is configured before it is attached to the
        // list.
        searchAdapter = VideoAdapter(requireContext(), this)
        searchAdapter!!.showHeader = false
        searchAdapter!!.displayMode = 3
        searchAdapter!!.notifyDataSetChanged()
        resultsList!!.layoutManager = LinearLayoutManager(requireContext())
        resultsList!!.itemAnimator = DefaultItemAnimator()
        resultsList!!.isVerticalScrollBarEnabled = true

        resultsList!!.adapter = searchAdapter

        // Any failure while building the WebView is swallowed. webView may then stay null, which
        // is why the teardown in onDestroy checks it before use.
        try {
            webContainer = layout.findViewById(R.id.webViewContainer)

            val context = requireContext().applicationContext

            // Built from the application context, so the WebView's context is not the activity.
            webView = WebView(context)

            webView!!.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Clears the container first so that it holds exactly this one WebView.
            webContainer!!.removeAllViews()
            webContainer!!.addView(webView)
            // Invisible rather than gone: the WebView keeps its layout and can load pages without
            // being shown.
            webContainer!!.visibility = View.INVISIBLE

            // CookieManager is a process-wide singleton, so accepting cookies here applies to
            // every WebView in the app.
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(webView, true)

            val ua = AppHelper.getUserAgent(requireContext())

            // Desktop browser user agent when none is stored
            val userAgent = if (TextUtils.isEmpty(ua)) "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.0.0 Safari/537.36" else ua

            // Scripts and DOM storage are on, but pages load without images, cannot open new
            // windows, and media needs a user gesture before it plays.
            val webSettings = webView!!.settings
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.userAgentString = userAgent
            webSettings.displayZoomControls = false

            webSettings.useWideViewPort = true

            webSettings.javaScriptCanOpenWindowsAutomatically = false
            webSettings.setSupportMultipleWindows(false)
            webSettings.loadsImagesAutomatically = false
            webSettings.mediaPlaybackRequiresUserGesture = true

            webView!!.isHapticFeedbackEnabled = false
            webView!!.setOnLongClickListener(LongClickListener(0))

            // This is a static setting and applies to all WebViews in the process, not just this
            // one.
            WebView.setWebContentsDebuggingEnabled(false)
            // The client is given the fragment, which links page events in the hidden WebView back
            // to this screen.
            webView!!.webViewClient = ContextWebViewClient(this)

        } catch (ignored: Exception) {
        }
        return layout
    }

    /**
     * Cancels any running search, drops pending handler posts and unregisters the receiver that
     * onResume registered. onPause and onResume form a pair.
     */
    override fun onPause() {
        if (searchViewModel != null) {
            searchViewModel!!.cancelSearch()
        }

        // Clears the searching flag through AppHelper, which startSearch also does before it
        // checks whether to enqueue work.
        AppHelper.setYoutubeSearching(requireContext(), false)
        if (handler != null) {
            // Passing null removes every pending callback and message. The field is then nulled,
            // so any later use has to check for null.
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
        AppHelper.unregisterConnectivityReceiver(requireContext(), connectivityReceiver)
        super.onPause()
    }

    /**
     * Order matters: the view is detached from its container, its history and cache are cleared,
     * about:blank stops the current page, and destroy comes last because the WebView cannot be
     * used after it. Nulling the field makes a repeated call skip this block.
     */
    override fun onDestroy() {
        try {

            if (webContainer != null && webView != null) {
                webContainer!!.removeAllViews()
                webView!!.clearHistory()
                webView!!.clearCache(true)
                webView!!.loadUrl("about:blank")
                webView!!.onPause()
                webView!!.removeAllViews()
                webView!!.destroyDrawingCache()
                webView!!.destroy()
                webView = null
            }
        } catch (ignored: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Hides the loading spinner so that it is not still showing when the fragment becomes visible
     * again.
     */
    override fun onStop() {
        super.onStop()
        if (loadingProgress != null) {
            loadingProgress!!.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        AppHelper.registerConnectivityReceiver(requireContext(), connectivityReceiver)
    }

    /**
     * Written under the same "search_query" key that onCreateView reads back on recreation.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putString("search_query", searchQuery)
        super.onSaveInstanceState(bundle)
    }

    /**
     * The scroll listener is attached before any data arrives, so it sees every scroll of the
     * result list.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        resultsList!!.addOnScrollListener(ResultsScrollListener(this))

        // A ViewModel scoped to this fragment is kept across configuration changes, so a running
        // search and its results survive rotation.
        val viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        searchViewModel = viewModel

        try {

            // If this cast or anything below it throws, the catch skips attaching the paged
            // source, but the observers after the try are still registered.
            val appDatabase: AppDatabase = (viewModel.container.target as AppDatabase)

            val dao: YoutubeSearchDao = appDatabase.youtubeSearchDao()

            // Takes zero bind arguments and reads the whole youtube_search table with no ORDER BY,
            // so the query itself does not set the row order.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM youtube_search", 0)

            val factory = QueryDataSourceFactory(dao, query, 1)

            // The first load asks for 50 rows, later pages are 50 rows each, and a page is fetched
            // once the user is within 10 items of the end. Placeholders are off, so the list size
            // equals the number of rows loaded so far.
            val config = PagedList.Config.Builder().setPageSize(50).setPrefetchDistance(10)
                .setInitialLoadSizeHint(50).setEnablePlaceholders(false).build()

            // Paging calls this boundary callback when the table yields no rows or the end of the
            // stored rows is reached, which lets the view model fetch more.
            val boundary = SearchBoundaryCallback(viewModel)

            // Paged list of the stored results, loaded on the background executor
            val pager = LivePagedListBuilder(factory, config).setBoundaryCallback(boundary)
                .setFetchExecutor(viewModel.executors.singleThreadExecutor).build()

            val results = viewModel.results
            // results is a mediator, so the paged list reaches its observers only through the
            // LiveDataForwarder added here.
            results.addSource(
                pager,
                LiveDataForwarder(
                    11, results
                )
            )


        } catch (ignored: Exception) {

        }
        // Observing with viewLifecycleOwner stops these observers when the view is destroyed, so
        // they are not duplicated when the view is recreated.
        searchViewModel!!.results.observe(
            viewLifecycleOwner,
            SearchObserver(
                this, 0
            )
        )

        val workManager: WorkManager = searchViewModel!!.workManager

        // This tag must match the one startSearch adds to its request, or these updates would
        // never fire.
        val searchWorkInfo = workManager.getWorkInfosByTagLiveData("tag_video_search_work")
        searchWorkInfo.observe(
            viewLifecycleOwner,
            SearchObserver(
                this, 1
            )
        )

        // Observes work tagged tag_search_load_more_work, which is kept apart from the initial
        // search so each has its own observer.
        val loadMoreWorkInfo =
            workManager.getWorkInfosByTagLiveData("tag_search_load_more_work")

        loadMoreWorkInfo.observe(
            viewLifecycleOwner,
            SearchObserver(
                this, 2
            )
        )


        // Tying the provider to viewLifecycleOwner removes it from the activity when the view is
        // destroyed.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)

    }

    /**
     * Returning false leaves every menu item for other providers or the activity to handle.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
    }

    /**
     * Runs each time the menu is prepared, so the listeners and the suggestions adapter are
     * rebuilt on every pass.
     */
    override fun onPrepareMenu(menu: Menu) {
        val searchItem = menu.findItem(R.id.action_search)
        if (searchItem != null) {

            // Expanded before the expand listener is attached, so this expansion does not reach
            // SearchCollapseListener.
            searchItem.expandActionView()

            searchItem.setOnActionExpandListener(SearchCollapseListener(1, this)
            )

            // The cast yields null when the item has no action view, and the block below is then
            // skipped.
            searchView = searchItem.actionView as SearchView?

            if (searchView != null) {

                val search = getString(R.string.search)
                val kindVideo = getString(R.string.kind_video)

                // The hint joins the two strings with an em dash, for example "Search — Videos" if
                // those are the string values.
                val title = "$search — $kindVideo"

                searchView!!.queryHint = title
                searchView!!.setOnQueryTextListener(AppTaskHandler(3, this))


                searchView!!.setOnQueryTextFocusChangeListener(
                    FocusListener(1, this)
                )



                suggestionsAdapter = SuggestionsAdapter(requireContext())
                searchView!!.suggestionsAdapter = suggestionsAdapter

                searchView!!.setOnSuggestionListener(
                    SuggestionListener(
                        2,
                        this,
                        searchView!!, false
                    )
                )

                // Example: on the first pass a restored query "cats" is set and submitted. Because
                // the flag is then cleared, later passes set "cats" without submitting it again.
                val submitQuery = shouldSubmitQuery

                // An empty or null query leaves the SearchView text unchanged.
                if (!TextUtils.isEmpty(searchQuery)) {
                    searchView?.setQuery(searchQuery, submitQuery)
                }

                shouldSubmitQuery = false
            }
        }
    }


    fun playVideo(bundle: Bundle) {

        val iLive = bundle.getBoolean("is_live")
        val videoId = bundle.getString("videoId")
        val channelId = bundle.getString("channelId")
        val title = bundle.getString("title")

        val youtubeUrl = "https://youtu.be/" + videoId

        var url = youtubeUrl

        if (iLive && !TextUtils.isEmpty(channelId)) {
            url = "https://www.youtube-nocookie.com/embed/live_stream?channel=${channelId}&autoplay=1&rel=0"
        }

        // Is true if interstitialLoaded is true. Otherwise it is true only when the remote flag
        // check_interstitial_just_shown is on and an interstitial was just shown; with the remote
        // flag off, interstitialJustShown has no effect.
        val isInterstitialLoaded = (RemoteConfig.getInstance().getBoolean("check_interstitial_just_shown") && interstitialJustShown)
                || interstitialLoaded
        interstitialJustShown = false

        val playerArguments = Bundle()
        playerArguments.putString("b_url", url)
        playerArguments.putBoolean(
            "is_interstitial_loaded", isInterstitialLoaded
        )
        AppHelper.openYoutubePlayer(requireActivity(), playerArguments)

        // Any stored arguments are dropped once a video has been opened.
        pendingArguments = null

        // Logs the title and the final URL chosen above, so a live stream is logged with its embed
        // URL.
        Analytics.logEvent(requireContext(), title, url, "k")
    }

    fun search(htmlString: String) {
        val webRemoteConfig = RemoteConfig.getInstance()
        // The remote config string must be JSON matching YoutubeWebSearch. Gson throws on
        // malformed JSON, and nothing here catches that, so the exception reaches the caller.
        val searchJson = webRemoteConfig.getString("youtube_search_json")
        val gson = Gson()
        val youtubeWebSearch: YoutubeWebSearch =
            gson.fromJson(searchJson, YoutubeWebSearch::class.java)
        val baseUrl = youtubeWebSearch.baseUrl
        val parser = Parser.htmlParser()
        // Giving the document this base URL is what lets abs:href in saveSearchResults resolve
        // relative links into absolute ones.
        val document = parser.parseInput(StringReader(htmlString), baseUrl)
        // If the root selector matches nothing, or the list selector matches no elements, the
        // method returns without starting any task.
        val selection = document.selectFirst(youtubeWebSearch.root)
        if (selection != null) {
            val results = selection.select(youtubeWebSearch.list)

            if (!results.isEmpty()) {
                // Uses a new single-thread executor for each call. shutdown lets the submitted
                // task run to completion and then lets the thread end.
                val executor = Executors.newSingleThreadExecutor()
                val parseTask = SearchParseTask(
                    this, youtubeWebSearch, results, 2

                )
                executor.execute(parseTask)
                executor.shutdown()

            }

        }

    }

    companion object {

        /**
         * Ignores null, empty and one-character queries. For example "a" returns at once and "ab"
         * proceeds.
         */
        @JvmStatic
        fun startSearch(searchFragment: SearchFragment, query: String?) {
            if (TextUtils.isEmpty(query)
                || query!!.length <= 1
            ) return

            searchFragment.searchQuery = query
            // Resets the next page token so that a new query starts from the first page instead of
            // continuing the previous query's paging.
            AppHelper.setYoutubeNextPageToken(searchFragment.requireContext(), "")

            // Any running search is cancelled and the searching flag is cleared before deciding
            // whether to enqueue new work.
            searchFragment.searchViewModel!!.cancelSearch()

            AppHelper.setYoutubeSearching(searchFragment.requireContext(), false)

            val viewModel = searchFragment.searchViewModel

            // The view model keeps its own copy of the query alongside the fragment's.
            viewModel!!.searchQuery = query

            val context = viewModel.getApplication<Application>().applicationContext
            val token = AppHelper.getPrefs(context).getString("youtube_next_page_token", "")

            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)

            val isYoutubeRequestSearchWork =
                sharedPreferences.getBoolean("is_youtube_searching", false)

            // Start a new search only when none is running and no next page is pending
            val shouldRequestAction = !isYoutubeRequestSearchWork && TextUtils.isEmpty(token)

            if (shouldRequestAction) {

                AppHelper.setYoutubeSearching(context, true)

                // is_load_more false marks this as a first-page search rather than a continuation.
                val inputValues = mapOf(

                    "search_query" to query, "is_load_more" to false
                )

                val inputData = Data(inputValues)

                val request = OneTimeWorkRequest.Builder(YoutubeSearchWorker::class.java)

                request.setInputData(inputData)

                // Tagged tag_video_search_work, the tag onViewCreated observes, and enqueued as unique work
                // named video_search_work.
                val work = request.addTag("tag_video_search_work").build()

                // REPLACE cancels any unfinished work with the unique name video_search_work and
                // enqueues this request in its place, so at most one such search runs at a time.
                WorkManager.getInstance(context)
                    .beginUniqueWork("video_search_work", ExistingWorkPolicy.REPLACE, work).enqueue()

            }

            // The search event is logged even when no work was enqueued. Any exception from
            // analytics is ignored.
            val fragmentContext = searchFragment.requireContext()
            try {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(fragmentContext)
                val bundle = Bundle()
                bundle.putString(
                    FirebaseAnalytics.Param.SEARCH_TERM, query
                )
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle)
            } catch (exception: Exception) {
            }

        }

        /**
         * Splits each line at its first colon and trims both sides. Example: "Accept: text/html"
         * maps Accept to text/html, and "Host:a:b" maps Host to a:b. A later duplicate name
         * overwrites an earlier one. Null or empty input, or input with no line containing a
         * colon, returns null rather than an empty map.
         */
        @JvmStatic
        fun parseHeaders(headers: ArrayList<String>?): HashMap<String, String>? {
            try {
                val headerMap = HashMap<String, String>()
                if (headers != null && !headers.isEmpty()) {

                    for (header in headers) {
                        if (!TextUtils.isEmpty(header)
                            && header.contains(":")
                        ) {
                            val headerParts: List<String> = header.split(":", limit = 2)
                            headerMap[headerParts[0].trim { it <= ' ' }
                            ] = headerParts[1].trim { it <= ' ' }
                        }
                    }

                    return if (headerMap.isEmpty()) null else headerMap
                }
            } catch (ignored: Exception) {
            }

            return null
        }

        /**
         * Each element is handled on its own: an exception while reading one element skips only
         * that element. Fields start as empty strings, and for title, duration and URL the first
         * element with non-empty text wins.
         */
        @JvmStatic
        fun saveSearchResults(context: Context, item: YoutubeWebSearch,
                              list: Elements) {

            val finalList = ArrayList<ListEntry>()


            for (boundElement in list) {
                try {



                    var title: String? = ""
                    var durationText: String? = ""

                    val thumbnail: String?

                    var channelName: String? = ""
                    var videoUrl: String? = ""

                    var views: String? = ""
                    var date: String? = ""

                    var metadata: String? = ""

                    if (!TextUtils.isEmpty(item.title)) {
                        val elements = boundElement.select(item.title!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    title = element.text()
                                    if (TextUtils.isEmpty(title)) {
                                        // When an element has no text, the title falls back to its
                                        // title attribute before the next element is tried.
                                        title = element.attr("title")
                                    }
                                    if (!TextUtils.isEmpty(title)) break
                                }
                            }
                        }
                    }


                    if (!TextUtils.isEmpty(item.duration)) {
                        val elements = boundElement.select(item.duration!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    durationText = element.text()
                                    if (!TextUtils.isEmpty(durationText)) break
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(item.url)) {
                        val elements = boundElement.select(item.url!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    // abs:href resolves the link against the document's base URL.
                                    // jsoup returns an empty string when the link cannot be made
                                    // absolute, and the loop then tries the next element.
                                    videoUrl = element.attr("abs:href").trim { it <= ' ' }
                                    if (!TextUtils.isEmpty(videoUrl)) break
                                }
                            }
                        }
                    }

                    // Channel, views and date keep only a text longer than one character
                    if (!TextUtils.isEmpty(item.channel)) {
                        val elements = boundElement.select(item.channel!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    val text = element.text().trim { it <= ' ' }
                                    if (!TextUtils.isEmpty(text) && text.length > 1) {
                                        channelName = text
                                        break
                                    }
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(item.views)) {
                        val elements = boundElement.select(item.views!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    val text = element.text().trim { it <= ' ' }
                                    if (!TextUtils.isEmpty(text) && text.length > 1) {
                                        views = text
                                        break
                                    }
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(item.date)) {
                        val elements = boundElement.select(item.date!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    val text = element.text().trim { it <= ' ' }
                                    if (!TextUtils.isEmpty(text) && text.length > 1) {
                                        date = text
                                        break
                                    }
                                }
                            }
                        }
                    }

                    // Runs after channelName is set, because metadata texts equal to the channel
                    // name (ignoring case) are left out. Example: "1M views" and "2 days ago"
                    // become "1M views • 2 days ago".
                    if (!TextUtils.isEmpty(item.metadata)) {
                        val elements = boundElement.select(item.metadata!!)
                        val metadataList = ArrayList<String>()
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    val metadataText = element.text().trim { it <= ' ' }
                                    if (!TextUtils.isEmpty(metadataText) && !metadataText.equals(channelName,
                                            ignoreCase = true) && metadataText.length > 1) {
                                        metadataList.add(metadataText)
                                    }
                                }
                            }
                            if (!metadataList.isEmpty()) {
                                val separator = " \u2022 "
                                metadata = TextUtils.join(separator, metadataList)
                            }
                        }
                    }


                    val isVideoUrlValid = videoUrl?.startsWith("https://") == true || videoUrl?.startsWith("http://") == true

                    val videoId = AppHelper.extractVideoId(videoUrl)

                    // The thumbnail is always built from the extracted video ID, not read from the
                    // page.
                    thumbnail = "http://img.youtube.com/vi/${videoId}/0.jpg"

                    if (isVideoUrlValid) {
                        val searchEntity = ListEntry()
                        searchEntity.videoId = videoId
                        searchEntity.title = title
                        searchEntity.duration = durationText

                        searchEntity.thumbnailUrl = thumbnail
                        searchEntity.channelTitle = channelName
                        searchEntity.publishedAt = date
                        searchEntity.viewCount = views
                        searchEntity.metadata = metadata

                        finalList.add(searchEntity)
                    }


                } catch (ignored: Exception) {
                }
            }

            // When no element produced a valid entry, nothing is written to the database.
            if (!finalList.isEmpty()) {

                val myApplication = context.applicationContext as MyApplication

                val appDatabase = (myApplication.repository.target as AppDatabase)

                val dao: YoutubeSearchDao = appDatabase.youtubeSearchDao()

                val insert = DaoCall(dao, 4, finalList)

                // Runs the DaoCall insert of the collected entries through Room's blocking helper
                // and returns once it has finished.
                performBlocking(dao.database, false, true, insert)

            }
        }
    }
}
