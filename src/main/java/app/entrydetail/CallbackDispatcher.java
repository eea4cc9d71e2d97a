package app.entrydetail;

import androidx.viewpager2.widget.ViewPager2;


/**
 * Kind 0 forwards page selection to a PagerFragment; the library kinds 1 and 2 of this merged class
 * are kept out of the build.
 */
public final class CallbackDispatcher extends ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final Object callbacks;

    /**
     * For kind 0, callbacks is the PagerFragment itself.
     */
    public CallbackDispatcher(int kind, Object callbacks) {
        super();
        this.kind = kind;
        this.callbacks = callbacks;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (this.kind) {
            case 0:
                // Kind 0 records the entry id at the selected position, then passes the position
                // and the id count to pageUpdateTask.
                PagerFragment pagerFragment = (PagerFragment) this.callbacks;
                FeedPagerAdapter adapter = pagerFragment.pagerAdapter;
                if (adapter != null) {
                    int[] ids = adapter.entryIds;
                    // A missing or empty id array leaves entryId unchanged. A position past the
                    // end of the array throws.
                    if (ids != null && ids.length > 0) {
                        pagerFragment.entryId = ids[position];
                        int count = ids.length;
                        pagerFragment.pageUpdateTask.update(position, count);
                    }
                    break;
                }
                break;
        }
    }
}
