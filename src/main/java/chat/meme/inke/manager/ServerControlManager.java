/*
 * Keeps a process-wide cache of server-side feature switches keyed by control code.
 * requestControlInfo sends the fixed code list with the current uid, and a good reply replaces the
 * whole map and posts ControlChangedEvent on EventBus; until then the map is empty and every
 * lookup falls back to null, false or an empty string. The getters build on each other:
 * getControlData finds the entry, getControlPayload takes its payload, and getControlValue and
 * getControlBoolean read one key from it. queryNobleStatus is a separate one-shot request that
 * reports the Noble switch to a listener without touching the cache.
 */
package chat.meme.inke.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.log.Logger2;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于管理后台开关功能的类，使用方法参照 {@link ServerControlManager#getControlBoolean(String, String)}
 */
public class ServerControlManager {

    /**
     * Set while a fetch is in flight so overlapping calls to requestControlInfo send only one
     * request; cleared by the reply or the error.
     */
    private volatile boolean requesting = false;
    /**
     * Replaced as a whole and not changed in place, so readers see either the old map or the new
     * one.
     */
    private volatile HashMap<String, ControlInfo.ControlData> controlMap = new HashMap<>();

    private ServerControlManager() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes it a single instance.
     */
    private static final class InstanceHolder {
        private static final ServerControlManager INSTANCE = new ServerControlManager();
    }

    public static ServerControlManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Nullable
    public ControlInfo.ControlData getControlData(String controlKey) {
        // Null or empty keys return null without a map lookup.
        if (android.text.TextUtils.isEmpty(controlKey)) {
            return null;
        }
        return controlMap.get(controlKey);
    }

    @Nullable
    public Map<String, Object> getControlPayload(String controlKey) {
        ControlInfo.ControlData controlData = getControlData(controlKey);
        if (controlData != null) {
            return controlData.getPayload();
        }
        return null;
    }

    public Object getControlValue(String controlKey, String key) {
        Map<String, Object> paload = getControlPayload(controlKey);
        if (paload != null) {
            return paload.get(key);
        }
        return null;
    }

    /**
     * Only a real Boolean counts; a missing entry, a missing key or a string such as "true" gives
     * false.
     */
    public boolean getControlBoolean(String controlKey, String key) {
        Map<String, Object> paload = getControlPayload(controlKey);
        if (paload != null) {
            Object value = paload.get(key);
            if (value instanceof Boolean) {
                return (boolean) value;
            }
        }
        return false;
    }

    /**
     * Reads the payload's "open" key, so an unknown code reads as closed.
     */
    public boolean isControlOpen(String controlKey) {
        return getControlBoolean(controlKey, "open");
    }

    /**
     * Returns an empty string only when the code is unknown; a known entry returns its url field
     * unchanged.
     */
    public String getControlUrl(String controlKey) {
        ControlInfo.ControlData controlData = getControlData(controlKey);
        if (controlData != null) {
            return controlData.url;
        }
        return "";
    }

    public boolean hasControl(String controlKey) {
        ControlInfo.ControlData controlData = getControlData(controlKey);
        return controlData != null;
    }

    public String getControlIconUrl(String controlKey) {
        ControlInfo.ControlData controlData = getControlData(controlKey);
        if (controlData != null) {
            return controlData.iconURL;
        }
        return "";
    }

    /**
     * Posted with no data after each successful refresh; subscribers reread values through the
     * getters.
     */
    public static class ControlChangedEvent {

    }

    /**
     * The unsynchronized test skips the lock in the common case, and the second test inside the
     * lock stops two threads that both passed the first from each sending a request.
     */
    public void requestControlInfo() {
        if (requesting) {
            return;
        }
        synchronized (this) {
            if (requesting) {
                return;
            }
            requesting = true;
            fetchControlInfo();
        }
    }

    private void fetchControlInfo() {
        // Gives e.g. "MBean2MB,RechargeRecord,...,Noble".
        final String accountCtrlCodeList = joinCodes(getControlCodes());
        SimpleSubscriber<ControlInfo> subscriber = new SimpleSubscriber<ControlInfo>(null) {
            @Override
            public void onNext(ControlInfo data) {
                handleControlInfo(data);
            }

            void handleControlInfo(ControlInfo data) {
                super.onNext(data);
                // Cleared before the checks, so an error-code reply still allows the next request.
                requesting = false;
                // A null body or a nonzero error code keeps the previous map and posts no event.
                if (data == null || data.getErrorCode() != 0) {
                    return;
                }
                // A new map is filled and then swapped in, so codes missing from the new reply are
                // dropped. An empty list still clears it and sends the event. Entries are keyed by
                // code, so a repeated code keeps the last entry.
                final HashMap<String, ControlInfo.ControlData> newMap = new HashMap<>();

                final ControlInfo.ControlDataList controlDataList = data.getData();
                if (controlDataList.list != null && !controlDataList.list.isEmpty()) {
                    for (ControlInfo.ControlData controlData : controlDataList.list) {
                        final String code = controlData.getCode();
                        newMap.put(code, controlData);
                    }
                }
                controlMap = newMap;
                EventBus.getDefault().post(new ControlChangedEvent());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                requesting = false;
                Logger2.e(e);
            }
        };
        // Both subscribe and observe on io, so the map swap and the event post happen off the main
        // thread.
        ConfigClient.getInstance().getControlInfo(accountCtrlCodeList, LoginSession.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    @NonNull
    private List<String> getControlCodes() {
        // Only codes listed here are fetched, so the getters find nothing for any other code.
        List<String> controlCodes = new ArrayList<>();
        controlCodes.add("MBean2MB");
        controlCodes.add("RechargeRecord");
        controlCodes.add("Headquarter");
        controlCodes.add("GroupChat");
        controlCodes.add("VideoChat");
        controlCodes.add("GroupChatRoom");
        controlCodes.add("CommercialAgent");
        controlCodes.add("HQCard");
        controlCodes.add("MeMeFloat2");
        controlCodes.add("AnchorSign");
        controlCodes.add("DeleteAccount");
        controlCodes.add("Noble");
        return controlCodes;
    }

    /**
     * Needs a non-empty list: each code is followed by a comma and the last character is cut, so
     * ["A","B"] becomes "A,B," then "A,B".
     */
    private String joinCodes(List<String> controlCodes) {
        StringBuilder codeBuilder = new StringBuilder();
        for (String code : controlCodes) {
            codeBuilder.append(code);
            codeBuilder.append(",");
        }
        return codeBuilder.substring(0, codeBuilder.length() - 1);
    }

    /**
     * A null listener returns before any request is sent. The listener runs on the main thread, at
     * most once, and only when the Noble entry's "open" is a Boolean; errors and other replies
     * produce no callback.
     */
    public void queryNobleStatus(long uid, @Nullable OnNobleControlListener listener) {
        if (listener == null) {
            return;
        }
        SimpleSubscriber<ControlInfo> simpleSubscriber = new SimpleSubscriber<ControlInfo>(null) {
            @Override
            public void onNext(ControlInfo data) {
                handleNobleInfo(data);
            }

            public void handleNobleInfo(ControlInfo data) {
                super.onNext(data);
                if (data == null || data.getErrorCode() != 0) {
                    return;
                }
                final ControlInfo.ControlDataList controlDataList = data.getData();
                if (controlDataList.list == null || controlDataList.list.isEmpty()) {
                    return;
                }
                for (ControlInfo.ControlData controlData : controlDataList.list) {
                    final String code = controlData.getCode();
                    if ("Noble".equals(code)) {
                        // Gson decodes JSON objects into LinkedTreeMap by default, which is why
                        // the payload is cast to it.
                        LinkedTreeMap<String, Object> map = (LinkedTreeMap) controlData.getPayload();
                        if (map != null) {
                            Object open = map.get("open");
                            if (open instanceof Boolean) {
                                listener.updateNobleControlStatus(((Boolean)open));
                            }
                        }
                        // Stops at the first Noble entry whether or not it held a usable flag.
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.e(e);
            }
        };
        ConfigClient.getInstance().getNobleControlInfo("Noble", uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
    }

    public interface OnNobleControlListener {
        void updateNobleControlStatus(boolean open);
    }
}
