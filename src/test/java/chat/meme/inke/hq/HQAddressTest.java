/*
 * Drives HQPresenter.AddressSubscriber by hand, with no network, feeding its onNext and onError
 * directly. Each subscriber gets a retry count and the sign "sign-1", and its onAddressReady and
 * onRetry hooks are overridden to log their arguments into calls. The assertions compare the whole
 * log, which shows what each answer led to. One test swaps HQUtils.cachedUrl for a known value and
 * restores it afterwards.
 */
package chat.meme.inke.hq;

import static org.junit.Assert.assertEquals;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.hq.model.HQAddrResponse;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Before polling the quiz, the room asks for the HQ server's address; the answer gives the address and the
// poll interval, a busy answer or a failure is retried, and once retries run out the last known address is used.
@RunWith(RobolectricTestRunner.class)
@Config(application = StreamingApplication.class)
public class HQAddressTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty log.
     */
    private final List<String> calls = new ArrayList<>();

    private HQPresenter.AddressSubscriber subscriber(int retries) {
        return new HQPresenter.AddressSubscriber(retries, "sign-1") {
            @Override
            void onAddressReady(String address, long serverPollInterval, long pollInterval) {
                calls.add("ready " + address + " " + serverPollInterval + " " + pollInterval);
            }

            @Override
            void onRetry(int requestTimes, String sign) {
                calls.add("retry " + requestTimes + " " + sign);
            }
        };
    }

    private static HQAddrResponse answer(String json) {
        return new Gson().fromJson(json, HQAddrResponse.class);
    }

    @Test
    public void theAnswerGivesTheAddressAndThePollInterval() {
        subscriber(3).onNext(answer("{\"errorCode\":0,\"data\":{\"addr\":\"http://hq.example:9000\",\"cInteTime\":800,\"cTimeout\":3000}}"));
        assertEquals("[ready http://hq.example:9000 800 3000]", calls.toString());
    }

    @Test
    public void aBusyAnswerOrAFailureIsRetriedUntilTheLastKnownAddressIsUsed() {
        // With retries 2, a 100010 answer logs "retry 1 sign-1"; with retries 1, a failure logs
        // "retry 0 sign-1": requestTimes is the retry count minus one.
        subscriber(2).onNext(answer("{\"errorCode\":100010,\"data\":{}}"));
        subscriber(1).onError(new RuntimeException("timeout"));
        // cachedUrl is static, so the old value is restored in the finally block for later tests.
        String cached = HQUtils.cachedUrl;
        HQUtils.cachedUrl = "http://hq.cached";
        try {
            // With no retries left, the failure uses the cached address, and both intervals arrive
            // as -1.
            subscriber(0).onError(new RuntimeException("timeout"));
        } finally {
            HQUtils.cachedUrl = cached;
        }
        assertEquals("[retry 1 sign-1, retry 0 sign-1, ready http://hq.cached -1 -1]", calls.toString());
    }

    @Test
    public void anAnswerWithoutAnAddressStartsNothing() {
        // An empty addr, or a 100001 error code even with an address, logs neither a ready nor a
        // retry, although retries remain.
        subscriber(2).onNext(answer("{\"errorCode\":0,\"data\":{\"addr\":\"\"}}"));
        subscriber(2).onNext(answer("{\"errorCode\":100001,\"data\":{\"addr\":\"http://hq.example\"}}"));
        assertEquals("[]", calls.toString());
    }
}
