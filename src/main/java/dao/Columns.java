/*
 * Gives the table name, the column names and the bound values for each table kind, and the
 * adapters rely on all three lining up index by index: column i of of(kind) receives values(kind,
 * entity)[i], with id always at index 0. Kind 1 and any unlisted kind use the entries columns,
 * while table() sends unlisted kinds to entry_search, whose kind 7 columns are the entry list plus
 * savedAt.
 */
package dao;

import feeds.Category;
import feeds.FeedSource;
import listing.ListEntry;
import model.Article;
import model.FeedItem;
import youtube.YoutubeKind;

/**
 * Column lists of the tables, in the order the adapters bind them (id first), and the values of an
 * entity in that order. Table kinds are those of InsertionAdapter.
 */
final class Columns {
    private Columns() {
    }

    /**
     * These are nineteen columns, and the default case of values must list the FeedItem fields in
     * exactly this order.
     */
    static final String[] ENTRY = {"id", "feedId", "postId", "title", "author", "date", "dateMillis", "url", "thumbUrl",
            "excerpt", "content", "streamData", "isUnread", "isBookmarked", "feedTitle", "isShowInHome", "isHidden",
            "isVisitWebsite", "isOpenInBrowser"};

    /**
     * copyOf leaves the extra last slot null until the static block fills it with savedAt, so
     * ARTICLE is ENTRY followed by one more column.
     */
    static final String[] ARTICLE = java.util.Arrays.copyOf(ENTRY, ENTRY.length + 1);

    static {
        ARTICLE[ENTRY.length] = "savedAt";
    }

    /**
     * Kind 4 is not listed here and, like 7 and any other number, names entry_search.
     */
    static String table(int kind) {
        switch (kind) {
            case 0:
                return "category";
            case 1:
                return "entries";
            case 2:
                return "feed";
            case 3:
                return "mav_module";
            case 5:
                return "youtube_search";
            case 6:
                return "youtube_video";
            default:
                return "entry_search";
        }
    }

    static String[] of(int kind) {
        switch (kind) {
            case 0:
                return new String[]{"id", "title"};
            case 2:
                return new String[]{"id", "categoryId", "name", "url", "web", "googleBlogId", "orderBy", "maxResults",
                        "isJson", "isFetch", "isNotify", "isSearch", "isShowInHome", "isHidden", "isVisitWeb", "isOpenInBrowser"};
            case 3:
                // DeleteOrUpdateAdapter back-quotes every column name, which lets the keyword
                // order serve as a column.
                return new String[]{"id", "source", "kindId", "title", "order", "isUc"};
            case 5:
                // Kinds 5 and 6 differ: 5 has metadata and no kindId, while 6 has kindId right
                // after id and no metadata.
                return new String[]{"id", "videoId", "title", "channelTitle", "channelId", "publishedAt", "timestamp",
                        "duration", "viewCount", "thumbnailUrl", "isLive", "metadata"};
            case 6:
                return new String[]{"id", "kindId", "videoId", "title", "channelTitle", "channelId", "publishedAt",
                        "timestamp", "duration", "viewCount", "thumbnailUrl", "isLive"};
            case 7:
                return ARTICLE;
            default:
                return ENTRY;
        }
    }

    /**
     * The entity is cast according to kind, so an entity of the wrong class throws
     * ClassCastException.
     */
    static Object[] values(int kind, Object entity) {
        switch (kind) {
            case 0: {
                Category c = (Category) entity;
                return new Object[]{c.id, c.title};
            }
            case 2: {
                FeedSource f = (FeedSource) entity;
                return new Object[]{f.id, f.categoryId, f.name, f.url, f.web, f.googleBlogId, f.orderBy, f.maxResults,
                        f.isJson, f.isFetch, f.isNotify, f.isSearch, f.isShowInHome, f.isHidden, f.isVisitWeb, f.isOpenInBrowser};
            }
            case 3: {
                YoutubeKind k = (YoutubeKind) entity;
                return new Object[]{k.id, k.source, k.kindId, k.title, k.order, k.isUc};
            }
            case 5: {
                ListEntry v = (ListEntry) entity;
                return new Object[]{v.id, v.videoId, v.title, v.channelTitle, v.channelId, v.publishedAt, v.timestamp,
                        v.duration, v.viewCount, v.thumbnailUrl, v.isLive, v.metadata};
            }
            case 6: {
                ListEntry v = (ListEntry) entity;
                return new Object[]{v.id, v.kindId, v.videoId, v.title, v.channelTitle, v.channelId, v.publishedAt,
                        v.timestamp, v.duration, v.viewCount, v.thumbnailUrl, v.isLive};
            }
            case 7: {
                // The 19 entry values are reused, and savedAt is appended at index 19 to match
                // ARTICLE's 20 columns.
                Object[] entry = values(1, entity);
                Object[] article = java.util.Arrays.copyOf(entry, entry.length + 1);
                // A FeedItem that is not an Article gets the current time as its savedAt.
                article[entry.length] = entity instanceof Article ? ((Article) entity).savedAt : System.currentTimeMillis();
                return article;
            }
            default: {
                FeedItem e = (FeedItem) entity;
                return new Object[]{e.id, e.feedId, e.postId, e.title, e.author, e.date, e.dateMillis, e.url, e.thumbUrl,
                        e.excerpt, e.content, e.streamData, e.isUnread, e.isBookmarked, e.feedTitle, e.isShowInHome,
                        e.isHidden, e.isVisitWebsite, e.isOpenInBrowser};
            }
        }
    }
}
