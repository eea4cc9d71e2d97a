/*
 * Checks the radio screen and service under Robolectric. One test binds a created RadioService
 * into the application, so the RadioPlayerActivity set up afterwards receives it, and then reads
 * the station names from the screen's spinner adapter. The other test plays a station from the
 * list AppUtils loads and steps it with ACTION_NEXT and ACTION_PREVIOUS start commands.
 */
package com.prisalia.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.ui.activities.radio.RadioPlayerActivity;
import com.prisalia.app.util.radio.RadioService;

import java.util.ArrayList;
import java.util.List;

import app.tasks.AppTaskHandler;
import app.utils.AppUtils;
import radio.RadioStation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J18 online radio: the stations of the shipped list, next and previous. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    @Before
    public void setUp() {
        // Clears the static database and task-handler instances that an earlier test in the same
        // process may have set, so each test starts without them.
        AppDatabase.INSTANCE = null;
        AppTaskHandler.instance = null;
    }

    @Test
    public void withoutRemoteDataTheScreenListsTheShippedStations() {
        RadioService service = Robolectric.buildService(RadioService.class).create().get();
        // the binding that Android hands the screen
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(service, RadioService.class), service.onBind(new Intent(service, RadioService.class)));
        // The activity is built only after the binding is registered, so its bind request is
        // answered with this service's binder.
        RadioPlayerActivity radio = Robolectric.buildActivity(RadioPlayerActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < radio.stationSpinner.getAdapter().getCount(); i++) names.add(radio.stationSpinner.getAdapter().getItem(i).toString());
        assertEquals(List.of("City Radio", "Harbour FM", "Sports Talk"), names);
    }

    @Test
    public void nextAndPreviousStepOneStationFromTheCurrentOne() {
        RadioService service = Robolectric.buildService(RadioService.class).create().get();
        ArrayList<RadioStation> stations = AppUtils.loadRadioStations(service);
        service.playStation(stations.get(1));
        // From index 1, Harbour FM, next lands on Sports Talk, and previous then returns to
        // Harbour FM; each command gets its own start id.
        service.onStartCommand(new Intent(RadioService.ACTION_NEXT), 0, 1);
        assertEquals("Sports Talk", service.currentStation.name);
        service.onStartCommand(new Intent(RadioService.ACTION_PREVIOUS), 0, 2);
        assertEquals("Harbour FM", service.currentStation.name);
    }
}
