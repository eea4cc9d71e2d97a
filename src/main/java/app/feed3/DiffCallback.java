package app.feed3;

import android.text.TextUtils;

import items.KeyedEntry;
import items.ListEntry;
import model.Article;
import model.FeedItem;

/**
 * One comparator class for several item types. kind fixes the type both methods cast their
 * arguments to, and a list of another type throws ClassCastException.
 */
public final class DiffCallback extends androidx.recyclerview.widget.d_2 {
    public final int kind;

    /**
     * Kinds 0 and 1 expect FeedItem, 2 expects Article, 3 expects ListEntry, and any other value
     * expects KeyedEntry.
     */
    public DiffCallback(int kind) {
        this.kind = kind;
        super();
    }

    @Override
    public final boolean a(Object obj, Object obj2) {
        boolean result = false;
        switch (this.kind) {
            case 0:
                FeedItem oldItem = (FeedItem) obj;
                FeedItem newItem = (FeedItem) obj2;
                try {
                    // Any differing field makes the contents unequal. A null title, imageUrl, link
                    // or sourceName on the old item throws and lands in the fallback below.
                    if (oldItem.id != newItem.id || !oldItem.title.equals(newItem.title) || oldItem.colorState != newItem.colorState || oldItem.flagState != newItem.flagState || oldItem.timestamp != newItem.timestamp || !oldItem.imageUrl.equals(newItem.imageUrl) || !oldItem.link.equals(newItem.link) || !oldItem.sourceName.equals(newItem.sourceName) || oldItem.revision != newItem.revision) {
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    // Fall back to the primitive fields when a text field is missing
                    if (oldItem.id != newItem.id || oldItem.colorState != newItem.colorState || oldItem.flagState != newItem.flagState || oldItem.timestamp != newItem.timestamp) {
                        return false;
                    }
                    return true;
                }
            case 1:
                FeedItem oldItem2 = (FeedItem) obj;
                FeedItem newItem2 = (FeedItem) obj2;
                try {
                    // Same comparison and fallback as kind 0.
                    if (oldItem2.id != newItem2.id || !oldItem2.title.equals(newItem2.title) || oldItem2.colorState != newItem2.colorState || oldItem2.flagState != newItem2.flagState || oldItem2.timestamp != newItem2.timestamp || !oldItem2.imageUrl.equals(newItem2.imageUrl) || !oldItem2.link.equals(newItem2.link) || !oldItem2.sourceName.equals(newItem2.sourceName) || oldItem2.revision != newItem2.revision) {
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    if (oldItem2.id != newItem2.id || oldItem2.colorState != newItem2.colorState || oldItem2.flagState != newItem2.flagState || oldItem2.timestamp != newItem2.timestamp) {
                        return false;
                    }
                    return true;
                }
            case 2:
                Article oldArticle = (Article) obj;
                Article newArticle = (Article) obj2;
                try {
                    // Articles compare fewer fields than FeedItems: title, imageUrl, sourceName
                    // and revision are not checked.
                    if (oldArticle.id != newArticle.id || oldArticle.colorState != newArticle.colorState || oldArticle.flagState != newArticle.flagState || oldArticle.timestamp != newArticle.timestamp || !oldArticle.link.equals(newArticle.link)) {
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    if (oldArticle.id != newArticle.id || oldArticle.colorState != newArticle.colorState || oldArticle.flagState != newArticle.flagState || oldArticle.timestamp != newArticle.timestamp) {
                        return false;
                    }
                    return true;
                }
            case 3:
                ListEntry oldEntry = (ListEntry) obj;
                ListEntry newEntry = (ListEntry) obj2;
                if (oldEntry.id == newEntry.id && oldEntry.value == newEntry.value) {
                    result = true;
                }
                return result;
            default:
                KeyedEntry oldKeyed = (KeyedEntry) obj;
                KeyedEntry newKeyed = (KeyedEntry) obj2;
                if (oldKeyed.key.equals(newKeyed.key)) {
                    result = true;
                }
                return result;
        }
    }

    /**
     * When both items have a non-empty link, the link alone decides and ids are ignored; otherwise
     * equal ids decide. For example, links "a" and "a" with ids 3 and 7 count as the same item.
     */
    @Override
    public final boolean b(Object obj, Object obj2) {
        int result = 0;
        switch (this.kind) {
            case 0:
                FeedItem oldItem = (FeedItem) obj;
                FeedItem newItem = (FeedItem) obj2;
                if (!TextUtils.isEmpty(oldItem.link) && !TextUtils.isEmpty(newItem.link)) {
                    return oldItem.link.equals(newItem.link);
                }
                if (oldItem.id == newItem.id) {
                    result = 1;
                }
                return result != 0;
            case 1:
                FeedItem oldItem2 = (FeedItem) obj;
                FeedItem newItem2 = (FeedItem) obj2;
                if (!TextUtils.isEmpty(oldItem2.link) && !TextUtils.isEmpty(newItem2.link)) {
                    return oldItem2.link.equals(newItem2.link);
                }
                if (oldItem2.id == newItem2.id) {
                    result = 1;
                }
                return result != 0;
            case 2:
                Article oldArticle = (Article) obj;
                Article newArticle = (Article) obj2;
                if (!TextUtils.isEmpty(oldArticle.link) && !TextUtils.isEmpty(newArticle.link)) {
                    return oldArticle.link.equals(newArticle.link);
                }
                if (oldArticle.id == newArticle.id) {
                    result = 1;
                }
                return result != 0;
            case 3:
                ListEntry oldEntry = (ListEntry) obj;
                ListEntry newEntry = (ListEntry) obj2;
                if (oldEntry.id == newEntry.id) {
                    result = 1;
                }
                return result != 0;
            default:
                KeyedEntry oldKeyed = (KeyedEntry) obj;
                KeyedEntry newKeyed = (KeyedEntry) obj2;
                // A null key on the first item throws NullPointerException, and unlike the
                // FeedItem kinds there is no fallback.
                if (oldKeyed.key.equals(newKeyed.key)) {
                    result = 1;
                }
                return result != 0;
        }
    }
}
