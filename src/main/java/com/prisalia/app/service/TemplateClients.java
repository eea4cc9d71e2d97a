package com.prisalia.app.service;

import A2.l;

import F6.q_2;

import app.support.AppHelper;
import app.support.JsonMediaTypeHolder;
import app.support.NetworkUtils;

import M3.c_2;

import T9.B_2;
import T9.E_2;
import T9.H_2;
import T9.s_2;
import T9.u_2;
import T9.y_2;

import V6.a_2;

import X9.o_2;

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

import t2.h_2;
import t2.r_2;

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

            y_2 client = AppHelper.createClient(
                    10L,
                    10L);

            client.a.v(1);

            l requestBuilder = new l(6);
            s_2 url = s_2.g(templateClientsJSON);
            Objects.requireNonNull(url);
            requestBuilder.b = url;
            q_2 request = new q_2(requestBuilder);

            E_2 response = new o_2(client, request).f();
            boolean isOk = response.o;
            if (isOk) {
                H_2 body = Objects.requireNonNull(response.g);
                data = body.l();
                if (!TextUtils.isEmpty(data)) {
                    tempClients = (TempClients) new Gson().fromJson(data, new a_2<>(TempClients.class));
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
                    tempClients = (TempClients) new Gson().fromJson(templateClients, new a_2<>(TempClients.class));
                }
            } catch (Exception ignored) {

            }
        }

        return tempClients;
    }

    public final void reportPackages(String blobURL) throws JSONException {
        y_2 client = AppHelper.createClient(
                10L,
                10L);

        client.a.v(1);

        l requestBuilder = new l(6);
        s_2 url = s_2.g(blobURL);
        Objects.requireNonNull(url);
        requestBuilder.b = url;
        q_2 request = new q_2(requestBuilder);

        E_2 response = new o_2(client, request).f();
        boolean isOk = response.o;
        if (isOk) {
            List<String> packageIds = new ArrayList<>();
            H_2 body = Objects.requireNonNull(response.g);
            String data = body.l();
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

                u_2 mediaType = JsonMediaTypeHolder.jsonMediaType;
                B_2 jsonBody = c_2.e(jsonObject.toString(), mediaType);

                l putBuilder = new l(6);
                putBuilder.i("PUT", jsonBody);
                putBuilder.p(blobURL);
                q_2 putRequest = new q_2(putBuilder);

                new o_2(client, putRequest).f();
            }

        }
    }

    @Override
    public final r_2 doWork() {

        try {

            Context context = getApplicationContext();

            h_2 data = getInputData();

            boolean isRefreshed = data.b("is_refresh_template_clients", false);
            if (!isRefreshed) {

                boolean isTemplateClientSaved = AppHelper.getPrefs(context)
                        .getBoolean("is_template_client_saved", false);
                if (isTemplateClientSaved) {
                    return new t2.q_2();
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

                        return new t2.q_2();
                    }
                }

                return new t2.o_2();

            } else {
                fetchTemplateClients(context);
            }

            return new t2.q_2();

        } catch (Exception e) {

            return new t2.o_2();
        }
    }
}
