package chat.meme.inke.network;

import rx.Subscription;

/**
 * A screen whose requests end with it: a subscription bound to a lifecycle event (0 pause,
 * 1 stop, 2 destroy; BaseActivity.LifeCycleEvent) is unsubscribed when the screen reaches that
 * event.
 */
public interface ComponentLifeCycle {
    void bindingEvent(Subscription subscription, int stopEvent);

    void stopSubscriptions(int stopEvent);
}
