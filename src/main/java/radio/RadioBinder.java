/*
 * getService returns the very service the binder was built with, so a client that binds gets a
 * direct reference to that service object.
 */
package radio;

import android.os.Binder;

import com.prisalia.app.util.radio.RadioService;

/** Hands the running RadioService to the activity that binds it. */
public final class RadioBinder extends Binder {
    public final RadioService service;

    public RadioBinder(RadioService service) {
        this.service = service;
    }

    public RadioService getService() {
        return service;
    }
}
