/*
 * Response model that Gson fills with the integer "answerCode" value on top of the FpnnResponse
 * base; it stays 0 when the key is absent.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerResponse extends FpnnResponse {

    @Expose
    @SerializedName("answerCode")
    public int answerCode;
}
