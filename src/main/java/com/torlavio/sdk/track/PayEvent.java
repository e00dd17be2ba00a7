/*
 * Reports a purchase to the tracking server and holds the two helpers the other track classes
 * share. post adds trackDeviceId and sends a POST whose outcome is only logged; logged wraps
 * success and failure callbacks so that each is logged before being handed on. CustomEvent and
 * report go through post, while AdCllBackEvent and ReportServerModel call logged directly to keep
 * a result or trigger a retry.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.text.TextUtils;

import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.utils.StoreUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class PayEvent {
    private final String TAG = "MARSDK-PayEvent";
    private final Activity activity;

    public PayEvent(Activity activity) {
        this.activity = activity;
    }

    public void report(String domain, String channelIds, String price, String orderId, String productId,
                       String productName, String trackDeviceId, String trackToken) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("channelIds", channelIds);
        paramsMap.put("price", price);
        paramsMap.put("orderId", orderId);
        paramsMap.put("productId", productId);
        paramsMap.put("productName", productName);
        paramsMap.put("trackToken", trackToken);
        post(activity, domain + "/track/mobile/pay", paramsMap, trackDeviceId, TAG);
    }

    static void post(Activity activity, String url, Map<String, String> paramsMap, String trackDeviceId, String tag) {
        // An empty or null trackDeviceId falls back to the value stored under "trackDeviceId"; the
        // key is put into the caller's map, so a map reused across calls keeps it.
        paramsMap.put("trackDeviceId", TextUtils.isEmpty(trackDeviceId) ? StoreUtils.getString(activity, "trackDeviceId") : trackDeviceId);
        // Both callbacks are no-ops, so a failed report is logged and never retried.
        MARHttp.postRequest(url, paramsMap, logged(tag, result -> { }, () -> { }));
    }

    /**
     * The success log includes the raw response body, which is then passed unchanged to onSuccess;
     * callers pass empty lambdas where they need nothing more.
     */
    public static HttpListener logged(String tag, Consumer<String> onSuccess, Runnable onFail) {
        return new HttpListener() {
            @Override
            public void onSuccess(String result) {
                Log.d(tag, "report result:" + result);
                onSuccess.accept(result);
            }

            @Override
            public void onFail() {
                Log.d(tag, "report fail");
                onFail.run();
            }
        };
    }
}
