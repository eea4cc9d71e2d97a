/*
 * Library code, not built: the members of the shrinker-merged class app.utils.AppUtils that belong to
 * libraries (ZXing barcode writer, Facebook Graph responses, Firebase components, AdServices topics, Material
 * colour helpers, Kotlin span/format helpers). No program code calls them; the program keeps loadRadioStations,
 * parseFeedCategories and parseYoutubeKinds in src/main/java/app/utils/AppUtils.kt. The lines are kept here
 * unchanged.
 */
package app.utils

import adtopics.TopicsManagerFactory
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import app.support.AppHelper
import attrs.ThemeAttributes
import barcode.BarcodeWriter
import barcode.EncodeHint
import blocks.TransactionBlock
import calls.DaoCall
import colors.ColorUtils
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.model.feed.Category
import com.prisalia.app.model.feed.DefaultFeeds
import com.prisalia.app.model.feed.Feed
import com.prisalia.app.model.modules.mav.ModuleMav
import com.facebook.AccessToken
import com.facebook.AccessTokenManager
import com.facebook.FacebookException
import com.facebook.FacebookRequestError
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.GraphResponse
import com.facebook.LoggingBehavior
import com.facebook.internal.Logger
import com.facebook.internal.Utility
import com.google.gson.Gson
import components.Component
import components.CycleException
import components.Key
import components.Node
import config.RemoteConfig
import extensions.AdServicesVersionS
import extensions.AdServicesVersionT
import feeds.FeedCategory
import feeds.FeedSource
import grid.BitGrid
import host.BrowserHost
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import radio.RadioStation
import runner.DbRunner
import storage.RoomDatabase
import tokens.ClassTypeToken
import topics.TopicsService
import youtube.YoutubeKind
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.AbstractList
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.EnumMap
import java.util.HashMap
import java.util.HashSet

/**
 * Base barcode writer: subclasses supply the bar pattern through toBarcodeBits, and this class
 * scales it into a grid. The companion holds static helpers that share nothing with the barcode
 * code.
 */
abstract class AppUtils : BarcodeWriter {

    open val defaultMargin = 10

    override fun encode(contents: String, dimension: Int, hints: EnumMap<EncodeHint, *>): BitGrid {
        if (contents.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        } else {
            // The MARGIN hint is read through toString().toInt(), so a value that is not a whole
            // number throws NumberFormatException.
            val margin = if (hints.containsKey(EncodeHint.MARGIN)) hints[EncodeHint.MARGIN]!!.toString().toInt() else defaultMargin
            val code = toBarcodeBits(contents)
            // Worked example: 40 bits and a margin of 10 give codeWidth 50 and width 200. That
            // makes bigBar 4 and leftPadding (200 - 160) / 2 = 20. With 95 bits the codeWidth is
            // 105, so bigBar drops to 1 because of integer division.
            val codeWidth = code.size + margin
            val width = Math.max(200, codeWidth)
            // This is always 200, so the grid is 200 rows tall whatever dimension is passed.
            val height = 1.coerceAtLeast(200)
            val bigBar = width / codeWidth
            val leftPadding = (width - code.size * bigBar) / 2
            val matrix = BitGrid(width, height)

            for(i in code.indices) {
                if (code[i]) {
                    // Each true bit becomes a bar that is bigBar wide and spans the full height.
                    matrix.setRegion(leftPadding + i * bigBar, 0, bigBar, height)
                }
            }

            return matrix
        }
    }

    /**
     * True marks a bar and false marks a space. The array length sets the minimum grid width.
     */
    abstract fun toBarcodeBits(contents: String): BooleanArray


        /**
         * Only an earlier span of the same class with the exact same start, end and
         * EXCLUSIVE_EXCLUSIVE flags is removed. Overlapping or differently flagged spans stay.
         * Calling this twice with the same range leaves one span.
         */
        @JvmStatic
        fun setUniqueSpan(builder: SpannableStringBuilder, span: Any, start: Int, end: Int) {
            // Remove any existing spans that match this span's class, start, and end.
            for (existingSpan in builder.getSpans(start, end, span.javaClass)) {
                if (builder.getSpanStart(existingSpan) == start &&
                    builder.getSpanEnd(existingSpan) == end &&
                    builder.getSpanFlags(existingSpan) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                ) {
                    builder.removeSpan(existingSpan)
                }
            }
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        @JvmStatic
        inline fun appendFormatted(builder: StringBuilder, value: Any?, format: ((Any?) -> CharSequence?)?) {
            if (format == null) {
                when (value) {
                    null -> builder.append(null as String?)
                    is CharSequence -> builder.append(value)
                    is Char -> builder.append(value)
                    else -> builder.append(value.toString())
                }
            } else {
                builder.append(format(value))
            }
        }

        @JvmStatic
        fun fillRuns(result: BooleanArray, pos: Int, runs: IntArray, zeros: Boolean): Int {
            var isZero = zeros
            var newPos = pos
            var total = 0
            for (run in runs) {
                for (i in 0 until run) {
                    result[newPos++] = isZero
                }
                total += run
                isZero = !isZero
            }
            return total
        }

        @JvmStatic
        fun buildBatchRequests(requests: AbstractList<GraphRequest>, connection: HttpURLConnection?, callback: FacebookException?): ArrayList<GraphResponse> {
            val responsesWrapper = ArrayList<GraphResponse>(requests.size)

            for (request in requests) {
                responsesWrapper.add(GraphResponse(request, connection, FacebookRequestError(callback)))
            }

            return responsesWrapper
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun createResponseFromJson(request: GraphRequest, connection: HttpURLConnection?, obj: Any, jsonBody: Any): GraphResponse {
            var resultObject: Any = obj
            if (resultObject is JSONObject) {
                val jsonObject = resultObject

                // A JSONException while reading error fields means no error is reported, and the
                // body is parsed as a success.
                val errorResponse: FacebookRequestError? = try {
                    if (!jsonObject.has("code")) {
                        null
                    } else {
                        val responseCode = jsonObject.getInt("code")
                        val body = Utility.getStringPropertyAsJSON(jsonObject, "body", "FACEBOOK_NON_JSON_RESULT")

                        var errorCode = -1
                        var errorSubcode = -1
                        var errorType: String? = null
                        var errorMessage: String? = null
                        var errorUserMessage: String? = null
                        var errorUserTitle: String? = null
                        var errorIsTransient = false
                        var hasError = false
                        // Two error shapes are accepted: a nested "error" object, or flat
                        // error_code/error_msg/error_reason fields. Only the nested shape carries
                        // the user title, user message and transient flag.
                        if (body is JSONObject) {
                            if (body.has("error")) {
                                val errorObj = Utility.getStringPropertyAsJSON(body, "error", null) as JSONObject?
                                errorType = errorObj?.optString("type", null)
                                errorMessage = errorObj?.optString("message", null)
                                errorCode = errorObj?.optInt("code", -1) ?: -1
                                errorSubcode = errorObj?.optInt("error_subcode", -1) ?: -1
                                errorUserMessage = errorObj?.optString("error_user_msg", null)
                                errorUserTitle = errorObj?.optString("error_user_title", null)
                                errorIsTransient = errorObj?.optBoolean("is_transient", false) ?: false
                                hasError = true
                            } else if (body.has("error_code") || body.has("error_msg") || body.has("error_reason")) {
                                errorType = body.optString("error_reason", null)
                                errorMessage = body.optString("error_msg", null)
                                errorCode = body.optInt("error_code", -1)
                                errorSubcode = body.optInt("error_subcode", -1)
                                hasError = true
                            }
                        }

                        if (hasError) {
                            FacebookRequestError(
                                responseCode,
                                errorCode,
                                errorSubcode,
                                errorType,
                                errorMessage,
                                errorUserTitle,
                                errorUserMessage,
                                jsonBody,
                                null,
                                errorIsTransient,
                            )
                        } else if (responseCode > 299 || responseCode < 200) {
                            if (jsonObject.has("body")) {
                                // Fails with ClassCastException when the body is not a JSON object.
                                Utility.getStringPropertyAsJSON(jsonObject, "body", "FACEBOOK_NON_JSON_RESULT") as JSONObject?
                            }
                            FacebookRequestError(
                                responseCode, -1, -1,
                                null, null, null, null,
                                jsonBody, null,
                                false,
                            )
                        } else {
                            null
                        }
                    }
                } catch (e: JSONException) {
                    null
                }

                if (errorResponse != null) {
                    Log.e(
                        "com.facebook.C",
                        errorResponse.toString(),
                    )
                    // Code 190 only touches the token when the request used the current one.
                    // Subcode 493 replaces it with a copy that expires now, as long as it has not
                    // already expired. Any other subcode clears it.
                    if (errorResponse.errorCode == 190) {
                        val accessToken = request.accessToken
                        if (accessToken != null && accessToken == BrowserHost.currentAccessToken()) {
                            if (errorResponse.subErrorCode != 493) {
                                AccessTokenManager.getInstance().currentAccessToken = null
                            } else {
                                val cachedAccessToken = BrowserHost.currentAccessToken()
                                if (cachedAccessToken != null && !Date().after(cachedAccessToken.expires)) {
                                    // Replace the current token with a copy that expires now.
                                    val currentToken = AccessTokenManager.getInstance().currentAccessToken
                                    if (currentToken != null) {
                                        val expiredToken = AccessToken(
                                            currentToken.token,
                                            currentToken.applicationId,
                                            currentToken.userId,
                                            currentToken.permissions,
                                            currentToken.declinedPermissions,
                                            currentToken.expiredPermissions,
                                            currentToken.source,
                                            Date(),
                                            Date(),
                                            currentToken.dataAccessExpirationTime,
                                            "facebook",
                                        )
                                        AccessTokenManager.getInstance().currentAccessToken = expiredToken
                                    }
                                }
                            }
                        }
                    }
                    return GraphResponse(request, connection, errorResponse)
                }

                val body = Utility.getStringPropertyAsJSON(jsonObject, "body", "FACEBOOK_NON_JSON_RESULT")

                // An object body keeps both its text and its object. An array body keeps only the
                // array. Anything else is reported as the text "null".
                return if (body is JSONObject) {
                    val jsonResultString = body.toString()
                    GraphResponse(request, connection, jsonResultString, body)
                } else if (body is JSONArray) {
                    GraphResponse(request, connection, null, body, null)
                } else {
                    resultObject = JSONObject.NULL
                    GraphResponse(request, connection, (resultObject.toString()), null)
                }
            }

            // Reaching here means obj was not a JSONObject, so only JSONObject.NULL is accepted.
            if (resultObject !== JSONObject.NULL) {
                throw FacebookException("Got unexpected object type in response, class: " + resultObject.javaClass.simpleName)
            }

            val jsonResultString = resultObject.toString()
            return GraphResponse(request, connection, jsonResultString, null)
        }

        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun parseBatchResponses(stream: InputStream?, connection: HttpURLConnection, requests: GraphRequestBatch): ArrayList<GraphResponse> {

            val jsonBodyRaw = Utility.readStreamToString(stream)

            Logger.log(
                LoggingBehavior.INCLUDE_RAW_RESPONSES,
                "Response",
                "Response (raw)\n  Size: %d\n  Response:\n%s\n",
                jsonBodyRaw.length, jsonBodyRaw,
            )

            val resultObject: Any = JSONTokener(jsonBodyRaw).nextValue()
            var jsonBodyParsed: Any = resultObject
            val numRequests = requests.size

            val responses = ArrayList<GraphResponse>(numRequests)

            // A single request gets a bare body rather than a batch array. Wrapping it as [{body,
            // code}] lets the loop below treat both cases alike.
            if (numRequests == 1) {
                val request = requests[0]
                try {

                    val singleResponseJSONObject = JSONObject()

                    singleResponseJSONObject.put("body", resultObject)

                    // Reading responseCode can throw IOException. It is caught below and recorded
                    // as an error response.
                    singleResponseJSONObject.put("code", connection.responseCode)

                    val jsonArray = JSONArray()
                    jsonArray.put(singleResponseJSONObject)
                    jsonBodyParsed = jsonArray
                } catch (e: JSONException) {
                    responses.add(GraphResponse(request, connection, FacebookRequestError(e)))

                    jsonBodyParsed = resultObject
                } catch (e: IOException) {
                    responses.add(GraphResponse(request, connection, FacebookRequestError(e)))

                    jsonBodyParsed = resultObject
                }
            }

            if (jsonBodyParsed is JSONArray) {
                if (jsonBodyParsed.length() == numRequests) {
                    val count = jsonBodyParsed.length()

                    for (i in 0 until count) {
                        val request = requests[i]
                        // A failure in one entry becomes an error response at that index, so the
                        // list stays aligned with the requests.
                        try {
                            val obj: Any = jsonBodyParsed.get(i)
                            val response = createResponseFromJson(
                                request,
                                connection,
                                obj,
                                resultObject,
                            )
                            responses.add(response)
                        } catch (e: JSONException) {
                            responses.add(GraphResponse(request, connection, FacebookRequestError(e)))
                        } catch (e: FacebookException) {
                            responses.add(GraphResponse(request, connection, FacebookRequestError(e)))
                        }
                    }
                    Logger.log(
                        LoggingBehavior.REQUESTS,
                        "Response",
                        "Response\n  Id: %s\n  Size: %d\n  Responses:\n%s\n",
                        requests.id, jsonBodyRaw.length, responses,
                    )

                    return responses
                }
            }

            throw FacebookException("Unexpected number of results")
        }

        @JvmStatic
        fun getCurrentThreadId(): Long {
            val thread = Thread.currentThread()
            return thread.id
        }

        @JvmStatic
        fun sortByDependencies(list: ArrayList<Component>) {
            val edges = HashMap<Key, HashSet<Node>>(list.size)

            // Map each provided type to the nodes of the components that provide it.
            list.forEach { component ->
                val node = Node(component)

                component.provides.forEach { provide ->
                    val isValue = component.kind == 0
                    val key = Key(provide, !isValue)
                    val nodes = edges.getOrPut(key) { HashSet() }
                    if (nodes.isNotEmpty() && isValue) {
                        throw IllegalArgumentException("Multiple components provide $provide.")
                    }
                    nodes.add(node)
                }
            }

            // Create backwards edges, so we can traverse dependents.
            edges.values.forEach { dependencyNodes ->
                dependencyNodes.forEach { node ->
                    node.component.dependencies.forEach { dependency ->
                        if (dependency.kind == 0) {
                            // Only kind 0 dependencies add edges, and mode 2 looks up the shared
                            // key. A dependency that no component provides is skipped.
                            val key = Key(dependency.type, dependency.mode == 2)
                            val dependencies = edges[key] ?: return@forEach
                            dependencies.forEach { depNode ->
                                node.dependents.add(depNode)
                                depNode.pending.add(node)
                            }
                        }
                    }
                }
            }

            // A component that provides several types sits in several sets, and the set makes sure
            // it is counted once.
            val flattenedList = edges.values.flatten().toHashSet()

            val needed = HashSet<Node>()
            for (node in flattenedList) {
                if (node.pending.isEmpty()) needed.add(node)
            }

            // num counts the nodes whose pending set emptied, and it must reach list.size.
            var num = 0
            while (needed.isNotEmpty()) {
                val current = needed.iterator().next()
                needed.remove(current)

                num++

                for (dependent in current.dependents) {
                    dependent.pending.remove(current)

                    if (dependent.pending.isEmpty()) needed.add(dependent)
                }
            }

            // If there's a cycle, not all components are reachable.
            if (num != list.size) {
                val cyclic = ArrayList<Component>()
                for (node in flattenedList) {
                    // Only nodes that are still pending and also have dependents are reported.
                    // Nodes that merely wait downstream of a cycle are left out.
                    if (node.pending.isNotEmpty() && node.dependents.isNotEmpty())
                        cyclic.add(node.component)
                }
                throw CycleException("Dependency cycle detected: ${Arrays.toString(cyclic.toTypedArray())}")
            }
        }

        @JvmStatic
        fun createTopicsHelper(context: Context): AppUtils? {
            val sdkInt = Build.VERSION.SDK_INT
            // The topics service found here is never usable as this type.
            if ((if (sdkInt >= 33) AdServicesVersionT.adServicesVersion() else 0) >= 11) {
                val topicsService: TopicsService = context.getSystemService(TopicsService::class.java)
                throw ClassCastException()
            }
            if ((if (sdkInt >= 33) AdServicesVersionT.adServicesVersion() else 0) >= 5) {
                val topicsService: TopicsService = context.getSystemService(TopicsService::class.java)
                throw ClassCastException()
            }
            if ((if (sdkInt >= 33) AdServicesVersionT.adServicesVersion() else 0) == 4) {
                val topicsService: TopicsService = context.getSystemService(TopicsService::class.java)
                throw ClassCastException()
            }

            if ((if (sdkInt == 31 || sdkInt == 32) AdServicesVersionS.adServicesVersion() else 0) < 11) {
                if ((if (sdkInt == 31 || sdkInt == 32) AdServicesVersionS.adServicesVersion() else 0) >= 9) {
                    // The second factory argument is 1 for S extension versions 9 and 10, and 0
                    // for 11 and above.
                    val factory = TopicsManagerFactory(context, 1)
                    try {
                        factory.invoke(context)
                        throw NullPointerException()
                    } catch (e: NoClassDefFoundError) {
                        val currentSdk = Build.VERSION.SDK_INT
                        Log.d(
                            "TopicsManager",
                            "Unable to find adservices code, check manifest for uses-library tag, versionS=" +
                                (if (currentSdk == 31 || currentSdk == 32) AdServicesVersionS.adServicesVersion() else 0)
                        )
                    }
                }
            } else {
                val factory = TopicsManagerFactory(context, 0)
                try {
                    factory.invoke(context)
                    throw NullPointerException()
                } catch (e: NoClassDefFoundError) {
                    val currentSdk = Build.VERSION.SDK_INT
                    Log.d(
                        "TopicsManager",
                        "Unable to find adservices code, check manifest for uses-library tag, versionS=" +
                            (if (currentSdk == 31 || currentSdk == 32) AdServicesVersionS.adServicesVersion() else 0)
                    )
                }
            }

            return null
        }


        @JvmStatic
        @ColorInt
        fun resolveThemeColor(@AttrRes colorRes: Int, @ColorInt fallbackColor: Int, context: Context): Int {
            val colorAttribute = ThemeAttributes.resolve(context, colorRes)

            // A non-zero resourceId points to a colour resource. A zero one means data already
            // holds the colour value. An unresolved attribute gives fallbackColor.
            return colorAttribute?.resourceId?.let {
                if (it != 0) context.getColor(it)
                else colorAttribute.data
            } ?: fallbackColor
        }

        @JvmStatic
        fun getViewThemeColor(view: View, @AttrRes colorSurface: Int): Int {
            val context = view.context
            // Unlike resolveThemeColor, a missing attribute throws instead of falling back.
            val value = ThemeAttributes.resolveOrThrow(view.context, view.javaClass.canonicalName, colorSurface)
            val colorRes = value.resourceId

            return if (colorRes != 0) {
                context.getColor(colorRes)
            } else {
                value.data
            }
        }




        /**
         * Determine whether the color is considered light or not.
         * <p>The color brightness is checked by converting to the CIE XYZ color space
         * and testing whether the luminance value (Y) is > 50.</p>
         *
         * @param color The color value to test
         * @return `true` if `Y` > 50, otherwise `false`
         */
        @JvmStatic
        fun isColorLight(color: Int): Boolean {
            // Only the exact value 0 is treated as transparent. Other colours are judged on RGB
            // alone, so 0x00FFFFFF counts as light.
            if (color == Color.TRANSPARENT) {
                return false
            } else {
                // The scratch array in ColorUtils.xyzTemp is reused and created once if absent.
                // Only the Y value decides the result.
                val xyzTemp = ColorUtils.xyzTemp.get() ?: DoubleArray(3).also {
                    ColorUtils.xyzTemp.set(it)
                }

                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                val outXyz = xyzTemp

                require(outXyz.size == 3) { "outXyz must have a length of 3." }

                val sr: Double = red.toDouble() / 255.0
                // This is the sRGB linearisation. Mid grey 128 gives about 0.216 and Y ≈ 21.6, so
                // it is dark. Pure green gives Y = 71.52, so it is light.
                val rLinear: Double = if (sr < 0.04045) sr / 12.92 else Math.pow((sr + 0.055) / 1.055, 2.4)
                val sg: Double = green.toDouble() / 255.0
                val gLinear: Double = if (sg < 0.04045) sg / 12.92 else Math.pow((sg + 0.055) / 1.055, 2.4)
                val sb: Double = blue.toDouble() / 255.0
                val bLinear: Double = if (sb < 0.04045) sb / 12.92 else Math.pow((sb + 0.055) / 1.055, 2.4)

                outXyz[0] = (((0.4124 * rLinear) + (0.3576 * gLinear)) + (0.1805 * bLinear)) * 100.0
                outXyz[1] = (((0.2126 * rLinear) + (0.7152 * gLinear)) + (0.0722 * bLinear)) * 100.0
                outXyz[2] = (((0.0193 * rLinear) + (0.1192 * gLinear)) + (0.9505 * bLinear)) * 100.0
                return outXyz[1] / 100.0 > 0.5
            }
        }

        @JvmStatic
        fun blendColorWithAlpha(color: Int, alpha: Float, backgroundColor: Int): Int {
            // alpha scales the background's own alpha, and the background is then laid over color.
            // Example: opaque black with alpha 0.5 gives round(127.5) = 128.
            val updatedAlpha = Math.round(Color.alpha(backgroundColor) * alpha)
            val withAlpha = ColorUtils.setAlphaComponent(backgroundColor, updatedAlpha)
            return ColorUtils.compositeColors(withAlpha, color)
        }

    }
}
