package com.zentera.spintoearn.gcm_notification;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends this install's token, with the app's package name, to the URL given to execute() by an
 * HTTP POST in the background. No push service is used, so the token is the device's ANDROID_ID.
 */
public class SendAppToken extends AsyncTask<String, Void, Void> {

    private final Context context;

    public SendAppToken(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... urls) {
        String token = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            String body = "token=" + URLEncoder.encode(String.valueOf(token), "UTF-8")
                    + "&package=" + URLEncoder.encode(context.getPackageName(), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            Log.e("SendAppToken", "token not sent", e);
        }
        return null;
    }
}
