/*
 * Tells the paged-list differ which rows stand for the same entry and whether a row must be
 * redrawn, picking the row type by the kind fixed at construction. DiffUtil asks areItemsTheSame
 * first and asks areContentsTheSame only for pairs that match, so identity and content must be
 * judged together. Two rows are the same entry when their non-empty urls match, or when their ids
 * match if either url is empty. Kinds 0 and 1 cast both values to FeedItem and kind 2 casts them
 * to Article; any other kind reports every pair as different.
 */
package app.feed3;

import android.text.TextUtils;

import model.Article;
import model.FeedItem;

public final class DiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback {
    /**
     * Selects the branch in both methods; the casts there throw ClassCastException if the list
     * holds a different type than this kind expects.
     */
    public final int kind;

    /**
     * Kinds 0 and 1 expect FeedItem and 2 expects Article; the library kinds of this merged class
     * are kept out of the build.
     */
    public DiffCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean areContentsTheSame(Object oldValue, Object newValue) {
        // Returned only for an unrecognised kind, so every such row is reported as changed and
        // rebound.
        boolean result = false;
        switch (this.kind) {
            case 0:
                FeedItem oldItem = (FeedItem) oldValue;
                FeedItem newItem = (FeedItem) newValue;
                try {
                    // Any differing field makes the contents unequal. A null title, thumbUrl, url
                    // or feedTitle equals only another null.
                    if (oldItem.id != newItem.id || !TextUtils.equals(oldItem.title, newItem.title) || oldItem.isUnread != newItem.isUnread || oldItem.isBookmarked != newItem.isBookmarked || oldItem.dateMillis != newItem.dateMillis || !TextUtils.equals(oldItem.thumbUrl, newItem.thumbUrl) || !TextUtils.equals(oldItem.url, newItem.url) || !TextUtils.equals(oldItem.feedTitle, newItem.feedTitle)) {
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    // Fall back to the primitive fields when a text field is missing
                    if (oldItem.id != newItem.id || oldItem.isUnread != newItem.isUnread || oldItem.isBookmarked != newItem.isBookmarked || oldItem.dateMillis != newItem.dateMillis) {
                        return false;
                    }
                    return true;
                }
            // Same comparison as kind 0, kept as its own branch.
            case 1:
                FeedItem oldItem2 = (FeedItem) oldValue;
                FeedItem newItem2 = (FeedItem) newValue;
                try {
                    if (oldItem2.id != newItem2.id || !TextUtils.equals(oldItem2.title, newItem2.title) || oldItem2.isUnread != newItem2.isUnread || oldItem2.isBookmarked != newItem2.isBookmarked || oldItem2.dateMillis != newItem2.dateMillis || !TextUtils.equals(oldItem2.thumbUrl, newItem2.thumbUrl) || !TextUtils.equals(oldItem2.url, newItem2.url) || !TextUtils.equals(oldItem2.feedTitle, newItem2.feedTitle)) {
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    if (oldItem2.id != newItem2.id || oldItem2.isUnread != newItem2.isUnread || oldItem2.isBookmarked != newItem2.isBookmarked || oldItem2.dateMillis != newItem2.dateMillis) {
                        return false;
                    }
                    return true;
                }
            case 2:
                Article oldArticle = (Article) oldValue;
                Article newArticle = (Article) newValue;
                try {
                    // Articles compare fewer fields than FeedItems: title, thumbUrl and feedTitle
                    // are not checked.
                    if (oldArticle.id != newArticle.id || oldArticle.isUnread != newArticle.isUnread || oldArticle.isBookmarked != newArticle.isBookmarked || oldArticle.dateMillis != newArticle.dateMillis || !TextUtils.equals(oldArticle.url, newArticle.url)) {
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    if (oldArticle.id != newArticle.id || oldArticle.isUnread != newArticle.isUnread || oldArticle.isBookmarked != newArticle.isBookmarked || oldArticle.dateMillis != newArticle.dateMillis) {
                        return false;
                    }
                    return true;
                }
            default:
                return result;
        }
    }

    @Override
    public final boolean areItemsTheSame(Object oldValue, Object newValue) {
        // Stays 0 except on an id match, so an unrecognised kind returns false.
        int result = 0;
        switch (this.kind) {
            case 0:
                FeedItem oldItem = (FeedItem) oldValue;
                FeedItem newItem = (FeedItem) newValue;
                // The url is the identity when both sides have one. Example: old url "a" and new
                // url "a" with ids 3 and 7 give true, while two different non-empty urls give
                // false even for equal ids. Old url "a" with an empty new url falls through to the
                // id check, so ids 3 and 3 give true.
                if (!TextUtils.isEmpty(oldItem.url) && !TextUtils.isEmpty(newItem.url)) {
                    return oldItem.url.equals(newItem.url);
                }
                if (oldItem.id == newItem.id) {
                    result = 1;
                }
                return result != 0;
            case 1:
                FeedItem oldItem2 = (FeedItem) oldValue;
                FeedItem newItem2 = (FeedItem) newValue;
                if (!TextUtils.isEmpty(oldItem2.url) && !TextUtils.isEmpty(newItem2.url)) {
                    return oldItem2.url.equals(newItem2.url);
                }
                if (oldItem2.id == newItem2.id) {
                    result = 1;
                }
                return result != 0;
            // The same url-then-id rule, applied to Articles.
            case 2:
                Article oldArticle = (Article) oldValue;
                Article newArticle = (Article) newValue;
                if (!TextUtils.isEmpty(oldArticle.url) && !TextUtils.isEmpty(newArticle.url)) {
                    return oldArticle.url.equals(newArticle.url);
                }
                if (oldArticle.id == newArticle.id) {
                    result = 1;
                }
                return result != 0;
            default:
                return result != 0;
        }
    }
}
