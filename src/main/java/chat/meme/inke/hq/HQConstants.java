/*
 * Shared string and int constants for the HQ quiz: a log tag, answer choice letters, round names,
 * polling states and REST paths for the contest endpoints.
 */
package chat.meme.inke.hq;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HQConstants {

    /**
     * Every message that HQPresenter.printLog sends to Timber starts with this tag.
     */
    public static final String TAG = "HQ-Debug";

    // 答案：A
    public static final String CHOICE_A     = "A";

    // 答案：B
    public static final String CHOICE_B     = "B";

    // 答案：C
    public static final String CHOICE_C     = "C";

    /*
     * HQ 问题及答案内容值
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HQAnswerValue {
    }

    /**
     * 第一轮题
     */
    public static final String ROUND_FIRST  = "first";

    /**
     * 第二轮题
     */
    public static final String ROUND_SECOND = "second";

    /**
     * 第三轮题
     */
    public static final String ROUND_THIRD  = "third";

    /**
     * 无
     */
    public static final String ROUND_NONE   = "NON";

    // 轮询状态
    /**
     * 停止：停止轮询
     */
    public static final int STATE_IDLE   = 0;

    /**
     * 活动：正常轮询
     */
    public static final int STATE_ACTIVE = 1;

    /**
     * fetchAddress signs this path to ask for the host that later polls are sent to.
     */
    public static final String PATH_ADDRESS = "/rest/contest/getHQAddr";

    /**
     * Used both in the request signature and appended to the fetched host to form the poll URL.
     */
    public static final String PATH_GET_HQ = "/rest/contest/getHQ";

    public static final String PATH_SUBMIT_HQ = "/rest/contest/submitHQ";

    /**
     * 获取在线人数
     */
    public static final String PATH_ONLINES = "/rest/contest/getHQOnlines";

    /**
     * 获取赢得的奖金数
     */
    public static final String PATH_WINS    = "/rest/contest/getHQWins";

    /**
     * 使用道具
     */
    public static final String PATH_PROP_HQ = "/rest/contest/propHQ";
}
