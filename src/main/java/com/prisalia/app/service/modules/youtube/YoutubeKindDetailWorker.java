/*
 * Refreshes the titles and channel/playlist flags of the saved YouTube kinds from the YouTube Data
 * API. doWork loads every saved kind, splits their ids by isUc into a channel group and a playlist
 * group, and sends one comma-joined details request for each group that is not empty. Each
 * response goes to saveKindDetails, which matches the returned items to stored rows by id and
 * writes back copies carrying the new title and flag.
 */
package com.prisalia.app.service.modules.youtube;

import app.query.QueryBlock;

import app.support.AppHelper;

import androidx.room.util.DBUtil;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.prisalia.app.MyApplication;
import com.prisalia.app.api.youtube.YoutubeRestClient;
import com.prisalia.app.api.youtube.model.kind.KindItem;
import com.prisalia.app.api.youtube.model.kind.KindSnippet;
import com.prisalia.app.api.youtube.model.kind.YoutubeKind;
import com.prisalia.app.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import app.tasks.AppTaskHandler;

import dao.EntryInsertQuery;

import entrysearch.MavModuleDao;

import app.dao.TextQuery;

import retrofit2.Response;

public class YoutubeKindDetailWorker extends Worker {

    public YoutubeKindDetailWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final Result doWork() {
        try {
            Context context = getApplicationContext();
            // The repository's target is cast to AppDatabase for every query here and in
            // saveKindDetails, so both methods depend on the application repository wrapping that
            // database.
            AppTaskHandler taskHandler = ((MyApplication) context).getRepository();
            String youtubeApi = AppHelper.getYoutubeApiKey();

            List<youtube.YoutubeKind> savedKinds = (List<youtube.YoutubeKind>) DBUtil.performBlocking(
                    ((AppDatabase) taskHandler.target).mavModuleDao().database, true, false, new QueryBlock(18));
            // With no saved kinds the run fails before any network request is made.
            if (savedKinds == null || savedKinds.isEmpty()) {
                return Result.failure();
            }

            // channelFlag 1 marks a channel, anything else a playlist
            List<String> channelIds = new ArrayList<>();
            List<String> playListIds = new ArrayList<>();
            for (youtube.YoutubeKind kind : savedKinds) {
                if (kind.isUc == 1) {
                    channelIds.add(kind.kindId);
                } else {
                    playListIds.add(kind.kindId);
                }
            }

            if (!channelIds.isEmpty()) {
                // Joining the ids lets one request cover the whole group, so channels "A" and "B"
                // are sent as "A,B".
                String idChannels = TextUtils.join(",", channelIds);
                String language = AppHelper.getDeviceLanguage();
                // execute() runs the call synchronously on the worker thread. An I/O error jumps
                // to the catch and fails the run, so a failure here also skips the playlist
                // request.
                Response<YoutubeKind> repository = YoutubeRestClient.getYoutubeInterface().getChannelDetails(idChannels, language, youtubeApi).execute();
                saveKindDetails(context, taskHandler, repository);
            }

            if (!playListIds.isEmpty()) {
                String idPlaylists = TextUtils.join(",", playListIds);
                String language = AppHelper.getDeviceLanguage();
                Response<YoutubeKind> repository = YoutubeRestClient.getYoutubeInterface().getPlaylistDetails(idPlaylists, language, youtubeApi).execute();
                saveKindDetails(context, taskHandler, repository);
            }
        } catch (Exception e) {
            return Result.failure();
        }
        // Success is reported even when a response was unsuccessful, because saveKindDetails skips
        // such responses without signalling anything.
        return Result.success();
    }

    /**
     * Writes the titles and flags from one details response into existing rows. An unsuccessful
     * response, a null body or an empty item list leaves the database untouched. Items with no
     * stored row of the same id are dropped, so this method never adds new kinds.
     */
    public static void saveKindDetails(final Context context, final AppTaskHandler taskHandler, final Response<YoutubeKind> repository) {
        final AppDatabase db = (AppDatabase) taskHandler.target;
        if (repository.isSuccessful()) {
            YoutubeKind kind = repository.body();
            if (kind != null) {
                List<KindItem> items = kind.items;
                if (items != null && !items.isEmpty()) {
                    ArrayList<youtube.YoutubeKind> saveItems = new ArrayList<>();
                    for (KindItem item : items) {
                        // A failure on one item is swallowed so the remaining items are still
                        // saved.
                        try {
                            String title = "";
                            KindSnippet snippet = item.snippet;
                            if (snippet != null) title = snippet.title;
                            // An empty or missing title falls back to the platform's "untitled"
                            // string with angle brackets stripped, or to the literal "untitled" if
                            // that lookup throws.
                            if (TextUtils.isEmpty(title)) {
                                try {
                                    title = context.getString(android.R.string.untitled).replaceAll("<", "").replaceAll(">", "");
                                } catch (Exception e) {
                                    title = "untitled";
                                }
                            }
                            // The flag starts at 1 and becomes 0 only when the item kind, with
                            // "youtube#" removed, equals "playlist" ignoring case. For example,
                            // "youtube#playlist" gives 0 and "youtube#channel" keeps 1.
                            int flag = 1;
                            String kindType = item.kind;
                            if (!TextUtils.isEmpty(kindType)) {
                                String replace = kindType.replace("youtube#", "");
                                if (replace.equalsIgnoreCase("playlist")) flag = 0;
                            }
                            String id = item.id;
                            youtube.YoutubeKind savedRow = (youtube.YoutubeKind) DBUtil.performBlocking(
                                    db.mavModuleDao().database, true, false, new TextQuery(id, 9));
                            if (savedRow != null) {
                                // The new row copies source, kindId, id and order from the stored
                                // row and takes only title and isUc from the API response.
                                youtube.YoutubeKind saveRow = new youtube.YoutubeKind();
                                saveRow.source = savedRow.source;
                                saveRow.kindId = savedRow.kindId;
                                saveRow.id = savedRow.id;
                                saveRow.title = title;
                                saveRow.order = savedRow.order;
                                saveRow.isUc = flag;
                                saveItems.add(saveRow);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // All changed rows are written together in one blocking call.
                    if (!saveItems.isEmpty()) {
                        MavModuleDao dao = db.mavModuleDao();
                        DBUtil.performBlocking(dao.database, false, true, new EntryInsertQuery(dao, saveItems, 0));
                    }
                }
            }
        }
    }
}
