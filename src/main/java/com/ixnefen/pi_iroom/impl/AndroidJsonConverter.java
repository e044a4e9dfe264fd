/*
 * Serializes the room's request and message objects to JSON strings and parses server replies back
 * into data classes, using fastjson's JSON.toJSONString and JSON.parseObject. Three of the four
 * parse methods turn a fastjson parse error into a null result. parseMessage lets the error reach
 * its caller, so code calling it must handle the exception, while code calling the others must
 * check for null.
 */
package com.ixnefen.pi_iroom.impl;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.core.PIiRoomMessage;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.ChangeRequest;
import com.ixnefen.pi_iroom.data.LegacyCmd;
import com.ixnefen.pi_iroom.data.MergeInfo;
import com.ixnefen.pi_iroom.data.RefreshRequest;
import com.ixnefen.pi_iroom.data.ReportAliveRequest;
import com.ixnefen.pi_iroom.data.ReportAliveResult;
import com.ixnefen.pi_iroom.data.SplitInfo;

@Keep
public class AndroidJsonConverter implements JsonConverter {
    @Override
    public String messageToJson(PIiRoomMessage message) {
        return JSON.toJSONString(message);
    }

    @Override
    public String changeRequestToJson(ChangeRequest changeRequest) {
        return JSON.toJSONString(changeRequest);
    }

    @Override
    public String reportRequestToJson(ReportAliveRequest reportAliveRequest) {
        return JSON.toJSONString(reportAliveRequest);
    }

    @Override
    public String refreshRequestToJson(RefreshRequest refreshRequest) {
        return JSON.toJSONString(refreshRequest);
    }

    @Override
    public String legacyCmdToJson(LegacyCmd legacyCmd) {
        return JSON.toJSONString(legacyCmd);
    }

    @Override
    public String mergeInfoToJson(MergeInfo mergeInfo) {
        return JSON.toJSONString(mergeInfo);
    }

    @Override
    public String splitInfoToJson(SplitInfo splitInfo) {
        return JSON.toJSONString(splitInfo);
    }

    @Override
    public ChangeRefreshResult parseChangeRefreshResult(String s) {
        try {
            return JSON.parseObject(s, ChangeRefreshResult.class);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public PIiRoomMessage parseMessage(String s) {
        // Unlike the other parse methods, parse errors here propagate as JSONException.
        return JSON.parseObject(s, PIiRoomMessage.class);
    }

    @Override
    public ReportAliveResult parseReportAliveResult(String s) {
        try {
            return JSON.parseObject(s, ReportAliveResult.class);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public LegacyCmd parseLegacyCmd(String s) {
        try {
            return JSON.parseObject(s, LegacyCmd.class);
        } catch (JSONException e) {
            return null;
        }
    }
}
