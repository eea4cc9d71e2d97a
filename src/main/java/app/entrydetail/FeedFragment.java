/*
 * Hosts a tabbed, paged feed screen inside MainActivity. onCreateView inflates the layout and
 * keeps the pager and tabs. onViewCreated then wires the tab listener, may stiffen pager swiping
 * behind a remote flag, starts a background load through refreshFeed, and registers this fragment
 * as the activity's menu provider. The menu opens a search screen or cycles the stored entry
 * layout type, and onPrepareMenu shows the icon for the current type. The preferences listener is
 * live only from onResume to onDestroyView.
 */
package app.entrydetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.prisalia.app.R;
import com.prisalia.app.ui.activities.MainActivity;
import com.prisalia.app.ui.activities.feed.EntrySearchActivity;

import config.RemoteConfig;
import app.feed.DispatchTask;
import app.support.AppHelper;

public class FeedFragment extends Fragment
    implements MenuProvider {

  public ViewPager2 viewPager;
  public TabLayout tabLayout;
  /**
   * Both listeners are single final instances, so the same object given to add or register is the
   * one later removed.
   */
  public final ViewCallback tabListener = new ViewCallback(0, this);
  public final PreferenceChangeListener prefListener = new PreferenceChangeListener(3, this);

  @Override
  public final View onCreateView(
      LayoutInflater layoutInflater,
      ViewGroup viewGroup,
      Bundle bundle) {
    View root =
        layoutInflater.inflate(R.layout.fragment_feeds, viewGroup, false);
    // Set here before onViewCreated, which dereferences tabLayout and reads viewPager through
    // reflection.
    this.viewPager = (ViewPager2) root.findViewById(R.id.vp_feeds);
    this.tabLayout = (TabLayout) root.findViewById(R.id.tabs);
    return root;
  }

  @Override
  public final void onDestroyView() {
    TabLayout tabs = this.tabLayout;
    if (tabs != null) {
      // Drops the tab listener added in onViewCreated and the view reference, so the torn-down
      // view is not retained.
      tabs.removeOnTabSelectedListener(this.tabListener);
      this.tabLayout = null;
    }
    // Pairs with the registration in onResume, so preference changes are heard only between
    // onResume and onDestroyView.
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
    // Casting assumes the host is MainActivity; any other host throws ClassCastException.
    // Expanding on every start keeps the tabs visible on return.
    AppBarLayout appBarLayout = ((MainActivity) requireActivity()).appBarLayout;
    if (appBarLayout != null) {
      appBarLayout.setExpanded(true, true);
    }
  }

  @Override
  public final void onViewCreated(View view, Bundle bundle) {
    // Only the theme name "LIGHT" shows the divider; every other name hides it.
    boolean isLightTheme = AppHelper.getThemeName(requireContext()).equals("LIGHT");
    View divider = view.findViewById(R.id.tab_divider);
    divider.setVisibility(isLightTheme ? View.VISIBLE : View.GONE);
    if (RemoteConfig.getInstance().getBoolean("is_reduce_vp_drag_sensitivity")) {
      // Quadruple the touch slop of the pager's inner RecyclerView to make swiping less sensitive.
      try {
        Field recyclerViewField =
            ViewPager2.class.getDeclaredField("mRecyclerView");
        recyclerViewField.setAccessible(true);
        RecyclerView recyclerView =
            (RecyclerView) recyclerViewField.get(this.viewPager);
        Field touchSlopField =
            RecyclerView.class.getDeclaredField("mTouchSlop");
        touchSlopField.setAccessible(true);
        // Reads the current slop and writes four times it, so 16 becomes 64. Any reflection
        // failure is swallowed and the pager keeps its default sensitivity.
        touchSlopField.set(recyclerView, Integer.valueOf(((Integer) touchSlopField.get(recyclerView)).intValue() * 4));
      } catch (Exception unused) {
      }
    }
    // Added only after the pager and tabs exist; removed again in onDestroyView.
    this.tabLayout.addOnTabSelectedListener(this.tabListener);
    refreshFeed();
    // Bound to the view lifecycle owner, so the menu provider is removed with the view and is not
    // added twice across view recreation.
    requireActivity().addMenuProvider(this, getViewLifecycleOwner());
  }

  @Override
  public final boolean onMenuItemSelected(MenuItem menuItem) {
    if (menuItem.getItemId() == R.id.menu_search) {
      Intent intent = new Intent();
      intent.setClass(requireContext(), EntrySearchActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(intent);
      return true;
    }
    // Items other than search and layout return false so other providers can handle them.
    if (menuItem.getItemId() != R.id.menu_layout_style) {
      return false;
    }
    // Each press advances one step: compact to staggered grid, then grid, then large, then back to
    // compact. An unrecognised stored value writes nothing but still consumes the press.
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
  public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {}

  public final void refreshFeed() {
    // The loader holds this fragment weakly, and the task is queued only while the fragment is
    // added and not being removed.
    final FeedLoader feedLoader = new FeedLoader(this);
    try {
      final FeedFragment feedFragment = (FeedFragment) feedLoader.fragmentRef.get();
      if (feedFragment != null && feedFragment.isAdded() && !feedFragment.isRemoving()) {
        // A fresh single-thread executor per call; shutdown lets the queued task finish and then
        // frees the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DispatchTask(feedLoader, 11, feedFragment));
        executor.shutdown();
      }
    } catch (Exception e) {
    }
  }

  @Override
  public final void onPrepareMenu(Menu menu) {
    MenuItem searchItem = menu.findItem(R.id.menu_search);
    if (searchItem != null) {
      searchItem.setVisible(RemoteConfig.getInstance().getBoolean("is_show_feed_search_button"));
    }
    MenuItem layoutItem = menu.findItem(R.id.menu_layout_style);
    if (layoutItem != null) {
      String entryLayoutType = AppHelper.getLayoutType(requireContext());
      if ("layout_type_compact".equals(entryLayoutType)) {
        // An unrecognised layout type leaves the current icon, though the tint is still applied.
        layoutItem.setIcon(R.drawable.layout_compact);
      } else if ("layout_type_staggered_grid".equals(entryLayoutType)) {
        layoutItem.setIcon(R.drawable.layout_staggered);
      } else if ("layout_type_grid".equals(entryLayoutType)) {
        layoutItem.setIcon(R.drawable.layout_grid);
      } else if ("layout_type_large".equals(entryLayoutType)) {
        layoutItem.setIcon(R.drawable.layout_large);
      }
      AppHelper.tintMenuIcon(requireContext(), layoutItem);
      // Shown only when the remote flag is on; the icon is still set while hidden.
      layoutItem.setVisible(RemoteConfig.getInstance().getBoolean("is_enable_layout_toggle"));
    }
  }

}
