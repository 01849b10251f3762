/*
 * Stores workout records as rows of one SQLite table and turns those rows back into Workout
 * objects. Every metric is kept as text, except the id, which is an integer key, and the postmark,
 * which is read back as an int. The schema is created at version 2; a version 1 database is
 * brought up to date by appending the cadence column. Reads depend on column positions 0 to 20
 * following the order declared in onCreate, so writers, readers and the schema must change
 * together.
 */
package com.drasanor.landice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class WorkoutDBHandler extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file, then
     * calls onCreate for a new file or onUpgrade for an older one. Raising it is what makes a new
     * upgrade step run.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "workoutInfo";
    private static final String TABLE_WORKOUTS = "workouts";
    /**
     * The order of columns in the CREATE statement, not the order of these constants, fixes the
     * cursor indices that getWorkout and getAllWorkouts read.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_DATE = "currentDate";
    private static final String KEY_MODEL = "modelName";
    private static final String KEY_TYPE = "typeName";
    private static final String KEY_SERIAL = "serialNumber";
    private static final String KEY_TIME = "elapsedTime";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_ENERGY = "cumulativeEnergy";
    private static final String KEY_SPEED = "averageSpeed";
    private static final String KEY_ALTITUDE = "verticalDistance";
    private static final String KEY_HEARTRATE = "avgHeartrate";
    private static final String KEY_MET = "avgMET";
    private static final String KEY_PACE = "pace";
    private static final String KEY_LAPS = "laps";
    private static final String KEY_LAPTIME = "lapTime";
    private static final String KEY_INCLINE = "incline";
    private static final String KEY_ENERGYRATE = "caloriesPerHour";
    private static final String KEY_CLIMBRATE = "climbrate";
    private static final String KEY_TOTALSEC = "totalsec";
    private static final String KEY_POSTMARK = "postmark";
    private static final String KEY_CADENCE = "avgCadence";

    /**
     * SQLite appends an added column after all existing ones. An upgraded version 1 table
     * therefore ends with avgCadence at index 20, the same position a freshly created table has.
     */
    private static final String DATABASE_ALTER_WORKOUT_1 = "ALTER TABLE "
            + TABLE_WORKOUTS + " ADD COLUMN " + KEY_CADENCE + " string;";

    public WorkoutDBHandler(Context context) {
        // The database is not opened here; opening, and any onCreate or onUpgrade, happens on the
        // first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id an alias of the rowid, so inserts that leave id out get the
        // next number automatically. Every column except avgCadence is NOT NULL. Under SQLite's
        // type-name rules, the declared type "string" gives that column numeric affinity rather
        // than text affinity.
        String CREATE_WORKOUT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_WORKOUTS
                + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATE  + " TEXT NOT NULL, "
                + KEY_MODEL + " TEXT NOT NULL, " + KEY_TYPE + " TEXT NOT NULL, "
                + KEY_SERIAL + " TEXT NOT NULL, " + KEY_TIME + " TEXT NOT NULL, "
                + KEY_DISTANCE + " TEXT NOT NULL, " + KEY_ENERGY + " TEXT NOT NULL, "
                + KEY_SPEED + " TEXT NOT NULL, " + KEY_ALTITUDE + " TEXT NOT NULL, "
                + KEY_HEARTRATE + " TEXT NOT NULL, " + KEY_MET + " TEXT NOT NULL, "
                + KEY_PACE + " TEXT NOT NULL, " + KEY_LAPS + " TEXT NOT NULL, "
                + KEY_LAPTIME + " TEXT NOT NULL, " + KEY_INCLINE + " TEXT NOT NULL, "
                + KEY_ENERGYRATE + " TEXT NOT NULL, " + KEY_CLIMBRATE + " TEXT NOT NULL, "
                + KEY_TOTALSEC + " TEXT NOT NULL, " + KEY_POSTMARK + " TEXT NOT NULL, "
                + KEY_CADENCE + " string)";
        db.execSQL(CREATE_WORKOUT_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        // A fresh install runs only onCreate, which already includes avgCadence. This step
        // therefore runs just for files created at version 1, whose existing rows get null
        // cadence.
        if (oldVersion < 2) {
            /**
             * v.2 added avgCadence
             */
            db.execSQL(DATABASE_ALTER_WORKOUT_1);
        }
    }
    /**
     * The id is not put into the values, so the row is numbered by SQLite. If any NOT NULL field
     * is null, SQLiteDatabase.insert fails and returns -1, and no row is added.
     */
    public void addWorkout(Workout workout) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_DATE, workout.getCurrentDate());
        values.put(KEY_MODEL, workout.getModelName());
        values.put(KEY_TYPE, workout.getTypeName());
        values.put(KEY_SERIAL, workout.getSerialNumber());
        values.put(KEY_TIME, workout.getElapsedTime());
        values.put(KEY_DISTANCE, workout.getDistance());
        values.put(KEY_ENERGY, workout.getCumulativeEnergy());
        values.put(KEY_SPEED, workout.getAverageSpeed());
        values.put(KEY_ALTITUDE, workout.getVerticalDistance());
        values.put(KEY_HEARTRATE, workout.getAvgHeartrate());
        values.put(KEY_MET, workout.getAvgMET());
        values.put(KEY_PACE, workout.getPace());
        values.put(KEY_LAPS, workout.getLaps());
        values.put(KEY_LAPTIME, workout.getLapTime());
        values.put(KEY_INCLINE, workout.getIncline());
        values.put(KEY_ENERGYRATE, workout.getCaloriesPerHour());
        values.put(KEY_CLIMBRATE, workout.getClimbrate());
        values.put(KEY_TOTALSEC, workout.getTotalsec());
        values.put(KEY_POSTMARK, workout.getPostmark());
        values.put(KEY_CADENCE, workout.getAvgCadence());

        db.insert(TABLE_WORKOUTS, null, values);
        db.close();
    }

    /**
     * The id is bound as a selection argument rather than concatenated into the SQL. An id with
     * no row gives null.
     */
    public Workout getWorkout(int id) {
        // Column positions in the projection below must match the constructor arguments on the
        // Workout line, starting with id at 0 and ending with avgCadence at 20.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_WORKOUTS, new String[] { KEY_ID, KEY_DATE, KEY_MODEL, KEY_TYPE, KEY_SERIAL, KEY_TIME, KEY_DISTANCE, KEY_ENERGY, KEY_SPEED, KEY_ALTITUDE, KEY_HEARTRATE, KEY_MET, KEY_PACE, KEY_LAPS, KEY_LAPTIME, KEY_INCLINE, KEY_ENERGYRATE, KEY_CLIMBRATE, KEY_TOTALSEC, KEY_POSTMARK, KEY_CADENCE }, KEY_ID + "=?", new String[] {String.valueOf(id) }, null, null, null, null);
        // An empty result, for example id 42 when no such row exists, leaves moveToFirst false, so
        // the cursor is closed before null is returned.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // The id and postmark pass through Integer.parseInt, so a postmark stored as non-numeric
        // text throws NumberFormatException. Cadence can be null for rows carried over from
        // version 1.
        Workout workout = new Workout(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18), Integer.parseInt(cursor.getString(19)), cursor.getString(20));
        cursor.close();

        return workout;
    }

    public List<Workout> getAllWorkouts() {
        List<Workout> workoutList = new ArrayList<>();

        // SELECT * returns columns in table order, so the fixed indices below rely on that order
        // rather than on named lookups.
        String selectQuery = "SELECT * FROM " + TABLE_WORKOUTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // If the table is empty, moveToFirst is false and an empty list is returned. Otherwise
        // each row becomes a new Workout, filled through its setters in column order.
        if (cursor.moveToFirst()) {
            do {
                Workout workout = new Workout();
                workout.setId(Integer.parseInt(cursor.getString(0)));
                workout.setCurrentDate(cursor.getString(1));
                workout.setModelName(cursor.getString(2));
                workout.setTypeName(cursor.getString(3));
                workout.setSerialNumber(cursor.getString(4));
                workout.setElapsedTime(cursor.getString(5));
                workout.setDistance(cursor.getString(6));
                workout.setCumulativeEnergy(cursor.getString(7));
                workout.setAverageSpeed(cursor.getString(8));
                workout.setVerticalDistance(cursor.getString(9));
                workout.setAvgHeartrate(cursor.getString(10));
                workout.setAvgMET(cursor.getString(11));
                workout.setPace(cursor.getString(12));
                workout.setLaps(cursor.getString(13));
                workout.setLapTime(cursor.getString(14));
                workout.setIncline(cursor.getString(15));
                workout.setCaloriesPerHour(cursor.getString(16));
                workout.setClimbrate(cursor.getString(17));
                workout.setTotalsec(cursor.getString(18));
                workout.setPostmark(Integer.parseInt(cursor.getString(19)));
                workout.setAvgCadence(cursor.getString(20));
                workoutList.add(workout);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return workout list
        return workoutList;
    }

    public int getWorkoutsCount() {
        // Every row is fetched and the cursor's row count is returned, giving 0 for an empty
        // table.
        String countQuery = "SELECT * FROM " + TABLE_WORKOUTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Every column except id is overwritten from the workout, and the row is matched by
     * workout.getId(). The return value is the number of rows changed: 1 on a match, or 0 when no
     * row has that id, since id is unique.
     */
    public int updateWorkout(Workout workout) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_DATE, workout.getCurrentDate());
        values.put(KEY_MODEL, workout.getModelName());
        values.put(KEY_TYPE, workout.getTypeName());
        values.put(KEY_SERIAL, workout.getSerialNumber());
        values.put(KEY_TIME, workout.getElapsedTime());
        values.put(KEY_DISTANCE, workout.getDistance());
        values.put(KEY_ENERGY, workout.getCumulativeEnergy());
        values.put(KEY_SPEED, workout.getAverageSpeed());
        values.put(KEY_ALTITUDE, workout.getVerticalDistance());
        values.put(KEY_HEARTRATE, workout.getAvgHeartrate());
        values.put(KEY_MET, workout.getAvgMET());
        values.put(KEY_PACE, workout.getPace());
        values.put(KEY_LAPS, workout.getLaps());
        values.put(KEY_LAPTIME, workout.getLapTime());
        values.put(KEY_INCLINE, workout.getIncline());
        values.put(KEY_ENERGYRATE, workout.getCaloriesPerHour());
        values.put(KEY_CLIMBRATE, workout.getClimbrate());
        values.put(KEY_TOTALSEC, workout.getTotalsec());
        values.put(KEY_POSTMARK, workout.getPostmark());
        values.put(KEY_CADENCE, workout.getAvgCadence());

        return db.update(TABLE_WORKOUTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(workout.getId()) });
    }

    /**
     * Only the workout's id is used to find the row. An id with no row deletes nothing and reports
     * nothing to the caller.
     */
    public void deleteWorkout(Workout workout) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_WORKOUTS, KEY_ID + " = ?",
                new String[] { String.valueOf(workout.getId()) });
        db.close();
    }
}
