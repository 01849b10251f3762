/*
 * Supplies Strava's client details and endpoints to SignInActivity, adds Strava's own authorize
 * parameters, and stores the received token where uploads read it.
 */
package com.drasanor.landice;

import android.net.Uri;

/**
 * Strava sign-in (see SignInActivity); the token goes to the "Strava" preferences and App's
 * mStravainfo.
 */
public class Strava extends SignInActivity {
    private static final String TAG = "Strava";
    private static final String STRAVA_CLIENT_ID = "YOUR_STRAVA_CLIENT_ID";
    private static final String STRAVA_CLIENT_SECRET = "YOUR_STRAVA_CLIENT_SECRET";
    private static final String STRAVA_URL_AUTHORIZE = "https://www.strava.com/oauth/authorize";
    private static final String STRAVA_URL_TOKEN = "https://www.strava.com/oauth/token";

    public Strava() {
        super(TAG, STRAVA_CLIENT_ID, STRAVA_CLIENT_SECRET, STRAVA_URL_AUTHORIZE, STRAVA_URL_TOKEN,
                "landice://strava", "Strava", R.string.title_strava);
    }

    /**
     * SignInActivity.onCreate calls this after appending client_id, response_type and
     * redirect_uri, so these join the same query.
     */
    @Override
    protected Uri.Builder addAuthorizeParameters(Uri.Builder builder) {
        // Uploads need write access
        return builder.appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "activity:write");
    }

    /**
     * Called from the token response handler only when the JSON holds an access_token.
     */
    @Override
    protected void keepToken(String token) {
        mApp.mStravainfo.setStravaAccessToken(token);
    }
}
