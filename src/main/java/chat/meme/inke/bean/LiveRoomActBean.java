/*
 * Gson model of an activity entry shown in a live room: name, images, links, status, popup and
 * dialog settings, and a list of badge images. Three string fields, code, position and targetType,
 * are turned into enums of GetLiveRoomListEventResponse through their parse methods when asked.
 */
package chat.meme.inke.bean;

import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.bean.response.LiveShowActivityDialogInfo;
import chat.meme.inke.bean.response.PopStringInfo;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播间活动相关
 */
public class LiveRoomActBean {

    /**
     * Starts at -1 so that an object whose JSON lacked version can be told apart from one with
     * version 0.
     */
    @Expose
    @SerializedName("version")
    public int version = -1;

    /**
     * This field, region and statusUrl carry no Expose annotation, unlike the rest.
     */
    @SerializedName("actId")
    public long id;
    @SerializedName("region")
    public String region;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("position")
    public String position;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("generalUrl")
    public String generalUrl;

    @Expose
    @SerializedName("status")
    public int status;

    @SerializedName("statusUrl")
    public String statusUrl;

    @Expose
    @SerializedName("targetType")
    public String targetType;

    @Expose
    @SerializedName("isOutUrl")
    public boolean isOutUrl;

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("backImageUrl")
    public String backImageUrl;

    @Expose
    @SerializedName("marginBottom")
    public int marginBottom = 0;

    @Expose
    @SerializedName("popString")
    public PopStringInfo popInfo;

    @Expose
    @SerializedName("popup")
    public boolean isPopup;

    @Expose
    @SerializedName("dialog")
    public LiveShowActivityDialogInfo dialogStyle;

    @Expose
    @SerializedName("dialogPopup")
    public boolean dialogPopup;

    @Expose
    @SerializedName("liveTarget")
    public String liveTarget;

    /**
     * 登陆后是否显示活动字段红点 true 代表显示
     */
    @Expose
    @SerializedName("redPoint")
    public boolean redPoint;

    @Expose
    @SerializedName("text")
    public String statusText;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("textColor")
    public String textColor;

    /**
     * Maps the JSON key badges; each item holds one badge image and its text style.
     */
    @Expose
    @SerializedName("badges")
    public List<InroomActImageData> datas;

    /**
     * Maps the JSON key target; do not confuse it with targetType, which getTargetType parses.
     */
    @Expose
    @SerializedName("target")
    public String targetUrl;

    @Expose
    @SerializedName("navtype")
    public String navtype;

    @Expose
    @SerializedName("viewTime")
    public long viewTime;


    /**
     * A no-argument constructor lets Gson build instances through it, so version keeps its -1
     * default when the key is missing.
     */
    public LiveRoomActBean() {
    }

    /**
     * Each of these three accessors parses on every call rather than caching the enum.
     */
    public GetLiveRoomListEventResponse.ActivityCode activityCode() {
        return GetLiveRoomListEventResponse.ActivityCode.parse(code);
    }

    public GetLiveRoomListEventResponse.RoomActPosition roomActPostion() {
        return GetLiveRoomListEventResponse.RoomActPosition.parse(position);
    }

    public GetLiveRoomListEventResponse.Target getTargetType() {
        return GetLiveRoomListEventResponse.Target.parse(targetType);
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
