package com.drasanor.landice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class PersonDBHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    /**
     * RunningActivity names this database too, so the two must stay the same.
     */
    private static final String DATABASE_NAME = "personInfo";
    private static final String TABLE_PERSONS = "persons";
    private static final String KEY_ID = "id";
    private static final String KEY_FIRSTNAME = "firstName";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_BIRTH = "dateofBirth";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_TARGETHEARTRATE = "targetHeartrate";
    private static final String KEY_MAXSPEED = "maxSpeed";
    private static final String KEY_MAXINCLINE = "maxIncline";
    private static final String KEY_PROGRAMTIME = "programTime";

    public PersonDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is an alias of the rowid, so it grows with every insert and orders the persons
        // by when they were saved.
        String CREATE_PERSON_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PERSONS
                + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_FIRSTNAME + " TEXT, "
                + KEY_GENDER + " TEXT, " + KEY_BIRTH + " TEXT, "
                + KEY_WEIGHT + " TEXT, " + KEY_HEIGHT + " TEXT, "
                + KEY_TARGETHEARTRATE + " TEXT, " + KEY_MAXSPEED + " TEXT, "
                + KEY_MAXINCLINE + " TEXT, " + KEY_PROGRAMTIME + " TEXT)";
        db.execSQL(CREATE_PERSON_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        // Version 1 is the first schema, so there is no step to run yet. A new step goes here,
        // guarded by its version, as in WorkoutDBHandler.
    }

    /**
     * Each save adds a row rather than replacing one; the newest row is the current user.
     */
    public void addPerson(Person person) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FIRSTNAME, person.getFirstName());
        values.put(KEY_GENDER, person.getGender());
        values.put(KEY_BIRTH, person.getDateofBirth());
        values.put(KEY_WEIGHT, person.getWeight());
        values.put(KEY_HEIGHT, person.getHeight());
        values.put(KEY_TARGETHEARTRATE, person.getTargetHeartrate());
        values.put(KEY_MAXSPEED, person.getMaxSpeed());
        values.put(KEY_MAXINCLINE, person.getMaxIncline());
        values.put(KEY_PROGRAMTIME, person.getProgramTime());

        db.insert(TABLE_PERSONS, null, values);
        db.close();
    }

    /**
     * Oldest first, so callers take the last element as the current user. An empty table gives an
     * empty list.
     */
    public List<Person> getAllPersons() {
        List<Person> personList = new ArrayList<>();

        String selectQuery = "SELECT " + KEY_FIRSTNAME + ", " + KEY_GENDER + ", " + KEY_BIRTH + ", "
                + KEY_WEIGHT + ", " + KEY_HEIGHT + ", " + KEY_TARGETHEARTRATE + ", "
                + KEY_MAXSPEED + ", " + KEY_MAXINCLINE + ", " + KEY_PROGRAMTIME
                + " FROM " + TABLE_PERSONS + " ORDER BY " + KEY_ID;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Indices 0 to 8 follow the column list above.
        if (cursor.moveToFirst()) {
            do {
                personList.add(new Person(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return personList;
    }
}
