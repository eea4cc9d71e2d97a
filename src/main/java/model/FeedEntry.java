/*
 * Plain mutable holder with public fields and no logic. FeedItem and Article extend it, so one
 * reader such as EntrySourceFactory.Source.read can fill any of the three types.
 */
package model;

/**
 * The columns of an {@code entries} row that the entry lists select. dateMillis orders the lists;
 * the is* columns are 0/1 flags, the last four copied from the entry's feed.
 */
public class FeedEntry {
    public int id;
    public int feedId;
    public String postId;
    public String title;
    public String date;
    public long dateMillis;
    public String url;
    public String thumbUrl;
    public String excerpt;
    public int isUnread;
    public int isBookmarked;
    public String feedTitle;
    public int isShowInHome;
    public int isHidden;
    public int isVisitWebsite;
    public int isOpenInBrowser;
}
