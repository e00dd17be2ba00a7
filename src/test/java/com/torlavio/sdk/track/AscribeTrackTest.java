/*
 * Drives AscribeTrack under Robolectric against a local TrackServer and checks which requests
 * reach the server and with which fields. Each test starts from TrackExample.params, changes a
 * switch or field, builds a tracker with start, fires host events through the MARSDK singleton and
 * then reads the server's record. waitFor sleeps and idles the main looper in turn, so the HTTP
 * callbacks posted there get to run.
 */
package com.torlavio.sdk.track;

import android.os.Looper;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.verify.UToken;
import com.torlavio.trackserver.TrackServer;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.torlavio.sdk.track.TrackExample.start;
import static com.torlavio.sdk.track.TrackExample.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AscribeTrackTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server and its own
     * mutable copy of the params to override.
     */
    private final TrackServer server = new TrackServer();
    private final Map<String, String> params = TrackExample.params(server);

    public AscribeTrackTest() throws Exception {
    }

    /**
     * Waits about five seconds at most for a request on path, then returns one field of the first
     * one; if none arrived, get(0) throws and the test fails.
     */
    private String received(String path, String key) throws Exception {
        waitFor(() -> server.received(path).size() > 0);
        return server.received(path).get(0).get(key);
    }

    @Test
    public void hostFlowReachesServer() throws Exception {
        TrackExample.play(server);
        assertEquals("campaign-7", received("dlink", "dlrSrc"));
        assertEquals("1001", received("activateMulti", "gameAppId"));
        assertEquals("1001001,1001002", received("backhaulConfig", "channelIds"));
        assertEquals("player-42", received("reportUser", "userId"));
        // The purchase must carry the same device id that the user report took from the activation
        // response.
        assertEquals(received("reportUser", "trackDeviceId"), received("pay", "trackDeviceId"));
        // The custom event's SDKParams map with level 3 is expected as JSON text.
        assertEquals("{\"level\":\"3\"}", received("customEvent", "params"));
    }

    @Test
    public void noChannelMessageSkipsDeepLinkAndAdSwitchOffFetchesNoConfig() throws Exception {
        params.put("MAR_AscribeTrack_ADSWITCH", "false");
        AscribeTrack track = start(params);
        // A null message is expected to skip the dlink request.
        MARSDK.getInstance().onResult(123, null);
        waitFor(() -> track.activateRes != null);
        track.customEvent("sync", null);
        assertEquals("{}", received("customEvent", "params"));
        // Only the activation and the custom event count: no dlink for the null message and no
        // backhaulConfig with the ad switch off; the customEvent wait above keeps this count from
        // being taken too early.
        assertEquals(2, server.received(null).size());
    }

    /**
     * Idling the looper for a minute runs the delayed retries; the first attempt plus two retries
     * give three "params is null" lines.
     */
    @Test
    public void failedActivationIsRetriedTwiceThenLeft() {
        params.put("MAR_AscribeTrack_CHANNELID", "");
        start(params);
        MARSDK.getInstance().onResult(123, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(3, ShadowLog.getLogsForTag("MARSDK-Activate").stream()
                .filter(log -> log.msg.equals("params is null")).count());
    }

    /**
     * With the report switch off, a login still reports the user but the purchase is dropped; with
     * it on, a purchase without productName is dropped as well.
     */
    @Test
    public void loginBeforeActivationReportsUserAndPurchaseNeedsSwitchAndFields() throws Exception {
        params.put("COMMON_REPORT_SWITCH", "false");
        AscribeTrack off = start(params);
        MARSDK.getInstance().onAuthResult(new UToken("user-2"));
        assertEquals("user-2", received("reportUser", "userId"));
        off.purchase(new SDKParams(Map.of("price", "1", "orderID", "order-9", "productName", "coins")));
        params.put("COMMON_REPORT_SWITCH", "true");
        AscribeTrack on = start(params);
        on.purchase(new SDKParams(Map.of("price", "1", "orderID", "order-9")));
        on.customEvent("sync", null);
        // Waiting for the later custom event gives any pay request time to arrive before the zero
        // count is checked.
        received("customEvent", "params");
        assertEquals(0, server.received("pay").size());
    }
}
