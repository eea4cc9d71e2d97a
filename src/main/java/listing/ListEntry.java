/*
 * Serves rows of both video tables. QueryDataSourceFactory leaves kindId at 0 and metadata null
 * when a table has no such column.
 */
package listing;

/**
 * A video of one of the video module's kinds, a row of the {@code youtube_video} table; kindId is
 * the id of its mav_module row.
 */
public class ListEntry {
    public int id;
    public int kindId;
    public String videoId;
    public String title;
    public String channelTitle;
    public String channelId;
    public String publishedAt;
    public long timestamp;
    public String duration;
    public String viewCount;
    public String thumbnailUrl;
    public int isLive;
    /** Extra text of a web search result (youtube_search only). */
    public String metadata;
}
