/*
 * Reports an app activation to a tracking server and hands the outcome to an ActivateListener.
 * activate first asks the OAIDManager for an OAID. When a deep link is given, setDlink calls it
 * next. Both paths then reach track, which builds the device parameters, adds a signed blob and
 * posts them to the activateMulti endpoint. The listener receives true with the server's "data"
 * string only on a status 200 reply; every other path gives false with a short reason.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.text.TextUtils;

import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.oaid.OAIDManager;
import com.torlavio.sdk.utils.Des3Util;
import com.torlavio.sdk.utils.PassWordCreate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Activate {

    /**
     * Per-instance guard so the funnel reports in track fire once even if track runs again on the
     * same object, as happens when a caller retries with one Activate.
     */
    private boolean isOAIDInit;

    public interface ActivateListener{
        public void onActivateResult(boolean result,String message);
    }

    private final String TAG = "MARSDK-Activate";

    private final String channelId;

    private final String appKey;

    private final String domain;


    public Activate(String channelId, String appKey, String domain) {
        this.channelId = channelId;
        this.appKey = appKey;
        this.domain = domain;
    }


    /**
     * The listener must be non-null or nothing is sent; the OAID lookup is asynchronous, so the
     * result always arrives later through the listener.
     */
    public void activate(OAIDManager oaidManager,Activity activity,String dlrSrc,String dlink, ActivateListener listener){
        if(listener==null){
            Log.d(TAG,"activate fail, activity or listener is null");
            return;
        }
        oaidManager.getOAID(new OAIDManager.OnOAIDManagerListener() {
            @Override
            public void onResultSuccess(int source,String oaId) {
                Log.d(TAG,"activate onResultSuccess dlink："+dlink+"==info："+dlrSrc+"==oaid："+oaId+"==source："+source);
                //如果没有dlink则直接上报
                if(dlink==null|| dlink.equals("")){
                    track(activity,source,oaId,listener);
                }else {
                    setDlink(activity, source,oaId,dlrSrc, dlink, listener);
                }

            }

            @Override
            public void onFail(String msg) {
                // Source -1 with an empty OAID marks a failed lookup, which keeps track from
                // calling reportOAIDComplete.
                track(activity,-1,"",listener);
            }
        });
    }

    /**
     * Sends a GET to dlink with oaid and dlrSrc; its reply is ignored and both outcomes continue
     * to track, so activation never waits on the deep link succeeding.
     */
    private void setDlink(Activity activity,int source,String oaId,String dlrSrc, String dlink, ActivateListener listener){
        Map<String,String> deeplinkParams=new HashMap<>();
        deeplinkParams.put("oaid",oaId);
        deeplinkParams.put("dlrSrc",dlrSrc);
        MARHttp.getRequest(dlink, deeplinkParams, new HttpListener() {
            @Override
            public void onSuccess(String res) {
                track(activity,source,oaId,listener);
            }

            @Override
            public void onFail() {
                track(activity,source,oaId,listener);

            }
        });
    }


    private void track(Activity activity,int source,String oaId, ActivateListener listener){
        if (!isOAIDInit) {
            AscribeFunnelManager.reportActiveComplete();
            isOAIDInit = true;
            if (!TextUtils.isEmpty(oaId)&&source!=-1) {
                AscribeFunnelManager.reportOAIDComplete(source);
            }
        }
        // Without channelId or appKey nothing is posted and the listener gets false with a null
        // message.
        if(TextUtils.isEmpty(channelId) || TextUtils.isEmpty(appKey)){
            listener.onActivateResult(false,null);
            Log.d(TAG,"params is null");
            return;
        }
        try{
            String imei= DeviceInfo.getImei(activity);
            Map<String,String> paramsMap=new HashMap<>();
            // Takes the first comma-separated channel id and its first four characters, e.g.
            // "1234ab,5678" gives "1234"; a first id shorter than four characters throws and ends
            // in the "Exception error" result below.
            String gameAppId=channelId.split(",")[0].substring(0,4);
            paramsMap.put("androidid",DeviceInfo.getAndroidId(activity));
            paramsMap.put("channelIds",channelId);
            paramsMap.put("gameAppId",gameAppId);
            paramsMap.put("mac",DeviceInfo.getMacAddress(activity));
            paramsMap.put("userAgent",DeviceInfo.getUserAgent(activity));
            paramsMap.put("oaid",oaId);
            paramsMap.put("osType","1");
            paramsMap.put("phoneModel",DeviceInfo.getDeviceModel());
            if(imei!=null&&!TextUtils.isEmpty(imei)){
                paramsMap.put("imei",imei);
            }
            // The signed JSON holds only channelIds, osType and appKey; appKey is never put into
            // the posted parameters themselves.
            JSONObject object=new JSONObject();
            object.put("channelIds",channelId);
            object.put("osType",1);
            object.put("appKey",appKey);
            paramsMap.put("sign", getSign(object.toString()));
            MARHttp.postRequest(domain+"/track/mobile/activateMulti", paramsMap, new HttpListener() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG,"http thread2:"+Thread.currentThread().getName());
                    Log.d(TAG,"track init result:"+result);
                    if(TextUtils.isEmpty(result)){
                        listener.onActivateResult(false,"response error");
                        Log.d(TAG,"init fail,result is null");
                        return;
                    }
                    try {
                        JSONObject data=new JSONObject(result);
                        // Only status 200 counts as success; a missing status or data field throws
                        // and is reported as "activate exception".
                        if(data.getInt("status")==200){
                            listener.onActivateResult(true,data.getString("data"));
                        }else{
                            listener.onActivateResult(false,"other error");
                            Log.d(TAG,"init fail");
                        }
                    }catch (Exception e){
                        listener.onActivateResult(false,"activate exception");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    Log.d(TAG,"track init fail");
                    listener.onActivateResult(false,"request fail");
                }
            });
        }catch (Exception e){
            listener.onActivateResult(false,"Exception error");
            e.printStackTrace();
        }

    }


    /**
     * Encrypts the field with a freshly created 24-character key and returns that key followed by
     * the ciphertext.
     */
    private String getSign(String field) {
        String key = new PassWordCreate().createPassWord(24);
        return key + Des3Util.encrypt(field, key);
    }

}
