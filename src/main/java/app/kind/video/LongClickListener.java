/*
 * Kind 0 returns true, which consumes the long press so no default action follows; every other
 * kind returns false and lets it through.
 */
package app.kind.video;

import android.view.View;

/** Kind 0 swallows long presses on the search web view; list kinds let the context menu open. */
public final class LongClickListener implements View.OnLongClickListener {
    public final int kind;

    public LongClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        return kind == 0;
    }
}
