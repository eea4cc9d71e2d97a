/*
 * Long-click listener that shows the given button's text as a short toast in the captured
 * activity. The kind field is switched on, but 0 and any other value run the same branch.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prisalia.app.ui.activities.NoneActivity;

/**
 * Long-click listener that shows the button's text as a toast.
 */
public final class NoneActivityToastListener implements View.OnLongClickListener {
    public final NoneActivity activity;
    public final Button button;
    public final int kind;

    public NoneActivityToastListener(final NoneActivity activity, final Button button, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public boolean onLongClick(final View v) {
        switch (kind) {
            case 0:
                return showButtonText(v, button);
            default:
                return showButtonText(v, button);
        }
    }

    private boolean showButtonText(final View v, final Button button) {
        Toast.makeText(activity, button.getText(), Toast.LENGTH_SHORT).show();
        // False marks the long press as not consumed, so the framework handles it as if no
        // listener had taken it, after the toast appears.
        return false;
    }
}
