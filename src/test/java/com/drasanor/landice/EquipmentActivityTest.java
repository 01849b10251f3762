/*
 * Drives the equipment screen under Robolectric; both tests begin with RunningActivityTest.install
 * and then expect exactly one Treadmill row. The first test opens the screen from the navigation
 * drawer, taps that row and checks the header of the workout screen it leads to. The second test
 * checks that the stored preferD value decides whether a later visit starts the workout on its
 * own. Installing, idling and tapping are done by helpers in RunningActivityTest and
 * SettingnewTest.
 */
package com.drasanor.landice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EquipmentActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so tearDown can stop the workout screen even when an assertion fails midway;
     * it stays null in the test that never builds one.
     */
    private ActivityController<RunningActivity> mRunning;

    // Cancels the workout screen's timers
    @After
    public void tearDown() {
        if (mRunning != null) {
            mRunning.pause().stop().destroy();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theListedTreadmillConnectsOnATapAndTheWorkoutShowsItsHeader() {
        RunningActivityTest.install(mApp);
        EquipmentActivity equipment = SettingnewTest.fromDrawer(R.id.nav_equipment, EquipmentActivity.class);
        RunningActivityTest.idle();
        ListView list = equipment.findViewById(R.id.equipmentList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(Treadmill.NAME, ((TextView) row.findViewById(R.id.equipmentName)).getText().toString());
        assertEquals(Treadmill.ADDRESS, ((TextView) row.findViewById(R.id.equipmentAddress)).getText().toString());

        // tapFirst hands back the Intent the tap started, and the test builds RunningActivity from
        // that Intent itself.
        Intent running = RunningActivityTest.tapFirst(equipment);
        assertEquals(Treadmill.ADDRESS, running.getStringExtra("device_address"));
        // setup() runs the full create-to-resume sequence; the controller is kept so tearDown can
        // pause, stop and destroy it.
        mRunning = Robolectric.buildActivity(RunningActivity.class, running).setup();
        RunningActivityTest.idle();
        RunningActivity screen = mRunning.get();
        assertEquals("Name: " + Treadmill.NAME, text(screen, R.id.textViewName));
        assertEquals("Manufacturer: " + Treadmill.MANUFACTURER, text(screen, R.id.textViewManufacturer));
        assertEquals("Model: " + Treadmill.MODEL, text(screen, R.id.textViewModel));
        assertEquals("Type: Treadmill", text(screen, R.id.textViewType));
    }

    @Test
    public void withPreferDeviceOnTheEquipmentUsedLastConnectsWithoutATap() {
        RunningActivityTest.install(mApp);
        // As the Settings switch leaves it: the file cleared, "preferD" alone
        mApp.getSharedPreferences("preferencedevice", 0).edit().clear().putString("preferD", "true").commit();
        EquipmentActivity first = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
        RunningActivityTest.idle();
        // On the first visit preferD alone starts nothing; the first workout start comes only from
        // the tap below.
        assertNull(shadowOf(first).getNextStartedActivity());
        RunningActivityTest.tapFirst(first);

        EquipmentActivity second = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
        RunningActivityTest.idle();
        // getNextStartedActivity reads the start the second screen made during setup, with no tap
        // in between.
        Intent running = shadowOf(second).getNextStartedActivity();
        assertEquals(RunningActivity.class.getName(), running.getComponent().getClassName());
        assertEquals(Treadmill.ADDRESS, running.getStringExtra("device_address"));

        // Switched off, the same equipment waits for a tap
        mApp.getSharedPreferences("preferencedevice", 0).edit().putString("preferD", "false").commit();
        // The edit above does not clear the file, so whatever the earlier tap stored stays and
        // only preferD changes; with it false, the third screen starts nothing and still lists the
        // one treadmill.
        EquipmentActivity third = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
        RunningActivityTest.idle();
        assertNull(shadowOf(third).getNextStartedActivity());
        assertEquals(1, ((ListView) third.findViewById(R.id.equipmentList)).getAdapter().getCount());
    }
}
