/*
 * Requests the hours rank config and the current rank status on an IO thread, handles both replies
 * on the Android main thread, and turns the status into display lines through the config's
 * templates. A config reply stores the config, the open flag and three template arrays; a status
 * reply stores the latest HourRankItem and its rid. The two requests can finish in either order: a
 * status reply always pushes messages at once (null ones if no templates are parsed yet), and a
 * config reply re-pushes the stored status when one has loaded. Lines reach the view only through
 * the callback given to setOnHoursRankMsgCallback.
 */
package chat.meme.inke.hours_rank;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HoursRankPresenter implements HoursRankContract.IPresenter {

    private boolean open;

    /**
     * Builds the literal token for a key, e.g. "rank" gives "${rank}".
     */
    private static final String PLACEHOLDER_FORMAT = "${%s}";
    /**
     * Only detects whether a line holds any ${...} token with non-space content; the actual
     * substitution uses PLACEHOLDER_FORMAT.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{(\\S+)\\}");

    /**
     * Template arrays per message type, split from rtmContent1 to 3; each stays null until a
     * config loads, or when its content is empty.
     */
    private String[] msgsType1;
    private String[] msgsType2;
    private String[] msgsType3;

    /**
     * Set from each loaded status and by updateCurrentRid; starts at 0.
     */
    private int currentRid;

    private HoursRankContract.OnHoursRankMsgCallback msgCallback;
    private HoursRankConfig config;
    /**
     * True only between a successful status reply and the next initHoursRankStatus call or status
     * failure, so a config reply never replays an outdated item.
     */
    private boolean statusLoaded;
    private HourRankItem status;

    @Override
    public void getHoursRankConfig(long uid, @Nullable final HoursRankContract.OnHoursRankCallback callback) {
        ConfigClient.getInstance().hourConfig(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseSucceed(Object data) {
                        handleConfig((HoursRankConfig) data);
                    }

                    void handleConfig(HoursRankConfig hourConfig) {
                        config = hourConfig;
                        open = hourConfig.isOpen();
                        if (callback != null) {
                            callback.onHoursRankConfig(open);
                        }
                        // Templates are re-parsed after the callback runs, so a callback that asks
                        // for messages at once still sees the previous templates.
                        parseMsgTemplates();

                        if (statusLoaded) {
                            if (status != null) {
                                updateRealMsg(status);
                            }
                        }
                    }

                    @Override
                    public void onResponseFailed(long code, String msg) {
                        // On failure the callback is told true, while the open field keeps its
                        // previous value, false unless an earlier config had loaded.
                        if (callback != null) {
                            callback.onHoursRankConfig(true);
                        }
                    }

                    @Override
                    public void onRequestError(Throwable e) {
                        if (callback != null) {
                            callback.onHoursRankConfig(true);
                        }
                    }
                });
    }

    @Override
    public void initHoursRankStatus(long uid, long rid) {
        // Cleared before the request starts, so a config reply arriving while it is pending does
        // not replay the previous status.
        statusLoaded = false;
        ConfigClient.getInstance().hourStatus(uid, rid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseSucceed(Object o) {
                        handleStatus((HourRankItem) o);
                    }

                    private void handleStatus(HourRankItem hourRankItem) {
                        statusLoaded = true;
                        status = hourRankItem;
                        // currentRid follows each loaded item, overriding any value set earlier
                        // through updateCurrentRid.
                        currentRid = hourRankItem.getRid();
                        updateRealMsg(hourRankItem);
                    }

                    @Override
                    public void onResponseFailed(long errorCode, String errorMsg) {
                        statusLoaded = false;
                    }

                    @Override
                    public void onRequestError(Throwable ex) {
                        statusLoaded = false;
                    }
                });
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void setOnHoursRankMsgCallback(HoursRankContract.OnHoursRankMsgCallback callback) {
        msgCallback = callback;
    }

    @Override
    public void updateRealMsg(HourRankItem rankItem) {
        // Any exception, including the NullPointerException from a null rankItem or one raised
        // inside the callback, is printed and swallowed, so the Rx subscriber that called in is
        // not broken.
        try {
            if (msgCallback != null) {
                msgCallback.onMsgChanged(rankItem.getRid(), getRealMsg(rankItem));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null item, an unknown type, or a type whose templates are not loaded;
     * otherwise it returns one filled line per template.
     */
    @Override
    public String[] getRealMsg(HourRankItem rankItem) {
        String[] msgs = null;
        if (rankItem != null) {
            int type = rankItem.getType();
            // Only these three keys are substituted, and any other ${...} token stays as written.
            // A null value makes String.replace throw, which fillTemplate catches and turns into a
            // null result.
            HashMap<String, String> replaceHolder = new HashMap<>();
            replaceHolder.put("rank", rankItem.getRank());
            replaceHolder.put("score", rankItem.getScore());
            replaceHolder.put("diff", rankItem.getDiff());
            if (type == HoursRankContract.RANK_MSG_TYPE_1) {
                msgs = fillTemplate(msgsType1, replaceHolder);
            } else if (type == HoursRankContract.RANK_MSG_TYPE_2) {
                msgs = fillTemplate(msgsType2, replaceHolder);
            } else if (type == HoursRankContract.RANK_MSG_TYPE_3) {
                msgs = fillTemplate(msgsType3, replaceHolder);
            }
        }
        return msgs;
    }

    @Override
    public void updateCurrentRid(int rid) {
        currentRid = rid;
    }

    @Override
    public int getCurrentRid() {
        return currentRid;
    }


    @Override
    public HoursRankConfig getConfig() {
        return config;
    }

    /**
     * Runs on every config load and replaces all three arrays, setting an array to null when its
     * content is empty.
     */
    private void parseMsgTemplates() {
        if (config != null) {
            msgsType1 = splitTemplate(config.getRtmContent1());
            msgsType2 = splitTemplate(config.getRtmContent2());
            msgsType3 = splitTemplate(config.getRtmContent3());
        }
    }

    /**
     * Splits on a literal '|', escaped because split takes a regex; e.g. "A ${rank}|B" gives ["A
     * ${rank}", "B"]. String.split drops trailing empty pieces, and null or empty input gives
     * null.
     */
    private String[] splitTemplate(String templates) {
        if (!TextUtils.isEmpty(templates)) {
            return templates.split("\\|");
        }
        return null;
    }

    /**
     * Builds a new array the same length as templates and leaves the input untouched; null
     * templates or any exception give null.
     */
    private String[] fillTemplate(String[] templates, HashMap<String, String> replace) {
        if (templates != null) {
            try {
                int length = templates.length;
                String[] realMsgs = new String[length];
                Set<String> placeHolderKeys = replace.keySet();
                for (int i = 0; i < length; i++) {
                    realMsgs[i] = templates[i];
                    Matcher matcher = PLACEHOLDER_PATTERN.matcher(realMsgs[i]);
                    // A line with no ${...} token is copied as is; a line with one has every known
                    // key replaced wherever it appears.
                    if (matcher.find()) {
                        for (String key : placeHolderKeys) {
                            String placeholder = String.format(PLACEHOLDER_FORMAT, key);
                            if (realMsgs[i].contains(placeholder)) {
                                // E.g. "Rank ${rank}, ${diff} behind" with rank "3" and diff "120"
                                // becomes "Rank 3, 120 behind".
                                realMsgs[i] = realMsgs[i].replace(placeholder, replace.get(key));
                            }
                        }
                    }
                }
                return realMsgs;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
