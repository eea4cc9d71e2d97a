/*
 * OkHttp callback for one feed request, run on OkHttp's dispatcher thread. Any HTTP answer,
 * whatever its status, goes to the worker's handleResponse; only transport failures lead to
 * fetchFeedFallback for the same feed.
 */
package callback;

import androidx.annotation.NonNull;

import com.prisalia.app.service.feed.FeedSyncWorker;

import java.io.IOException;

import app.tasks.AppTaskHandler;
import feeds.FeedSource;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Kind 13: an enqueued feed fetch of FeedSyncWorker; a failed request tries the page fallback. */
public final class ResponseCallback implements Callback {
    public final FeedSyncWorker worker;
    public final AppTaskHandler taskHandler;
    public final FeedSource feed;
    public final int kind;

    public ResponseCallback(FeedSyncWorker worker, AppTaskHandler taskHandler, FeedSource feed, int kind) {
        this.worker = worker;
        this.taskHandler = taskHandler;
        this.feed = feed;
        this.kind = kind;
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // The response is not closed here, so handleResponse receives it open.
        worker.handleResponse(response, taskHandler, feed);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        worker.fetchFeedFallback(taskHandler, feed);
    }
}
