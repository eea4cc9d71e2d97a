/*
 * Plain mutable holder of a feed row with public fields and no logic. Values are stored and read
 * as they are, without any checks.
 */
package feeds;

/**
 * One configured feed, a row of the {@code feed} table. isJson 1 marks a WordPress or Blogger JSON
 * feed, 0 an RSS/Atom one; the other is* columns are 0/1 flags.
 */
public class FeedSource {
    public int id;
    public int categoryId;
    public String name;
    public String url;
    public String web;
    public String googleBlogId;
    public String orderBy;
    public int maxResults;
    public int isJson;
    public int isFetch;
    public int isNotify;
    public int isSearch;
    public int isShowInHome;
    public int isHidden;
    public int isVisitWeb;
    public int isOpenInBrowser;
}
