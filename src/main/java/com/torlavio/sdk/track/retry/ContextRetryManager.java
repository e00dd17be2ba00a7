/*
 * Runs a task once during construction, then runs it again on the main looper intervalMs after
 * each retry call, up to retryCount extra runs; later retry calls do nothing. With retryCount 2, a
 * task that keeps failing runs three times.
 */
package com.torlavio.sdk.track.retry;

import android.os.Handler;
import android.os.Looper;

public abstract class ContextRetryManager {
    private final int intervalMs;
    private int retriesLeft;

    public ContextRetryManager(int retryCount, int intervalMs) {
        this.retriesLeft = retryCount;
        this.intervalMs = intervalMs;
        run();
    }

    protected abstract void run();

    public void retry() {
        if (retriesLeft-- > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(this::run, intervalMs);
        }
    }
}
