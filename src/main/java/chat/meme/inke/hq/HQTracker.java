/*
 * Turns quiz events and failures into analytics log events. Each public trace method builds a
 * string map of fields and passes it through reportEvent into reportStatus. reportStatus sends
 * action getHQStatus to the LogAgent singleton, with the event kind (getHQAddr, pollingHQ,
 * submitHQ, propHQ) as the status. A result report and an error report of the same kind share one
 * status; error reports carry an error key holding a stack trace. The methods keep no state and
 * can be called in any order.
 */
package chat.meme.inke.hq;

import chat.meme.inke.hq.model.HQAddrResponse;
import chat.meme.inke.hq.model.HQData;
import chat.meme.inke.hq.model.HQDataResponse;
import chat.meme.inke.hq.model.HQPropResponse;
import chat.meme.inke.hq.model.HQResultStats;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.logagent.LogAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class HQTracker {
    public static final String HQ_STATUS_ACTION = "getHQStatus";

    /**
     * 插入 exception 内容
     */
    public static void trace(String status, Throwable th) {
        Map<String, String> maps = new HashMap<>();
        // The stack trace is the only field, so the event reads as a status plus an error.
        maps.put("error", getStackTraceString(th));
        reportEvent(status, maps);
    }

    public static void reportEvent(String status, Map<String, String> maps) {
        reportStatus(HQ_STATUS_ACTION, status, maps);
    }

    /**
     * The status goes in its own base map, apart from the event-specific fields; both maps are
     * handed to logEvent without being merged.
     */
    public static void reportStatus(String action, String status, Map<String, String> maps) {
        Map<String, String> baseInfo = new HashMap<>();
        baseInfo.put("status", status);
        LogAgent.getInstance().logEvent(action, baseInfo, maps);
    }

    public static void tracePropError(int propID, Throwable e) {
        Map<String, String> maps = new HashMap<>();
        maps.put("error", getStackTraceString(e));
        maps.put("propId", String.valueOf(propID));
        reportEvent("propHQ", maps);
    }

    /**
     * stat must not be null because its error code is always read; a null data is reported as
     * hqStatus UnKnow.
     */
    public static void traceSubmitResult(HQResultStats stat, HQData data) {

        Map<String, String> maps = new HashMap<>();
        if (data != null) {
            maps.put("hqStatus", String.valueOf(data.hqStatus));
        } else {
            maps.put("hqStatus", "UnKnow");
        }

        maps.put("hqErrorCode", String.valueOf(stat.getErrorCode()));
        reportEvent("submitHQ", maps);
    }

    public static void traceSubmitError(Throwable th) {
        trace("submitHQ", th);
    }

    /**
     * response must not be null; propTime and propValue are added only when a data block came
     * back, and hqSeq only when the question data is known.
     */
    public static void tracePropResult(HQPropResponse response, int propId, HQData data) {
        Map<String, String> maps = new HashMap<>();
        maps.put("hqErrorCode", String.valueOf(response.getErrorCode()));
        maps.put("propId", String.valueOf(propId));
        if (response.propData != null) {
            maps.put("propTime", String.valueOf(response.propData.propTime));
            maps.put("propValue", response.propData.propValue);
        }
        if (data != null) {
            maps.put("hqSeq", String.valueOf(data.hqSeq));
        }

        reportEvent("propHQ", maps);
    }

    public static void traceHQAddr(HQAddrResponse addrResponse, final int hqAddrRequestTimes) {
        // A missing response or data block sends no event at all, not an empty one.
        if (addrResponse == null || addrResponse.addrData == null) {
            return;
        }

        Map<String, String> maps = new HashMap<>();
        maps.put("addr", addrResponse.addrData.addr);
        // connectTime is logged under its wire name cInteTime, the same key tracePollingResult
        // uses.
        maps.put("cInteTime", String.valueOf(addrResponse.addrData.connectTime));
        maps.put("cTimeout", String.valueOf(addrResponse.addrData.connectTimeout));
        maps.put("hqAddrRequestTimes", String.valueOf(hqAddrRequestTimes));
        reportEvent("getHQAddr", maps);
    }

    public static void traceHQAddrError(Throwable th) {
        trace("getHQAddr", th);
    }

    public static void tracePollingError(Throwable th) {
        trace("pollingHQ", th);
    }

    public static void tracePollingResult(long httpRequestTimes, int timeInSec,
                                          long cIntTime, int requestTimes, HQDataResponse dataResponse) {
        // A null response drops the report; a response without data still reports the counters and
        // the error code.
        if (dataResponse == null) {
            return;
        }
        Map<String, String> maps = new HashMap<>();
        if (dataResponse.data != null) {
            maps.put("hqStatus", String.valueOf(dataResponse.data.hqStatus));
            maps.put("hqSeq", String.valueOf(dataResponse.data.hqSeq));
            maps.put("showQuestionTime", String.valueOf(timeInSec));

            if (dataResponse.data.hqContent != null) {
                // A serialization failure is caught so one bad question body cannot stop the
                // polling report; the text TO JSON Error is logged in its place.
                try {
                    maps.put("HQQuestion", JsonUtils.toJson(dataResponse.data.hqContent));
                } catch (Exception ex) {
                    maps.put("HQQuestion", "TO JSON Error");
                }

                maps.put("question", dataResponse.data.hqContent.question);
            } else {
                // Without a question body the question key still gets a fixed value, so it is
                // present whenever data is.
                maps.put("question", "无题目");
            }
        }

        maps.put("cInteTime", String.valueOf(cIntTime));
        maps.put("requestTimes", String.valueOf(requestTimes));
        maps.put("hqErrorCode", String.valueOf(dataResponse.getErrorCode()));
        maps.put("httpRequestTimes", String.valueOf(httpRequestTimes));
        HQTracker.reportEvent("pollingHQ", maps);
    }

    public static String getStackTraceString(Throwable th) {
        // A null Throwable makes printStackTrace throw inside the try, so the method returns an
        // empty string instead of failing; 256 is only the writer's starting capacity.
        try {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            th.printStackTrace(pw);
            // The PrintWriter was made without auto-flush, so it is flushed before the buffer is
            // read.
            pw.flush();
            return sw.toString();
        } catch (Exception th2) {}
        return "";
    }
}
