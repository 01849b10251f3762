package com.drasanor.landice;

import java.util.HashMap;

/**
 * The body of a MapMyFitness workout upload, with the fields named as its workout API names them.
 * The totals go in aggregates, which ResultDetailActivity fills directly.
 */
public class MapmyrunWorkout {

    String start_datetime;
    String start_locale_timezone;
    String activity_type;
    String name;
    String privacy;
    String notes;
    public HashMap<String, Object> aggregates;

    /**
     * Package-private, so only classes in this package can create a workout.
     */
    MapmyrunWorkout(){

    }

    public void setStartTime(String s){
        start_datetime = s;
    }

    public void setStart_locale_timezone(String t){
        start_locale_timezone = t;
    }

    public void setActivity_type(String a){
        activity_type = a;
    }

    public void setName(String n){
        name = n;
    }

    public void setPrivacy(String p){
        privacy = p;
    }

    public void setNotes(String n){
        notes = n;
    }

}
