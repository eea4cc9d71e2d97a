package app.entrydetail;

import app.support.AppHelper;
import app.toolbar.ToolbarEvent;
import app.toolbar.ToolbarListener;
import app.webpage.WebPageFragment;

/**
 * Toolbar listener for two hosts. Kind 0 expects a FeedFragment and any other kind a
 * WebPageFragment; a mismatched fragment throws at the cast on click.
 */
public final class ViewCallback implements ToolbarListener {
    public final int kind;
    public final r0.u_2 fragment;

    public ViewCallback(int kind, r0.u_2 fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    private final void onFocus(ToolbarEvent event) {
    }

    private final void onBlur(ToolbarEvent event) {
    }

    @Override
    public final void onToolbarClicked() {
        switch (this.kind) {
            case 0:
                AppHelper.markToolbarClicked(((FeedFragment) fragment).b0());
                return;
            default:
                AppHelper.markToolbarClicked(((WebPageFragment) fragment).b0());
        }
    }

    @Override
    public final void onEvent(ToolbarEvent event) {
        // Toolbar events are ignored for every kind.
        switch (this.kind) {
            case 0:
                break;
            default:
                break;
        }
    }
}
