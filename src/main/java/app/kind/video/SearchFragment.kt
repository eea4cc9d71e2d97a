package app.kind.video

import C2.q_2
import J1.N_2
import K1.z_2
import T1.A_2
import T1.D_2
import T1.H_2
import V.n_2
import adapter.SuggestionsAdapter
import adapter.VideoAdapter
import android.content.Context
import android.content.Intent
import android.os.BaseBundle
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.ConnectivityReceiver
import callbacks.QueryFocusListener
import callbacks.SearchExpandListener
import callbacks.SearchWebViewClient
import callbacks.ValueObserver
import com.prisalia.app.MyApplication
import com.prisalia.app.R
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.model.youtube.YoutubeWebSearch
import com.prisalia.app.service.modules.youtube.YoutubeSearchWorker
import com.google.android.gms.internal.measurement.e0_2
import com.google.android.gms.internal.measurement.k0_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import dao.YoutubeSearchDao
import entity.YoutubeSearchResult
import java.io.StringReader
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import paging.QueryDataSourceFactory
import persistence.InsertTask
import qa.l
import query.QueryTextListener
import r.a_2
import r0.u_2
import ra.E_2
import suggestions.SuggestionListener
import t2.v_2
import t2.w_2
import tasks.SearchParseTask
import tracking.VisitTracker
import util.AppUtils
import viewmodel.SearchBoundaryCallback
import viewmodel.SearchViewModel

/**
 * Search screen. Results are read as a paged list from the youtube_search table, which
 * saveSearchResults fills. A hidden WebView loads pages whose HTML is handed to search().
 */
class SearchFragment : u_2(), n_2 {

    @JvmField
    var searchViewModel: SearchViewModel? = null

    @JvmField
    var searchAdapter: VideoAdapter? = null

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
     * Stays true only until the first menu setup. The restored query is submitted once, and later
     * menu rebuilds only refill the text.
     */
    @JvmField
    var shouldSubmitQuery = true
    @JvmField
    var interstitialLoaded = false

    /**
     * Consumed by playVideo, which resets it, so it affects a single playback.
     */
    @JvmField
    var interstitialJustShown = false

    @JvmField
    var pendingArguments: Bundle? = null

    @JvmField
    val connectivityReceiver = ConnectivityReceiver(8, this)

    override fun K(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {

        val layout: View = inflater.inflate(R.layout.fragment_search, group, false)

        // A saved state bundle wins over the starting intent, so the query from before recreation
        // is kept over the one the screen was opened with. Both sources default to an empty
        // string.
        if (bundle != null) {
            searchQuery = bundle.getString("search_query", "")
        } else {
            val intent: Intent? = Z().intent
            if (intent != null && intent.extras != null) {
                val presentation: BaseBundle? = intent.getBundleExtra("i_bundle")
                searchQuery = presentation!!.getString("search_query", "")
                interstitialLoaded = presentation.getBoolean("is_interstitial_loaded", false)
            }
        }

        resultsList = layout.findViewById(R.id.resultsListId)

        loadMoreProgress = layout.findViewById(R.id.progress)

        loadingProgress = layout.findViewById(R.id.loadingProgressId)

        searchAdapter = VideoAdapter(b0(), this)
        searchAdapter!!.showHeader = false
        searchAdapter!!.listType = 3
        searchAdapter!!.notifyDataSetChanged()
        resultsList!!.layoutManager = LinearLayoutManager(b0())
        resultsList!!.itemAnimator = DefaultItemAnimator()
        resultsList!!.isVerticalScrollBarEnabled = true

        resultsList!!.adapter = searchAdapter

        // Any failure while building the WebView is swallowed. webView may then stay null, which
        // is why the teardown in N checks it before use.
        try {
            webContainer = layout.findViewById(R.id.webViewContainer)

            // Built on the application context, so the WebView holds no reference to this screen's
            // context.
            val context = b0().applicationContext

            webView = WebView(context)

            webView!!.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Clearing first keeps exactly one WebView in the container if this runs again.
            webContainer!!.removeAllViews()
            webContainer!!.addView(webView)
            // INVISIBLE rather than GONE, so the view is still laid out at full size while hidden.
            webContainer!!.visibility = View.INVISIBLE

            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(webView, true)

            val ua = AppUtils.getUserAgent(b0())

            // Desktop browser user agent when none is stored
            val userAgent = if (TextUtils.isEmpty(ua)) "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.0.0 Safari/537.36" else ua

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

            WebView.setWebContentsDebuggingEnabled(false)
            webView!!.webViewClient = SearchWebViewClient(this)

        } catch (ignored: Exception) {
        }
        return layout
    }

    /**
     * Cancels any running search, drops pending handler posts and unregisters the receiver that S
     * registered. L and S form a pair.
     */
    override fun L() {
        if (searchViewModel != null) {
            searchViewModel!!.cancelSearch()
        }

        AppUtils.setYoutubeSearching(b0(), false)
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
        AppUtils.unregisterConnectivityReceiver(b0(), connectivityReceiver)
        super.L()
    }

    /**
     * The WebView is detached from its container, then blanked and paused, and destroyed last,
     * because it is unusable after destroy. Nulling it makes a second call do nothing.
     */
    override fun N() {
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
        super.N()
    }

    override fun Q() {
        super.Q()
        if (loadingProgress != null) {
            loadingProgress!!.visibility = View.GONE
        }
    }

    override fun S() {
        super.S()
        AppUtils.registerConnectivityReceiver(b0(), connectivityReceiver)
    }

    /**
     * Written under the same "search_query" key that K reads back on recreation.
     */
    override fun T(bundle: Bundle) {
        bundle.putString("search_query", searchQuery)
        super.T(bundle)
    }

    override fun W(view: View, bundle: Bundle?) {
        resultsList!!.addOnScrollListener(ResultsScrollListener(this))

        // The provider key is "androidx.lifecycle.ViewModelProvider.DefaultKey:" plus the class
        // name, so every lookup with it returns the same SearchViewModel. Local and anonymous
        // classes have no qualified name and are rejected.
        val provider = C2.i(f(), u(), d())
        val modelClass = SearchViewModel::class
        val className = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val viewModel = provider.c(
            modelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$className"
        ) as SearchViewModel
        searchViewModel = viewModel

        try {

            val appDatabase: AppDatabase = (viewModel.container.database as AppDatabase)

            val dao: YoutubeSearchDao = appDatabase.youtubeSearchDao()

            // Every row in youtube_search is listed, so new results reach the screen only by being
            // written to that table.
            val query = D_2.a(0, "SELECT * FROM youtube_search")

            val factory = QueryDataSourceFactory(dao, query, 1)

            val config: E0.j_2 = E0.j_2(50, 10, 50, false)

            B9.A_2.j(a_2.d)

            val dispatcher = B9.A_2.j(viewModel.executors.background)

            val boundary = SearchBoundaryCallback(viewModel)

            val source = N_2(dispatcher, D2.b_2(dispatcher, 1, factory))

            // Paged list of the stored results, loaded on the background executor
            val pager = J1.v_2(config, boundary, source, B9.A_2.j(a_2.c), dispatcher)

            val results = viewModel.results
            // The pager becomes a source of viewModel.results, which the first SearchObserver
            // below watches. If building it fails, results is left with no source.
            results.addSource(
                pager,
                ValueObserver(
                    11, results
                )
            )


        } catch (ignored: Exception) {

        }
        searchViewModel!!.results.observe(
            A(),
            SearchObserver(
                this, 0
            )
        )

        val workManager: u2.q_2 = searchViewModel!!.workManager

        // The three observers share SearchObserver and differ only in the second argument: 0 for
        // results, 1 for the search work tag, 2 for the load-more work tag.
        val searchWorkInfo = workManager.f("tag_video_search_work")
        searchWorkInfo.observe(
            A(),
            SearchObserver(
                this, 1
            )
        )

        val loadMoreWorkInfo =
            workManager.f("tag_search_load_more_work")

        loadMoreWorkInfo.observe(
            A(),
            SearchObserver(
                this, 2
            )
        )


        Z().e(this, A())

    }

    override fun c(item: MenuItem): Boolean {
        return false
    }

    override fun k(menu: Menu, inflater: MenuInflater) {
    }

    override fun l(menu: Menu) {
        val searchItem = menu.findItem(R.id.action_search)
        if (searchItem != null) {

            // Expanded before the expand listener is attached, so this expansion does not reach
            // SearchExpandListener.
            searchItem.expandActionView()

            searchItem.setOnActionExpandListener(SearchExpandListener(1, this)
            )

            searchView = searchItem.actionView as SearchView?

            if (searchView != null) {

                val search = y(R.string.search)
                val kindVideo = y(R.string.kind_video)

                val title = "$search — $kindVideo"

                searchView!!.queryHint = title
                searchView!!.setOnQueryTextListener(QueryTextListener(3, this))


                searchView!!.setOnQueryTextFocusChangeListener(
                    QueryFocusListener(1, this)
                )



                suggestionsAdapter = SuggestionsAdapter(b0())
                searchView!!.suggestionsAdapter = suggestionsAdapter

                searchView!!.setOnSuggestionListener(
                    SuggestionListener(
                        2,
                        this,
                        searchView!!, false
                    )
                )

                // Read before it is cleared below, so only the first menu setup submits the
                // restored query.
                val submitQuery = shouldSubmitQuery

                // An empty query is never put into the view.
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

        // A live item with a channel id plays the embed live_stream page for that channel. Every
        // other item uses the short youtu.be link for its video id.
        if (iLive && !TextUtils.isEmpty(channelId)) {
            url = "https://www.youtube-nocookie.com/embed/live_stream?channel=${channelId}&autoplay=1&rel=0"
        }

        // The player is told an interstitial is loaded when one already was, or when the remote
        // switch check_interstitial_just_shown is on and one was just shown.
        val isInterstitialLoaded = (I6.c_2.c().b("check_interstitial_just_shown") && interstitialJustShown)
                || interstitialLoaded
        interstitialJustShown = false

        val playerArguments = Bundle()
        playerArguments.putString("b_url", url)
        playerArguments.putBoolean(
            "is_interstitial_loaded", isInterstitialLoaded
        )
        AppUtils.openPlayer(Z(), playerArguments)

        pendingArguments = null

        VisitTracker.track(b0(), title, url, "k")
    }

    /**
     * Parses the page with selectors taken from the remote config entry youtube_search_json. root
     * picks the container and list picks each result. Item parsing runs on a single-thread
     * executor. Nothing happens when root matches nothing or list is empty.
     */
    fun search(htmlString: String) {
        val webRemoteConfig = I6.c_2.c()
        val searchJson = webRemoteConfig.e("youtube_search_json")
        val gson = Gson()
        val youtubeWebSearch: YoutubeWebSearch =
            gson.fromJson(searchJson, V6.a_2<YoutubeWebSearch>(YoutubeWebSearch::class.java)) as YoutubeWebSearch
        val baseUrl = youtubeWebSearch.baseUrl
        val parser = E_2.b()
        val literal = parser.d(StringReader(htmlString), baseUrl)
        val selection = literal.d0(youtubeWebSearch.root)
        if (selection != null) {
            val results = selection.c0(youtubeWebSearch.list)

            if (!results.isEmpty()) {
                val executor: Executor = Executors.newSingleThreadExecutor()
                Executors.newFixedThreadPool(3)
                Handler(Looper.getMainLooper())
                val variation = SearchParseTask(
                    this, youtubeWebSearch, results, 2

                )
                executor.execute(variation)

            }

        }

    }

    companion object {

        const val NO_VALUE: Int = 0

        @JvmStatic
        fun startSearch(searchFragment: SearchFragment, query: String?) {
            // Queries of zero or one character are ignored: "a" returns here, "ab" goes on.
            if (TextUtils.isEmpty(query)
                || query!!.length <= 1
            ) return

            searchFragment.searchQuery = query
            // Runs before the check below, which starts work only while youtube_next_page_token
            // reads empty.
            AppUtils.setNextPageToken(searchFragment.b0(), "")

            // Cancelled and the searching state cleared before the is_youtube_searching check
            // below.
            searchFragment.searchViewModel!!.cancelSearch()

            AppUtils.setYoutubeSearching(searchFragment.b0(), false)

            val viewModel = searchFragment.searchViewModel

            viewModel!!.searchQuery = query

            val context = viewModel.c().applicationContext
            val token = AppUtils.getPreferences(context).getString("youtube_next_page_token", "")

            val sharedPreferences =
                context.getSharedPreferences(z_2.a(context), Context.MODE_PRIVATE)

            val isYoutubeRequestSearchWork =
                sharedPreferences.getBoolean("is_youtube_searching", false)

            // Start a new search only when none is running and no next page is pending
            val shouldRequestAction = !isYoutubeRequestSearchWork && TextUtils.isEmpty(token)

            if (shouldRequestAction) {

                // The searching flag is set before the work is enqueued.
                AppUtils.setYoutubeSearching(context, true)

                val dataWorker = mapOf(

                    "search_query" to query, "is_load_more" to false
                )

                val inputData = t2.h_2(dataWorker)
                android.support.v4.media.session.b_2.o(inputData)

                val request: H_2 = v_2(YoutubeSearchWorker::class.java)

                (request.b as q_2).e = inputData

                // Tagged tag_video_search_work, the tag W observes, and enqueued as unique work
                // named video_search_work.
                val work = (request.b("tag_video_search_work") as v_2).c() as w_2

                u2.q_2.e(context)
                    .a("video_search_work", 1, work).s()

            }

            // Analytics failures are caught, so the search already started is not affected.
            val firebaseEvent = searchFragment.b0()
            try {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(firebaseEvent)
                val bundle = Bundle()
                bundle.putString(
                    FirebaseAnalytics.Param.SEARCH_TERM, query
                )
                val measurement: k0_2 = firebaseAnalytics.a
                measurement.c(
                    e0_2(
                        measurement,
                        null,
                        FirebaseAnalytics.Event.SEARCH,
                        bundle, false
                    )
                )
            } catch (exception: Exception) {
            }

        }

        /**
         * Splits each "name: value" line at the first colon only. For example "Host: a.b:80" gives
         * "Host" -> "a.b:80". Lines without a colon are skipped. Null or empty input, or no usable
         * line, returns null, never an empty map.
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
         * For each result element, every field takes the first matching element with non-empty
         * text. Fields whose selector is empty stay "". A failing item is skipped without stopping
         * the rest. Nothing is written when no item survives.
         */
        @JvmStatic
        fun saveSearchResults(context: Context, item: YoutubeWebSearch,
                              list: sa.e_2) {

            val finalList = ArrayList<YoutubeSearchResult>()


            for (boundElement in list) {
                boundElement as l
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
                        val elements = boundElement.c0(item.title!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    // Falls back to the title attribute when the element has no
                                    // text.
                                    title = element.e0()
                                    if (TextUtils.isEmpty(title)) {
                                        title = element.i("title")
                                    }
                                    if (!TextUtils.isEmpty(title)) break
                                }
                            }
                        }
                    }


                    if (!TextUtils.isEmpty(item.duration)) {
                        val elements = boundElement.c0(item.duration!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    durationText = element.e0()
                                    if (!TextUtils.isEmpty(durationText)) break
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(item.url)) {
                        val elements = boundElement.c0(item.url!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    videoUrl = element.i("abs:href").trim { it <= ' ' }
                                    if (!TextUtils.isEmpty(videoUrl)) break
                                }
                            }
                        }
                    }

                    // Channel, views and date keep only a text longer than one character
                    if (!TextUtils.isEmpty(item.channel)) {
                        val elements = boundElement.c0(item.channel!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    val text = element.e0().trim { it <= ' ' }
                                    if (!TextUtils.isEmpty(text) && text.length > 1) {
                                        channelName = text
                                        break
                                    }
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(item.views)) {
                        val elements = boundElement.c0(item.views!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    val text = element.e0().trim { it <= ' ' }
                                    if (!TextUtils.isEmpty(text) && text.length > 1) {
                                        views = text
                                        break
                                    }
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(item.date)) {
                        val elements = boundElement.c0(item.date!!)
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    val text = element.e0().trim { it <= ' ' }
                                    if (!TextUtils.isEmpty(text) && text.length > 1) {
                                        date = text
                                        break
                                    }
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(item.metadata)) {
                        val elements = boundElement.c0(item.metadata!!)
                        val metadataList = ArrayList<String>()
                        if (!elements.isEmpty()) {
                            for (element in elements) {
                                if (element != null) {
                                    val metadataText = element.e0().trim { it <= ' ' }
                                    // Metadata keeps every text longer than one character except
                                    // one equal to the channel name, ignoring case. Kept texts are
                                    // joined with " • ", e.g. ["1.2M views", "3 days ago"] ->
                                    // "1.2M views • 3 days ago".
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


                    // Only absolute http or https links produce a row. A missing or relative link
                    // drops the item.
                    val isVideoUrlValid = videoUrl?.startsWith("https://") == true || videoUrl?.startsWith("http://") == true

                    val videoId = AppUtils.getVideoId(videoUrl)

                    thumbnail = "http://img.youtube.com/vi/${videoId}/0.jpg"

                    if (isVideoUrlValid) {
                        val searchEntity = YoutubeSearchResult()
                        searchEntity.videoId = videoId
                        searchEntity.title = title
                        searchEntity.duration = durationText

                        searchEntity.thumbnailUrl = thumbnail
                        searchEntity.channel = channelName
                        searchEntity.date = date
                        searchEntity.views = views
                        searchEntity.metadata = metadata

                        finalList.add(searchEntity)
                    }


                } catch (ignored: Exception) {
                }
            }

            if (!finalList.isEmpty()) {

                val myApplication = context.applicationContext as MyApplication

                val appDatabase = (myApplication.container().database as AppDatabase)

                val dao: YoutubeSearchDao = appDatabase.youtubeSearchDao()

                // All surviving rows are inserted in one task rather than one at a time.
                val populating = InsertTask(dao, 4, finalList)

                a2.i.p(dao.database as A_2, false, true, populating)

            }
        }
    }
}
