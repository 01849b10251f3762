/*
 * Robolectric tests for the Settingnew preference screen, always reached the way a user reaches
 * it, from History's navigation drawer. click() finds a preference's row in the list, performs the
 * item click, idles the main looper and returns whatever activity the click started. Tests check
 * the toast, the "label" and "preferencedevice" shared preferences, the unit held by
 * App.mPreference, and the intents for about, register, linked accounts and contact support, whose
 * text depends on the person database and the product registered from settings.
 */
package com.drasanor.landice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.ListView;

import com.drasanor.landice.database.Person;
import com.drasanor.landice.database.PersonDBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingnewTest {

    // Opens a screen as a user does: the app starts on History, then a drawer item is picked.
    static <T extends Activity> T fromDrawer(int item, Class<T> screen) {
        // setup() takes History through resume, so the drawer's menu exists before the item is
        // performed.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ((NavigationView) history.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Building the screen from the intent the drawer started gives it the same extras and
        // caller a tap would.
        return Robolectric.buildActivity(screen, shadowOf(history).getNextStartedActivity()).setup().get();
    }

    // Taps the preference's row in the list, as the framework does on a touch.
    private static Intent click(Settingnew settings, String key) {
        ListView list = settings.getListView();
        Preference preference = settings.findPreference(key);
        // The list can hold rows that are not this preference, such as categories, so the row is
        // matched by identity. If nothing matches, no click happens.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) list.performItemClick(null, i, i);
        }
        // Lets a dialog the click opened attach to its window.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric removes the intent it returns, so each click sees only what it started
        // itself, or null.
        return shadowOf(settings).getNextStartedActivity();
    }

    private static String contactText(Settingnew settings) {
        Intent chooser = click(settings, "contact_support");
        // Contact support wraps its send intent in a chooser; the text lives on the inner intent
        // under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void pickUnit(Settingnew settings, int index) {
        click(settings, "listperSettingNewUnit");
        // Index 0 picks Metric and index 1 picks English, as the two unit tests show.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
        // The choice is applied when the dialog's posted dismiss runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenUnitIsToastedAndKeptForTheOtherScreens() {
        Settingnew settings = fromDrawer(R.id.nav_setting, Settingnew.class);
        pickUnit(settings, 1);
        assertEquals("English", ShadowToast.getTextOfLatestToast());
        // The other screens compare the unit with ==, so the literal itself must be kept.
        assertSame("English", App.mPreference.getUnitString());
        // The unit is also stored under "unit" in the "label" file, so it survives a restart.
        assertEquals("English", settings.getSharedPreferences("label", 0).getString("unit", null));
    }

    @Test
    public void unitIndexMapsToItsValueAndAnUnknownValueChangesNothing() {
        Settingnew settings = fromDrawer(R.id.nav_setting, Settingnew.class);
        pickUnit(settings, 0);
        assertSame("Metric", App.mPreference.getUnitString());
        assertEquals("Metric", settings.getSharedPreferences("label", 0).getString("unit", null));
        Preference unit = settings.findPreference("listperSettingNewUnit");
        // Calls the listener directly with a value the list does not offer. Only the toast from
        // pickUnit has been shown, and the stored unit is unchanged.
        unit.getOnPreferenceChangeListener().onPreferenceChange(unit, "Imperial");
        assertEquals(1, ShadowToast.shownToastCount());
        assertSame("Metric", App.mPreference.getUnitString());
        assertEquals("Metric", settings.getSharedPreferences("label", 0).getString("unit", null));
    }

    @Test
    public void preferDeviceSwitchKeepsTrueThenFalse() {
        Settingnew settings = fromDrawer(R.id.nav_setting, Settingnew.class);
        // Each tap flips the switch; its state is stored as the string "true" or "false" under
        // preferD.
        click(settings, "switchequipment");
        assertEquals("true", settings.getSharedPreferences("preferencedevice", 0).getString("preferD", null));
        click(settings, "switchequipment");
        assertEquals("false", settings.getSharedPreferences("preferencedevice", 0).getString("preferD", null));
    }

    @Test
    public void aboutRegisterAndLinkedAccountsOpenTheirPagesAndVersionIsShown() {
        Settingnew settings = fromDrawer(R.id.nav_setting, Settingnew.class);
        Intent about = click(settings, "about_landice");
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("http://www.vendor.example/legacy/about", about.getDataString());
        assertEquals(RegisterProductActivity.class.getName(), click(settings, "register_product").getComponent().getClassName());
        assertEquals(LinkedAccountActivity.class.getName(), click(settings, "linked_accounts").getComponent().getClassName());
        // The version row shows its text as the summary.
        assertEquals("1.0", settings.findPreference("version_info").getSummary().toString());
    }

    @Test
    public void contactSupportCarriesTheProductJustRegisteredFromSettings() {
        new PersonDBHandler(RuntimeEnvironment.getApplication()).addPerson(new Person("Ann", "", "", "", "", "", "", "", ""));
        Settingnew settings = fromDrawer(R.id.nav_setting, Settingnew.class);
        // The register intent comes from a settings click, so the product screen starts exactly as
        // it would from the menu.
        RegisterProductActivity product = Robolectric.buildActivity(RegisterProductActivity.class, click(settings, "register_product")).setup().get();
        ((EditText) product.findViewById(R.id.editTextFrameSerial)).setText("F-12");
        ((EditText) product.findViewById(R.id.editTextDcpSerial)).setText("D-34");
        // Saving stores both serials, which the contact text then reads back.
        product.findViewById(R.id.buttonSaveProduct).performClick();
        assertEquals("Name: Ann\nFrame Serial #: F-12\nDCP Serial #: D-34\nText:", contactText(settings));
    }

    @Test
    public void contactTextWithoutPersonIsTheUserSentenceAndWithoutMachineHasEmptySerials() {
        Settingnew settings = fromDrawer(R.id.nav_setting, Settingnew.class);
        // With no person stored, the text is a fixed sentence. Once a person exists, the serial
        // lines appear and stay empty until a product is saved.
        assertEquals("I am a Vendor App user.", contactText(settings));
        new PersonDBHandler(settings).addPerson(new Person("Bob", "", "", "", "", "", "", "", ""));
        assertEquals("Name: Bob\nFrame Serial #: \nDCP Serial #: \nText:", contactText(settings));
    }
}
