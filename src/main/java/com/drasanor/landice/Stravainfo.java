/*
 * In-memory holder of the Strava access token, which Strava.keepToken sets after each sign-in.
 */
package com.drasanor.landice;

public class Stravainfo {

    private String mStravaAccessToken;

    public String getStravaAccessToken() {
        return mStravaAccessToken;
    }

    public void setStravaAccessToken(String mStravaAccessToken) {
        this.mStravaAccessToken = mStravaAccessToken;
    }

}
