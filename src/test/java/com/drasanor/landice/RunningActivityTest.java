/*
 * Robolectric tests for the workout screen, opened the way a user reaches it: install the
 * Treadmill, build the equipment list, tap its first entry, and build RunningActivity from the
 * intent that tap starts. Tests then push measurements, machine states or a disconnect through the
 * Treadmill. They idle the main looper so posted callbacks run, and check the rows shown, the
 * profile packets written back and the summary intent started. mRunning holds the controller so
 * tearDown can take the screen down. Packets written from the screen's own timer thread are
 * awaited by polling, because idling the looper does not run that thread.
 */
package com.drasanor.landice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drasanor.landice.database.Person;
import com.drasanor.landice.database.PersonDBHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunningActivityTest {

    /**
     * The same application receives the Treadmill, the person database rows and the unit
     * preference, so the screen under test sees all of them.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private Treadmill mTreadmill;
    /**
     * Stays null until run() builds the screen, which is why tearDown checks it before use.
     */
    private ActivityController<RunningActivity> mRunning;

    /**
     * The treadmill in range, Bluetooth on, location allowed, and the app's own service bound for
     * real, as on a tablet.
     */
    static Treadmill install(Application app) {
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return Treadmill.install(app);
    }

    @Before
    public void setUp() {
        mTreadmill = install(mApp);
    }

    // Cancels the screen's timers
    @After
    public void tearDown() {
        if (mRunning != null) {
            // Walks the lifecycle back down in order from the resumed state that setup() left, so
            // the screen's timers stop before the next test.
            mRunning.pause().stop().destroy();
        }
    }

    static void idle() {
        // Runs the tasks already due on the main looper, including tasks they post for now;
        // delayed tasks wait for the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the first equipment the screen lists and returns the screen it opens.
     */
    static Intent tapFirst(EquipmentActivity equipment) {
        // Lets work the equipment screen has posted fill the list before the adapter is read.
        idle();
        ListView list = equipment.findViewById(R.id.equipmentList);
        // getView builds a row for position 0 to pass as the clicked view, so the list must hold
        // at least one entry or the adapter throws.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        // Robolectric removes the intent from its queue and returns it, or returns null when the
        // tap started nothing.
        return shadowOf(equipment).getNextStartedActivity();
    }

    private RunningActivity run() {
        EquipmentActivity equipment = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
        // setup() runs create, start and resume, so the screen is live and connecting when run()
        // returns.
        mRunning = Robolectric.buildActivity(RunningActivity.class, tapFirst(equipment)).setup();
        idle();
        return mRunning.get();
    }

    private static List<String> rows(RunningActivity running) {
        ViewGroup parent = running.findViewById(R.id.parentlinear);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Each child of the parent layout is one measurement row; its text view holds label,
            // value and unit as a single string.
            rows.add(((TextView) parent.getChildAt(i).findViewById(R.id.measurementtextView)).getText().toString());
        }
        return rows;
    }

    // The statetimer sends one slot every 500 ms on its own thread
    private List<byte[]> packets(int count) throws InterruptedException {
        // Polls for at most 150 × 100 ms = 15 s; at one slot per 500 ms, eight packets need about
        // 4 s. If fewer than count arrive, subList throws and the test fails there.
        for (int i = 0; i < 150 && mTreadmill.getPackets().size() < count; i++) {
            Thread.sleep(100);
        }
        return mTreadmill.getPackets().subList(0, count);
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so values from 0x80 to 0xFF become negative bytes;
            // for example, 0xC0 becomes -64 and still matches the sent byte.
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static void assertPackets(List<byte[]> packets, byte[]... expected) {
        // Checking the count first makes a missing or extra packet fail with a clear count instead
        // of an index error.
        assertEquals(expected.length, packets.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals("packet " + i, expected[i], packets.get(i));
        }
    }

    @Test
    public void liveWorkoutShowsRowsInTheChosenUnitAndSendsTheProfile() throws Exception {
        // Ann is added after Zed, so her row is the newest profile the screen sends; Zed's empty
        // fields never reach the packets.
        new PersonDBHandler(mApp).addPerson(new Person("Zed", "Male", "01/01/1980", "", "", "", "", "", ""));
        new PersonDBHandler(mApp).addPerson(new Person("Ann", "Female", "01/01/1990", "70", "170", "140", "16", "12.5", "30"));
        App.mPreference.setUnitString("Metric");
        RunningActivity running = run();

        assertTrue(mTreadmill.measure(300, 130, 10.5, 2.5, 120, 3.5, 4.5));
        idle();
        // With the Metric unit, speed and distance are shown as measured: 300 s gives 05:00, and
        // 2.5 km gives 2.50 km.
        assertEquals(List.of("Elapsed Time: 05:00", "Heartrate: 130 bpm", "Speed: 10.5 km/h", "Distance: 2.50 km",
                "Calories: 120", "METs: 3.5", "Incline: 4.5 %"), rows(running));

        // The newest profile, one slot at a time: gender, age, weight (lb x 10), max incline
        // (x 10), max speed (mph x 80), target heart rate, program time, name
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        // The second byte counts the bytes after it, the third picks the slot. Multi-byte values
        // are little-endian: 70 kg is 154.0 lb, sent as 1540 = 0x0604. Incline 12.5 becomes 125 =
        // 0x7D. 16 km/h is about 9.94 mph, ×80 = 795 = 0x031B. Female is 2. The name is padded
        // with zeros to eight bytes.
        assertPackets(packets(8), bytes(0x1A, 3, 6, 0, 2), bytes(0x1A, 3, 5, 0, age), bytes(0x1A, 4, 4, 0, 0x04, 0x06),
                bytes(0x1A, 4, 1, 0, 0x7D, 0), bytes(0x1A, 4, 0, 0, 0x1B, 0x03), bytes(0x1A, 3, 3, 0, 0x8C),
                bytes(0x1A, 3, 2, 0, 0x1E), bytes(0x1A, 0x0A, 7, 0, 'A', 'n', 'n', 0, 0, 0, 0, 0));
    }

    @Test
    public void packetsSkipEmptySettingsAndClampAgeSpeedAndName() throws Exception {
        // A birth date to come counts as age 0; 20 km/h and more is sent as 12 mph; a name is
        // cut to its first eight characters
        new PersonDBHandler(mApp).addPerson(new Person("Bartholomew", "Male", "12/31/2999", "", "", "", "20", "3", "5"));
        run();

        // Only six slots: the empty weight and target heart rate are skipped. Male is 1. Incline 3
        // becomes 30 = 0x1E. 20 km/h is capped at 12 mph, ×80 = 960 = 0x03C0. Program time is 5.
        assertPackets(packets(6), bytes(0x1A, 3, 6, 0, 1), bytes(0x1A, 3, 5, 0, 0), bytes(0x1A, 4, 1, 0, 0x1E, 0),
                bytes(0x1A, 4, 0, 0, 0xC0, 0x03), bytes(0x1A, 3, 2, 0, 5), bytes(0x1A, 0x0A, 7, 0, 'B', 'a', 'r', 't', 'h', 'o', 'l', 'o'));
    }

    @Test
    public void measurementFlagsGiveTheFieldSizesAndTheUnitDefaultsToEnglish() {
        RunningActivity running = run();

        // No unit was chosen in this test, so English applies: 10.5 km/h is about 6.52 mph and
        // shows as 6.5, and 2.5 km is about 1.553 miles and shows as 1.55.
        assertTrue(mTreadmill.measure(300, 130, 10.5, 2.5, 120, 3.5, 5.0));
        idle();
        assertEquals("Speed: 6.5 mph", rows(running).get(2));
        assertEquals("Distance: 1.55 miles", rows(running).get(3));

        // No elapsed time; level (1 byte), resistance, speed and cadence (2 bytes each)
        mTreadmill.measure(bytes(0x01, 0x1E, 5, 120, 0, 0x1A, 0x04, 0x89, 0x03));
        // The first row is emptied because no elapsed time came. Speed bytes 0x1A,0x04 read
        // little-endian as 1050 and still show 6.5 mph.
        idle();
        List<String> expected = List.of("", "Level: 5", "Resistance: 12", "Speed: 6.5 mph", "Cadence: 90 rpm");
        assertEquals(expected, rows(running));

        // A packet shorter than its flags announce is dropped
        mTreadmill.measure(bytes(0x01, 0x1E, 6, 120, 0, 0x1A, 0x04, 0x89));
        idle();
        mTreadmill.measure(bytes(0x03, 0x1E));
        idle();
        // Both short packets left every row as it was.
        assertEquals(expected, rows(running));
    }

    @Test
    public void idleAfterUseOpensTheSummaryWithTheTotals() {
        App.mPreference.setUnitString("Metric");
        RunningActivity running = run();
        mTreadmill.measure(300, 130, 10.5, 2.5, 120, 3.5, 5.0);
        // 0x0A means in use, which does not end the workout on its own.
        mTreadmill.state(0x0A);
        idle();
        assertNull(shadowOf(running).getNextStartedActivity());

        // State 1 after use is idle, which ends the workout and opens the summary.
        mTreadmill.state(1);
        idle();
        Intent finish = shadowOf(running).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("05:00", finish.getStringExtra("totalTime"));
        assertEquals("300", finish.getStringExtra("timerData"));
        // Extras carry raw numbers rather than display strings: timerData holds seconds, and
        // distance holds kilometres with six decimals.
        assertEquals("2.500000", finish.getStringExtra("distance"));
        assertEquals("120", finish.getStringExtra("calories"));
        assertEquals("130", finish.getStringExtra("averagePulse"));
        assertEquals(Treadmill.MODEL, finish.getStringExtra("modelName"));
        assertEquals("Treadmill", finish.getStringExtra("typeName"));
        // The running screen finishes itself once it has started the summary.
        assertTrue(running.isFinishing());

        FinishActivity summary = Robolectric.buildActivity(FinishActivity.class, finish).setup().get();
        ViewGroup parent = summary.findViewById(R.id.parentlinearFinish);
        // The summary builds its own rows from the extras; the third child holds the calories.
        assertEquals("Total Calories: 120",
                ((TextView) parent.getChildAt(2).findViewById(R.id.measurementtextViewFinish)).getText().toString());
    }

    @Test
    public void onlyAChangeIntoIdleOrFinishedEndsTheWorkout() {
        RunningActivity running = run();
        // Idle (read at setup) to finished, and in use twice, go on
        mTreadmill.state(0x80);
        idle();
        mTreadmill.state(0x0A);
        idle();
        mTreadmill.state(0x0A);
        idle();
        // Neither the change from idle to finished nor a repeated in-use state started anything.
        assertNull(shadowOf(running).getNextStartedActivity());
        assertFalse(running.isFinishing());

        // Coming from in use, the change to finished ends the workout.
        mTreadmill.state(0x80);
        idle();
        assertEquals(FinishActivity.class.getName(), shadowOf(running).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disconnectingOpensTheSummaryWithTheTotals() throws InterruptedException {
        long start = System.currentTimeMillis();
        RunningActivity running = run();
        // Leaving the screen and coming back still counts one second a second
        mRunning.pause().resume();
        // A real sleep, because the elapsed count runs on the clock and idling the looper does not
        // advance it.
        Thread.sleep(2500);
        mTreadmill.measure(300, 130, 10.5, 2.5, 120, 3.5, 5.0);
        idle();

        mTreadmill.disconnect();
        idle();
        Intent finish = shadowOf(running).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("2.500000", finish.getStringExtra("distance"));
        assertEquals("120", finish.getStringExtra("calories"));
        // The total cannot exceed the seconds since the test began plus one; with about 2.5 s of
        // sleep plus setup, that bound is near 4.
        assertTrue(Integer.parseInt(finish.getStringExtra("totalTimer")) <= (System.currentTimeMillis() - start) / 1000.0 + 1);
        assertTrue(running.isFinishing());
    }

    @Test
    public void equipmentWithoutTheServicesIsRefusedAndOkCloses() {
        // Removed before run(), so the screen finds no fitness service when it connects.
        mTreadmill.removeFitnessService();
        RunningActivity running = run();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This Equipment does not provide the services needed.", shadowOf(alert).getMessage());
        // The screen stays open until the user confirms the dialog.
        assertFalse(running.isFinishing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(running.isFinishing());
    }
}
