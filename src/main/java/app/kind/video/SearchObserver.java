/*
 * Serves three LiveData sources, told apart by kind. Kind 0 passes each paged list to the search
 * adapter. The other kinds read only the first WorkInfo and treat any unfinished state as running.
 * Kind 2 toggles the load-more progress. Kind 1 toggles the main progress, and once the work
 * finishes with the webview flag in its output, it loads the web search page into the fragment's
 * web view.
 */
package app.kind.video;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.work.WorkInfo;

import com.google.gson.Gson;
import com.prisalia.app.model.youtube.YoutubeWebSearch;

import java.util.HashMap;
import java.util.List;

import config.RemoteConfig;
import listing.ListEntry;

/**
 * Kind 0: the search results; 1: the search work, whose failure with is_search_with_webview loads
 * the web search page in the hidden web view; 2: the load-more work.
 */
public final class SearchObserver implements Observer<Object> {
    public final SearchFragment fragment;
    public final int kind;

    public SearchObserver(SearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        if (kind == 0) {
            if (fragment.searchAdapter != null) fragment.searchAdapter.submitList((PagedList<ListEntry>) value);
            return;
        }
        List<WorkInfo> infos = (List<WorkInfo>) value;
        // A null or empty list means no work is known yet, so the views keep their state.
        if (infos == null || infos.isEmpty()) return;
        WorkInfo info = infos.get(0);
        boolean running = !info.getState().isFinished();
        if (kind == 2) {
            if (fragment.loadMoreProgress != null) fragment.loadMoreProgress.setVisibility(running ? View.VISIBLE : View.GONE);
            return;
        }
        if (fragment.loadingProgress != null) fragment.loadingProgress.setVisibility(running ? View.VISIBLE : View.GONE);
        if (!running && info.getOutputData().getBoolean("is_search_with_webview", false) && fragment.webView != null
                && !TextUtils.isEmpty(fragment.searchQuery)) {
            // A missing or malformed youtube_search_json, or any other failure in this block, is
            // swallowed and no page is loaded.
            try {
                YoutubeWebSearch webSearch = new Gson().fromJson(RemoteConfig.getInstance().getString("youtube_search_json"), YoutubeWebSearch.class);
                String query = Uri.encode(fragment.searchQuery);
                // Without replaceSpace the whole query is URL-encoded, so "cat videos" becomes
                // cat%20videos. With replaceSpace "+", the trimmed query becomes cat+videos and
                // nothing else is encoded.
                if (!TextUtils.isEmpty(webSearch.replaceSpace)) query = fragment.searchQuery.trim().replace(" ", webSearch.replaceSpace);
                HashMap<String, String> headers = SearchFragment.parseHeaders(webSearch.headers);
                String url = webSearch.searchUrl + query;
                // Null headers from parseHeaders lead to a plain load.
                if (headers != null) fragment.webView.loadUrl(url, headers);
                else fragment.webView.loadUrl(url);
            } catch (Exception ignored) {
            }
        }
    }
}
