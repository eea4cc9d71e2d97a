/*
 * Shows the search results from a SearchController scoped to this fragment in a vertical list. The
 * search view is taken from the host's menu each time the menu is prepared. Only a submitted query
 * starts work, and typing alone changes nothing. Each search returns a work LiveData that gets its
 * own FeedStateObserver, while the results list is observed once per view. The preference listener
 * is registered on resume and removed when the view goes.
 */
package app.entrydetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jsoup.Jsoup;

import com.prisalia.app.R;

import app.feed2.SearchController;
import app.feed3.FeedAdapter;
import app.support.AppHelper;

/**
 * The entry search screen (in EntrySearchActivity): the toolbar's search view over the results list. A submitted query starts the
 * search; when its work is finished, the stored entries that match are added to the results.
 */
public class EntrySearchFragment extends Fragment implements SearchView.OnQueryTextListener, MenuProvider {
    public SearchView searchView;
    public RecyclerView recyclerView;
    public View emptyView;
    public FeedAdapter adapter;
    public SearchController searchController;
    /**
     * Holds the last submitted query and stays empty until the first submit.
     */
    public String searchQuery = "";
    public boolean paused;
    public boolean detached;
    /**
     * Kind 4 identifies this screen to PreferenceChangeListener. Keeping one instance lets
     * unregister remove what register added.
     */
    public final PreferenceChangeListener prefListener = new PreferenceChangeListener(4, this);

    /** The plain-text preview of an entry's HTML content. */
    public static String buildPreview(String content) {
        // Null or empty content gives an empty preview without parsing; otherwise Jsoup drops the
        // tags and keeps the text.
        String text = TextUtils.isEmpty(content) ? "" : Jsoup.parse(content).text();
        // Cuts to the first 300 characters, so a 450-character text yields 300 and a 120-character
        // text is kept whole.
        return text.length() > 300 ? text.substring(0, 300) : text;
    }

    public final boolean isReady() {
        // True only while the fragment is attached, not being removed and holding a view.
        return isAdded() && !isRemoving() && getView() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_search, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        detached = false;
        searchController = new ViewModelProvider(this).get(SearchController.class);
        adapter = new FeedAdapter(requireContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        searchController.results.observe(getViewLifecycleOwner(), new FeedStateObserver(this, 0));
        // Tying the provider to the view's lifecycle removes it from the activity when the view is
        // destroyed.
        requireActivity().addMenuProvider(this, getViewLifecycleOwner());
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    /** The host's menu_search_view item carries the search view that this list answers. */
    @Override
    public void onPrepareMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search_view);
        // Skipping when this action view is already wired keeps each prepare of the menu from
        // adding the listeners again.
        if (item == null || searchView == item.getActionView()) return;
        item.setOnActionExpandListener(new SearchCollapseListener(0, this));
        searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setOnQueryTextFocusChangeListener(new FocusListener(0, this));
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false for an empty query leaves the submit to the search view's own handling.
        if (TextUtils.isEmpty(query)) return false;
        searchQuery = query;
        searchView.clearFocus();
        Bundle args = getArguments();
        // The feed id is -1 with no arguments, for a category, or when feed_id is absent;
        // arguments with is_category false and feed_id 12 give 12.
        int feedId = args != null && !args.getBoolean("is_category") ? args.getInt("feed_id", -1) : -1;
        searchController.search(query, feedId).observe(getViewLifecycleOwner(), new FeedStateObserver(this, 1));
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        AppHelper.registerPrefsListener(requireContext(), prefListener);
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        detached = true;
        AppHelper.unregisterPrefsListener(requireContext(), prefListener);
        super.onDestroyView();
    }
}
