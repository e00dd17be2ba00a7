package com.torlavio.sdk;

import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.verify.UToken;

/** Stand-in for the SDK host that loads the plug-in: holds the game's params and delivers its events. */
public class MARSDK {
    private static final MARSDK instance = new MARSDK();
    private SDKParams params;
    private IMARSDKListener listener;
    private UToken uToken;

    public static MARSDK getInstance() {
        return instance;
    }

    public SDKParams getSDKParams() {
        return params;
    }

    public void setSDKParams(SDKParams params) {
        this.params = params;
    }

    public void setSDKListener(IMARSDKListener listener) {
        this.listener = listener;
    }

    public void onResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onAuthResult(UToken uToken) {
        this.uToken = uToken;
        listener.onAuthResult(uToken);
    }

    public UToken getUToken() {
        return uToken;
    }
}
