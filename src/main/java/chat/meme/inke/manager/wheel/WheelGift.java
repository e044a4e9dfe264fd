/*
 * Describes one wheel prize entry, decoded from JSON as type, subtype and number, and turns a type
 * and subtype into the icon and label the wheel shows. For gift and fragment types, createDisplay
 * looks up gift data through GiftHandler and falls back to bundled drawables and strings when that
 * lookup, the image file or the title is missing; the other types get fixed resources.
 * GiftListResponse wraps a list of these entries.
 */
package chat.meme.inke.manager.wheel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.FpnnResponse;
import chat.meme.inke.gift.GiftDescription;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WheelGift extends FpnnResponse {

    public static final int TYPE_GIFT = 0;
    public static final int TYPE_FRAGMENT = 1;
    public static final int TYPE_SPECIAL = 2;
    public static final int TYPE_EMPTY = 3;

    public static final int DESCRIPTION_FULL = 0;
    public static final int DESCRIPTION_FRAGMENT = 1;

    @Expose
    @SerializedName("type")
    public int type = TYPE_EMPTY;

    @Expose
    @SerializedName("subtype")
    public long subtype;

    @Expose
    @SerializedName("number")
    public long number;


    /**
     * Every branch assigns both a drawable and a label. Parameters are long, so the int type here
     * and the long types in the record classes can both be passed.
     */
    public static Pair<Drawable, String> createDisplay(long type, long subtype) {
        Drawable drawable;
        String description;
        Context context = StreamingApplication.getMultiLangContext();

        if ((type == TYPE_GIFT) || (type == TYPE_FRAGMENT)) {
            boolean fragment = (type == TYPE_FRAGMENT);
            GiftItem3 item = GiftHandler.getInstance().getGiftItem(subtype);

            // Unknown subtype: fall back to bundled resources, picking the icon and label by
            // whether the entry is a fragment.
            if (item == null) {
                if (type == TYPE_FRAGMENT) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_liwu_h);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_gift_cake);
                }
                if (type == TYPE_FRAGMENT) {
                    description = context.getString(R.string.gift_shard);
                } else {
                    description = context.getString(R.string.no_name_gift);
                }
            } else {
                // Fragments use the small fragment picture and whole gifts the message picture;
                // createFromPath returns null when the file cannot be decoded, which falls back to
                // the default gift icon.
                drawable = Drawable.createFromPath(fragment ? item.getFragSmallPicPath() : item.getMsgPicPath());
                if(drawable==null){
                    drawable=context.getResources().getDrawable(R.drawable.ic_gift_cake);
                }
                GiftDescription gift = item.getDescription("");

                // Without a description the generic gift or shard label is used; with one, whole
                // gifts show the title and fragments the fragment name.
                if(gift==null){
                    if(fragment){
                        description=context.getString(R.string.gift_shard);
                    }else{
                        description=context.getString(R.string.gift);
                    }
                }else{
                    if (!fragment) {
                        description = gift.getTitle();
                    } else {
                        description = gift.fragment_name;
                    }
                }
                // A blank title or fragment name gets the same generic label as a missing
                // description.
                if (TextUtils.isEmpty(description)) {
                    if (fragment) {
                        description = context.getString(R.string.gift_shard);
                    } else {
                        description = context.getString(R.string.gift);
                    }
                }
            }
        } else if (type == TYPE_SPECIAL) {
            // Special prizes share one fixed icon and label.
            drawable = context.getResources().getDrawable(R.drawable.ic_liwu_h);
            description = context.getString(R.string.no_name_gift);
        } else {
            // Any other type, including TYPE_EMPTY and unknown values, shows the no-win icon and
            // label.
            drawable = context.getResources().getDrawable(R.drawable.image_empty_common);
            description = context.getString(R.string.no_win);
        }
        return new Pair<>(drawable, description);
    }


    /**
     * Same list shape as WheelGiftsResponse.
     */
    public static class GiftListResponse extends FpnnResponse {

        @Expose
        @SerializedName("list")
        public List<WheelGift> list;
    }

}
