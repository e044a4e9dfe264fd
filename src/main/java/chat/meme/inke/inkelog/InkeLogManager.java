package chat.meme.inke.inkelog;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.log.Logger2;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.LogAgent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InkeLogManager {
    public static final String MYTAG = "";

    private static InkeLogManager instance;
    private static boolean enabled = false;

    public static String fallbackServerIp;
    public static String fallbackDomain;

    public static FromSource fromSource = FromSource.from_none;

    public static final String TYPE_PLAYER_LOG = "10334000";
    public static final String TYPE_STREAM_INFO = "10333000";
    public static final String TYPE_BITRATE_SEND = "10331000";
    public static final String TYPE_BITRATE_ERROR = "10332000";

    public enum FromSource {
        from_cast,
        from_audience,
        from_hq_live_room,
        from_none,
    }

    public static final String FIELD_SEPARATOR = "\u0001";
    public static final String DELIMITER = "\u0002";

    private static final int MSG_BITRATE = 300;
    private static final int MSG_BITRATE_ERROR = 301;


    public static InkeLogManager getInstance() {
        if (instance == null) {
            instance = new InkeLogManager();
        }
        return instance;
    }

    private Handler handler = new Handler(StreamingApplication.getInstance().getBackThreadLooper()) {
        @Override
        public void handleMessage(Message msg) {
            InkeLogManager.this.handleMessage(msg);
        }
    };

    private InkeLogManager() {
    }

    public void onSDKLog(String logString) {
        if (fromSource == null) {
            fromSource = FromSource.from_none;
        }
        try {
            dispatchLog(logString, fromSource.name());
        } catch (Throwable t) {
            Logger2.w(logString);
            Logger2.error(t, "");
        }
    }

    private void dispatchLog(String logString, String from) {
        Logger2.d("sendLiveLog:" + logString);

        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(logString);
        JsonObject jsonObject = rootElement.getAsJsonObject();
        if (jsonObject == null) {
            return;
        }
        if (!jsonObject.has("keyname")) {
            return;
        }
        String keyname = jsonObject.get("keyname").getAsString();
        if (StringUtils2.isEmpty(keyname)) {
            return;
        }

        keyname = keyname.toLowerCase();
        if ("multimediasendbitrate".equals(keyname)) {//码率上报
            if (jsonObject.has("value")) {
                String value = jsonObject.get("value").getAsString();
                if (!StringUtils2.isNotEmpty(value)) {
                    return;
                }

                JsonObject bitrateObj = parser.parse(value).getAsJsonObject();
                BitrateLog bitrateLog = JsonUtils.fromJsonObject(bitrateObj, BitrateLog.class);
                postBitrateLog(bitrateLog);
            }
        } else if ("multimediasendbitrateerror".equals(keyname)) {//码率错误
            BitrateErrorLog bitrateLog = JsonUtils.fromJsonObject(jsonObject, BitrateErrorLog.class);
            postBitrateError(bitrateLog);
        } else if ("playerlog".equals(keyname)) {
            if (jsonObject.has("PlayerLog")) {
                JsonArray playerLogsArray = jsonObject.get("PlayerLog").getAsJsonArray();
                if (playerLogsArray == null || playerLogsArray.size() < 1) {
                    return;
                }
                Type listType = new TypeToken<ArrayList<PlayerLog>>() {
                }.getType();
                ArrayList<PlayerLog> playerLogs = (ArrayList<PlayerLog>) JsonUtils.fromJsonArray(playerLogsArray, listType);

                for (PlayerLog playerLog : playerLogs) {
                    if (TextUtils.isEmpty(playerLog.getServerIp())) {
                        if (!TextUtils.isEmpty(fallbackServerIp)) {
                            playerLog.setServerIp(fallbackServerIp);
                        } else {
                            playerLog.setServerIp("203.0.113.17");
                        }
                    }

                    if (TextUtils.isEmpty(playerLog.getDomain())) {
                        if (!TextUtils.isEmpty(fallbackDomain)) {
                            playerLog.setDomain(fallbackDomain);
                        }
                    }
                }

                logPlayerLogs(playerLogs, from);
            }
        } else if ("playeropeninfo".equals(keyname)) {
            PlayerOpenEvent playerOpenEvent = JsonUtils.fromJsonObject(jsonObject, PlayerOpenEvent.class);
            EventBus.getDefault().post(playerOpenEvent);
        }
    }


    private void logBitrate(BitrateLog bitrateLog) {
        StringBuilder builder = new StringBuilder();
        builder.append(bitrateLog.getStreamId()).append(DELIMITER);//流id

        builder.append(System.currentTimeMillis()).append(DELIMITER);//当前的时间戳

        builder.append(bitrateLog.getBitrate()).append(DELIMITER);//传入的码率

        builder.append(bitrateLog.getEncoder()).append(DELIMITER);

        builder.append(bitrateLog.getConnect()).append(DELIMITER);//链接状态

        builder.append(bitrateLog.getStreamType()).append(DELIMITER);

        if (!TextUtils.isEmpty(bitrateLog.getServerIp())) {
            builder.append(bitrateLog.getServerIp());
        }
        builder.append(DELIMITER);

        if (!TextUtils.isEmpty(bitrateLog.getDomain())) {
            builder.append(bitrateLog.getDomain());
        }

        sendLogMessage(TYPE_BITRATE_SEND, builder.toString());
    }


    private void logPlayerLogs(ArrayList<PlayerLog> playerLogs, String fromSource) {
        if (playerLogs == null || playerLogs.size() < 1) {
            return;
        }
        for (int i = 0; i < playerLogs.size(); i++) {
            PlayerLog playerLog = playerLogs.get(i);
            if (playerLog == null) {
                continue;
            }
            StringBuilder builder = new StringBuilder();

            builder.append(playerLog.getBitrate()).append(DELIMITER);//传入的码率

            builder.append(playerLog.getAudioBufferTime()).append(DELIMITER);

            builder.append(playerLog.getVideoBufferTime()).append(DELIMITER);

            builder.append(playerLog.getTimestamp()).append(DELIMITER);

            String domain = playerLog.getDomain();
            if (!TextUtils.isEmpty(domain)) {
                builder.append(domain);
            } else {
                if (!TextUtils.isEmpty(fallbackDomain)) {
                    builder.append(fallbackDomain);
                }
            }
            builder.append(DELIMITER);

            builder.append(playerLog.getFrameRate()).append(DELIMITER);

            builder.append(playerLog.getHeight()).append(DELIMITER);//高

            if (!TextUtils.isEmpty(playerLog.getId())) {
                builder.append(playerLog.getId());
            }
            builder.append(DELIMITER);

            if (!TextUtils.isEmpty(playerLog.getServerIp())) {
                builder.append(playerLog.getServerIp());
            } else {
                if (!TextUtils.isEmpty(fallbackServerIp)) {
                    builder.append(fallbackServerIp);
                }
            }
            builder.append(DELIMITER);

            builder.append(playerLog.getConnectErrorCount()).append(DELIMITER);

            if (!TextUtils.isEmpty(playerLog.getExtraInfo())) {
                builder.append(playerLog.getExtraInfo());
            }
            builder.append(DELIMITER);

            builder.append(playerLog.getHardwareCodecStatus()).append(DELIMITER);

            builder.append(playerLog.getStatus()).append(DELIMITER);//播放器的播放状态

            builder.append(playerLog.getWidth()).append(DELIMITER);

            // three empty fields
            builder.append(DELIMITER);
            builder.append(DELIMITER);

            builder.append(DELIMITER);

            builder.append(fromSource);

            sendLogMessage(TYPE_PLAYER_LOG, builder.toString());
        }
    }


    private void logBitrateError(BitrateErrorLog bitrateLog) {
        StringBuilder builder = new StringBuilder();
        if (StringUtils2.isNotEmpty(bitrateLog.getStreamId())) {
            builder.append(bitrateLog.getStreamId());
        }
        builder.append(DELIMITER);

        builder.append(System.currentTimeMillis()).append(DELIMITER);

        if (StringUtils2.isNotEmpty(bitrateLog.getServerIp())) {
            builder.append(bitrateLog.getServerIp());
        }

        sendLogMessage(TYPE_BITRATE_ERROR, builder.toString());
    }


    private void sendLogMessage(String type, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append(type).append(FIELD_SEPARATOR);
        if (StringUtils2.isNotEmpty(content)) {
            builder.append(content);
        }
        builder.append(FIELD_SEPARATOR);
        builder.append(System.currentTimeMillis() / 1000).append(DELIMITER);
        builder.append(LoginSession.getUid());
        String log = builder.toString();
        if (TextUtils.isEmpty(log)) {
            return;
        }

        Message msg = handler.obtainMessage(10, log);
        handler.sendMessage(msg);
    }


    public String appendCommonParams(String url) {

        return url + "?" + buildCommonParams();
    }

    private String buildCommonParams() {
        StringBuffer sb = new StringBuffer();

        String aid = Settings.Secure.getString(StreamingApplication.getInstance().getContentResolver(), "android_id");

        String versionName = String.format("MeMe_%s.%d_Android", "3.0.0", Integer.valueOf(718));
        String osVersion = "android_" + Build.VERSION.SDK_INT;
        String networkType = String.valueOf(NetworkUtils.getNetworkType(StreamingApplication.getInstance()));
        String imei = null;
        try {
            imei = ((TelephonyManager)StreamingApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }catch (Throwable e) {}

        return
                sb
                    .append("lc=").append("&")
                    .append("cv=").append(versionName).append("&")
                    .append("cc=").append("&")

                    .append("ua=").append("&")
                    .append("uid=").append(LoginSession.getUid()).append("&")
                    .append("sid=").append("&")

                    .append("devi=").append("&")
                    .append("imsi=").append("&")
                    .append("imei=").append(imei).append("&")
                    .append("icc=").append("&")

                    .append("conn=").append(networkType).append("&")
                    .append("vv=").append(SDKToolkit.Version()).append("&")
                    .append("aid=").append(aid).append("&")
                    .append("mtid=").append("&")
                    .append("mtxid=").append("&")
                    .append("osversion=").append(osVersion).append("&")
                    .append("proto=").append(4).append("&")
                    .append("smid=").append("&")
                    .append("tg=").append(aid).append("&")
                    .append("logid=").append("")
                    .toString();

    }


    /**
     * Reports stream info as one delimited record.
     */
    public void logStreamInfo(String streamId, int bitrate, int type, String domain, String serverIp, String clientIp, int upBandwidth, int downBandwidth) {
        StringBuilder b = new StringBuilder();
        b.append(type).append(DELIMITER);

        if (!TextUtils.isEmpty(streamId)) {
            b.append(streamId);
        }
        b.append(DELIMITER);

        b.append(bitrate).append(DELIMITER);

        if (!TextUtils.isEmpty(domain)) {
            b.append(domain);
        } else {
            if (!TextUtils.isEmpty(fallbackDomain)) {
                b.append(fallbackDomain);
            }
        }
        b.append(DELIMITER);

        if (!TextUtils.isEmpty(serverIp)) {
            b.append(serverIp);
        }
        b.append(DELIMITER);

        if (!TextUtils.isEmpty(clientIp)) {
            b.append(clientIp);
        }
        b.append(DELIMITER);

        b.append(upBandwidth).append(DELIMITER);

        b.append(downBandwidth);

        sendLogMessage(TYPE_STREAM_INFO, b.toString());
    }


    private void handleMessage(Message msg) {
    }

    private void postBitrateLog(BitrateLog log) {
        Message msg = handler.obtainMessage(MSG_BITRATE, log);
        handler.sendMessage(msg);
    }

    private void postBitrateError(BitrateErrorLog errorLog) {
        Message msg = handler.obtainMessage(MSG_BITRATE_ERROR, errorLog);
        handler.sendMessage(msg);
    }

    private void reportBitrateError(BitrateErrorLog errorLog) {
        LogAgent logAgent = LogAgent.getInstance();
        Map<String, String> props = new HashMap<>();
        props.put("uid", String.valueOf(RtmHandler.getHostId()));
        props.put("status", "MultimediaSendBitrateError");

        Map<String, String> extendProps = new HashMap<>();
        extendProps.put("streamid", errorLog.getStreamId());
        extendProps.put("param", errorLog.getParam());
        extendProps.put("server_ip", errorLog.getServerIp());
        extendProps.put("client_ip", errorLog.getClientIp());
        extendProps.put("optimal_status", String.valueOf(errorLog.getOptimalStatus()));
        extendProps.put("ping", String.valueOf(errorLog.getPing()));
        extendProps.put("rate", String.valueOf(errorLog.getRate()));

        logAgent.logEvent("inke.log", props, extendProps);
    }

    private void reportBitrate(BitrateLog errorLog) {
        LogAgent logAgent = LogAgent.getInstance();

        Map<String, String> props = new HashMap<>();
        props.put("uid", String.valueOf(RtmHandler.getHostId()));
        props.put("status", "MultimediaSendBitrate");

        Map<String, String> extendProps = new HashMap<>();
        extendProps.put("streamid", errorLog.getStreamId());
        extendProps.put("stream_type", errorLog.getStreamType());
        extendProps.put("server_ip", errorLog.getServerIp());
        extendProps.put("domain", errorLog.getDomain());
        extendProps.put("optimal_status", String.valueOf(errorLog.getOptimalStatus()));
        extendProps.put("timestamp", String.valueOf(errorLog.getTimestamp()));
        extendProps.put("bitrate", String.valueOf(errorLog.getBitrate()));
        extendProps.put("encoder", String.valueOf(errorLog.getEncoder()));
        extendProps.put("connect", String.valueOf(errorLog.getConnect()));
        extendProps.put("fps", String.valueOf(errorLog.getFps()));
        extendProps.put("capturefps", String.valueOf(errorLog.getCaptureFps()));

        logAgent.logEvent("inke.log", props, extendProps);
    }


    private void reportRawLog(final String logString) {
        try {
            Logger2.d("Thread: " + Thread.currentThread().getId() + " logString : %s", logString);

            LogAgent logAgent = LogAgent.getInstance();
            Map<String, String> logData = new HashMap<>();
            logData.put("inke_log", logString);
            logData.put("uid", String.valueOf(RtmHandler.getHostId()));
            logData.put("stream_id", String.valueOf(RtmHandler.getCurrentStreamId()));
            logAgent.logEvent("inke.log", logData, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
