/*
 * Plays a full host session against a TrackServer and holds the helpers that AscribeTrackTest
 * imports. play sets the params and starts the tracker, sends a channel message and waits for
 * activation, then logs in, buys and sends a custom event, and waits until six requests have been
 * accepted. run prints those requests, with log output sent to stdout.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.os.Looper;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.verify.UToken;
import com.torlavio.trackserver.TrackServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        play(new TrackServer()).received(null).forEach(r -> System.out.println("server received " + r));
    }

    static TrackServer play(TrackServer server) throws Exception {
        AscribeTrack track = start(params(server));
        // "campaign-7" is the value the test later expects as dlrSrc in the dlink request.
        MARSDK.getInstance().onResult(123, "campaign-7");
        // The server rejects track requests whose device id or token it has not issued, so the
        // rest of the session waits for activateRes.
        waitFor(() -> track.activateRes != null);
        MARSDK.getInstance().onAuthResult(new UToken("player-42"));
        track.purchase(new SDKParams(Map.of("price", "6.00", "orderID", "order-1", "productName", "60 gems")));
        track.customEvent("level_clear", new SDKParams(Map.of("level", "3")));
        // Six accepted requests: dlink, activateMulti, backhaulConfig, reportUser, pay and
        // customEvent; rejected requests are not recorded, so they are not counted.
        waitFor(() -> server.received(null).size() == 6);
        return server;
    }

    static AscribeTrack start(Map<String, String> params) {
        // The params go on the singleton before the tracker is built and replace those from any
        // earlier start.
        MARSDK.getInstance().setSDKParams(new SDKParams(params));
        return new AscribeTrack(Robolectric.buildActivity(Activity.class).setup().get());
    }

    static Map<String, String> params(TrackServer server) {
        // Copied into a HashMap because Map.of is immutable and the tests put overrides into it.
        return new HashMap<>(Map.of("MAR_AscribeTrack_APPKEY", "example-app-key",
                "MAR_AscribeTrack_CHANNELID", "1001001,1001002", "MAR_AscribeTrack_DOMAIN", server.url(),
                "MAR_AscribeTrack_DLink", server.url() + "/dlink", "MAR_AscribeTrack_ADSWITCH", "true",
                "COMMON_REPORT_SWITCH", "true"));
    }

    /**
     * Polls at most 500 times, about five seconds in all, and returns quietly on timeout, so
     * callers must check the condition afterwards.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs the callbacks posted to the main looper while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
