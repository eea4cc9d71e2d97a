/*
 * Library code, not built: the bodies of ViewPager2.registerOnPageChangeCallback and
 * unregisterOnPageChangeCallback that the shrinker inlined into PagerFragment, which now calls them
 * (src/main/java/app/entrydetail/PagerFragment.java). The lines are kept here unchanged.
 */
        viewPager2 = this.viewPager;
        /**
         * c is the pager's kind 2 dispatcher, whose callbacks list receives every page event that
         * it fans out.
         */
        CallbackDispatcher pageCallbacks = viewPager2.c;
        // pageCallback goes straight into the pager's kind 2 callback list, and M removes it
        // again, so these two steps must stay paired.
        ArrayList arrayList = (ArrayList) pageCallbacks.callbacks;

        CallbackDispatcher callbackDispatcher = this.pageCallback;
        /**
         * add does not check for duplicates. Registering twice makes each event reach pageCallback
         * twice, and one call to M removes only the first copy.
         */
        arrayList.add(callbackDispatcher);

    public final void M() {
        ViewPager2 viewPager2 = this.viewPager;
        // Without a pager there is nothing to unregister, but E is still set below.
        if (viewPager2 != null) {
            CallbackDispatcher pageCallbacks = viewPager2.c;
            ArrayList arrayList = (ArrayList) pageCallbacks.callbacks;
            CallbackDispatcher callbackDispatcher = this.pageCallback;
            arrayList.remove(callbackDispatcher);
        }
        this.E = true;
    }

