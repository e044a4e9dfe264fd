/*
 * Builds a JSON-ready log record for a chat message, stamped with the logged-in user's id, a
 * device description and the app's version. The constructor sets all state once. The fields are
 * private and have no getters, so the record is meant to be read only through Gson serialization.
 */
package chat.meme.inke.rtm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.LoginSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientLogMessage {

    @SuppressWarnings("unused") // Gson only serialization
    @Expose
    @SerializedName("mid")
    private long mid;

    @SuppressWarnings("unused") // Gson only serialization
    @Expose
    @SerializedName("from")
    private long fromUid;

    @SuppressWarnings("unused") // Gson only serialization
    @Expose
    @SerializedName("message")
    private String message;

    @SuppressWarnings("unused") // Gson only serialization
    @Expose
    @SerializedName("myselfId")
    private long myselfId;

    @SuppressWarnings("unused") // Gson only serialization
    @Expose
    @SerializedName("outsideTAG")
    private String outsideTag = null;


    @SuppressWarnings("unused") // Gson only serialization
    @Expose
    @SerializedName("verCode")
    private int verCode = 0;

    @SuppressWarnings("unused") // Gson only serialization
    @Expose
    @SerializedName("verName")
    private String verName = null;

    @SuppressWarnings("unused") // Gson only serialization
    @Expose
    @SerializedName("deviceModel")
    private String deviceModel = null;

    @Expose
    @SerializedName("type")
    private byte type;

    //chat message time
    @Expose
    @SerializedName("dateTime")
    private String dateTime;

    /**
     * The boolean outsideTag becomes the string "outside" or "inside". myselfId is read from
     * LoginSession at construction time, so it reflects whatever uid LoginSession reports at that
     * moment.
     */
    public ClientLogMessage(long mid, long fromUid, String message,
                            boolean outsideTag, byte type, String dateTime) {
        this.mid = mid;
        this.fromUid = fromUid;
        this.message = message;
        this.myselfId = LoginSession.getUid();
        this.type = type;
        this.dateTime = dateTime;
        if (outsideTag) {
            this.outsideTag = "outside";
        } else {
            this.outsideTag = "inside";
        }

        // Joins five Build properties with dashes. For example, device a, manufacturer b, model c,
        // brand d and hardware e give "a-b-c-d-e".
        this.deviceModel = String.format("%s-%s-%s-%s-%s", Build.DEVICE,
                Build.MANUFACTURER, Build.MODEL, Build.BRAND, Build.HARDWARE);

        // version info is optional, failures leave the defaults
        try {
            Context context = StreamingApplication.getInstance();
            // Looks up this app's own package with flags 0, which is enough for versionCode and
            // versionName.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            this.verCode = packageInfo.versionCode;
            this.verName = packageInfo.versionName;
        } catch (Exception e) {}

    }
}
