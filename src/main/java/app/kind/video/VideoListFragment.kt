/*
 * Shows a paged list of videos for one kind id, optionally with banner or native ads placed
 * between rows. onCreateView reads kindId, uniqueId and isChannel from saved state or arguments
 * and builds the VideoAdapter. onViewCreated then wraps that adapter in an ad wrapper, or leaves
 * it plain, and installs it through setupRecycler. It also builds a Room-backed PagedList whose
 * boundary callback fetches more data, feeds it into viewModel.videos, and observes that list plus
 * two work-tag streams. adManager and nativeAdManager are shared state: the lifecycle methods
 * pause, resume and release them, and adjustIndex uses them to map list positions back to content
 * positions.
 */
package app.kind.video

import com.prisalia.app.R

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomSQLiteQuery
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapter.VideoAdapter
import app.analytics.Analytics
import config.RemoteConfig
import app.entrydetail.AdBannerAdapter
import app.entrydetail.LiveDataForwarder
import app.entrydetail.NativeAdBinder
import app.entrydetail.PreferenceChangeListener
import app.rss.NativeAdBinding
import app.support.AppHelper
import app.tasks.ViewModelTask
import app.viewmodel.VideoBoundaryCallback
import app.viewmodel.VideoViewModel
import com.clockbyte.admobadapter.AdmobRecyclerAdapterWrapper
import com.clockbyte.admobadapter.bannerads.AdmobBannerRecyclerAdapterWrapper
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.ui.activities.MainActivity
import com.prisalia.app.ui.view.RecyclerEmptyErrorView
import com.google.android.gms.ads.AdSize
import listing.ListEntry
import paging.QueryDataSourceFactory

/**
 * Implements MenuProvider to show the search action and OnRefreshListener to react to
 * pull-to-refresh. Most view fields stay null until onCreateView runs.
 */
class VideoListFragment : Fragment(), MenuProvider, SwipeRefreshLayout.OnRefreshListener {
    var viewModel: VideoViewModel? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    @JvmField var emptyErrorView: RecyclerEmptyErrorView? = null
    var adapter: VideoAdapter? = null
    var adManager: AdmobBannerRecyclerAdapterWrapper? = null
    var nativeAdManager: AdmobRecyclerAdapterWrapper? = null
    var progressBar: ProgressBar? = null
    var emptyView: View? = null
    /**
     * Keys the SQL filter, the stored page token and both work tags. It defaults to DEFAULT_INDEX.
     */
    var kindId = 0
    var uniqueId: String? = null
    /**
     * Holds 1 for a channel list and any other value otherwise. A missing bundle key yields 1, but
     * a fragment with neither saved state nor arguments keeps the field's initial 0.
     */
    var isChannel = 0
    /**
     * Cleared by openVideo once a video has been launched.
     */
    @JvmField var pendingBundle: Bundle? = null
    /**
     * Set to true in onDestroyView after the ad wrappers are released.
     */
    @JvmField var detached = false
    val listener = PreferenceChangeListener(7, this)

    /**
     * True only while the fragment is attached, not being removed, and still has a view.
     */
    fun isReady(): Boolean = isAdded && !isRemoving && view != null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_video_list, container, false)
        // Saved state takes precedence over arguments, so a recreated fragment keeps the ids it
        // last saved rather than its original arguments.
        if (savedInstanceState != null) {
            this.kindId = savedInstanceState.getInt("kind_id", DEFAULT_INDEX)
            this.uniqueId = savedInstanceState.getString("unique_id", "")
            this.isChannel = savedInstanceState.getInt("is_channel", 1)
        } else {
            arguments?.run {
                this@VideoListFragment.kindId = getInt("kind_id", DEFAULT_INDEX)
                this@VideoListFragment.uniqueId = getString("unique_id", "")
                this@VideoListFragment.isChannel = getInt("is_channel", 1)
            }
        }
        this.swipeRefresh = view.findViewById(R.id.swipeRefreshLayout)
        this.emptyErrorView = view.findViewById(R.id.recycler_empty)
        this.progressBar = view.findViewById(R.id.progressBar)
        this.emptyView = view.findViewById(R.id.empty_view)
        val imageView = view.findViewById<ImageView>(R.id.empty_image)
        if (imageView != null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.img_empty_list))
        }
        val swipeRefreshLayout = this.swipeRefresh
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(AppHelper.getSwipeColorRes(requireContext(), true))
            this.swipeRefresh!!.setProgressBackgroundColorSchemeResource(AppHelper.getSwipeColorRes(requireContext(), false))
            this.swipeRefresh!!.setOnRefreshListener(this)
        }

        // Built before onViewCreated, which either wraps this adapter in an ad wrapper or installs
        // it directly. isChannel is stored as a Boolean comparison with 1.
        adapter = VideoAdapter(requireContext(), this)
        adapter!!.isChannel = (this.isChannel == 1)
        adapter!!.displayMode = 3
        // notifies the adapter's observers that the data set changed
        adapter!!.notifyDataSetChanged()

        return view
    }

    /**
     * Releases whichever ad wrapper was built and unregisters the listener that onResume
     * registered.
     */
    override fun onDestroyView() {
        val bannerAdWrapper = this.adManager
        if (bannerAdWrapper != null) {
            bannerAdWrapper.release()
        }

        nativeAdManager?.run {
            release()
        }

        AppHelper.unregisterPrefsListener(requireContext(), this.listener)
        detached = true
        super.onDestroyView()
    }

    /**
     * Resumes banner ads before super.onResume. It then posts a runnable on the refresh layout
     * with a 250 ms delay.
     */
    override fun onResume() {
        val bannerAdWrapper = this.adManager
        bannerAdWrapper?.resumeAll()
        super.onResume()
        AppHelper.registerPrefsListener(requireContext(), this.listener)
        val swipeRefreshLayout = this.swipeRefresh
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.postOnAnimationDelayed(ScrollableTopRunnable(this, 0), 250)
        }
    }

    override fun onPause() {
        super.onPause()
        adManager?.pauseAll()
    }

    /**
     * Writes the same three keys that onCreateView reads. It also stores the layout manager state
     * under the key that onViewStateRestored reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("kind_id", this.kindId)
        outState.putString("unique_id", this.uniqueId)
        outState.putInt("is_channel", this.isChannel)
        if (this.emptyErrorView != null && this.emptyErrorView!!.layoutManager != null) {
            outState.putParcelable("parcelable.recycler.layout", this.emptyErrorView!!.layoutManager!!.onSaveInstanceState())
        }
    }

    /**
     * Runs after onViewCreated, so setupRecycler has already installed a LinearLayoutManager that
     * can take the saved scroll state.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null && this.emptyErrorView != null && this.emptyErrorView!!.layoutManager != null) {
            val parcelable: Parcelable? = savedInstanceState.getParcelable("parcelable.recycler.layout")
            this.emptyErrorView!!.layoutManager!!.onRestoreInstanceState(parcelable)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        // Subscribers get the plain adapter with no ads.
        val hasSubscription = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("has_subscription", false)
        // Default unit id. Only the banner branch overwrites it, so in the native branch it still
        // holds this literal when used as the fallback placement.
        var adUnitId: String? = "ca-app-pub-00xxxxx00xxxxx00/00xx00xx00"
        // The ad type chooses the path: "rectangle" selects the banner wrapper and "native" the
        // native wrapper. Any other value, or an active subscription, installs the plain adapter.
        if (!hasSubscription && "rectangle" == RemoteConfig.getInstance().getString("default_admob_ad_type_module_list")) {
            val activity: FragmentActivity = requireActivity()
            val listAdapter: RecyclerView.Adapter<*>? = adapter
            try {
                val deviceIds = arrayOf("")
                // The id is resolved in order: remote config, then AppHelper, then the default
                // kept in adUnitId when both are empty.
                var bannerId: String? = RemoteConfig.getInstance().getString("admob_banner_id_rectangle_module_list")
                if (TextUtils.isEmpty(bannerId)) {
                    bannerId = AppHelper.getAdmobBannerId()
                }
                if (!TextUtils.isEmpty(bannerId)) {
                    adUnitId = bannerId
                }
                val remoteConfig = RemoteConfig.getInstance()
                // Non-positive config values fall back to defaults: first ad index 2, 10 items
                // between ads, and a limit of 3 ads. For example, a missing first_ad_index that
                // reads as 0 becomes 2, and an ads_limit of -1 becomes 3.
                val firstAdIndex = remoteConfig.getLong("first_ad_index_module_list").toInt()
                val interval = RemoteConfig.getInstance().getLong("num_of_data_between_ads_module_list").toInt()
                val adsLimit = RemoteConfig.getInstance().getLong("ads_limit_module_list").toInt()
                val bannerAdWrapper = AdmobBannerRecyclerAdapterWrapper.builder(activity)
                    .setFirstAdIndex(if (firstAdIndex <= 0) 2 else firstAdIndex)
                    .setNoOfDataBetweenAds(if (interval <= 0) 10 else interval)
                    .setLimitOfAds(if (adsLimit > 0) adsLimit else 3)
                    .setTestDeviceIds(deviceIds)
                    .setSingleAdUnitId(adUnitId)
                    .setSingleAdSize(AdSize.MEDIUM_RECTANGLE)
                    .setAdapter(listAdapter)
                    .setAdViewWrappingStrategy(AdBannerAdapter(1))
                    .build()
                // Kept so that onPause, onResume, onDestroyView and adjustIndex can reach this
                // wrapper.
                this.adManager = bannerAdWrapper
                this.setupRecycler(bannerAdWrapper)

            } catch (e: Exception) {
                this.setupRecycler(this.adapter)
            }
        } else {
            val context1 = requireContext()
            // Reached when the user is subscribed or the type is not "rectangle". The subscription
            // flag is checked again so that subscribers also skip native ads.
            if (!PreferenceManager.getDefaultSharedPreferences(context1).getBoolean("has_subscription", false)
                && "native" == RemoteConfig.getInstance().getString("default_admob_ad_type_module_list")
            ) {
                val activity: FragmentActivity = requireActivity()
                val videoAdapter = this.adapter
                try {
                    var nativeId: String? = RemoteConfig.getInstance().getString("admob_native_id_module_list")
                    if (TextUtils.isEmpty(nativeId)) {
                        nativeId = AppHelper.getAdmobNativeId()
                    }
                    // When no native id is available, the banner unit id above is used as the
                    // placement.
                    val adPlacementId = if (!TextUtils.isEmpty(nativeId)) nativeId else adUnitId

                    val firstAdIndex = RemoteConfig.getInstance().getLong("first_ad_index_module_list").toInt()
                    val interval = RemoteConfig.getInstance().getLong("num_of_data_between_ads_module_list").toInt()
                    val adsLimit = RemoteConfig.getInstance().getLong("ads_limit_module_list").toInt()

                    // The native item layout resource is handed to the binder through its flags
                    // field.
                    val binder: NativeAdBinding = NativeAdBinder(3)
                    binder.flags = R.layout.item_native_ad
                    val manager = AdmobRecyclerAdapterWrapper.builder(activity)
                        .setSingleAdUnitId(adPlacementId)
                        .setFirstAdIndex(if (firstAdIndex > 0) firstAdIndex else 2)
                        .setNoOfDataBetweenAds(if (interval <= 0) 10 else interval)
                        .setLimitOfAds(if (adsLimit > 0) adsLimit else 3)
                        .setNativeAdBinder(binder)
                        .setAdapter(videoAdapter)
                        .build()
                    // Kept so that onDestroyView can release it and adjustIndex can use its
                    // position calculator.
                    nativeAdManager = manager

                    this@VideoListFragment.setupRecycler(manager)

                } catch (e: Exception) {
                    this.setupRecycler(this.adapter)
                }
            } else {
                this.setupRecycler(this.adapter)
            }
        }
        // Added after setupRecycler in every branch, whichever adapter was installed.
        this.emptyErrorView!!.addOnScrollListener(LoadMoreScrollListener(this))

        // Scoped to this fragment, so the same VideoViewModel instance is returned after the view
        // is recreated.
        val viewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
        this.viewModel = viewModel

        val kindId = this.kindId
        val uniqueId = this.uniqueId
        val isChannel = this.isChannel == 1
        val executors = viewModel.executors
        val repository = viewModel.repository
        val videoLiveData: LiveData<PagedList<ListEntry>>
        // Both branches build the same query. They differ only in the last argument to
        // QueryDataSourceFactory and VideoBoundaryCallback: 0 when isChannel is true, 1 otherwise.
        if (isChannel) {
            // Selects only youtube_video columns for rows whose kindId equals the bound argument,
            // in ascending id order. acquire declares one argument, and bindLong fills it at index
            // 1, since Room binding indexes start at 1.
            val dao = (repository.target as AppDatabase).youtubeVideoDao()
            val query = RoomSQLiteQuery.acquire(
                "SELECT youtube_video.* FROM youtube_video LEFT JOIN mav_module ON (youtube_video.kindId = mav_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC", 1)
            query.bindLong(1, kindId.toLong())
            val querySource = QueryDataSourceFactory(dao, query, 0)
            val boundaryCallback = VideoBoundaryCallback(viewModel, kindId, uniqueId, 0)
            // The paging library calls the boundary callback when the local rows run out, and the
            // single-thread executor runs the database page loads.
            videoLiveData = LivePagedListBuilder(querySource, PAGING)
                .setBoundaryCallback(boundaryCallback).setFetchExecutor(executors.singleThreadExecutor).build()
        } else {
            val dao = (repository.target as AppDatabase).youtubeVideoDao()
            val query = RoomSQLiteQuery.acquire(
                "SELECT youtube_video.* FROM youtube_video LEFT JOIN mav_module ON (youtube_video.kindId = mav_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC", 1)
            query.bindLong(1, kindId.toLong())
            val querySource = QueryDataSourceFactory(dao, query, 1)
            val boundaryCallback = VideoBoundaryCallback(viewModel, kindId, uniqueId, 1)
            videoLiveData = LivePagedListBuilder(querySource, PAGING)
                .setBoundaryCallback(boundaryCallback).setFetchExecutor(executors.singleThreadExecutor).build()
        }
        val videos = viewModel.videos
        // The paged LiveData is forwarded into the view model's videos through addSource, so
        // observers watch only viewModel.videos.
        videos.addSource(videoLiveData, LiveDataForwarder(11, videos))

        val currentViewModel = this.viewModel!!
        // All three observers are tied to viewLifecycleOwner and stop when the view is destroyed.
        // The mode argument separates them: 0 for the list, 1 for refresh work and 2 for load-more
        // work.
        currentViewModel.videos.observe(viewLifecycleOwner, VideoObserver(this, 0))
        // Tag per kind: for example, kindId 7 gives "tag_kind_video_refresh_work7".
        val workTag = "tag_kind_video_refresh_work" + this.kindId
        val workScheduler = currentViewModel.workScheduler
        workScheduler.getWorkInfosByTagLiveData(workTag).observe(viewLifecycleOwner, VideoObserver(this, 1))
        workScheduler.getWorkInfosByTagLiveData("tag_kind_load_more_work" + this.kindId).observe(viewLifecycleOwner, VideoObserver(this, 2))
        // Bound to viewLifecycleOwner, so the provider is removed together with the view.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)
    }

    /**
     * Adds no items. onPrepareMenu shows the search item only if the menu already contains it,
     * because findItem returns null otherwise.
     */
    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
    }

    override fun onPrepareMenu(menu: Menu) {
        val searchItem = menu.findItem(R.id.action_video_search)
        searchItem?.isVisible = true
    }

    /**
     * Returns true only for the search action. Returning false lets other menu providers handle
     * the remaining items.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_video_search) {
            // the YouTube search screen, with the query and interstitial state that it reads
            val bundle = Bundle()
            bundle.putString("search_query", "")
            bundle.putBoolean("is_interstitial_loaded", false)
            startActivity(android.content.Intent(requireContext(), com.prisalia.app.ui.activities.youtube.YoutubeSearchActivity::class.java).putExtra("i_bundle", bundle))
            return true
        }
        return false

    }

    /**
     * Clears the stored page token for this kind by setting it to "", queues ViewModelTask mode 6
     * on the single-thread executor, then calls refresh with the current ids. Nothing happens
     * before the view model exists.
     */
    override fun onRefresh() {
        viewModel?.apply {
            AppHelper.setYoutubeNextPageTokenAt(
                this@VideoListFragment.requireContext(), "", this@VideoListFragment.kindId
            )
            this.executors.singleThreadExecutor.execute(ViewModelTask(this@VideoListFragment.kindId, 6, this))
            this.refresh(this@VideoListFragment.kindId, this@VideoListFragment.uniqueId, this@VideoListFragment.isChannel == 1)
        }
    }

    fun openVideo(bundle: Bundle) {
        var youtube : String
        val isLive = bundle.getBoolean("is_live")
        val videoId = bundle.getString("videoId")
        val channelId = bundle.getString("channelId")
        val title = bundle.getString("title")
        youtube = "https://youtu.be/" + videoId


        if (isLive && !TextUtils.isEmpty(channelId)) {
            youtube = "https://www.youtube-nocookie.com/embed/live_stream?channel=" + channelId + "&autoplay=1&rel=0"
        }
        // The host activity must be MainActivity, or this cast throws.
        val isInterstitialReady = (requireActivity() as MainActivity).isInterstitialReady
        val playerArgs = Bundle()
        playerArgs.putString("b_url", youtube)
        playerArgs.putBoolean("is_interstitial_loaded", isInterstitialReady)
        AppHelper.openYoutubePlayer(this.requireActivity(), playerArgs)
        this.pendingBundle = null
        Analytics.logEvent(this.requireContext(), title, youtube, "d")
    }

    /**
     * Each call installs a new LinearLayoutManager and item animator. The adapter may be an ad
     * wrapper or the plain VideoAdapter.
     */
    fun setupRecycler(adapter: RecyclerView.Adapter<*>?) {
        this.emptyErrorView!!.layoutManager = LinearLayoutManager(requireContext())
        this.emptyErrorView!!.itemAnimator = DefaultItemAnimator()
        this.emptyErrorView!!.adapter = adapter
        this.emptyErrorView!!.setEmptyView(this.emptyView)
    }

    /**
     * Maps a position in the displayed list back to a content position. The banner wrapper is
     * checked first and returns directly. The native wrapper is used only after it has fetched at
     * least one ad. Otherwise the position is returned unchanged, so with no wrapper 5 stays 5.
     * Exceptions are swallowed and the last computed index is returned.
     */
    fun adjustIndex(position: Int): Int {
        var index = position
        try {
            val bannerAdWrapper = this.adManager
            if (bannerAdWrapper != null) {
                return bannerAdWrapper.adapterCalculator.getOriginalContentPosition(index, bannerAdWrapper.fetchedAdsCount, this.adManager!!.adapter.itemCount)
            }
            val nativeAdManager = this.nativeAdManager
            if (nativeAdManager != null && nativeAdManager.fetchedAdsCount != 0) {
                val manager = this.nativeAdManager!!
                index = manager.adapterCalculator.getOriginalContentPosition(index, manager.fetchedAdsCount, this.nativeAdManager!!.adapter.itemCount)
            }
        } catch (e: Exception) {
        }
        return index
    }

    companion object {
        /**
         * Default kindId when neither saved state nor arguments hold one.
         */
        const val DEFAULT_INDEX = 0

        /** Pages of the video list: 50 rows, the next page asked for 10 rows before the end. */
        val PAGING: PagedList.Config = PagedList.Config.Builder().setPageSize(50).setPrefetchDistance(10)
            .setInitialLoadSizeHint(50).setEnablePlaceholders(false).build()
    }
}
