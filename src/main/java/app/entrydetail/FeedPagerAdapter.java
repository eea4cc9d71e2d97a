/*
 * Serves the pages of a ViewPager2 in one of two modes. A non-null entryIds array wins and gives
 * one fresh EntryDetailFragment per id, with the id in its arguments. Otherwise the stored
 * fragments added through addFragment are returned by position. getItemCount follows the same
 * choice, so positions stay in range for whichever mode is active.
 */
package app.entrydetail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager2: either the given fragments (the feed tabs), or, once entryIds is set (the
 * entry pager), one EntryDetailFragment per entry id.
 */
public final class FeedPagerAdapter extends FragmentStateAdapter {
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public int[] entryIds;

    public FeedPagerAdapter(@NonNull Fragment host) {
        super(host);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (entryIds == null) return fragments.get(position);
        EntryDetailFragment fragment = new EntryDetailFragment();
        Bundle args = new Bundle();
        // With entryIds {7, 9}, position 1 gets entry_id 9.
        args.putInt("entry_id", entryIds[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return entryIds != null ? entryIds.length : fragments.size();
    }
}
