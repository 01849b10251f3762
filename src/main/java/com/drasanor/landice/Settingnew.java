/*
 * Shows a settings screen inflated from a preference XML resource and wires its entries to
 * actions. A unit list writes the chosen unit both into the application's shared preference object
 * and into the "label" SharedPreferences file. A device switch does the same for a "preferD" flag
 * in the "preferencedevice" file. Click handlers open a web page, the product registration screen,
 * the linked accounts screen, and a prefilled support email built from the last person and machine
 * returned by the two database handlers. The listeners use mApp, so onCreate must assign it before
 * any of them can run.
 */
package com.drasanor.landice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.drasanor.landice.database.Machine;
import com.drasanor.landice.database.MachineDBHandler;
import com.drasanor.landice.database.Person;
import com.drasanor.landice.database.PersonDBHandler;

import java.util.List;

public class Settingnew extends AppCompatPreferenceActivity {
    /**
     * Assigned in onCreate. Both change listeners reach the unit and device settings through its
     * mPreference.
     */
    protected App mApp;
    /**
     * Built with this activity as context when the activity object is constructed. Contact support
     * reads every stored person and machine through these two handlers.
     */
    PersonDBHandler people = new PersonDBHandler(this); // for database
    MachineDBHandler ma = new MachineDBHandler(this);

    /**
     * Set in onCreate and overwritten on each contact support click. The last element of each list
     * sits at count - 1.
     */
    private int personcount;
    private int machineCount;
    private static final String TAG = "SettingNew";
    private Context mContext;
    private String mString;

    private String frameSerial;
    private String nameString;
    private String dcpSerial;
    private String unitString;
    private static String unit;


    /**
     * An instance field rather than static, because it calls this activity's getSharedPreferences
     * and uses mApp. For a ListPreference it saves the unit and shows a toast; for other
     * preferences it only updates the summary.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // Position of the value in the list's entry values, or -1 when it is absent. Index
                // 0 is saved as "Metric" and index 1 as "English", so the order of entries in the
                // XML resource decides which unit each item means.
                int index = listPreference.findIndexOfValue(stringValue);

                if (index==0){
                    mApp.mPreference.setUnitString("Metric");
                    SharedPreferences settings = getSharedPreferences("label", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefEditor = settings.edit();

                    // clear() removes every key in the "label" file, so right after this commit
                    // the file holds only "unit". commit() writes synchronously before returning.
                    prefEditor.clear();
                    prefEditor.putString("unit","Metric").commit();
                    Log.d(TAG,mApp.mPreference.getUnitString());


                }else if (index ==1){

                    mApp.mPreference.setUnitString("English");
                    SharedPreferences settings = getSharedPreferences("label", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefEditor = settings.edit();
                    prefEditor.clear();
                    prefEditor.putString("unit","English").commit();
                    Log.d(TAG,mApp.mPreference.getUnitString());
                }


                // Show the label of the new value.
                CharSequence[] labels = listPreference.getEntries();



                // Keeps labels[index] from being read with -1 when the value is not in the list.
                // An index above 1 still shows a toast but saves no unit.
                if (index >= 0) {

                    // This also runs on the initial call from bindPreferenceSummaryToValue, so
                    // opening the screen with a stored unit shows that unit's label as a toast.
                    Toast toast =Toast.makeText(preference.getContext(),  labels[index], Toast.LENGTH_LONG);
                    toast.show();
                }

            } else if (preference instanceof RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.
                if (TextUtils.isEmpty(stringValue)) {
                    // Empty values correspond to 'silent' (no ringtone).
                    preference.setSummary(R.string.pref_ringtone_silent);

                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));

                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        preference.setSummary(null);

                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true lets the preference store the new value; bindPreferenceSummaryToValue
            // ignores the result.
            return true;
        }
    };

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before bindPreferenceSummaryToValue below, because that call runs the change
        // listener immediately and the listener writes through mApp.
        mApp = (App) getApplication();


        // Preferences must be inflated before any findPreference call below; otherwise those calls
        // return null and setting their listeners throws a NullPointerException.
        addPreferencesFromResource(R.xml.pref_settings);
        setupActionBar();
        // The key must match the unit list in pref_settings. This call registers the listener and
        // runs it once with the stored value.
        bindPreferenceSummaryToValue(findPreference("listperSettingNewUnit"));



        this.mContext = getApplicationContext();



        List<Person> oldpersons = people.getAllPersons();
        List<Machine> oldmachines = ma.getAllMachines();

        // Contact support counts both lists again before it uses the counts as indexes. The last
        // element, at count - 1, is taken as the current person and machine.
        personcount = oldpersons.size();


        machineCount = oldmachines.size();



        findPreference("about_landice").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("http://www.vendor.example/legacy/about");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
        });

        findPreference("contact_support").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The type set at the end, message/rfc822, makes the chooser offer apps that
                // accept an email message.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@vendor.example" });
                i.putExtra(Intent.EXTRA_SUBJECT, "App Contact Support");

                // Default body. A later putExtra with the same key replaces it when a person is
                // stored.
                i.putExtra(Intent.EXTRA_TEXT   , "I am a Vendor App user.");

                // Counted again: a product registered from this screen is added after onCreate.
                personcount = people.getAllPersons().size();
                machineCount = ma.getAllMachines().size();

                boolean hasPerson = personcount > 0 ? true : false;

                boolean hasMachine = machineCount > 0 ? true : false;

                // When a machine is stored but no person is, none of the three branches matches
                // and the default body from above is kept.
                if(hasPerson == false && hasMachine == false){
                    i.putExtra(Intent.EXTRA_TEXT   , "I am a Vendor App user.");
                }else if (hasPerson == true && hasMachine == false){
                    // With a person but no machine, the serial fields are left blank for the user
                    // to fill in. For example, three stored persons give personcount 3, and the
                    // name comes from index 2.
                    i.putExtra(Intent.EXTRA_TEXT   , "Name: " +  people.getAllPersons().get(personcount - 1).getFirstName() + "\nFrame Serial #: \n" + "DCP Serial #: \n" + "Text:");
                }else if (hasPerson == true && hasMachine == true){
                    List<Person> persons = people.getAllPersons();
                    List<Machine> machines_search_all = ma.getAllMachines();
                    // The counts taken just above give the last index. For example, machineCount 1
                    // selects index 0.
                    Person person = persons.get(personcount - 1);
                    Machine machine = machines_search_all.get(machineCount - 1);
                    i.putExtra(Intent.EXTRA_TEXT   , "Name: " +  person.getFirstName() + "\nFrame Serial #: " + machine.getFrameSerial() + "\n" + "DCP Serial #: " + machine.getSerial() + "\n" + "Text:");
                }

                i.setType("message/rfc822");

                // createChooser shows the app picker on every click instead of using a default
                // email app.
                startActivity(Intent.createChooser(i, "Choose email client..."));

                return true;
            }
        });




        findPreference("register_product").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(Settingnew.this, RegisterProductActivity.class));
                return true;
            }
        });

        findPreference("linked_accounts").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(Settingnew.this, LinkedAccountActivity.class));
                return true;
            }
        });

        findPreference("version_info");

        // The cast assumes the preference under "switchequipment" is a SwitchPreference; any other
        // type throws ClassCastException during onCreate.
        SwitchPreference preferenceswitchOne = (SwitchPreference) findPreference("switchequipment");

        preferenceswitchOne.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SwitchPreference switchPreference = (SwitchPreference) preference;

                // The switch still holds its old state here, so a checked switch is being turned off.
                boolean wasChecked = switchPreference.isChecked();

                String newState;

                if (wasChecked) {
                    newState = "OFF";
                } else {
                    newState = "ON";
                }

                // Example: a checked switch gives wasChecked true and newState "OFF", so false
                // goes to mApp and the text "false" goes to the file.
                if (newState.equals("OFF")) {
                    Log.d(TAG, "OFF");
                    mApp.mPreference.setPreferDevice(false);

                    SharedPreferences preferencedevices = getSharedPreferences("preferencedevice", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefEditor = preferencedevices.edit();
                    // clear() drops every key in "preferencedevice" before writing. The flag is
                    // stored as the text "true" or "false", not as a boolean, so any reader must
                    // compare strings.
                    prefEditor.clear();
                    prefEditor.putString("preferD", "false").commit();
                    Log.d(TAG, preferencedevices.getString("preferD", ""));
                } else if(newState.equals("ON")) {
                    Log.d(TAG, "ON");
                    mApp.mPreference.setPreferDevice(true);

                    SharedPreferences preferencedevices = getSharedPreferences("preferencedevice", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefEditor = preferencedevices.edit();
                    prefEditor.clear();
                    prefEditor.putString("preferD", "true").commit();
                }
                // Returning true lets the switch flip and keep its new checked state.
                return true;
            }
        });
    }


    /**
     * Gives the bar a fixed background color, a black title, and an up arrow tinted with
     * colorBlack so it stands out on that background.
     */
    private void setupActionBar() {
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f2f2f2")));
        actionBar.setTitle(Html.fromHtml("<font color='#000000'>Setting </font>"));

        Drawable upArrow = getResources().getDrawable(R.drawable.arroic_menu_arrow);
        // SRC_ATOP keeps the arrow's shape and paints its visible pixels in the tint color.
        upArrow.setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }



    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button acts like the back key: it returns to the previous activity on the stack
        // rather than to a declared parent.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Returns false for any change it receives. The unit list and the device switch have their own
     * listeners, set above, so their changes do not go through this method.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }
}
