/*
 * Sorts by dateMillis, larger first, because b is compared to a: entries at 200 and 100 keep that
 * order, and equal times tie.
 */
package util;

import java.util.Comparator;

import model.FeedEntry;

/** Kind 23: newest entries first. */
public final class EntryComparator implements Comparator<FeedEntry> {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(FeedEntry a, FeedEntry b) {
        return Long.compare(b.dateMillis, a.dateMillis);
    }
}
