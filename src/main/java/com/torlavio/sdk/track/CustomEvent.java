/*
 * Posts one named custom event with its parameter JSON to the tracking server for the activity it
 * was built with, using PayEvent.post, which fills in trackDeviceId and logs the outcome.
 */
package com.torlavio.sdk.track;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent {
    private final String TAG = "MARSDK-CustomEvent";
    private final Activity activity;

    public CustomEvent(Activity activity) {
        this.activity = activity;
    }

    public void report(String domain, String trackDeviceId, String channelIds, String name, String paramJson,
                       String trackToken) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("channelIds", channelIds);
        paramsMap.put("eventName", name);
        paramsMap.put("params", paramJson);
        paramsMap.put("trackToken", trackToken);
        PayEvent.post(activity, domain + "/track/mobile/customEvent", paramsMap, trackDeviceId, TAG);
    }
}
