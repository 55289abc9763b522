package com.zentera.spintoearn.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking calls to the catalog server. Callers run them on a thread of their own.
 */
public class CallAPI {

    public static final String BASE_URL = "http://appcatalog.example/webix/";

    public interface ResultCallBack {
        void onSuccess(int code, String result);

        void onFailure(int code, String result);

        void onCancelled();
    }

    /**
     * GETs BASE_URL + path and hands on the status and body: onSuccess for a 2xx answer,
     * onFailure otherwise, and onFailure with code 0 and the error's message when no answer came.
     * The catalog's paths are public: the one caller passes no token ("", false).
     */
    public static void callGet(String token, String path, boolean withToken, ResultCallBack callBack) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : read(in);
            if (code >= 200 && code < 300) {
                callBack.onSuccess(code, body);
            } else {
                callBack.onFailure(code, body);
            }
        } catch (IOException e) {
            callBack.onFailure(0, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
