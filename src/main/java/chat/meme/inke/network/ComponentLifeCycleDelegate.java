package chat.meme.inke.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

/**
 * Keeps the subscriptions bound to a screen's lifecycle events and unsubscribes them as the
 * screen reaches each event. A later event also ends what was bound to an earlier one, since a
 * screen that stops has paused first.
 */
public class ComponentLifeCycleDelegate implements ComponentLifeCycle {
    private final List<Binding> bindings = new ArrayList<>();

    @Override
    public synchronized void bindingEvent(Subscription subscription, int stopEvent) {
        if (subscription != null) {
            bindings.add(new Binding(subscription, stopEvent));
        }
    }

    @Override
    public void stopSubscriptions(int stopEvent) {
        List<Subscription> ended = new ArrayList<>();
        synchronized (this) {
            Iterator<Binding> iterator = bindings.iterator();
            while (iterator.hasNext()) {
                Binding binding = iterator.next();
                if (binding.stopEvent <= stopEvent || binding.subscription.isUnsubscribed()) {
                    ended.add(binding.subscription);
                    iterator.remove();
                }
            }
        }
        for (Subscription subscription : ended) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    private static class Binding {
        final Subscription subscription;
        final int stopEvent;

        Binding(Subscription subscription, int stopEvent) {
            this.subscription = subscription;
            this.stopEvent = stopEvent;
        }
    }
}
