/*
 * Runs as an AsyncTask. onPreExecute shows the dialog. doInBackground opens the connection, writes
 * any body, reads the whole reply and runs the parser on the worker thread. onPostExecute then
 * dismisses the dialog and calls back. errorCode and errorMessage are written on the worker and
 * read only in onPostExecute, which AsyncTask runs after doInBackground. A null result means
 * failure, so a parser that returns null reaches onFailure with the status code. An instance can
 * execute only once.
 */
package com.veldezo.shoumeng.sdk.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request off the main thread. execute(url) sends a GET; execute(url, body) POSTs the
 * body as the caller built it, JSON or form parameters. The dialog, when there is one, shows while
 * the request runs. The reply goes through the parser to onSuccess on the main thread; a failed
 * connection, a reply other than 200 or one the parser can't read goes to onFailure.
 * <p>
 * When the system property sdk.server is set (e.g. http://127.0.0.1:8080), the request goes to
 * sdk.server/host/path?query instead of the URL's own host.
 */
public class HttpRequest<T> extends AsyncTask<String, Void, Object> {

    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    private Dialog dialog;
    private ResponseParser<T> parser;
    private ResponseCallback<T> callback;
    private int errorCode;
    private String errorMessage;

    public HttpRequest(Context context, Dialog dialog, ResponseParser<T> parser,
            ResponseCallback<T> callback) {
        this.dialog = dialog;
        this.parser = parser;
        this.callback = callback;
    }

    static String target(String url) {
        String server = System.getProperty("sdk.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server + "/" + url.substring(url.indexOf("://") + 3);
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target(params[0]))
                    .openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (params.length > 1) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Picks the type from the first character: a body starting with { is sent as JSON,
                // and anything else, such as a=1&b=2, as form data.
                connection.setRequestProperty("Content-Type", params[1].startsWith("{")
                        ? "application/json" : "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params[1].getBytes("UTF-8"));
                }
            }
            // If nothing was written, this sends a GET. Any status other than 200, for example
            // 404, becomes a failure with the message HTTP 404.
            errorCode = connection.getResponseCode();
            if (errorCode != HttpURLConnection.HTTP_OK) {
                errorMessage = "HTTP " + errorCode;
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return parser.parse(body.toString("UTF-8"));
        } catch (Exception e) {
            // Timeouts, IO errors and parser exceptions all end up here as code -1; toString gives
            // at least the class name when there is no message.
            errorCode = -1;
            errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        // Checks isShowing because the dialog may already have been closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (result == null) {
            callback.onFailure(errorCode, errorMessage);
        } else {
            callback.onSuccess((T) result);
        }
    }
}
