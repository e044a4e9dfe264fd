/*
 * Turns each HQ poll response into view calls and into the delay before the next poll. Every
 * dispatch first resets the presenter's poll interval to the default, then refreshes the alive
 * count. It then branches on hqStatus and the error code to pick a question, answer, result,
 * late-tips, elimination or win dialog; for statuses 1 and 2 it also sets the interval from the
 * response's timing fields. One-time dialogs are gated by HQCache flags keyed by uid and stream.
 * Presenter and view are held weakly, so once either is collected, dispatch stops after the
 * interval reset.
 */
package chat.meme.inke.hq;

import chat.meme.inke.hq.model.HQData;
import chat.meme.inke.hq.model.HQDataResponse;

import java.lang.ref.WeakReference;

public class HQEventDispatcherImpl implements HQPresenter.HQEventDispatcher {

    /**
     * The last alive count passed to the view; a new count is pushed only when it differs from
     * this and the stream isn't suppressed.
     */
    private int aliveCount;

    WeakReference<HQPresenter> presenterRef;
    WeakReference<IHQView> viewRef;
    private long streamId;

    /**
     * The first response of the current run of one hqStatus. Later responses with the same status
     * leave it in place; it is swapped only when the status changes.
     */
    private HQData processedData;

    public HQEventDispatcherImpl(HQPresenter presenter, IHQView view) {
        presenterRef = new WeakReference<>(presenter);
        viewRef = new WeakReference<>(view);
        aliveCount = 0;
        streamId = presenter.getStreamId();
    }

    public HQPresenter getPresenter() {
        if (presenterRef == null) {
            return null;
        }
        return presenterRef.get();
    }

    public IHQView getView() {
        if (viewRef == null) {
            return null;
        }
        return viewRef.get();
    }

    private void printLog(String msg) {
        if (getPresenter() != null) {
            getPresenter().printLog(msg);
        }
    }

    private void updatePollInterval(long interval) {
        if (getPresenter() != null) {
            getPresenter().setPollInterval(interval);
        }
    }

    /**
     * Delay in ms before the next poll while a question shows, built from the seconds that
     * computeShowTime stored: pendingCount 8 and pendingFlag 4 give 12000. A negative pendingFlag
     * counts as 0. A negative pendingCount falls back to defShowTime seconds, or to the default
     * interval when that is negative too.
     */
    private long computeDisplayDelay(HQData data) {
        int pendingFlag = data.pendingFlag < 0
                ? 0
                : data.pendingFlag;

        if (data.pendingCount < 0) {
            if (data.defShowTime < 0) {
                return HQPresenter.DEFAULT_POLL_INTERVAL;
            } else {
                return data.defShowTime * 1000;
            }
        } else {
            return (data.pendingCount + pendingFlag) * 1000;
        }
    }

    /**
     * Delay in ms while an answer result shows: showTime seconds if positive, else defShowTime
     * seconds if positive, else the default interval. For example, showTime 0 and defShowTime 4
     * give 4000.
     */
    private long computeResultDelay(HQData data) {
        if (data.showTime > 0) {
            return data.showTime * 1000;
        } else {
            if (data.defShowTime > 0) {
                return data.defShowTime * 1000;
            } else {
                return HQPresenter.DEFAULT_POLL_INTERVAL;
            }
        }
    }

    @Override
    public void onDispatchHQEvent(HQDataResponse response) {
        // 还原轮询时间
        long pollDelay = HQPresenter.DEFAULT_POLL_INTERVAL;
        // This runs before the view check, so a response that reaches no view still leaves the
        // next poll at the default delay.
        updatePollInterval(pollDelay);

        if (getView() == null || getPresenter() == null) {
            return;
        }

        int code = (int) response.getErrorCode();

        // handleResult only calls in with a non-null response and data, and this dereference
        // relies on that.
        HQData hqData = response.data;
        int hqStatus = hqData.hqStatus;

        if (processedData == null || processedData.hqStatus != hqStatus) {
            processedData = hqData;
        }

        // Status 2 lifts any suppression on this stream, so the alive count below can update
        // again.
        if (hqStatus == 2) {
            HQCache.getInstance().setSuppressed(streamId, false);
        }

        // 刷新在线人数
        if (aliveCount != hqData.alivesNum) {
            // While suppressed, aliveCount stays stale, so the pending count is pushed on the
            // first response after suppression ends.
            if (!HQCache.getInstance().isSuppressed(streamId)) {
                aliveCount = hqData.alivesNum;
                getView().onHqAlivesNumUpdate(aliveCount);
            }
        }

        // Returns after the alive-count refresh but before any dialog or interval change, so the
        // next poll uses the default delay.
        if (code == 410008) {
            printLog("--------> 轮询结果分发：本次问题/答案已经拿取过，不做处理,code:" + code);
            return;
        }

        // Status 3 ends polling for good: stopPolling sets a flag that nothing resets, so
        // handleResult's scheduleNext then posts nothing.
        if (hqStatus == 3) {

            printLog("--------> 轮询结果分发：结果公布，停止轮询,code:" + code);

            // 停止轮询问题
            getPresenter().stopPolling();

            getView().showHQResultDataDialog(hqData);

            return;
        }

        if (hqStatus == 0) {

            printLog("--------> 轮询结果分发：没有问题，销毁对话框,code:" + code);

            getView().dismissAllDialog();

            return;
        }

        if (hqStatus == 1) {

            printLog("--------> Action ：展示答题卡对话框,code:" + code);

            // 计算展示时间
            computeShowTime(hqData);
            // Reads the pendingCount and pendingFlag that computeShowTime has just written into
            // hqData, so the two calls must stay in this order.
            pollDelay = computeDisplayDelay(hqData);
            updatePollInterval(pollDelay);

            // 来晚了提示
            if (code == 410001) {
                // The late-tips dialog shows at most once per uid and stream, and only when the
                // response enables popups.
                if (hqData.isPopubEnabled() && !HQCache.getInstance().hasLateTips(streamId)) {
                    getView().showLateTipsDialog(hqData);
                    HQCache.getInstance().markLateTips(streamId);
                }

                getView().showHQQuestionDialog(hqData, IHQView.HQAnswerType.ANSWER_CORRECT);

                return;
            }

            if (code == 410002) {
                getView().showHQQuestionDialog(hqData, IHQView.HQAnswerType.ANSWER_CORRECT);
                return;
            }

            if (code == 410005) {
                getView().showHQQuestionDialog(hqData, IHQView.HQAnswerType.ANSWER_WRONG);
                return;
            }

            if (code == 410003) {

                if (hqData.isPopubEnabled() && !HQCache.getInstance().hasLateTips(streamId)) {
                    // For code 410003, late tips also require that the user has no valid answer
                    // recorded.
                    if (!HQUtils.isValidValue(hqData.userAnswer)) {
                        getView().showLateTipsDialog(hqData);
                        HQCache.getInstance().markLateTips(streamId);
                    }
                }

                getView().showHQQuestionDialog(hqData, IHQView.HQAnswerType.TIME_OUT);

                return;
            }

            getView().showHQQuestionDialog(hqData, IHQView.HQAnswerType.ANSWER_NONE);

            return;
        }

        if (hqStatus == 2) {

            printLog("--------> Action ：展示答题结果对话框,code:" + code);

            // 计算展示时间
            pollDelay = computeResultDelay(hqData);
            updatePollInterval(pollDelay);

            // useHqResult picks the branch: 0 shows the user's own answer, 1 and 3 lead to win
            // dialogs, and 2 leads to the wrong-answer and elimination dialogs.
            if (hqData.useHqResult == 0) {

                // With no valid answer, only codes 410001, 410002 and 0 show a dialog; any other
                // code shows nothing for this response.
                if (!HQUtils.isValidValue(hqData.userAnswer)) {
                    if (code == 410001) { // 来晚了

                        getView().showHQAnswerDialog(hqData, IHQView.HQAnswerType.TIME_OUT);

                        if (hqData.isPopubEnabled() && !HQCache.getInstance().hasLateTips(streamId)) {
                            getView().showLateTipsDialog(hqData);
                            HQCache.getInstance().markLateTips(streamId);
                        }
                    } else if (code == 410002) {

                        getView().showHQAnswerDialog(hqData, IHQView.HQAnswerType.TIME_OUT);

                    } else if (code == 0) {

                        getView().showHQAnswerDialog(hqData, IHQView.HQAnswerType.TIME_OUT);
                    }
                } else {
                    if (code == 410002) {

                        getView().showHQAnswerDialog(hqData, IHQView.HQAnswerType.TIME_OUT);

                    } else {
                        // With a valid answer and any code except 410002, the answer shows as
                        // correct, and the eliminate dialog follows once per uid and stream.
                        getView().showHQAnswerDialog(hqData, IHQView.HQAnswerType.ANSWER_CORRECT);
                        if (hqData.isPopubEnabled() && !HQCache.getInstance().hasEliminated(streamId)) {
                            getView().showHQEliminateWithHQResultDialog(hqData);
                            HQCache.getInstance().markEliminated(streamId);
                        }
                    }
                }
            } else if (hqData.useHqResult == 1) { // 晋级获奖了

                getView().showHQAnswerDialog(hqData, IHQView.HQAnswerType.ANSWER_NONE);

                // The win dialog needs the current question to be the last one, with hqSeq equal
                // to hqSum, for example question 12 of 12.
                if (hqData.isPopubEnabled() && hqData.hqSeq == hqData.hqSum) {
                    getView().showHQWinDialog(hqData);
                }

                return;
            } else if(hqData.useHqResult == 3) {
                if (code == 410009) {
                    // The status argument here is an HQResultType value, not an HQAnswerType one.
                    getView().showHQAnswerDialog(hqData, IHQView.HQResultType.RESULT_WIN);
                }
            } else if (hqData.useHqResult == 2) {

                // 来晚了
                if (code == 410009) {

                    getView().showHQAnswerDialog(hqData, IHQView.HQResultType.RESULT_LATE);

                    return;
                }

                getView().showHQAnswerDialog(hqData, IHQView.HQAnswerType.ANSWER_WRONG);

                // Code 410002 shows the eliminate dialog even when the flag is already set; other
                // codes show it only once per uid and stream.
                if (hqData.isPopubEnabled()
                        && (code == 410002 || !HQCache.getInstance().hasEliminated(streamId))) {
                    getView().showHQEliminateWithHQResultDialog(hqData);
                    HQCache.getInstance().markEliminated(streamId);
                }
            }

            return;
        }
    }

    @Override
    public HQData getProcessedHQData() {
        return processedData;
    }

    /**
     * Splits the question display into a shown part (pendingCount) and a delayed-publish part
     * (pendingFlag), both in seconds. When showTime is below defShowTime, preShowTime is used up
     * to defShowTime and any excess becomes delay: showTime 5, defShowTime 8 and preShowTime 10
     * give 8 and 2. Otherwise a positive defShowTime sets the shown part and any preShowTime
     * beyond it becomes delay: showTime 10, defShowTime 8 and preShowTime 12 give 8 and 4.
     */
    private void computeShowTime(HQData data) {
        int realShowTime = data.showTime;
        int delayPublishTime = 0;

        if (data.showTime < data.defShowTime) {
            if (data.preShowTime <= data.defShowTime) {
                realShowTime = data.preShowTime;
            } else {
                realShowTime = data.defShowTime;
                delayPublishTime = data.preShowTime - data.defShowTime;
            }
        } else {
            if (data.defShowTime > 0) {
                realShowTime = data.defShowTime;
            }

            if (data.preShowTime > realShowTime) {
                delayPublishTime = data.preShowTime - realShowTime;
            }
        }

        data.pendingCount = realShowTime;
        data.pendingFlag = delayPublishTime;

        getPresenter().printLog("HQ-Timer: " + "actualShowTime:" + data.pendingCount + ", " +
                "delayPublishTime:" + data.pendingFlag);
    }

}
