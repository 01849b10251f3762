package com.drasanor.landice.database;

/**
 * One registered treadmill: the serial on its frame and the serial of its console (DCP).
 */
public class Machine {

    private String mFrameSerial;
    private String mSerial; // DCP serial

    public Machine() {
    }

    public Machine(String frameSerial, String serial) {
        mFrameSerial = frameSerial;
        mSerial = serial;
    }

    public String getFrameSerial() {
        return mFrameSerial;
    }

    public String getSerial() {
        return mSerial;
    }
}
