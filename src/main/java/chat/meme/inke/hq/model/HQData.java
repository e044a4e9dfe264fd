/*
 * Holds one quiz snapshot from the server: the current question's status and sequence, the total
 * count, the question body, answer statistics, revive-card and prop counts, and the user's own
 * answer and winnings. Gson fills it from JSON by the SerializedName keys, and it is Parcelable so
 * it can be passed between Android components. writeToParcel and the Parcel constructor must list
 * fields in exactly the same order and types. The nested Parcelable fields use their own creators,
 * while props and userProps travel as JSON strings. HQUtils.hasNoQuestions reads hqSum, and
 * HQTracker reports hqStatus and hqSeq.
 */
package chat.meme.inke.hq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import chat.meme.inke.utils.JsonUtils;

/**
 * 问答实体类
 */
public class HQData implements Parcelable {
    /**
     * 问答题目状态
     */
    @Expose @SerializedName("hqStatus")
    public int hqStatus;
    /**
     * 问题的统计状况
     */
    @Expose @SerializedName("hqResult")
    public HQResult hqResult;
    /**
     * 是否启用 useHqResult 进行统计, 答案类别
     */
    @Expose @SerializedName("useHqResult")
    public int useHqResult;
    /**
     * 正确答案
     */
    @Expose @SerializedName("rightAnswer")
    public String rightAnswer;
    /**
     * 当前问答的Id
     */
    @Expose @SerializedName("hqId")
    public String hqId;

    /**
     * 问答题的业务序号
     */
    @Expose @SerializedName("hqSeq")
    public int hqSeq;
    /**
     * 问答的总个数
     */
    @Expose @SerializedName("hqSum")
    public int hqSum;
    /**
     * 问答的内容
     */
    @Expose @SerializedName("hqContent")
    public HQContent hqContent;

    /**
     * 是否有复活卡
     */
    @Expose @SerializedName("isAlives")
    public boolean isAlives;

    /**
     * 复活卡过期时间
     */
    @Expose @SerializedName("alivesTime")
    public int alivesTime;

    /**
     * 显示 问答题的时长
     */
    @Expose @SerializedName("showTime")
    public int showTime;
    /**
     * 问答题预显示的时长
     */
    @Expose @SerializedName("preShowTime")
    public int preShowTime;

    /**
     * 默认的显示时间
     */
    @SerializedName("defShowTime")
    public int defShowTime;
    /**
     * 用户提交的序号
     */
    @Expose @SerializedName("userHqSeq")
    public int userHqSeq;
    /**
     * 用户本轮获得的奖金
     */
    @Expose @SerializedName("userMoney")
    public String userMoney;
    /**
     * 用户信息：用户头像/昵称
     */
    @Expose @SerializedName("user")
    public HQUser user;
    /**
     * 用户的答案
     */
    @Expose @SerializedName("userAnswer")
    public String userAnswer;

    /**
     * 当前剩余的复活卡的张数
     */
    @Expose @SerializedName("alivesNum")
    public int alivesNum;

    /**
     * 是否启用弹幕, 0 弹幕， 1 禁用弹幕
     */
    @Expose @SerializedName("popub")
    public int popub;


    /**
     * pendingCount and pendingFlag have no SerializedName and are not written to the parcel, so an
     * object rebuilt from a parcel has both at zero.
     */
    public int pendingCount;

    public int pendingFlag;

    @SerializedName("hqAnsSeq")
    public List<String> hqAnswerSeqs;

    /**
     * 用户当前拥有道具数量
     */
    @Expose @SerializedName("props")
    public HQPropCounts props;

    @Expose
    @SerializedName("hqSubType")
    public int hqSubType;

    @Expose
    @SerializedName("hqType")
    public int hqType;

    /**
     * 用户已使用的道具
     */
    @Expose @SerializedName("userProps")
    public HQPropValues userProps;

    /**
     * Only 0 counts as enabled; any other value, not just 1, counts as disabled.
     */
    public boolean isPopubEnabled() {
        return popub == 0;
    }

    public HQData() {
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hqStatus);
        dest.writeParcelable(this.hqResult, flags);
        dest.writeInt(this.useHqResult);
        dest.writeString(this.rightAnswer);
        dest.writeString(this.hqId);
        dest.writeInt(this.hqSeq);
        dest.writeInt(this.hqSum);
        dest.writeParcelable(this.hqContent, flags);
        // The boolean is written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.isAlives ? (byte) 1 : (byte) 0);
        dest.writeInt(this.alivesTime);
        dest.writeInt(this.showTime);
        dest.writeInt(this.preShowTime);
        dest.writeInt(this.defShowTime);
        dest.writeInt(this.userHqSeq);
        dest.writeString(this.userMoney);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.userAnswer);
        dest.writeInt(this.alivesNum);
        dest.writeInt(this.popub);
        // Written with writeStringList and rebuilt by createStringArrayList, which returns a new
        // ArrayList.
        dest.writeStringList(this.hqAnswerSeqs);
        // props and userProps are stored as JSON text, so their types need not be Parcelable; the
        // constructor parses them back with JsonUtils.fromJson.
        dest.writeString(JsonUtils.toJson(this.props));
        dest.writeInt(this.hqSubType);
        dest.writeInt(this.hqType);
        dest.writeString(JsonUtils.toJson(this.userProps));
    }

    /**
     * Each read must mirror writeToParcel step for step. Adding, dropping or moving a field on one
     * side only shifts every later read and corrupts the object.
     */
    protected HQData(Parcel in) {
        this.hqStatus = in.readInt();
        this.hqResult = in.readParcelable(HQResult.class.getClassLoader());
        this.useHqResult = in.readInt();
        this.rightAnswer = in.readString();
        this.hqId = in.readString();
        this.hqSeq = in.readInt();
        this.hqSum = in.readInt();
        this.hqContent = in.readParcelable(HQContent.class.getClassLoader());
        this.isAlives = in.readByte() != 0;
        this.alivesTime = in.readInt();
        this.showTime = in.readInt();
        this.preShowTime = in.readInt();
        this.defShowTime = in.readInt();
        this.userHqSeq = in.readInt();
        this.userMoney = in.readString();
        this.user = in.readParcelable(HQUser.class.getClassLoader());
        this.userAnswer = in.readString();
        this.alivesNum = in.readInt();
        this.popub = in.readInt();
        this.hqAnswerSeqs = in.createStringArrayList();
        this.props = JsonUtils.fromJson(in.readString(), HQPropCounts.class);
        this.hqSubType = in.readInt();
        this.hqType = in.readInt();
        this.userProps = JsonUtils.fromJson(in.readString(), HQPropValues.class);
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The Android framework looks up CREATOR to rebuild HQData from a parcel, including when it is
     * nested or in arrays.
     */
    public static final Creator<HQData> CREATOR = new Creator<HQData>() {
        @Override public HQData createFromParcel(Parcel source) { return new HQData(source);}

        @Override public HQData[] newArray(int size) { return new HQData[size];}
    };
}
