/*
 * Sends analytics events through Adjust with the SdkManager FPID and, when the user id is
 * positive, that id attached. It also caches the Google advertising id after its first non-empty
 * read and reads the wlan0 MAC address through a shell command. All of this is done by static
 * methods; the lazily built instance holds no state.
 */
package chat.meme.inke.utils;

import android.text.TextUtils;

import app.log.Logger2;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.PersonalInfoHandler;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnDeviceIdsRead;
import com.obterex.sdk.SdkManager;

import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class LogPointUtil {

    /**
     * volatile makes the instance built inside the synchronized block visible to threads that read
     * it without locking.
     */
    private static volatile LogPointUtil instance = null;
    private static String mAdid;

    public static LogPointUtil getInstance(int key) {
        // Double-checked locking creates the instance only once, even when several threads call
        // this together.
        if (instance == null) {
            synchronized (LogPointUtil.class) {
                if (instance == null) {
                    instance = new LogPointUtil();
                }
            }
        }
        return instance;
    }

    private LogPointUtil() {

    }

    public interface getAdidCallback {
        void run(String adid);
    }

    public static String getWifiMac() {
        String mac = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Reads the wlan0 address by running cat as a child process; output lines are trimmed
            // and joined, any failure returns what was read so far (possibly empty), and the
            // process is destroyed in finally.
            pp = Runtime.getRuntime()
                                .exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());

            input = new LineNumberReader(ir);

            String str;
            while ((str = input.readLine()) != null) {
                mac += str.trim();
            }
            input.close();
            return mac;
        } catch (Exception ex) {
            Logger2.d("e");
        } finally {
            CommonUtils.closeReader(input);
            if (pp != null) {
                pp.destroy();
            }
        }
        return mac;
    }

    /**
     * 打点
     */
    public static void trackEvent(String token) {
        try {
            AdjustEvent event = new AdjustEvent(token);
            // Every event carries fpid, and meme_id is added only for a positive uid; any
            // Throwable, such as one from missing user info, is swallowed, and the event is then
            // not sent.
            event.addCallbackParameter("fpid", SdkManager.getObteRexID().getCurrentFPID());
            Long memeId = PersonalInfoHandler.getUserInfo().getUid();
            if (memeId > 0){
                event.addCallbackParameter("meme_id", memeId.toString());
            }
            Adjust.trackEvent(event);
        } catch (Throwable ignore) {
        }
    }

    public static void trackAdjustEvent(AdjustEvent event) {
        try {
            event.addCallbackParameter("fpid", SdkManager.getObteRexID().getCurrentFPID());
            Long memeId = PersonalInfoHandler.getUserInfo().getUid();
            if (memeId > 0){
                event.addCallbackParameter("meme_id", memeId.toString());
            }
            Adjust.trackEvent(event);
        } catch (Throwable ignore) {
        }
    }

    public static void getAdid(final getAdidCallback callback) {
        // A cached id is returned synchronously; otherwise Adjust reads it asynchronously and the
        // callback runs from its listener. Only a non-empty id is cached, so an empty result is
        // still passed on but fetched again on the next call.
        if (!TextUtils.isEmpty(mAdid)) {
            Logger2.d("mAdid : %s", mAdid);
            callback.run(mAdid);
        } else {
            Adjust.getGoogleAdId(StreamingApplication.getInstance(), new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String adid) {
                    Logger2.d("getADID : %s", adid);
                    if (!TextUtils.isEmpty(adid)) {
                        mAdid = adid;
                    }
                    callback.run(adid);
                }
            });
        }
    }
}
