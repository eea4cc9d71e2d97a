/*
 * Refreshes the titles and kind types of stored YouTube channel and playlist entries. doWork reads
 * every YoutubeKindEntity from the database and splits their ids by kindType into channels and
 * playlists. It then sends at most one batched details request per group, with the ids joined by
 * commas. Each response goes to saveKindDetails, which keeps the stored id, thumbnail and counts,
 * takes the title and kind from the response, and writes the rows back in one insertAll call. An
 * empty table or any thrown exception ends the work as a failure.
 */
package feed.reader.app.service.modules.youtube;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import feed.reader.app.MApplication;
import feed.reader.app.api.youtube.YoutubeRestClient;
import feed.reader.app.api.youtube.model.kind.KindItem;
import feed.reader.app.api.youtube.model.kind.YoutubeKind;
import feed.reader.app.db.AppDatabase;

import id.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import utils.AdConfig;
import entity.YoutubeKindEntity;
import repository.AppRepository;

public class YoutubeKindDetailWorker extends Worker {

    public YoutubeKindDetailWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Runs on WorkManager's background thread, so the Retrofit-style execute() calls below block
     * synchronously here.
     */
    @Override
    public final ListenableWorker.Result doWork() {

        try {
            final Context mContext = getApplicationContext();
            AppRepository repository = ((MApplication) getApplicationContext()).getRepository();
            final String mApiKey = AdConfig.getApiKey();

            List<YoutubeKindEntity> kindItemEntityList = ((AppDatabase) repository.database).getYoutubeKindDao().getAll();
            // With no stored entries there is nothing to refresh, and this is reported as a
            // failure rather than a success.
            if (kindItemEntityList == null || kindItemEntityList.isEmpty())
                return new ListenableWorker.Result.Failure();

            ArrayList<String> youtubeChannelIds = new ArrayList<>();
            ArrayList<String> youtubePlaylistIds = new ArrayList<>();
            for (YoutubeKindEntity kind : kindItemEntityList) {
                // Only kindType 1 counts as a channel; 0 and any other value send the id to the
                // playlist group.
                if (kind.kindType == 1)
                    youtubeChannelIds.add(kind.id);
                else
                    youtubePlaylistIds.add(kind.id);
            }

            if (!youtubeChannelIds.isEmpty()) {
                // Ids "a" and "b" become "a,b", so each group costs one request whatever its size.
                String idsString = TextUtils.join(",", youtubeChannelIds);
                ApiResponse<YoutubeKind> response = YoutubeRestClient.getYoutubeInterface()
                        .getChannelDetails(idsString, mApiKey)
                        .execute();

                // saveKindDetails returns quietly on an unsuccessful or empty response, so a
                // failed channel request does not stop the playlist request.
                saveKindDetails(mContext, repository, response);
            }

            if (!youtubePlaylistIds.isEmpty()) {
                String idsString = TextUtils.join(",", youtubePlaylistIds);
                ApiResponse<YoutubeKind> response = YoutubeRestClient.getYoutubeInterface()
                        .getPlaylistDetails(idsString, mApiKey)
                        .execute();

                saveKindDetails(mContext, repository, response);
            }

            // Success is returned even when both responses were unsuccessful, because
            // saveKindDetails never signals failure.
            return new ListenableWorker.Result.Success();

        } catch (Exception err) {
            return new ListenableWorker.Result.Failure();
        }
    }

    public static void saveKindDetails(Context mContext,
                                       AppRepository repository,
                                       ApiResponse<YoutubeKind> response) {

        // Unsuccessful responses and null bodies write nothing.
        if (!(response.isSuccessful() && response.body != null)) return;

        List<KindItem> items = response.body.items;
        if (items == null || items.isEmpty()) return;

        ArrayList<YoutubeKindEntity> kindItemEntities = new ArrayList<>();
        for (KindItem kind : items) {
            try {
                // A missing snippet or empty title falls back to the platform's "untitled" string
                // with '<' and '>' removed, or to the literal "untitled" if reading the resource
                // throws.
                String title = kind.snippet != null ? kind.snippet.title : "";
                if (TextUtils.isEmpty(title)) {
                    try {
                        title = mContext.getString(android.R.string.untitled);
                        title = title.replaceAll("<", "");
                        title = title.replaceAll(">", "");
                    } catch (Exception e) {
                        title = "untitled";
                    }
                }

                // playlists get kind type 0, everything else 1
                int kindType = 1;
                if (!TextUtils.isEmpty(kind.kind)) {
                    // "youtube#playlist" becomes "playlist" and gives 0, and "youtube#channel"
                    // gives 1. A null or empty kind keeps the default 1.
                    kindType = kind.kind.replace("youtube#", "").equalsIgnoreCase("playlist") ? 0 : 1;
                }

                // Only title and kindType come from the response; id, thumbnail, subscriber and
                // video counts are copied from the stored row. Any exception while building one
                // item drops just that item.
                YoutubeKindEntity oldKind = ((AppDatabase) repository.database).getYoutubeKindDao().findById(kind.id);
                YoutubeKindEntity kindItem = new YoutubeKindEntity();
                kindItem.id = oldKind.id;
                kindItem.title = title;
                kindItem.thumbnailUrl = oldKind.thumbnailUrl;
                kindItem.kindType = kindType;
                kindItem.subscriberCount = oldKind.subscriberCount;
                kindItem.videoCount = oldKind.videoCount;
                kindItemEntities.add(kindItem);

            } catch (Exception err) {
                // no-op
            }
        }
        // A single batched write after the loop; nothing is written when every item was skipped.
        if (!kindItemEntities.isEmpty()) {
            ((AppDatabase) repository.database).getYoutubeKindDao().insertAll(kindItemEntities);
        }
    }
}
