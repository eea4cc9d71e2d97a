/*
 * Hosts a single feed page inside a ViewPager2 and sets the screen's title and search menu. When
 * the view is created, it picks one list fragment by the stored layout type and hands it this
 * fragment's own argument bundle. It then names the action bar after the feed, the category or the
 * feeds section, and hides the tab strip. The same argument bundle is later sent with the search
 * intent, so flags added here reach the search screen too. The menu provider is tied to the view
 * lifecycle.
 */
package app.entrydetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisalia.app.R;
import com.prisalia.app.ui.activities.MainActivity;
import com.prisalia.app.ui.activities.feed.EntrySearchActivity;
import com.google.android.material.tabs.TabLayout;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayoutMediator;

import config.RemoteConfig;
import app.support.AppHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FeedTabsFragment extends Fragment implements MenuProvider {
    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_view_pager2, viewGroup, false);
        this.viewPager = (ViewPager2) view.findViewById(R.id.viewpager);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        boolean isLight = AppHelper.getThemeName(requireContext()).equals("LIGHT");
        // 0 is View.VISIBLE and 8 is View.GONE, so the app bar shows only in the light theme.
        view.findViewById(R.id.appbar).setVisibility(isLight ? 0 : 8);
        FeedPagerAdapter feedPagerAdapter = new FeedPagerAdapter(this);
        ArrayList pages = (ArrayList) feedPagerAdapter.fragments;
        Bundle args = requireArguments();
        boolean isCategory = args.getBoolean("is_category");
        // The flag is written into the arguments object itself, so the page fragment and the later
        // search intent both see it.
        if (isCategory) {
            args.putBoolean("is_refresh_category", true);
        }
        String layoutType = AppHelper.getLayoutType(requireContext());
        // Large and grid both map to EntryListFragment, staggered grid maps to
        // ArticleListFragment, and any other value, including null, maps to EntryListFragment2.
        if (!"layout_type_large".equals(layoutType) && !"layout_type_grid".equals(layoutType)) {
            if ("layout_type_staggered_grid".equals(layoutType)) {
                ArticleListFragment articleListFragment = new ArticleListFragment(); //adds to list
                articleListFragment.setArguments(args);
                pages.add(articleListFragment);
            } else {
                EntryListFragment2 entryListFragment2 = new EntryListFragment2(); //adds to list
                entryListFragment2.setArguments(args);
                pages.add(entryListFragment2);
            }
        } else {
            EntryListFragment entryListFragment = new EntryListFragment(); //adds to list
            entryListFragment.setArguments(args);
            pages.add(entryListFragment);
        }
        ArrayList titles = new ArrayList();
        // Position 2 wins over the category flag; for example, a category bundle with position 2
        // still gets the feeds string.
        String title = args.getInt("position") == 2 ? getString(R.string.navbar_txt_feeds) : isCategory ? args.getString("cat_title", "") : args.getString("feed_title", "");
        // With an empty title nothing is added, and the action bar is left as it was.
        if (!TextUtils.isEmpty(title)) {
            titles.add(title);
            MainActivity mainActivity = (MainActivity) requireActivity();
            if (mainActivity.actionBar != null) {
                if (!TextUtils.isEmpty(title)) {
                    mainActivity.actionBar.setTitle(title);
                }
                // The subtitle is cleared whenever a title is set.
                mainActivity.actionBar.setSubtitle("");
            }
        }
        this.viewPager.setAdapter(feedPagerAdapter);
        // Without a title the mediator is never attached, and the single tab gets no label.
        if (!titles.isEmpty()) {
            new TabLayoutMediator(this.tabLayout, this.viewPager, new TabTitleProvider(1, titles)).attach();
        }
        // The tab strip is hidden in every case, so the titles only ever appear if this line
        // changes.
        this.tabLayout.setVisibility(View.GONE);
        if (RemoteConfig.getInstance().getBoolean("is_reduce_vp_drag_sensitivity")) {
            try {
                //Reduce view pager drag sensitivity using reflection
                Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
                recyclerViewField.setAccessible(true);
                RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(this.viewPager);
                Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
                touchSlopField.setAccessible(true);
                // A slop four times larger means a finger must travel four times as far before the
                // pager treats the drag as a swipe; any reflection failure leaves the default
                // value.
                touchSlopField.set(recyclerView, (Integer) touchSlopField.get(recyclerView) * 4);
            } catch (Exception ignored) {
            }
        }
        // Passing the view lifecycle owner removes this provider when the view is destroyed, so
        // menu callbacks do not reach a fragment without a view.
        requireActivity().addMenuProvider(this, getViewLifecycleOwner());
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        // The feed action is hidden on this screen.
        MenuItem feedItem = menu.findItem(R.id.menu_item_feed);
        if (feedItem != null) {
            feedItem.setVisible(false);
        }
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) searchItem.setVisible(true); // this screen's own search (onMenuItemSelected)
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_search) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), EntrySearchActivity.class);
            // setFlags replaces any other flags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The whole argument bundle is passed on, so the search screen gets the same feed or
            // category ids and flags.
            intent.putExtra("i_bundle", requireArguments());
            startActivity(intent);
            return true;
        }
        return false;
    }
}
