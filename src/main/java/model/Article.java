/*
 * Adds only savedAt to FeedItem, so an Article fits anywhere a FeedItem or FeedEntry is expected.
 */
package model;

/**
 * A stored search result, a row of the {@code entry_search} table: the columns of an entry, plus the
 * time it was saved.
 */
public class Article extends FeedItem {
    public long savedAt;
}
