/*
 * Row callbacks that a holder invokes with the row's adapter position.
 */
package app.feed3;

public interface FeedItemListener {
    void onItemClick(int position);

    void onItemLongClick(int position);
}
