/*
 * Gson models for the activity status. Data holds a batch id, task counters and a map of card
 * states keyed by card id strings; CardPropInfo holds one card's amount and server-side countdown.
 * adjustTime must run after parsing: it copies each key into the card's pid, which getName and
 * CereBagItem rely on, and drops cards with no amount and no running countdown. isWorking asks
 * whether any remaining card's countdown is still ahead of the local clock.
 */
package chat.meme.inke.operate_activity.cere2018;

import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.log.Logger2;

public class CereStatusResp extends JavaBaseResponse implements Serializable {
    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @Expose
        @SerializedName("batchId")
        public String batchId;

        @Expose
        @SerializedName("actId")
        public long actId;


        @Expose
        @SerializedName("koiTaskInfo")
        public long koiTaskInfo;

        @Expose
        @SerializedName("koiTaskNeedAmount")
        public long koiTaskNeedAmount;

        @Expose
        @SerializedName("propInfoList")
        public Map<String, CardPropInfo> propInfoList;

        @Expose
        @SerializedName("anchorInfo")
        public CardPropInfo anchorInfo;


        /**
         * True for any nonzero needed amount, including negative values.
         */
        public boolean hasJNTask() {
            return this.koiTaskNeedAmount != 0;
        }

        public boolean isWorking() {
            if (propInfoList == null) {
                return false;
            }

            for (CardPropInfo prop : propInfoList.values()) {
                if (prop.isWorking()) {
                    return true;
                }
            }

            return false;
        }

        /**
         * A card stays when it has an amount or a countdown still in the future. E.g. cardAmount 0
         * with a countdown 100 seconds ahead stays, while cardAmount 0 with a past or zero
         * countdown is removed.
         */
        public void adjustTime() {
            if (propInfoList != null) {
                long now = System.currentTimeMillis() / 1000L;
                // Keys are collected first and removed after the loop, because removing entries
                // while iterating keySet would throw ConcurrentModificationException.
                Set<String> rmKeys = new HashSet<>();
                for (String key : propInfoList.keySet()) {
                    CardPropInfo cardPropInfo = propInfoList.get(key);
                    cardPropInfo.pid = Long.valueOf(key);
                    long countdown = cardPropInfo.getCountdownTime();

                    if (!(cardPropInfo.cardAmount == 0 && countdown <= now)) {
                        Logger2.tag(CereFlashController.TAG).d("有效卡 " + cardPropInfo.getName() + " cardAmount: " + cardPropInfo.cardAmount + " ,countdown: " + countdown + " ,delta: " + (countdown - now));
                    } else {
                        rmKeys.add(key);
                        Logger2.tag(CereFlashController.TAG).w("无效卡 " + cardPropInfo.getName());
                    }
                }
                for (String key : rmKeys) {
                    propInfoList.remove(key);
                }
            }
        }
    }

    public static class CardPropInfo implements java.io.Serializable {

        @Expose
        @SerializedName("pid")
        public long pid;
        @Expose
        @SerializedName("cardAmount")
        public long cardAmount;
        @Expose
        @SerializedName("countdown")
        private long countdown;

        @Expose
        @SerializedName("popup")
        public boolean popup;

        private transient String name;

        /**
         * Zero stays zero. Otherwise the seconds are scaled to milliseconds for
         * RtmHandler.toLocalTimestamp and divided back, truncating to whole seconds.
         */
        public long getCountdownTime() {
            if (countdown == 0) {
                return 0;
            } else {
                return RtmHandler.toLocalTimestamp(countdown * 1000L) / 1000L;
            }
        }

        /**
         * Takes countdown in the server's time base, as received, because getCountdownTime
         * converts it on every read.
         */
        public void update(long cardAmount, long countdown) {
            this.cardAmount = cardAmount;
            this.countdown = countdown;
        }

        /**
         * Caches the name only once it is found; while the config has no entry for pid it returns
         * null and looks again on the next call.
         */
        public String getName() {
            if (name != null) {
                return name;
            }

            CereConfigResp.CardInfo info = CereDataCache.getCardInfo(pid);
            if (info != null) {
                name = info.name;
            }
            return name;
        }

        public boolean isWorking() {
            long now = System.currentTimeMillis() / 1000L;

            return getCountdownTime() > now;
        }
    }
}
