package com.drasanor.landice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.drasanor.landice.database.Machine;
import com.drasanor.landice.database.MachineDBHandler;

import java.util.List;

/**
 * Registers the treadmill by its frame and DCP serial numbers. Every save adds a new Machine;
 * Contact support quotes the newest one.
 */
public class RegisterProductActivity extends AppCompatActivity
{
    private static final String TAG = "RegisterProduct";

    private MachineDBHandler mMachines;

    private EditText mFrameSerial;
    private EditText mDcpSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_product);

        mMachines = new MachineDBHandler(this);

        mFrameSerial = (EditText) findViewById(R.id.editTextFrameSerial);
        mDcpSerial = (EditText) findViewById(R.id.editTextDcpSerial);

        // The form starts from the last registered machine.
        List<Machine> machines = mMachines.getAllMachines();
        if (machines.size() > 0)
        {
            Machine machine = machines.get(machines.size() - 1);
            mFrameSerial.setText(machine.getFrameSerial());
            mDcpSerial.setText(machine.getSerial());
        }
    }

    // Save button
    public void savebutton(View view)
    {
        mMachines.addMachine(new Machine(mFrameSerial.getText().toString(),
                mDcpSerial.getText().toString()));
        Log.d(TAG, "savebutton: machine saved");

        finish();
    }
}
