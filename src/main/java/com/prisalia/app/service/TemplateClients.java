package com.prisalia.app.service;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.support.AppHelper;
import app.support.JsonMediaTypeHolder;
import app.support.NetworkUtils;

import com.google.gson.reflect.TypeToken;

import com.prisalia.app.service.feed.FeedSyncWorker;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.prisalia.app.model.template.TempClients;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.work.Data;

public class TemplateClients extends Worker {

    public TemplateClients(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static TempClients fetchTemplateClients(Context context) {
        TempClients tempClients = null;
        String data = null;
        try {
            String templateClientsJSON = "LPYskho6lsgoEyy1SqmwPBIYBtbs0+DCMaMYkG4krNcOyqQoauD8EksoRNGt3/Q=";
            if (!TextUtils.isEmpty("LPYskho6lsgoEyy1SqmwPBIYBtbs0+DCMaMYkG4krNcOyqQoauD8EksoRNGt3/Q=")) {
                templateClientsJSON = AppHelper.decryptString("LPYskho6lsgoEyy1SqmwPBIYBtbs0+DCMaMYkG4krNcOyqQoauD8EksoRNGt3/Q=",
                        "YOUR_TEMPLATE_CLIENTS_KEY", "RC4");
            }

            OkHttpClient client = AppHelper.createClient(
                    10L,
                    10L);

            client.dispatcher().setMaxRequests(1);

            Request request = FeedSyncWorker.buildRequest(templateClientsJSON);

            Response response = client.newCall(request).execute();
            boolean isOk = response.isSuccessful();
            if (isOk) {
                ResponseBody body = Objects.requireNonNull(response.body());
                data = body.string();
                if (!TextUtils.isEmpty(data)) {
                    tempClients = (TempClients) new Gson().fromJson(data, TypeToken.get(TempClients.class));
                }
            }
        } catch (Exception ignored) {

        }

        if (tempClients != null) {

            try {
                AppHelper.getPrefs(context).edit()
                        .putString("template_client_json", data)
                        .apply();
            } catch (Exception ignored) {

            }
        }

        // fall back to the last cached copy
        if (tempClients == null) {
            try {
                String templateClients = AppHelper.getPrefs(context).getString("template_client_json", "");
                if (!TextUtils.isEmpty(templateClients)) {
                    tempClients = (TempClients) new Gson().fromJson(templateClients, TypeToken.get(TempClients.class));
                }
            } catch (Exception ignored) {

            }
        }

        return tempClients;
    }

    public final void reportPackages(String blobURL) throws JSONException, java.io.IOException {
        OkHttpClient client = AppHelper.createClient(
                10L,
                10L);

        client.dispatcher().setMaxRequests(1);

        Request request = FeedSyncWorker.buildRequest(blobURL);

        Response response = client.newCall(request).execute();
        boolean isOk = response.isSuccessful();
        if (isOk) {
            List<String> packageIds = new ArrayList<>();
            ResponseBody body = Objects.requireNonNull(response.body());
            String data = body.string();
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.optJSONArray("packages");
                if (jsonArray != null && !jsonArray.isNull(0)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String packageId = jsonArray.optString(i, "");
                        if (!TextUtils.isEmpty(packageId)) {
                            packageIds.add(packageId);
                        }
                    }
                }
            }

            boolean isSponsored = packageIds.contains("com.prisalia.android.app");

            Context context = getApplicationContext();
            AppHelper.getPrefs(context).edit()
                    .putBoolean("is_template_client_saved", isSponsored)
                    .apply();

            // add this app's package to the list and write it back
            if (!packageIds.contains("com.prisalia.android.app")) {
                packageIds.add("com.prisalia.android.app");

                JSONArray jsonArray = new JSONArray();
                for (String packageId : packageIds) {
                    jsonArray.put(packageId);
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("packages", jsonArray);

                okhttp3.MediaType mediaType = JsonMediaTypeHolder.jsonMediaType;
                RequestBody jsonBody = RequestBody.create(jsonObject.toString(), mediaType);

                Request.Builder putBuilder = new Request.Builder();
                putBuilder.method("PUT", jsonBody);
                putBuilder.url(blobURL);
                Request putRequest = putBuilder.build();

                client.newCall(putRequest).execute();
            }

        }
    }

    @Override
    public final Result doWork() {

        try {

            Context context = getApplicationContext();

            Data data = getInputData();

            boolean isRefreshed = data.getBoolean("is_refresh_template_clients", false);
            if (!isRefreshed) {

                boolean isTemplateClientSaved = AppHelper.getPrefs(context)
                        .getBoolean("is_template_client_saved", false);
                if (isTemplateClientSaved) {
                    return Result.success();
                }

                TempClients tempClients = fetchTemplateClients(context);
                if (tempClients != null) {

                    boolean isFollowing = true;
                    try {
                        ArrayList<String> installers = tempClients.installers;

                        boolean shouldCheckInstaller = tempClients.isCheckInstaller &&
                                installers != null &&
                                !installers.isEmpty();

                        isFollowing = !shouldCheckInstaller;

                        if (shouldCheckInstaller) {
                            String installer = NetworkUtils.getInstallerPackage(context);
                            if (!TextUtils.isEmpty(installer)) {
                                isFollowing = installers.contains(installer);
                            }
                        }
                    } catch (Exception e) {
                        isFollowing = true;
                    }

                    if (isFollowing) {
                        String blobURL = tempClients.blobUrl;
                        if (!TextUtils.isEmpty(blobURL)) {
                            reportPackages(blobURL);
                        }

                        return Result.success();
                    }
                }

                return Result.failure();

            } else {
                fetchTemplateClients(context);
            }

            return Result.success();

        } catch (Exception e) {

            return Result.failure();
        }
    }
}
