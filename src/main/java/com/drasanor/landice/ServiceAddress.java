package com.drasanor.landice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The setting that points a fitness service elsewhere, such as a server on this machine. The
 * "serviceaddress" preferences map a real root the code names (e.g. "https://www.strava.com") to
 * the root to use instead; a root with no entry keeps its real address.
 */
public class ServiceAddress {

    static final String PREFS = "serviceaddress";

    public static String of(Context context, String url) {
        SharedPreferences settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : settings.getAll().entrySet()) {
            if (url.startsWith(entry.getKey())) {
                return entry.getValue() + url.substring(entry.getKey().length());
            }
        }
        return url;
    }
}
