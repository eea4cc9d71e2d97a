/*
 * Builds app seed data: radio stations from a remote config string or a bundled asset, feed
 * sources from a category JSON document, and YouTube kinds from a module JSON document. The feed
 * and YouTube parsers also run blocking Room calls on the given database. Feed parsing inserts
 * each category first and then uses the returned row id as the categoryId of that category's
 * sources. After the first category it also appends two extra sources. Radio and YouTube parsing
 * swallow any exception and return whatever was collected before it.
 */
package app.utils

import android.content.ContextWrapper
import android.text.TextUtils
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import app.query.QueryBlock
import app.support.AppHelper
import calls.DaoCall
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.model.feed.Category
import com.prisalia.app.model.feed.DefaultFeeds
import com.prisalia.app.model.feed.Feed
import com.prisalia.app.model.modules.mav.ModuleMav
import com.google.gson.Gson
import config.RemoteConfig
import feeds.FeedSource
import org.json.JSONObject
import radio.RadioStation
import feeds.Category as FeedCategory
import youtube.YoutubeKind

/**
 * Static helpers that read the bundled or remote seed data: radio stations, feed categories and
 * YouTube kinds.
 */
abstract class AppUtils {

    companion object {

        @JvmStatic
        fun loadRadioStations(context: ContextWrapper): ArrayList<RadioStation> {
            val stationList = ArrayList<RadioStation>()
            try {
                // An empty remote value falls back to the bundled "radios.json" asset, so the
                // asset covers a missing or blank config entry.
                val jsonData = RemoteConfig.getInstance().getString("online_radio_data")
                var jsonString = if (TextUtils.isEmpty(jsonData)) {
                    AppHelper.readAssetFile(context, "radios.json")
                } else {
                    jsonData
                }

                // A malformed document or a missing "radios" key throws into the catch below, and
                // the method returns the stations already added (possibly none).
                val jsonObj = JSONObject(jsonString)
                val jsonArray = jsonObj.getJSONArray("radios")

                for (i in 0 until jsonArray.length()) {
                    val stationJson = jsonArray.getJSONObject(i)
                    // getString throws when a key is absent, so one incomplete entry stops parsing
                    // of that entry and every entry after it.
                    val name = stationJson.getString("name")
                    val stationImage = stationJson.getString("stationImage")
                    val streamUrl = stationJson.getString("streamUrl")

                    val station = RadioStation()
                    station.name = name
                    station.streamImage = stationImage
                    station.streamUrl = streamUrl

                    stationList.add(station)
                }
            } catch (e: Exception) {

            }
            return stationList
        }

        @JvmStatic
        fun parseFeedCategories(db: AppDatabase, jsonString: String): ArrayList<FeedSource> {
            val feeds = ArrayList<FeedSource>()

            val gson = Gson()
            val defaultFeeds = gson.fromJson(jsonString, DefaultFeeds::class.java)

            // Only the first entry of defaultFeedList is read; any further entries are ignored.
            val categoryList: MutableList<Category> = defaultFeeds.defaultFeedList[0].categories
            for (i in 0 until categoryList.size) {
                val category = categoryList[i]

                val storedCategory = FeedCategory()
                storedCategory.title = category.title

                // Save to the database.
                val categoryDao = db.categoryDao()
                // The category is written synchronously through performBlocking, and the Long
                // result is narrowed to Int and used as this category's row id for every source
                // built below.
                val rowId = (performBlocking(
                    categoryDao.database as RoomDatabase,
                    false,
                    true,
                    DaoCall(categoryDao, 1, storedCategory)
                ) as Long).toInt()

                val itemList: MutableList<Feed> = category.feeds

                for (j in 0 until itemList.size) {
                    val item = itemList[j]

                    val feed = FeedSource()
                    feed.categoryId = rowId
                    feed.name = item.name
                    feed.url = item.url
                    feed.web = item.web
                    feed.googleBlogId = item.googleBlogId
                    feed.orderBy = item.orderBy
                    // Values below 3 are raised to 5: a maxResults of 2 becomes 5, while 3 or more
                    // is kept as is.
                    feed.maxResults =
                        if (item.maxResults < 3)
                            5
                        else
                            item.maxResults
                    // Boolean flags from the JSON are stored as 1 or 0 integers.
                    feed.isJson = if (item.isJson) 1 else 0
                    feed.isFetch = if (item.isFetch) 1 else 0
                    feed.isNotify = if (item.isNotify) 1 else 0
                    feed.isSearch = if (item.isSearch) 1 else 0
                    feed.isShowInHome = if (item.isShowInHome) 1 else 0
                    feed.isHidden = if (item.isHidden) 1 else 0
                    feed.isVisitWeb = if (item.isVisitWeb) 1 else 0
                    feed.isOpenInBrowser = if (item.isOpenInBrowser) 1 else 0

                    feeds.add(feed)
                }
                // The two extra sources are added only once, after the first category's own feeds,
                // and share that category's row id.
                if (i == 0) {
                    val feed = FeedSource()
                    feed.categoryId = rowId
                    feed.name = "App Feed"
                    var value = "LPYskho6lsgoEyy1SqmlIhEYCMOmhsHzBsArs0JV27wr44gJV5GdeU1UNYDahItQzbrCJ6gJaiV0fqxZ4j+OtHZaXqux3kewNmhcaJoqp7rAwWA7ST27rpu7mUQFFk9tmJlwB1i+Rf5IykBuCZDX75k="
                    // Decryption runs only for a non-empty value; an empty one is stored
                    // unchanged.
                    feed.url = if (TextUtils.isEmpty(value)) value else AppHelper.decryptString(value, "20AATldz9QSdT39l", "RC4")
                    value = "LPYskho6lsgoEyy1SqmzJRZQD8qtgsr/EYA8rwEShZUq9Z0CUJrMUBVFMv8="
                    feed.web = if (TextUtils.isEmpty(value)) value else AppHelper.decryptString(value, "20AATldz9QSdT39l", "RC4")
                    feed.googleBlogId = "YOUR_BLOG_ID"
                    feed.orderBy = "date"
                    // This value is set directly, so the raise-to-5 rule above does not apply and
                    // it stays 2.
                    feed.maxResults = 2
                    feed.isFetch = 1
                    feed.isNotify = 1
                    feed.isSearch = 1
                    feed.isShowInHome = 1
                    feed.isHidden = 0
                    feed.isVisitWeb = 1
                    feed.isOpenInBrowser = 1
                    feeds.add(feed)

                    // Append the hidden deep link feed.
                    val deepLink = FeedSource()
                    deepLink.categoryId = rowId
                    deepLink.name = "DeepLink"
                    deepLink.url = "https://deeplink.example"
                    deepLink.web = "https://deeplink.example"
                    deepLink.googleBlogId = ""
                    deepLink.orderBy = "date"
                    deepLink.maxResults = 0
                    deepLink.isJson = 0
                    deepLink.isFetch = 0
                    deepLink.isNotify = 0
                    deepLink.isSearch = 0
                    deepLink.isShowInHome = 0
                    deepLink.isHidden = 1
                    deepLink.isVisitWeb = 0
                    deepLink.isOpenInBrowser = 0

                    feeds.add(deepLink)
                }
            }

            // Only categories are written to the database here; the returned sources are not
            // inserted by this method.
            return feeds
        }

        @JvmStatic
        fun parseYoutubeKinds(db: AppDatabase, jsonKind: String): ArrayList<YoutubeKind> {
            val kinds = ArrayList<YoutubeKind>()

            try {
                val gson = Gson()
                val moduleMav = gson.fromJson(jsonKind, ModuleMav::class.java)

                val module = moduleMav.module.subModuleYoutube
                // Without a YouTube submodule the method returns an empty list and makes no
                // database call.
                if (module != null) {
                    val database = db.mavModuleDao().database as RoomDatabase
                    // This blocking call runs before any kind is built, and it still runs when the
                    // kinds list is empty.
                    performBlocking(database, false, true, QueryBlock(17))

                    if (!module.kinds.isEmpty()) {
                        for (i in 0 until module.kinds.size) {
                            val item = module.kinds[i]

                            // Disabled kinds are skipped and do not appear in the result.
                            if (!item.isEnabled) continue

                            // Ids starting with "UC" give isUc 1: "UCabc" yields 1, while "PLxyz"
                            // yields 0.
                            val isChannel = if (item.kindId.startsWith("UC"))
                                1
                            else
                                0

                            val kind = YoutubeKind()
                            kind.source = "sub_module_youtube"
                            kind.kindId = item.kindId
                            kind.title = item.title
                            kind.order = item.order
                            kind.isUc = isChannel
                            kinds.add(kind)
                        }
                    }
                }
            } catch (e: Exception) {

            }

            // After an exception, the kinds built before the failure are still returned.
            return kinds
        }
    }
}
