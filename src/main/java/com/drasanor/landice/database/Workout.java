/*
 * Holds one workout row as plain fields. Constructor arguments and setters write them, and getters
 * return them unchanged, with no parsing or checks, so a field holds whatever text its writer
 * gave, null included. Only the row id and the posted-services flags are numbers.
 */
package com.drasanor.landice.database;

/**
 * One stored workout. Every measurement is kept as the text FinishActivity formatted, in metric
 * units; the screens convert when they show it.
 */
public class Workout {

    /**
     * Database row id; it stays 0 on a Workout made with the no-argument constructor until setId
     * is called.
     */
    private int mId;
    private String mCurrentDate; // MM/dd/yyyy HH:mm, as FinishActivity formats it
    private String mModelName;
    private String mTypeName;
    private String mSerialNumber;
    private String mElapsedTime; // "h:m:s", "m:s" or plain seconds
    private String mDistance; // km
    private String mCumulativeEnergy;
    private String mAverageSpeed; // km/h
    private String mVerticalDistance; // metres, or "not exist" when the session had no altitude
    private String mAvgHeartrate;
    private String mAvgMET;
    private String mPace; // decimal minutes per km
    private String mLaps; // 400 m laps
    private String mLapTime; // seconds per 400 m lap
    private String mIncline; // percent, or "not exist"
    private String mCaloriesPerHour;
    private String mClimbrate; // metres per minute, or "not exist"
    private String mTotalsec; // raw elapsed seconds
    private int mPostmark; // bit flags of the services this workout was posted to
    private String mAvgCadence; // null in rows written before database v2, or "not exist"

    /**
     * Leaves every text field null and the id and flags at 0 until the setters fill them in.
     */
    public Workout() {
    }

    /**
     * Arguments follow the field order; with 21 parameters, nearly all Strings, swapping two still
     * compiles, so callers must keep this order exactly.
     */
    public Workout(int id, String currentDate, String modelName, String typeName, String serialNumber, String elapsedTime, String distance, String cumulativeEnergy, String averageSpeed, String verticalDistance, String avgHeartrate, String avgMET, String pace, String laps, String lapTime, String incline, String caloriesPerHour, String climbrate, String totalsec, int postmark, String avgCadence) {
        mId = id;
        mCurrentDate = currentDate;
        mModelName = modelName;
        mTypeName = typeName;
        mSerialNumber = serialNumber;
        mElapsedTime = elapsedTime;
        mDistance = distance;
        mCumulativeEnergy = cumulativeEnergy;
        mAverageSpeed = averageSpeed;
        mVerticalDistance = verticalDistance;
        mAvgHeartrate = avgHeartrate;
        mAvgMET = avgMET;
        mPace = pace;
        mLaps = laps;
        mLapTime = lapTime;
        mIncline = incline;
        mCaloriesPerHour = caloriesPerHour;
        mClimbrate = climbrate;
        mTotalsec = totalsec;
        mPostmark = postmark;
        mAvgCadence = avgCadence;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    /**
     * Month-first text, so comparing these strings does not order workouts by date across years;
     * parse with the same pattern to compare.
     */
    public String getCurrentDate() {
        return mCurrentDate;
    }

    public void setCurrentDate(String currentDate) {
        mCurrentDate = currentDate;
    }

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String modelName) {
        mModelName = modelName;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    /**
     * Split on ':' and read the parts from the right: "1:02:03" is 3723 seconds, "2:03" is 123,
     * "45" is 45.
     */
    public String getElapsedTime() {
        return mElapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        mElapsedTime = elapsedTime;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String distance) {
        mDistance = distance;
    }

    public String getCumulativeEnergy() {
        return mCumulativeEnergy;
    }

    public void setCumulativeEnergy(String cumulativeEnergy) {
        mCumulativeEnergy = cumulativeEnergy;
    }

    /**
     * Pace and speed are reciprocal: 12 km/h matches a pace of 5 minutes per km, since 60 / 12 =
     * 5.
     */
    public String getAverageSpeed() {
        return mAverageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        mAverageSpeed = averageSpeed;
    }

    /**
     * May be the text "not exist" instead of a number, so check for it before parsing; the same
     * holds for incline and climb rate.
     */
    public String getVerticalDistance() {
        return mVerticalDistance;
    }

    public void setVerticalDistance(String verticalDistance) {
        mVerticalDistance = verticalDistance;
    }

    public String getAvgHeartrate() {
        return mAvgHeartrate;
    }

    public void setAvgHeartrate(String avgHeartrate) {
        mAvgHeartrate = avgHeartrate;
    }

    public String getAvgMET() {
        return mAvgMET;
    }

    public void setAvgMET(String avgMET) {
        mAvgMET = avgMET;
    }

    /**
     * Decimal minutes: "5.5" means 5 min 30 s per km, the fraction times 60 giving the seconds.
     */
    public String getPace() {
        return mPace;
    }

    public void setPace(String pace) {
        mPace = pace;
    }

    public String getLaps() {
        return mLaps;
    }

    public void setLaps(String laps) {
        mLaps = laps;
    }

    /**
     * A km is 2.5 laps of 400 m, so 120 seconds per lap is a pace of 300 seconds, or 5 minutes,
     * per km.
     */
    public String getLapTime() {
        return mLapTime;
    }

    public void setLapTime(String lapTime) {
        mLapTime = lapTime;
    }

    public String getIncline() {
        return mIncline;
    }

    public void setIncline(String incline) {
        mIncline = incline;
    }

    public String getCaloriesPerHour() {
        return mCaloriesPerHour;
    }

    public void setCaloriesPerHour(String caloriesPerHour) {
        mCaloriesPerHour = caloriesPerHour;
    }

    public String getClimbrate() {
        return mClimbrate;
    }

    public void setClimbrate(String climbrate) {
        mClimbrate = climbrate;
    }

    /**
     * Plain seconds, simpler to compute with than the several shapes of getElapsedTime.
     */
    public String getTotalsec() {
        return mTotalsec;
    }

    public void setTotalsec(String totalsec) {
        mTotalsec = totalsec;
    }

    public int getPostmark() {
        return mPostmark;
    }

    /**
     * Replaces all flags at once; to record one more service, OR its bit into getPostmark() and
     * pass the result.
     */
    public void setPostmark(int postmark) {
        mPostmark = postmark;
    }

    /**
     * Both null and "not exist" mean no cadence, so handle each before parsing.
     */
    public String getAvgCadence() {
        return mAvgCadence;
    }

    public void setAvgCadence(String avgCadence) {
        mAvgCadence = avgCadence;
    }
}
