/*
 * Turns a tapped suggestion into a search: the fragment's adapter maps the tapped position to its
 * text, and that text then goes into the search view.
 */
package suggestions;

import androidx.appcompat.widget.SearchView;

import adapter.SuggestionsAdapter;
import app.kind.video.SearchFragment;

/** Kind 2: a tapped suggestion is put into the search view and, when submit is set, searched at once. */
public final class SuggestionListener implements SearchView.OnSuggestionListener {
    public final int kind;
    public final SearchFragment fragment;
    public final SearchView searchView;
    public final boolean submit;

    public SuggestionListener(int kind, SearchFragment fragment, SearchView searchView, boolean submit) {
        this.kind = kind;
        this.fragment = fragment;
        this.searchView = searchView;
        this.submit = submit;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        SuggestionsAdapter adapter = fragment.suggestionsAdapter;
        String suggestion = adapter == null ? null : adapter.getSuggestion(position);
        // With no adapter yet, or no text at that position, returning false leaves the click to
        // the search view's own handling.
        if (suggestion == null) return false;
        searchView.setQuery(suggestion, submit);
        // setQuery with submit false only fills the field, so the search is started here; with
        // submit true the view's own submit starts it instead.
        if (!submit) SearchFragment.startSearch(fragment, suggestion);
        return true;
    }
}
