/*
 * Gson-mapped end-of-live statistics: viewer count, tickets, total hearts and duration. It
 * implements Serializable, so it can be written with Java serialization.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveFinishResponse extends FpnnResponse implements Serializable {
    @Expose
    @SerializedName("viewerCount")
    private long viewerCount;

    @Expose
    @SerializedName("tickets")
    private long tickets;

    @Expose
    @SerializedName("totalHearts")
    private long totalHearts;

    @Expose
    @SerializedName("duration")
    private long duration;

    public long getTickets() {
        return tickets;
    }

    public long getTotalHearts() {
        return totalHearts;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The only setter, so duration is the one field code can change after parsing.
     */
    public void setDuration(long duration){
        this.duration=duration;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    /**
     * Lists all four fields by name and value.
     */
    @Override
    public String toString() {
        return "LiveFinishResponse{" +
                "viewerCount=" + viewerCount +
                ", tickets=" + tickets +
                ", totalHearts=" + totalHearts +
                ", duration=" + duration +
                '}';
    }
}
