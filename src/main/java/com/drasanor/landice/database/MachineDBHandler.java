package com.drasanor.landice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MachineDBHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "machineInfo";
    private static final String TABLE_MACHINES = "machines";
    private static final String KEY_ID = "id";
    private static final String KEY_FRAMESERIAL = "frameSerial";
    private static final String KEY_SERIAL = "serial";

    public MachineDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is an alias of the rowid, so it grows with every insert and orders the machines
        // by registration.
        String CREATE_MACHINE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MACHINES
                + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_FRAMESERIAL + " TEXT, "
                + KEY_SERIAL + " TEXT)";
        db.execSQL(CREATE_MACHINE_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        // Version 1 is the first schema, so there is no step to run yet. A new step goes here,
        // guarded by its version, as in WorkoutDBHandler.
    }

    /**
     * Each registration adds a row; the newest row is the machine shown in the contact email.
     */
    public void addMachine(Machine machine) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FRAMESERIAL, machine.getFrameSerial());
        values.put(KEY_SERIAL, machine.getSerial());

        db.insert(TABLE_MACHINES, null, values);
        db.close();
    }

    /**
     * Oldest first, so callers take the last element as the current machine. An empty table gives
     * an empty list.
     */
    public List<Machine> getAllMachines() {
        List<Machine> machineList = new ArrayList<>();

        String selectQuery = "SELECT " + KEY_FRAMESERIAL + ", " + KEY_SERIAL
                + " FROM " + TABLE_MACHINES + " ORDER BY " + KEY_ID;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                machineList.add(new Machine(cursor.getString(0), cursor.getString(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return machineList;
    }
}
