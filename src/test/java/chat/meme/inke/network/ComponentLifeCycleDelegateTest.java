/*
 * Plain JUnit tests of ComponentLifeCycleDelegate, with no Robolectric runner. A subscription is
 * bound to an event number, and stopSubscriptions(n) must unsubscribe those bound to n or to a
 * smaller number while leaving those bound to larger numbers running.
 */
package chat.meme.inke.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rx.Subscription;
import rx.subscriptions.BooleanSubscription;

/**
 * A screen's requests end with it: each at the lifecycle event it was bound to, or at a later one.
 */
public class ComponentLifeCycleDelegateTest {
    /**
     * Event numbers increase in lifecycle order (pause 0, stop 1, destroy 2), which is the order
     * the tests rely on.
     */
    private static final int ON_PAUSE = 0;
    private static final int ON_STOP = 1;
    private static final int ON_DESTROY = 2;

    @Test
    public void requestsEndAtTheirEventAndNotBefore() {
        ComponentLifeCycleDelegate delegate = new ComponentLifeCycleDelegate();
        Subscription untilPause = BooleanSubscription.create();
        Subscription untilDestroy = BooleanSubscription.create();
        delegate.bindingEvent(untilPause, ON_PAUSE);
        delegate.bindingEvent(untilDestroy, ON_DESTROY);

        delegate.stopSubscriptions(ON_PAUSE);
        assertTrue(untilPause.isUnsubscribed());
        assertFalse(untilDestroy.isUnsubscribed());

        // Stop (1) comes before destroy (2), so it must leave the destroy-bound subscription
        // running.
        delegate.stopSubscriptions(ON_STOP);
        assertFalse(untilDestroy.isUnsubscribed());

        delegate.stopSubscriptions(ON_DESTROY);
        assertTrue(untilDestroy.isUnsubscribed());
    }

    @Test
    public void aLaterEventEndsWhatWasBoundToAnEarlierOne() {
        ComponentLifeCycleDelegate delegate = new ComponentLifeCycleDelegate();
        Subscription untilStop = BooleanSubscription.create();
        delegate.bindingEvent(untilStop, ON_STOP);

        // Destroy (2) is later than stop (1), so it ends the stop-bound subscription even though
        // stop was never signalled.
        delegate.stopSubscriptions(ON_DESTROY);
        assertTrue(untilStop.isUnsubscribed());
    }
}
