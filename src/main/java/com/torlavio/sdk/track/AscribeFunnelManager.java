/*
 * Writes each attribution funnel step as a debug line under one tag; the report methods only pass
 * a fixed label, e.g. source 1 logs "funnel step: oaid complete, source 1".
 */
package com.torlavio.sdk.track;

import com.torlavio.sdk.log.Log;

public class AscribeFunnelManager {

    private static final String TAG = "MARSDK-AscribeFunnel";

    public static void reportActiveInit() {
        step("active init");
    }

    public static void reportActiveComplete() {
        step("active complete");
    }

    public static void reportOAIDComplete(int source) {
        step("oaid complete, source " + source);
    }

    public static void reportDeviceServer() {
        step("device server");
    }

    public static void reportAuthUserInit() {
        step("auth user init");
    }

    private static void step(String step) {
        Log.d(TAG, "funnel step: " + step);
    }
}
