/*
 * Fetches the ad backhaul config from the tracking server through one shared instance and keeps
 * the response body for later reads. Nothing is requested while the ad switch is off, and a failed
 * request leaves the earlier value in place.
 */
package com.torlavio.sdk.track;

import com.torlavio.sdk.http.MARHttp;

import java.util.HashMap;
import java.util.Map;

public class AdCllBackEvent {
    private static final String TAG = "MARSDK-AdCllBackEvent";
    private static final AdCllBackEvent instance = new AdCllBackEvent();
    /**
     * Raw body of the last successful config response; null until a request succeeds.
     */
    private volatile String backhaulConfig;

    public static AdCllBackEvent getInstance() {
        return instance;
    }

    public void getBackhaulConfig(String domain, String channelIds, String trackToken, boolean isAdSwitch, int source) {
        if (!isAdSwitch) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("channelIds", channelIds);
        paramsMap.put("trackToken", trackToken);
        paramsMap.put("source", String.valueOf(source));
        MARHttp.getRequest(domain + "/track/mobile/backhaulConfig", paramsMap,
                PayEvent.logged(TAG, result -> backhaulConfig = result, () -> { }));
    }
}
