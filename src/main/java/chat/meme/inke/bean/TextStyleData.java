package chat.meme.inke.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A styled text: content, size in sp and colour (#RRGGBB).
 */
public class TextStyleData {
    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("fontSize")
    public float fontSize;

    @Expose
    @SerializedName("fontColor")
    public String fontColor;
}
