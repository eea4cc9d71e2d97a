/*
 * Lists every ShareTarget as a tappable row. A tap hands the arguments bundle to DispatchTask kind
 * 0 on a background thread and closes the sheet. openShare later builds an ACTION_SEND with the
 * bundle's title and shareBody and opens the chosen app or a chooser. buildHeaders and
 * buildFormBody build the shortener request, putting the encoded link wherever the LONG_X_URL
 * token appears.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.prisalia.app.model.template.FormBodyParam;

import okhttp3.FormBody;
import okhttp3.Headers;
import share.ShareTarget;

/**
 * Share sheet for an article: the bundle from AppHelper.createShareBundle is sent to the chosen app,
 * after DispatchTask kind 0 has run the link through the template's URL shortener.
 */
public class ArticleDialogFragment extends BottomSheetDialogFragment {

    public Bundle shareBundle;
    public String shortenedShareUrl;

    public static ArticleDialogFragment newInstance(Bundle bundle) {
        ArticleDialogFragment fragment = new ArticleDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle passed to newInstance; openShare reads its title, shareBody and label keys.
        shareBundle = getArguments();
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (ShareTarget target : ShareTarget.values()) {
            TextView item = new TextView(requireContext());
            item.setText(target.name());
            // Padding is in raw pixels, not dp.
            item.setPadding(48, 32, 48, 32);
            item.setOnClickListener(v -> {
                share(requireActivity(), shareBundle, target);
                // Dismissing right away is fine because the share continues on the executor, and
                // openShare works through the activity rather than this fragment.
                dismiss();
            });
            list.addView(item);
        }
        return list;
    }

    /** Shortens the link off the main thread, then opens the target. */
    public void share(Activity activity, Bundle bundle, ShareTarget target) {
        shareBundle = bundle;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The activity must be a FragmentActivity, or the cast throws before any work is queued.
        executor.execute(new DispatchTask(this, bundle, (FragmentActivity) activity, target, 0));
        executor.shutdown();
    }

    /** Sends the bundle's text to the target app, or to the system chooser for ANDROID. */
    public void openShare(Activity activity, ShareTarget target) {
        // Does nothing when the activity or the bundle is missing.
        if (activity == null || shareBundle == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareBundle.getString("title", ""));
        intent.putExtra(Intent.EXTRA_TEXT, shareBundle.getString("shareBody", ""));
        Intent start;
        // A null target, or one without a package name, goes to the system chooser titled with the
        // bundle's label. Any other target is sent straight to its package.
        if (target == null || target.packageName == null) {
            start = Intent.createChooser(intent, shareBundle.getString("label", ""));
        } else {
            intent.setPackage(target.packageName);
            start = intent;
        }
        // openShare may be called from a background thread, so the activity is started on the UI
        // thread.
        activity.runOnUiThread(() -> {
            try {
                activity.startActivity(start);
            } catch (Exception e) {
                // If the chosen app cannot be started, for example because it is not installed,
                // the same intent is sent again with its package cleared, through an untitled
                // chooser.
                activity.startActivity(Intent.createChooser(intent.setPackage(null), null));
            }
        });
    }

    /** Shortener headers are "Name: value" lines; LONG_X_URL stands for the encoded link. */
    public static Headers buildHeaders(String encodedUrl, List<String> headers) {
        Headers.Builder builder = new Headers.Builder();
        // A null list gives empty headers. buildFormBody, by contrast, requires a non-null list.
        if (headers != null) {
            for (String header : headers) {
                // Only the first colon splits the line, so values may hold colons. Lines with no
                // colon, or one at position 0, are skipped. For example, X-Link: LONG_X_URL
                // becomes header X-Link with the encoded link as its value.
                int colon = header.indexOf(':');
                if (colon > 0) {
                    builder.add(header.substring(0, colon).trim(), header.substring(colon + 1).trim().replace("LONG_X_URL", encodedUrl));
                }
            }
        }
        return builder.build();
    }

    public static FormBody buildFormBody(String encodedUrl, List<FormBodyParam> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (FormBodyParam param : params) {
            // A null value is sent as an empty field.
            builder.add(param.name, param.value == null ? "" : param.value.replace("LONG_X_URL", encodedUrl));
        }
        return builder.build();
    }
}
