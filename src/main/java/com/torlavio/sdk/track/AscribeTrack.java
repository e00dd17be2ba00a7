/*
 * Wires an attribution tracker into the SDK as an IAction. The constructor reads its settings from
 * SDKParams and registers an SDK listener. On the channel callback with code 123 it runs
 * activation through Activate inside a ContextRetryManager. A successful activation stores the
 * device id, token, source and channel ids in fields. purchase and customEvent later read those
 * fields for their reports, and onAuthResult uses the cached activation result to report the user,
 * or re-activates first when there is none.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.text.TextUtils;

import com.torlavio.sdk.IAction;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.oaid.OAIDManager;
import com.torlavio.sdk.track.model.ReportServerModel;
import com.torlavio.sdk.track.retry.ContextRetryManager;
import com.torlavio.sdk.utils.StoreUtils;
import com.torlavio.sdk.verify.UToken;

import java.util.Map;

import org.json.JSONObject;

public class AscribeTrack implements IAction {
    private final String TAG = "MARSDK-AscribeTrack";
    Activity activity;
    /**
     * Each retried operation gets these limits: a retry count of 2 and 15000 ms, i.e. 15 seconds,
     * between attempts.
     */
    private final int RETRY_COUNT = 2;
    private final int INTERVAL_TIME_MS = 15000;
    /**
     * Written from the HTTP callback and read in onAuthResult, hence volatile; it stays empty
     * until an activation succeeds.
     */
    volatile String activateRes;
    String domain;
    String trackDeviceId;
    String trackToken;
    String channelIds;
    private String appKey;
    private boolean reportSwitch;
    OAIDManager mOAIDManager;
    int source;
    private String dlink;
    boolean isAdSwitch =false;


    /**
     * If SDKParams is null the constructor returns early, leaving mOAIDManager unset and no SDK
     * listener registered, so activation never starts.
     */
    public AscribeTrack(Activity activity) {
        this.activity = activity;
        SDKParams params = MARSDK.getInstance().getSDKParams();
        if (params == null) {
            Log.d(TAG, "init fail,params is null");
            return;
        }
        appKey = params.contains("MAR_AscribeTrack_APPKEY") ? params.getString("MAR_AscribeTrack_APPKEY") : "";
        channelIds = params.contains("MAR_AscribeTrack_CHANNELID") ? params.getString("MAR_AscribeTrack_CHANNELID") : "";
        domain = params.contains("MAR_AscribeTrack_DOMAIN") ? params.getString("MAR_AscribeTrack_DOMAIN") : "";
        dlink = params.contains("MAR_AscribeTrack_DLink") ? params.getString("MAR_AscribeTrack_DLink") : "";
        reportSwitch = params.contains("COMMON_REPORT_SWITCH") ?
                params.getBoolean("COMMON_REPORT_SWITCH") : false;
        isAdSwitch=params.contains("MAR_AscribeTrack_ADSWITCH")?
                params.getBoolean("MAR_AscribeTrack_ADSWITCH"):false;
        // An empty or missing domain setting falls back to a built-in server address.
        if (TextUtils.isEmpty(domain)) {
            domain = "https://track-server.example";
        }
        mOAIDManager = new OAIDManager(activity.getApplication());
        AscribeFunnelManager.reportActiveInit();
        MARSDK.getInstance().setSDKListener(new IMARSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 123) {
                    Log.d(TAG, "onResult Channel Callback " + msg);
                    // The callback message is passed as dlrSrc only when both it and the
                    // configured deep link are non-empty; otherwise activation runs without a deep
                    // link.
                    if (msg != null && !msg.equals("") && dlink != null && !dlink.equals("")) {
                        activate(false, msg, dlink);
                    } else {
                        activate(false, "", "");
                    }
                }
            }

            @Override
            public void onPayResult(int code, String msg) {
            }

            @Override
            public void onLoginResult(String msg) {

            }

            @Override
            public void onSwitchAccount(String msg) {

            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onAuthResult(UToken uToken) {
                Log.d(TAG, "asc track login");
                AscribeFunnelManager.reportAuthUserInit();
                // A login before activation has succeeded triggers a new activation with
                // isReportUser set, so the user report follows once it succeeds.
                if (TextUtils.isEmpty(activateRes)) {
                    Log.d(TAG, "active fail,try again");
                    activate(true, "", "");
                } else {
                    reportUser(activateRes);
                }
            }

            @Override
            public void onRedeemResult(String msg) {

            }
        });
    }


    /**
     * Builds one Activate outside the retry manager, so retries reuse it and its funnel reports
     * fire once per call to this method.
     */
    private void activate(boolean isReportUser, String msg, String dlink) {
        Activate activate = new Activate(channelIds, appKey, domain);
        new ContextRetryManager(RETRY_COUNT, INTERVAL_TIME_MS) {
            @Override
            protected void run() {
                activate.activate(mOAIDManager, activity, msg, dlink, (result, res) -> {
                    if (result) {
                        activateRes = res;
                        try {
                            // The reply's "data" string is parsed as JSON; optString yields an
                            // empty string for missing keys, and deviceSource defaults to 1.
                            JSONObject trackRes=new JSONObject(res);
                            trackDeviceId=trackRes.optString("trackDeviceId");
                            StoreUtils.putString(activity,"trackDeviceId",trackDeviceId);
                            trackToken=trackRes.optString("trackToken");
                            source= trackRes.optInt("deviceSource",1);
                            // The server's channelId replaces the configured channelIds, so later
                            // pay and custom events use the server value.
                            channelIds=trackRes.optString("channelId");
                            if (isReportUser) {
                                reportUser(res);
                            }
                            AscribeFunnelManager.reportDeviceServer();
                            AdCllBackEvent.getInstance().getBackhaulConfig(domain,channelIds,trackToken,isAdSwitch,source);
                            Log.d(TAG, "activate suc");
                            return;
                        } catch (Exception e) {
                            Log.d(TAG, "activate fail");
                            e.printStackTrace();
                            // A reply that fails to parse is retried like a failed request.
                            this.retry();
                        }
                    } else {
                        this.retry();
                    }
                    // Reached only on failure paths, since success returns early.
                    Log.d(TAG, "activate fail");
                });
            }
        };
    }

    /**
     * Retries the user report with the same limits; ReportServerModel receives this manager so it
     * can trigger the retry itself.
     */
    final void reportUser(String user) {
        new ContextRetryManager(RETRY_COUNT, INTERVAL_TIME_MS) {
            @Override
            protected void run() {
                ReportServerModel.reportUser(user, this);
            }
        };
    }

    @Override
    public void register(SDKParams sdkParams) {

    }

    @Override
    public void login(SDKParams sdkParams) {

    }

    @Override
    public void buy(SDKParams sdkParams) {

    }

    @Override
    public void purchase(SDKParams sdkParams) {
        Log.d(TAG, "pay event");
        // With the report switch off, pay events are left to the server and nothing is sent here.
        if (!reportSwitch) {
            Log.d(TAG, "server report pay");
            return;
        }
        if (sdkParams == null) {
            Log.d(TAG, "pay event fail");
            return;
        }
        String price = sdkParams.getString("price");
        String orderId = sdkParams.getString("orderID");
        String productName = sdkParams.getString("productName");
        String productId = sdkParams.getString("productID");
        // Price, order id and product name are required; productId may be empty. trackDeviceId and
        // trackToken are null until activation succeeds.
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(productName)) {
            PayEvent payEvent = new PayEvent(activity);
            payEvent.report(domain, channelIds, price, orderId, productId, productName, trackDeviceId, trackToken);
        } else {
            Log.d(TAG, "pay event fail,params is null");
        }
    }

    @Override
    public void createRole(SDKParams sdkParams) {

    }

    @Override
    public void enterGame(SDKParams sdkParams) {

    }

    @Override
    public void levelUp(SDKParams sdkParams) {

    }

    @Override
    public void task(SDKParams sdkParams) {

    }

    @Override
    public void customEvent(String s, SDKParams sdkParams) {
        Log.d(TAG, "custom name:" + s);
        try {
            JSONObject param = new JSONObject();
            if (sdkParams != null) {
                // Copies every SDKParams entry into a JSON object as string values; null sdkParams
                // sends "{}".
                Map<String, String> sdkParamsMap = sdkParams.getConfings();
                for (String key : sdkParamsMap.keySet()) {
                    param.put(key, sdkParamsMap.get(key));
                }
            }
            CustomEvent customEvent = new CustomEvent(activity);
            customEvent.report(domain, trackDeviceId, channelIds, s, param.toString(), trackToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportEvent(String s, JSONObject jsonObject) {

    }

    @Override
    public boolean isSupportMethod(String s) {
        // Always true, so the SDK forwards every action here, including those with empty bodies.
        return true;
    }
}
