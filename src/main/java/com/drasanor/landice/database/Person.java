package com.drasanor.landice.database;

/**
 * One user profile. Every field is the text the Profile screen saved; RunningActivity parses them
 * when it sends the user settings to the treadmill, so an unset field is "" rather than null.
 */
public class Person {

    private String mFirstName;
    private String mGender; // "Male" or "Female"
    private String mDateofBirth; // month/day/year
    private String mWeight;
    private String mHeight;
    private String mTargetHeartrate;
    private String mMaxSpeed;
    private String mMaxIncline;
    private String mProgramTime;

    public Person() {
    }

    public Person(String firstName, String gender, String dateofBirth, String weight, String height, String targetHeartrate, String maxSpeed, String maxIncline, String programTime) {
        mFirstName = firstName;
        mGender = gender;
        mDateofBirth = dateofBirth;
        mWeight = weight;
        mHeight = height;
        mTargetHeartrate = targetHeartrate;
        mMaxSpeed = maxSpeed;
        mMaxIncline = maxIncline;
        mProgramTime = programTime;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getGender() {
        return mGender;
    }

    public String getDateofBirth() {
        return mDateofBirth;
    }

    public String getWeight() {
        return mWeight;
    }

    public String getHeight() {
        return mHeight;
    }

    public String getTargetHeartrate() {
        return mTargetHeartrate;
    }

    public String getMaxSpeed() {
        return mMaxSpeed;
    }

    public String getMaxIncline() {
        return mMaxIncline;
    }

    public String getProgramTime() {
        return mProgramTime;
    }
}
