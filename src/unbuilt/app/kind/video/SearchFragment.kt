/*
 * Library code, not built: the bodies of ViewModelProvider.get, LivePagedListBuilder.build, WorkManager's
 * request building and enqueue, and FirebaseAnalytics.logEvent that the shrinker inlined into SearchFragment.
 * The program now calls those library methods in src/main/java/app/kind/video/SearchFragment.kt. The lines are
 * kept here unchanged.
 */
        val provider = C2.i(f(), u(), d())
        val modelClass = SearchViewModel::class
        /**
         * Kotlin gives a null qualified name for local and anonymous classes, so those fail here
         * before any lookup.
         */
        val className = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        /**
         * Keyed like ViewModelProvider's default key, so this lookup returns the same
         * SearchViewModel that a standard get for the class would.
         */
        val viewModel = provider.c(
            modelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$className"
        ) as SearchViewModel
        searchViewModel = viewModel

            val config: E0.j_2 = E0.j_2(50, 10, 50, false)

            B9.A_2.j(a_2.d)

            /**
             * This dispatcher goes into the source, into the inner factory and again as the
             * pager's last argument, so all three share the background executor.
             */
            val dispatcher = B9.A_2.j(viewModel.executors.background)

            val boundary = SearchBoundaryCallback(viewModel)

            val source = N_2(dispatcher, D2.b_2(dispatcher, 1, factory))

            // Paged list of the stored results, loaded on the background executor
            val pager = J1.v_2(config, boundary, source, B9.A_2.j(a_2.c), dispatcher)

                /**
                 * inputData passes through the next call before it is stored on the request, so if
                 * that call throws the request is never given it.
                 */
                val inputData = t2.h_2(dataWorker)
                android.support.v4.media.session.b_2.o(inputData)

                val request: H_2 = v_2(YoutubeSearchWorker::class.java)

                (request.b as q_2).e = inputData

                // Tagged tag_video_search_work, the tag W observes, and enqueued as unique work
                // named video_search_work.
                val work = (request.b("tag_video_search_work") as v_2).c() as w_2

                u2.q_2.e(context)
                    .a("video_search_work", 1, work).s()

                val measurement: k0_2 = firebaseAnalytics.a
                /**
                 * FirebaseAnalytics.Event.SEARCH is the event name and bundle its parameters, and
                 * this runs only after the work has been enqueued.
                 */
                measurement.c(
                    e0_2(
                        measurement,
                        null,
                        FirebaseAnalytics.Event.SEARCH,
                        bundle, false
                    )
                )

