/*
 * Runs the live-workout screen for one connected piece of fitness equipment over Bluetooth LE,
 * using a bound BluetoothLeService and a BroadcastReceiver. Setup is a strict chain: onCreate maps
 * the three required GATT services and queues characteristic reads, each read result triggers the
 * next, and the last one starts a queue of notification-descriptor writes. When the last
 * descriptor write is confirmed, the user-settings packets for the serial-input characteristic are
 * built. Afterwards, measurement notifications are parsed into text rows on the UI thread. A
 * one-second timer accumulates workout totals, and a 500 ms timer cycles the settings packets to
 * the equipment. A state change, or a disconnect, hands the totals to FinishActivity. The
 * remaining view-building and parsing helpers render a characteristic's field definitions from a
 * shared byte buffer and a shared read offset.
 */
package com.drasanor.landice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanor.landice.database.MachineDBHandler;
import com.drasanor.landice.database.Person;
import com.drasanor.landice.database.PersonDBHandler;
import com.drasanor.landice.datamodel.Common;
import com.drasanor.landice.datamodel.Converters;
import com.drasanor.landice.datamodel.Device;
import com.drasanor.landice.datamodel.Engine;
import com.drasanor.landice.datamodel.Unit;
import com.drasanor.landice.datamodel.xml.Bit;
import com.drasanor.landice.datamodel.xml.Characteristic;
import com.drasanor.landice.datamodel.xml.Descriptor;
import com.drasanor.landice.datamodel.xml.Enumeration;
import com.drasanor.landice.datamodel.xml.Field;
import com.drasanor.landice.datamodel.xml.Service;
import com.drasanor.landice.datamodel.xml.ServiceCharacteristic;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The activity's state lives in its fields and is shared between the main thread, the broadcast
 * callbacks and two Timer threads. The order that matters is: services mapped, reads drained,
 * descriptors written, packets prepared, then periodic writes.
 */
public class RunningActivity extends AppCompatActivity {
    private static final String TAG = "RunningActivity";

    /**
     * Set in onServiceConnected and cleared on disconnect and in onDestroy. Binding completes
     * asynchronously, so readAllCharacteristics and writeAllDescriptors check it for null and
     * leave the first request to onServiceConnected.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Looked up through Engine by the address passed in the launch intent. Its BluetoothGatt
     * supplies the service list and is the handle that the periodic serial-input writes go
     * through.
     */
    private Device mDevice;
    private int defaultMargin;
    protected App mApp;

    /**
     * Takes one characteristic from the read queue per call. The receiver calls this again on
     * every ACTION_DATA_AVAILABLE while mSetupInProgress is true, so the queue drains one response
     * at a time and no two reads are outstanding at once.
     */
    private void readNextCharacteristic() throws UnsupportedEncodingException {
        if (iterCharacteristicReadList.hasNext()) {
            // Kept so the current position in the chain is visible. The iterator itself is the
            // only thing that advances the queue.
            lastCharacteristicRead = iterCharacteristicReadList.next();
            Log.d(TAG, "readNextCharacteristic: Reading Characteristic.");
            mBluetoothLeService.readCharacteristic(mDevice, lastCharacteristicRead);
        }
        else
        {
            // End of Characteristics Reading, Now write all Descriptors
            Log.d(TAG, "readNextCharacteristic: Characteristic Reads are done.");
            // Runs only once the queue is empty, so every cached value is available.
            // App.mEquipment must be filled before updateheader displays it and before
            // writeStateMachine checks the manufacturer name.
            getDeviceInfo();
            // Descriptor writes start only after all reads are finished, so a write never overlaps
            // a pending read.
            writeAllDescriptors();
            updateheader();
        }
    }

    /**
     * Collects the client characteristic configuration descriptor of four fitness-equipment
     * characteristics into mDescriptorWriteList. It then starts writing them one by one through
     * writeNextDescriptor. For example, if all four characteristics expose that descriptor, count
     * ends at 4 and four write/confirm rounds follow.
     */
    private void writeAllDescriptors() {
        int count = 0;

        // Cleared first so that a repeated call does not queue the same descriptors twice.
        mDescriptorWriteList.clear();

        // Relies on getServices having stored the fitness-equipment service under
        // indexFitnessEquipment. Without it, the map lookup returns null.
        for (BluetoothGattCharacteristic characteristic : mServicesMap.get(indexFitnessEquipment).getCharacteristics()) {
            UUID uuid = characteristic.getUuid();
            if (Common.equalsUUID(uuid, EQUIPMENT_SERIAL_OUTPUT)
                    || Common.equalsUUID(uuid, MEASUREMENT_CHARACTERISTIC)
                    || Common.equalsUUID(uuid, EQUIPMENTSTATE_CHARACTERISTIC)
                    || Common.equalsUUID(uuid, STATENAME_CHARACTERISTIC)
                    ) {
                List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();
                if (descriptorList != null) {
                    for (BluetoothGattDescriptor descriptor : descriptorList) {
                        // Only descriptors with the configuration UUID are queued. Any other
                        // descriptor of these characteristics is ignored.
                        if (Common.equalsUUID(descriptor.getUuid(), CLIENT_CHARACTERISTIC_DESCRIPTOR)) {
                            mDescriptorWriteList.add(descriptor);
                            count++;
                        }
                    }
                }
            }
        }

        Log.d(TAG, "writeAllDescriptors: Found " + count + " Descriptors to write.");

        // A fresh iterator over the rebuilt list. writeNextDescriptor and the
        // ACTION_DESCRIPTOR_WRITE branch of the receiver consume it.
        iterDescriptorWriteList = mDescriptorWriteList.iterator();
        // If the list is empty, writeNextDescriptor is not reached from here. In that case the
        // notification enabling and the clearing of mSetupInProgress that it performs do not
        // happen on this path.
        if (mBluetoothLeService != null && iterDescriptorWriteList.hasNext()) {
            Log.d(TAG, "writeAllDescriptors: Initiating write of first Descriptor.");
            writeNextDescriptor();
        } else {
            Log.d(TAG, "writeAllDescriptors: Deferring writing to Service Connect.");
        }
    }

    /**
     * Writes the next queued descriptor. The receiver calls it again when ACTION_DESCRIPTOR_WRITE
     * reports the same UUID as lastDescriptorWrite. Once the queue is empty, it enables local
     * notifications, ends setup and prepares the packets for the board.
     */
    protected void writeNextDescriptor() {
        if (iterDescriptorWriteList.hasNext()) {
            lastDescriptorWrite = iterDescriptorWriteList.next();
            // The descriptor's value is set before the write because the write sends whatever
            // value the descriptor object holds.
            lastDescriptorWrite.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothLeService.writeDescriptor(mDevice, lastDescriptorWrite);
            Log.d(TAG, "writeNextDescriptor: Writing Notify to Descriptor.");
        }
        else {
            // Enable Notification for these Characteristics
            for (BluetoothGattCharacteristic characteristic : mServicesMap.get(indexFitnessEquipment).getCharacteristics()) {
                UUID uuid = characteristic.getUuid();
                if (Common.equalsUUID(uuid, MEASUREMENT_CHARACTERISTIC)
                        || Common.equalsUUID(uuid, EQUIPMENTSTATE_CHARACTERISTIC)
                        ) {
                    mBluetoothLeService.setCharacteristicNotification(mDevice, characteristic, true);
                }
            }

            // From here on, ACTION_DATA_AVAILABLE no longer calls readNextCharacteristic. Later
            // notifications are only parsed.
            mSetupInProgress = false;
            Log.d(TAG, "writeNextDescriptor: Descriptor Writes are done.");
            // The last step of setup. Until it has run, mchar is null and writeStateMachine does
            // nothing.
            writevaluetoBoard();
        }
    }
    /**
     * Builds every settings packet from the stored person record. It then finds the serial-input
     * characteristic and the GATT handle that writeStateMachine writes through. If the
     * characteristic is absent, mchar stays null and no packets are ever sent.
     */
    private void writevaluetoBoard() {
        preparewritepacket();

        for (BluetoothGattCharacteristic characteristic : mServicesMap.get(indexFitnessEquipment).getCharacteristics()) {
            if (Common.equalsUUID(characteristic.getUuid(), EQUIPMENT_SERIAL_INPUT)) {
                mchar = characteristic;
                mBluetoothGatt = mDevice.getBluetoothGatt();
            }
        }
    }
    /**
     * Called by statetimer every REFRESH_INTERVAL (500 ms) on a Timer thread. It sends at most one
     * packet per tick and cycles through eight parameter slots, so a full round takes 8 ticks, or
     * 4 s. The writes go straight to BluetoothGatt rather than through BluetoothLeService.
     */
    private void writeStateMachine()
    {
        // Before getDeviceInfo has run, the manufacturer name is null. These early returns leave
        // stateCounter unchanged, so the cycle starts at slot 0 once all guards pass.
        if(App.mEquipment.getManufacturerName() == null)
            return;
        String manufacturerName = App.mEquipment.getManufacturerName();
        // Packets are sent only to equipment whose manufacturer name, read during setup, begins
        // with the expected prefix.
        if(!manufacturerName.startsWith("Landice"))
            return;
        // mchar is assigned only in writevaluetoBoard, after the descriptor phase. Ticks before
        // that return here.
        if(mchar == null)
            return;
        // Each slot sends its packet only if preparewritepacket found a non-empty value for it.
        // Otherwise the tick passes without a write.
        switch(stateCounter)
        {
            case 0:
                if(flagGender){
                    mchar.setValue(dataGender);
                    mBluetoothGatt.writeCharacteristic(mchar);
                }
                break;
            case 1:
                if(flagAge){
                    mchar.setValue(dataAge);
                    mBluetoothGatt.writeCharacteristic(mchar);
                }
                break;
            case 2:
                if(flagWeight){
                    mchar.setValue(dataWeight);
                    mBluetoothGatt.writeCharacteristic(mchar);
                }
                break;
            case 3:
                if(flagMaxIncline){
                    mchar.setValue(dataMaxIncline);
                    mBluetoothGatt.writeCharacteristic(mchar);
                }
                break;
            case 4:
                if(flagMaxSpeed){
                    mchar.setValue(dataMaxSpeed);
                    mBluetoothGatt.writeCharacteristic(mchar);
                }
                break;
            case 5:
                if(flagTargetHeartrate){
                    mchar.setValue(dataTargetHeartrate);
                    mBluetoothGatt.writeCharacteristic(mchar);
                }
                break;
            case 6:

                if(flagProgramTime){
                    mchar.setValue(dataProgramTime);
                    mBluetoothGatt.writeCharacteristic(mchar);
                }
                break;
            case 7:
                if(flagName){
                    mchar.setValue(dataName);
                    mBluetoothGatt.writeCharacteristic(mchar);
                }
                break;

        }
        // Advances on every tick that passes the guards, whether or not a packet went out. For
        // example, if only flagName is set, the name packet is sent once every 8 ticks, that is
        // every 4 s.
        stateCounter++;

        // Wraps 7 back to 0, so the eight slots repeat for as long as the timer runs.
        if(stateCounter > 7)
        {
            stateCounter = 0;
        }
    }



    /**
     * Turns the stored user settings into fixed-size packets for the serial-input characteristic.
     * Each non-empty setting fills its data* array and sets its flag. Every packet has the layout
     * [packetStart, writeTypes[n], parameterIndex[k], parameterIndex[0], payload...]. One-byte
     * payloads use writeTypes[0], two-byte payloads writeTypes[1], and the name writeTypes[3].
     * With no stored persons, nothing is built and every flag stays false.
     */
    private void preparewritepacket() {
        String programName;
        String dateOfBirth;
        String gender;
        String targetHeartrate;
        String weight;
        String maxIncline;
        String maxSpeed;
        String programTime;

        List<Person> person = people.getAllPersons();
        // personcount guards the whole packet-building block, so zero persons leaves the data
        // arrays and flags untouched.
        personcount = person.size();
        if (personcount!=0){
        personArray = new Person[personcount];
        for(int k=0;k<personcount;k++){
            personArray[k]=person.get(k);
        }
        // Only the last person in the list returned by getAllPersons is used.
        Person p = personArray[personcount-1];
            programName = p.getFirstName();
            p.getHeight();
            weight = p.getWeight();
            dateOfBirth = p.getDateofBirth();
            targetHeartrate = p.getTargetHeartrate();
            maxSpeed = p.getMaxSpeed();
            maxIncline = p.getMaxIncline();
            programTime = p.getProgramTime();
            gender = p.getGender();
            // Constant header bytes. Each packet copies from these by index instead of using
            // literals.
            byte[] packetStart= new byte[]{0X1A};
            byte[] writeTypes= new byte[]{0X03,0X04,0X05,0X0A};
            byte[] parameterIndex= new byte[]{0X00,0X01,0X02,0X03,0X04,0X05,0X06,0X07};




        // Only "Male" and "Female" fill the five-byte packet, with payload 0x01 or 0x02 at index 4
        // under parameterIndex[6].
        if(gender.length() != 0)
        {
            flagGender = true;
            if(gender.equals("Male")){
                byte[] data = {0X01};
                dataGender[0] = packetStart[0];
                dataGender[1] = writeTypes[0];
                dataGender[2] = parameterIndex[6];
                dataGender[3] = parameterIndex[0];
                dataGender[4] = data[0];

            }
            else if(gender.equals("Female")){
                byte[] data = {0X02};
                dataGender[0] = packetStart[0];
                dataGender[1] = writeTypes[0];
                dataGender[2] = parameterIndex[6];
                dataGender[3] = parameterIndex[0];
                dataGender[4] = data[0];
            }
        }

        // The birth-date string must hold three numeric parts separated by "/", in the order
        // month, day, year. Fewer parts or non-digits throw during split indexing or parsing.
        if(dateOfBirth.length() != 0)
        {
            flagAge = true;
            String[] dateParts = dateOfBirth.split("/");
            int monthInt = Integer.parseInt(dateParts[0]);
            int dayInt = Integer.parseInt(dateParts[1]);
            int yearInt = Integer.parseInt(dateParts[2]);
            Calendar dob = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            dob.set(yearInt, monthInt-1, dayInt);
            // Age in whole years: the difference in years, minus one if today's day-of-year falls
            // before the birth day-of-year. For example, birth on day 200 and today on day 100,
            // thirty years later, gives 30, then 29.
            int ageInt = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR))
            {
                ageInt--;
            }
            Integer ageInteger = new Integer(ageInt);
            // A birth date in the future gives a negative age, which is clamped to 0.
            if(ageInt < 0)
                ageInteger = new Integer(0);
            // Converts through a two-digit hex string and back. The result is the age as one byte,
            // for example 29 → "1d" → 0x1D.
            String ageHex = Integer.toHexString(ageInteger);
            if (ageHex.length() == 1)
                ageHex = new StringBuilder(ageHex).insert(0, "0").toString();
            int len = ageHex.length();
            byte[] data2 = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data2[i / 2] = (byte) ((Character.digit(ageHex.charAt(i), 16) << 4)
                        + Character.digit(ageHex.charAt(i+1), 16));
            }
            byte data = data2[0];
            dataAge[0] = packetStart[0];
            dataAge[1] = writeTypes[0];
            // The age packet goes under parameterIndex[5], with its single payload byte at index
            // 4.
            dataAge[2] = parameterIndex[5];
            dataAge[3] = parameterIndex[0];
            dataAge[4] = data;

        }


        if(weight.length() != 0){
            flagWeight = true;
            double weightDouble = Double.parseDouble(weight);
            // The input is multiplied by 2.20462 and rounded, then scaled by 10. For example, "70"
            // → 154.32 + 0.5 → 154 → 1540, which is hex "604".
            int weightInt = (int)((weightDouble* 2.20462) + 0.5);
            weightInt = weightInt * 10;
            String weightHex = Integer.toHexString(weightInt);
            // A three-digit hex string is left-padded to four digits so it splits into exactly two
            // bytes. Here "604" becomes "0604", so data2 is {0x06, 0x04}.
            if(weightHex.length() == 3)
                weightHex = new StringBuilder(weightHex).insert(0, "0").toString();
            int len = weightHex.length();
            byte[] data2 = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data2[i / 2] = (byte) ((Character.digit(weightHex.charAt(i), 16) << 4)
                            + Character.digit(weightHex.charAt(i+1), 16));
            }
            byte data0 = data2[0];
            byte data1 = data2[1];
            dataWeight[0] = packetStart[0];
            dataWeight[1] = writeTypes[1];
            dataWeight[2] = parameterIndex[4];
            dataWeight[3] = parameterIndex[0];
            // Low byte first: the example becomes dataWeight[4] = 0x04 and dataWeight[5] = 0x06.
            dataWeight[4] = data1;
            dataWeight[5] = data0;
        }

        if(maxIncline.length() !=0)
        {
            flagMaxIncline = true;
            double maxInclineDouble = Double.parseDouble(maxIncline);
            // Carried in tenths and rounded. For example, "12.5" → 125 → "7d".
            maxInclineDouble = maxInclineDouble*10;
            int maxInclineInt = (int)(maxInclineDouble+0.5);
            String maxInclineHex = Integer.toHexString(maxInclineInt);
            // Pads 1, 2 or 3 hex digits to four, so "7d" becomes "007d". That gives bytes {0x00,
            // 0x7D}, stored low byte first at indices 4 and 5.
            if(maxInclineHex.length() == 3)
                maxInclineHex = new StringBuilder(maxInclineHex).insert(0, "0").toString();
            else if(maxInclineHex.length() == 1)
                maxInclineHex = new StringBuilder(maxInclineHex).insert(0, "000").toString();
            else if(maxInclineHex.length() == 2)
                maxInclineHex = new StringBuilder(maxInclineHex).insert(0, "00").toString();
            int len = maxInclineHex.length();
            byte[] data2 = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data2[i / 2] = (byte) ((Character.digit(maxInclineHex.charAt(i), 16) << 4)
                        + Character.digit(maxInclineHex.charAt(i+1), 16));
            }
            byte data0 = data2[0];
            byte data1 = data2[1];
            dataMaxIncline[0] = packetStart[0];
            dataMaxIncline[1] = writeTypes[1];
            dataMaxIncline[2] = parameterIndex[1];
            dataMaxIncline[3] = parameterIndex[0];
            dataMaxIncline[4] = data1;
            dataMaxIncline[5] = data0;

        }
        if(maxSpeed.length() != 0)
        {
            flagMaxSpeed = true;

            double maxSpeedDouble = Double.parseDouble(maxSpeed);

            // Inputs of 19.2 or more are replaced by 12. Smaller inputs are multiplied by
            // 0.621371.
            if(maxSpeedDouble >= 19.2){
                maxSpeedDouble = 12;
            }
            else{
                maxSpeedDouble = maxSpeedDouble*0.621371;
            }
            // Scaled by 80 and rounded, with a minimum of 40. For example, "16" → 9.941936 →
            // 795.35 + 0.5 → 795 = "31b". A cap of 12 gives 960 = "3c0".
            int maxSpeedInt = (int)(maxSpeedDouble*80 + 0.5);
            if(maxSpeedInt <= 40)
                maxSpeedInt = 40;
            String maxSpeedHex = Integer.toHexString(maxSpeedInt);
            // Because of the minimum of 40, the hex string has at least two digits, so only the 2-
            // and 3-digit cases need padding. For example, "31b" → "031b" → dataMaxSpeed[4] = 0x1B
            // and dataMaxSpeed[5] = 0x03.
            if(maxSpeedHex.length() == 3)
                maxSpeedHex = new StringBuilder(maxSpeedHex).insert(0, "0").toString();
            else if(maxSpeedHex.length() == 2)
                maxSpeedHex = new StringBuilder(maxSpeedHex).insert(0, "00").toString();
            int len = maxSpeedHex.length();
            byte[] data2 = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data2[i / 2] = (byte) ((Character.digit(maxSpeedHex.charAt(i), 16) << 4)
                        + Character.digit(maxSpeedHex.charAt(i+1), 16));
            }
            byte data0 = data2[0];
            byte data1 = data2[1];
            dataMaxSpeed[0] = packetStart[0];
            dataMaxSpeed[1] = writeTypes[1];
            dataMaxSpeed[2] = parameterIndex[0];
            dataMaxSpeed[3] = parameterIndex[0];
            dataMaxSpeed[4] = data1;
            dataMaxSpeed[5] = data0;
        }
        if(targetHeartrate.length() !=0)
        {
            flagTargetHeartrate = true;
            // Sent as one byte under parameterIndex[3]. For example, "140" → "8c" → 0x8C.
            int targetHeartrateInt = Integer.parseInt(targetHeartrate);
            String targetHeartRateHex = Integer.toHexString(targetHeartrateInt);
            if(targetHeartRateHex.length() == 1)
                targetHeartRateHex = new StringBuilder(targetHeartRateHex).insert(0, "0").toString();
            int len = targetHeartRateHex.length();
            byte[] data2 = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data2[i / 2] = (byte) ((Character.digit(targetHeartRateHex.charAt(i), 16) << 4)
                        + Character.digit(targetHeartRateHex.charAt(i+1), 16));
            }
            byte data0 = data2[0];
            dataTargetHeartrate[0] = packetStart[0];
            dataTargetHeartrate[1] = writeTypes[0];
            dataTargetHeartrate[2] = parameterIndex[3];
            dataTargetHeartrate[3] = parameterIndex[0];
            dataTargetHeartrate[4] = data0;
        }
        if(programTime.length() !=0)
        {
            flagProgramTime = true;
            // Sent as one byte under parameterIndex[2]. For example, "30" → "1e" → 0x1E.
            int programTimeInt = Integer.parseInt(programTime);
            String programTimeHex = Integer.toHexString(programTimeInt);
            if(programTimeHex.length() == 1)
                programTimeHex = new StringBuilder(programTimeHex).insert(0, "0").toString();
            int len = programTimeHex.length();
            byte[] data2 = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data2[i / 2] = (byte) ((Character.digit(programTimeHex.charAt(i), 16) << 4)
                        + Character.digit(programTimeHex.charAt(i+1), 16));
            }
            byte data0 = data2[0];
            dataProgramTime[0] = packetStart[0];
            dataProgramTime[1] = writeTypes[0];
            dataProgramTime[2] = parameterIndex[2];
            dataProgramTime[3] = parameterIndex[0];
            dataProgramTime[4] = data0;

        }
        // The name packet is 12 bytes: four header bytes and eight character bytes at indices 4 to
        // 11.
        if(programName.length() != 0){
            flagName = true;
            if(programName.length() < 8){
                for(int k = programName.length();k<8;k++){
                    StringBuilder sb = new StringBuilder(programName);
                    sb.append(" ");
                }
            }
            else if(programName.length() >8){
                programName = programName.substring(0,8);
            }
            // dec starts as all zeros. Positions past the name's length stay 0, so a short name is
            // followed by zero bytes. For example, "Run" gives 0x52, 0x75, 0x6E, then five zeros.
            int[] dec = new int[8];
            for(int i = 0;i < programName.length();i++)
                dec[i] = programName.charAt(i);
            String[] data1 = new String[8];
            data1[0]= Integer.toHexString(dec[0]);
            data1[1]= Integer.toHexString(dec[1]);
            data1[2]= Integer.toHexString(dec[2]);
            data1[3]= Integer.toHexString(dec[3]);
            data1[4]= Integer.toHexString(dec[4]);
            data1[5]= Integer.toHexString(dec[5]);
            data1[6]= Integer.toHexString(dec[6]);
            data1[7]= Integer.toHexString(dec[7]);
            // Each character code goes through a two-digit hex string and back. Only the first
            // byte of the decoded array is stored.
            for(int i =0;i<8;i++)
            {
                if(data1[i].length() == 1)
                    data1[i] = new StringBuilder(data1[i]).insert(0, "0").toString();
                int len = data1[i].length();
                byte[] data2 = new byte[len / 2];
                for (int m = 0; m < len; m += 2) {
                    data2[m / 2] = (byte) ((Character.digit(data1[i].charAt(m), 16) << 4)
                            + Character.digit(data1[i].charAt(m+1), 16));
                }
                byte data0 = data2[0];
                dataName[4+i] = data0;
            }
            // The header bytes are written after the payload loop. Since they occupy separate
            // indices, the order does not matter.
            dataName[0] = packetStart[0];
            dataName[1] = writeTypes[3];
            dataName[2] = parameterIndex[7];
            dataName[3] = parameterIndex[0];

        }
        }
    }

    /**
     * Returns null unless both mService and mCharact are set. Otherwise it finds every
     * ServiceCharacteristic whose type equals mCharact's type and resolves each of its descriptor
     * types through Engine. Several matching entries contribute all their descriptors, in order.
     */
    private ArrayList<Descriptor> getCharacteristicDescriptors() {
        if (mService == null || mCharact == null) {
            return null;
        }

        ArrayList<Descriptor> result = new ArrayList<>();
        for (ServiceCharacteristic sc : mService.getCharacteristics()) {
            if (sc.getType().equals(mCharact.getType())) {
                for (Descriptor descriptor : sc.getDescriptors()) {
                    result.add(Engine.getInstance().getDescriptorByType(descriptor.getType()));
                }
            }
        }

        return result;
    }

    /**
     * Shared by all instances and built once on first use by getGattUpdateIntentFilter.
     */
    private static IntentFilter bleIntentFilter;

    /**
     * Lists the five actions the receiver handles. Broadcasts with any other action never reach
     * onReceive.
     */
    private static IntentFilter getGattUpdateIntentFilter() {
        if (bleIntentFilter == null) {
            bleIntentFilter = new IntentFilter();
            bleIntentFilter.addAction("com.drasanor.FitApp.ACTION_DATA_AVAILABLE");
            bleIntentFilter.addAction("com.drasanor.FitApp.ACTION_DATA_WRITE");
            bleIntentFilter.addAction("com.drasanor.FitApp.ACTION_GATT_DISCONNECTED");
            bleIntentFilter.addAction("com.drasanor.FitApp.ACTION_GATT_DISCONNECTED_HEARTRATE");
            bleIntentFilter.addAction("com.drasanor.FitApp.ACTION_DESCRIPTOR_WRITE");
        }
        return bleIntentFilter;
    }

    private EditText hexEdit, asciiEdit, decimalEdit;
    private LinearLayout valuesLayout;
    /**
     * True from onCreate until the last descriptor write. While true, each read result advances
     * the read queue.
     */
    private boolean mSetupInProgress;
    /**
     * Drives addTimeOneSecond. It is scheduled in the first onResume and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Set once addTimeOneSecond is on timer, so a later onResume schedules no second task.
     */
    private boolean timerScheduled = false;
    /**
     * Drives writeStateMachine every REFRESH_INTERVAL. It is created in onCreate and cancelled in
     * onDestroy.
     */
    private Timer statetimer;
    /**
     * The slot (0 to 7) that writeStateMachine sends next.
     */
    private int stateCounter;
    /**
     * These strings hold the running totals handed to FinishActivity as extras. They keep their
     * initial values until a measurement or a timer tick updates them.
     */
    private String totalAltitude = "0";
    private String totalHorizontal = "0";
    private String averageMET = "1.0";
    private String averagePulsePass = "0";
    private String totalTime ="0";
    private String totalDistance;
    private String unitString;
    private String savedUnitString;
    private String totalDistancePass = "0";
    private String totalCalories;
    private String totalCaloriesPass = "0";
    private String timeData = "0";
    private String totalTimer = "0";
    private String aveCadence = "0";

    /**
     * Assigned from the elapsed-time field when a METs value arrives. No other code in the class
     * reads it.
     */
    private int timerSecond;
    /**
     * The number of addTimeOneSecond ticks. It is the divisor for the MET and cadence averages.
     */
    private int tickCount;
    private int avgPulse;
    /**
     * The sum and count of the non-zero heart-rate readings. avgPulse is their integer quotient.
     */
    private int heartrateSum;
    private int pulseTime;
    /**
     * Per-second accumulators, added to in addTimeOneSecond.
     */
    private double metsSum = 0;
    private double altitudeSum = 0;
    private double horizontalSum = 0;
    private int cadenceSum = 0;

    /**
     * The index of the last filled row in measurementValueArray. getmeasurementView renders rows 0
     * through valueNum.
     */
    private int valueNum;
    /**
     * speed and grade are set from the latest measurement with both speed and incline present.
     * altitude is derived from them.
     */
    private double speed;
    private double grade;
    private double altitude;
    private double horizontal;
    private int cCadence;
    private double cMets;
    /**
     * Once getMeasurementValue clears one of these, no code sets it back. The matching total then
     * stays "not exist" for the rest of the workout.
     */
    private boolean flagAltitude = true;
    private boolean flagCadence = true;

    private String[] measurementValueArray;

    private boolean bleIsSupported = true;

    /**
     * The period in milliseconds of statetimer.
     */
    private final int REFRESH_INTERVAL = 500;
    private Context context;
    /**
     * Keyed by indexGenericAccess, indexDeviceInfo and indexFitnessEquipment. getServices fills
     * it, and every later service lookup depends on those keys.
     */
    private LinkedHashMap<Integer, BluetoothGattService> mServicesMap = new LinkedHashMap<>();

    /**
     * Each UUID below is prefix + four hex digits + postfix. There is one prefix/postfix pair for
     * the standard services and another for the fitness-equipment service.
     */
    private final static String uuidBasePrefix = "0000";
    private final static String uuidBasePostfix = "-0000-1000-8000-00805F9B34FB";
    private final static String uuidFePrefix = "A026";
    private final static String uuidFePostfix = "-0A7D-4AB3-97FA-F1500F9FEB8B";

    // Generic Access Profile Service
    private final static UUID GENERIC_ACCESS_PROFILE_SERVICE = UUID
            .fromString(uuidBasePrefix + "1800" + uuidBasePostfix);

    // GAP Characteristic
    private final static UUID FRIENDLYNAME_CHARACTERISTIC = UUID
            .fromString(uuidBasePrefix + "2A00" + uuidBasePostfix);

    // Device Information Service
    private final static UUID DEVICE_INFO_SERVICE = UUID.fromString(uuidBasePrefix + "180A" + uuidBasePostfix);

    // Device Info Characteristics

    private final static UUID MANUFACTURERNAME_CHARACTERISTIC = UUID
            .fromString(uuidBasePrefix + "2A29" + uuidBasePostfix);
    private final static UUID MODELNAME_CHARACTERISTIC = UUID
            .fromString(uuidBasePrefix + "2A24" + uuidBasePostfix);
    private final static UUID SERIALNUMBER_CHARACTERISTIC = UUID
            .fromString(uuidBasePrefix + "2A25" + uuidBasePostfix);
    private final static UUID HARDWAREREVISION_CHARACTERISTIC = UUID
            .fromString(uuidBasePrefix + "2A27" + uuidBasePostfix);
    private final static UUID FIRMWAREREVISION_CHARACTERISTIC = UUID
            .fromString(uuidBasePrefix + "2A26" + uuidBasePostfix);
    private final static UUID SOFTWAREREVISION_CHARACTERISTIC = UUID
            .fromString(uuidBasePrefix + "2A28" + uuidBasePostfix);


    // Fitness Equipment Service
    private final static UUID FITNESS_EQUIPMENT_SERVICE = UUID.fromString(uuidFePrefix + "EE07" + uuidFePostfix);
    // Fitness Equipment Characteristics

    private final static UUID WORKOUTNAME_CHARACTERISTIC = UUID.fromString(uuidFePrefix + "E01B" + uuidFePostfix);
    private final static UUID MEASUREMENT_CHARACTERISTIC = UUID.fromString(uuidFePrefix + "E01D" + uuidFePostfix);
    private final static UUID EQUIPMENTSTATE_CHARACTERISTIC = UUID.fromString(uuidFePrefix + "E01E" + uuidFePostfix);
    private final static UUID EQUIPMENTTYPE_CHARACTERISTIC = UUID.fromString(uuidFePrefix + "E01F" + uuidFePostfix);
    private final static UUID STATENAME_CHARACTERISTIC = UUID.fromString(uuidFePrefix + "E020" + uuidFePostfix);
    private final static UUID EQUIPMENT_SERIAL_OUTPUT = UUID.fromString(uuidFePrefix + "E040" + uuidFePostfix);
    /**
     * The characteristic the settings packets are written to, both through mchar and as the UUID
     * given to mBluetoothCharact.
     */
    private final static UUID EQUIPMENT_SERIAL_INPUT = UUID.fromString(uuidFePrefix + "E041" + uuidFePostfix);

    private final static UUID CLIENT_CHARACTERISTIC_DESCRIPTOR = UUID
            .fromString(uuidBasePrefix + "2902" + uuidBasePostfix);

    /**
     * Fixed keys for mServicesMap, independent of the order in which the device reports its
     * services.
     */
    private final int indexGenericAccess = 0;
    private final int indexDeviceInfo = 1;
    private final int indexFitnessEquipment = 2;
    private ArrayList<BluetoothGattService> mServices;
    /**
     * The read queue and its cursor. The iterator is rebuilt by readAllCharacteristics and
     * consumed one element per read result.
     */
    private List<BluetoothGattCharacteristic> mCharacteristicReadList = new ArrayList<>();
    private Iterator<BluetoothGattCharacteristic> iterCharacteristicReadList;
    private BluetoothGattCharacteristic lastCharacteristicRead;
    /**
     * The descriptor queue and its cursor. lastDescriptorWrite holds the descriptor whose UUID the
     * next ACTION_DESCRIPTOR_WRITE must match.
     */
    private List<BluetoothGattDescriptor> mDescriptorWriteList = new ArrayList<>();
    private Iterator<BluetoothGattDescriptor> iterDescriptorWriteList;
    private BluetoothGattDescriptor lastDescriptorWrite;

    private int currRefreshInterval = REFRESH_INTERVAL;

    /**
     * Constructed with the activity as context during field initialization, before onCreate has
     * run.
     */
    PersonDBHandler people = new PersonDBHandler(this);
    MachineDBHandler ma = new MachineDBHandler(this);
    private static final String DATABASE_NAME_PERSON = "personInfo";
    private boolean readable = false;
    private boolean writeable = false;
    private boolean notify = false;
    private boolean isRawValue = false;
    /**
     * The byte buffer that the field-rendering helpers read from and that setValue copies edits
     * into.
     */
    private byte[] value;
    private boolean parseProblem = false;
    private boolean notifyEnabled = false;
    /**
     * The read cursor into value, shared by readNextEnum, readNextValue and readFloat. Each of
     * them advances it, so fields must be read in their definition order.
     */
    private int offset = 0;
    /**
     * The format names that readNextValue routes to readFloat. Every other format is read as an
     * unsigned little-endian integer.
     */
    private final String TYPE_FLOAT = "FLOAT";
    private final String TYPE_SFLOAT = "SFLOAT";
    private final String TYPE_FLOAT_32 = "float32";
    private final String TYPE_FLOAT_64 = "float64";

    /**
     * A locally constructed characteristic carrying the serial-input UUID. It is the match target
     * for ACTION_DATA_WRITE and the object written by writeValueToCharacteristic.
     */
    private BluetoothGattCharacteristic mBluetoothCharact;
    private Characteristic mCharact;
    private Service mService;
    /**
     * Taken from mDevice in writevaluetoBoard and used directly by writeStateMachine.
     */
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mchar;
    private Person[] personArray;
    private int personcount;
    private int machineCount;
    private boolean foundField = false;
    /**
     * The packet buffers. The sizes follow the payload width: 5 bytes for one data byte, 6 for
     * two, and 12 for the eight-character name.
     */
    private byte[] dataGender = new byte[5];
    private byte[] dataAge = new byte[5];
    private byte[] dataWeight = new byte[6];
    private byte[] dataMaxIncline = new byte[6];
    private byte[] dataMaxSpeed = new byte[6];
    private byte[] dataTargetHeartrate = new byte[5];
    private byte[] dataProgramTime = new byte[5];
    private byte[] dataName = new byte[12];
    /**
     * Set by preparewritepacket when the matching setting is non-empty. They select which slots
     * writeStateMachine actually sends.
     */
    private boolean flagGender = false;
    private boolean flagAge = false;
    private boolean flagWeight = false;
    private boolean flagMaxIncline = false;
    private boolean flagMaxSpeed = false;
    private boolean flagTargetHeartrate = false;
    private boolean flagProgramTime = false;
    private boolean flagName = false;




    /**
     * Binding callbacks. The binder is cast to BluetoothLeService.LocalBinder to get the service
     * instance in the same process.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.d(TAG, "ServiceConnection: Bluetooth Service connected, initializing");
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            // If initialization fails, the activity is finished.
            if (!mBluetoothLeService.initialize()) {
                Log.w(TAG, "ServiceConnection: Bluetooth Service Connection Failed to Initialize");
                Log.w(TAG, "ServiceConnection: Can't continue, application will be terminated");
                finish();
            }

            // Nothing was queued when the equipment lacks the needed services.
            if (iterCharacteristicReadList == null) return;
            Log.d(TAG, "onServiceConnected: Initiating read of first Characteristic.");
            try {
                // Starts the read chain. readAllCharacteristics already built the iterator in
                // onCreate but could not issue a read before the service was bound.
                readNextCharacteristic();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * Registered with the default handler, so onReceive runs on the main thread. Each branch is
     * selected by the intent action.
     */
    private final BroadcastReceiver mBluetoothLeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing address becomes "", so the equality test below fails instead of throwing.
            String deviceAddress = intent.getExtras().getString("deviceAddress");
            if (deviceAddress == null) {
                deviceAddress = "";
            }
            
            // A read result or a notification. During setup it advances the read queue. The
            // measurement and state UUIDs are then parsed whether or not setup is running.
            if (action.equals("com.drasanor.FitApp.ACTION_DATA_AVAILABLE")) {
                Log.d(TAG, "BroadCast Received: ACTION_DATA_AVAILABLE");

                String uuidCharacteristicString = intent.getExtras().getString("uuidCharacteristic");
                if (uuidCharacteristicString == null) {
                    return;
                }

                // The queue advances first, so the next read is already issued while this value is
                // processed.
                if (mSetupInProgress) {
                    try {
                        readNextCharacteristic();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Posted with runOnUiThread because parsing rebuilds views in R.id.parentlinear.
                if ( uuidCharacteristicString.equals(MEASUREMENT_CHARACTERISTIC.toString()) ) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getMeasurementValue();
                        }
                    });
                }

                // State changes can start FinishActivity and finish this one, so they also run on
                // the UI thread.
                if ( uuidCharacteristicString.equals(EQUIPMENTSTATE_CHARACTERISTIC.toString()) ) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onDeviceStateNotify();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else if (action.equals("com.drasanor.FitApp.ACTION_DATA_WRITE")) {
                Log.d(TAG, "BroadCast Received: ACTION_DATA_WRITE");

                // Only writes to the serial-input UUID are considered, and a successful one is
                // only logged.
                String uuidCharacteristicString = intent.getExtras().getString("uuidCharacteristic");
                if (uuidCharacteristicString == null) {
                    return;
                }

                if ( uuidCharacteristicString.equals(mBluetoothCharact.getUuid().toString()) ) {
                    // A missing status extra counts as GATT_SUCCESS.
                    final int gattStatus = intent.getIntExtra("gattStatus", BluetoothGatt.GATT_SUCCESS);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (gattStatus == BluetoothGatt.GATT_SUCCESS) {
                                Log.d(TAG, "BroadCast Receiver: Serial Input Valid Write");
                            }
                        }
                    });
                }
            } else if (intent.getAction().equals("com.drasanor.FitApp.ACTION_GATT_DISCONNECTED")) {
                // Only a disconnect of this activity's own device ends the workout. The
                // accumulated totals are passed to FinishActivity before finishing.
                Log.d(TAG, "BroadCast Received: ACTION_GATT_DISCONNECTED");

                if (deviceAddress == null) {
                    return;
                }
                
                // Once a state change has ended the workout, its own disconnect opens no second summary.
                if ( deviceAddress.equals(mDevice.getAddress()) && !isFinishing() ) {
                    Intent intentFinish = new Intent(RunningActivity.this, FinishActivity.class);
                    intentFinish.putExtra("totalAltitude",totalAltitude);
                    intentFinish.putExtra("totalHorizontal",totalHorizontal);
                    intentFinish.putExtra("averageMET",averageMET);
                    intentFinish.putExtra("averagePulse",averagePulsePass);
                    intentFinish.putExtra("modelName",App.mEquipment.getModelName());
                    intentFinish.putExtra("serialNumber",App.mEquipment.getSerial());
                    intentFinish.putExtra("totalTime",totalTime);
                    intentFinish.putExtra("distance",totalDistancePass);
                    intentFinish.putExtra("calories",totalCaloriesPass);
                    intentFinish.putExtra("timerData",timeData);
                    intentFinish.putExtra("totalTimer",totalTimer);
                    intentFinish.putExtra("averageCadence",aveCadence);

                    startActivity(intentFinish);
                    finish();
                }
            } else if (intent.getAction().equals("com.drasanor.FitApp.ACTION_GATT_DISCONNECTED_HEARTRATE")) {
                // Shows a non-cancelable dialog. Pressing OK finishes the activity without opening
                // FinishActivity.
                Log.d(TAG, "BroadCast Received: ACTION_GATT_DISCONNECTED_HEARTRATE");
                Log.d(TAG,"1111111111111111111");
                AlertDialog.Builder builder = new AlertDialog.Builder(RunningActivity.this);
                builder.setTitle("Disconnected!");
                builder.setMessage("The Exercise Equipment has disconnected from the App.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        }
                    });

                AlertDialog alert = builder.create();
                alert.show();


            } else if (intent.getAction().equals("com.drasanor.FitApp.ACTION_DESCRIPTOR_WRITE")) {
                // Confirms the descriptor write and advances the chain.
                Log.d(TAG, "BroadCast Received: ACTION_DESCRIPTOR_WRITE");

                Bundle extras = intent.getExtras();
                UUID uuidDescriptor = (UUID) extras.get("uuidDescriptor");

                // Every queued descriptor has the client configuration UUID, so any confirmation
                // for that UUID advances the queue by one.
                if ((Common.equalsUUID(uuidDescriptor, lastDescriptorWrite.getUuid()))) {
                    writeNextDescriptor();
                }
            }
        }
    };

    /**
     * Setup order matters. The device and receiver come first, then the service binding. The
     * services must be mapped before the reads are queued. The timers start last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: RunningActivity Created.");

        /*Variable Initializations*/

        mApp = (App) getApplication();

        // The state is preset to 1. onDeviceStateNotify therefore ends the workout only after the
        // equipment reports some other state and later returns to 1 or 128.
        App.mEquipment.setState(1);

        // Created with properties 0 and permissions 0. It serves as a UUID holder and write
        // container, not as the device's own characteristic object.
        mBluetoothCharact = new BluetoothGattCharacteristic(EQUIPMENT_SERIAL_INPUT, 0, 0);

        // Only created here. addTimeOneSecond is scheduled on it in onResume.
        timer = new Timer();
        statetimer = new Timer();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launch intent must carry "device_address", which is used to look the device up in
        // Engine.
        String deviceAddress = extras.getString("device_address");
        Log.d(TAG, "onCreate: Device Address to connect = " + deviceAddress + ".");

        setContentView(R.layout.activity_running);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // get resource and store to default margin
        defaultMargin = getResources().getDimensionPixelSize(R.dimen.characteristic_text_left_margin);

        valuesLayout = (LinearLayout) findViewById(R.id.valuesLayout);
        // Set before the receiver is registered, so the first read results advance the queue.
        mSetupInProgress = true;

        mDevice = Engine.getInstance().getDevice(deviceAddress);
        Log.d(TAG, "onCreate: Registering Receiver for Bluetooth Service events");
        registerReceiver(mBluetoothLeReceiver, getGattUpdateIntentFilter());

        Log.d(TAG, "onCreate: Binding to Bluetooth Service, creating if necessary");
        // BIND_AUTO_CREATE starts BluetoothLeService if needed. The connection arrives later
        // through mServiceConnection.
        bindService(new Intent(this, BluetoothLeService.class),
                mServiceConnection, BIND_AUTO_CREATE);

        // getServices must run before readAllCharacteristics because it fills mServicesMap.
        if (!getServices()) {
            Log.d(TAG, "onCreate: All necessary services do not exist on device");
            Dialogs.showAlert("Fitness Equipment", "This Equipment does not provide the services needed.", this, getText(android.R.string.ok), getText(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            }, null);
            return;
        }

        Log.d(TAG, "onCreate: All necessary services have been loaded");

        // Start reading the needed characteristics and device info
        try {
            // Builds the read queue. The first read is issued here only if the service is already
            // bound.
            readAllCharacteristics();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onCreate: Read of all Characteristics in progress...");

        // Resets the workout accumulators before either timer starts.
        heartrateSum = 0;
        pulseTime = 0;
        /*Variable Initializations*/
        tickCount = 0;
        metsSum = 0;
        altitudeSum = 0;
        horizontalSum = 0;
        cadenceSum = 0;
        stateCounter = 0;
        registerReceiver(mBluetoothLeReceiver, getGattUpdateIntentFilter());

        // If the device is no longer connected, the activity finishes instead of waiting for
        // broadcasts.
        if (!mDevice.isConnected())
        {
            finish();
        }
        // No initial delay. The first ticks return early until setup has set mchar and the
        // manufacturer name.
        statetimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                writeStateMachine();
            }
        }, 0, REFRESH_INTERVAL);

    }

    /**
     * Repeats the receiver registration and connection check, then schedules the one-second totals
     * timer on the first resume.
     */
    protected void onResume() {
        super.onResume();
        registerReceiver(mBluetoothLeReceiver, getGattUpdateIntentFilter());

        if (!mDevice.isConnected()) {
            finish();
        }

        // Fixed-rate ticks every 1000 ms starting at once, so tickCount approximates elapsed seconds.
        // The task keeps running while the screen is away.
        if (!timerScheduled) {
            timerScheduled = true;
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    addTimeOneSecond();
                }
            }, 0, 1000);
        }
    }

    /**
     * Runs on the timer thread and samples the latest measurement fields once per second, whatever
     * the notification rate. The averages are sum over ticks. For example, cMets of 2.0, 3.0 and
     * 4.0 over three ticks gives 9.0 / 3 → "3.0".
     */
    private void addTimeOneSecond()
    {
        tickCount++;
        metsSum = metsSum+cMets;
        averageMET = String.format("%.1f", metsSum/tickCount);

        // Altitude accumulates only while flagAltitude is true. After a measurement without both
        // speed and incline clears it, the total reads "not exist".
        if(flagAltitude){
            altitudeSum = altitudeSum+altitude;
            totalAltitude = String.format("%02f",altitudeSum);
        } else {
            totalAltitude = "not exist";
        }

        // The per-second horizontal value is speed when grade is 0, otherwise altitude / grade.
        // When altitude is unavailable, it is always speed.
        if(flagAltitude){
            if (grade == 0.0){horizontal= speed;}
            else {horizontal= altitude/grade;}
            horizontalSum = horizontalSum + horizontal;
            totalHorizontal = String.format("%02f",horizontalSum);
        } else {
            horizontal= speed;
            horizontalSum = horizontalSum + horizontal;
            totalHorizontal = String.format("%02f",horizontalSum);
        }

        totalTimer = String.format("%d", tickCount);
        // An integer average. For example, a cadence sum of 185 over 2 ticks gives "92".
        if(flagCadence) {
            cadenceSum = cadenceSum+cCadence;
            aveCadence = String.format("%d", cadenceSum/tickCount);
        } else {
            aveCadence= "not exist";
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The receiver is unregistered first, so no broadcast is handled during teardown. Both timers
     * are then cancelled, which stops the writes and accumulation.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBluetoothLeReceiver);

        // Disable Notification on charactersitic
        if (notify) {
            mBluetoothLeService.setCharacteristicNotification(mDevice, mBluetoothCharact, false);
        }

        unbindService(mServiceConnection);
        mBluetoothLeService = null;

        timer.cancel();
        timer = null;

        statetimer.cancel();
        statetimer = null;
    }

    /**
     * The following methods are Read Related.
     *
     * getServices()
     * readAllCharacteristics()
     * readNextCharacteristic()
     */

    private boolean getServices() {
        // Sorts the device's services by UUID, then stores each required one under its fixed
        // index. Returns true only when all three were stored.
        mServices = (ArrayList<BluetoothGattService>) mDevice.getBluetoothGatt().getServices();
        Collections.sort(mServices, new Comparator<BluetoothGattService>() {
            @Override
            public int compare(BluetoothGattService bluetoothGattService, BluetoothGattService bluetoothGattService2) {
                return bluetoothGattService.getUuid().compareTo(bluetoothGattService2.getUuid());
            }
        });

        // Verify that the device offers all services this activity needs

        int count = 0;
        for (BluetoothGattService service : mServices) {
            UUID serviceUUID = service.getUuid();

            if (Common.equalsUUID(serviceUUID, GENERIC_ACCESS_PROFILE_SERVICE)) {
                mServicesMap.put(indexGenericAccess, service);
                count++;
            }
            else if(Common.equalsUUID(serviceUUID, DEVICE_INFO_SERVICE)) {
                mServicesMap.put(indexDeviceInfo, service);
                count++;
            }
            else if(Common.equalsUUID(serviceUUID, FITNESS_EQUIPMENT_SERVICE)) {
                mServicesMap.put(indexFitnessEquipment, service);
                count++;
            }

        }
        Log.d(TAG, "getServices: Found " + count + " Services needed.");
        // Each match increments count. A repeated service UUID counts again and replaces the
        // earlier map entry, so only the map tells whether all three are there.
        return (mServicesMap.size() == 3);
    }

    /**
     * readAllCharacteristics() collects the characteristics to read from
     * the needed services and starts reading them.
     * @throws UnsupportedEncodingException
     */
    private void readAllCharacteristics() throws UnsupportedEncodingException {
        // Queues the characteristics to read in a fixed order: the GAP friendly name, then the
        // device-information strings, then the fitness-equipment characteristics. getDeviceInfo
        // later reads the cached values of these.
        UUID uuidCharacteristic;
        int count = 0;

        // Cleared so that a second call rebuilds the queue instead of appending to it.
        mCharacteristicReadList.clear();

        // add(count, ...) with count equal to the current size appends, keeping the service order.
        for (BluetoothGattCharacteristic characteristic : mServicesMap.get(indexGenericAccess).getCharacteristics()) {
            uuidCharacteristic = characteristic.getUuid();
            if (Common.equalsUUID(uuidCharacteristic, FRIENDLYNAME_CHARACTERISTIC)) {
                mCharacteristicReadList.add(count, characteristic);
                count++;
            }
        }
        for (BluetoothGattCharacteristic characteristic : mServicesMap.get(indexDeviceInfo).getCharacteristics()) {
            uuidCharacteristic = characteristic.getUuid();
            if ( Common.equalsUUID(uuidCharacteristic, MANUFACTURERNAME_CHARACTERISTIC)
                    || Common.equalsUUID(uuidCharacteristic, MODELNAME_CHARACTERISTIC)
                    || Common.equalsUUID(uuidCharacteristic, SERIALNUMBER_CHARACTERISTIC)
                    || Common.equalsUUID(uuidCharacteristic, HARDWAREREVISION_CHARACTERISTIC)
                    || Common.equalsUUID(uuidCharacteristic, FIRMWAREREVISION_CHARACTERISTIC)
                    || Common.equalsUUID(uuidCharacteristic, SOFTWAREREVISION_CHARACTERISTIC)
                    ) {
                mCharacteristicReadList.add(count, characteristic);
                count++;
            }
        }
        for (BluetoothGattCharacteristic characteristic : mServicesMap.get(indexFitnessEquipment).getCharacteristics()) {
            uuidCharacteristic = characteristic.getUuid();
            if (Common.equalsUUID(uuidCharacteristic, EQUIPMENTTYPE_CHARACTERISTIC)
                    || Common.equalsUUID(uuidCharacteristic, WORKOUTNAME_CHARACTERISTIC)
                    || Common.equalsUUID(uuidCharacteristic, EQUIPMENTSTATE_CHARACTERISTIC)
                    || Common.equalsUUID(uuidCharacteristic, STATENAME_CHARACTERISTIC)
                    || Common.equalsUUID(uuidCharacteristic, EQUIPMENT_SERIAL_OUTPUT)
                    ) {
                mCharacteristicReadList.add(count, characteristic);
                count++;
            }
        }

        Log.d(TAG, "readAllCharacteristics: Found " + count + " Characteristics to read.");

        // The iterator is created even when the read is deferred. onServiceConnected then
        // continues from this same iterator.
        iterCharacteristicReadList = mCharacteristicReadList.iterator();
        if (mBluetoothLeService != null) {
            Log.d(TAG, "readAllCharacteristics: Initiating read of first Characteristic.");
            readNextCharacteristic();
        } else {
            Log.d(TAG, "readAllCharacteristics: Deferring reading to Service Connect.");
        }
    }

    /**
     * The following methods are just Activity Related
     *
     * Some of them make UI calls, some of them don't
     * None of them are Bluetooth related
     */

    private void loadValueViews() {
        // Chooses between parsed fields, parsed fields with a problem banner, and the raw
        // hex/ASCII/decimal editor, depending on isRawValue and parseProblem.
        if (mCharact == null) {
            return;
        }

        // Old rows are removed so that a repeated load does not stack duplicate views.
        valuesLayout.removeAllViews();

        if (!isRawValue) {
            if (parseProblem) {
                addInvalidValue();
            } else {
                boolean normalValueSuccess = addNormalValue();
                if (normalValueSuccess == false) {
                    addInvalidValue();
                }
            }
        } else {
            addRawValue();
        }
    }

    /**
     * Sizes the buffer as the sum of the field format sizes. A size of 0 leaves value as it was.
     */
    private void prepareValueData() {
        int size = characteristicSize();
        if (size == 0) {

        } else {
            value = new byte[size];
        }
    }

    /**
     * Renders each field in order through addField. Any exception stops the loop, sets
     * parseProblem and returns false, so the caller switches to addInvalidValue.
     */
    private boolean addNormalValue() {
        int i = 0;
        try {
            for (; i < mCharact.getFields().size(); i++) {
                Field field = mCharact.getFields().get(i);
                Log.i(TAG, "-");
                Log.i(TAG, "******************************************************");
                Log.i(TAG, "* Beginning display of new Characteristic Item       *");
                Log.i(TAG, "******************************************************");
                Log.i(TAG, "Field Name: " + field.getName());
                Log.i(TAG, "Field Format: " + field.getFormat());
                Log.i(TAG, "Field Requirement: " + field.getRequirement());
                addField(field);
            }
            // If we get here then we were able to parse the values correctly and format the display
            return true;
        } catch (Exception e) {
            Log.i(TAG, "CharacteristicActivity: addNormalValue() Exception");
            Log.i(TAG, "CharacteristicUI" + String.valueOf(i));
            Log.i(TAG, "Characteristic size" + String.valueOf(mCharact.getFields().size()));
            Log.i(TAG, "Characteristic value" + Converters.getDecimalValue(value));
            parseProblem = true;
            return false;
        }
    }

    /**
     * Runs addNormalValue again with parseProblem set. isFieldPresent then accepts every field,
     * and addValue skips reading values, so only names and units appear, followed by the banner
     * and the raw editor.
     */
    private void addInvalidValue() {
        valuesLayout.removeAllViews();
        addNormalValue();
        addProblemInfoView();
        addRawValue();
    }

    /**
     * addField is a conditional add of the field based on the requirements.
     */
    private void addField(Field field) {
        Log.i(TAG, "**************************************************************************");
        Log.i(TAG, "Begin Add Field. Check if Display necessary. Field=" + field.getName());
        // Fields whose requirement is not satisfied by the data produce no view and consume no
        // bytes.
        if (isFieldPresent(field)) {
            // A reference field is a container. Its children are added recursively in order.
            if (field.getReferenceFields().size() > 0) {
                for (Field f : field.getReferenceFields()) {
                    addField(f);
                }
            } else {
                if (field.getBitfield() != null) {
                    Log.i(TAG, "Display necessary. This is Bitfield, needs check boxes");
                    addBitfield(field);
                } else if ((field.getEnumerations() != null) && (field.getEnumerations().size() > 0)) {
                    // Enumeration fields are only logged here. No view is added and no bytes are
                    // consumed.
                    Log.i(TAG, "Display necessary. This is Enumeration, needs item selection");
                } else {
                    Log.i(TAG, "Display necessary. This is a Value Field, interpreting.");
                    addValue(field);
                }
            }
            Log.i(TAG, "---------------------------------");
            Log.i(TAG, "Field added. Found in Remote Data");
            Log.i(TAG, "---------------------------------");
        } /* Else field not found in Characteristic*/
        else {
            Log.i(TAG, "-------------------------------------------");
            Log.i(TAG, "Field not added. Not present in Remote Data");
            Log.i(TAG, "-------------------------------------------");
        }
        Log.i(TAG, "End Add Field. Field="+field.getName());
        Log.i(TAG, "**************************************************************************");
    }

    /**
     * If the device does not support a Field, then it is not displayed.
     * This insures that we don't read extraneous data and that
     * when we do read a value, it has the correct format/value.
     *
     * @param field
     * @return
     */
    private boolean isFieldPresent(Field field) {
        // After a parse problem, every field counts as present so that all names are shown.
        if (parseProblem) {
            // we had a parse problem, lets give the raw text.
            return true;
        }

        // A null or "Mandatory" requirement means present without looking at the data.
        if (field.getRequirement() == null) {
            Log.i(TAG, "Field has null requirement, use it");
            return true;
        }
        if (field.getRequirement().equals("Mandatory")) {
            Log.i(TAG, "Field is mandatory, use it");
            return true;
        }

        Log.i(TAG, "Checking if Field Present, Field=" + field.getName() + ", Requirement=" + field.getRequirement());

        // Loop thru all the bits of all bitfields, looking for the one that requires this field
        ArrayList<Field> bitfieldList = getBitFields();
        // Otherwise the method searches every bit enumeration for one whose "requires" equals this
        // field's requirement. The matching bit's value in the received data decides whether the
        // field is present.
        for (Field bitField : bitfieldList) {
            Log.i(TAG, "Walking thru all bits in Bitfield=" + bitField.getName() + " for Requires=" + field.getRequirement());
            for (Bit bit : bitField.getBitfield().getBits()) {
                Log.i(TAG, "Checking enumerations in bit " + bit.getName() + " for Requires " + field.getRequirement());
                for (Enumeration enumeration : bit.getEnumerations()) {
                    if ((enumeration.getRequires() != null) && field.getRequirement().equals(enumeration.getRequires())) {
                        Log.i(TAG, "Found Requires=" + field.getRequirement() + " in Bitfield=" + bitField.getName() + ", Bit=" + bit.getName());

                        // A matching requires field was found. If the bitfield itself is
                        // mandatory, its bit decides; otherwise the bitfield's own
                        // presence has to be checked first (level 2).

                        if ((bitField.getRequirement() == null) || bitField.getRequirement().equals("Mandatory")) {
                            // Level 1: the flags bitfield itself is always present, so its bit
                            // value decides directly.
                            Log.i(TAG, "Found Requires " + field.getRequirement() + " in bit " + bit.getName());
                            Log.i(TAG, "Bitfield=" + bitField.getName() + " is mandatory, so we don't need need further checks");
                            Log.i(TAG, "Checking Level 1 Requirement bit in Remote Data");
                            boolean flag = checkRequirement(bitField, enumeration, bit);
                            Log.i(TAG, "Remote data has requirement Bit=" + bit.getName() + ", Value=" + flag);
                            return flag;
                        } else {
                            Log.i(TAG, "----------------------------------------------------------------------");
                            Log.i(TAG, "Begin Level 2 Search. Flag Field is not mandatory, so it may not exist");
                            Log.i(TAG, "Level 2 Search. Checking if Flag bitfield present");
                            // Level 2: the flags bitfield is itself optional. Another mandatory
                            // bitfield whose enumeration requires it must be set first. Only then
                            // is the original bit checked.
                            for (Field flagBitField : bitfieldList) {
                                Log.i(TAG, "Level 2 Walking thru all bits in bitfield " + flagBitField.getName());
                                for (Bit flagBit : flagBitField.getBitfield().getBits()) {
                                    Log.i(TAG, "Level 2 Checking enumeration in bit " + flagBit.getName() + " Requirement = " + flagBitField.getRequirement());
                                    for (Enumeration flagEnumeration : flagBit.getEnumerations()) {
                                        if ((flagEnumeration.getRequires() != null) && bitField.getRequirement().equals(flagEnumeration.getRequires())) {
                                            Log.i(TAG, "Level 2 Found Requires field for " + bitField.getRequirement());
                                            // Optional candidates are skipped. Only a mandatory or
                                            // unconditional flag bitfield can decide.
                                            if ((flagBitField.getRequirement() != null) && (!flagBitField.getRequirement().equals("Mandatory"))) {
                                                // It is not mandatory so keep looking
                                                continue;
                                            } else {
                                                // At this point bitfield is flag, flagBit is requires, flagEnum is requires
                                                boolean flagField = checkRequirement(flagBitField, flagEnumeration, flagBit);
                                                Log.i(TAG, "Level 2 Flag bitfield Requires " + flagBit.getName() + " = " + flagField);
                                                // If the outer flag bit is clear, the inner bitfield
                                                // is absent, so the field is absent as well.
                                                if (flagField) {
                                                    boolean realField = checkRequirement(bitField, enumeration, bit);
                                                    Log.i(TAG, "Level 2 Flag bitfield " + flagBit.getName() + " = " + flagField);
                                                    Log.i(TAG, "End Level 2 Search. Field is required");
                                                    Log.i(TAG, "----------------------------------------------------------------------");
                                                    return realField;
                                                } else {
                                                    Log.i(TAG, "Level 2 Flag bitfield " + flagBit.getName() + " = " + flagField);
                                                    Log.i(TAG, "End Level 2 Search. Flags Field not required, skip it");
                                                    Log.i(TAG, "----------------------------------------------------------------------");
                                                    return false;
                                                }
                                            }
                                        }
                                    } // End for each enumeration
                                }  // End for each bit
                            } // End for each field (reference fields)

                        } // End if bitfield mandatory
                    } // End if field has requires
                } // End for each enumeration in requirement bit
            } // End for each bit
        } // End for each bitfield
        Log.i(TAG, "End Level 2 Search. Field not required, skip it");
        Log.i(TAG, "----------------------------------------------------------------------");
        // No enumeration requires this field's requirement, so the field is treated as absent.
        return false;
    }

    /**
     * getBitFields() loops thru all the fields,
     * then it generates a list of all the
     * fields that contain bitfields
     *
     * @return an array list containing the fields that are bitfields.
     */
    private ArrayList<Field> getBitFields() {
        // Collects every field with a bitfield, including those nested inside reference fields, in
        // definition order.
        ArrayList<Field> result = new ArrayList<Field>();
        /* Process each field of characteristic */
        for (Field f : mCharact.getFields()) {
            result.addAll(getBitField(f));
        }
        return result;
    }

    /**
     * Depth-first. A bitfield field is returned on its own, and a container contributes its
     * children's bitfields.
     */
    private ArrayList<Field> getBitField(Field field) {
        ArrayList<Field> result = new ArrayList<Field>();
        if (field.getBitfield() != null) {
            result.add(field);
        } else {
            if (field.getReferenceFields().size() > 0) {
                for (Field f : field.getReferenceFields()) {
                    result.addAll(getBitField(f));
                }
            }
        }
        return result;
    }

    /**
     * checkRequirement() verifies whether a field does or does not
     * have to exist, based on the values it reads in the Remote Data.
     *
     * @param field
     * @param enumeration
     * @param bit
     * @return
     */
    private boolean checkRequirement(Field field, Enumeration enumeration, Bit bit) {
        // Reads the bitfield's bytes at its computed offset, extracts the bit group, and compares
        // it with the enumeration key. This read does not move the shared offset.
        int size = Engine.getInstance().getFormat(field.getFormat());
        Log.i(TAG, "...........................................................");
        Log.i(TAG, "Begin get Remote data Offset for Requirement. Bitfield="+field.getName()+", Bit="+bit.getName());
        int data = readInt(getFieldOffset(field), size);
        int readEnum = readEnumInt(bit.getIndex(), bit.getSize(), data);
        Log.i(TAG, "Comparing Remote Data (" + readEnum + ") to Enumeration Key (" + enumeration.getKey() + ")");
        Log.i(TAG, "End get Remote data Offset for Requirement. Bitfield="+field.getName()+", Bit="+bit.getName());
        Log.i(TAG, "...........................................................");
        return (readEnum == enumeration.getKey());
    }

    /**
     * Big-endian: each step shifts the result 8 bits and ORs the next byte. For example, {0x01,
     * 0x02} with size 2 gives 0x0102 = 258.
     */
    private int readInt(int offset, int size) {
        int result = 0;

        for (int i = 0; i < size; i++) {
            result <<= 8;
            result |= value[offset + i];
        }

        return result;
    }

    /**
     * addBitfield() adds a check box for each item in a bitfield, it
     * then queries remote data to determine whether or not that
     * check box is to be checked. It also reads Remote Data
     * to determine offsets and sizes.
     *
     * @param field
     */
    private void addBitfield(Field field) {
        // Builds one row per bit: the bit name on the left and check boxes aligned to the right.
        Log.i(TAG, "=====================================================================");
        Log.i(TAG, "Adding Bitfield. Field="+field.getName());
        // Only fields without a reference are rendered. Their value is read at the shared offset.
        if (field.getReference() == null) {
            String formatStr = field.getFormat();
            final int size = Engine.getInstance().getFormat(formatStr);
            final int fieldOffset = getFieldOffset(field);
            // Advances the shared offset past the bitfield, so the following fields read from the
            // right place.
            final int fieldValue = readNextEnum(size);

            for (final Bit bit : field.getBitfield().getBits()) {
                RelativeLayout bitLayout = new RelativeLayout(this);
                LinearLayout.LayoutParams bitLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                bitLayout.setLayoutParams(bitLayoutParams);

                LinearLayout linearLayout = new LinearLayout(this);
                // A fixed id, so the text view can be placed LEFT_OF this layout.
                linearLayout.setId(R.id.DynamicLayout1);

                RelativeLayout.LayoutParams paramsLinearLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsLinearLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                linearLayout.setLayoutParams(paramsLinearLayout);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                TextView bitView = new TextView(this);

                RelativeLayout.LayoutParams paramsTextView = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsTextView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramsTextView.addRule(RelativeLayout.LEFT_OF, linearLayout.getId());
                paramsTextView.setMargins(defaultMargin, 0, 0, 0);
                bitView.setLayoutParams(paramsTextView);
                bitView.setText(bit.getName());
                bitView.setTextColor(Color.DKGRAY);

                /**
                 * One check box per possible value of the bit (2^(size-1) boxes).
                 * Each box shows whether its bit is set in the remote data.
                 * Boxes are only enabled when the characteristic is writeable,
                 * and always disabled after a parse problem.
                 */

                for (int i = 0; i < (int) (Math.pow(2, bit.getSize() - 1)); i++) {
                    // One box per value of 2^(size-1). A 1-bit entry gets one box and a 2-bit
                    // entry gets two, each reflecting bit index + i.
                    final CheckBox checkBox = new CheckBox(this);
                    final int j = i;
                    LinearLayout.LayoutParams paramsCheckBox = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    checkBox.setLayoutParams(paramsCheckBox);

                    // After a parse problem, the boxes are shown disabled and unchecked. Otherwise
                    // they are editable only if the characteristic is writeable.
                    if (!parseProblem) {
                        checkBox.setEnabled(writeable);
                        checkBox.setChecked(Common.isBitSet(bit.getIndex() + i, fieldValue));
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The toggle starts from fieldValue as captured when the view was
                                // built. The result goes back into value as size bytes, low byte
                                // first, through setValue.
                                int value = Common.toggleBit(bit.getIndex() + j, fieldValue);
                                byte[] tmpByteArray = intToByteArray(value, size);
                                setValue(fieldOffset, tmpByteArray);
                            }
                        });
                    } else
                        checkBox.setEnabled(false);

                    linearLayout.addView(checkBox);
                }
            }
        }
    }

    private void setValue(int offset, byte[] tmpByteArray) {
        // Copies tmpByteArray from position offset onward into value at the same positions. That
        // is tmpByteArray.length - offset bytes.
        System.arraycopy(tmpByteArray, offset, value, offset, tmpByteArray.length - offset);
    }

    /**
     *
     * @param field
     * @return
     */
    private int getFieldOffset(Field field) {
        // Sums the format sizes of the present fields before the target. Container fields are
        // descended through getOffset, which sets foundField once the target is met inside them.
        Log.i(TAG, "Get Remote Data Offset for Field "+field.getName());
        int offset = 0;
        for (Field f : mCharact.getFields()) {
            if (f == field) {
                break;
            }

            // Once foundField is set, later fields add nothing. Absent optional fields never add
            // bytes.
            if (!foundField && isFieldPresent(f)) {
                if (f.getReferenceFields().size() > 0) {
                    for (Field rf : f.getReferenceFields()) {
                        offset += getOffset(rf, field);
                    }
                } else if (f.getFormat() != null) {
                    offset += Engine.getInstance().getFormat(f.getFormat());
                }
            }
        }
        Log.i(TAG, "Remote Offset for "+field.getName()+" is "+offset);
        return offset;
    }

    /**
     * Recursive helper for getFieldOffset. It returns the bytes a subtree contributes before
     * fieldToFind, and 0 once the target has been reached.
     */
    private int getOffset(Field field, Field fieldToFind) {
        int offset = 0;
        if (field == fieldToFind) {
            foundField = true;
            return 0;
        }
        if (!foundField && isFieldPresent(field)) {
            if (field.getReferenceFields().size() > 0) {
                for (Field f : field.getReferenceFields()) {
                    offset += getOffset(f, fieldToFind);
                }
            } else if (field.getFormat() != null) {
                offset += Engine.getInstance().getFormat(field.getFormat());
            }
        }

        return offset;
    }

    private void addRawValue() {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with valuesLayout as parent, so the returned view is the parent layout that
        // already holds the inflated rows.
        final View valueView = li.inflate(R.layout.characteristic_value, valuesLayout);

        TextView hexLabel = (TextView) valueView.findViewById(R.id.hex);
        TextView asciiLabel = (TextView) valueView.findViewById(R.id.ascii);
        TextView decLabel = (TextView) valueView.findViewById(R.id.decimal);

        hexEdit = (EditText) valueView.findViewById(R.id.hexEdit);
        asciiEdit = (EditText) valueView.findViewById(R.id.asciiEdit);
        decimalEdit = (EditText) valueView.findViewById(R.id.decimalEdit);

        // Three text watchers keep the hex, ASCII and decimal fields in step. Each reacts only
        // while its own field has focus, which stops the updates from bouncing back and forth.
        final TextWatcher hexTextWatcher = getHexTextWatcher();
        final TextWatcher decValueTextWatcher = getDecTextWatcher();
        final TextWatcher asciiTextWatcher = getAsciiTextWatcher();
        final View.OnFocusChangeListener hexLostFocusListener = getHexFocusChangeListener();

        hexEdit.setOnFocusChangeListener(hexLostFocusListener);

        WriteCharacteristic editActionListener = new WriteCharacteristic();
        hexEdit.setOnEditorActionListener(editActionListener);
        asciiEdit.setOnEditorActionListener(editActionListener);
        decimalEdit.setOnEditorActionListener(editActionListener);

        hexEdit.addTextChangedListener(hexTextWatcher);
        asciiEdit.addTextChangedListener(asciiTextWatcher);
        decimalEdit.addTextChangedListener(decValueTextWatcher);

        /* Set Labels and Values */
        if (writeable) {
            // Writeable characteristics show edit fields and hide the labels. Read-only ones do
            // the reverse. Both show the same three renderings of value.
            hexLabel.setVisibility(View.INVISIBLE);
            asciiLabel.setVisibility(View.INVISIBLE);
            decLabel.setVisibility(View.INVISIBLE);

            hexEdit.setText(Converters.getHexValue(value));
            asciiEdit.setText(Converters.getAsciiValue(value));
            decimalEdit.setText(Converters.getDecimalValue(value));
        } else {
            hexEdit.setVisibility(View.INVISIBLE);
            asciiEdit.setVisibility(View.INVISIBLE);
            decimalEdit.setVisibility(View.INVISIBLE);

            hexLabel.setText(Converters.getHexValue(value));
            asciiLabel.setText(Converters.getAsciiValue(value));
            decLabel.setText(Converters.getDecimalValue(value));
        }

        valuesLayout.addView(valueView);
    }

    /**
     * The buffer size in bytes. For example, fields uint8 + uint16 + a container of two uint8 give
     * 1 + 2 + 2 = 5.
     */
    private int characteristicSize() {
        int size = 0;
        for (Field field : mCharact.getFields()) {
            size += fieldSize(field);
        }

        return size;
    }

    /**
     * Adds a bold blue parse_problem message and a 1 dp separator above the raw editor.
     */
    private void addProblemInfoView() {
        TextView infoView = new TextView(this);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        infoParams.setMargins(defaultMargin, 0, 0, 0);
        infoView.setLayoutParams(infoParams);
        infoView.setTextColor(Color.BLUE);
        infoView.setTypeface(Typeface.DEFAULT_BOLD);
        infoView.setTextSize(20);
        infoView.setText(getText(R.string.parse_problem));

        valuesLayout.addView(infoView);
        valuesLayout.addView(addHorizontalLine(convertDpToPx(1)));
    }

    /**
     * readNextEnum(int size) reads the next enmerated value (number of bytes = size)
     * in the raw byte array from the remote data
     * it's used to read bitfields so these are always signed bytes, not unsigned
     * note that we rely on the caller to know how many bytes to read.
     *
     * @param size -- how many bytes to read.
     * @return a 1, 2, 3 or 4 byte signed value from the array.
     */
    private int readNextEnum(int size) {
        // Builds the result from the byte at offset, shifting 8 bits between steps but not after
        // the last. It then moves the shared offset forward by size.
        int val = 0;

        for (int i = 0; i < size; i++) {
            val |= value[offset];
            if (i < size - 1) {
                val <<= 8;
            }
        }

        // There is no remote write for a bitfield, only the offset advances.
        offset += size;

        return val;
    }

    /**
     * addValue() is used if the field is ONLY a value field.
     * @param field
     */

    private void addValue(Field field) {

        // The layout matches the width and wraps the height, with defaultMargin above and below
        // each value row.
        RelativeLayout outerLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, defaultMargin, 0, defaultMargin);
        outerLayout.setLayoutParams(params);

        // The value and unit sit in a right-aligned horizontal layout. The name is placed to its
        // left.
        LinearLayout linearLayout = addValueLayout();

        TextView nameView = addValueFieldName(field.getName(), linearLayout.getId());

        TextView unitTextEnglish = addValueUnit(field);

        Log.i(TAG, "=====================================================================");
        Log.i(TAG, "Adding Value Field. Check if it exists Field="+field.getName());
        // After a parse problem, or for a reference field, no bytes are read and only the name and
        // unit are shown. The shared offset therefore does not advance for such rows.
        if (!parseProblem && field.getReference() == null) {
            String value = readNextValue(field.getFormat(), field.getExponent());

            if (writeable) {
                linearLayout.addView(addValueEdit(field, value));
            } else {
                linearLayout.addView(addValueText(value));
            }
        }

        linearLayout.addView(unitTextEnglish);

        outerLayout.addView(linearLayout);
        outerLayout.addView(nameView);
        valuesLayout.addView(outerLayout);
        valuesLayout.addView(addHorizontalLine(convertDpToPx(1)));
    }

    /**
     * Each text change copies the field's text bytes into a zero-filled array sized by the field
     * format, truncating or zero-padding. It then stores the array at the field's offset. For
     * example, a 2-byte format with text "abc" gives {'a', 'b'}.
     */
    private EditText addValueEdit(final Field field, String value) {
        final EditText fieldValue = new EditText(this);

        LinearLayout.LayoutParams principalLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // note that in this case, we add margins at the end, not here.
        fieldValue.setLayoutParams(principalLayoutParams);
        fieldValue.setTextColor(Color.DKGRAY);
        fieldValue.setTextSize(16);
        fieldValue.setText(value);

        // Allocated once per edit field and reused on every change, so it is zero-filled again
        // first.
        final byte[] valArr = new byte[Engine.getInstance().getFormat(field.getFormat())];

        fieldValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Arrays.fill(valArr, (byte) 0x00);
                byte[] rawBytes = fieldValue.getText().toString().getBytes();

                for (int i = 0; i < valArr.length; i++) {
                    if (i < rawBytes.length)
                        valArr[i] = rawBytes[i];
                }

                // The offset is recomputed on each change, from the present fields before this
                // one.
                int offset = getFieldOffset(field);
                setValue(offset, valArr);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return fieldValue;
    }

    private TextView addValueText(String value) {
        TextView fieldValueLabel = new TextView(this);

        LinearLayout.LayoutParams principalLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // note that in this case, we add margins at the end, not here
        fieldValueLabel.setLayoutParams(principalLayoutParams);
        fieldValueLabel.setTextColor(Color.DKGRAY);
        fieldValueLabel.setTextSize(16);
        fieldValueLabel.setText(value);

        return fieldValueLabel;
    }

    /**
     * A full-width grey line of the given height, with a 5-unit top margin converted by
     * convertDpToPx.
     */
    private View addHorizontalLine(int heightPx) {
        View view = new View(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx);
        params.setMargins(0, convertDpToPx(5), 0, 0);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.color.colorGrey);

        return view;
    }

    /**
     * Multiplies by the screen density and rounds half up. For example, 5 at density 2.0 → 10.5 →
     * 10.
     */
    private int convertDpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;

        return (int) (dp * scale + 0.5f);
    }

    /**
     * fieldSize(Field field) does a recursive analysis of what they call
     * fields, and what the standard calls fields and octets.
     *
     * @param field
     * @return
     */
    private int fieldSize(Field field) {
        // A format gives its size directly. A container sums its children recursively. Anything
        // else counts as 0 bytes.
        String formatStr = field.getFormat();

        if (formatStr != null) {
            return Engine.getInstance().getFormat(formatStr);
        } else if (field.getReferenceFields().size() > 0) {
            int size = 0;
            for (Field f : field.getReferenceFields()) {
                size += fieldSize(f);
            }

            return size;
        }

        return 0;
    }

    /**
     * A full-width 18 sp label with the left margin.
     */
    private View addFieldName(String name) {
        TextView fieldName = new TextView(this);
        LinearLayout.LayoutParams paramsFieldName = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsFieldName.setMargins(defaultMargin, 0, 0, 0);
        fieldName.setLayoutParams(paramsFieldName);
        fieldName.setText(name);
        fieldName.setTextColor(Color.DKGRAY);
        fieldName.setTextSize(18);

        return fieldName;
    }

    /**
     * intToByteArray() converts an integer into a byte array
     *
     * @param i
     * @param arraySize
     * @return
     */
    private byte[] intToByteArray(int i, int arraySize) {
        // Little-endian: the lowest byte goes first. For example, 0x0102 with size 2 gives {0x02,
        // 0x01}, and bytes beyond size are dropped.
        byte[] arr = new byte[arraySize];

        for (int j = 0; j < arraySize; j++) {
            arr[j] = (byte) (i & 0xFF);
            i >>= 8;
        }

        return arr;
    }

    private LinearLayout addValueLayout() {
        LinearLayout layout = new LinearLayout(this);
        RelativeLayout.LayoutParams principalLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // note that in this case, we add margins at the end, not here
        principalLayoutParams.setMargins(0, defaultMargin, defaultMargin, 0);
        principalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        principalLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.setLayoutParams(principalLayoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // A fixed id that addValueFieldName uses in its LEFT_OF rule.
        layout.setId(R.id.DynamicLayout2);

        return layout;
    }

    private TextView addValueFieldName(String name, int nextElementId) {
        TextView fieldName = new TextView(this);
        fieldName.setText(name);
        fieldName.setTextColor(Color.DKGRAY);
        fieldName.setTextSize(18);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Keeps the name to the left of the value layout so long names do not overlap it.
        layoutParams.addRule(RelativeLayout.LEFT_OF, nextElementId);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(defaultMargin, 0, defaultMargin, 0);
        fieldName.setLayoutParams(layoutParams);

        return fieldName;
    }



    private TextView addValueUnit(Field field) {
        TextView fieldUnit = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(defaultMargin, 0, 0, 0);
        fieldUnit.setLayoutParams(layoutParams);
        fieldUnit.setTextColor(Color.DKGRAY);
        fieldUnit.setTextSize(16);

        // Shows the unit symbol when it is non-empty, otherwise the full name. An unknown unit
        // leaves the text empty.
        Unit u = Engine.getInstance().getUnit(field.getUnit());
        if (u != null) {
            if (!u.getSymbol().equals("")) {
                fieldUnit.setText(u.getSymbol());
            } else {
                fieldUnit.setText(u.getFullName());
            }
        }

        return fieldUnit;
    }

    /**
     * Reads one field at the shared offset and formats it as text. With value null it returns ""
     * and does not move.
     */
    private String readNextValue (String formatStr,String exponent) {
        if (value == null) {
            return "";
        }

        String nextValue = "";
        int size = Engine.getInstance().getFormat(formatStr);

        /* Unknown size, may be more than one field */
        if (size == 0) {
            // Format size 0 means the length is unknown. The remaining bytes are decoded as one
            // string.
            nextValue = new String(Arrays.copyOfRange(value, offset, value.length));
            offset += value.length;
        } else {
            // The four float formats are delegated to readFloat, which advances the offset itself.
            if (formatStr.equals(TYPE_SFLOAT) || formatStr.equals(TYPE_FLOAT) ||formatStr.equals(TYPE_FLOAT_32) || formatStr.equals(TYPE_FLOAT_64))
            {
                double cValue = readFloat(formatStr,size);
                nextValue = String.valueOf(cValue);
            } else {
                /* For now: consider everything else integers */
                Integer data = 0;
                // Little-endian unsigned: the bytes are read from last to first. For example,
                // {0x10, 0x27} → 0x2710 = 10000.
                for (int i = offset + size - 1; i >= offset; i--) {
                    data = data * 256 + (value[i] & 0xff);
                }
                // A null or zero exponent gives the raw integer.
                if (exponent == null) {
                    nextValue += data;
                } else {
                    int power = Integer.parseInt(exponent);
                    if (power == 0) {
                        nextValue += data;
                    } else {
                        // Otherwise the integer is scaled by 10^exponent. Exponents -1 to -4 print
                        // that many decimals, so 10000 with -2 gives "100.00". Other exponents use
                        // plain double text.
                        double realData = data * Math.pow(10, power);
                        switch (power) {
                            case -4:
                                nextValue += String.format("%.4f", realData);
                                break;
                            case -3:
                                nextValue += String.format("%.3f", realData);
                                break;
                            case -2:
                                nextValue += String.format("%.2f", realData);
                                break;
                            case -1:
                                nextValue += String.format("%.1f", realData);
                                break;
                            default:
                                nextValue += realData;
                                break;
                        }
                    }
                }
            }

            // The integer path advances the cursor here; a float, already advanced by readFloat,
            // moves it a second time.
            offset += size;
        }

        return nextValue;
    }

    private double readFloat(String formatStr, int size) {
        double cValue = 0.0;

        switch (formatStr) {
            case TYPE_SFLOAT:
                // SFLOAT and FLOAT pass size - 1 to Common, while float32 and float64 pass size.
                // The cursor advances by the full size in either case.
                cValue = Common.readSfloat(value, offset,size-1);
                break;
            case TYPE_FLOAT:
                cValue = Common.readFloat(value,offset,size-1);
                break;
            case TYPE_FLOAT_32:
                cValue = Common.readFloat32(value,offset,size);
                break;
            case TYPE_FLOAT_64:
                cValue = Common.readFloat64(value,offset,size);
                break;
        }

        offset += size;

        return cValue;
    }

    class WriteCharacteristic implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME Done action writes the characteristic and consumes the event.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                writeValueToCharacteristic();
                return true;
            }

            return false;
        }
    }

    private TextWatcher getHexTextWatcher() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only while the hex field has focus. The setText calls below fire the other
                // watchers, which ignore the change because their fields lack focus.
                if (hexEdit.hasFocus()) {
                    // Update Ascii EditText
                    byte[] rawBytes;
                    String hexChars = hexEdit.getText().toString();

                    // An odd length gets a "0" inserted before the last digit, so "ABC" becomes
                    // "AB0C" → {0xAB, 0x0C}.
                    if (hexChars.length() % 2 == 1) {
                        String tempCharsToAdd = hexEdit.getText().toString();
                        tempCharsToAdd = tempCharsToAdd.substring(0, tempCharsToAdd.length() - 1) + "0" + tempCharsToAdd.charAt(tempCharsToAdd.length() - 1);
                        rawBytes = hexToByteArray(tempCharsToAdd.replaceAll("\\s+", ""));
                    } else {
                        rawBytes = hexToByteArray(hexEdit.getText().toString().replaceAll("\\s+", ""));
                    }

                    asciiEdit.setText(Converters.getAsciiValue(rawBytes));
                    decimalEdit.setText(Converters.getDecimalValue(rawBytes));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Decodes pairs of hex digits and ignores a trailing odd digit. For example, "0F10" → {0x0F,
     * 0x10}. A non-hex pair throws NumberFormatException.
     */
    private byte[] hexToByteArray(String str) {
        byte[] bytes = new byte[str.length() / 2];

        for (int i = 0; i < bytes.length; i++)
        {
            int index = i * 2;
            int v = Integer.parseInt(str.substring(index, index + 2), 16);
            bytes[i] = (byte) (v & 0x0ff);
        }

        return bytes;
    }

    private TextWatcher getDecTextWatcher() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only while the decimal field has focus.
                if (decimalEdit.hasFocus()) {
                    if (isDecValueValid(decimalEdit.getText().toString())) {
                        byte[] rawBytes = decToByteArray(decimalEdit.getText().toString());
                        hexEdit.setText(Converters.getHexValue(rawBytes));
                        asciiEdit.setText(Converters.getAsciiValue(rawBytes));
                    } else {
                        // A rejected entry drops its last character, moves the cursor to the end
                        // and shows invalid_dec_value.
                        decimalEdit.setText(decimalEdit.getText().toString().substring(0, decimalEdit.getText().length() - 1));
                        decimalEdit.setSelection(decimalEdit.getText().length());

                        Toast.makeText(RunningActivity.this, R.string.invalid_dec_value, Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Space-separated decimal numbers, each cast to a byte, so "12 300" gives {12, 44}. An empty
     * string gives an empty array, and any non-number gives {0}.
     */
    private byte[] decToByteArray(String str) {
        if (str.length() == 0) {
            return new byte[]{};
        }

        // split the string by whitespace
        String[] bytesStr = str.split(" ");
        // create a byte array
        byte[] bytes = new byte[bytesStr.length];

        for (int i = 0; i < bytesStr.length; i++) {
            try {
                bytes[i] = (byte) Integer.parseInt(bytesStr[i]);

            } catch (NumberFormatException e) {
                return new byte[]{0};
            }
        }

        return bytes;
    }

    private boolean isDecValueValid(String str) {
        char[] letters = str.toCharArray();
        int last = letters.length - 1;

        // Strings under 4 characters pass. Longer ones pass only if a space is among the last four
        // characters, so "12 3456" fails and "12 345" passes.
        if (str.length() < 4) {
            return true;
        } else {
            return (letters[last] == ' ') || (letters[last - 1] == ' ') || (letters[last - 2] == ' ') || (letters[last - 3] == ' ');
        }
    }

    private TextWatcher getAsciiTextWatcher() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (asciiEdit.hasFocus()) {
                    // The text is encoded with the platform default charset, and the bytes are
                    // shown as hex and decimal.
                    byte[] rawBytes = asciiEdit.getText().toString().getBytes();
                    hexEdit.setText(Converters.getHexValue(rawBytes));
                    decimalEdit.setText(Converters.getDecimalValue(rawBytes));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private View.OnFocusChangeListener getHexFocusChangeListener() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Pad an odd-length hex string before converting it
                if (hasFocus) {
                    // On gaining focus, the spaces are removed for editing. On losing it, an
                    // odd-length string is padded like in the watcher and then reformatted by
                    // Converters.getHexValue.
                    hexEdit.setText(hexEdit.getText().toString().replaceAll("\\s+", ""));
                } else {
                    String hexStr = "";
                    if (hexEdit.getText().toString().length() % 2 == 1) {
                        String tempCharsToAdd = hexEdit.getText().toString();
                        tempCharsToAdd = tempCharsToAdd.substring(0, tempCharsToAdd.length() - 1) + "0" + tempCharsToAdd.charAt(tempCharsToAdd.length() - 1);
                        hexStr = tempCharsToAdd;
                    } else {
                        hexStr = hexEdit.getText().toString();
                    }
                    byte[] rawBytes = hexToByteArray(hexStr);
                    hexEdit.setText(Converters.getHexValue(rawBytes));
                }
            }
        };
    }

    /**
     * Picks the bytes to send and writes them to mBluetoothCharact through BluetoothLeService.
     */
    private void writeValueToCharacteristic() {
        // In parsed mode, the edited value buffer is sent. In raw or parse-problem mode, the hex
        // field's text is parsed instead.
        if (!isRawValue && !parseProblem) {
            mBluetoothCharact.setValue(value);
        } else {
            String hexString = ((EditText) findViewById(R.id.hexEdit)).getText().toString();
            byte[] rawByteArray = hexToByteArray(hexString.replaceAll("\\s+", ""));
            mBluetoothCharact.setValue(rawByteArray);
        }

        mBluetoothLeService.writeCharacteristic(mDevice, mBluetoothCharact);
    }

    /**
     * Derives readable, writeable and notify from mBluetoothCharact's property bits.
     * Write-without-response counts as writeable, and indicate counts as notify.
     */
    private void setProperties() {
        if (Common.isSetProperty(Common.PropertyType.READ, mBluetoothCharact.getProperties())) {
            readable = true;
        }

        if (Common.isSetProperty(Common.PropertyType.WRITE, mBluetoothCharact.getProperties()) || Common.isSetProperty(Common.PropertyType.WRITE_NO_RESPONSE, mBluetoothCharact.getProperties())) {
            writeable = true;
        }

        if (Common.isSetProperty(Common.PropertyType.NOTIFY, mBluetoothCharact.getProperties()) || Common.isSetProperty(Common.PropertyType.INDICATE, mBluetoothCharact.getProperties())) {
            notify = true;
            notifyEnabled = false;
        }

        // With no field definitions, the raw editor is used.
        if (mCharact == null || mCharact.getFields() == null) {
            isRawValue = true;
        }
    }

    /**
     * Copies the cached read results into App.mEquipment. The strings are decoded up to the first
     * NUL. The type is the first byte read as unsigned, or 0 when the value is null or empty.
     */
    private void getDeviceInfo() throws UnsupportedEncodingException {
        App.mEquipment.setFriendlyName(getStringfromCharacteristic(indexGenericAccess, FRIENDLYNAME_CHARACTERISTIC));
        App.mEquipment.setManufacturerName(getStringfromCharacteristic(indexDeviceInfo, MANUFACTURERNAME_CHARACTERISTIC));
        App.mEquipment.setModelName(getStringfromCharacteristic(indexDeviceInfo, MODELNAME_CHARACTERISTIC));
        App.mEquipment.setSerial(getStringfromCharacteristic(indexDeviceInfo, SERIALNUMBER_CHARACTERISTIC));

        byte[] bArray = getValuefromCharacteristic(indexFitnessEquipment, EQUIPMENTTYPE_CHARACTERISTIC);
        App.mEquipment.setType((bArray != null && bArray.length > 0) ? (bArray[0] & 0xFF) : 0);
    }

    /**
     * Fills the four header labels from App.mEquipment. It runs on the main thread, after
     * getDeviceInfo.
     */
    private void updateheader() {
        TextView textView;
        textView = (TextView) findViewById(R.id.textViewName);
        textView.setText("Name: " + App.mEquipment.getFriendlyName());

        textView = (TextView) findViewById(R.id.textViewManufacturer);
        textView.setText("Manufacturer: " + App.mEquipment.getManufacturerName());

        textView = (TextView) findViewById(R.id.textViewModel);
        textView.setText("Model: " + App.mEquipment.getModelName());

        textView = (TextView) findViewById(R.id.textViewType);
        textView.setText("Type: " + App.mEquipment.getTypeString());
    }

    /**
     * Returns the value cached on the matching characteristic object, which is null if it was
     * never read or notified. If the characteristic is missing, it returns {0}.
     */
    private byte[] getValuefromCharacteristic(int indexService, UUID characteristicUUID) {
        for (BluetoothGattCharacteristic characteristic : mServicesMap.get(indexService).getCharacteristics()) {
            if (Common.equalsUUID(characteristic.getUuid(), characteristicUUID)) {
                return characteristic.getValue();
            }
        }

        mServicesMap.get(indexFitnessEquipment).getCharacteristics();
        return new byte[]{0};
    }

    private String getStringfromCharacteristic (int indexService, UUID characteristicUUID) throws UnsupportedEncodingException {
            byte[] bArray = getValuefromCharacteristic(indexService, characteristicUUID);
            // Decoded as UTF-8 and cut at the first NUL. For example, bytes 'A', 'B', 0, 0 → "AB".
            // A value without NUL is kept whole.
            String temp = new String(bArray, "UTF-8");
            String temp_received;

            int end = temp.indexOf((char) 0);
            if (end != -1) {
            temp_received = temp.substring(0, end);
            } else {
            temp_received = temp;
            }

        return temp_received;
        }

    /**
     * Parses the measurement characteristic's cached value. Its layout is a chain of flag bytes
     * followed by optional little-endian fields in a fixed order. The method fills
     * measurementValueArray, updates the accumulator fields, and ends by rebuilding the rows.
     */
    private void getMeasurementValue() {
        // The unit preference comes from App.mPreference. The saved "unit" string in the "label"
        // preferences is the fallback when that is null.
        SharedPreferences mUnitSharedPreferences = getSharedPreferences("label", Context.MODE_PRIVATE);

        savedUnitString = mUnitSharedPreferences.getString("unit", "");
        unitString = App.mPreference.getUnitString();

        byte[] bArray = getValuefromCharacteristic(indexFitnessEquipment, MEASUREMENT_CHARACTERISTIC);

        Log.d(TAG,"Device Measurement Value:"+bArray);

        // The low four bits of the first byte say how many extra flag bytes follow. For example,
        // 0x03 requires at least 3 bytes before any field is read.
        if (bArray == null || bArray.length == 0
                || bArray.length < 1 + Integer.bitCount(bArray[0] & 0x0F)) {
            Log.w(TAG, "getMeasurementValue: Measurement data too short, ignored.");
            return;
        }

        // Index 0 of flags is the first byte, and indices 1 to 4 are the optional flag bytes. A
        // missing byte stays 0, so its fields read as absent.
        byte[] flags = new byte[5];
        int[] value = new int[21];
        int offset = 0;

        // valueNum restarts per packet. Index 0 is reserved for elapsed time, because every other
        // field increments valueNum before storing.
        valueNum = 0;

        for (int i = 0; i <=4; i++) {
            flags[i] = 0;
        }

        flags[0] = bArray[offset++];
        if ((flags[0]&0b00000001) != 0) {
            flags[1] = bArray[offset++];
        }

        if ((flags[0]&0b00000010) != 0) {
            flags[2] = bArray[offset++];
        }
        if ((flags[0]&0b00000100) != 0) {
            flags[3] = bArray[offset++];
        }
        if ((flags[0]&0b00001000) != 0) {
            flags[4] = bArray[offset++];
        }

        // Checks the payload length from the flags before any field is read, so a short packet is
        // dropped instead of running past the array.
        if (bArray.length < offset + measurementDataLength(flags)) {
            Log.w(TAG, "getMeasurementValue: Measurement data too short, ignored.");
            return;
        }

        for (int i = 0; i<=4; i++){
            Log.d(TAG,"flag"+i+flags[i]);
        }

        for (int i=0; i<=20; i++) {
            value[i] = 0;
        }

        measurementValueArray = new String [21];

        // A 2-byte little-endian seconds count. For example, 0x2C, 0x01 → 300 → "05:00". Values of
        // an hour or more add an hours part, such as 3725 → "01:02:05".
        if ((flags[0]&0b01000000) != 0) { //Elapsed Time

            value[0] = (bArray[offset ++]&0xFF);
            value[0] = value[0] + (bArray[offset ++]&0xFF)*256;

            int hours = value[0]/3600%60;
            int minutes = value[0]/60%60;
            int seconds = value[0]%60;

            String et;

            if (hours!=0) {
                et = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }
            else {
                et = String.format("%02d:%02d", minutes, seconds);
            }

            totalTime = et;

            Log.d(TAG,"Elapsed Time: "+et);

            // Raw seconds for FinishActivity, alongside the formatted totalTime.
            timeData = String.format("%d", value[0]);

            String totalTimeValueString = "Elapsed Time: "+et;
            // If elapsed time is absent, row 0 stays null while later fields start at row 1.
            measurementValueArray[valueNum] = totalTimeValueString;
        }

        if ((flags[0]&0b10000000) != 0) { //Remaining time
            value[1] = (bArray[offset ++]&0xFF);
            value[1] = value[1] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;

            int hours = value[1]/3600%60;
            int minutes = value[1]/60%60;
            int seconds = value[1]%60;

            String et = new String();

            if (hours!=0) {
                et = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }
            else {
                et = String.format("%02d:%02d", minutes, seconds);
            }

            Log.d(TAG,"Remaining Time: "+et);

            String remainingTimeValueString = "Remaining Time: "+et;
            measurementValueArray[valueNum] = remainingTimeValueString;

        }

        // A 1-byte heart rate. Only non-zero readings enter the average, so 120, 0, 130 gives 250
        // / 2 = 125.
        if ((flags[1]&0b00000001) != 0) { //pulse
            value[2] = (bArray[offset ++]&0xFF);
            valueNum ++;
            int pulse = value[2];

            Log.d(TAG,"Current Heartrate:" +pulse);

            if(pulse > 0 ) {
                heartrateSum = heartrateSum + pulse;
                pulseTime ++;
                Log.d(TAG,"Heartrate Sum is: " + "%d" +heartrateSum);
                Log.d(TAG,"Pulse Time is: " + "%d" +pulseTime);
                avgPulse = heartrateSum/pulseTime;
            }

            Log.d(TAG,"Average Pulse is: "+pulse);

            String pulseValueString = "Heartrate: "+pulse+" bpm";
            measurementValueArray[valueNum] = pulseValueString;
            averagePulsePass = String.format("%d", avgPulse);
        }

        if ((flags[1]&0b00000010) != 0) {
            value[3] = (bArray[offset ++]&0xFF);
            valueNum ++;
            int level = value[3];

            Log.d(TAG,"Level:"+level);

            String levelValueString = "Level: "+level;
            measurementValueArray[valueNum] = levelValueString;
        }

        if ((flags[1]&0b00000100) != 0) {
            value[4] = (bArray[offset ++]&0xFF);
            value[4] = value[4] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;
            int rLevel = value[4]/10;

            Log.d(TAG,"Resistance Setting: "+rLevel);

            String rLevelValueString = "Resistance: "+rLevel;
            measurementValueArray[valueNum] = rLevelValueString;
        }

        // Speed in hundredths, for example 1050 → 10.5 km/h. The English branch multiplies by
        // 0.621371, giving "6.5 mph".
        if ((flags[1]&0b00001000) != 0) { //Current Speed
            value[5] = (bArray[offset ++]&0xFF);
            value[5] = value[5] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;
            double speedValue = value[5]/100.00;
            Log.d(TAG,"Current Speed: "+speedValue);

            String speedValueString="";

            if (unitString == "Metric"||(unitString == null && savedUnitString.equals("Metric"))) {
                speedValueString = String.format("Speed: %.1f km/h", speedValue);
            } else if (unitString == "English"||(unitString == null && savedUnitString.equals("English"))||( unitString == null )) {
                double spV = speedValue*0.621371;
                speedValueString = String.format("Speed: %.1f mph", spV);
            }
            measurementValueArray[valueNum] = speedValueString;
        }

        // Cadence in tenths, so 905 → 90 rpm after integer division. A packet without cadence
        // clears flagCadence permanently.
        if ((flags[1]&0b00010000) != 0) { //Current Cadence
            value[6] = (bArray[offset ++]&0xFF);
            value[6] = value[6] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;
            cCadence = value[6]/10;

            Log.d(TAG,"Current Cadence: per minute "+cCadence);

            String cCadenceValueString = "Cadence: "+cCadence+" rpm";
            measurementValueArray[valueNum] = cCadenceValueString;
        }
        else {flagCadence = false;}

        if ((flags[1]&0b00100000) != 0) { //Cumulative Movements
            value[7] = (bArray[offset ++]&0xFF);
            value[7] = value[7] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;
            int movement = value[7]/10;

            Log.d(TAG,"Cumulative Movements: "+movement);

            String movementString = "Movements: "+movement;
            measurementValueArray[valueNum] = movementString;
        }

        // 3-byte little-endian, in thousandths of a kilometre. For example, 0x10, 0x27, 0x00 →
        // 10000 → 10.00 km, or 6.21 miles.
        if ((flags[1]&0b01000000) != 0) { //Cumulative Horizontal Dist
            value[8] =(bArray[offset ++]&0xFF);
            value[8] = value[8] + (bArray[offset ++]&0xFF)*256;
            value[8] = value[8] + (bArray[offset ++]&0xFF)*65536;


            valueNum ++;
            double dist = value[8]/1000.00;

            Log.d(TAG,"Cumulative Horizontal Distance: %.2f km"+dist);

            double milesValueDouble = dist*0.621371;

            totalDistancePass = String.format("%02f",dist);
            if (unitString == "Metric"||(unitString == null && savedUnitString.equals("Metric"))) {
                totalDistance = String.format("Distance: %.2f km",dist);
            }
            else if (unitString == "English"||(unitString == null && savedUnitString.equals("English"))||( unitString == null )){
                totalDistance = String.format("Distance: %.2f miles",milesValueDouble);
            }

            measurementValueArray[valueNum] = totalDistance;
        }

        // In tenths, truncated by integer division, so 123 → 12 meters.
        if ((flags[1]&0b10000000) != 0) { //Cumulative Vertical Dist
            value[9] = (bArray[offset ++]&0xFF);
            value[9] = value[9] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;
            int vDistance = value[9]/10;

            Log.d(TAG,"Cumulative Vertical Distance: %i meters"+vDistance);

            String vDistanceString = "Vertical: "+vDistance+" meters";
            measurementValueArray[valueNum] = vDistanceString;
        }

        if ((flags[2]&0b00000001) != 0) { //Cumulative Negative Vertical Distance
            value[10] = (bArray[offset ++]&0xFF);
            value[10] = value[10] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;
            int nvDistance = value[10]/10;

            Log.d(TAG,"Cumulative Negative Vertical Distance:" +"%i meters"+nvDistance);

            String nvDistanceString = "Neg Vertial: "+nvDistance+" meters";
            measurementValueArray[valueNum] = nvDistanceString;
        }

        // Whole kcal. The last value received is what FinishActivity gets as calories.
        if ((flags[2]&0b00000010) != 0) { //Cumulative Energy
            value[11] = (bArray[offset ++]&0xFF);
            value[11] = value[11] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;
            int cEnergy = value[11];

            Log.d(TAG,"Cumulative Energy:" +"%i kcal"+cEnergy);

            totalCalories = String.format("Calories: %d",cEnergy);
            totalCaloriesPass = String.format("%d", cEnergy);
            measurementValueArray[valueNum] = totalCalories;
        }

        if ((flags[2]&0b00000100) != 0) { //Current Energy Rate
            value[12] = (bArray[offset ++]&0xFF);
            value[12] = value[12] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;
            int currentEnergyRate = value[12];

            Log.d(TAG,"Current Energy Rate:" +"%i kcal/hour"+currentEnergyRate);

            String currentEnergyRateValueString = "Calories/Hour: "+currentEnergyRate;
            measurementValueArray[valueNum] = currentEnergyRateValueString;
        }

        // A 1-byte value in tenths, so 35 → 3.5. addTimeOneSecond accumulates cMets every second.
        if ((flags[2]&0b00001000) != 0) { //Current METs
            value[13] = (bArray[offset ++]&0xFF);
            valueNum ++;
            cMets = value[13]/10.00;

            timerSecond = value[0];

            Log.d(TAG,"Current METs:%.1f" + cMets);

            String currentMETsValueString = "METs: "+cMets;
            measurementValueArray[valueNum] = currentMETsValueString;
        }

        // The high byte is not masked, so the value is a signed 16-bit number. For example, 0xFF,
        // 0xFF → 255 + (-1) * 256 = -1.
        if ((flags[2]&0b00010000) != 0) { //Current Power
            value[14] = (bArray[offset ++]&0xFF);
            value[14] = value[14] + bArray[offset ++]*256;
            valueNum ++;
            int cPower = value[14];

            Log.d(TAG,"Current Power:" +"%i"+cPower);

            String cPowerValueString = "Power: "+cPower+" Watts";
            measurementValueArray[valueNum] = cPowerValueString;
        }

        if((flags[2]&0b00100000) != 0) { //Current Torque
            value[15] = (bArray[offset ++]&0xFF);
            value[15] = value[15] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;
            int cTorque = value[15];

            Log.d(TAG,"Current Torque:" + "%i"+cTorque);

            String cTorqueValueString = "Torque: "+cTorque+" nm";
            measurementValueArray[valueNum] = cTorqueValueString;
        }

        if((flags[2]&0b01000000) != 0) { //Current Gear
            value[16] = (bArray[offset ++]&0xFF);
            valueNum ++;
            int cGear = value[16];

            Log.d(TAG,"Current Gear:" + "%i"+cGear);

            String cGearValueString = "Gear: "+cGear;
            measurementValueArray[valueNum] = cGearValueString;
        }

        // Signed like power, in tenths, so 55 → 5.5.
        if((flags[2]&0b10000000) != 0) {
            value[17] = (bArray[offset ++]&0xFF);
            value[17] = value[17] + bArray[offset ++]*256;
            valueNum ++;
            float cGrade = value[17]/10f;

            Log.d(TAG,"Current Grade:"+"%.1f"+cGrade);

            String cGradeValueString = "Incline: "+cGrade+" %";
            measurementValueArray[valueNum] = cGradeValueString;
        }

        // Signed 16-bit, divided by 100 with integer truncation.
        if((flags[3]&0b00000001) != 0) {
            value[18] = (bArray[offset ++]&0xFF);
            value[18] = value[18] + bArray[offset ++]*256;
            valueNum ++;
            int angle = value[18]/100;

            Log.d(TAG,"Current Angle:"+"%i"+angle);

            String angleValueString = "Angle: "+angle+" degrees";
            measurementValueArray[valueNum] = angleValueString;
        }

        if((flags[3]&0b00000010) != 0) {
            value[19] = (bArray[offset ++]&0xFF);
            value[19] = value[19] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;
            int floorRate = value[19]/100;

            Log.d(TAG,"Current Floor Rate:"+"%i per minute"+floorRate);

            String floorRateValueString = "Floor Rate: "+floorRate+" per min";
            measurementValueArray[valueNum] = floorRateValueString;
        }

        // Floors come from bit 2 of the fifth flag byte, in hundredths truncated to whole floors.
        if((flags[4]&0b00000100) != 0) {
            value[20] = (bArray[offset ++]&0xFF);
            value[20] = value[20] + (bArray[offset ++]&0xFF)*256;
            valueNum ++;
            int cumfloors = value[20]/100;

            Log.d(TAG,"Cumulative Floors: "+"%i"+cumfloors);

            String cumfloorsValueString = "Floors: "+cumfloors;
            measurementValueArray[valueNum] = cumfloorsValueString;
        }


        // Altitude is derived only when both speed and incline are non-zero in this packet.
        // Otherwise flagAltitude is cleared permanently.
        if (value[5]!=0&&value[17]!=0) {

            float cSpeed = value[5]/100f;
            float cGrade = value[17]/10f;

            // km/h is converted to m/s and percent to a fraction. For example, speed 10 and grade
            // 5 give 2.778 m/s and 0.05.
            speed = cSpeed*1000/3600;
            grade = cGrade/100;

            Log.d(TAG,"c: %f, i: %f" + speed + grade);

            double result = (speed*speed*grade*grade)/(1+grade*grade);

            Log.d(TAG,"result: %f" + result);

            // sqrt(v²g² / (1 + g²)) = v·g / sqrt(1 + g²). With the numbers above: 2.778 × 0.05 /
            // 1.00125 ≈ 0.139.
            altitude = Math.sqrt(result);

        } else{flagAltitude = false;}

        // Rebuilds the rows once per packet, after all fields have been parsed.
        getmeasurementView();

    }

    /**
     * One row per flag byte and one column per bit. Each entry is the payload bytes that set bit
     * adds. For example, flags {0x41, 0x09, 0, 0, 0} add 2 (row 0, bit 6), 1 (row 1, bit 0) and 2
     * (row 1, bit 3), for 5 bytes.
     */
    private static int measurementDataLength(byte[] flags) {
        final int[][] fieldSizes = {
                {0, 0, 0, 0, 0, 0, 2, 2},
                {1, 1, 2, 2, 2, 2, 3, 2},
                {2, 2, 2, 1, 2, 2, 1, 2},
                {2, 2, 0, 0, 0, 0, 0, 0},
                {0, 0, 2, 0, 0, 0, 0, 0}
        };
        int length = 0;
        for (int i = 0; i < fieldSizes.length; i++) {
            for (int bit = 0; bit < 8; bit++) {
                if ((flags[i] & (1 << bit)) != 0) {
                    length += fieldSizes[i][bit];
                }
            }
        }
        return length;
    }

    private void getmeasurementView() {
        LayoutInflater vi = getLayoutInflater();
        ViewGroup myLayout = (ViewGroup) findViewById(R.id.parentlinear);
        // Clears the old rows, then inflates one running_view_element per index from 0 to
        // valueNum.
        myLayout.removeAllViewsInLayout();

        for(int i =0; i <= valueNum; i++) {
            View v = vi.inflate(R.layout.running_view_element, null);
            TextView temp = (TextView) v.findViewById(R.id.measurementtextView);
            temp.setText(measurementValueArray[i]);
            myLayout.addView(v);
        }
    }



    /**
     * Unsigned first byte of the state characteristic. An empty or null value keeps the stored
     * state, so it never looks like a change.
     */
    private int getEquipmentState() throws UnsupportedEncodingException {
        byte[] bArray = getValuefromCharacteristic(indexFitnessEquipment, EQUIPMENTSTATE_CHARACTERISTIC);

        if (bArray == null || bArray.length == 0) {
            return App.mEquipment.getState();
        }

        return (bArray[0] & 0xFF);
    }

    private void onDeviceStateNotify() throws UnsupportedEncodingException {
        int state = getEquipmentState();
        int previousState = App.mEquipment.getState();

        // The workout ends when the equipment enters state 1 or 128 from any other state
        if ( previousState != 128 && previousState != 1 ) {
            // The workout ends only on a transition from some other state into 1 or 128. Repeated
            // 1 or 128 notifications do nothing.
            if ( state == 128 || state == 1 ) {
                Intent intent = new Intent(RunningActivity.this,FinishActivity.class);
                intent.putExtra("totalAltitude",totalAltitude);
                intent.putExtra("totalHorizontal",totalHorizontal);
                intent.putExtra("averageMET",averageMET);
                intent.putExtra("averagePulse",averagePulsePass);
                intent.putExtra("modelName",App.mEquipment.getModelName());
                intent.putExtra("typeName",App.mEquipment.getTypeString());
                intent.putExtra("serialNumber",App.mEquipment.getSerial());
                intent.putExtra("totalTime",totalTime);
                intent.putExtra("distance",totalDistancePass);
                intent.putExtra("calories",totalCaloriesPass);
                intent.putExtra("timerData",timeData);
                intent.putExtra("totalTimer",totalTimer);
                intent.putExtra("averageCadence",aveCadence);

                startActivity(intent);
                finish();

                // finish() does not return early, so the disconnect still runs after
                // FinishActivity has been started.
                mBluetoothLeService.disconnect(mDevice);
            }
        }

        // Always stored, so the next notification is compared with this state.
        App.mEquipment.setState(state);
    }

    /**
     * Reads size bits starting at index from dataInput and shifts by 8 before each new bit. For
     * size 1 it is the single bit, so index 2 of 0b0100 gives 1.
     */
    private int readEnumInt(int index, int size, int dataInput) {
        int val = 0;

        for (int i = 0; i < size; i++) {

            val <<= 8;

            int nextBit = dataInput >> (index + i) & 0x01;

            val |= nextBit;
        }

        return val;
    }
}
