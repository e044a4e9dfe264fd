/*
 * Tests three parts of the stream detection code. PingResultComparator must order hosts correctly,
 * and IpDetector must fail at once when the play URL is empty. IpDetector must also ask the IP
 * center over HTTP for the stream host's addresses. For that last check, the JVM's HTTP proxy
 * properties point at a local StubServer so the request is answered locally, and the listener's
 * results are checked after detect returns.
 */
package cnc.cad.cncvideoquality;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

// I7: hosts are ranked by packet loss, then by round trip; a detection without a play URL fails at once;
// the IP center (the server stand-in, named as the run's HTTP proxy) gives the addresses of the stream's host.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IpDetectorTest {

    /**
     * Builds a result with only packet loss and round trip set, the two fields the comparator is
     * tested on.
     */
    private static PingResult result(String host, int loss, double rtt) {
        PingResult r = new PingResult(host);
        r.packetLoss = loss;
        r.rtt = rtt;
        return r;
    }

    @Test
    public void hostsRankByLossThenRoundTrip() {
        List<PingResult> results = new ArrayList<PingResult>(Arrays.asList(
                result("a", 33, 5.0), result("b", 0, 40.0), result("c", 0, 12.0)));
        // The comparator is given a null argument. Host a has the shortest round trip (5) but 33
        // loss, so the two hosts at 0 loss come first; between them, c at 12 beats b at 40.
        Collections.sort(results, new PingResultComparator(null));
        assertEquals("c", results.get(0).host);
        assertEquals("b", results.get(1).host);
        assertEquals("a", results.get(2).host);
    }

    @Test
    public void noPlayUrlFailsWith601() {
        final List<Object> failures = new ArrayList<Object>();
        new IpDetector("", 3, new DetectTaskListener() {
            @Override
            public void onStartTask() {
            }

            @Override
            public void onSuccess(List hosts) {
            }

            @Override
            public void onFailed(int code, String message) {
                failures.add(code);
            }
        }).detect();
        // The code 601 must be delivered before detect returns, and exactly once.
        assertEquals(Collections.<Object>singletonList(601), failures);
    }

    @Test
    public void theIpCenterGivesTheStreamHostsAddress() throws Exception {
        StubServer server = StubServer.start(0);
        // Every plain HTTP request in the JVM now goes through the stub server, whatever host the
        // IP center address names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        final List<Object> hosts = new ArrayList<Object>();
        try {
            new IpDetector("rtmp://127.0.0.1/live/7", 3, new DetectTaskListener() {
                @Override
                public void onStartTask() {
                }

                @Override
                public void onSuccess(List found) {
                    hosts.addAll(found);
                }

                @Override
                public void onFailed(int code, String message) {
                    hosts.add(code);
                }
            }).detect();
        } finally {
            // Cleared in finally so later tests do not send their HTTP through a stopped server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
        // The single address expected is the stream URL's own host; a failure code would appear in
        // the list instead.
        assertEquals(Collections.<Object>singletonList("127.0.0.1"), hosts);
    }
}
