/*
 * Gson model of a response whose JSON field data maps to effectData, holding a uid, gift id and
 * integer effect type.
 */
package chat.meme.inke.gift.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftEffectResponse {

    public @Expose
    @SerializedName("data") EffectData effectData;

    public static class EffectData {
        public @Expose
        @SerializedName("uid") long uid;
        public @Expose
        @SerializedName("giftId") long giftId;
        public @Expose
        @SerializedName("effectType") int effectType;
    }
}
