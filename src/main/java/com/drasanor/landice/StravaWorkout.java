package com.drasanor.landice;

/**
 * The body of a Strava activity upload. Gson writes the fields under their own names, so they are
 * named as Strava's activities API names them.
 */
public class StravaWorkout {

    String name;
    String type;
    String start_date_local;
    int elapsed_time;
    String description;
    int distance;
    float calories;

    /**
     * Package-private, so only classes in this package can create a workout.
     */
    StravaWorkout(){

    }

    public void setName(String n){
        name = n;
    }

    public void setType(String t){
        type = t;
    }

    public void setStartdatelocal(String s){
        start_date_local = s;
    }

    public void setElapsedTime(int e){
        elapsed_time = e;
    }

    public void setDescription(String d){
        description = d;
    }

    public void setDistance(int d){
        distance = d;
    }

    public void setCalories(float c){
        calories = c;
    }

}
