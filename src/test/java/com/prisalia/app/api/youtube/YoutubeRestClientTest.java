/*
 * Checks that YoutubeRestClient's Retrofit interface talks to the base URL that the remote values
 * give under api_youtube_base_url. A MockWebServer's URL is written to a config file and
 * activated, and the client is reset. One search call and one details call are then checked
 * against the parsed bodies and the recorded requests.
 */
package com.prisalia.app.api.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisalia.app.api.youtube.model.search.YoutubeSearch;
import com.prisalia.app.api.youtube.model.videos.Video;

import config.RemoteConfig;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;

public class YoutubeRestClientTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Dropping the property keeps later tests from reading this test's temporary file.
        System.clearProperty(RemoteConfig.FILE_PROPERTY);
        YoutubeRestClient.reset();
    }

    @Test
    public void searchAndVideoDetailsComeFromTheConfiguredServer() throws Exception {
        // Served in order: the first reply answers the search call and the second answers the
        // details call.
        server.enqueue(new MockResponse().setBody("{\"nextPageToken\":\"P2\",\"items\":[{\"id\":{\"videoId\":\"v1\"}}]}"));
        server.enqueue(new MockResponse().setBody("{\"items\":[{\"id\":\"v1\",\"snippet\":{\"title\":\"First\",\"channelTitle\":\"Chan\"},"
                + "\"contentDetails\":{\"duration\":\"PT1M\"},\"statistics\":{\"viewCount\":\"42\"}}]}"));
        server.start();
        File config = File.createTempFile("remote-config", ".json");
        // The base URL ends in /youtube/v3/, and the search request's path must then start with
        // /youtube/v3/search.
        Files.write(config.toPath(), ("{\"api_youtube_base_url\":\"" + server.url("/youtube/v3/") + "\"}").getBytes());
        System.setProperty(RemoteConfig.FILE_PROPERTY, config.getPath());
        RemoteConfig.getInstance().fetchAndActivate();
        // Reset after activation, so the interface fetched next is built with the new base URL.
        YoutubeRestClient.reset();

        YoutubeInterface api = YoutubeRestClient.getYoutubeInterface();
        YoutubeSearch search = api.getSearchedVideos("cats", "KEY", "US", 10).execute().body();
        Video video = api.getVideoDetails("v1", "KEY").execute().body();

        assertEquals("P2", search.nextPageToken);
        assertEquals("v1", search.items.get(0).id.videoId);
        assertEquals("First", video.items.get(0).snippet.title);
        assertEquals("42", video.items.get(0).statistics.viewCount);
        // takeRequest returns requests in arrival order. This one is the search, with q and key in
        // its query string, and the next is the details call with id v1.
        RecordedRequest searchRequest = server.takeRequest();
        assertTrue(searchRequest.getPath().startsWith("/youtube/v3/search?"));
        assertEquals("cats", searchRequest.getRequestUrl().queryParameter("q"));
        assertEquals("KEY", searchRequest.getRequestUrl().queryParameter("key"));
        assertEquals("v1", server.takeRequest().getRequestUrl().queryParameter("id"));
    }
}
