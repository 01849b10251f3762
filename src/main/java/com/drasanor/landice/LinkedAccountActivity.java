/*
 * Shows and changes the link state of three fitness services with one pattern: each has a
 * preferences file named after it holding an accesstoken key, and an in-memory holder on App.
 * token() decides from either source whether a service is linked. showLinks redraws every label
 * and button from that test, and onClick links or unlinks by the same test. Unlinking clears both
 * sources; linking only opens the sign-in activity, and its result shows when onResume calls
 * showLinks again.
 */
package com.drasanor.landice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Settings -> Linked accounts. Shows whether Runkeeper, Strava and MapMyFitness hold an access
 * token; Link opens that service's sign-in screen and Unlink forgets its token.
 */
public class LinkedAccountActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LinkedAccountActivity";

    /**
     * Holds the in-memory tokens; set in onCreate before any click can reach it.
     */
    protected App mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (App) getApplication();
        setContentView(R.layout.activity_linked_account);

        findViewById(R.id.buttonRunkeeperLink).setOnClickListener(this);
        findViewById(R.id.buttonStravaLink).setOnClickListener(this);
        findViewById(R.id.buttonMapmyrunLink).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after coming back from a sign-in screen
        showLinks();
    }

    @Override
    public void onClick(View v) {
        // Each button toggles. With no token it opens sign-in; with a token it clears both copies,
        // because token() would still find a saved copy left behind.
        switch (v.getId()) {
            case R.id.buttonRunkeeperLink:
                if (token("Runkeeper", mApp.mRunkeeperinfo.getRunkeeperAccessToken()) == null) {
                    startActivity(new Intent(this, Runkeeper.class));
                } else {
                    mApp.mRunkeeperinfo.setRunkeeperAccessToken(null);
                    forget("Runkeeper");
                }
                break;
            case R.id.buttonStravaLink:
                if (token("Strava", mApp.mStravainfo.getStravaAccessToken()) == null) {
                    startActivity(new Intent(this, Strava.class));
                } else {
                    mApp.mStravainfo.setStravaAccessToken(null);
                    forget("Strava");
                }
                break;
            case R.id.buttonMapmyrunLink:
                if (token("MapMyFitness", mApp.mMapmyruninfo.getMapmyrunAccessToken()) == null) {
                    startActivity(new Intent(this, Mapmyrun.class));
                } else {
                    mApp.mMapmyruninfo.setMapmyrunAccessToken(null);
                    forget("MapMyFitness");
                }
                break;
        }
        // Redrawn at once so an unlink shows immediately; a new link shows on return through
        // onResume.
        showLinks();
    }

    private void showLinks() {
        showLink(R.id.textViewRunkeeperLink, R.id.buttonRunkeeperLink, R.string.title_runkeeper,
                token("Runkeeper", mApp.mRunkeeperinfo.getRunkeeperAccessToken()) != null);
        showLink(R.id.textViewStravaLink, R.id.buttonStravaLink, R.string.title_strava,
                token("Strava", mApp.mStravainfo.getStravaAccessToken()) != null);
        showLink(R.id.textViewMapmyrunLink, R.id.buttonMapmyrunLink, R.string.title_mapmyrun,
                token("MapMyFitness", mApp.mMapmyruninfo.getMapmyrunAccessToken()) != null);
    }

    private void showLink(int textId, int buttonId, int nameId, boolean linked) {
        TextView text = (TextView) findViewById(textId);
        // The linked and not-linked strings take the service name as their format argument.
        text.setText(getString(linked ? R.string.account_linked : R.string.account_not_linked, getString(nameId)));
        Button button = (Button) findViewById(buttonId);
        button.setText(linked ? R.string.account_unlink : R.string.account_link);
    }

    /**
     * The same look-up as ResultDetailActivity's upload: the token in memory first, then the one
     * saved in the service's preferences.
     */
    private String token(String prefsName, String heldToken) {
        // A token in memory wins over the saved one.
        if (heldToken != null) {
            return heldToken;
        }
        return getSharedPreferences(prefsName, MODE_PRIVATE).getString("accesstoken", null);
    }

    private void forget(String prefsName) {
        Log.d(TAG, "forget: Removing the " + prefsName + " token");
        SharedPreferences settings = getSharedPreferences(prefsName, MODE_PRIVATE);
        // commit writes before returning, so the removal is already stored when forget returns.
        settings.edit().remove("accesstoken").commit();
    }
}
