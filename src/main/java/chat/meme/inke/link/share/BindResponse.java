/*
 * Gson-mapped reply to a binding query: the "data" object becomes BindData, whose flags say
 * whether the user may see the binding and whether it is already bound, with the third-party
 * title, id, page url and icon.
 */
package chat.meme.inke.link.share;

import android.text.TextUtils;

import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.utils.RoomLinkHolder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BindResponse extends JavaBaseResponse {

    @SerializedName("data")
    public BindData bindInfo;

    public static class BindData {

        @SerializedName("context")
        public String title; //三方系统标题

        @SerializedName("open")
        public boolean open; //是否有权限看到绑定

        @SerializedName("bind")
        public boolean bind; //true 已绑定 false 未绑定


        @SerializedName("thirdId")
        public String thirdId; //三方系统ID


        @SerializedName("url")
        public String url; //绑定页面链接
        /**
         * Text shown under the title when showDescription is set.
         */
        @SerializedName("description")
        public String description;
        @SerializedName("showDescription")
        public boolean showDescription;

        @Expose
        @SerializedName("icon")
        public String iconURL; // 图标链接

        /**
         * True only when open is set and the shared RoomLinkHolder.roomLink url is non-empty; this
         * object's own url field is not checked.
         */
        public boolean valid() {
            return open && !TextUtils.isEmpty(RoomLinkHolder.roomLink.url);
        }
    }
}
