/*
 * Checks that ProfileActivity writes the entered person to the person table and fills its fields
 * from the newest stored person when it opens. One test enters values on the screen reached from
 * the drawer, then reopens it. The other seeds two persons, clears every field and the gender
 * choice, and checks that the saved row holds empty strings rather than nulls.
 */
package com.drasanor.landice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.drasanor.landice.database.Person;
import com.drasanor.landice.database.PersonDBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Edit fields listed in the same order as the values array and the Person getters checked
     * below.
     */
    private static final int[] FIELDS = {R.id.editTextFirstName, R.id.editTextDateofBirth,
            R.id.editTextWeight, R.id.editTextHeight, R.id.editTextTargetHeartrate,
            R.id.editTextMaxSpeed, R.id.editTextMaxIncline, R.id.editTextProgramTime};

    private static EditText field(ProfileActivity profile, int id) {
        return (EditText) profile.findViewById(id);
    }

    private static int gender(ProfileActivity profile) {
        return ((RadioGroup) profile.findViewById(R.id.radioGroupGender)).getCheckedRadioButtonId();
    }

    @Test
    public void enteredProfileIsSavedAndShownAgain() {
        String[] values = {"Ann", "05/17/1980", "62.5", "170", "140", "12", "4.5", "30"};
        // Opened from the drawer's profile item, as a user would reach it.
        ProfileActivity profile = SettingnewTest.fromDrawer(R.id.nav_profile, ProfileActivity.class);
        for (int i = 0; i < FIELDS.length; i++) field(profile, FIELDS[i]).setText(values[i]);
        // performClick on the radio button checks it within its group.
        profile.findViewById(R.id.radioFemale).performClick();
        profile.findViewById(R.id.buttonSaveProfile).performClick();
        // Saving closes the screen.
        assertTrue(profile.isFinishing());

        // A fresh instance reads the saved row back into every field and into the gender group.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        for (int i = 0; i < FIELDS.length; i++) assertEquals(values[i], field(again, FIELDS[i]).getText().toString());
        assertEquals(R.id.radioFemale, gender(again));
    }

    @Test
    public void newestPersonIsShownAndEmptyFieldsAreStoredEmpty() {
        PersonDBHandler people = new PersonDBHandler(RuntimeEnvironment.getApplication());
        people.addPerson(new Person("Old", "Female", "", "", "", "", "", "", ""));
        people.addPerson(new Person("New", "Male", "01/02/1970", "80", "180", "150", "12", "5", "30"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("New", field(profile, R.id.editTextFirstName).getText().toString());
        // The newer of the two persons fills the form, including its gender.
        assertEquals(R.id.radioMale, gender(profile));

        // Blanks every field; the clearCheck that follows leaves the gender group with no
        // selection.
        for (int id : FIELDS) field(profile, id).setText("");
        ((RadioGroup) profile.findViewById(R.id.radioGroupGender)).clearCheck();
        profile.findViewById(R.id.buttonSaveProfile).performClick();
        List<Person> persons = people.getAllPersons();
        // The last person in the list is the one this save just wrote.
        Person saved = persons.get(persons.size() - 1);
        // RunningActivity calls length() on each of them to skip the empty ones.
        for (String value : new String[] {saved.getFirstName(), saved.getGender(), saved.getDateofBirth(),
                saved.getWeight(), saved.getHeight(), saved.getTargetHeartrate(), saved.getMaxSpeed(),
                saved.getMaxIncline(), saved.getProgramTime()}) {
            assertEquals("", value);
        }
    }
}
