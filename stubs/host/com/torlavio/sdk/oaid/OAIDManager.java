package com.torlavio.sdk.oaid;

import android.app.Application;

import java.util.UUID;

/** Stand-in for the phone's OAID service: an id made once and kept for the app. */
public class OAIDManager {
    private static final String OAID = UUID.randomUUID().toString();

    public interface OnOAIDManagerListener {
        void onResultSuccess(int source, String oaId);
        void onFail(String msg);
    }

    public OAIDManager(Application application) {
    }

    public void getOAID(OnOAIDManagerListener listener) {
        listener.onResultSuccess(1, OAID);
    }
}
