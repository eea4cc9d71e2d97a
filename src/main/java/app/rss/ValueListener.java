/*
 * Declares a single callback that hands a value to its receiver along with a long timestamp.
 */
package app.rss;

public interface ValueListener {

	void onValue( long timestamp,  D0.w_2 value);
}
