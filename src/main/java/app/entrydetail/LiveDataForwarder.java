/*
 * Copies each observed value into the target with setValue, which is allowed here because LiveData
 * calls observers on the main thread. The unchecked cast lets one forwarder type feed targets of
 * any element type.
 */
package app.entrydetail;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Passes every value of a source on to a MediatorLiveData (kind 11, the paged lists of the video and
 * search screens).
 */
public final class LiveDataForwarder implements Observer<Object> {
    public final int kind;
    public final MediatorLiveData<Object> target;

    @SuppressWarnings("unchecked")
    public LiveDataForwarder(int kind, MediatorLiveData<?> target) {
        this.kind = kind;
        this.target = (MediatorLiveData<Object>) target;
    }

    @Override
    public void onChanged(Object value) {
        target.setValue(value);
    }
}
