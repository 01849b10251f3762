/*
 * Checks RegisterProductActivity as reached from the register menu item in HistoryActivity. The
 * screen shows the newest stored frame serial, saves new serials as a machine row and then
 * finishes. A fresh instance shows what was saved.
 */
package com.drasanor.landice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.drasanor.landice.database.Machine;
import com.drasanor.landice.database.MachineDBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterProductActivityTest {

    private static EditText field(RegisterProductActivity product, int id) {
        return (EditText) product.findViewById(id);
    }

    @Test
    public void serialsFromTheHistoryMenuAreSavedAndTheNewestIsShownAgain() {
        new MachineDBHandler(RuntimeEnvironment.getApplication()).addMachine(new Machine("F-1", "D-1"));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // clickMenuItem goes through the activity's own menu handler, so the started intent is the
        // one the real menu produces.
        shadowOf(history).clickMenuItem(R.id.activity_register);
        RegisterProductActivity product = Robolectric.buildActivity(RegisterProductActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        // The machine seeded above fills the frame serial field.
        assertEquals("F-1", field(product, R.id.editTextFrameSerial).getText().toString());

        field(product, R.id.editTextFrameSerial).setText("F-2");
        field(product, R.id.editTextDcpSerial).setText("D-2");
        product.findViewById(R.id.buttonSaveProduct).performClick();
        assertTrue(product.isFinishing());

        // Opened without an intent, the new instance still loads the newest machine, F-2 and D-2.
        RegisterProductActivity again = Robolectric.buildActivity(RegisterProductActivity.class).setup().get();
        assertEquals("F-2", field(again, R.id.editTextFrameSerial).getText().toString());
        assertEquals("D-2", field(again, R.id.editTextDcpSerial).getText().toString());
    }
}
