/*
 * Moves the saving of parsed web search results off the caller. run passes the results and the
 * search they came from to SearchFragment.saveSearchResults, together with the application
 * context.
 */
package tasks;

import org.jsoup.select.Elements;

import app.kind.video.SearchFragment;
import com.prisalia.app.model.youtube.YoutubeWebSearch;

/** Kind 2: stores the results that a web search page listed (SearchFragment.saveSearchResults). */
public final class SearchParseTask implements Runnable {
    public final SearchFragment fragment;
    public final YoutubeWebSearch webSearch;
    public final Elements results;
    public final int kind;

    public SearchParseTask(SearchFragment fragment, YoutubeWebSearch webSearch, Elements results, int kind) {
        this.fragment = fragment;
        this.webSearch = webSearch;
        this.results = results;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // requireContext throws once the fragment is detached. That and any save error are
            // swallowed, so a late run simply does nothing.
            SearchFragment.saveSearchResults(fragment.requireContext().getApplicationContext(), webSearch, results);
        } catch (Exception ignored) {
        }
    }
}
