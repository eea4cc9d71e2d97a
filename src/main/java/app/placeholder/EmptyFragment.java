/*
 * Builds its view in code with a single centred TextView showing the no-items message, so a pager
 * with nothing to list still shows a page.
 */
package app.placeholder;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisalia.app.R;

/** The only page of a pager that has nothing to show. */
public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(requireContext());
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.msg_no_items);
        return view;
    }
}
