/*
 * Stand-in for the YouTube Data API v3 and YouTube's RSS feeds, served by FeedServer under /youtube/: the API at
 * /youtube/v3/ (search, playlistItems, videos, channels, playlists, videoCategories) and the feeds at
 * /youtube/feeds/videos.xml?channel_id= or ?playlist_id=. Every answer is computed from the data file
 * youtube/data.json (channels, playlists with their video ids, video categories, videos): a search keeps the
 * videos whose title holds q, or a channel's uploads newest first; videos answers the ids asked, or the most
 * viewed of a category; pages of maxResults follow pageToken.
 */
package feedserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class YoutubeApi {
    private final JsonObject data;
    private final String rawQuery;

    private YoutubeApi(JsonObject data, String rawQuery) {
        this.data = data;
        this.rawQuery = rawQuery;
    }

    /** The answer to a path under /youtube/ (JSON, or an Atom feed for feeds/), or null for an unknown path. */
    static String answer(Path dataDir, String path, String rawQuery) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("youtube/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        YoutubeApi api = new YoutubeApi(data, rawQuery);
        // Neither key nor part is read, so every answer comes without a key and with fixed parts,
        // where the YouTube Data API refuses requests lacking either.
        switch (path) {
            case "/youtube/v3/search": return api.search().toString();
            case "/youtube/v3/playlistItems": return api.playlistItems().toString();
            case "/youtube/v3/videos": return api.videos().toString();
            case "/youtube/v3/channels": return api.titled("channels", "youtube#channel").toString();
            case "/youtube/v3/playlists": return api.titled("playlists", "youtube#playlist").toString();
            case "/youtube/v3/videoCategories": return api.titled("videoCategories", "youtube#videoCategory").toString();
            case "/youtube/feeds/videos.xml": return api.feed();
            default: return null;
        }
    }

    private String parameter(String name) {
        return FeedServer.parameter(rawQuery, name);
    }

    private List<JsonObject> all(String list) {
        List<JsonObject> objects = new ArrayList<>();
        JsonArray array = data.getAsJsonArray(list);
        for (int i = 0; i < array.size(); i++) objects.add(array.get(i).getAsJsonObject());
        return objects;
    }

    private JsonObject find(String list, String id) {
        for (JsonObject object : all(list)) if (object.get("id").getAsString().equals(id)) return object;
        return null;
    }

    private List<JsonObject> ofChannel(String channelId) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject video : all("videos")) if (video.get("channelId").getAsString().equals(channelId)) videos.add(video);
        videos.sort((a, b) -> b.get("publishedAt").getAsString().compareTo(a.get("publishedAt").getAsString()));
        return videos;
    }

    private List<JsonObject> ofPlaylist(String playlistId) {
        List<JsonObject> videos = new ArrayList<>();
        JsonObject playlist = find("playlists", playlistId);
        JsonArray ids = playlist == null ? new JsonArray() : playlist.getAsJsonArray("videos");
        for (int i = 0; i < ids.size(); i++) {
            JsonObject video = find("videos", ids.get(i).getAsString());
            if (video != null) videos.add(video);
        }
        return videos;
    }

    /** One page of the list: maxResults items (5 when unset) from the pageToken's offset, and the next page's token. */
    private JsonObject page(List<JsonObject> videos, java.util.function.Function<JsonObject, JsonObject> item) {
        String token = parameter("pageToken");
        String max = parameter("maxResults");
        // Page tokens are "p" plus the offset of the page's first item, not opaque like the
        // YouTube Data API's, and no prevPageToken or pageInfo is returned.
        int from = token == null ? 0 : Integer.parseInt(token.substring(1));
        int to = Math.min(videos.size(), from + (max == null ? 5 : Math.min(50, Integer.parseInt(max))));
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) items.add(item.apply(videos.get(i)));
        JsonObject answer = object("items", items);
        if (to < videos.size()) answer.addProperty("nextPageToken", "p" + to);
        return answer;
    }

    private JsonObject search() {
        String channelId = parameter("channelId");
        List<JsonObject> videos;
        // The order parameter is ignored: a channel's uploads always come newest first and a q
        // search keeps the data file's order, while the YouTube Data API sorts by order, relevance
        // when unset.
        if (channelId != null) {
            videos = ofChannel(channelId);
        } else {
            String q = parameter("q") == null ? "" : parameter("q").toLowerCase(Locale.ROOT);
            videos = new ArrayList<>();
            for (JsonObject video : all("videos")) {
                if (video.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q)) videos.add(video);
            }
        }
        // Items hold only id, without the snippet that the YouTube Data API adds for part=snippet.
        return page(videos, video -> object("id", object("kind", "youtube#video", "videoId", video.get("id").getAsString())));
    }

    private JsonObject playlistItems() {
        return page(ofPlaylist(parameter("playlistId")), video -> object("contentDetails", object("videoId", video.get("id").getAsString())));
    }

    private JsonObject videos() {
        if ("mostPopular".equals(parameter("chart"))) {
            String category = parameter("videoCategoryId");
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject video : all("videos")) {
                if (category == null || "0".equals(category) || video.get("categoryId").getAsString().equals(category)) videos.add(video);
            }
            videos.sort((a, b) -> Long.compare(b.get("viewCount").getAsLong(), a.get("viewCount").getAsLong()));
            return page(videos, YoutubeApi::resource);
        }
        JsonArray items = new JsonArray();
        for (String id : Arrays.asList(String.valueOf(parameter("id")).split(","))) {
            JsonObject video = find("videos", id);
            if (video != null) items.add(resource(video));
        }
        return object("items", items);
    }

    /** A video resource with the parts the app asks for (snippet, contentDetails, statistics). */
    private static JsonObject resource(JsonObject video) {
        // liveBroadcastContent is always none and thumbnails hold only high, while the real API
        // also gives default and medium, and live or upcoming for such videos.
        JsonObject snippet = object("publishedAt", video.get("publishedAt").getAsString(),
                "channelId", video.get("channelId").getAsString(), "title", video.get("title").getAsString(),
                "channelTitle", video.get("channelTitle").getAsString(), "liveBroadcastContent", "none",
                "thumbnails", object("high", object("url", video.get("thumbnail").getAsString())));
        return object("kind", "youtube#video", "id", video.get("id").getAsString(), "snippet", snippet,
                "contentDetails", object("duration", video.get("duration").getAsString()),
                "statistics", object("viewCount", video.get("viewCount").getAsString()));
    }

    /** A JSON object of name and value pairs, each value a string or JSON. */
    private static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof String) object.addProperty((String) pairs[i], (String) pairs[i + 1]);
            else object.add((String) pairs[i], (com.google.gson.JsonElement) pairs[i + 1]);
        }
        return object;
    }

    /** Channels, playlists or video categories of the asked ids, with their titles. */
    private JsonObject titled(String list, String kind) {
        JsonArray items = new JsonArray();
        for (String id : String.valueOf(parameter("id")).split(",")) {
            JsonObject object = find(list, id);
            if (object == null) continue;
            String title = object.get("title").getAsString();
            items.add(object("kind", kind, "id", id, "snippet", object("title", title, "localized", object("title", title))));
        }
        return object("items", items);
    }

    /** The Atom feed of a channel's uploads or of a playlist. */
    private String feed() {
        String channelId = parameter("channel_id");
        List<JsonObject> videos = channelId != null ? ofChannel(channelId) : ofPlaylist(parameter("playlist_id"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\" "
                + "xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n");
        for (JsonObject video : videos) {
            xml.append("<entry><id>yt:video:").append(video.get("id").getAsString()).append("</id><yt:videoId>").append(video.get("id").getAsString())
                    .append("</yt:videoId><title>").append(escape(video.get("title").getAsString())).append("</title><author><name>")
                    .append(escape(video.get("channelTitle").getAsString())).append("</name></author><published>").append(video.get("publishedAt").getAsString())
                    .append("</published><media:group><media:thumbnail url=\"").append(escape(video.get("thumbnail").getAsString()))
                    .append("\"/><media:community><media:statistics views=\"").append(video.get("viewCount").getAsString())
                    .append("\"/></media:community></media:group></entry>\n");
        }
        return xml.append("</feed>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
