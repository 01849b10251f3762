/*
 * Shows the summary of a finished workout and lets the user keep it or drop it. onCreate reads the
 * workout figures from string extras of the launching Intent and closes the Engine singleton. It
 * then derives speed, pace, laps, lap time, incline, calorie rate and climb rate, and writes one
 * display string per figure into measurementFinishValueArray, picking metric or English units from
 * the app preference and the saved setting. getmeasurementView turns each filled slot into a row.
 * The capitalized fields keep the values for the database: savebutton stores them as one Workout
 * and then opens HistoryActivity, while discardbutton opens it without saving.
 */
package com.drasanor.landice;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasanor.landice.database.Workout;
import com.drasanor.landice.database.WorkoutDBHandler;
import com.drasanor.landice.datamodel.Engine;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Back is swallowed, so the screen is left only through savebutton, discardbutton or the
 * invalid-data dialog, and each of these opens HistoryActivity and finishes this activity.
 */
public class FinishActivity extends AppCompatActivity
{
    private static final String TAG = "FinishActivity";
    protected App mApp;
    /**
     * Stays true in this class; together with a non-null service it decides whether onCreate
     * unbinds.
     */
    private boolean bleIsSupported = true;

    /**
     * Raw strings from the Intent extras, each defaulting to an empty string when the extra is
     * missing; totalAltitude and averageCadence are checked for the marker "not exist", which
     * drops their rows.
     */
    private String totalAltitude;
    private String totalHorizontal;
    private String averageMET;
    private String averagePulse;
    private String modelName;
    private String typeName;
    private String serialNumber;
    private String totalTime;
    private String distance;
    private String calories;
    private String timerData;
    private String totalTimer;
    private String averageCadence;

    /**
     * savedUnitString comes from the "unit" key of the "label" shared preferences and is consulted
     * only when unitString is null.
     */
    private String savedUnitString;
    private String unitString;

    // values stored with the workout record
    private String CurrentDate;

    /**
     * Values handed to the Workout constructor in savebutton; onCreate fills each one, mostly as
     * the raw extra or a formatted number, so savebutton relies on onCreate having run to the end.
     */
    private String ModelName;
    private String TypeName;
    private String SerialNumber;
    private String ElapsedTime;
    private String Distance;
    private String CumulativeEnergy;
    private String AverageSpeed;
    private String VerticalDistance;
    private String AvgHeartrate;
    private String AvgMET;
    private String Pace;
    private String Laps;
    private String LapTime;
    private String Incline;
    private String CaloriesRate;
    private String ClimbRate;
    private String Totalsec;
    private String AvgCadence;

    /**
     * Set only by mServiceConnection when a binding connects, and cleared on disconnect; onCreate
     * closes and unbinds it only when it is non-null.
     */
    private BluetoothLeService mBluetoothLeService;

    /**
     * finishArrayIndex counts the filled slots of measurementFinishValueArray and is also the next
     * free slot; getmeasurementView shows slots 0 through finishArrayIndex-1.
     */
    private int finishArrayIndex = 0;
    private String[] measurementFinishValueArray;

    /**
     * Created with this activity as its context when the instance is built; savebutton is its only
     * caller here.
     */
    WorkoutDBHandler wo = new WorkoutDBHandler(this);

    // Save Data button
    public void savebutton(View view)
    {
        // ADD WORKOUT TO DATABASE
        wo.addWorkout(new Workout(0, CurrentDate, ModelName, TypeName, SerialNumber, ElapsedTime, Distance, CumulativeEnergy, AverageSpeed, VerticalDistance, AvgHeartrate,AvgMET,Pace,Laps,LapTime,Incline,CaloriesRate,ClimbRate,Totalsec,0, AvgCadence));

        // return to History Screen
        Intent intent = new Intent(FinishActivity.this, HistoryActivity.class);
        // startActivity followed by finish lets History replace this screen, so Back from History
        // does not come back to the summary.
        startActivity(intent);
        finish();
    }

    // Discard button
    public void discardbutton(View view)
    {
        // return to History Screen
        Intent intent = new Intent(FinishActivity.this, HistoryActivity.class);
        // Nothing is written to the database; the computed fields are dropped along with the
        // activity.
        startActivity(intent);
        finish();
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
        // Passes straight through to the inherited implementation with the same arguments.
        return super.openOrCreateDatabase(name, mode, factory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // mApp supplies mPreference, which is read later for the unit label.
        mApp = (App)this.getApplication();

        // cleanup when finished activity is launched
        if (mBluetoothLeService != null)
        {
            Log.d(TAG, "onDestroy: Closing BluetoothLE Service");
            mBluetoothLeService.close();
        }

        Log.d(TAG, "onDestroy: Closing Engine");
        // The Engine singleton is closed every time this screen is created, before any summary is
        // built.
        Engine.getInstance().close();

        // unbindService is called only when a service is held, because unbinding a connection that
        // was never bound throws IllegalArgumentException.
        if (bleIsSupported && mBluetoothLeService != null)
        {
            Log.d(TAG, "onDestroy: Unbinding from Service");
            unbindService(mServiceConnection);
        }

        mBluetoothLeService = null;

        setContentView(R.layout.activity_finish);

        // toolbar is defined in the layout file
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // getExtras() must be non-null, so this activity expects to be started with extras; each
        // key falls back to an empty string.
        totalAltitude = this.getIntent().getExtras().getString("totalAltitude","");
        totalHorizontal = this.getIntent().getExtras().getString("totalHorizontal","");
        averageMET = this.getIntent().getExtras().getString("averageMET","");
        averagePulse = this.getIntent().getExtras().getString("averagePulse","");
        modelName = this.getIntent().getExtras().getString("modelName","");
        typeName = this.getIntent().getExtras().getString("typeName","");
        serialNumber = this.getIntent().getExtras().getString("serialNumber","");
        totalTime = this.getIntent().getExtras().getString("totalTime","");
        distance = this.getIntent().getExtras().getString("distance","");
        calories = this.getIntent().getExtras().getString("calories","");
        timerData = this.getIntent().getExtras().getString("timerData","");
        totalTimer = this.getIntent().getExtras().getString("totalTimer","");
        averageCadence = this.getIntent().getExtras().getString("averageCadence","");

        // Totalsec keeps the elapsed seconds as the unparsed timerData string.
        Totalsec = timerData;
        SerialNumber = serialNumber;

        finishArrayIndex = 0;

        // Twenty slots; the code below fills at most fourteen, so the array never overflows.
        measurementFinishValueArray = new String[20];

        // Get current date time
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // The pattern gives month/day/year and 24-hour time to the minute; the same string is both
        // shown and saved.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");

        CurrentDate = df.format(c.getTime());

        // get current user settings
        SharedPreferences pref1 = getSharedPreferences("label",MODE_PRIVATE);
        savedUnitString = pref1.getString("unit","");

        // unitString from the app preference takes priority. When it is null, savedUnitString
        // decides, and an unknown or empty saved value falls through to the English rows.
        unitString = mApp.mPreference.getUnitString();

        // Show Current Date-Time and modelName for this workout
        TextView textView2 = (TextView) findViewById(R.id.textViewModelDateTime);
        textView2.setText(modelName + "\n" + CurrentDate);

        ModelName = modelName;

        // Process typeName, modelName, totalTime, timerData, calories, distance, averagePulse, averageMET, averageCadence
        if(typeName.equals("Unknown") || typeName.equals(""))
        {
            // A type of "Unknown" or an empty type is recorded as Treadmill.
            TypeName = "Treadmill";

        }
        else
        {
            TypeName = typeName;
        }

        measurementFinishValueArray[finishArrayIndex] = String.format("Total Time: "+ totalTime);
        finishArrayIndex++;

        ElapsedTime = totalTime;

        // timerData must parse as an int; empty or non-numeric text throws NumberFormatException
        // here.
        int TotalSec = Integer.parseInt(timerData);

        double mileage = Double.parseDouble(distance);

        // distance is taken in kilometres: "5" over 1800 s gives 5000 m / 1800 s * 3.6 = 10.00
        // km/h, and multiplying by 0.621371 gives 6.21 mph.
        double speed = (mileage*1000/TotalSec)*3.6; //km/h

        double speed_mph = (mileage*1000/TotalSec)*3.6*0.621371;//mph

        String velocity = String.format("%.2f",speed);// string for km/h

        String velocity2= String.format("%.2f",speed_mph);// string for mph

        // onCreate keeps building rows after the dialog is shown; only the dialog's OK button
        // leaves the screen.
        if(velocity.equals("NaN"))//no distance within no elapsed time gives NaN, and this workout will not be saved
        {
            // show an alertDialog to tell the user this workout is not valid and will be discarded
            showAlertDialogfail();
        }

        // This unit choice repeats for every unit-dependent row: Metric when unitString is Metric,
        // or when it is null and the saved value is Metric; English when unitString is English or
        // null. If unitString is non-null and passes neither test, none of the three branches runs
        // and the row is left out.
        if(unitString == "Metric" || ((unitString == null) && savedUnitString.equals("Metric")))
        {
            measurementFinishValueArray[finishArrayIndex] = String.format("Avg Speed: " + velocity + " km/h");
            finishArrayIndex++;
        }
        else if(unitString == "English" || (unitString == null && savedUnitString.equals("English")))
        {
            measurementFinishValueArray[finishArrayIndex] = String.format("Avg Speed: " + velocity2 + " mph");
            finishArrayIndex++;
        }
        else if(unitString == null)  // if settings were never used, the default is treated as English
        {
            measurementFinishValueArray[finishArrayIndex] = String.format("Avg Speed: " + velocity2 + " mph");
            finishArrayIndex++;
        }

        // The record keeps speed in km/h, whatever unit is displayed.
        AverageSpeed = velocity;

        measurementFinishValueArray[finishArrayIndex] = String.format("Total Calories: " + calories);
        finishArrayIndex++;

        CumulativeEnergy = calories;

        // mileage2 is the distance in miles, used for the English distance row and the mile lap
        // count.
        double mileage2 = mileage*0.621371;

        if(unitString == "Metric" || ((unitString == null) && savedUnitString.equals("Metric")))
        {
            measurementFinishValueArray[finishArrayIndex] = String.format("Total Distance: %.2f km", mileage);
            finishArrayIndex++;
        }
        else if(unitString == "English" || (unitString == null && savedUnitString.equals("English")))
        {
            measurementFinishValueArray[finishArrayIndex] = String.format("Total Distance: %.2f mi", mileage2);
            finishArrayIndex++;
        }
        else if(unitString == null)  // if settings were never used, the default is English
        {
            measurementFinishValueArray[finishArrayIndex] = String.format("Total Distance: %.2f mi", mileage2);
            finishArrayIndex++;
        }

        // Distance is saved as the raw kilometre string, not the formatted row value.
        Distance = distance;

        // The "not exist" marker skips the altitude row, and the marker itself is stored.
        if(totalAltitude.equals("not exist"))
        {
            VerticalDistance = totalAltitude;
        }
        else
        {
            // totalAltitude is taken as metres; the English row multiplies by 3.28084, so 90 m
            // shows as 295.28 ft.
            double altitude = Double.parseDouble(totalAltitude);

            if(unitString == "Metric" || ((unitString == null) && savedUnitString.equals("Metric")))
            {
                measurementFinishValueArray[finishArrayIndex] = String.format("Total Altitude: %.2f m", altitude);
                finishArrayIndex++;
            }
            else if(unitString == "English" || (unitString == null && savedUnitString.equals("English")))
            {
                double alt2 = altitude*3.28084;
                measurementFinishValueArray[finishArrayIndex] = String.format("Total Altitude: %.2f ft", alt2);
                finishArrayIndex++;
            }
            else if(unitString == null)  // if settings were never used, the default is English
            {
                double alt2 = altitude*3.28084;
                measurementFinishValueArray[finishArrayIndex] = String.format("Total Altitude: %.2f ft", alt2);
                finishArrayIndex++;
            }

            VerticalDistance = totalAltitude;
        }

        measurementFinishValueArray[finishArrayIndex] = String.format("Avg Heartrate: " + averagePulse + " bpm");
        finishArrayIndex++;

        AvgHeartrate = averagePulse;

        measurementFinishValueArray[finishArrayIndex] = String.format("Avg METs: " + averageMET);
        finishArrayIndex++;

        AvgMET = averageMET;

        // With the 10.00 km/h example this gives 60/10 = 6.0 min/km and 60/6.21371 = 9.656
        // min/mile.
        double pace_amin_km = 60/speed;// change from km/h to min/km
        double pace_amin_mile = 60/speed_mph;// change from mph to min/mile
        // with no distance recorded, a fixed 5 m distance is assumed
        if (mileage == 0) {
            // (10.0 / 2) is 5 m, so over 1800 s the speed is 0.01 km/h and the pace is 6000
            // min/km. AverageSpeed was already taken, so this substitution affects only the pace
            // values.
            speed = ((10.0 / 2) / TotalSec) * 3.6;
            pace_amin_km = 60 / speed;
            pace_amin_mile = 60 / (speed * 0.621371);
        }
        if(unitString == "Metric" || ((unitString == null) && savedUnitString.equals("Metric")))
        {
            int pace1 = (int)pace_amin_km;
            // The pace is split into whole minutes plus the truncated seconds of the fraction:
            // 9.656 gives 9 and 39, shown as 09:39, and 6.0 shows as 06:00.
            int pace2 = (int)((pace_amin_km*60) - (pace1*60));
            String pace = String.format("%02d:%02d", pace1,pace2);
            measurementFinishValueArray[finishArrayIndex] = String.format("Avg Pace: " + pace + " min/km");
            finishArrayIndex++;
        }
        else if(unitString == "English" || (unitString == null && savedUnitString.equals("English")))
        {
            int pace3 = (int)pace_amin_mile;
            int pace4 = (int)((pace_amin_mile*60) - (pace3*60));
            String pace_mile = String.format("%02d:%02d", pace3,pace4);
            measurementFinishValueArray[finishArrayIndex] = String.format("Avg Pace: " + pace_mile + " min/mile");
            finishArrayIndex++;
        }
        else if(unitString == null)  // if settings were never used, the default is English
        {
            int pace3 = (int)pace_amin_mile;
            int pace4 = (int)((pace_amin_mile*60) - (pace3*60));
            String pace_mile = String.format("%02d:%02d", pace3,pace4);
            measurementFinishValueArray[finishArrayIndex] = String.format("Avg Pace: " + pace_mile + " min/mile");
            finishArrayIndex++;
        }

        // The record keeps pace as decimal minutes per km with two places, such as "6.00", not the
        // mm:ss display form.
        Pace = String.format("%.2f",pace_amin_km);

        // one lap is 400 m or a quarter mile
        double laps = mileage*1000/400;
        String laps_km = String.format("%.2f",laps);
        double laps2 = mileage2 * 4;
        String laps_mile = String.format("%.2f",laps2);

        if(unitString == "Metric" || ((unitString == null) && savedUnitString.equals("Metric")))
        {
            measurementFinishValueArray[finishArrayIndex] = String.format("Total Laps: " + laps_km);
            finishArrayIndex++;
        }
        else if(unitString == "English" || (unitString == null && savedUnitString.equals("English")))
        {
            measurementFinishValueArray[finishArrayIndex] = String.format("Total Laps: " + laps_mile);
            finishArrayIndex++;
        }
        else if(unitString == null)  // if settings were never used, the default is English
        {
            measurementFinishValueArray[finishArrayIndex] = String.format("Total Laps: " + laps_mile);
            finishArrayIndex++;
        }

        // Laps is always saved as the 400 m count.
        Laps = laps_km;

        double avg_laptime;

        // Lap time is in seconds: 1800 s over 12.5 laps is 144 s. avg_laptime3 and avg_laptime4
        // are the metric and mile versions, truncated to whole seconds for display.
        avg_laptime = (double)TotalSec/laps;

        String avg_laptime2 = String.format("%.2f",avg_laptime);

        int avg_laptime3 = (int)(TotalSec/laps);

        int avg_laptime4 = (int)(TotalSec/laps2);

        if(mileage == 0)
        {
            // With no distance, each divisor is replaced by a constant. The metric and saved times
            // divide by 0.0025, so 1800 s gives 720000 s, and the mile time divides by 2.485484.
            avg_laptime = (double)TotalSec/(10.0/4000.0);
            avg_laptime2 = String.format("%.2f",avg_laptime);
            avg_laptime3 = (int)(TotalSec/((10.0/4000.0)));
            avg_laptime4 = (int)(TotalSec/(0.621371*4));
        }

        if(unitString == "Metric" || ((unitString == null) && savedUnitString.equals("Metric")))
        {
            // Whole seconds are split into hours, minutes and seconds: 144 gives 02:24, while 3725
            // gives 01:02:05, because the hour field appears only when it is non-zero.
            int hours = avg_laptime3 / 3600;
            int minutes = (avg_laptime3 % 3600) / 60;
            int seconds = avg_laptime3 % 60;

            String timeString = "";
            if(hours == 0)
            {
                timeString = String.format("Avg Lap Time: %02d:%02d", minutes, seconds);
            }
            else if (hours != 0)
            {
                timeString = String.format("Avg Lap Time: %02d:%02d:%02d", hours, minutes, seconds);
            }

            measurementFinishValueArray[finishArrayIndex] = timeString;
            finishArrayIndex++;

        }
        else if(unitString == "English" || (unitString == null && savedUnitString.equals("English")))
        {
            int hours = avg_laptime4 / 3600;
            int minutes = (avg_laptime4 % 3600) / 60;
            int seconds = avg_laptime4 % 60;

            String timeString = "";
            if(hours == 0)
            {
                timeString = String.format("Avg Lap Time: %02d:%02d", minutes, seconds);
            }
            else if(hours != 0)
            {
                timeString = String.format("Avg Lap Time: %02d:%02d:%02d", hours, minutes, seconds);
            }

            measurementFinishValueArray[finishArrayIndex] = timeString;
            finishArrayIndex++;

        }
        else if(unitString == null)  // if settings were never used, the default is English
        {
            int hours = avg_laptime4 / 3600;
            int minutes = (avg_laptime4 % 3600) / 60;
            int seconds = avg_laptime4 % 60;

            String timeString = "";
            if(hours == 0)
            {
                timeString = String.format("Avg Lap Time: %02d:%02d", minutes, seconds);
            }
            else if(hours != 0)
            {
                timeString = String.format("Avg Lap Time: %02d:%02d:%02d", hours, minutes, seconds);
            }

            measurementFinishValueArray[finishArrayIndex] = timeString;
            finishArrayIndex++;

        }

        // LapTime stores the untruncated metric seconds with two decimals, such as "144.00".
        LapTime=avg_laptime2;

        if(totalAltitude.equals("not exist"))
        {
            Incline = "not exist";
        }
        else
        {
            double alt = Double.parseDouble(totalAltitude);
            double hor = Double.parseDouble(totalHorizontal);
            // Incline is the climb over the horizontal distance as a percentage: 90 m over 4500 m
            // gives 2.0.
            double incline_percent = 100*(alt/hor);
            String average_incline = String.format("%.1f",incline_percent);
            // 0/0 formats as NaN, which is shown and saved as 0.0.
            if(average_incline.equals("NaN"))
            {
                average_incline = "0.0";
            }

            // A zero recorded distance forces the incline to 0.0, whatever totalHorizontal holds.
            if(mileage == 0)
            {
                average_incline = "0.0";
            }

            // The %% in the built string becomes a single % sign after String.format.
            measurementFinishValueArray[finishArrayIndex] = String.format("Avg Incline: " + average_incline + " %%");
            finishArrayIndex++;

            Incline = average_incline;
        }

        // calories must be an integer string; a decimal or empty value throws
        // NumberFormatException.
        int cal = Integer.parseInt(calories);

        int calories_hour = 0;

        if (TotalSec != 0) {
            // Integer division truncates: 250 cal over 1700 s gives 900000/1700 = 529 cal/hour,
            // and zero seconds leaves the rate at 0.
            calories_hour = (cal * 3600) / (TotalSec);//cal/hour
        }
        String calories_hour_text = String.format("%d",calories_hour);

        measurementFinishValueArray[finishArrayIndex] = String.format("Avg Cal/hour: " + calories_hour_text);
        finishArrayIndex++;

        CaloriesRate = calories_hour_text;

        if(totalAltitude.equals("not exist"))
        {
            ClimbRate = "not exist";
        }
        else
        {
            double totalmeters = Double.parseDouble(totalAltitude);
            double totalmeter_hour = 0;
            double totalfeet_hour = 0;
            if (TotalSec != 0) {
                // The hourly rates divided by 60 give per-minute rates: 90 m over 1800 s is 180
                // m/h, shown as 3.00 m/min or 9.84 ft/min.
                totalmeter_hour = (totalmeters * 3600) / TotalSec;//meter/hour
                totalfeet_hour = (totalmeters * 3.28084 * 3600) / TotalSec;//feet/hour
            }
            if(unitString == "Metric" || ((unitString == null) && savedUnitString.equals("Metric")))
            {
                measurementFinishValueArray[finishArrayIndex] = String.format("Avg Climb Rate: %.2f m/min", totalmeter_hour/60);
                finishArrayIndex++;
            }
            else if(unitString == "English" || (unitString == null && savedUnitString.equals("English")))
            {
                measurementFinishValueArray[finishArrayIndex] = String.format("Avg Climb Rate: %.2f ft/min", totalfeet_hour/60);
                finishArrayIndex++;
            }
            else if(unitString == null)  // if settings were never used, the default is English
            {
                measurementFinishValueArray[finishArrayIndex] = String.format("Avg Climb Rate: %.2f ft/min", totalfeet_hour/60);
                finishArrayIndex++;
            }

            // ClimbRate is stored in metres per minute, whatever unit is displayed.
            ClimbRate = String.format("%.2f",totalmeter_hour/60);
        }

        // As with altitude, a cadence of "not exist" adds no row but is still stored.
        if(averageCadence.equals("not exist"))
        {
            AvgCadence = averageCadence;
        }
        else
        {
            measurementFinishValueArray[finishArrayIndex] = String.format("Avg Cadence: " + averageCadence + " rpm");
            finishArrayIndex++;

            AvgCadence = averageCadence;
        }

        // Rows are built only after every slot is filled, so finishArrayIndex has its final value
        // here.
        getmeasurementView();

    }

    // Alert Dialog to notify invalid workout data
    private void showAlertDialogfail() {
        // The dialog is not cancelable, so Back cannot close it; OK opens HistoryActivity without
        // saving.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning");
        builder.setMessage("The workout data collected is not suitable for recording. This workout will not be stored.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(FinishActivity.this, HistoryActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed()
    {
        // back button is disabled, do nothing
        return;
    }

    private void getmeasurementView()
    {
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup parentLinear = (ViewGroup)findViewById(R.id.parentlinearFinish);
        // Clears any earlier rows, so calling this again does not duplicate them.
        parentLinear.removeAllViewsInLayout();

        // Only filled slots are read, so the unused null entries of the array are never shown.
        for(int index = 0; index <= finishArrayIndex-1; index++)
        {
            // Each measurement gets its own row layout with its own measurementtextViewFinish.
            View rowView = inflater.inflate(R.layout.finish_view_element, null);

            TextView TV = (TextView) rowView.findViewById(R.id.measurementtextViewFinish);

            TV.setText(measurementFinishValueArray[index]);

            parentLinear.addView(rowView);
        }
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service)
        {
            Log.d(TAG, "ServiceConnection: Bluetooth Service connected, initializing");

            // The binder must be a BluetoothLeService.LocalBinder, or the cast throws
            // ClassCastException.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();

            // If initialize fails the activity finishes; the log line after this block still runs,
            // because the method does not return early.
            if (!mBluetoothLeService.initialize())
            {
                Log.w(TAG, "ServiceConnection: Bluetooth Service Connection Failed to Initialize");
                Log.w(TAG, "ServiceConnection: Can't continue, application will be terminated");

                finish();
            }

            Log.d(TAG, "ServiceConnection: Bluetooth Service Initialized, Scan Started");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            Log.w(TAG, "ServiceConnection: Bluetooth Service has Disonnected");

            // Clearing the field makes the close and unbind checks in onCreate skip a lost
            // service.
            mBluetoothLeService = null;
        }
    };

}
