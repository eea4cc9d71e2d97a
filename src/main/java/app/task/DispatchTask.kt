/*
 * Shortens an article's share link through a URL-shortening service described in a JSON template
 * stored in preferences, then opens the chosen share target. run picks the work by taskType; type
 * 0 casts the four constructor arguments to the dialog, share bundle, activity and target and
 * calls shareToTarget. That method checks region block and allow lists, builds an OkHttp request
 * from the template's url, method, body and headers, runs it synchronously and parses the reply.
 * Every path, including every failure, ends in dialog.openShare, and only a valid shortened URL is
 * written into the dialog and bundle before that call.
 */
package app.task

import app.support.AppHelper
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.prisalia.app.model.template.TempClients
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import share.ShareTarget

/**
 * The arguments are untyped and their meaning depends on taskType, so an argument of the wrong
 * type throws ClassCastException in run.
 */
class DispatchTask(val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?, val fourthArg: Any?, val taskType: Int) : Runnable {

    // Replaces the share link with a shortened one when the template enables it, then opens the share target.
     private fun shareToTarget(dialog:ArticleDialogFragment, shareBundle: Bundle?, activity: FragmentActivity?, shareTarget: ShareTarget?){
        var shareBody = ""
        try {
            // A null bundle, missing prefs or unparsable template throws here or just below, and
            // the outer catch still shares the original link.
            shareBody = shareBundle!!.getString("shareBody", "")
            val sp = AppHelper.getPrefs(activity)!!
            val templateString = sp.getString("template_client_json", "")
            val tempClients = Gson().fromJson(templateString, TempClients::class.java)
            val shortener = tempClients.shortener
            if (shortener != null && shortener.isEnabled) {
                try {
                    val country = AppHelper.getRegionCode(activity)
                    if (!TextUtils.isEmpty(country)) {
                        val countriesBlocked = shortener.countriesBlocked
                        val countriesAllowed = shortener.countriesAllowed
                        val blocked = AppHelper.joinToCsv(countriesBlocked)
                        // The blocked list is checked first; for example, region "DE" with a
                        // blocked list containing "DE" and "FR" shares unshortened at once.
                        if (!TextUtils.isEmpty(blocked) && AppHelper.containsCode(country, blocked)) {
                            dialog.openShare(activity, shareTarget)
                            return
                        }
                        val allowed = AppHelper.joinToCsv(countriesAllowed)
                        // A non-empty allowed list that lacks the region also skips shortening,
                        // while an empty list lets every region through.
                        if (!TextUtils.isEmpty(allowed) && !AppHelper.containsCode(country, allowed)) {
                            dialog.openShare(activity, shareTarget)
                            return
                        }
                    }
                } catch (ignore: Exception) {
                }
                val encodedShareBody = Uri.encode(
                        if (shortener!!.removeScheme)
                            shareBody.replace("https://", "").replace("http://", "")
                        else
                            shareBody,
                        "@=&*+-_.,:!?()/~'%")
                // The LONG_X_URL placeholder is filled in here, in the raw body and through
                // buildHeaders and buildFormBody.
                val url = shortener.url.replace("LONG_X_URL", encodedShareBody)
                val format = shortener.format
                val method = shortener.method
                val mediaType = shortener.mediaType
                val data = shortener.requestBody
                val shortenedUrlKey = shortener.shortenedUrlKey
                val headers = ArticleDialogFragment.buildHeaders(encodedShareBody, shortener.headers)
                val params = shortener.formBodyParams
                var body: RequestBody? = null
                // Form parameters take precedence, and a raw body is built only when both media
                // type and data are set.
                if (params != null && !params.isEmpty())
                    body = ArticleDialogFragment.buildFormBody(encodedShareBody, params)
                else if (!TextUtils.isEmpty(mediaType) && !TextUtils.isEmpty(data)) {
                    val newData = data.replace("LONG_X_URL", encodedShareBody)
                    var parsedMediaType: MediaType? = null
                    try {
                        parsedMediaType = mediaType.toMediaType()
                    } catch (ignore: IllegalArgumentException) {
                    }
                    // If the media type failed to parse, the body is sent with no content type.
                    body = newData.toRequestBody(parsedMediaType)
                }
                val builder = Request.Builder().url(url)
                // With no body, an empty method or one other than patch, post or put, the builder
                // keeps OkHttp's default GET.
                if (!TextUtils.isEmpty(method) && body != null) {
                    when {
                        method.equals("patch", ignoreCase = true) -> builder.method("PATCH", body)
                        method.equals("post", ignoreCase = true) -> builder.method("POST", body)
                        method.equals("put", ignoreCase = true) -> builder.method("PUT", body)
                    }
                }
                if (headers != null && headers.size > 0)
                    builder.headers(headers)

                val client = AppHelper.createClient(10L, 10L)
                client.dispatcher.maxRequests = 1
                val request = builder.build()
                // Blocks the thread running this task until the response arrives or the client's
                // timeouts expire.
                val response = client.newCall(request).execute()
                val success = response.isSuccessful
                val responseBody = response.body!!.string()
                // A plain-text reply is used as the link itself, and a JSON reply yields the
                // shortenedUrlKey field, or an empty string if it is missing.
                var shortenedUrl: String? = responseBody
                if (success && !TextUtils.isEmpty(responseBody)) {
                    if (!TextUtils.isEmpty(format) && format.equals("JSON", ignoreCase = true))
                        shortenedUrl = JSONObject(responseBody).optString(shortenedUrlKey, "")
                } else
                    shortenedUrl = null
                // Anything empty or not a valid URL falls back to sharing the original text.
                if (!TextUtils.isEmpty(shortenedUrl) && URLUtil.isValidUrl(shortenedUrl)) {
                    dialog.shortenedShareUrl = shortenedUrl
                    shareBundle?.putString("shareBody", shortenedUrl)
                    dialog.openShare(activity, shareTarget)
                } else
                    dialog.openShare(activity, shareTarget)
            } else
                dialog.openShare(activity, shareTarget)
        } catch (e: Exception) {
            dialog.openShare(activity, shareTarget)
        }

    }
    override fun run() {

        when (taskType){
            // Only taskType 0 does anything, and other values return without work.
            0-> shareToTarget(firstArg as ArticleDialogFragment, secondArg as Bundle?, thirdArg as FragmentActivity?, fourthArg as ShareTarget?)
        }
    }
}
