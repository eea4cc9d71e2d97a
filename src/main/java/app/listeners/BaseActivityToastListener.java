/*
 * Long-click listener that toasts the given button's label, using the captured activity as
 * context. The type field is switched on, but 0 and every other value lead to the same toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prisalia.app.ui.activities.BaseActivity;

/**
 * Long-click listener that shows the button's text as a toast.
 */
public final class BaseActivityToastListener implements View.OnLongClickListener {
    public final BaseActivity activity;
    public final Button button;
    public final int type;

    public BaseActivityToastListener(final BaseActivity activity, final Button button, final int type) {
        this.type = type;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public boolean onLongClick(final View v) {
        switch (type) {
            case 0:
                return showButtonText(v, button);
            default:
                return showButtonText(v, button);
        }
    }

    private boolean showButtonText(final View v, final Button button) {
        Toast.makeText(activity, button.getText(), Toast.LENGTH_SHORT).show();
        // Returning false reports the long press as not consumed, so the framework treats it as
        // unhandled even though the toast was shown.
        return false;
    }
}
