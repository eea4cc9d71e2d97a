/*
 * Serves one video list. refresh and loadMore both end in fetch, which flags the kind as searching
 * and enqueues a YoutubeKindVideoWorker with the kind, unique id, channel flag and load-more flag.
 * The work is unique per kind and mode, so repeated paging callbacks do not stack requests. videos
 * is a mediator that other sources feed.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.support.AppHelper;
import app.support.ExecutorHolder;
import app.tasks.AppTaskHandler;
import com.prisalia.app.MyApplication;
import com.prisalia.app.service.modules.youtube.YoutubeKindVideoWorker;
import listing.ListEntry;

/** The model of one video list: its stored videos and the work that fetches them per kind. */
public class VideoViewModel extends AndroidViewModel {
    public final ExecutorHolder executors = new ExecutorHolder();
    public final AppTaskHandler repository;
    public final MediatorLiveData<PagedList<ListEntry>> videos = new MediatorLiveData<>();
    public final WorkManager workScheduler;

    public VideoViewModel(@NonNull Application application) {
        super(application);
        repository = ((MyApplication) application).getRepository();
        workScheduler = WorkManager.getInstance(application);
    }

    /** Fetches the first page of the kind's videos again. */
    public void refresh(int kindId, String uniqueId, boolean isChannel) {
        fetch(kindId, uniqueId, isChannel, false);
    }

    /** Fetches the next page, when the last fetch left a page token. */
    public void loadMore(int kindId, String uniqueId, boolean isChannel) {
        // An empty token means the last page has been reached, so nothing is queued.
        if (!AppHelper.getYoutubeNextPageToken(getApplication(), kindId).isEmpty()) {
            fetch(kindId, uniqueId, isChannel, true);
        }
    }

    void fetch(int kindId, String uniqueId, boolean isChannel, boolean isLoadMore) {
        // The searching flag is set before enqueueing, even when KEEP then drops the request.
        AppHelper.setYoutubeSearchingAt(getApplication(), kindId, true);
        Data input = new Data.Builder().putInt("id", kindId).putString("unique_id", uniqueId)
                .putBoolean("is_channel", isChannel).putBoolean("is_load_more", isLoadMore).build();
        // The name keeps one job per kind and mode. For kindId 12, a refresh is
        // kind_video_refresh_work12 and a load-more is kind_load_more_work12, so a refresh and a
        // load-more can run at once.
        String name = (isLoadMore ? "kind_load_more_work" : "kind_video_refresh_work") + kindId;
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(YoutubeKindVideoWorker.class)
                .setInputData(input).addTag("tag_" + name).build();
        // KEEP ignores this request while unfinished work of the same name exists.
        workScheduler.beginUniqueWork(name, ExistingWorkPolicy.KEEP, request).enqueue();
    }
}
