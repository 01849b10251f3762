/*
 * Edits the user profile stored through PersonDBHandler. onCreate fills the form from the last
 * Person that getAllPersons returns. savebutton reads every field back as text, turns the radio
 * choice into a gender word and adds a new Person before closing. This screen never updates or
 * deletes an entry, so older people stay stored.
 */
package com.drasanor.landice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.drasanor.landice.database.Person;
import com.drasanor.landice.database.PersonDBHandler;

import java.util.List;

/**
 * The user data that RunningActivity sends to the equipment. Every save adds a new Person; the
 * newest one is the current user.
 */
public class ProfileActivity extends AppCompatActivity
{
    private static final String TAG = "ProfileActivity";

    // RunningActivity compares the stored gender with exactly these words.
    private static final String MALE = "Male";
    private static final String FEMALE = "Female";

    /**
     * Created in onCreate; used both to read the current person and to add the new one.
     */
    private PersonDBHandler mPeople;

    private EditText mFirstName;
    private RadioGroup mGender;
    private EditText mDateofBirth;
    private EditText mWeight;
    private EditText mHeight;
    private EditText mTargetHeartrate;
    private EditText mMaxSpeed;
    private EditText mMaxIncline;
    private EditText mProgramTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        mPeople = new PersonDBHandler(this);

        mFirstName = (EditText) findViewById(R.id.editTextFirstName);
        mGender = (RadioGroup) findViewById(R.id.radioGroupGender);
        mDateofBirth = (EditText) findViewById(R.id.editTextDateofBirth);
        mWeight = (EditText) findViewById(R.id.editTextWeight);
        mHeight = (EditText) findViewById(R.id.editTextHeight);
        mTargetHeartrate = (EditText) findViewById(R.id.editTextTargetHeartrate);
        mMaxSpeed = (EditText) findViewById(R.id.editTextMaxSpeed);
        mMaxIncline = (EditText) findViewById(R.id.editTextMaxIncline);
        mProgramTime = (EditText) findViewById(R.id.editTextProgramTime);

        // The form starts from the current user, the last person in the list.
        List<Person> persons = mPeople.getAllPersons();
        // With nobody saved yet, the form keeps its layout defaults.
        if (persons.size() > 0)
        {
            Person person = persons.get(persons.size() - 1);
            mFirstName.setText(person.getFirstName());
            mDateofBirth.setText(person.getDateofBirth());
            mWeight.setText(person.getWeight());
            mHeight.setText(person.getHeight());
            mTargetHeartrate.setText(person.getTargetHeartrate());
            mMaxSpeed.setText(person.getMaxSpeed());
            mMaxIncline.setText(person.getMaxIncline());
            mProgramTime.setText(person.getProgramTime());

            // The constant comes first, so a null gender matches neither word and leaves no button
            // checked.
            if (MALE.equals(person.getGender()))
            {
                mGender.check(R.id.radioMale);
            }
            else if (FEMALE.equals(person.getGender()))
            {
                mGender.check(R.id.radioFemale);
            }
        }
    }

    // Save button
    public void savebutton(View view)
    {
        // No choice is stored as "", like any other empty field.
        String gender = "";
        if (mGender.getCheckedRadioButtonId() == R.id.radioMale)
        {
            gender = MALE;
        }
        else if (mGender.getCheckedRadioButtonId() == R.id.radioFemale)
        {
            gender = FEMALE;
        }

        // Empty fields are stored empty; RunningActivity skips them when it builds its packets.
        mPeople.addPerson(new Person(textOf(mFirstName), gender, textOf(mDateofBirth),
                textOf(mWeight), textOf(mHeight), textOf(mTargetHeartrate), textOf(mMaxSpeed),
                textOf(mMaxIncline), textOf(mProgramTime)));
        Log.d(TAG, "savebutton: person saved");

        // addPerson has already been called, so closing loses nothing.
        finish();
    }

    /**
     * An empty field gives "", which is stored as it is.
     */
    private static String textOf(EditText editText)
    {
        return editText.getText().toString();
    }
}
