/*
 * Holds the figures of one general workout as a plain mutable record, with text for type,
 * equipment, start time, notes, pace and lap time, and numbers for the rest. Callers create it
 * empty and fill it through the setters, each of which assigns its argument unchanged. There are
 * no getters, so stored values can be read only through the fields, which are visible within the
 * package.
 */
package com.drasanor.landice;

public class GeneralWorkout {
    String type;
    String equipment;
    String start_time;
    double total_distance;
    double duration;
    int average_heart_rate;
    double total_calories;
    String notes;
    /**
     * Both posting flags start as false until their setters are called.
     */
    boolean post_to_facebook;
    boolean post_to_twitter;
    double average_speed;
    double total_altitude;
    double average_MET;
    /**
     * Pace and lap time are kept as preformatted strings, unlike the other averages.
     */
    String average_pace;
    double total_laps;
    String average_laptime;
    double average_incline;
    double energyrate;
    double average_climbrate;

    /**
     * Package-private, so it can only be created inside com.drasanor.landice.
     */
    GeneralWorkout(){

    }

    /**
     * Setters store the value as given, with no checks or conversion; numeric fields that are
     * never set stay 0 and strings stay null.
     */
    public void setType(String type){this.type = type;}
    public void setEquipment(String equipment){this.equipment = equipment;}
    public void setStartTime(String start_time){this.start_time = start_time;}
    public void setTotalDistance(double total_distance){this.total_distance = total_distance;}
    public void setDuration(double duration){this.duration = duration;}
    public void setAverageHeartRate(int average_heart_rate){this.average_heart_rate = average_heart_rate;}
    public void setTotalCalories(double total_calories){this.total_calories = total_calories;}
    public void setNotes(String notes){this.notes = notes;}
    public void setPostToFacebook(boolean post_to_facebook){this.post_to_facebook = post_to_facebook;}
    public void setPostToTwitter(boolean post_to_twitter){this.post_to_twitter = post_to_twitter;}
    public void setAverageSpeed(double average_speed){this.average_speed = average_speed;}
    public void setTotalAltitude(double total_altitude){this.total_altitude = total_altitude;}
    public void setAverageMET(double average_MET){this.average_MET = average_MET;}
    public void setAveragePace(String average_pace){this.average_pace = average_pace;}
    public void setTotalLaps(double total_laps){this.total_laps = total_laps;}
    public void setAverage_laptime(String average_laptime){this.average_laptime = average_laptime;}
    public void setAverageIncline(double average_incline){this.average_incline = average_incline;}
    public void setEnergyrate(double energyrate){this.energyrate = energyrate;}
    public void setClimbrate(double average_climbrate){this.average_climbrate = average_climbrate;}

}
