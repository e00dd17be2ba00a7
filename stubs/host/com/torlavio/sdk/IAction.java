package com.torlavio.sdk;

import org.json.JSONObject;

/** Stand-in for the SDK host's plug-in interface. */
public interface IAction {
    void register(SDKParams sdkParams);
    void login(SDKParams sdkParams);
    void buy(SDKParams sdkParams);
    void purchase(SDKParams sdkParams);
    void createRole(SDKParams sdkParams);
    void enterGame(SDKParams sdkParams);
    void levelUp(SDKParams sdkParams);
    void task(SDKParams sdkParams);
    void customEvent(String name, SDKParams sdkParams);
    void reportEvent(String name, JSONObject jsonObject);
    boolean isSupportMethod(String name);
}
