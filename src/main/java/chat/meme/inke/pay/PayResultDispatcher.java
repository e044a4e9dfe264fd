/*
 * Keeps weakly referenced OnPayResultListener instances and fans payment events out to them: the
 * hand-off to a payment SDK, success with the product id, and failure with a PayResponse code.
 * Each caller gets its own dispatcher from create(); AliPayClientImpl owns one for its listeners.
 * Because references are weak, a listener nobody else holds stops receiving events. Its cleared
 * entry stays in the list, since nothing here prunes it.
 */
package chat.meme.inke.pay;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 支付结果分发器
 */

public class PayResultDispatcher {

    private List<WeakReference<OnPayResultListener>> listeners;

    private PayResultDispatcher() {
        listeners = new ArrayList<>();
    }

    public static PayResultDispatcher create() {
        return new PayResultDispatcher();
    }

    /**
     * Compares by identity, so adding an already registered instance leaves a single entry.
     */
    public void addOnPayResultListener(OnPayResultListener listener) {
        //判断是否存在
        for (WeakReference<OnPayResultListener> weakReference : listeners) {
            if (weakReference != null && (weakReference.get() == listener)) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Removes the first entry whose referent is this exact listener and stops there.
     */
    public void removePayResultListener(OnPayResultListener listener) {
        Iterator<WeakReference<OnPayResultListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<OnPayResultListener> entry = iterator.next();
            if (entry != null && (entry.get() == listener)) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Calls onPaySucceed on each listener still reachable, in registration order; cleared
     * references are skipped.
     */
    public synchronized void notifyPaySucceed(String productId) {
        for (WeakReference<OnPayResultListener> weakReference : listeners) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onPaySucceed(productId);
            }
        }
    }

    /**
     * The code should be one of the PayResponse constants, such as REQUEST_FAILED, CANCELLED or
     * ERROR from the Alipay client.
     */
    public synchronized void notifyPayFailed(String productId, @PayResponse int code) {
        for (WeakReference<OnPayResultListener> weakReference : listeners) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onPayFailed(productId, code);
            }
        }
    }

    /**
     * Fired just before a payment SDK is invoked.
     */
    public synchronized void onBeforeCallPayClient() {
        for (WeakReference<OnPayResultListener> weakReference : listeners) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onBeforeCallPayClient();
            }
        }
    }
}
