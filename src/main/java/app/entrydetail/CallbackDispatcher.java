package app.entrydetail;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * One class with three roles picked by kind: 0 forwards page selection to a PagerFragment, 1 calls
 * update(false) on a PageStateTarget, and 2 fans every call out to a list of callbacks.
 */
public final class CallbackDispatcher extends ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final Object callbacks;

    /**
     * For kind 2, obj must be an ArrayList of q2.h_2. For kinds 0 and 1, it is the target itself.
     */
    public CallbackDispatcher(int i, Object obj) {
        super();
        this.kind = i;
        this.callbacks = obj;
    }

    @Override
    public final void onPageSelected(int position) {
        Object obj;
        int c = this.kind;
        switch (c) {
            case 0:
                // Kind 0 records the entry id at the selected position, then passes the position
                // and the id count to pageUpdateTask.
                PagerFragment pagerFragment = (PagerFragment) this.callbacks;
                FeedPagerAdapter adapter = pagerFragment.pagerAdapter;
                if (adapter != null) {
                    obj = adapter.entryIds;
                    int[] ids = (int[]) obj;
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
