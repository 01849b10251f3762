/*
 * Shows one stored workout as a list of measurement rows, and lets the user share it as plain text
 * or upload it to Runkeeper, Strava or MapMyFitness. onCreate reads the workout's values as
 * strings from the launching intent. It converts them for display in metric or English units into
 * a row array, which getmeasurementView renders, and it fills three upload payload objects from
 * the same values. A service menu item finds an access token, checks and sets that service's bit
 * in the stored workout's post mark, and starts a Volley upload under a progress dialog. Each
 * upload writes its status code to a per-service string field, and the matching getResponse method
 * closes the dialog and either confirms a 201 or opens that service's own activity. Runkeeper
 * needs two calls in order: the user record first, for the path the workout is posted to.
 */
package com.drasanor.landice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasanor.landice.database.Workout;
import com.drasanor.landice.database.WorkoutDBHandler;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the display rows, the three upload payloads and per-service request state. onCreate fills
 * all of it before any menu action reads it.
 */
public class ResultDetailActivity extends AppCompatActivity {
    /**
     * Raw extras from the launching intent, kept as text. The numeric ones are parsed in onCreate.
     * Altitude, climb rate, incline and cadence may hold the "not exist" marker instead of a
     * number, which hides their rows.
     */
    private String workoutModelName, workoutTypeName, workoutDateTime, workoutTime, workoutSpeed, workoutCalories,
            workoutDistance, workoutAltitude, workoutHeartrate, workoutMET, workoutPace, workoutLaps, workoutLapTime
            , workoutIncline, workoutCalhour, workoutClimbRate, workoutTotalSec, workoutAvgCadence;

    private int workoutPostMark;
    /**
     * Key of the workout in WorkoutDBHandler. Every post-mark check reads the record again by this
     * index rather than using a cached copy.
     */
    private int workoutIndex;
    /**
     * onCreate writes each display row at arrayIndexRD and then increments it, and
     * getmeasurementView renders slots 0 to arrayIndexRD - 1. At most 14 rows are added: five
     * always, and at most one each from five unit-dependent and four optional groups, so the 20
     * slots are enough.
     */
    private int arrayIndexRD;
    private String[] measurementResultDValueArray;

    SQLiteDatabase db;
    /**
     * Built with the activity as its context when the activity object is constructed. It serves
     * both the initial lookup and the post-mark read and update in the menu handler.
     */
    WorkoutDBHandler wo = new WorkoutDBHandler(this);
    /**
     * unitString from the App preference decides the units. savedUnitString from the "label"
     * preferences only matters when unitString is null.
     */
    private String savedUnitString;
    private String unitString;
    private Workout workoutSelected;
    /**
     * Created in onCreate and stopped in onDestroy. All four service requests go through it: the
     * MapMyFitness POST, the Runkeeper GET and POST, and the Strava POST.
     */
    private RequestQueue mRequestQueue;
    protected App mApp;

    private ShareActionProvider mShareActionProvider;


    /**
     * Filled once in onCreate and turned into JSON by Gson only when an upload starts, so repeated
     * uploads from the same screen send the same content.
     */
    protected RunkeeperWorkout mRunkeeperWorkout;
    protected StravaWorkout mStravaWorkout;
    protected MapmyrunWorkout mMapmyrunWorkout;
    private static final String TAG = "Result Detail Activity";
    private static final String RUNKEEPER_URL_API_TEST = "https://api.runkeeper.com";
    private static final String RUNKEEPER_URL_API = "https://api.runkeeper.com";
    private static final String RUNKEEPER_URI_USER = "/user";
    private static final String MAPMYFITNESS_CLIENT_ID = "YOUR_MAPMYFITNESS_API_KEY";
    /**
     * Separate bits in the workout's post mark, so each service is tracked on its own. A mark of
     * 0x5, for example, records Runkeeper and MapMyFitness but not Strava.
     */
    private final int runkeepermark = 0x1;
    private final int Stravamark = 0x2;
    private final int Mapmyfitnessmark = 0x4;

    /**
     * Looked up again on each menu tap and read by getHeaders when the request is sent, so a
     * request carries whatever token the last tap found.
     */
    private String mapmyfitnessAccesstoken = null;
    private String runkeeperAccesstoken = null;
    private String stravaAccesstoken = null;
    /**
     * Path taken from the Runkeeper user record. exportWorkout appends it to the Runkeeper base
     * address, so it must be set before that call.
     */
    private String mFitnessActivityUri = null;
    /**
     * HTTP status codes kept as text. parseNetworkResponse or an error listener writes one just
     * before the matching getResponse method compares it with "201".
     */
    private String MapmyfitnessResponseString = "";
    private String RunkeeperResponseString = "";
    private String StravaResponseString = "";
    private static final String DATABASE_NAME_WORKOUT = "workoutInfo";
    /**
     * UTC start time text kept from the conversion in onCreate. The payload itself gets the
     * variant that uses a T separator.
     */
    private String MapmyfitnessStarttime = "";
    /**
     * Replaced on every upload. Each getResponse method, and each error path that got no answer,
     * dismisses whichever dialog is current at that moment.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Totals for the MapMyFitness aggregates map, in m/s, seconds, joules, beats per minute and
     * meters, all derived in onCreate.
     */
    private float speed_avg;
    private int elapsed_time_total;
    private int metabolic_energy_total;
    private int heartrate_avg;
    private float distance_total;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The App instance carries the unit preference and each service's token, so it is read
        // before any of those are needed.
        mApp = (App) getApplication();

        // Fixed payload fields are set here. The fields taken from the workout are filled further
        // down, once the extras have been parsed.
        mRunkeeperWorkout = new RunkeeperWorkout();
        mStravaWorkout = new StravaWorkout();
        mMapmyrunWorkout = new MapmyrunWorkout();
        mRunkeeperWorkout.setType("Running");
        mStravaWorkout.setType("Run");
        setContentView(R.layout.activity_result_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar's up arrow behaves like the back key and returns to the previous screen
        // without starting a new one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        /**
         * Read the workout data from the Result Detail Intent
         */
        Intent intent = getIntent();
        // Each extra falls back to "" when absent. Distance, pace, lap time, speed, calories,
        // heart rate, total seconds, laps and the date are parsed later without a check, so those
        // must arrive as valid text.
        workoutModelName = intent.getExtras().getString("workoutModelName", "");
        workoutTypeName = intent.getExtras().getString("workoutTypeName", "");
        workoutDateTime = intent.getExtras().getString("workoutDateTime", "");
        workoutTime = intent.getExtras().getString("workoutTime", "");
        workoutSpeed = intent.getExtras().getString("workoutSpeed", "");
        workoutCalories = intent.getExtras().getString("workoutCalories", "");
        workoutDistance = intent.getExtras().getString("workoutDistance", "");
        workoutAltitude = intent.getExtras().getString("workoutAltitude", "");
        workoutHeartrate = intent.getExtras().getString("workoutHeartrate", "");
        workoutMET = intent.getExtras().getString("workoutMET", "");
        workoutPace = intent.getExtras().getString("workoutPace", "");
        workoutLaps = intent.getExtras().getString("workoutLaps", "");
        workoutLapTime = intent.getExtras().getString("workoutLapTime", "");
        workoutIncline = intent.getExtras().getString("workoutIncline", "");
        workoutCalhour = intent.getExtras().getString("workoutCalhour", "");
        workoutClimbRate = intent.getExtras().getString("workoutClimbRate", "");

        workoutTotalSec = intent.getExtras().getString("workoutTotalSec", "");

        workoutPostMark = intent.getExtras().getInt("wokroutPostMark", 0);

        // Cadence alone defaults to "not exist", so a missing cadence extra hides its row instead
        // of showing an empty value.
        workoutAvgCadence = intent.getExtras().getString("workoutAvgCadence", "not exist");

        workoutIndex = intent.getExtras().getInt("workoutIndex", 0);

        // Filled further down with the model name and the date and time, on two lines.
        TextView textView = (TextView) findViewById(R.id.textViewModelDateTimeDetail);

        List<Workout> workouts = wo.getAllWorkouts();
        int stuff = workouts.size();

        workoutSelected = wo.getWorkout(workoutIndex);

        // The "label" file holds a unit saved earlier. It only decides the units when the App
        // preference returns null.
        SharedPreferences LabelSettings = getSharedPreferences("label", MODE_PRIVATE);
        savedUnitString = LabelSettings.getString("unit", "");

        unitString = mApp.mPreference.getUnitString();

        mRequestQueue = Volley.newRequestQueue(this);

        //convert string to the original type to do the unit conversion
        double original_distance = Double.parseDouble(workoutDistance);
        // Altitude and climb rate may carry the marker. Setting them to 0 keeps the later math
        // defined, while the checks further down skip their rows.
        double original_altitude;
        if(workoutAltitude.equals("not exist"))
            original_altitude = 0;
        else
            original_altitude = Double.parseDouble(workoutAltitude);
        double original_pace = Double.parseDouble(workoutPace);
        double original_lapTime = Double.parseDouble(workoutLapTime);

        double original_climbRate;
        if(workoutClimbRate.equals("not exist"))
            original_climbRate = 0;
        else
            original_climbRate = Double.parseDouble(workoutClimbRate);



        //convert decimal minutes to minutes and seconds
        int int_pace_min = (int)(original_pace);
        // Takes the fractional minutes as seconds. For 8.5, 60*8.5 - 60*8 gives 30, shown as
        // "08:30". The cast truncates, so 8.99 gives 59.4 and shows "08:59".
        double pace_min = 60 * original_pace - 60 * int_pace_min;
        int int_pace_sec = (int)pace_min;
        String disp_pace = String.format("%02d:%02d", int_pace_min, int_pace_sec);

        //convert lapTime second to hours and minutes and seconds
        int int_lapTime_hour = (int)((original_lapTime)/3600.0);
        // 3725 s gives 1 hour, then 3725 % 3600 = 125 s gives 2 minutes, and 3725 % 60 gives 5
        // seconds, so the display is "01:02:05". Under an hour, 125 s shows as "02:05".
        int int_lapTime_min = (int)(original_lapTime % 3600.0 / 60.00);
        int int_lapTime_sec = (int)(original_lapTime % 60.0);
        String disp_lapTime = "";
        if( int_lapTime_hour == 0)
            disp_lapTime = String.format("%02d:%02d", int_lapTime_min, int_lapTime_sec);
        else if( int_lapTime_hour != 0)
            disp_lapTime = String.format("%02d:%02d:%02d", int_lapTime_hour, int_lapTime_min, int_lapTime_sec);

        measurementResultDValueArray = new String[20];
        arrayIndexRD = 0;


        // The header shows the model name and the raw date and time. The rows below are built
        // separately.
        textView.setText(workoutModelName + "\n" + workoutDateTime);

        // Expects month/day/year, one space, then hour:minute. Text without the space, or with
        // fewer than three date parts, throws ArrayIndexOutOfBoundsException here or just below.
        String[] datetime = workoutDateTime.split(" ");
        String date = datetime[0];
        String time = datetime[1];
        String[] dateParts = date.split("/");
        String month = dateParts[0];
        String day = dateParts[1];
        String year = dateParts[2];

        int intdate, intmonth, intyear;
        intmonth = Integer.parseInt(month);
        intdate = Integer.parseInt(day);
        intyear = Integer.parseInt(year);
        // Runkeeper's start time is built from the weekday, day, short month name, year and the
        // time with ":00" appended. The Date constructor takes years since 1900 and a zero-based
        // month, hence the two offsets. The weekday and month names follow the default locale.
        String formattedstartTime = String.format(new SimpleDateFormat("EEE").format(new Date(intyear - 1900, intmonth-1, intdate)) + ", " + day + " " +
                new DateFormatSymbols().getShortMonths()[intmonth-1] +
                " " + year + " " + time +  ":00");
        // Strava's local start time uses year-month-dayThh:mm:00Z. Month and day appear exactly as
        // they were written in the input.
        String formattedstartTimeStrava = String.format(intyear +"-" + month + "-" + day + "T" + time + ":00Z");

        mRunkeeperWorkout.setStartTime(formattedstartTime);
        mStravaWorkout.setStartdatelocal(formattedstartTimeStrava);



        String formattedstartTimeMapmyrun = String.format(intyear +"/" + month + "/" + day + " " + time + ":00");
        Date date1;
        String formattedTime = "";

        // Parsing uses the device time zone, so the UTC formatter below shifts the clock time by
        // the device's offset.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            date1 = dateFormat.parse(formattedstartTimeMapmyrun);
            DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateFormatted = formatter.format(date1);
            // Date(String) reads the UTC text back in the device zone, so date2 keeps the UTC
            // clock reading that the last pattern prints as yyyy-MM-dd HH:mm:ss.
            Date date2 = new Date(dateFormatted);
            System.out.println(date2.toString());

            formattedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date2);
            MapmyfitnessStarttime = formattedTime;

            System.out.println(formattedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Relies on formattedTime holding a date and a time separated by one space, as the try
        // block produces. The result reads yyyy-MM-ddTHH:mm:ss UTC.
        String[] timeFormatted = formattedTime.split(" ");
        String datestart = String.format(timeFormatted[0]+"T"+ timeFormatted[1]+ " UTC");

        mMapmyrunWorkout.setStartTime(datestart);
        mMapmyrunWorkout.setStart_locale_timezone("US/Central");


        // Runkeeper receives the workout type name as its equipment and Strava as its activity
        // name. The MapMyFitness activity type and privacy are fixed resource paths.
        mRunkeeperWorkout.setEquipment(workoutTypeName);
        mStravaWorkout.setName(workoutTypeName);
        mMapmyrunWorkout.setActivity_type("/v7.1/activity_type/2/");
        mMapmyrunWorkout.setPrivacy("/v7.1/privacy_option/1/");
        mMapmyrunWorkout.setName("Landice " + workoutModelName);


        // Rows are added in display order, and each one advances arrayIndexRD.
        measurementResultDValueArray[arrayIndexRD] = String.format("Total Time: " + workoutTime);
        arrayIndexRD++;

        // Metric applies when the App preference says so, or when it is null and the saved label
        // says so. Every other null case falls to the English branch. This same test chooses every
        // unit-dependent row and the share text.
        if(unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))) {
            measurementResultDValueArray[arrayIndexRD] = String.format("Avg Speed: " + workoutSpeed + " km/h");
            arrayIndexRD++;
        }
        else if( unitString == "English"  ||  (unitString == null && savedUnitString.equals("English")) || unitString == null){
            // The speed arrives in km/h. 10 km/h times 0.621371 shows "6.21 mph".
            double mile_hour_speed = Double.parseDouble(workoutSpeed) * 0.621371;
            measurementResultDValueArray[arrayIndexRD] = String.format("Avg Speed: %.2f mph", mile_hour_speed);
            arrayIndexRD++;
        }
        // Converts km/h to m/s for the aggregates whatever units the display uses: 10 km/h gives
        // 2.78 m/s.
        speed_avg = (Float.parseFloat(workoutSpeed))*1000/3600;

        measurementResultDValueArray[arrayIndexRD] = String.format("Total Calories: " + workoutCalories);
        arrayIndexRD++;

        double mcalories = Double.parseDouble(workoutCalories);
        mRunkeeperWorkout.setTotalCalories(mcalories);
        mStravaWorkout.setCalories((float)mcalories);
        // 4184 joules per kilocalorie: 300 calories give 1,255,200 for the MapMyFitness energy
        // total.
        metabolic_energy_total = (int)(4184 * mcalories);




        mRunkeeperWorkout.setNotes("Workout posted from my Landice " + workoutModelName + ".");
        mStravaWorkout.setDescription("Workout posted from my Landice " + workoutModelName + ".");
        mMapmyrunWorkout.setNotes("Workout posted from my Landice " + workoutModelName + ".");
        // Runkeeper's social posting flags are both set off for every upload.
        mRunkeeperWorkout.setPostToFacebook(false);
        mRunkeeperWorkout.setPostToTwitter(false);


        // Kilometres to meters: 5.25 km gives 5250. Strava's int field receives the value
        // truncated.
        double mdistance = original_distance*1000;
        mRunkeeperWorkout.setTotalDistance(mdistance);
        mStravaWorkout.setDistance((int) mdistance);
        distance_total = (float)mdistance;

        // Must be a whole number of seconds. The same value serves as the duration for Runkeeper
        // and Strava and as the elapsed total.
        int melapsetime = Integer.parseInt(workoutTotalSec);
        mRunkeeperWorkout.setDuration(melapsetime);
        mStravaWorkout.setElapsedTime(melapsetime);
        elapsed_time_total = melapsetime;




        if(unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))){
            measurementResultDValueArray[arrayIndexRD] = String.format("Total Distance: %.2f km", original_distance);
            arrayIndexRD++;
        }
        else if( unitString == "English"  ||  (unitString == null && savedUnitString.equals("English")) || unitString == null){
            // 5 km times 0.621371 shows "3.11 miles".
            double mile_distance = original_distance * 0.621371;
            measurementResultDValueArray[arrayIndexRD] = String.format("Total Distance: %.2f miles", mile_distance);
            arrayIndexRD++;
        }

        if(!workoutAltitude.equals("not exist")) {
            if (unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))) {
                measurementResultDValueArray[arrayIndexRD] = String.format("Total Altitude: %.2f m", original_altitude);
                arrayIndexRD++;
            } else if (unitString == "English" || (unitString == null && savedUnitString.equals("English")) || unitString == null) {
                // 100 m times 3.28084 shows "328.08 ft".
                double feet_altitude = original_altitude * 3.28084;
                measurementResultDValueArray[arrayIndexRD] = String.format("Total Altitude: %.2f ft", feet_altitude);
                arrayIndexRD++;
            }
        }

        measurementResultDValueArray[arrayIndexRD] = String.format("Avg Heartrate: " + workoutHeartrate + " bpm");
        arrayIndexRD++;

        // Must be integer text. The row above already shows the raw string.
        int mheartrate = Integer.parseInt(workoutHeartrate);
        mRunkeeperWorkout.setAverageHeartRate(mheartrate);
        heartrate_avg = mheartrate;

        measurementResultDValueArray[arrayIndexRD] = String.format("Avg METs: " + workoutMET);
        arrayIndexRD++;



        // The metric pace row reuses disp_pace built above from the decimal minutes.
        if(unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))){
            measurementResultDValueArray[arrayIndexRD] = String.format("Avg Pace: " + disp_pace);
            arrayIndexRD++;
        }
        else if( unitString == "English"  ||  (unitString == null && savedUnitString.equals("English")) || unitString == null){
            // The English pace divides the decimal minutes by the same 0.621371 factor before
            // splitting them into minutes and seconds. 8.0 gives 12.875, shown as "12:52".
            double pace_unit = original_pace / 0.621371;
            int int_pace_unit = (int)(pace_unit);
            double pace_sec = 60 * pace_unit - 60 * int_pace_unit;
            int int_pace_unit_sec = (int)pace_sec;
            String disp_pace_unit = String.format("%02d:%02d", int_pace_unit, int_pace_unit_sec);
            measurementResultDValueArray[arrayIndexRD] = String.format("Avg Pace: " + disp_pace_unit);
            arrayIndexRD++;
        }

        // Derives the English lap count from the raw count: 10 laps give 10 / 2.5 * 2.485484 =
        // 9.94. The English lap row and the English lap time below both depend on this value.
        double avg_laps = (Double.parseDouble(workoutLaps)/2.5)*2.485484;

        // The metric row shows the lap count text unchanged. Only the English row uses avg_laps.
        if(unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))){
            measurementResultDValueArray[arrayIndexRD] = String.format("Total Laps: " + workoutLaps);
            arrayIndexRD++;
        }
        else if( unitString == "English"  ||  (unitString == null && savedUnitString.equals("English")) || unitString == null){

            measurementResultDValueArray[arrayIndexRD] = String.format("Total Laps: %.2f", avg_laps);
            arrayIndexRD++;
        }

        // The metric lap time comes from the incoming lap-time seconds. The English branch
        // recomputes it from the total time and the converted lap count instead.
        if(unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))){
            measurementResultDValueArray[arrayIndexRD] = String.format("Avg Lap Time: " + disp_lapTime);
            arrayIndexRD++;
        }
        else if( unitString == "English"  ||  (unitString == null && savedUnitString.equals("English")) || unitString == null){
            // A five-character time is read as mm:ss, for example "25:30" gives 1530 s. Any other
            // length is read as hours, minutes and seconds, so "1:05:30" gives 3930 s.
            String[] Total_time_parts = workoutTime.split(":");
            int Total_time_seconds;
            if(workoutTime.length() == 5){
                Total_time_seconds = Integer.parseInt(Total_time_parts[0])*60 + Integer.parseInt(Total_time_parts[1]);
            }
            else{
                Total_time_seconds = Integer.parseInt(Total_time_parts[0])*3600 + Integer.parseInt(Total_time_parts[1])*60 + Integer.parseInt(Total_time_parts[2]);
            }


            // Seconds per English lap: 1530 s over 9.94 laps is about 153.9 s, shown as "02:33". A
            // zero lap count divides by zero and gives infinity.
            double unit_laptime_sec = Total_time_seconds / avg_laps;
            // The hours value wraps at 60. When it is 0, only minutes and seconds are shown.
            int int_laptime_hour = (int)(unit_laptime_sec / 3600.0 % 60.0);
            int int_laptime_min = (int)(unit_laptime_sec / 60.0 % 60.0);
            int int_laptime_sec = (int)(unit_laptime_sec % 60.0);

            String unit_disp_lapTime = disp_lapTime;
            if( int_laptime_hour == 0)
                unit_disp_lapTime = String.format("%02d:%02d", int_laptime_min, int_laptime_sec);
            else if( int_laptime_hour != 0)
                unit_disp_lapTime = String.format("%02d:%02d:%02d", int_laptime_hour, int_laptime_min, int_laptime_sec);


            measurementResultDValueArray[arrayIndexRD] = String.format("Avg Lap Time: " + unit_disp_lapTime);
            arrayIndexRD++;
        }

        // Incline has no unit conversion, so the text goes in as it is, followed by a percent
        // sign.
        if(!workoutIncline.equals("not exist")) {
            measurementResultDValueArray[arrayIndexRD] = "Avg Incline: " + workoutIncline + " %";
            arrayIndexRD++;
        }
        if(!workoutAvgCadence.equals("not exist")) {
            measurementResultDValueArray[arrayIndexRD] = "Avg Cadence: " + workoutAvgCadence + " rpm";
            arrayIndexRD++;
        }

        // Calories per hour are shown as received, with no unit handling.
        measurementResultDValueArray[arrayIndexRD] = String.format("Avg Cal/hour: " + workoutCalhour);
        arrayIndexRD++;

        if(!workoutClimbRate.equals("not exist")) {
            if (unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))) {
                measurementResultDValueArray[arrayIndexRD] = String.format("Avg Climb Rate: %.1f m/min", original_climbRate);
                arrayIndexRD++;
            } else if (unitString == "English" || (unitString == null && savedUnitString.equals("English")) || unitString == null) {
                // 10 m/min times 3.28084 shows "32.8 ft/min".
                double feet_climbRate = original_climbRate * 3.28084;
                measurementResultDValueArray[arrayIndexRD] = String.format("Avg Climb Rate: %.1f ft/min", feet_climbRate);
                arrayIndexRD++;
            }
        }

        // Mixed int and float values, so the map is left raw
        Map aggregateValues = new HashMap<>();
        // Keys and values are sent unchanged inside the MapMyFitness JSON.
        aggregateValues.put("elapsed_time_total", elapsed_time_total);
        aggregateValues.put("metabolic_energy_total", metabolic_energy_total);
        aggregateValues.put("heartrate_avg", heartrate_avg);
        aggregateValues.put("distance_total", distance_total);
        aggregateValues.put("speed_avg", speed_avg);

        // The payload's aggregates field takes the map directly, so Gson serializes these five
        // totals with the workout.
        mMapmyrunWorkout.aggregates = (HashMap) aggregateValues;







        // Runs last, once every row and arrayIndexRD are final.
        getmeasurementView();

    }



    /**
     * The plain-text share returns true at once. The three service items break out of the switch
     * and reach the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.activity_share:

                // Same unit test as the display rows, without a unit suffix: 5.0 km gives "5.00"
                // in metric or "3.11" in English.
                double dd_distance = Double.parseDouble(workoutDistance);

                String distanceString = "";
                if(unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))){
                    distanceString = String.format("%.2f",dd_distance);
                }
                else if( unitString == "English"  ||  (unitString == null && savedUnitString.equals("English")) || unitString == null){
                    double miles_distance = dd_distance * 0.621371;
                    distanceString = String.format("%.2f", miles_distance);
                }

                String shareBody = "";
                if(unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))){
                    shareBody = "On " + workoutDateTime +
                            ", I ran on a Landice " + workoutModelName +
                            ". I have burned " + workoutCalories + " calories and I ran " +
                            distanceString + " kilometers.";
                }
                else if( unitString == "English"  ||  (unitString == null && savedUnitString.equals("English")) || unitString == null){
                    shareBody = "On " + workoutDateTime +
                            ", I ran on a Landice " + workoutModelName +
                            ". I have burned " + workoutCalories + " calories and I ran " +
                            distanceString + " miles.";

                }
                // A plain-text ACTION_SEND goes through a chooser, so any app that accepts text
                // can receive the summary.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share"));

                return true;

            case R.id.share_mapmyrun:
                // Looks for the token in the App first and then in the "MapMyFitness" preferences.
                // With neither, the Mapmyrun activity opens and nothing is uploaded.
                mapmyfitnessAccesstoken = mApp.mMapmyruninfo.getMapmyrunAccessToken();
                if(mapmyfitnessAccesstoken == null){
                    SharedPreferences settings = getSharedPreferences("MapMyFitness", MODE_PRIVATE);
                    mapmyfitnessAccesstoken = settings.getString("accesstoken", null);

                }
                if (mapmyfitnessAccesstoken == null) {
                    Intent intent = new Intent(this, Mapmyrun.class);
                    startActivity(intent);


                } else {

                    Workout workout = wo.getWorkout(workoutIndex);
                    // A clear bit means this is the first upload. The bit is stored before the
                    // request is sent and stays set whatever the response turns out to be.
                    if( (workout.getPostmark() & Mapmyfitnessmark) == 0) {
                        int mark = workout.getPostmark();
                        mark = mark | Mapmyfitnessmark;
                        workout.setPostmark(mark);
                        wo.updateWorkout(workout);
                        exportMapmyfitnessWorkout();
                        // The dialog is assigned right after the request is queued. Volley
                        // delivers results through the main thread, so no response handler can
                        // dismiss it before this assignment runs.
                        mProgressDialog = new ProgressDialog(ResultDetailActivity.this);
                        mProgressDialog.setMessage("Uploading Workout Data....Please Wait....");
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                    }
                    else if ( (wo.getWorkout(workoutIndex).getPostmark() & Mapmyfitnessmark) == Mapmyfitnessmark){
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle("Duplicate Upload");
                        alert.setMessage("You shared this workout to Map My Fitness already. Are you sure you want to post it again?")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {

                                                exportMapmyfitnessWorkout();
                                                mProgressDialog = new ProgressDialog(ResultDetailActivity.this);
                                                mProgressDialog.setMessage("Uploading Workout Data....Please Wait....");
                                                mProgressDialog.setCancelable(false);
                                                mProgressDialog.show();
                                            }
                                        })
                                .setNegativeButton("CANCEL",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert11 = alert.create();
                        alert11.show();
                    }

                }
                break;
            case R.id.share_runkeeper:
                // Same token lookup as MapMyFitness, using the "Runkeeper" preferences. An upload
                // here starts with getUserInfo, not the POST itself.
                runkeeperAccesstoken = mApp.mRunkeeperinfo.getRunkeeperAccessToken();
                if(runkeeperAccesstoken == null){
                    SharedPreferences settings = getSharedPreferences("Runkeeper", MODE_PRIVATE);
                    runkeeperAccesstoken = settings.getString("accesstoken", null);

                }
                if (runkeeperAccesstoken == null) {
                    Intent intent = new Intent(this, Runkeeper.class);
                    startActivity(intent);


                } else {
                    Workout workout = wo.getWorkout(workoutIndex);
                    // As with MapMyFitness, the Runkeeper bit is saved before the two-step request
                    // chain begins.
                    if( (workout.getPostmark() & runkeepermark) == 0) {
                        int mark = workout.getPostmark();
                        mark = mark | runkeepermark;
                        workout.setPostmark(mark);
                        wo.updateWorkout(workout);
                        getUserInfo();
                        mProgressDialog = new ProgressDialog(ResultDetailActivity.this);
                        mProgressDialog.setMessage("Uploading Workout Data....Please Wait....");
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                    }
                    else if ( (wo.getWorkout(workoutIndex).getPostmark() & runkeepermark) == runkeepermark){
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle("Duplicate Upload");
                        alert.setMessage("You shared this workout to Runkeeper already. Are you sure you want to post it again?")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {

                                                getUserInfo();
                                                mProgressDialog = new ProgressDialog(ResultDetailActivity.this);
                                                mProgressDialog.setMessage("Uploading Workout Data....Please Wait....");
                                                mProgressDialog.setCancelable(false);
                                                mProgressDialog.show();
                                            }
                                        })
                                .setNegativeButton("CANCEL",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert11 = alert.create();
                        alert11.show();
                    }

                }
                break;

            case R.id.share_strava:

                // Same token lookup, using the "Strava" preferences, with the Strava activity
                // opened when no token is found.
                stravaAccesstoken = mApp.mStravainfo.getStravaAccessToken();
                if (stravaAccesstoken == null) {

                    SharedPreferences settings = getSharedPreferences("Strava", MODE_PRIVATE);
                    stravaAccesstoken = settings.getString("accesstoken", null);

                }
                if (stravaAccesstoken == null) {
                    Intent intent = new Intent(this, Strava.class);
                    startActivity(intent);


                } else {
                    Workout workout = wo.getWorkout(workoutIndex);
                    // The Strava bit is saved before exportStravaWorkout queues its POST.
                    if( (workout.getPostmark() & Stravamark) == 0) {
                        int mark = workout.getPostmark();
                        mark = mark | Stravamark;
                        workout.setPostmark(mark);
                        wo.updateWorkout(workout);
                        exportStravaWorkout();
                        mProgressDialog = new ProgressDialog(ResultDetailActivity.this);
                        mProgressDialog.setMessage("Uploading Workout Data....Please Wait....");
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                    }
                    else if ( (wo.getWorkout(workoutIndex).getPostmark() & Stravamark) == Stravamark){
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle("Duplicate Upload");
                        alert.setMessage("You shared this workout to Strava already. Are you sure you want to post it again?")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {

                                                exportStravaWorkout();
                                                mProgressDialog = new ProgressDialog(ResultDetailActivity.this);
                                                mProgressDialog.setMessage("Uploading Workout Data....Please Wait....");
                                                mProgressDialog.setCancelable(false);
                                                mProgressDialog.show();
                                            }
                                        })
                                .setNegativeButton("CANCEL",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert11 = alert.create();
                        alert11.show();
                    }


                }
                break;
        }
        // Reached by the three service items after their break, and by any item this switch
        // doesn't handle.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Sends the MapMyFitness payload, including its aggregates map, as a JSON POST. The status
     * code then goes to getResponseMapmyfitness, either from parseNetworkResponse or from the
     * error listener.
     */
    private void exportMapmyfitnessWorkout() {
        // Create our exported content
        Log.d(TAG, "exportWorkout: Creating Workout Content");

        // The JSON is fixed at this point, and getBody sends these same bytes each time Volley
        // asks for them.
        final String contentString = new Gson().toJson(mMapmyrunWorkout);
        Log.d(TAG, "onCreate: Posting Content = " + contentString);

        // Start a POST request using volley to send our workout
        Log.d(TAG, "exportWorkout: Setting URL to '" + "https://oauth2-api.mapmyapi.com/v7.1/workout/" + "'");
        StringRequest request = new StringRequest(Request.Method.POST, ServiceAddress.of(this, "https://oauth2-api.mapmyapi.com/v7.1/workout/"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only logs the body. The outcome has already been handled from
                // parseNetworkResponse.
                if (response == null) {
                    // If we didn't get a response, then print a message and return
                    Log.d(TAG, "exportWorkout:onResponse: Got Null POST Response");

                } else {
                    // If we got a response, then print the response body to the debugging terminal
                    Log.d(TAG, "exportWorkout:onResponse: Get Response = " + response);

                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If we got an error, then log it
                        Log.d(TAG, "exportWorkout:onErrorResponse: POST Error = " + error);
                        // A refused token comes here, not to parseNetworkResponse
                        if (error.networkResponse != null) {
                            MapmyfitnessResponseString = String.valueOf(error.networkResponse.statusCode);
                            getResponseMapmyfitness();
                        } else {
                            // No answer at all, such as no connection: nothing was uploaded
                            mProgressDialog.dismiss();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // getHeaders reads the token field when Volley builds the request, not when this
                // method was called.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + mapmyfitnessAccesstoken);
                headers.put("Content-Type", "application/json");
                headers.put("Api-Key", MAPMYFITNESS_CLIENT_ID);
                headers.put("X-Originating-Ip", "203.0.113.10");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // UTF-8 bytes of the JSON. On an encoding exception it returns null and the
                // request goes out with no body.
                try {
                    Log.d(TAG, "exportWorkout: Attaching Body: " + contentString.getBytes("UTF-8").toString());
                    return contentString.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.d(TAG, "exportWorkout: UTF Encoding error");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String strResponse = "";
                if (response != null) {
                    strResponse = String.valueOf(response.statusCode);
                    Log.d(TAG, "exportWorkout: Got Response Code '" + strResponse + "'");
                    MapmyfitnessResponseString = strResponse;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getResponseMapmyfitness();
                        }
                    });

                    Log.d(TAG, "exportWorkout: Got Response Location " + response.headers.get("Location"));
                }
                // A null response would make parseCacheHeaders throw, and the error listener then
                // closes the progress dialog.
                return Response.success(strResponse, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                // Matches the Content-Type header set in getHeaders.
                return "application/json";
            }
        };

        Log.d(TAG, "exportWorkout: Adding Request to Request Queue");
        mRequestQueue.add(request);


    }

    /**
     * Fetches the Runkeeper user record to learn the fitness_activities path. If the GET fails, no
     * workout is posted and the progress dialog is dismissed; if the field is missing, no workout
     * is posted and the dialog is not dismissed.
     */
    private void getUserInfo() {
        Log.d(TAG, "getUserInfo: Creating URL for User Info");

        String userUrl = "";
        // The Runkeeper base address, passed through ServiceAddress.of, followed by the user path.
        userUrl = ServiceAddress.of(this, RUNKEEPER_URL_API) + RUNKEEPER_URI_USER;

        Log.d(TAG, "getUserInfo: Setting URL to '" + userUrl + "'");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, userUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    // If we didn't get a response, then print a message and return
                    Log.d(TAG, "getUserInfo:onResponse: Got Null POST Response");

                } else {
                    // If we got a response, then print the response body to the debugging terminal
                    Log.d(TAG, "getUserInfo:onResponse: Get Response = " + response.toString());
                    try {
                        // org.json throws JSONException when the key is absent, so the catch path
                        // never reaches exportWorkout.
                        String fitness_activity_uri = response.getString("fitness_activities");
                        if (fitness_activity_uri != null) {
                            // The path is stored before exportWorkout runs, because that method
                            // reads this field to build its URL.
                            ResultDetailActivity.this.mFitnessActivityUri = fitness_activity_uri;
                            exportWorkout();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d(TAG, e.getMessage());
                    }
                    Log.d(TAG, "getUserInfo: Fitness Activity URI = '" + mFitnessActivityUri + "'");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If we got an error, then log it
                Log.d(TAG, "getUserInfo:onErrorResponse: GET Error = " + error);
                // A refused token comes here, not to the response code check
                if (error.networkResponse != null) {
                    RunkeeperResponseString = String.valueOf(error.networkResponse.statusCode);
                    getResponse();
                } else {
                    // No answer at all, such as no connection: nothing was uploaded
                    mProgressDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The bearer token is read from the field set by the menu tap.
                Map<String, String> headers = new HashMap<>();
                Log.d(TAG, "getUserInfo: Attaching 'Access:application/vnd.com.runkeeper.User+json'");
                headers.put("Access", "application/vnd.com.runkeeper.User+json");
                Log.d(TAG, "getUserInfo: Attaching 'Authorization:Bearer'");
                headers.put("Authorization", "Bearer " + runkeeperAccesstoken);
                return headers;
            }
        };

        Log.d(TAG, "getUserInfo: Adding Request to Request Queue");
        mRequestQueue.add(request);
    }

    /**
     * Second Runkeeper step. Only getUserInfo's success path calls it, after mFitnessActivityUri
     * is set.
     */
    private void exportWorkout() {
        // Create our exported content
        Log.d(TAG, "exportWorkout: Creating Workout Content");

        // The Runkeeper payload becomes JSON once, here, and getBody sends those bytes.
        final String contentString = new Gson().toJson(mRunkeeperWorkout);
        Log.d(TAG, "onCreate: Posting Content = " + contentString);
        String postUrl = "";

        // The stored user-record path is joined to the same base address the user request used.
        postUrl = ServiceAddress.of(this, RUNKEEPER_URL_API) + mFitnessActivityUri;

        Log.d(TAG, "exportWorkout: Setting URL to '" + postUrl + "'");
        StringRequest request = new StringRequest(Request.Method.POST, postUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    // If we didn't get a response, then print a message and return
                    Log.d(TAG, "exportWorkout:onResponse: Got Null POST Response");

                } else {
                    // If we got a response, then print the response body to the debugging terminal
                    Log.d(TAG, "exportWorkout:onResponse: Get Response = " + response);

                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If we got an error, then log it
                        Log.d(TAG, "exportWorkout:onErrorResponse: POST Error = " + error);
                        // A refused token comes here, not to parseNetworkResponse
                        if (error.networkResponse != null) {
                            RunkeeperResponseString = String.valueOf(error.networkResponse.statusCode);
                            getResponse();
                        } else {
                            // No answer at all, such as no connection: nothing was uploaded
                            mProgressDialog.dismiss();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                Log.d(TAG, "exportWorkout: Attach Header 'Content-Type:application/vnd.com.runkeeper.NewFitnessActivity+json'");
                // This content type appears both here and in getBodyContentType, so the two stay
                // the same.
                headers.put("Content-Type", "application/vnd.com.runkeeper.NewFitnessActivity+json");
                Log.d(TAG, "exportWorkout: Attach Header 'Authorization:Bearer'");
                headers.put("Authorization", "Bearer " + runkeeperAccesstoken);
                Log.d(TAG, "exportWorkout: Attach Header 'Access:application/vnd.com.runkeeper.FitnessActivityFeed+json'");
                headers.put("Access", "application/vnd.com.runkeeper.FitnessActivityFeed+json");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    Log.d(TAG, "exportWorkout: Attaching Body: " + contentString.getBytes("UTF-8").toString());
                    return contentString.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.d(TAG, "exportWorkout: UTF Encoding error");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String strResponse = "";
                if (response != null) {
                    strResponse = String.valueOf(response.statusCode);
                    Log.d(TAG, "exportWorkout: Got Response Code '" + strResponse + "'");
                    RunkeeperResponseString = strResponse;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getResponse();
                        }

                    });
                    Log.d(TAG, "exportWorkout: Got Response Location " + response.headers.get("Location"));
                }
                return Response.success(strResponse, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/vnd.com.runkeeper.NewFitnessActivity+json";
            }
        };

        Log.d(TAG, "exportWorkout: Adding Request to Request Queue");
        mRequestQueue.add(request);


    }
    /**
     * Sends the Strava payload as a JSON POST to the activities endpoint. The status code reaches
     * getResponseStrava by the same two paths as the other uploads.
     */
    private void exportStravaWorkout() {
        // Create our exported content
        Log.d(TAG, "exportWorkout: Creating Workout Content");

        // The JSON is built once, here, from the Strava payload filled in onCreate.
        final String contentString = new Gson().toJson(mStravaWorkout);
        Log.d(TAG, "onCreate: Posting Content = " + contentString);

        // Start a POST request using volley to send our workout
        Log.d(TAG, "exportWorkout: Setting URL to '" + "https://www.strava.com/api/v3/activities" + "'");
        StringRequest request = new StringRequest(Request.Method.POST, ServiceAddress.of(this, "https://www.strava.com/api/v3/activities"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    // If we didn't get a response, then print a message and return
                    Log.d(TAG, "exportWorkout:onResponse: Got Null POST Response");

                } else {
                    // If we got a response, then print the response body to the debugging terminal
                    Log.d(TAG, "exportWorkout:onResponse: Get Response = " + response);

                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If we got an error, then log it
                        Log.d(TAG, "exportWorkout:onErrorResponse: POST Error = " + error);
                        // A refused token comes here, not to parseNetworkResponse
                        if (error.networkResponse != null) {
                            StravaResponseString = String.valueOf(error.networkResponse.statusCode);
                            getResponseStrava();
                        } else {
                            // No answer at all, such as no connection: nothing was uploaded
                            mProgressDialog.dismiss();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Only the bearer token and the JSON type are sent. Strava needs no second call,
                // unlike Runkeeper.
                headers.put("Authorization", "Bearer " + stravaAccesstoken);
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    Log.d(TAG, "exportWorkout: Attaching Body: " + contentString.getBytes("UTF-8").toString());
                    return contentString.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.d(TAG, "exportWorkout: UTF Encoding error");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String strResponse = "";
                if (response != null) {
                    strResponse = String.valueOf(response.statusCode);
                    Log.d(TAG, "exportWorkout: Got Response Code '" + strResponse + "'");
                    StravaResponseString = strResponse;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getResponseStrava();
                        }
                    });

                    Log.d(TAG, "exportWorkout: Got Response Location " + response.headers.get("Location"));
                }
                return Response.success(strResponse, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        Log.d(TAG, "exportWorkout: Adding Request to Request Queue");
        mRequestQueue.add(request);


    }



    /**
     * Dismisses the dialog first, so it closes on every path. Only the exact text "201" counts as
     * success. Any other code, such as 200 or 401, opens the Runkeeper activity and finishes this
     * screen.
     */
    private void getResponse() {
        mProgressDialog.dismiss();
        if( RunkeeperResponseString.equals("201")) {


            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Upload Successful");
            alert.setMessage("You have shared your workout to Runkeeper.")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                // The OK button only closes the alert, and the user stays on this
                                // screen.
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            });
            AlertDialog alert11 = alert.create();
            alert11.show();

        }
        else
        {
            Intent intent = new Intent(this, Runkeeper.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Strava outcome: same order as getResponse, with the Strava activity opened for any code
     * other than "201".
     */
    private void getResponseStrava() {
        mProgressDialog.dismiss();
        if( StravaResponseString.equals("201")) {


            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Upload Successful");
            alert.setMessage("You have shared your workout to Strava.")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            });
            AlertDialog alert11 = alert.create();
            alert11.show();

        }
        else
        {
            Intent intent = new Intent(this, Strava.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * MapMyFitness outcome: same order as getResponse, with the Mapmyrun activity opened for any
     * code other than "201".
     */
    private void getResponseMapmyfitness() {
        mProgressDialog.dismiss();
        if( MapmyfitnessResponseString.equals("201")) {


            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Upload Successful");
            alert.setMessage("You have shared your workout to Map My Fitness.")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            });
            AlertDialog alert11 = alert.create();
            alert11.show();

        }
        else
        {
            Intent intent = new Intent(this, Mapmyrun.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the queue's dispatcher threads, which would otherwise outlive the screen.
        mRequestQueue.stop();
    }

    /**
     * The inflated menu supplies the share and service item ids that onOptionsItemSelected
     * handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.resultdetail, menu);

        return true;

    }

    /**
     * Renders slots 0 to arrayIndexRD - 1 of the row array, one inflated text row each, in the
     * order onCreate added them.
     */
    private void getmeasurementView() {

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup layout = (ViewGroup) findViewById(R.id.parentlinearResultDetail);
        // Clears anything already in the container, so calling this again does not add the rows
        // twice.
        layout.removeAllViewsInLayout();

        for (int i = 0; i <= arrayIndexRD - 1; i++) {
            // Inflating with a null parent drops the row root's layout_ attributes, so addView
            // gives each row the container's default parameters.
            View myView = inflater.inflate(R.layout.finish_view_element, null);
            TextView tv = (TextView) myView.findViewById(R.id.measurementtextViewFinish);
            tv.setText(measurementResultDValueArray[i]);
            layout.addView(myView);
        }


    }

}
