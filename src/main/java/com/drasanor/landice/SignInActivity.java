package com.drasanor.landice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in to a fitness service by the OAuth authorization-code flow, shared by the Runkeeper,
 * Strava and Mapmyrun screens. The first start opens the service's authorize page in the
 * browser; the service sends the user back to the redirect address, which starts the screen
 * again with a one-time code, and the code is traded for the access token that
 * ResultDetailActivity uploads with.
 */
public abstract class SignInActivity extends AppCompatActivity {

    private final String mTag;
    private final String mClientId;
    private final String mClientSecret;
    private final String mAuthorizeUrl;
    private final String mTokenUrl;
    // Handled by the screen's intent-filter
    private final String mRedirectUri;
    private final String mPreferencesName;
    private final int mTitle;

    protected App mApp;
    private RequestQueue mRequestQueue;

    protected SignInActivity(String tag, String clientId, String clientSecret, String authorizeUrl,
                             String tokenUrl, String redirectUri, String preferencesName, int title) {
        mTag = tag;
        mClientId = clientId;
        mClientSecret = clientSecret;
        mAuthorizeUrl = authorizeUrl;
        mTokenUrl = tokenUrl;
        mRedirectUri = redirectUri;
        mPreferencesName = preferencesName;
        mTitle = title;
    }

    /**
     * Keeps the token in App's info holder of this service.
     */
    protected abstract void keepToken(String token);

    /**
     * What the service asks of the authorize address beyond the common parameters.
     */
    protected Uri.Builder addAuthorizeParameters(Uri.Builder builder) {
        return builder;
    }

    /**
     * The headers of the token call; none by default.
     */
    protected Map<String, String> getTokenHeaders() {
        return new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (App) getApplication();

        Uri redirect = getIntent().getData();
        if (redirect == null) {
            Uri authorize = addAuthorizeParameters(Uri.parse(ServiceAddress.of(this, mAuthorizeUrl)).buildUpon()
                    .appendQueryParameter("client_id", mClientId)
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("redirect_uri", mRedirectUri))
                    .build();
            Log.d(mTag, "onCreate: Opening '" + authorize + "'");
            startActivity(new Intent(Intent.ACTION_VIEW, authorize));
            // The redirect comes back to a new instance, so this one is done
            finish();
            return;
        }

        mRequestQueue = Volley.newRequestQueue(this);
        requestToken(redirect.getQueryParameter("code"));
    }

    private void requestToken(final String code) {
        String tokenUrl = ServiceAddress.of(this, mTokenUrl);
        Log.d(mTag, "requestToken: Setting URL to '" + tokenUrl + "'");
        StringRequest request = new StringRequest(Request.Method.POST, tokenUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String token = new JSONObject(response).getString("access_token");
                    // Kept in both places ResultDetailActivity looks
                    keepToken(token);
                    getSharedPreferences(mPreferencesName, MODE_PRIVATE).edit().putString("accesstoken", token).commit();
                    Toast.makeText(SignInActivity.this, getString(R.string.account_signed_in, getString(mTitle)), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Log.d(mTag, "requestToken: No token in '" + response + "'");
                    Toast.makeText(SignInActivity.this, getString(R.string.account_sign_in_failed, getString(mTitle)), Toast.LENGTH_LONG).show();
                }
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(mTag, "requestToken:onErrorResponse: POST Error = " + error);
                Toast.makeText(SignInActivity.this, getString(R.string.account_sign_in_failed, getString(mTitle)), Toast.LENGTH_LONG).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("grant_type", "authorization_code");
                params.put("code", code);
                params.put("client_id", mClientId);
                params.put("client_secret", mClientSecret);
                params.put("redirect_uri", mRedirectUri);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getTokenHeaders();
            }
        };
        mRequestQueue.add(request);
    }
}
