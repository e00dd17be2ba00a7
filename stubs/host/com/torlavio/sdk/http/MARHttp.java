package com.torlavio.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Stand-in for the SDK host's HTTP client: requests off the main thread, answers on it. */
public class MARHttp {

    public static void getRequest(String url, Map<String, String> params, HttpListener listener) {
        request(url + "?" + encode(params), null, listener);
    }

    public static void postRequest(String url, Map<String, String> params, HttpListener listener) {
        request(url, encode(params), listener);
    }

    private static void request(String url, String body, HttpListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(body.getBytes(UTF_8));
                }
                if (connection.getResponseCode() != 200) {
                    throw new IOException("status " + connection.getResponseCode());
                }
                String result = new String(connection.getInputStream().readAllBytes(), UTF_8);
                main.post(() -> listener.onSuccess(result));
            } catch (IOException e) {
                main.post(listener::onFail);
            }
        }).start();
    }

    private static String encode(Map<String, String> params) {
        return params.entrySet().stream().filter(param -> param.getValue() != null)
                .map(param -> URLEncoder.encode(param.getKey(), UTF_8) + "=" + URLEncoder.encode(param.getValue(), UTF_8))
                .collect(Collectors.joining("&"));
    }
}
