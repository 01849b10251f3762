/*
 * Shows the workout history screen. It reads every stored workout through WorkoutDBHandler, lists
 * them newest first as tappable rows, and fills a totals panel and an averages panel from the same
 * records. Tapping a row passes that workout's fields to ResultDetailActivity as Intent extras.
 * Long-pressing deletes one workout, and the delete-all item removes the whole workout database;
 * after either, the activity restarts to rebuild the screen. Distances, altitude, pace, laps,
 * speed and climb rate use metric or English units according to unitString, which onCreate and
 * onResume read from the App preference and mirror into the "label" shared preferences as
 * savedUnitString.
 */
package com.drasanor.landice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasanor.landice.database.Machine;
import com.drasanor.landice.database.MachineDBHandler;
import com.drasanor.landice.database.Person;
import com.drasanor.landice.database.PersonDBHandler;
import com.drasanor.landice.database.Workout;
import com.drasanor.landice.database.WorkoutDBHandler;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

/**
 * Implements the navigation listener so onNavigationItemSelected receives taps on drawer items.
 */
public class HistoryActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Count read in onCreate. It sizes workoutArray and, through the reversal loop's final index,
     * bounds the row-building loop.
     */
    private int workoutCount;
    /**
     * Holds the workouts in the reverse of the order getAllWorkouts returns them. The long-press
     * handlers index into it by row position, so it must match the rows on screen.
     */
    private Workout[] workoutArray;
    /**
     * Row index kept as a field, not a local. Each long-click listener copies its current value
     * into its own field when constructed, and that copy is how the handler knows its row.
     */
    private int icount;
    /**
     * Workout table handler, created during field initialization with this activity as context.
     * onCreate, onResume, updateTotal and updateAverage each query it afresh.
     */
    WorkoutDBHandler wo = new WorkoutDBHandler(this);
    private int flag;
    private AlertDialog AlertDialog;
    /**
     * Name handed to deleteDatabase by the delete-all menu item, so it must match the database
     * name the workout handler opens.
     */
    private static final String DATABASE_NAME_WORKOUT = "workoutInfo";
    SQLiteDatabase db;
    /**
     * update unit language when switch in settings
     */
    private String unitString;
    /**
     * Last non-null unit written to the "label" preferences, or "" if none was ever written. The
     * unit branches fall back to it whenever unitString is null.
     */
    private String savedUnitString;
    /**
     * Set in onResume and read by the contact menu item, both to choose the email body and to
     * index the last person and last machine.
     */
    private int personcount;
    private int machineCount;

    /**
     * Application object cast in onCreate; its mPreference supplies the current unit setting.
     */
    protected App mApp;

    /**
     * Person and machine handlers are used only for the contact email: onResume counts their lists
     * and the contact item reads the last entries.
     */
    PersonDBHandler people = new PersonDBHandler(this);

    MachineDBHandler ma = new MachineDBHandler(this);
    private String dcpSerial;
    private String frameSerial;
    private String nameString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * update unit language when switch between language setting
         */
        mApp = (App)getApplication();

        // Private preferences file "label" keeps a copy of the unit so the value survives when the
        // App preference returns null.
        SharedPreferences spref = this.getSharedPreferences("label", Context.MODE_PRIVATE);
        unitString = mApp.mPreference.getUnitString();
        SharedPreferences.Editor editor = spref.edit();
        // Only a non-null unit overwrites the stored copy. clear() drops every other key in
        // "label" before "unit" is written, and commit() writes synchronously so the read just
        // below already sees the new value.
        if(unitString != null)
        {
            editor.clear();
            editor.putString("unit", unitString).commit();
        }
        // Example: a unit of "Metric" is stored and read back as "Metric"; a null unit leaves
        // whatever was stored earlier, or "" on a fresh install.
        savedUnitString = spref.getString("unit","");

        setContentView(R.layout.activity_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Loaded here only to build the list; updateTotal and updateAverage each load the workouts
        // again themselves.
        List<Workout> workouts = wo.getAllWorkouts();
        workoutCount = workouts.size();


        // updateAverage divides by the workout count, so both summaries run only when at least one
        // workout exists. The zero placeholders for the empty case are written in onResume.
        if(workoutCount > 0){
            updateTotal();
            updateAverage();
        }


        // newest workout first
        workoutArray = new Workout[workoutCount];

        int i;
        // Example with three workouts [A, B, C]: i=0 puts A at index 2, i=1 puts B at 1, i=2 puts
        // C at 0, giving [C, B, A]. After the loop i equals workoutCount, and the row loop below
        // reuses it as its bound.
        for(i = 0; i<workoutCount; i++)
            workoutArray[workoutCount-i-1]=workouts.get(i);




        LayoutInflater inflater = this.getLayoutInflater();


        ViewGroup linear = (ViewGroup) findViewById(R.id.parentworkoutsLinear);
        // Empties the container first so it ends up with exactly one row per workout.
        linear.removeAllViewsInLayout();

        for(icount =0; icount<i; icount++)
        {
            // Rows are added in array order, so the first row on screen shows workoutArray[0].
            View v=inflater.inflate(R.layout.grid_item_workout_blue,null);

            // Values are copied into final locals so the anonymous click listener can capture
            // them. Each listener keeps its own row's values even though icount keeps advancing.
            final int workoutId = workoutArray[icount].getId();
            final String workoutModelName = workoutArray[icount].getModelName();
            final String workoutTypeName = workoutArray[icount].getTypeName();
            final String workoutDateTime = workoutArray[icount].getCurrentDate();
            final String workoutTime = workoutArray[icount].getElapsedTime();
            final String workoutSpeed = workoutArray[icount].getAverageSpeed();
            final String workoutCalories = workoutArray[icount].getCumulativeEnergy();
            final String workoutDistance = workoutArray[icount].getDistance();
            final String workoutAltitude = workoutArray[icount].getVerticalDistance();
            final String workoutHeartrate = workoutArray[icount].getAvgHeartrate();
            final String workoutMET = workoutArray[icount].getAvgMET();
            final String workoutPace = workoutArray[icount].getPace();
            final String workoutLaps = workoutArray[icount].getLaps();
            final String workoutLapTime = workoutArray[icount].getLapTime();
            final String workoutIncline = workoutArray[icount].getIncline();
            final String workoutCalhour = workoutArray[icount].getCaloriesPerHour();
            final String workoutClimbRate = workoutArray[icount].getClimbrate();
            final String workoutTotalSec = workoutArray[icount].getTotalsec();
            final String workoutCadence = workoutArray[icount].getAvgCadence();
            final int workoutPostmark = workoutArray[icount].getPostmark();

            TextView mTextview1=(TextView)v.findViewById(R.id.modelNameHistory);
            TextView mTextview2=(TextView)v.findViewById(R.id.date);
            TextView mTextview3=(TextView)v.findViewById(R.id.time);

            // A row shows only model, date and elapsed time; all other fields travel as extras
            // when the row is tapped.
            mTextview1.setText(workoutModelName);
            mTextview2.setText(workoutDateTime);
            mTextview3.setText(workoutTime);

            // The view is added before its listeners are set, which has no effect on when they
            // fire.
            linear.addView(v);

            //open the workout details on click
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The extra keys below are the names ResultDetailActivity receives. Renaming
                    // any of them here, including the key spelled "wokroutPostMark", changes what
                    // that activity gets.
                    final Intent myIntent = new Intent(HistoryActivity.this, ResultDetailActivity.class);
                    myIntent.putExtra("workoutModelName", workoutModelName);
                    // A type of "Unknown" or an empty type is sent as "Treadmill"; any other type
                    // name is passed through unchanged.
                    if (workoutTypeName.equals("Unknown") || workoutTypeName.equals("")) {
                        myIntent.putExtra("workoutTypeName", "Treadmill");
                    }
                    else {
                        myIntent.putExtra("workoutTypeName", workoutTypeName);
                    }
                    myIntent.putExtra("workoutDateTime", workoutDateTime);
                    myIntent.putExtra("workoutTime", workoutTime);

                    myIntent.putExtra("workoutSpeed", workoutSpeed);
                    myIntent.putExtra("workoutCalories", workoutCalories); //cumulative
                    myIntent.putExtra("workoutDistance", workoutDistance); //cumulative

                    myIntent.putExtra("workoutAltitude", workoutAltitude); //cumulative
                    myIntent.putExtra("workoutHeartrate", workoutHeartrate); //average
                    myIntent.putExtra("workoutMET", workoutMET); // average

                    myIntent.putExtra("workoutPace", workoutPace); // averaged

                    myIntent.putExtra("workoutLaps", workoutLaps); //cumulative
                    myIntent.putExtra("workoutLapTime", workoutLapTime); // average

                    myIntent.putExtra("workoutIncline", workoutIncline); // average
                    myIntent.putExtra("workoutCalhour", workoutCalhour); // average

                    myIntent.putExtra("workoutClimbRate", workoutClimbRate); // avg
                    myIntent.putExtra("workoutTotalSec", workoutTotalSec);

                    myIntent.putExtra("wokroutPostMark", workoutPostmark); //last one for postmark

                    myIntent.putExtra("workoutAvgCadence", workoutCadence);

                    // Sends the database id, not the row position, so it stays valid whatever
                    // order the rows are shown in.
                    myIntent.putExtra("workoutIndex",workoutId );

                    //Start new Intent
                    startActivity(myIntent);
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                // This field initializer runs when the listener object is built during this loop
                // pass, so it holds this row's index. Reading icount inside onLongClick would
                // instead give its value after the loop finished. Example: the third row gets it =
                // 2 and deletes workoutArray[2].
                int it = icount;
                public boolean onLongClick(View v) {


                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HistoryActivity.this);
                    builder.setTitle("Delete Workout");
                    // setCancelable(false) stops back presses and outside taps from dismissing the
                    // dialog, so it ends only through OK or CANCEL.
                    builder.setMessage("Do you want to delete this workout?")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog , int id) {

                                    //Delete selected workout in SQLite Database
                                    Workout workout = workoutArray[it];

                                    // Deletes only this row's workout record, chosen by the index
                                    // captured when the row was built.
                                    wo.deleteWorkout(workout);

                                    //Refresh this activity
                                    finish();
                                    // finish() followed by startActivity(getIntent()) relaunches
                                    // with the same intent, so the list and both summaries are
                                    // recomputed without the deleted workout.
                                    startActivity(getIntent());
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog , int id) {
                                    dialog.cancel();
                                }
                            });
                    android.support.v7.app.AlertDialog alert1 = builder.create();
                    alert1.show();
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also open the details.
                    return true;
                }
            });
        }

        // Built at the end of onCreate; onStart and onStop use it, and both run after onCreate.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }



    @Override
    protected void onResume(){
        super.onResume();

        /**
         * update unit language according to the unit setting while switch between settings from other activities
         */
        SharedPreferences spref = this.getSharedPreferences("label", Context.MODE_PRIVATE);
        // Repeats the unit sync from onCreate, so a unit changed in another activity takes effect
        // when the user comes back here.
        unitString = mApp.mPreference.getUnitString();
        SharedPreferences.Editor editor = spref.edit();
        if(unitString != null)
        {
            editor.clear();
            editor.putString("unit", unitString).commit();
        }
        savedUnitString = spref.getString("unit","");

        final TextView mTextView1 = (TextView) findViewById(R.id.textViewTotals);
        final TextView mTextView2 = (TextView) findViewById(R.id.textViewTotalDistance);
        final TextView mTextView3 = (TextView) findViewById(R.id.textViewTotalAltitude);
        final TextView mTextView4 = (TextView) findViewById(R.id.textViewTotalTime);
        final TextView mTextView5 = (TextView) findViewById(R.id.textViewTotalPace);
        final TextView mTextView6 = (TextView) findViewById(R.id.textViewTotalCalories);
        final TextView mTextView7 = (TextView) findViewById(R.id.textViewTotalLaps);

        final TextView mTextView8 = (TextView) findViewById(R.id.textViewAverageSpeed);
        final TextView mTextView9 = (TextView) findViewById(R.id.textViewAverageIncline);
        final TextView mTextView10 = (TextView) findViewById(R.id.textViewAverageTime);
        final TextView mTextView11 = (TextView) findViewById(R.id.textViewAverageLapTime);
        final TextView mTextView12 = (TextView) findViewById(R.id.textViewAverageHeartrate);
        final TextView mTextView13 = (TextView) findViewById(R.id.textViewAverageCalhour);
        final TextView mTextView14 = (TextView) findViewById(R.id.textViewAverageMETs);
        final TextView mTextView15 = (TextView) findViewById(R.id.textViewAverageClimbRate);
        final TextView mTextView16 = (TextView) findViewById(R.id.textViewAverageDistance);
        final TextView mTextView17 = (TextView) findViewById(R.id.textViewAveragePace);

        // Reloaded rather than reusing workoutCount; here it only decides between computed
        // summaries and zero placeholders.
        List<Workout> workouts = wo.getAllWorkouts();
        int mCount = workouts.size();

        if(mCount > 0) { //only if you have data, do the update!
            updateTotal();
            updateAverage();
        }

        else {
            // Placeholders follow the same layout as the computed text (value, newline, label) but
            // carry no unit suffix, because no unit branch runs when there is nothing to show.
            mTextView1.setText("    Totals For 0 Workouts");
            mTextView2.setText("0" + "\n" + "Distance");
            mTextView3.setText("0" +  "\n" + "Altitude");
            mTextView4.setText("00:00" +  "\n" + "Time");
            mTextView5.setText("00:00" +  "\n" + "Pace");
            mTextView6.setText("0" + "\n" + "Calories");
            mTextView7.setText("0" +  "\n" + "Laps");

            mTextView8.setText("0" + "\n" + "Speed");
            mTextView9.setText("0" +  "\n" + "Incline");
            mTextView10.setText("00:00" +  "\n" + "Time");
            mTextView11.setText("00:00" +  "\n" + "Lap Time");
            mTextView12.setText("0" +  "\n" + "Heartrate");
            mTextView13.setText("0" +  "\n" + "Cal/hour");
            mTextView14.setText("0.0" +  "\n" + "METs");
            mTextView15.setText("0" +  "\n" + "Climb Rate");
            mTextView16.setText("0" +  "\n" + "Distance");
            mTextView17.setText("00:00" +  "\n" + "Pace");
        }

        // Both lists are loaded only for their sizes; the contact item loads them again to read
        // the last entries.
        List<Person> person = people.getAllPersons();
        List<Machine> machine = ma.getAllMachines();

        personcount = person.size();
        machineCount = machine.size();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first. Only when the drawer is already closed does back fall
        // through to the default behavior.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.activity_about) {
            // Opens the about page in whatever app handles a VIEW intent for a web address.
            Uri uri = Uri.parse("http://www.treadmill-maker.example/about");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
        }

        if(id == R.id.activity_contact){

            // Builds a support email. Its body depends on the person and machine counts taken in
            // the latest onResume.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"service@treadmill-maker.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "App Contact Support");
            intent.putExtra(Intent.EXTRA_TEXT, "I am a Treadmill Maker App user.");

            //At least one user, no machine
            if(personcount > 0 && machineCount == 0)
            {
                //replace with latest registered user's name
                List<Person> person = people.getAllPersons();
                // personcount came from the same handler's list in onResume, so personcount-1
                // indexes the last element of that list.
                String defaultname = person.get(personcount-1).getFirstName();

                // The body lists Name, Frame Serial # and DCP Serial # on separate lines with the
                // serial fields left blank, followed by "Text:" for the user's message.
                intent.putExtra(Intent.EXTRA_TEXT, "Name: " + defaultname + "\n" + "Frame Serial #: " + "\n" + "DCP Serial #: " + "\n" + "Text:");
            }
            else if(personcount > 0 && machineCount > 0)
            {
                List<Person> person = people.getAllPersons();
                List<Machine> machine = ma.getAllMachines();

                String defaultname = person.get(personcount-1).getFirstName();
                // Both serials come from the last machine in the list; getSerial fills the DCP
                // Serial # line.
                String defaultframeserial = machine.get(machineCount-1).getFrameSerial();
                String defaultdcpserial = machine.get(machineCount-1).getSerial();

                intent.putExtra(Intent.EXTRA_TEXT,"Name: " + defaultname + "\n" + "Frame Serial #: " + defaultframeserial + "\n" + "DCP Serial #: " + defaultdcpserial+ "\n" + "Text:");
            }



            else //No user --> I am a Treadmill Maker App user.
                intent.putExtra(Intent.EXTRA_TEXT, "I am a Treadmill Maker App user.");

            // The message/rfc822 type steers the chooser toward email apps, and createChooser
            // shows the picker every time.
            intent.setType("message/rfc822");
            startActivity(Intent.createChooser(intent, "Choose email client..."));
            return true;

        }

        if(id == R.id.activity_register){
            Intent goToNewActivity = new Intent(this, RegisterProductActivity.class);
            startActivity(goToNewActivity);
            return true;
        }

        // Deletes every workout after confirmation.
        if(id == R.id.activity_edit){


            //Alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Delete All Workouts");
            builder.setMessage("Do you want to delete all these workouts?")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // deleteDatabase removes the whole database file named
                        // DATABASE_NAME_WORKOUT, not just its rows. The activity then restarts so
                        // the list and summaries show as empty.
                        public void onClick(DialogInterface dialog , int id) {
                            //Delete All Workouts
                            deleteDatabase(DATABASE_NAME_WORKOUT);

                            //Refresh this activity
                            finish();
                            startActivity(getIntent());
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog , int id) {
                            dialog.cancel();
                        }
                    });
            // Built from the support AlertDialog type imported above, like the per-row delete
            // dialog.
            AlertDialog alert1 = builder.create();
            alert1.show();


            return true;
        }

        // Any other item id is left to the default handling in the superclass.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        int id = item.getItemId();

        // Each recognized drawer item starts its activity using the navigation view's context; the
        // unused locals named in do not affect what starts.
        if (id == R.id.nav_equipment) {
            final Intent in = new Intent(this, EquipmentActivity.class);
            startActivity(new Intent(navigationView.getContext(), EquipmentActivity.class));
        } else if (id == R.id.nav_history) {
            final Intent in = new Intent(this, HistoryActivity.class);
            startActivity(new Intent(navigationView.getContext(), HistoryActivity.class));
        } else if (id == R.id.nav_profile) {
            final Intent in = new Intent(this, ProfileActivity.class);
            startActivity(new Intent(navigationView.getContext(), ProfileActivity.class));
        } else if (id == R.id.nav_setting){
            final Intent in = new Intent(this, Settingnew.class);
            startActivity(new Intent(navigationView.getContext(), Settingnew.class));
        }

        // The drawer closes after any item, matched or not, and returning true marks the item as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sums time, distance, altitude, laps and calories over all workouts into the totals panel.
     * Pace is derived as total time over total distance in the selected unit.
     */
    private void updateTotal()
    {
        //update total values
        final TextView mTextView1 = (TextView) findViewById(R.id.textViewTotals);
        // Views are looked up on every call, so the method can be called repeatedly from onCreate
        // and onResume.
        final TextView mTextView2 = (TextView) findViewById(R.id.textViewTotalDistance);
        final TextView mTextView3 = (TextView) findViewById(R.id.textViewTotalAltitude);
        final TextView mTextView4 = (TextView) findViewById(R.id.textViewTotalTime);
        final TextView mTextView5 = (TextView) findViewById(R.id.textViewTotalPace);
        final TextView mTextView6 = (TextView) findViewById(R.id.textViewTotalCalories);
        final TextView mTextView7 = (TextView) findViewById(R.id.textViewTotalLaps);

        List<Workout> workouts = wo.getAllWorkouts();
        int mCount = workouts.size();
        // Example: five stored workouts give "    Totals For 5 Workouts".
        mTextView1.setText(String.format("    Totals For %d Workouts", mCount));


        int hours, minutes, seconds, sum_time = 0, temp_time = 0;
        for(int ii = 0; ii<mCount; ii++) {
            String temp = workouts.get(ii).getElapsedTime();
            String parts[] = temp.split(":");
            // Examples: "1:02:03" splits into three parts and gives 3600+120+3 = 3723 s; "12:30"
            // gives 750 s; "45" gives 45 s. An empty string splits into one empty part, and its
            // zero length sends it to 0 instead of to parseInt.
            if(parts.length >= 3) //hours included
                temp_time = 3600*Integer.parseInt(parts[0])+60*Integer.parseInt(parts[1])+Integer.parseInt(parts[2]);
            else if(parts.length >=2) //minutes only
                temp_time = 60*Integer.parseInt(parts[0])+Integer.parseInt(parts[1]);
            else if(temp.length()>=1) //seconds only
                temp_time = Integer.parseInt(parts[0]);
            else //no time stored
                temp_time = 0;
            sum_time += temp_time;
        }

        // Splits the total into hours, minutes and seconds: 3723 s becomes 1 h, 2 min, 3 s.
        hours = sum_time/3600;
        minutes= (sum_time%3600)/60;
        seconds = (sum_time%60);

        // Under an hour shows mm:ss, so 750 s becomes "12:30"; otherwise hh:mm:ss such as
        // "01:02:03". Totals of 100 hours or more are capped at "99:59:59".
        if(hours == 0) //usually the case
            mTextView4.setText(String.format("%02d:%02d" + "\n" + "Time",minutes, seconds));
        else if(hours >99 || (hours == 99 && minutes == 59 && seconds == 59))
            mTextView4.setText("99:59:59" + "\n" + "Time");
        else
            mTextView4.setText(String.format("%02d:%02d:%02d" + "\n" + "Time",hours, minutes, seconds));


        //---------------------------------------------------------------

        double sum_distance = 0, temp_distance;
        // Distances are parsed as doubles; parseDouble throws NumberFormatException on a value
        // that is not a number.
        for(int i = 0; i<mCount; i++){
            temp_distance = Double.parseDouble(workouts.get(i).getDistance());
            sum_distance +=  temp_distance;
        }

        // Kilometre to mile factor: 10 km of stored distance shows as 6.21 mi in the English
        // branch.
        double sum_distance_mi = sum_distance*0.621371;


        // This English branch also covers a null unitString with nothing saved (""), so a fresh
        // install with no unit setting shows miles.
        if (unitString == "English" || (unitString == null && savedUnitString.equals("English")) || (unitString == null && savedUnitString.equals("")))/*English*/ {
            mTextView2.setText(String.format("%.2f mi" + "\n" + "Distance", sum_distance_mi));

        }
        else if (unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))) {
            mTextView2.setText(String.format("%.2f km" + "\n" + "Distance", sum_distance));
        }




        //total pace!
        int seconds_pace = 0;

        // Pace is in whole seconds per km or per mile, truncated. Example: 1800 s over 5 km gives
        // 360 s, shown as "06:00".
        if(unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))){
            seconds_pace = (int)(sum_time/sum_distance);

            hours = seconds_pace/3600;
            minutes= (seconds_pace%3600)/60;
            seconds = (seconds_pace%60);


            if(hours == 0) //usually the case
                mTextView5.setText(String.format("%02d:%02d" + "\n" + "Pace",minutes, seconds));
            else if(hours >99 || (hours == 99 && minutes == 59 && seconds == 59))
                mTextView5.setText("99:59:59" + "\n" + "Pace");
            else
                mTextView5.setText(String.format("%02d:%02d:%02d" + "\n" + "Pace",hours, minutes, seconds));
        }

        else if (unitString == "English" || (unitString == null && savedUnitString.equals("English")) || unitString == null)/*English*/ {
            // English pace divides by the mile total. Example: 1800 s over 5 km (3.106855 mi)
            // gives 579 s, shown as "09:39".
            seconds_pace = (int)(sum_time/sum_distance_mi);



            hours = seconds_pace/3600;
            minutes= (seconds_pace%3600)/60;
            seconds = (seconds_pace%60);


            if(hours == 0) //usually the case
                mTextView5.setText(String.format("%02d:%02d" + "\n" + "Pace",minutes, seconds));
            else if(hours >99 || (hours == 99 && minutes == 59 && seconds == 59))
                mTextView5.setText("99:59:59" + "\n" + "Pace");
            else
                mTextView5.setText(String.format("%02d:%02d:%02d" + "\n" + "Pace",hours, minutes, seconds));
        }

        //-----------------------------------------------------------------------------------------

        double sum_altitude = 0, temp_altitude;
        for(int i = 0; i<mCount; i++){
            // A stored "not exist" counts as 0 m of altitude instead of being parsed.
            temp_altitude = workouts.get(i).getVerticalDistance().equals("not exist") ? 0 : Double.parseDouble(workouts.get(i).getVerticalDistance());
            sum_altitude +=  temp_altitude;
        }

        // Metre to foot factor: 100 m shows as 328.08 ft.
        double sum_altitude_ft = sum_altitude*3.28084;


        if (unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))) {
            mTextView3.setText(String.format("%.2f m" + "\n" + "Altitude", sum_altitude));
        }
        else if (unitString == "English" || (unitString == null && savedUnitString.equals("English")) || unitString == null)/*English*/ {
            mTextView3.setText(String.format("%.2f ft" + "\n" + "Altitude", sum_altitude_ft));

        }

        //-----------------------------------------------------------------------------------------

        double sum_laps = 0, temp_laps;
        for(int i = 0; i<mCount; i++){
            temp_laps = Double.parseDouble(workouts.get(i).getLaps());
            sum_laps +=  temp_laps;
        }

        // The English lap total is the raw sum scaled by this constant; the Metric branch shows
        // the raw sum unchanged.
        double sum_laps_quarter_mile = 0.99419638*sum_laps;

        if (unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))) {
            mTextView7.setText(String.format("%.2f" + "\n" + "Laps", sum_laps));
        }
        else if (unitString == "English" || (unitString == null && savedUnitString.equals("English")) || unitString == null)/*English*/ {
            mTextView7.setText(String.format("%.2f" + "\n" + "Laps", sum_laps_quarter_mile));

        }

        //-----------------------------------------------------------------------------------------

        int sum_calories = 0;
        // Calories are summed as integers, so a stored value with a decimal point makes parseInt
        // throw.
        for(int i = 0; i<mCount; i++){
            sum_calories +=  Integer.parseInt(workouts.get(i).getCumulativeEnergy());
        }

        // Shown without a unit suffix and identical in both unit systems.
        mTextView6.setText(String.format("%d" + "\n" + "Calories", sum_calories));

    }

    /**
     * Averages speed, incline, time, lap time, heart rate, calories per hour, METs, climb rate and
     * distance over all workouts, plus pace from the totals. Every average divides by the workout
     * count, so it must be called only when at least one workout exists.
     */
    private void updateAverage()
    {
        //update ave  values
        final TextView mTextView8 = (TextView) findViewById(R.id.textViewAverageSpeed);
        // All ten averages panel views are looked up afresh on each call.
        final TextView mTextView9 = (TextView) findViewById(R.id.textViewAverageIncline);
        final TextView mTextView10 = (TextView) findViewById(R.id.textViewAverageTime);
        final TextView mTextView11 = (TextView) findViewById(R.id.textViewAverageLapTime);
        final TextView mTextView12 = (TextView) findViewById(R.id.textViewAverageHeartrate);
        final TextView mTextView13 = (TextView) findViewById(R.id.textViewAverageCalhour);
        final TextView mTextView14 = (TextView) findViewById(R.id.textViewAverageMETs);
        final TextView mTextView15 = (TextView) findViewById(R.id.textViewAverageClimbRate);
        final TextView mTextView16 = (TextView) findViewById(R.id.textViewAverageDistance);
        final TextView mTextView17 = (TextView) findViewById(R.id.textViewAveragePace);


        // The count is the divisor for every average below, and the callers only invoke this
        // method when it is positive.
        List<Workout> workouts = wo.getAllWorkouts();
        int mCount = workouts.size();

        //average time
        int hours, minutes, seconds, sum_time = 0, temp_time = 0;
        for(int i = 0; i<mCount; i++) {
            String temp = workouts.get(i).getElapsedTime();
            String parts[] = temp.split(":");
            if(parts.length >= 3) //hours included
                temp_time = 3600*Integer.parseInt(parts[0])+60*Integer.parseInt(parts[1])+Integer.parseInt(parts[2]);
            else if (parts.length >= 2) //minutes only
                temp_time = 60*Integer.parseInt(parts[0])+Integer.parseInt(parts[1]);
            else if (temp.length() >= 1) //seconds only
                temp_time = Integer.parseInt(parts[0]);
            else //no time stored
                temp_time = 0;
            sum_time += temp_time;
        }

        // Integer division truncates: three workouts totalling 3725 s average 1241 s, shown as
        // "20:41".
        int avg_time = sum_time/mCount;

        hours = avg_time/3600;
        minutes= (avg_time%3600)/60;
        seconds = (avg_time%60);

        if(hours == 0)
            mTextView10.setText(String.format("%02d:%02d"+ "\n"+"Time", minutes, seconds));
        else if (hours>99 || (hours==99 && minutes==59 && seconds == 59))
            mTextView10.setText("99:59:59"+"\n"+"Time");
        else
            mTextView10.setText(String.format("%02d:%02d:%02d"+"\n"+"Time", hours, minutes, seconds));



        // ------------------------------------------------------------------------------------------------------

        double sum_speed = 0, temp_speed;
        // Stored average speeds are averaged again per workout, so each workout counts equally
        // regardless of its length.
        for(int i = 0; i<mCount; i++){
            temp_speed = Double.parseDouble(workouts.get(i).getAverageSpeed());
            sum_speed +=  temp_speed;
        }

        sum_speed = sum_speed/mCount;

        // Metric shows km/h; English multiplies by 0.621371, so 10 km/h shows as 6.21 mph.
        double sum_speed_mi = sum_speed*0.621371;

        if (unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))) {
            mTextView8.setText(String.format("%.2f km/h" + "\n" + "Speed", sum_speed));
        }
        else if (unitString == "English" || (unitString == null && savedUnitString.equals("English")) || unitString == null)/*English*/ {
            mTextView8.setText(String.format("%.2f mph" + "\n" + "Speed", sum_speed_mi));

        }


        // ------------------------------------------------------------------------------------------------------

        int sum_heartrate = 0;
        for(int i = 0; i<mCount; i++){
            sum_heartrate +=  Integer.parseInt(workouts.get(i).getAvgHeartrate());
        }

        // Integer average that truncates: heart rates 130 and 141 give 271/2 = 135 bpm.
        mTextView12.setText(String.format("%d bpm" + "\n" + "Heartrate", sum_heartrate/mCount));

        //average METs!
        double sum_avgmet = 0, temp_avgmet;
        for(int i = 0; i<mCount; i++){
            temp_avgmet = Double.parseDouble(workouts.get(i).getAvgMET());
            sum_avgmet +=  temp_avgmet;
        }

        // Example: METs of 5.0 and 6.0 average to 5.5, shown as "5.5".
        sum_avgmet = sum_avgmet/mCount;

        mTextView14.setText(String.format("%.1f" + "\n" + "METs", sum_avgmet));

        //average Incline

        double sum_incline = 0, temp_incline;
        for(int i = 0; i<mCount; i++){
            // A "not exist" incline counts as 0 but still adds to the divisor: inclines 4 and "not
            // exist" average 2.0.
            temp_incline = workouts.get(i).getIncline().equals("not exist") ? 0 : Double.parseDouble(workouts.get(i).getIncline());
            sum_incline +=  temp_incline;
        }

        sum_incline = sum_incline/mCount;

        // %% prints a literal percent sign after the value.
        mTextView9.setText(String.format("%.1f %%" + "\n" + "Incline", sum_incline));


        //average lap time

        double sum_laptime = 0, temp_laptime;
        for(int i = 0; i<mCount; i++){
            temp_laptime = Double.parseDouble(workouts.get(i).getLapTime());
            sum_laptime +=  temp_laptime;
        }

        // Average lap time in seconds. The English value truncates that average to whole seconds,
        // divides by the lap constant, then truncates again.
        sum_laptime= sum_laptime/mCount;
        int sum_laptime_conv = (int)((int)sum_laptime/0.99419638);

        // Metric shows the truncated average directly: 95.7 s becomes 95 s, shown as "01:35".
        if(unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))) {
            hours = (int)sum_laptime/3600;
            minutes= ((int)sum_laptime%3600)/60;
            seconds = ((int)sum_laptime%60);
            if(hours == 0)
                mTextView11.setText(String.format("%02d:%02d"+"\n"+"Lap Time", minutes, seconds));
            else if (hours>99 || (hours==99 && minutes==59 && seconds == 59))
                mTextView11.setText("99:59:59" + "\n" + "Lap Time");
            else
                mTextView11.setText(String.format("%02d:%02d:%02d"+"\n"+"Lap Time", hours, minutes, seconds));
        }
        else if (unitString == "English" || (unitString == null && savedUnitString.equals("English")) || unitString == null)/*English*/ {
            hours = sum_laptime_conv/3600;
            minutes= (sum_laptime_conv%3600)/60;
            seconds = (sum_laptime_conv%60);
            if(hours == 0)
                mTextView11.setText(String.format("%02d:%02d"+"\n"+"Lap Time", minutes, seconds));
            else if (hours>99 || (hours==99 && minutes==59 && seconds == 59))
                mTextView11.setText("99:59:59" + "\n" + "Lap Time");
            else
                mTextView11.setText(String.format("%02d:%02d:%02d"+"\n"+"Lap Time", hours, minutes, seconds));
        }


        // --------------------------------------------------------------
        //average calories hour

        int sum_calhour = 0;
        for(int i = 0; i<mCount; i++){
            sum_calhour +=  Integer.parseInt(workouts.get(i).getCaloriesPerHour());
        }

        // Integer average that truncates, the same as heart rate.
        mTextView13.setText(String.format("%d" + "\n" + "Cal/hour", sum_calhour/mCount));


        //average ClimbRate


        double sum_climbrate = 0, temp_climbrate;
        for(int i = 0; i<mCount; i++){
            temp_climbrate = workouts.get(i).getClimbrate().equals("not exist") ? 0 : Double.parseDouble(workouts.get(i).getClimbrate());
            sum_climbrate +=  temp_climbrate;
        }

        // A "not exist" climb rate counts as 0 in the sum and the divisor, as with incline.
        sum_climbrate = sum_climbrate/mCount;

        // Metric shows m/min; English multiplies by 3.28084, so 10 m/min shows as 32.81 ft/min.
        if(unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))) {
            mTextView15.setText(String.format("%.2f m/min"+"\n"+"Climb Rate", sum_climbrate));
        }
        else if (unitString == "English" || (unitString == null && savedUnitString.equals("English")) || unitString == null)/*English*/ {
            mTextView15.setText(String.format("%.2f ft/min"+"\n"+"Climb Rate", sum_climbrate*3.28084));
        }


        // ------------------------------------------------------------------------------------------------------

        double sum_distance = 0, temp_distance;
        for(int i = 0; i<mCount; i++){
            temp_distance = Double.parseDouble(workouts.get(i).getDistance());
            sum_distance +=  temp_distance;
        }

        // Example: distances of 5 and 10 average to 7.50 km in Metric, or 4.66 mi in English.
        double avg_distance = sum_distance/mCount;

        double avg_distance_mi = avg_distance*0.621371;

        if (unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))) {
            mTextView16.setText(String.format("%.2f km" + "\n" + "Distance", avg_distance));
        }
        else if (unitString == "English" || (unitString == null && savedUnitString.equals("English")) || unitString == null)/*English*/ {
            mTextView16.setText(String.format("%.2f mi" + "\n" + "Distance", avg_distance_mi));

        }


        //ave pace: total time over total distance
        int seconds_pace = 0;

        // Pace comes from the totals, so longer workouts weigh more. Example: 1800 s over 5 km
        // plus 3600 s over 5 km gives 5400 s over 10 km, 540 s, shown as "09:00".
        double sum_distance_mi = sum_distance*0.621371;

        if(unitString == "Metric" || (unitString == null && savedUnitString.equals("Metric"))){
            seconds_pace = (int)(sum_time/sum_distance);

            hours = seconds_pace/3600;
            minutes= (seconds_pace%3600)/60;
            seconds = (seconds_pace%60);


            if(hours == 0) //usually the case
                mTextView17.setText(String.format("%02d:%02d" + "\n" + "Pace",minutes, seconds));
            else if(hours >99 || (hours == 99 && minutes == 59 && seconds == 59))
                mTextView17.setText("99:59:59" + "\n" + "Pace");
            else
                mTextView17.setText(String.format("%02d:%02d:%02d" + "\n" + "Pace",hours, minutes, seconds));
        }

        else if (unitString == "English" || (unitString == null && savedUnitString.equals("English")) || unitString == null)/*English*/ {
            seconds_pace = (int)(sum_time/sum_distance_mi);

            hours = seconds_pace/3600;
            minutes= (seconds_pace%3600)/60;
            seconds = (seconds_pace%60);


            if(hours == 0) //usually the case
                mTextView17.setText(String.format("%02d:%02d" + "\n" + "Pace",minutes, seconds));
            else if(hours >99 || (hours == 99 && minutes == 59 && seconds == 59))
                mTextView17.setText("99:59:59" + "\n" + "Pace");
            else
                mTextView17.setText(String.format("%02d:%02d:%02d" + "\n" + "Pace",hours, minutes, seconds));
        }


    }


    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;

    /**
     * Builds the App Indexing VIEW action for this page. onStart and onStop each build one, so
     * both calls describe the same page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("History Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client connects before the start call. onStop reverses the order, ending the action
        // before disconnecting so the end call goes over a still-connected client.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
