/*
 * Keeps an access token and a fitness activity URI in static fields behind instance getters and
 * setters. Every instance therefore reads and writes the same two values, and a value set through
 * one object is seen through all others.
 */
package com.drasanor.landice;

public class Runkeeperinfo {

    private static String mRunkeeperAccessToken;
    private static String mRunkeeperFitnessActivityUri;

    public String getRunkeeperAccessToken() {
        return mRunkeeperAccessToken;
    }

    public void setRunkeeperAccessToken(String mRunkeeperAccessToken) {
        this.mRunkeeperAccessToken = mRunkeeperAccessToken;
    }

    public String getRunkeeperFitnessActivityUri() {
        return mRunkeeperFitnessActivityUri;
    }

    public void setRunkeeperFitnessActivityUri(String mRunkeeperFitnessActivityUri) {
        this.mRunkeeperFitnessActivityUri = mRunkeeperFitnessActivityUri;
    }

}
