package app.entrydetail;

import com.prisalia.app.R;
import com.prisalia.app.ui.activities.MainActivity;
import com.prisalia.app.ui.activities.feed.EntrySearchActivity;

import config.RemoteConfig;
import app.feed.DispatchTask;
import app.support.AppHelper;

public class FeedFragment extends androidx.fragment.app.Fragment
    implements androidx.core.view.MenuProvider {

  public androidx.viewpager2.widget.ViewPager2 viewPager;
  public com.google.android.material.tabs.TabLayout tabLayout;
  public final ViewCallback tabListener = new ViewCallback(0, this);
  public final PreferenceChangeListener prefListener = new PreferenceChangeListener(3, this);

  @Override
  public final android.view.View onCreateView(
      android.view.LayoutInflater layoutInflater,
      android.view.ViewGroup viewGroup,
      android.os.Bundle bundle) {
    android.view.View inflate =
        layoutInflater.inflate(R.layout.fragment_feeds, viewGroup, false);
    this.viewPager = (androidx.viewpager2.widget.ViewPager2) inflate.findViewById(R.id.vp_feeds);
    this.tabLayout = (com.google.android.material.tabs.TabLayout) inflate.findViewById(R.id.tabs);
    return inflate;
  }

  @Override
  public final void onDestroyView() {
    com.google.android.material.tabs.TabLayout tabLayout2 = this.tabLayout;
    if (tabLayout2 != null) {
      // Drops the tab listener added in W() and the view reference, so the torn-down view is not
      // retained.
      tabLayout2.removeOnTabSelectedListener(this.tabListener);
      this.tabLayout = null;
    }
    // Pairs with the registration in S(), so preference changes are heard only between S() and
    // M().
    AppHelper.unregisterPrefsListener(requireContext(), this.prefListener);
    super.onDestroyView();
  }

  @Override
  public final void onResume() {
    super.onResume();
    AppHelper.registerPrefsListener(requireContext(), this.prefListener);
  }

  @Override
  public final void onStart() {
    super.onStart();
    com.google.android.material.appbar.AppBarLayout appBarLayout = ((MainActivity) requireActivity()).appBarLayout;
    if (appBarLayout != null) {
      appBarLayout.setExpanded(true, true);
    }
  }

  @Override
  public final void onViewCreated(android.view.View view, android.os.Bundle bundle) {
    // The divider shows only for the exact theme name LIGHT; any other name hides it.
    boolean isEqualString = AppHelper.getThemeName(requireContext()).equals("LIGHT");
    android.view.View findViewById = view.findViewById(R.id.tab_divider);
    findViewById.setVisibility(isEqualString ? android.view.View.VISIBLE : android.view.View.GONE);
    if (RemoteConfig.getInstance().getBoolean("is_reduce_vp_drag_sensitivity")) {
      // Quadruple the touch slop of the pager's inner RecyclerView to make swiping less sensitive.
      try {
        // Both field names are library internals; if either lookup fails, the exception is
        // swallowed and the default slop stays.
        java.lang.reflect.Field declaredField =
            androidx.viewpager2.widget.ViewPager2.class.getDeclaredField("mRecyclerView");
        declaredField.setAccessible(true);
        androidx.recyclerview.widget.RecyclerView obj =
            (androidx.recyclerview.widget.RecyclerView) declaredField.get(this.viewPager);
        java.lang.reflect.Field declaredField2 =
            androidx.recyclerview.widget.RecyclerView.class.getDeclaredField("mTouchSlop");
        declaredField2.setAccessible(true);
        // For example, a slop of 16 becomes 64, so a swipe must travel four times as far to start
        // paging.
        declaredField2.set(obj, Integer.valueOf(((Integer) declaredField2.get(obj)).intValue() * 4));
      } catch (Exception unused) {
      }
    }
    // Added only after the pager and tabs exist; removed again in M().
    this.tabLayout.addOnTabSelectedListener(this.tabListener);
    refreshFeed();
    requireActivity().addMenuProvider(this, getViewLifecycleOwner());
  }

  @Override
  public final boolean onMenuItemSelected(android.view.MenuItem menuItem) {
    if (menuItem.getItemId() == R.id.menu_search) {
      android.content.Intent intent = new android.content.Intent();
      intent.setClass(requireContext(), EntrySearchActivity.class);
      intent.setFlags(65536);
      startActivity(intent);
      return true;
    }
    if (menuItem.getItemId() != R.id.menu_layout_style) {
      return false;
    }
    // Each tap moves one step along compact, staggered grid, grid, large, then back to compact. An
    // unrecognised stored value is left as is, but the tap still counts as handled.
    String entryLayoutType = AppHelper.getLayoutType(requireContext());
    if ("layout_type_compact".equals(entryLayoutType)) {
      AppHelper.setEntryLayoutType(requireContext(), "layout_type_staggered_grid");
      return true;
    }
    if ("layout_type_staggered_grid".equals(entryLayoutType)) {
      AppHelper.setEntryLayoutType(requireContext(), "layout_type_grid");
      return true;
    }
    if ("layout_type_grid".equals(entryLayoutType)) {
      AppHelper.setEntryLayoutType(requireContext(), "layout_type_large");
      return true;
    }
    if ("layout_type_large".equals(entryLayoutType)) {
      AppHelper.setEntryLayoutType(requireContext(), "layout_type_compact");
      return true;
    }
    return true;
  }

  @Override
  public final void onCreateMenu(android.view.Menu menu, android.view.MenuInflater menuInflater) {}

  public final void refreshFeed() {
    // The fragment is held weakly; the same checks as in FeedLoader gate the refresh.
    final FeedLoader feedLoader = new FeedLoader(this);
    try {
      final FeedFragment feedFragment = (FeedFragment) feedLoader.fragmentRef.get();
      if (feedFragment != null && feedFragment.isAdded() && !feedFragment.isRemoving()) {
        java.util.concurrent.Executor executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        java.util.concurrent.Executors.newFixedThreadPool(3);
        new android.os.Handler(android.os.Looper.getMainLooper());
        // The query runs off the main thread on a single-thread executor.
        executor.execute(new DispatchTask(feedLoader, 11, feedFragment));
        ((java.util.concurrent.ExecutorService) executor).shutdown();
      }
    } catch (Exception e) {
    }
  }

  @Override
  public final void onPrepareMenu(android.view.Menu menu) {
    android.view.MenuItem findItem = menu.findItem(R.id.menu_search);
    if (findItem != null) {
      // Shown only while the remote flag is on.
      findItem.setVisible(RemoteConfig.getInstance().getBoolean("is_show_feed_search_button"));
    }
    android.view.MenuItem findItem2 = menu.findItem(R.id.menu_layout_style);
    if (findItem2 != null) {
      String entryLayoutType = AppHelper.getLayoutType(requireContext());
      // The icon shows the current layout; an unrecognised value keeps whatever icon the menu
      // already had.
      if ("layout_type_compact".equals(entryLayoutType)) {
        findItem2.setIcon(R.drawable.layout_compact);
      } else if ("layout_type_staggered_grid".equals(entryLayoutType)) {
        findItem2.setIcon(R.drawable.layout_staggered);
      } else if ("layout_type_grid".equals(entryLayoutType)) {
        findItem2.setIcon(R.drawable.layout_grid);
      } else if ("layout_type_large".equals(entryLayoutType)) {
        findItem2.setIcon(R.drawable.layout_large);
      }
      AppHelper.tintMenuIcon(requireContext(), findItem2);
      findItem2.setVisible(RemoteConfig.getInstance().getBoolean("is_enable_layout_toggle"));
    }
  }

}
