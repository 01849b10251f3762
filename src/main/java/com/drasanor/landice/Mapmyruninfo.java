/*
 * Holds the MapMyFitness access token in memory; null means none is held.
 */
package com.drasanor.landice;

public class Mapmyruninfo {

    private String mMapmyrunAccessToken;

    public String getMapmyrunAccessToken() {
        return mMapmyrunAccessToken;
    }

    public void setMapmyrunAccessToken(String mMapmyrunAccessToken) {
        this.mMapmyrunAccessToken = mMapmyrunAccessToken;
    }

}
