/*
 * Checks the Link and Unlink buttons of LinkedAccountActivity for Runkeeper, Strava and
 * MapMyFitness. A ServicesServer is started before each test and stopped after it. Each Link
 * button opens that service's sign-in screen, which ResultDetailActivityTest.signIn drives against
 * the server. Unlink must remove the token from both the per-service SharedPreferences and the
 * static App fields.
 */
package com.drasanor.landice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinkedAccountActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ServicesServer mServer;

    @Before
    public void startServices() throws Exception {
        mServer = ServicesServer.start(mApp);
        // Runkeeper's token lives in static App state, so it is cleared here so that every service
        // starts unlinked.
        App.mRunkeeperinfo.setRunkeeperAccessToken(null);
    }

    @After
    public void stopServices() {
        mServer.stop();
    }

    private static String text(LinkedAccountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void linksAndUnlinksEachService() throws Exception {
        ActivityController<LinkedAccountActivity> controller =
                Robolectric.buildActivity(LinkedAccountActivity.class, new Intent(mApp, LinkedAccountActivity.class)).setup();
        LinkedAccountActivity activity = controller.get();
        // Four parallel arrays, indexed by service in the same order.
        int[] texts = {R.id.textViewRunkeeperLink, R.id.textViewStravaLink, R.id.textViewMapmyrunLink};
        int[] buttons = {R.id.buttonRunkeeperLink, R.id.buttonStravaLink, R.id.buttonMapmyrunLink};
        String[] names = {"Runkeeper", "Strava", "MapMyFitness"};
        Class<?>[] screens = {Runkeeper.class, Strava.class, Mapmyrun.class};

        // Each round links one service while the services after it stay unlinked.
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i] + ": not linked", text(activity, texts[i]));
            assertEquals("Link", text(activity, buttons[i]));
            ((Button) activity.findViewById(buttons[i])).performClick();
            Intent start = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), start.getComponent().getClassName());
            ResultDetailActivityTest.signIn(mServer, start);

            // The labels are checked only after a pause and resume of the same instance.
            controller.pause().resume();
            assertEquals(names[i] + ": linked", text(activity, texts[i]));
            assertEquals("Unlink", text(activity, buttons[i]));
        }

        // The token ResultDetailActivity would upload with is gone from both places
        for (int i = 0; i < 3; i++) {
            ((Button) activity.findViewById(buttons[i])).performClick();
            assertEquals(names[i] + ": not linked", text(activity, texts[i]));
            // The preferences file is named after the service, and the token is kept under
            // "accesstoken".
            assertNull(mApp.getSharedPreferences(names[i], 0).getString("accesstoken", null));
        }
        assertNull(App.mRunkeeperinfo.getRunkeeperAccessToken());
        assertNull(App.mStravainfo.getStravaAccessToken());
        assertNull(App.mMapmyruninfo.getMapmyrunAccessToken());
    }
}
