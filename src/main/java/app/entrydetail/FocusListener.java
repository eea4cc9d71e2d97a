/*
 * Keeps a search fragment's stored query in step with its SearchView and clears earlier results
 * when the view gains focus. The query is copied on every focus change, gained or lost, before any
 * reset runs.
 */
package app.entrydetail;

import android.view.View;
import android.webkit.WebView;

import app.kind.video.SearchFragment;

/**
 * The kind selects the target type: 0 EntrySearchFragment, 1 SearchFragment. A mismatched target throws
 * ClassCastException.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int kind = this.kind;
        Object target = this.target;
        // Any kind other than 0 and 1 does nothing.
        switch (kind) {
            case 0:
                EntrySearchFragment entrySearchFragment = (EntrySearchFragment) target;
                try {
                    // Failures such as a null searchView are swallowed and leave the previous
                    // query in place.
                    entrySearchFragment.searchQuery = entrySearchFragment.searchView.getQuery().toString();
                } catch (Exception ignored) {
                }
                if (hasFocus) {
                    // Only gaining focus resets the controller; losing focus just saves the query.
                    entrySearchFragment.searchController.reset();
                    return;
                }
                return;
            case 1:
                SearchFragment searchFragment = (SearchFragment) target;
                try {
                    searchFragment.searchQuery = searchFragment.searchView.getQuery().toString();
                } catch (Exception ignored) {
                }
                if (hasFocus) {
                    try {
                        WebView webView = searchFragment.webView;
                        if (webView != null) {
                            // The web view is blanked before the view model reset, and a failure
                            // here does not stop that reset.
                            webView.loadUrl("about:blank");
                        }
                    } catch (Exception ignored) {
                    }
                    searchFragment.searchViewModel.reset();
                    return;
                }
                return;
        }
    }
}
