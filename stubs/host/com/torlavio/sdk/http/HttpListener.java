package com.torlavio.sdk.http;

/** Stand-in for the SDK host's HTTP callback. */
public interface HttpListener {
    void onSuccess(String result);
    void onFail();
}
