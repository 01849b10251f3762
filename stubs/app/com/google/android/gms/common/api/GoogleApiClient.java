/*
 * Stand-in for Google Play services' GoogleApiClient, which no registry here serves. It only
 * carries App Indexing for HistoryActivity: it keeps whether it is connected, and talks to no
 * Google service.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private boolean mConnected;

    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
