/*
 * Library code, not built: the bodies of the AdMob list adapter library's wrapper builders
 * (com.github.clockbyte:admobadapter), ViewModelProvider.get and LivePagedListBuilder.build that the shrinker
 * inlined into VideoListFragment. The program now calls those builders in
 * src/main/java/app/kind/video/VideoListFragment.kt. The lines are kept here unchanged.
 */
                val bannerAdWrapper = BannerAdWrapper()
                val listConfig = ListConfig(11)
                /**
                 * The wrapper holds this same ListConfig object, so the remote values written into
                 * listConfig below reach the wrapper without being set on it again.
                 */
                bannerAdWrapper.listConfig = listConfig
                bannerAdWrapper.bannerAdapter = AdBannerAdapter(2)

                AdLoaderStarter(bannerAdWrapper, activity)
                val remoteConfig = RemoteConfig.getInstance()
                // toInt truncates the remote long. Non-positive values fall back, so an unset key
                // (read as 0) gives first index 2, interval 10 and limit 3.
                val firstAdIndex = remoteConfig.getLong("first_ad_index_module_list").toInt()
                listConfig.firstAdIndex = if (firstAdIndex <= 0) 2 else firstAdIndex
                val interval = RemoteConfig.getInstance().getLong("num_of_data_between_ads_module_list").toInt()
                listConfig.interval = if (interval <= 0) 10 else interval
                val adsLimit = RemoteConfig.getInstance().getLong("ads_limit_module_list").toInt()
                /**
                 * Example: a remote limit of 5 gives maxAds 5, a remote 4294967298 truncates to 2
                 * and is kept, and 0 or any negative value gives 3.
                 */
                listConfig.maxAds = if (adsLimit > 0) adsLimit else 3

                var slot = AdSlot()
                val slotsList = bannerAdWrapper.request.slots
                // Reuses the single existing slot so its earlier settings survive, and otherwise
                // starts a new one. Either way the request ends with exactly one slot.
                if (slotsList.size() == 1) {
                    slot = slotsList.firstSlot()
                }
                slot.adUnitId = adUnitId
                bannerAdWrapper.request.setSlots(Collections.singletonList(slot))

                // The device id list is replaced by exactly one entry.
                bannerAdWrapper.request.deviceIds.clear()
                /**
                 * Only deviceIds[0] is used, and an empty deviceIds throws here before adManager
                 * is assigned.
                 */
                bannerAdWrapper.request.deviceIds.add(deviceIds[0])

                val size = AdSize.MEDIUM_RECTANGLE
                var sizedSlot = AdSlot(null, null)
                val currentSlots = bannerAdWrapper.request.slots
                /**
                 * The same single-slot reuse as above, so when one slot is present the size is
                 * added to it and its unit id is kept.
                 */
                if (currentSlots.size() == 1) {
                    sizedSlot = currentSlots.firstSlot()
                }
                sizedSlot.adSize = size
                bannerAdWrapper.request.setSlots(Collections.singletonList(sizedSlot))
                bannerAdWrapper.adapter = adapter1
                // Any exception in this block leaves adManager null, so the catch shows the plain
                // adapter and adjustIndex skips the banner path.
                adapter1!!.registerAdapterDataObserver(AdPositionObserver(bannerAdWrapper, listConfig, bannerAdWrapper.request))
                bannerAdWrapper.load()
                /**
                 * load was called while AdBannerAdapter(2) was set; this replaces it with
                 * AdBannerAdapter(1) for everything after.
                 */
                bannerAdWrapper.bannerAdapter = AdBannerAdapter(1)

                // An empty slot list is stored as null.
                if (bannerAdWrapper.request.slots.size() == 0) {
                    bannerAdWrapper.request.setSlots(null)
                }
                bannerAdWrapper.setMaxAds(2)
                /**
                 * adManager is assigned only after every earlier step in the block has returned,
                 * and setupRecycler receives the wrapper rather than adapter1.
                 */
                this.adManager = bannerAdWrapper
                this.setupRecycler(bannerAdWrapper)

                    val manager = NativeAdManager(activity, adPlacementId)
                    /**
                     * The manager is stored in nativeAdManager before its config and binder are
                     * set, and those go on the manager's own listConfig rather than the banner
                     * one.
                     */
                    nativeAdManager = manager
                    val firstAdIndex = RemoteConfig.getInstance().getLong("first_ad_index_module_list").toInt()
                    // The test is inverted from the banner branch, but the result is the same: a
                    // positive value is kept, and otherwise 2 is used.
                    manager.listConfig.firstAdIndex = if (firstAdIndex > 0) firstAdIndex else 2
                    val interval = RemoteConfig.getInstance().getLong("num_of_data_between_ads_module_list").toInt()
                    /**
                     * Same fallbacks as the banner branch: a remote interval that is 0, negative
                     * or unset gives 10.
                     */
                    manager.listConfig.interval = if (interval <= 0) 10 else interval
                    val adsLimit = RemoteConfig.getInstance().getLong("ads_limit_module_list").toInt()
                    manager.listConfig.maxAds = if (adsLimit > 0) adsLimit else 3

                    val binder: SqliteProgram = NativeAdBinder(3)
                    binder.flags = 2131558565
                    manager.adBinder = binder
                    /**
                     * attach runs last, once the ad index, interval, limit and binder are all on
                     * the manager.
                     */
                    manager.attach(videoAdapter)

        /**
         * viewModelStore ties the instance to this fragment's store, and the default factory and
         * creation extras are used when no instance exists yet.
         */
        val provider = ViewModelResolver(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = VideoViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // This key matches ViewModelProvider's default key, so the same VideoViewModel instance is
        // shared with standard lookups. Local and anonymous classes have no qualified name and are
        // rejected above.
        val viewModel = provider.getViewModel(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName") as VideoViewModel
        this.viewModel = viewModel

        val kindId = this.kindId
        val uniqueId = this.uniqueId
        /**
         * Only a stored value of exactly 1 counts as a channel; 0, 2 or any other value takes the
         * else branch.
         */
        val isChannel = this.isChannel == 1
        val executors = viewModel.executors
        val repository = viewModel.repository
        val mainExecutor = ExecutorRegistry.mainExecutor
        val ioExecutor = ExecutorRegistry.ioExecutor
        /**
         * Declared without a value and assigned once in each branch, so it is always set after the
         * if.
         */
        val videoLiveData: VideoLoader
        // Both branches build the same query. They differ only in the last argument to
        // VideoQuerySource and VideoBoundaryCallback: 0 when isChannel is true, 1 otherwise.
        if (isChannel) {
            val dao = (repository.database as AppDatabase).youtubeVideoDao()
            // LEFT JOIN keeps videos with no matching mav_module row, only youtube_video columns
            // are returned, and ordering by id ascending gives the pages a stable order.
            val query = RoomSqliteQuery.acquire(1,
                "SELECT youtube_video.* FROM youtube_video LEFT JOIN mav_module ON (youtube_video.kindId = mav_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC")
            // SQLite argument indexes start at 1, which matches the single placeholder declared in
            // acquire.
            query.bindLong(1, kindId.toLong())
            val querySource = VideoQuerySource(dao, query, 0)
            val pagingConfig = ListConfig(50, 10, 50, false)
            RxSchedulers.from(ioExecutor)
            val fetchExecutor = executors.executor
            // One dispatcher over executors.executor feeds the factory, the source and the
            // loader's last argument, so all loading shares that executor.
            val fetchDispatcher = RxSchedulers.from(fetchExecutor)
            val boundaryCallback = VideoBoundaryCallback(viewModel, kindId, uniqueId, 0)
            val sourceFactory = DispatchingFactory(fetchDispatcher, 1, querySource)
            val videoSource = VideoSource(fetchDispatcher, sourceFactory)
            // Built over the main executor and passed to the loader alongside fetchDispatcher, so
            // the loader gets both the main and the fetch executor.
            val notifyDispatcher = RxSchedulers.from(mainExecutor)
            videoLiveData = VideoLoader(pagingConfig, boundaryCallback, videoSource, notifyDispatcher, fetchDispatcher)
        } else {
            val dao = (repository.database as AppDatabase).youtubeVideoDao()
            val query = RoomSqliteQuery.acquire(1,
                "SELECT youtube_video.* FROM youtube_video LEFT JOIN mav_module ON (youtube_video.kindId = mav_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC")
            query.bindLong(1, kindId.toLong())
            // Apart from the 1 here and in the boundary callback, this branch repeats the channel
            // branch line for line, so a change to the query or config must be made in both.
            val querySource = VideoQuerySource(dao, query, 1)
            val pagingConfig = ListConfig(50, 10, 50, false)
            RxSchedulers.from(ioExecutor)
            val fetchExecutor = executors.executor
            val fetchDispatcher = RxSchedulers.from(fetchExecutor)
            val boundaryCallback = VideoBoundaryCallback(viewModel, kindId, uniqueId, 1)
            val sourceFactory = DispatchingFactory(fetchDispatcher, 1, querySource)
            val videoSource = VideoSource(fetchDispatcher, sourceFactory)
            val notifyDispatcher = RxSchedulers.from(mainExecutor)
            videoLiveData = VideoLoader(pagingConfig, boundaryCallback, videoSource, notifyDispatcher, fetchDispatcher)
        }

