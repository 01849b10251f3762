/*
 * Holds one workout as plain values, each set separately through its own setter. The class checks
 * nothing, so any value is stored as given, including null strings and negative numbers.
 */
package com.drasanor.landice;

public class RunkeeperWorkout {

    String type;
    String equipment;
    String start_time;
    double total_distance;
    double duration;
    int average_heart_rate;
    double total_calories;
    String notes;
    boolean post_to_twitter;
    boolean post_to_facebook;

    /**
     * Package-private, so only code in this package can create a workout. Every field keeps its
     * Java default (null, 0 or false) until its setter runs.
     */
    RunkeeperWorkout(){

    }

    public void setType(String t){
        type = t;
    }

    public void setEquipment(String e){
        equipment = e;
    }

    public void setStartTime(String s){
        start_time = s;
    }

    public void setTotalDistance(double d) { total_distance = d;}

    public void setDuration(double d){
        duration = d;
    }

    public void setAverageHeartRate(int average_hrate){
        average_heart_rate = average_hrate;
    }

    public void setTotalCalories(double calories){
        total_calories = calories;
    }

    public void setNotes(String n){
        notes = n;
    }

    public void setPostToFacebook(boolean post_fb){
        post_to_facebook = post_fb;
    }

    public void setPostToTwitter(boolean post_tw){
        post_to_twitter = post_tw;
    }

}
