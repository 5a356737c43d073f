package com.example.feedback_client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import helpers.FeedbackUtils;

import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import app.tls.hostname.CertHostnameVerifier;

/**
 * Bound while the feedback screen is visible: asks the feedback server for the replies newer than
 * the newest one the screen has stored (prefs "cache"/"time") and hands them to the screen as
 * ACTION_RECEIVE_FEEDBACK with the JSON array in extra "data".
 */
public class GetFeedBackService extends Service {
    public static final String ACTION_RECEIVE_FEEDBACK = "feedback.intent.receivefeedback";

    @Override
    public IBinder onBind(Intent intent) {
        // onBind runs on the main thread, where network access throws, so the request runs on a
        // thread of its own and onBind returns at once.
        new Thread() {
            @Override
            public void run() {
                try {
                    // 0 when the screen has stored nothing yet.
                    long time = getSharedPreferences("cache", MODE_PRIVATE).getLong("time", 0);
                    // The system property "feedback.url" points runs and tests at another server.
                    URL url = new URL(new URL(System.getProperty("feedback.url", "https://service.example/submit.php")),
                            "replies.php?uid=" + FeedbackUtils.getUid(GetFeedBackService.this) + "&time=" + time);
                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setHostnameVerifier(CertHostnameVerifier.INSTANCE);
                    connection.setConnectTimeout(5000);
                    try {
                        // Any status other than 200 sends nothing, and the screen keeps what it
                        // has.
                        if (connection.getResponseCode() == 200) {
                            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                                // With the delimiter "\A", next() returns the whole body as one
                                // token. An empty body makes next() throw, which the catch below
                                // takes, so nothing is sent.
                                String data = in.useDelimiter("\\A").next();
                                // setPackage keeps the broadcast inside this app.
                                sendBroadcast(new Intent(ACTION_RECEIVE_FEEDBACK).setPackage(getPackageName()).putExtra("data", data));
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // The binder has no methods; binding only starts the request.
        return new Binder();
    }
}
