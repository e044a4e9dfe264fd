/*
 * Callback surface that the HQ dispatcher and presenter drive: dialog calls for each quiz stage, a
 * log mirror, an alive-count update and a dismiss-all.
 */
package chat.meme.inke.hq;

import chat.meme.inke.hq.model.HQData;

public interface IHQView {

    class HQAnswerType {
        /**
         * 回答正确
         */
        public static final int ANSWER_CORRECT = 1;

        /**
         * 回答错误
         */
        public static final int ANSWER_WRONG = 2;

        /**
         * 没有回答
         */
        public static final int ANSWER_NONE = 0;

        /**
         * 超时
         */
        public static final int TIME_OUT = 3;
    }

    /**
     * These values are also passed as the status int of showHQAnswerDialog; RESULT_WIN and
     * RESULT_LATE (4 and 5) lie outside HQAnswerType's range of 0 to 3.
     */
    class HQResultType {
        /**
         * 没有问题可以回答
         */
        public static final int RESULT_OK       = 0;

        /**
         * 出问题了
         */
        public static final int RESULT_ERROR    = 1;

        public static final int RESULT_WAITING  = 2;

        public static final int RESULT_ELIMINATED  = 3;

        /**
         * 获奖
         */
        public static final int RESULT_WIN  = 4;

        /**
         * 来晚了
         */
        public static final int RESULT_LATE  = 5;
    }

    void showHQQuestionDialog(HQData data, int status);

    void showHQAnswerDialog(HQData data, int status);

    void showHQResultDataDialog(HQData data);

    void showHQEliminateWithHQResultDialog(final HQData data);

    void showHQWinDialog(HQData data);

    void showLateTipsDialog(HQData data);

    /**
     * HQPresenter.printLog forwards each of its messages here.
     */
    void onPrintLog(String message);

    void onHqAlivesNumUpdate(int numUpdate);

    void dismissAllDialog();
}
