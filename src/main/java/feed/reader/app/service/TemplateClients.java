/*
 * Runs as a background job that makes sure one package name appears in a remote package list,
 * until a preference records that it does. Unless is_template_client_saved is already true, it
 * fetches a fixed endpoint, reads blobUrl from the JSON reply and passes it to syncPackageList.
 * That method fetches the blob and collects its non-empty package strings. It stores whether
 * com.example.feedreader is among them, and if it is not, appends it and PUTs the whole list back
 * to the same URL. sendRequest builds and runs each fetch on the shared client, and any exception
 * during the run ends doWork with the a_3 result.
 */
package feed.reader.app.service;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.c_2;

import helper.ClientFactory;
import helper.MediaTypes;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nc.a0_2;
import nc.c0;
import nc.d0_2;
import nc.r_2;
import nc.u_2;
import nc.w_2;
import nc.y_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rc.e_2;

public class TemplateClients extends Worker {

    public TemplateClients(
            Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public final c_2.a_2 doWork() {

        try {

            boolean isTemplateClientsSaved = PreferenceManager.getDefaultSharedPreferences(
                    getApplicationContext()).getBoolean("is_template_client_saved", false);

            // Once the flag is true, every later run skips all network work and returns the normal
            // result.
            if (!isTemplateClientsSaved) {

                w_2 client = ClientFactory.createClient(10, 10);
                client.a.i(1);

                // The body is only read when b() is true; otherwise the job falls through to the
                // end-of-method result.
                c0 response = sendRequest(client, "https://links.example/CLIENTS");

                if (response.b()) {
                    d0_2 responseBody = response.g;
                    Objects.requireNonNull(responseBody);
                    String result = responseBody.u();
                    // An empty body ends the job with the same result as an exception.
                    if (TextUtils.isEmpty(result)) {
                        return new c_2.a_2.a_3();
                    }
                    JSONObject object = new JSONObject(result);
                    // A missing blobUrl defaults to empty, which skips the sync and still ends
                    // with the normal result.
                    String blobUrl = object.optString("blobUrl", "");
                    if (!TextUtils.isEmpty(blobUrl)) {
                        syncPackageList(client, blobUrl);
                    }
                }
            }
        } catch (Exception e) {
            return new c_2.a_2.a_3();
        }

        return new c_2.a_2.c_3();
    }

    public final void syncPackageList(w_2 client, String blobUrl) throws JSONException {

        // A response for which b() is false leaves both the list and the preference untouched.
        c0 response = sendRequest(client, blobUrl);
        if (response.b()) {
            List<String> packageList = new ArrayList<>();
            d0_2 responseBody = response.g;
            Objects.requireNonNull(responseBody);
            String result = responseBody.u();
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                JSONArray pkgArray = object.optJSONArray("packages");

                // isNull(0) also rejects an empty array, since org.json treats an out-of-range
                // index as null; an array whose first item is null is skipped entirely.
                if (pkgArray != null && !pkgArray.isNull(0)) {
                    for (int i = 0; i < pkgArray.length(); i++) {
                        // optString turns non-string items into text. Empty or missing items are
                        // dropped, while duplicates are kept.
                        String pkg = pkgArray.optString(i, "");
                        if (!TextUtils.isEmpty(pkg)) {
                            packageList.add(pkg);
                        }
                    }
                }
            }

            // Also reached when the blob body was empty, in which case the list is empty and the
            // name is added as its only entry.
            Context context = getApplicationContext();
            String pkgName = "com.example.feedreader";
            boolean isClientSaved = packageList.contains(pkgName);

            // Presence is recorded before any PUT, so a run that adds the name stores false. The
            // next run reads the list again, finds the name and stores true.
            PreferenceManager.getDefaultSharedPreferences(
                    context).edit().putBoolean("is_template_client_saved", isClientSaved).apply();

            // Example: a blob of {"packages":["a","b"]} is written back as
            // {"packages":["a","b","com.example.feedreader"]}.
            if (!packageList.contains(pkgName)) {
                packageList.add(pkgName);

                JSONArray dbArray = new JSONArray();
                for (String packageName : packageList) {
                    dbArray.put(packageName);
                }
                JSONObject dbObject = new JSONObject();
                dbObject.put("packages", dbArray);

                // Encode the body, appending a UTF-8 charset to the media type when it has none
                String json = dbObject.toString();
                u_2 mediaType = MediaTypes.JSON;
                Charset charset = jc.a_2.b;
                if (mediaType != null) {
                    Charset mediaCharset = mediaType.a(null);
                    // When the media type names no charset, the default charset is kept for the
                    // bytes and the type is reparsed with "; charset=utf-8" appended.
                    if (mediaCharset == null) {
                        String withCharset = mediaType + "; charset=utf-8";
                        mediaType = null;
                        try {
                            // If that string fails to parse, mediaType stays null and the body is
                            // built with no media type.
                            mediaType = u_2.a_2.a(withCharset);
                        } catch (IllegalArgumentException e) {
                        }
                    } else {
                        // A charset named in the media type replaces the default when encoding the
                        // bytes.
                        charset = mediaCharset;
                    }
                }
                byte[] bytes = json.getBytes(charset);
                int length = bytes.length;
                oc.b_2.c(bytes.length, 0, length);
                a0_2 requestBody = new a0_2(mediaType, bytes, length, 0);

                y_2.a_2 builder = new y_2.a_2();
                builder.e(blobUrl);
                // Replaces the blob content with the full list through a PUT to the same URL it
                // was read from.
                builder.c("PUT", requestBody);
                y_2 updateRequest = builder.a();

                // Runs on the calling worker thread, and any exception from it propagates to the
                // catch in doWork.
                new e_2(client, updateRequest, false).g();

            }
        }
    }


    /**
     * Builds a request for url with no method or body set on the builder and runs it synchronously
     * on the given client.
     */
    public final c0 sendRequest(w_2 client, String url) {
        y_2.a_2 request = new y_2.a_2();
        r_2 httpUrl = r_2.f(url);
        // A null parse result stops here with a NullPointerException, which the catch in doWork
        // handles.
        Objects.requireNonNull(httpUrl);
        request.a = httpUrl;
        y_2 requestObj = request.a();

        return new e_2(client, requestObj, false).g();
    }

}
