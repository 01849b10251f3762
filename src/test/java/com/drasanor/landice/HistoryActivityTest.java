/*
 * Exercises HistoryActivity, the list of saved workouts with their totals and averages, under
 * Robolectric. Tests seed the workout, person and machine tables through their handlers, then open
 * the screen with full setup. They inspect its list rows, its total TextViews and the intents it
 * starts, reading each started intent from the activity's shadow. Delete actions go through the
 * latest shown AlertDialog, after which the main looper is idled so that posted handlers run.
 * Totals take their unit from App.mPreference, which the tests switch or replace between openings.
 */
package com.drasanor.landice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasanor.landice.database.Machine;
import com.drasanor.landice.database.MachineDBHandler;
import com.drasanor.landice.database.Person;
import com.drasanor.landice.database.PersonDBHandler;
import com.drasanor.landice.database.Workout;
import com.drasanor.landice.database.WorkoutDBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * The Robolectric application, used as the context for every database handler and intent.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * The older workout (id 1) has no altitude; the newer one (id 2) runs an hour.
     */
    private void addTwoWorkouts() {
        WorkoutDBHandler db = new WorkoutDBHandler(mApp);
        db.addWorkout(new Workout(0, "01/01/2024 10:00", "T1", "Unknown", "S1", "30:00", "5", "300", "10.00",
                "not exist", "140", "8.0", "6.00", "12.50", "144.00", "not exist", "600", "not exist", "1800", 0, "not exist"));
        db.addWorkout(new Workout(0, "01/02/2024 10:00", "L9", "Unknown", "S2", "1:00:00", "10", "600", "10.00",
                "100", "150", "9.0", "6.00", "25.00", "144.00", "4.0", "600", "2.00", "3600", 0, "80"));
    }

    /**
     * Returns the controller rather than the activity, so a test can later cycle pause and resume
     * on the same instance.
     */
    private ActivityController<HistoryActivity> history() {
        return Robolectric.buildActivity(HistoryActivity.class, new Intent(mApp, HistoryActivity.class)).setup();
    }

    private static String text(HistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes one started intent off the shadow's queue, so checks must read intents in
     * the order the activity starts them.
     */
    private static Intent next(HistoryActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks a button of the most recent dialog, then runs whatever that click posts to the main
     * looper.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstWithTotalsAndAveragesInTheChosenUnit() {
        addTwoWorkouts();
        HistoryActivity english = history().get();
        ViewGroup list = english.findViewById(R.id.parentworkoutsLinear);
        // Newest first: the workout dated 01/02/2024, added second, is row 0, and the older T1 is
        // row 1.
        assertEquals(2, list.getChildCount());
        assertEquals("L9", ((TextView) list.getChildAt(0).findViewById(R.id.modelNameHistory)).getText().toString());
        assertEquals("01/02/2024 10:00", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("30:00", ((TextView) list.getChildAt(1).findViewById(R.id.time)).getText().toString());

        // "30:00" and "1:00:00" add up to 1:30:00; the "not exist" altitude, incline and climb
        // rate count as 0.
        assertEquals("    Totals For 2 Workouts", text(english, R.id.textViewTotals));
        // Worked numbers: 30 + 60 minutes is 1:30:00, and averaging over two workouts gives 45:00.
        assertEquals("01:30:00\nTime", text(english, R.id.textViewTotalTime));
        assertEquals("45:00\nTime", text(english, R.id.textViewAverageTime));
        // 5 + 10 km is 15 km, or 9.32 mi; 90 minutes over 9.32 mi is about 9.66 min, shown as
        // 09:39.
        assertEquals("9.32 mi\nDistance", text(english, R.id.textViewTotalDistance));
        assertEquals("09:39\nPace", text(english, R.id.textViewTotalPace));
        // Only the second workout's 100 m counts toward altitude, giving 328.08 ft.
        assertEquals("328.08 ft\nAltitude", text(english, R.id.textViewTotalAltitude));
        // The average of 0 and 4.0 is 2.0 %; climb rate averages 0 and 2.00 m/min to 1.00, which
        // is 3.28 ft/min.
        assertEquals("2.0 %\nIncline", text(english, R.id.textViewAverageIncline));
        assertEquals("3.28 ft/min\nClimb Rate", text(english, R.id.textViewAverageClimbRate));
        // 140 and 150 average to 145.
        assertEquals("145 bpm\nHeartrate", text(english, R.id.textViewAverageHeartrate));

        App.mPreference.setUnitString("Metric");
        HistoryActivity metric = history().get();
        // In metric, 90 minutes over 15 km is 06:00, and the per-workout average distance is half
        // of 15 km, 7.50 km.
        assertEquals("15.00 km\nDistance", text(metric, R.id.textViewTotalDistance));
        assertEquals("06:00\nPace", text(metric, R.id.textViewTotalPace));
        assertEquals("100.00 m\nAltitude", text(metric, R.id.textViewTotalAltitude));
        assertEquals("7.50 km\nDistance", text(metric, R.id.textViewAverageDistance));
        assertEquals("1.00 m/min\nClimb Rate", text(metric, R.id.textViewAverageClimbRate));

        // With no unit in memory (a new start), the unit last copied to "label" still applies.
        App.mPreference = new Preference();
        assertEquals("15.00 km\nDistance", text(history().get(), R.id.textViewTotalDistance));
    }

    @Test
    public void tapOpensTheDetailOfThatWorkout() {
        addTwoWorkouts();
        HistoryActivity activity = history().get();
        ViewGroup list = activity.findViewById(R.id.parentworkoutsLinear);
        // Row 0 is the newer workout, so the detail intent must carry its id, 2.
        list.getChildAt(0).performClick();

        Intent detail = next(activity);
        assertEquals(ResultDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("workoutIndex", -1));
        assertEquals("L9", detail.getStringExtra("workoutModelName"));
        // The stored type "Unknown" reaches the detail screen as "Treadmill".
        assertEquals("Treadmill", detail.getStringExtra("workoutTypeName"));
    }

    @Test
    public void longPressAsksThenDeletesThatWorkout() {
        addTwoWorkouts();
        HistoryActivity activity = history().get();
        ViewGroup list = activity.findViewById(R.id.parentworkoutsLinear);

        // performLongClick returns true only when a listener consumed the long press, so this also
        // checks that a handler is attached.
        assertTrue(list.getChildAt(1).performLongClick());
        // The negative button cancels, and both workouts stay.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, new WorkoutDBHandler(mApp).getWorkoutsCount());

        // Row 1 is the older T1 workout with id 1; confirming deletes only that row.
        list.getChildAt(1).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        List<Workout> left = new WorkoutDBHandler(mApp).getAllWorkouts();
        assertEquals(1, left.size());
        assertEquals("L9", left.get(0).getModelName());
        assertNull(new WorkoutDBHandler(mApp).getWorkout(1));
        // After deleting, the screen finishes and starts a new HistoryActivity in its place.
        assertTrue(activity.isFinishing());
        assertEquals(HistoryActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void deleteAllAsksThenEmptiesTheList() {
        addTwoWorkouts();
        HistoryActivity activity = history().get();
        // The activity_edit menu item is the delete-all action; it only asks, and nothing is
        // deleted until the positive button is pressed.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.activity_edit));
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, new WorkoutDBHandler(mApp).getWorkoutsCount());
        // The screen is rebuilt from the intent the activity started after deleting, and both its
        // list and its totals reflect zero workouts.
        HistoryActivity refreshed = Robolectric.buildActivity(HistoryActivity.class, next(activity)).setup().get();
        assertEquals(0, ((ViewGroup) refreshed.findViewById(R.id.parentworkoutsLinear)).getChildCount());
        assertEquals("    Totals For 0 Workouts", text(refreshed, R.id.textViewTotals));
    }

    @Test
    public void contactCarriesTheNewestPersonAndMachine() {
        ActivityController<HistoryActivity> controller = history();
        // With no person stored, the message is a fixed line.
        assertEquals("I am a Treadmill Maker App user.", contactText(controller.get()));

        PersonDBHandler people = new PersonDBHandler(mApp);
        people.addPerson(new Person("Ann", "Female", "01/02/1980", "60", "170", "140", "10", "5", "30"));
        people.addPerson(new Person("Bea", "Female", "01/02/1990", "55", "165", "150", "12", "6", "20"));
        // After a pause and resume, the text names the newest person: Bea, added last, wins over
        // Ann, and the serial lines stay empty while no machine is stored.
        controller.pause().resume();
        assertEquals("Name: Bea\nFrame Serial #: \nDCP Serial #: \nText:", contactText(controller.get()));

        MachineDBHandler machines = new MachineDBHandler(mApp);
        machines.addMachine(new Machine("F1", "D1"));
        machines.addMachine(new Machine("F2", "D2"));
        controller.pause().resume();
        // F2 and D2, the machine added last, fill both serial lines.
        assertEquals("Name: Bea\nFrame Serial #: F2\nDCP Serial #: D2\nText:", contactText(controller.get()));
    }

    /**
     * Opens the contact item and returns the text of the intent wrapped in the chooser; its
     * message/rfc822 type marks it as e-mail.
     */
    private static String contactText(HistoryActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.activity_contact));
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void menuAndDrawerOpenTheirScreens() {
        HistoryActivity activity = history().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.activity_about));
        // About opens a VIEW intent rather than another screen of the app.
        assertEquals(Intent.ACTION_VIEW, next(activity).getAction());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.activity_register));
        assertEquals(RegisterProductActivity.class.getName(), next(activity).getComponent().getClassName());

        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Items and screens are parallel arrays, matched by index.
        int[] items = {R.id.nav_equipment, R.id.nav_history, R.id.nav_profile, R.id.nav_setting};
        Class<?>[] screens = {EquipmentActivity.class, HistoryActivity.class, ProfileActivity.class, Settingnew.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true when the item's selection is handled.
            assertTrue(nav.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        HistoryActivity activity = history().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false skips the opening animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        activity.onBackPressed();
        // No frames are drawn here, so the close animation is stepped as a draw would step it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        // The first Back only closes the drawer and leaves the activity running.
        assertFalse(activity.isFinishing());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer closed, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
