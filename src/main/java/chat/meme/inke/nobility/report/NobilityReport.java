/*
 * Stores one user's monthly noble report as a DBFlow model, with Gson names for its JSON fields.
 */
package chat.meme.inke.nobility.report;

import chat.meme.inke.utils.LoginSession;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class NobilityReport extends BaseModel {
    @SerializedName("ownId")
    public long ownId;
    @SerializedName("content")
    public String content;
    @SerializedName("lastTime")
    public long lastTime;
    @SerializedName("shown")
    public boolean shown;


    public NobilityReport() {

    }

    /**
     * Stamps the logged-in uid and stores 1000 times the given time, so 1700 becomes 1700000.
     */
    public NobilityReport(String content, long lastTime) {
        ownId = LoginSession.getUid();
        this.content = content;
        this.lastTime = lastTime * 1000L;
    }
}
