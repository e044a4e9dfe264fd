/*
 * Bind reply that adds a seqId string to the code carried by CodeFpnnResponse.
 */
package chat.meme.inke.bind.bean;

import chat.meme.inke.bean.response.CodeFpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountBindResponse extends CodeFpnnResponse {
    @Expose
    @SerializedName("seqId")
    public String seqId;

}
