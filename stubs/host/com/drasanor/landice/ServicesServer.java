// Stands in for the outside servers of Runkeeper, Strava and MapMyFitness, which can't be had
// here: their OAuth sign-in (authorize and token) and the API calls the app makes to upload a
// workout. It serves on 127.0.0.1 and points the app's "serviceaddress" setting at itself.
package com.drasanor.landice;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesServer {

    // Every real root the app names; the setting sends each of them here
    private static final String[] ROOTS = {"https://runkeeper.com", "https://api.runkeeper.com",
            "https://www.strava.com", "https://www.mapmyfitness.com", "https://oauth2-api.mapmyapi.com"};

    private final HttpServer mServer;
    private final String mRoot;
    // One-time codes and issued tokens, each with the service that gave it
    private final Map<String, String> mCodes = new ConcurrentHashMap<>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    // Bodies posted with a valid token, by the path they were posted to
    private final Map<String, List<String>> mReceived = new ConcurrentHashMap<>();

    /**
     * Starts the server on a free port of 127.0.0.1 and points the app's addresses at it.
     */
    public static ServicesServer start(Context context) throws IOException {
        ServicesServer server = new ServicesServer();
        SharedPreferences.Editor editor = context.getSharedPreferences(ServiceAddress.PREFS, Context.MODE_PRIVATE).edit();
        for (String root : ROOTS) {
            editor.putString(root, server.mRoot);
        }
        editor.commit();
        return server;
    }

    private ServicesServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mRoot = "http://127.0.0.1:" + mServer.getAddress().getPort();

        mServer.createContext("/apps/authorize", authorize("runkeeper"));
        mServer.createContext("/apps/token", token("runkeeper"));
        mServer.createContext("/user", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"runkeeper".equals(tokenService(exchange))) {
                    send(exchange, 401, "{\"error\":\"invalid_token\"}");
                    return;
                }
                send(exchange, 200, "{\"userID\":1,\"fitness_activities\":\"/fitnessActivities\"}");
            }
        });
        mServer.createContext("/fitnessActivities", upload("runkeeper"));

        mServer.createContext("/oauth/authorize", authorize("strava"));
        mServer.createContext("/oauth/token", token("strava"));
        mServer.createContext("/api/v3/activities", upload("strava"));

        mServer.createContext("/v7.1/oauth2/authorize/", authorize("mapmyfitness"));
        mServer.createContext("/v7.1/oauth2/access_token/", token("mapmyfitness"));
        mServer.createContext("/v7.1/workout/", upload("mapmyfitness"));
        mServer.start();
    }

    /**
     * The bodies posted to path with a valid token, oldest first.
     */
    public List<String> received(String path) {
        List<String> bodies = mReceived.get(path);
        return bodies == null ? new ArrayList<String>() : new ArrayList<>(bodies);
    }

    /**
     * What the browser does when the user signs in on the authorize page: asks for it and reads
     * where it sends the user back to, the app's redirect with a one-time code.
     */
    public String approve(String authorizeUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        return location;
    }

    public void stop() {
        mServer.stop(0);
    }

    // The sign-in page: signs the user straight in and sends them back with a code
    private HttpHandler authorize(final String service) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                String redirect = query.get("redirect_uri");
                if (redirect == null || !"code".equals(query.get("response_type"))) {
                    send(exchange, 400, "{\"error\":\"invalid_request\"}");
                    return;
                }
                String code = UUID.randomUUID().toString();
                mCodes.put(code, service);
                exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
                send(exchange, 302, "");
            }
        };
    }

    // Trades a code this service gave, once, for an access token
    private HttpHandler token(final String service) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = form(body(exchange));
                String code = params.get("code");
                if (code == null || !service.equals(mCodes.remove(code))
                        || !"authorization_code".equals(params.get("grant_type"))) {
                    send(exchange, 400, "{\"error\":\"invalid_grant\"}");
                    return;
                }
                String token = UUID.randomUUID().toString();
                mTokens.put(token, service);
                send(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\"}");
            }
        };
    }

    // Keeps a body posted with this service's token
    private HttpHandler upload(final String service) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = body(exchange);
                if (!service.equals(tokenService(exchange))) {
                    send(exchange, 401, "{\"error\":\"invalid_token\"}");
                    return;
                }
                List<String> bodies = mReceived.get(path);
                if (bodies == null) {
                    bodies = Collections.synchronizedList(new ArrayList<String>());
                    mReceived.put(path, bodies);
                }
                bodies.add(body);
                exchange.getResponseHeaders().set("Location", path + (path.endsWith("/") ? "" : "/") + bodies.size());
                send(exchange, 201, "");
            }
        };
    }

    // The service that issued the request's bearer token, or null
    private String tokenService(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return mTokens.get(authorization.substring("Bearer ".length()));
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
        exchange.close();
    }
}
