/*
 * Checks under Robolectric three things: that the package's launcher intent resolves to
 * HistoryActivity, that the application context is App, and that a fresh start with no saved
 * workouts shows a zero-workout totals line.
 */
package com.drasanor.landice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHistoryWithNoWorkouts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // If the manifest's launcher class is missing or is not an Activity, forName or asSubclass
        // throws and the test fails.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        assertEquals(HistoryActivity.class, launcher);
        assertTrue(context instanceof App);

        // setup() takes the activity through create, start and resume, so the totals view has been
        // filled before it is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        TextView totals = (TextView) activity.findViewById(R.id.textViewTotals);
        assertEquals("Totals For 0 Workouts", totals.getText().toString().trim());
    }
}
