/*
 * Describes one label placed by relative x and y ratios, with its text, order index and a deletion
 * flag, all under Gson names.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LabelItem {

    @Expose
    @SerializedName("id")
    public long id ;
    @Expose
    @SerializedName("xRatio")
    public float xRatio ;
    @Expose
    @SerializedName("yRatio")
    public float yRatio;
    @Expose
    @SerializedName("isDelete")
    public boolean deleted;
    @Expose
    @SerializedName("labelText")
    public String labelText;
    @Expose
    @SerializedName("index")
    public int index;

    /**
     * The id parameter is an int widened into the long field. Ids beyond int range can only come
     * in through Gson, not through this constructor.
     */
    public LabelItem(int id ,float xRatio , float yRatio , boolean deleted , String labelText , int index){
        this.id = id ;
        this.xRatio = xRatio ;
        this.yRatio = yRatio ;
        this.deleted = deleted ;
        this.labelText = labelText ;
        this.index = index ;
    }
}
