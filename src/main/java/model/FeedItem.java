/*
 * Extends FeedEntry with three text columns, and it is itself the base of Article.
 */
package model;

/**
 * A whole {@code entries} row: the list columns plus the author, the HTML content and the stream JSON
 * found in it.
 */
public class FeedItem extends FeedEntry {
    public String author;
    public String content;
    public String streamData;
}
