/*
 * Library code, not built: the body of Paging's LivePagedListBuilder.build() (and WorkManager's Data size check)
 * that the shrinker inlined into FeedViewModel. The program now calls LivePagedListBuilder and WorkManager in
 * src/main/java/app/feed2/FeedViewModel.kt. The lines are kept here unchanged.
 */
        val config = PageConfig(20, 20, 60, false)
        ExecutorDispatchers.from(TaskExecutors.ioThreadExecutor)
        // Page loads run on this single thread, one at a time and in order; the lists are
        // delivered on the main thread.
        val fetchExecutor: ExecutorService = fetchDispatcher.singleThreadExecutor
        /**
         * The same dispatcher goes into both layers of the source factory and, as the last
         * argument, into PagedListLiveData, so building sources and loading pages all use
         * fetchExecutor.
         */
        val dispatcher: ExecutorDispatcher = ExecutorDispatchers.from(fetchExecutor)
        val sourceFactory = DispatchedSourceFactory(
            dispatcher,
            SourceProvider(dispatcher, 1, pagingSourceFactory)
        )
        /**
         * The second argument, which holds a boundary callback in the search and video lists, is
         * null here.
         */
        val liveData = PagedListLiveData(
            config,
            null,
            sourceFactory,
            ExecutorDispatchers.from(TaskExecutors.mainThreadExecutor),
            dispatcher
        )
        /**
         * If this call throws, the assignment below never runs and the spec keeps its earlier
         * input.
         */
        android.support.v4.media.session.b_2.o(inputData)
        (requestBuilder.workSpec as TaskSpec).input = inputData
