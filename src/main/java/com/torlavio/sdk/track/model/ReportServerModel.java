/*
 * Reports the logged-in user to the tracking server, joining the host's user id to the device id,
 * token and channel from an activation response given as JSON text. The request goes to the
 * configured track domain, or to a fixed default when none is set. A failed request calls retry on
 * the given ContextRetryManager, which runs its task again after a delay while retries remain.
 */
package com.torlavio.sdk.track.model;

import android.text.TextUtils;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.track.PayEvent;
import com.torlavio.sdk.track.retry.ContextRetryManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportServerModel {
    private static final String TAG = "MARSDK-ReportServer";

    public static void reportUser(String user, ContextRetryManager retry) {
        String domain = MARSDK.getInstance().getSDKParams().getString("MAR_AscribeTrack_DOMAIN");
        if (TextUtils.isEmpty(domain)) {
            domain = "https://track-server.example";
        }
        try {
            // A parse error, or getUToken() giving null, throws and is caught below, where it is
            // only logged and retry is not called; missing JSON keys become empty strings through
            // optString.
            JSONObject trackRes = new JSONObject(user);
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("trackDeviceId", trackRes.optString("trackDeviceId"));
            paramsMap.put("trackToken", trackRes.optString("trackToken"));
            paramsMap.put("channelId", trackRes.optString("channelId"));
            paramsMap.put("userId", MARSDK.getInstance().getUToken().getUserID());
            MARHttp.postRequest(domain + "/track/mobile/reportUser", paramsMap, PayEvent.logged(TAG, result -> { }, retry::retry));
        } catch (Exception e) {
            Log.d(TAG, "report user fail");
            e.printStackTrace();
        }
    }
}
