/*
 * Tests ResultDetailActivity, the screen for one saved workout, reached by tapping that workout in
 * HistoryActivity. It checks the rows and the share text in each unit, and the full upload flow to
 * each of three services against a local ServicesServer: sign in, upload, the duplicate warning
 * and a refused token. It also checks the postmark bit each service sets on the workout and the
 * start-time format each service's payload uses. Uploads finish asynchronously, so helpers poll
 * the main looper and count shown dialogs to find each progress dialog. signIn and waitFor are
 * also used by LinkedAccountActivityTest.
 */
package com.drasanor.landice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasanor.landice.database.Workout;
import com.drasanor.landice.database.WorkoutDBHandler;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ResultDetailActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ServicesServer mServer;

    @Before
    public void startServices() throws Exception {
        // Each test gets its own server instance, stopped in the After method.
        mServer = ServicesServer.start(mApp);
        // Runkeeperinfo keeps its token in a static field, which outlives a test
        App.mRunkeeperinfo.setRunkeeperAccessToken(null);
    }

    @After
    public void stopServices() {
        mServer.stop();
    }

    /**
     * Stores a workout as FinishActivity does (the postmark aside) and opens it from History.
     * 03/09/2019 was a Saturday.
     */
    private ResultDetailActivity openWorkout(int postmark) {
        // Later checks read this workout back by id 1.
        new WorkoutDBHandler(mApp).addWorkout(new Workout(0, "03/09/2019 14:30", "T1", "Unknown", "S1", "30:00", "5.00",
                "300", "10.00", "50", "120", "8.5", "6.00", "12.50", "144.00", "5.0", "600", "1.67", "1800", postmark, "not exist"));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, new Intent(mApp, HistoryActivity.class)).setup().get();
        ((ViewGroup) history.findViewById(R.id.parentworkoutsLinear)).getChildAt(0).performClick();
        return Robolectric.buildActivity(ResultDetailActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 2000 times with 10 ms sleeps (about 20 s), running posted main-looper work
        // each round. The final assert fails the test if the condition never holds.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Signs in as the user would: the screen opens the authorize page in the browser, the user
     * signs in there, and the system hands the redirect to the screen that claims it.
     */
    static void signIn(ServicesServer server, Intent start) throws Exception {
        // The sign-in screen class comes from the intent, so one helper serves all three services.
        Activity screen = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName())
                .asSubclass(Activity.class), start).setup().get();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The server turns the authorize URL into the redirect URL a browser would receive after
        // approval.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(server.approve(browser.getDataString())));
        // Resolving through the package manager checks that the manifest routes the redirect back
        // to the same sign-in screen.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(redirect, 0);
        assertEquals(start.getComponent().getClassName(), handler.activityInfo.name);
        Activity back = Robolectric.buildActivity(Class.forName(handler.activityInfo.name).asSubclass(Activity.class), redirect)
                .setup().get();
        // The redirected screen finishes once its sign-in completes, which can take several looper
        // rounds.
        waitFor(back::isFinishing);
    }

    private static String latestTitle() {
        // alertTitle is the title view inside the AlertDialog layout.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits out the progress dialog, the dialog shown after the first `shown` ones. The upload
     * may already be answered, and its dialog shown, by the time a tap returns.
     */
    private static void waitForUpload(int shown) throws InterruptedException {
        // Shown dialogs accumulate in order, so the dialog at index shown is the first one opened
        // after that count was taken, and it must be the progress dialog.
        final Dialog progress = ShadowDialog.getShownDialogs().get(shown);
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !progress.isShowing());
    }

    private static int shown() {
        return ShadowDialog.getShownDialogs().size();
    }

    private static List<String> rows(ResultDetailActivity activity) {
        ViewGroup parent = activity.findViewById(R.id.parentlinearResultDetail);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            rows.add(((TextView) parent.getChildAt(i).findViewById(R.id.measurementtextViewFinish)).getText().toString());
        }
        return rows;
    }

    private static String shared(ResultDetailActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.activity_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends plain text through a chooser.
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void showsAndSharesTheWorkoutInTheChosenUnit() {
        // Metric is set before opening, so the rows and the share text use kilometers.
        App.mPreference.setUnitString("Metric");
        ResultDetailActivity metric = openWorkout(0);
        assertEquals("T1\n03/09/2019 14:30", ((TextView) metric.findViewById(R.id.textViewModelDateTimeDetail)).getText().toString());
        // These rows differ from FinishActivity's: pace has no unit, and climb rate keeps one
        // decimal, so 50 m over 30 min shows as 1.7.
        assertEquals(Arrays.asList("Total Time: 30:00", "Avg Speed: 10.00 km/h", "Total Calories: 300", "Total Distance: 5.00 km",
                "Total Altitude: 50.00 m", "Avg Heartrate: 120 bpm", "Avg METs: 8.5", "Avg Pace: 06:00", "Total Laps: 12.50",
                "Avg Lap Time: 02:24", "Avg Incline: 5.0 %", "Avg Cal/hour: 600", "Avg Climb Rate: 1.7 m/min"), rows(metric));
        assertEquals("On 03/09/2019 14:30, I ran on a Landice T1. I have burned 300 calories and I ran 5.00 kilometers.",
                shared(metric));

        App.mPreference.setUnitString("English");
        // The same intent opened with English chosen shows the workout converted: 5 km becomes
        // 3.11 miles and 50 m becomes 164.04 ft.
        ResultDetailActivity english = Robolectric.buildActivity(ResultDetailActivity.class, metric.getIntent()).setup().get();
        assertEquals(Arrays.asList("Total Time: 30:00", "Avg Speed: 6.21 mph", "Total Calories: 300", "Total Distance: 3.11 miles",
                "Total Altitude: 164.04 ft", "Avg Heartrate: 120 bpm", "Avg METs: 8.5", "Avg Pace: 09:39", "Total Laps: 12.43",
                "Avg Lap Time: 02:24", "Avg Incline: 5.0 %", "Avg Cal/hour: 600", "Avg Climb Rate: 5.5 ft/min"), rows(english));
        assertEquals("On 03/09/2019 14:30, I ran on a Landice T1. I have burned 300 calories and I ran 3.11 miles.",
                shared(english));
    }

    /**
     * The upload job: sign in when there is no token, upload, ask before a second upload, and
     * sign in again when the token is refused. Returns the first body the service received.
     */
    private JSONObject upload(int item, Class<?> signInScreen, String path, int mark, Consumer<String> setToken)
            throws Exception {
        ResultDetailActivity detail = openWorkout(0);
        detail.onOptionsItemSelected(new RoboMenuItem(item));
        // With no token, the first tap opens the service's sign-in screen instead of uploading.
        Intent start = shadowOf(detail).getNextStartedActivity();
        assertEquals(signInScreen.getName(), start.getComponent().getClassName());
        signIn(mServer, start);

        // The count is taken before the tap because the progress dialog may already be closed by
        // the time the tap returns.
        int shown = shown();
        detail.onOptionsItemSelected(new RoboMenuItem(item));
        waitForUpload(shown);
        assertEquals("Upload Successful", latestTitle());
        assertEquals(1, mServer.received(path).size());
        // A successful upload sets this service's bit in the stored postmark.
        assertEquals(mark, new WorkoutDBHandler(mApp).getWorkout(1).getPostmark());

        shown = shown();
        detail.onOptionsItemSelected(new RoboMenuItem(item));
        // The bit is already set, so the duplicate warning comes before any progress dialog, which
        // puts the progress dialog at shown + 1.
        assertEquals("Duplicate Upload", latestTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        waitForUpload(shown + 1);
        assertEquals("Upload Successful", latestTitle());
        assertEquals(2, mServer.received(path).size());

        // With a token the server refuses, the screen finishes and reopens sign-in, and the
        // server's count stays at 2.
        setToken.accept("refused");
        shown = shown();
        detail.onOptionsItemSelected(new RoboMenuItem(item));
        press(DialogInterface.BUTTON_POSITIVE);
        waitForUpload(shown + 1);
        assertTrue(detail.isFinishing());
        assertEquals(signInScreen.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, mServer.received(path).size());
        return new JSONObject(mServer.received(path).get(0));
    }

    @Test
    public void uploadsToRunkeeper() throws Exception {
        // Runkeeper sets bit 0x1 and sends distance in meters and duration in seconds.
        JSONObject body = upload(R.id.share_runkeeper, Runkeeper.class, "/fitnessActivities", 0x1,
                App.mRunkeeperinfo::setRunkeeperAccessToken);
        assertEquals("Running", body.getString("type"));
        assertEquals("Treadmill", body.getString("equipment"));
        assertEquals(5000.0, body.getDouble("total_distance"), 0);
        assertEquals(1800.0, body.getDouble("duration"), 0);
        assertEquals(120, body.getInt("average_heart_rate"));
        assertEquals(300.0, body.getDouble("total_calories"), 0);
    }

    @Test
    public void uploadsToStrava() throws Exception {
        // Strava sets bit 0x2 and sends whole meters and seconds.
        JSONObject body = upload(R.id.share_strava, Strava.class, "/api/v3/activities", 0x2,
                App.mStravainfo::setStravaAccessToken);
        assertEquals("Run", body.getString("type"));
        assertEquals("Treadmill", body.getString("name"));
        assertEquals(5000, body.getInt("distance"));
        assertEquals(1800, body.getInt("elapsed_time"));
        assertEquals("Workout posted from my Landice T1.", body.getString("description"));
    }

    @Test
    public void uploadsToMapMyFitness() throws Exception {
        // MapMyFitness sets bit 0x4.
        JSONObject body = upload(R.id.share_mapmyrun, Mapmyrun.class, "/v7.1/workout/", 0x4,
                App.mMapmyruninfo::setMapmyrunAccessToken);
        assertEquals("Landice T1", body.getString("name"));
        assertEquals("/v7.1/activity_type/2/", body.getString("activity_type"));
        JSONObject aggregates = body.getJSONObject("aggregates");
        assertEquals(5000.0, aggregates.getDouble("distance_total"), 0);
        assertEquals(1800, aggregates.getInt("elapsed_time_total"));
        // 300 kcal at 4184 J per kcal is 1255200 J.
        assertEquals(1255200, aggregates.getInt("metabolic_energy_total"));
        assertEquals(120, aggregates.getInt("heartrate_avg"));
    }

    @Test
    public void anUnreachableServiceClosesTheProgressDialog() throws Exception {
        ResultDetailActivity detail = openWorkout(0);
        signIn(mServer, new Intent(mApp, Runkeeper.class));
        // Stopped after sign-in, so a token exists but the upload cannot connect.
        mServer.stop();
        int shown = shown();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share_runkeeper));
        waitForUpload(shown);
        // A failed connection closes the progress dialog but keeps the screen open, unlike a
        // refused token.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void eachServiceKeepsItsOwnPostmarkBit() throws Exception {
        // Already on Strava: Runkeeper and MapMyFitness upload without asking and keep its bit
        ResultDetailActivity detail = openWorkout(0x2);
        signIn(mServer, new Intent(mApp, Runkeeper.class));
        int shown = shown();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share_runkeeper));
        waitForUpload(shown);
        // 0x2 | 0x1 = 0x3: Runkeeper's bit is added and Strava's is kept.
        assertEquals(0x3, new WorkoutDBHandler(mApp).getWorkout(1).getPostmark());

        signIn(mServer, new Intent(mApp, Mapmyrun.class));
        shown = shown();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share_mapmyrun));
        waitForUpload(shown);
        // 0x3 | 0x4 = 0x7.
        assertEquals(0x7, new WorkoutDBHandler(mApp).getWorkout(1).getPostmark());

        signIn(mServer, new Intent(mApp, Strava.class));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share_strava));
        assertEquals("Duplicate Upload", latestTitle());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Declining the duplicate warning sends nothing to Strava.
        assertEquals(0, mServer.received("/api/v3/activities").size());
    }

    @Test
    public void startTimesTakeEachServicesFormat() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The JVM-wide default zone is changed for this test and restored in finally, so other
        // tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            ResultDetailActivity detail = openWorkout(0);
            Gson gson = new Gson();
            // The workout date's own weekday
            assertEquals("Sat, 09 Mar 2019 14:30:00",
                    new JSONObject(gson.toJson(detail.mRunkeeperWorkout)).getString("start_time"));
            // Strava's start_date_local keeps the local clock time and adds a Z suffix.
            assertEquals("2019-03-09T14:30:00Z",
                    new JSONObject(gson.toJson(detail.mStravaWorkout)).getString("start_date_local"));
            // 14:30 in Chicago is 20:30 in UTC
            assertEquals("2019-03-09T20:30:00 UTC",
                    new JSONObject(gson.toJson(detail.mMapmyrunWorkout)).getString("start_datetime"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aRefusedCodeLinksNothing() throws Exception {
        // A code the server never issued through approve.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("landice://strava?code=forged"));
        Activity screen = Robolectric.buildActivity(Strava.class, redirect).setup().get();
        // The screen still finishes after the refused exchange, and no token is kept.
        waitFor(screen::isFinishing);
        assertNull(App.mStravainfo.getStravaAccessToken());
        assertNull(mApp.getSharedPreferences("Strava", 0).getString("accesstoken", null));
    }
}
