package com.torlavio.sdk.base;

import com.torlavio.sdk.verify.UToken;

/** Stand-in for the SDK host's listener: the events the host fires. */
public interface IMARSDKListener {
    void onResult(int code, String msg);
    void onPayResult(int code, String msg);
    void onLoginResult(String msg);
    void onSwitchAccount(String msg);
    void onLogout();
    void onAuthResult(UToken uToken);
    void onRedeemResult(String msg);
}
