/*
 * Gson model of a badge image and its text style: background URL, bottom margin, text color, font
 * size, bold flag and whether to show the badge without text.
 */
package chat.meme.inke.bean;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InroomActImageData {

    @Expose
    @SerializedName("backImageUrl")
    public String backImageUrl;

    @Expose
    @SerializedName("marginBottom")
    public int marginBottom;

    @Expose
    @SerializedName("textColor")
    public String textColor;

    /**
     * Private and read-only to callers; only JSON input sets it.
     */
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("textFontSize")
    private float textFontSize;

    @Expose
    @SerializedName("isBold")
    private boolean isBold;

    @Expose
    @SerializedName("showWithoutText")
    private boolean showWithoutText;

    /**
     * Only three fields are set here. id, font size, bold and showWithoutText stay at 0 or false
     * unless Gson fills them, because they are private and have no setters.
     */
    public InroomActImageData(int marginBottom, String textColor, String backImageUrl) {
        this.marginBottom = marginBottom;
        this.textColor = textColor;
        this.backImageUrl = backImageUrl;
    }

    public long getId() {
        return id;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    public float getTextFontSize() {
        return textFontSize;
    }

    public boolean isBold() {
        return isBold;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public boolean isShowWithoutText() {
        return showWithoutText;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
