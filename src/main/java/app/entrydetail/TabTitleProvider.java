/*
 * TabLayoutMediator calls onConfigureTab once per tab, and each tab takes the title at its
 * position. The titles list must therefore hold at least as many entries as the pager has pages,
 * or get throws IndexOutOfBoundsException.
 */
package app.entrydetail;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

/**
 * Names the tabs of a pager from a list of titles; kind tells the screen (0 feeds, 1 feed list, 2
 * video module).
 */
public final class TabTitleProvider implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final List<String> titles;

    public TabTitleProvider(int kind, List<String> titles) {
        this.kind = kind;
        this.titles = titles;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(titles.get(position));
    }
}
