/*
 * Supplies Runkeeper's client details and endpoints to SignInActivity, which runs the browser
 * sign-in and the code exchange; only storing the received token is specific to this service.
 */
package com.drasanor.landice;

/**
 * Runkeeper sign-in (see SignInActivity); the token goes to the "Runkeeper" preferences and
 * App's mRunkeeperinfo.
 */
public class Runkeeper extends SignInActivity {
    private static final String TAG = "Runkeeper";
    private static final String RUNKEEPER_CLIENT_ID = "YOUR_RUNKEEPER_CLIENT_ID";
    private static final String RUNKEEPER_CLIENT_SECRET = "YOUR_RUNKEEPER_CLIENT_SECRET";
    private static final String RUNKEEPER_URL_AUTHORIZE = "https://runkeeper.com/apps/authorize";
    private static final String RUNKEEPER_URL_TOKEN = "https://runkeeper.com/apps/token";

    public Runkeeper() {
        // The redirect address must match this screen's intent-filter, or the browser never brings
        // the code back here.
        super(TAG, RUNKEEPER_CLIENT_ID, RUNKEEPER_CLIENT_SECRET, RUNKEEPER_URL_AUTHORIZE, RUNKEEPER_URL_TOKEN,
                "landice://runkeeper", "Runkeeper", R.string.title_runkeeper);
    }

    @Override
    protected void keepToken(String token) {
        mApp.mRunkeeperinfo.setRunkeeperAccessToken(token);
    }
}
