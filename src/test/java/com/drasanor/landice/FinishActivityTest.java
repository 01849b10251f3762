/*
 * Drives FinishActivity under Robolectric with the extras a finished workout carries. It checks
 * the summary rows the activity draws, what its Save and Discard buttons write to the workout
 * database, and that both buttons lead on to HistoryActivity. Each test builds an intent from one
 * default workout, overriding some extras where needed, and opens the activity through its full
 * setup. It then reads back either the row TextViews or every stored Workout. The rows take their
 * unit from the shared App.mPreference, and after switching it the test opens a fresh activity.
 */
package com.drasanor.landice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasanor.landice.database.Workout;
import com.drasanor.landice.database.WorkoutDBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {

    /**
     * The extras RunningActivity passes at the end of a workout: 5 km in 30 minutes, 50 m up over
     * 1000 m. Later key/value pairs replace the defaults.
     */
    private static Intent workout(String... overrides) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishActivity.class);
        String[] extras = {"totalAltitude", "50", "totalHorizontal", "1000", "averageMET", "8.5",
                "averagePulse", "140", "modelName", "T1", "typeName", "Unknown",
                "serialNumber", "S1", "totalTime", "30:00", "distance", "5", "calories", "300",
                "timerData", "1800", "totalTimer", "1800", "averageCadence", "80"};
        // Extras are read as key/value pairs, so each array must have an even length; an odd
        // length would index past its end.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        for (int i = 0; i < overrides.length; i += 2) intent.putExtra(overrides[i], overrides[i + 1]);
        return intent;
    }

    /**
     * setup() runs the create, start and resume steps, so the rows and any dialog already exist
     * when this returns.
     */
    private static FinishActivity open(Intent intent) {
        return Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
    }

    /**
     * Collects the measurement text of every child row in order; a row left out for missing data
     * is simply absent, which shortens the list.
     */
    private static List<String> rows(FinishActivity activity) {
        ViewGroup parent = activity.findViewById(R.id.parentlinearFinish);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            TextView row = parent.getChildAt(i).findViewById(R.id.measurementtextViewFinish);
            rows.add(row.getText().toString());
        }
        return rows;
    }

    /**
     * Reads through a new handler each time, so it sees whatever the activity wrote.
     */
    private static List<Workout> stored() {
        return new WorkoutDBHandler(RuntimeEnvironment.getApplication()).getAllWorkouts();
    }

    /**
     * Both buttons must start HistoryActivity and also finish this screen.
     */
    private static void assertOpensHistory(FinishActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsAreEnglishUntilMetricIsChosen() {
        FinishActivity english = open(workout());
        // Normal time and distance raise no warning dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(((TextView) english.findViewById(R.id.textViewModelDateTime)).getText().toString().startsWith("T1\n"));
        // Worked numbers: 5 km in 30 min is 3.11 mi at 6.21 mph, and 30 min over 3.107 mi is about
        // 9.66 min, shown as 09:39. 50 m is 164.04 ft, or 5.47 ft per minute, and 50 m over 1000 m
        // is a 5.0 % incline. 300 calories in half an hour is 600 per hour. Laps come out as 3.107
        // × 4 = 12.43 here and 5000 / 400 = 12.50 in metric. 1800 s over either lap count is
        // 02:24.
        assertEquals(Arrays.asList("Total Time: 30:00", "Avg Speed: 6.21 mph", "Total Calories: 300",
                "Total Distance: 3.11 mi", "Total Altitude: 164.04 ft", "Avg Heartrate: 140 bpm",
                "Avg METs: 8.5", "Avg Pace: 09:39 min/mile", "Total Laps: 12.43",
                "Avg Lap Time: 02:24", "Avg Incline: 5.0 %", "Avg Cal/hour: 600",
                "Avg Climb Rate: 5.47 ft/min", "Avg Cadence: 80 rpm"), rows(english));

        // The unit switched here applies to the activity opened next, where 5 km in 30 min gives
        // 10.00 km/h and 06:00 min/km, and 50 m over 30 min gives 1.67 m/min.
        App.mPreference.setUnitString("Metric");
        assertEquals(Arrays.asList("Total Time: 30:00", "Avg Speed: 10.00 km/h", "Total Calories: 300",
                "Total Distance: 5.00 km", "Total Altitude: 50.00 m", "Avg Heartrate: 140 bpm",
                "Avg METs: 8.5", "Avg Pace: 06:00 min/km", "Total Laps: 12.50",
                "Avg Lap Time: 02:24", "Avg Incline: 5.0 %", "Avg Cal/hour: 600",
                "Avg Climb Rate: 1.67 m/min", "Avg Cadence: 80 rpm"), rows(open(workout())));
    }

    @Test
    public void saveStoresTheWorkoutAndHistoryListsIt() {
        // Without altitude or cadence their rows are left out and the marker is stored.
        FinishActivity activity = open(workout("totalAltitude", "not exist", "averageCadence", "not exist"));
        // Four of the fourteen rows drop out (altitude, incline, climb rate and cadence), leaving
        // ten.
        assertEquals(10, rows(activity).size());

        activity.findViewById(R.id.buttonSave).performClick();
        assertOpensHistory(activity);
        List<Workout> workouts = stored();
        assertEquals(1, workouts.size());
        Workout w = workouts.get(0);
        // Derived fields are stored as bare numbers in metric: 10.00 km/h speed, a pace of 6.00
        // minutes per km and a lap time of 144.00 s. Incline and climb rate become "not exist"
        // along with the altitude, and the typeName extra "Unknown" is stored as "Treadmill".
        assertEquals(Arrays.asList("T1", "Treadmill", "S1", "30:00", "5", "300", "10.00", "not exist",
                "140", "8.5", "6.00", "12.50", "144.00", "not exist", "600", "not exist", "1800", "not exist"),
                Arrays.asList(w.getModelName(), w.getTypeName(), w.getSerialNumber(), w.getElapsedTime(),
                        w.getDistance(), w.getCumulativeEnergy(), w.getAverageSpeed(), w.getVerticalDistance(),
                        w.getAvgHeartrate(), w.getAvgMET(), w.getPace(), w.getLaps(), w.getLapTime(),
                        w.getIncline(), w.getCaloriesPerHour(), w.getClimbrate(), w.getTotalsec(),
                        w.getAvgCadence()));

        // A newly opened history screen lists the one saved workout, showing its elapsed time.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();
        ViewGroup list = history.findViewById(R.id.parentworkoutsLinear);
        assertEquals(1, list.getChildCount());
        assertEquals("30:00", ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void discardStoresNothing() {
        FinishActivity activity = open(workout());
        activity.findViewById(R.id.buttonDiscard).performClick();
        assertOpensHistory(activity);
        // Discard leaves the database empty but still moves on to history.
        assertEquals(0, stored().size());
    }

    @Test
    public void noTimeAndNoDistanceWarnsAndOkStoresNothing() {
        // A zero timer, a zero time text and a zero distance together bring up a warning dialog as
        // soon as the activity opens.
        FinishActivity activity = open(workout("timerData", "0", "totalTime", "00:00", "distance", "0"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // OK on the warning stores nothing; idling the looper runs any work the click posts before
        // the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensHistory(activity);
        assertEquals(0, stored().size());
    }
}
