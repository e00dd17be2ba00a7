package com.torlavio.sdk.log;

/** Stand-in for the SDK host's log: hands on to Android's. */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
