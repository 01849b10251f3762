/*
 * Stand-in for Google App Indexing's AppIndex, which no registry here serves, and a Google
 * service that is not rebuilt: starting and ending an Action only keeps it as the one in view,
 * and nothing is sent to Google.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Object API = new Object();

    public static final IndexApi AppIndexApi = new IndexApi();

    public static final class IndexApi {
        private Action mCurrent;

        public void start(GoogleApiClient client, Action action) {
            mCurrent = action;
        }

        public void end(GoogleApiClient client, Action action) {
            mCurrent = null;
        }
    }
}
