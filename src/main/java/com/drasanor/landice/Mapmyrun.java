package com.drasanor.landice;

import java.util.HashMap;
import java.util.Map;

/**
 * MapMyFitness sign-in (see SignInActivity); the token goes to the "MapMyFitness" preferences
 * and App's mMapmyruninfo.
 */
public class Mapmyrun extends SignInActivity {
    private static final String TAG = "Mapmyrun";
    private static final String MAPMYFITNESS_CLIENT_ID = "YOUR_MAPMYFITNESS_API_KEY";
    private static final String MAPMYFITNESS_CLIENT_SECRET = "YOUR_MAPMYFITNESS_CLIENT_SECRET";
    private static final String MAPMYFITNESS_URL_AUTHORIZE = "https://www.mapmyfitness.com/v7.1/oauth2/authorize/";
    private static final String MAPMYFITNESS_URL_TOKEN = "https://oauth2-api.mapmyapi.com/v7.1/oauth2/access_token/";

    public Mapmyrun() {
        super(TAG, MAPMYFITNESS_CLIENT_ID, MAPMYFITNESS_CLIENT_SECRET, MAPMYFITNESS_URL_AUTHORIZE,
                MAPMYFITNESS_URL_TOKEN, "landice://mapmyfitness", "MapMyFitness", R.string.title_mapmyrun);
    }

    @Override
    protected Map<String, String> getTokenHeaders() {
        Map<String, String> headers = new HashMap<>();
        // MapMyFitness wants its API key on every call, the token call too
        headers.put("Api-Key", MAPMYFITNESS_CLIENT_ID);
        return headers;
    }

    @Override
    protected void keepToken(String token) {
        mApp.mMapmyruninfo.setMapmyrunAccessToken(token);
    }
}
