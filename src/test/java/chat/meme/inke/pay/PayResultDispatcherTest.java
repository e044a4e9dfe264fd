/*
 * Exercises a fresh PayResultDispatcher from create() with listeners that log each callback as a
 * string, so the tests compare both order and content. One test registers the same listener twice
 * plus another once, then sends the before-pay call and a success; each listener records exactly
 * one of each. The other removes one listener before a failure and checks that only the remaining
 * one records the product and code.
 */
package chat.meme.inke.pay;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A payment's result reaches the screens that wait for it (every pay client hands its
 * results to a PayResultDispatcher): each registered screen hears it once, a removed screen no
 * more, and a failure keeps its product and reason.
 */
public class PayResultDispatcherTest {

    private static class RecordingListener implements OnPayResultListener {
        /**
         * Calls are kept in arrival order, so a list comparison checks both the sequence and the
         * absence of repeats.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPaySucceed(String productId) {
            calls.add("succeed " + productId);
        }

        @Override
        public void onPayFailed(String productId, int code) {
            calls.add("failed " + productId + " " + code);
        }

        @Override
        public void onBeforeCallPayClient() {
            calls.add("before");
        }
    }

    @Test
    public void everyRegisteredScreenHearsTheResultOnce() {
        PayResultDispatcher dispatcher = PayResultDispatcher.create();
        RecordingListener recharge = new RecordingListener();
        RecordingListener signIn = new RecordingListener();
        dispatcher.addOnPayResultListener(recharge);
        // The repeated registration is still heard only once, as the expected list below shows, so
        // the dispatcher ignores a listener it already holds.
        dispatcher.addOnPayResultListener(recharge);
        dispatcher.addOnPayResultListener(signIn);

        dispatcher.onBeforeCallPayClient();
        dispatcher.notifyPaySucceed("coin_100");

        List<String> expected = new ArrayList<>();
        expected.add("before");
        expected.add("succeed coin_100");
        assertEquals(expected, recharge.calls);
        assertEquals(expected, signIn.calls);
    }

    @Test
    public void aRemovedScreenHearsNothingMore() {
        PayResultDispatcher dispatcher = PayResultDispatcher.create();
        RecordingListener recharge = new RecordingListener();
        RecordingListener signIn = new RecordingListener();
        dispatcher.addOnPayResultListener(recharge);
        dispatcher.addOnPayResultListener(signIn);

        dispatcher.removePayResultListener(recharge);
        // The failure code is passed through unchanged and appended after the product id.
        dispatcher.notifyPayFailed("coin_500", PayResponse.CANCELLED);

        assertEquals(0, recharge.calls.size());
        assertEquals(1, signIn.calls.size());
        assertEquals("failed coin_500 " + PayResponse.CANCELLED, signIn.calls.get(0));
    }
}
