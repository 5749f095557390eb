package com.elnoren.mobile;

import android.os.AsyncTask;

import com.fanzhou.util.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Addresses of the login server, and the call that asks it for JSON.
 */
public class ApiUrls {
    /** The login server: the system property login.server, else this machine. */
    public static String server = System.getProperty("login.server", "http://localhost:8080");

    public interface Answer {
        /** On the main thread; json is null when the server could not be reached. */
        void onAnswer(JSONObject json);
    }

    public static String getSendCodeUrl(String account) {
        return query("sendcode", "to", account);
    }

    public static String query(String path, String... pairs) {
        StringBuilder url = new StringBuilder(server).append('/').append(path);
        for (int i = 0; i < pairs.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(pairs[i]).append('=').append(UrlUtil.encode(pairs[i + 1]));
        }
        return url.toString();
    }

    /** Asks url, absolute or relative to the server, off the main thread. */
    public static void request(final String url, final Answer answer) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(new URL(server + "/"), url).openConnection();
                    try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                        return new JSONObject(scanner.next());
                    }
                } catch (IOException | JSONException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject json) {
                answer.onAnswer(json);
            }
        }.execute();
    }
}
