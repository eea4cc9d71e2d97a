/*
 * Writes the pager position into the support action bar's subtitle. It returns early when the
 * fragment is detached, because requireActivity would throw, and when the host is not an
 * AppCompatActivity.
 */
package app.entrydetail;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Shows which entry of the pager is on screen, as "position / count" in the host's action bar
 * subtitle (kind 1, the entry pager).
 */
public final class PageUpdateTask {
    public final int kind;
    public final PagerFragment fragment;

    public PageUpdateTask(int kind, PagerFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public void update(int position, int count) {
        if (!fragment.isAdded() || !(fragment.requireActivity() instanceof AppCompatActivity)) return;
        ActionBar actionBar = ((AppCompatActivity) fragment.requireActivity()).getSupportActionBar();
        // Position is zero-based, so position 0 of 12 shows "1 / 12"; the default locale formats
        // the digits.
        if (actionBar != null) actionBar.setSubtitle(String.format(Locale.getDefault(), "%d / %d", position + 1, count));
    }
}
