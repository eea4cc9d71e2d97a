/*
 * Stand-in for AdmobRecyclerAdapterWrapper, the native-ad list wrapper of the AdMob list adapter library
 * (com.github.clockbyte:admobadapter), an ad library that no registry serves: it shows the wrapped list with no ads.
 */
package com.clockbyte.admobadapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class AdmobRecyclerAdapterWrapper extends AdapterWrapperBase {
    @SuppressWarnings("rawtypes")
    AdmobRecyclerAdapterWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder extends BuilderBase<Builder> {
        /** binder lays out and fills a native ad item. */
        public Builder setNativeAdBinder(Object binder) {
            // The binder is ignored in this stub; the library uses it to show native ads.
            return this;
        }

        public AdmobRecyclerAdapterWrapper build() {
            return new AdmobRecyclerAdapterWrapper(adapter);
        }
    }
}
