/*
 * Gathers the payload types that one part of the app posts and another receives. A poster builds
 * an instance with a constructor, and a receiver reads its public fields, so each class's identity
 * and fields are the whole contract between them. Many types share one shape, such as a single
 * boolean, int, long or String, and the empty classes carry no data, so the class alone says what
 * happened. No type holds shared or static mutable state, and no calls need to come in any order.
 * Some fields are final and fixed at construction; others are public and can be changed
 * afterwards. The last group extends earlier types to reuse their fields under new names.
 */
package chat.meme.inke.event;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;

import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.bean.PromotionInfo;
import chat.meme.inke.bean.RedEventRankData;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.GetPhotoListResponse;
import chat.meme.inke.bean.response.GetRedEnvelope2Response;
import chat.meme.inke.bean.response.LiveFinishResponse;
import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.bean.response.MedalInfo;
import chat.meme.inke.bean.response.MessagesUnreadSumResponse;
import chat.meme.inke.bean.response.PostSignInResponse;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.utils.ImageItem;
import chat.meme.inke.link.data.LinkData;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewAppointmentResp;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.DanmakuMessage;
import chat.meme.inke.schema.WatchStreamAction;

import java.util.List;

/**
 * Holds no state of its own. Every nested class is static, so a caller builds an event with new
 * Events.X(...) and needs no Events instance.
 */
public class Events {
    /**
     * The field is public and not final, so any holder of the event can change enabled after it is
     * built.
     */
    public static class BoolFlagEvent {
        public boolean enabled;

        public BoolFlagEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class UidTextEvent {
        public long uid;
        public String text;

        public UidTextEvent(long uid, String text) {
            this.uid = uid;
            this.text = text;
        }

        /**
         * Leaves text null, so a receiver of UidTextEvent must allow for a missing text.
         */
        public UidTextEvent(long uid) {
            this.uid = uid;
        }
    }

    public static class StringEvent {
        public String value;

        public StringEvent(String value) {
            this.value = value;
        }
    }

    /**
     * TYPE_DEFAULT is only a constant here. The constructor stores whatever int it is given in
     * type.
     */
    public static class TypeEvent {
        public static final int TYPE_DEFAULT = 1;

        /**
         * The constructor does not set this field. It stays null unless the poster assigns it
         * after building the event, which the public, non-final field allows.
         */
        public CastPreviewAppointmentResp.AppointmentData preview;
        public final int type;

        public TypeEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Carries no data. Creating and posting an instance is the whole signal, and the same holds
     * for the other empty classes below.
     */
    public static class GiftPageChangedEvent {
    }

    /**
     * TYPE_NORMAL and TYPE_COMBO are declared but not stored in any field of this class. A combo
     * is told apart only through comboCount and comboId.
     */
    public static class GiftSendEvent {
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_COMBO = 2;
        public final GiftItem3 gift;
        public final int comboCount;
        public final long comboId;
        public final long receiverUid;
        public final boolean anonymous;

        /**
         * The arguments come in the order gift, receiver, anonymous, count, id, which differs from
         * the order the fields are declared in. All five fields are final, so the event cannot
         * change once built.
         */
        public GiftSendEvent(GiftItem3 giftItem3, long receiverUid, boolean anonymous, int comboCount, long comboId) {
            gift = giftItem3;
            this.comboCount = comboCount;
            this.comboId = comboId;
            this.receiverUid = receiverUid;
            this.anonymous = anonymous;
        }

        /**
         * This form fixes comboId at 1. For example, new GiftSendEvent(g, 42L, false, 3) carries
         * receiverUid 42, comboCount 3 and comboId 1.
         */
        public GiftSendEvent(GiftItem3 giftItem3, long receiverUid, boolean anonymous, int comboCount) {
            gift = giftItem3;
            this.comboCount = comboCount;
            comboId = 1L;
            this.receiverUid = receiverUid;
            this.anonymous = anonymous;
        }
    }

    /**
     * Posted once the Instagram share chooser has been opened.
     */
    public static class InstagramShareEvent {
    }

    /**
     * The only constructor overwrites the false initializer, so isFinish always starts as the
     * argument passed in.
     */
    public static class FinishEvent {
        public boolean isFinish = false;

        public FinishEvent(boolean isFinish) {
            this.isFinish = isFinish;
        }
    }

    public static class LinkStateEvent {

        public final LinkData.ShareData state;

        public LinkStateEvent(LinkData.ShareData state) {
            this.state = state;
        }
    }

    /**
     * CreditAuthEvent below extends this class and passes its flag into isStop, so isStop can mean
     * either a plain stop or the start of certification, depending on the runtime class.
     */
    public static class StopEvent {
        public boolean isStop = false;

        public StopEvent(boolean isStop) {
            this.isStop = isStop;
        }
    }

    public static class TimedFlagEvent {
        public long timestamp;
        public boolean flag;

        public TimedFlagEvent(long timestamp, boolean flag) {
            this.timestamp = timestamp;
            this.flag = flag;
        }
    }

    /**
     * JoinStatusEvent below extends this class, so status may hold a join-request state as well as
     * any other status a poster passes.
     */
    public static class StatusEvent {
        public int status;

        public StatusEvent(int status) {
            this.status = status;
        }
    }

    public static class MarkerEventB {
    }

    /**
     * AcceptJoinEvent reuses these fields: roomId receives a guest's uid and roomName the
     * request's extra. A reader must check the runtime class before taking roomId as a room id.
     */
    public static class RoomEnterEvent {
        public long roomId;
        public String roomName;
        public int roomType;

        public RoomEnterEvent(long roomId, String roomName, int roomType) {
            this.roomId = roomId;
            this.roomName = roomName;
            this.roomType = roomType;
        }
    }

    public static class TimeEvent {
        public long timestamp;

        public TimeEvent(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    public static class ToggleEvent {
        public boolean flag;

        public ToggleEvent(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     * IS_SUCCESS is a class constant and does not depend on the error carried. The error reference
     * is final but is stored exactly as passed.
     */
    public static class ErrorEvent {
        public static final boolean IS_SUCCESS = true;

        public final ErrorStatus error;

        public ErrorEvent(ErrorStatus error) {
            this.error = error;
        }
    }

    public static class SignalEvent {
    }

    public static class MomentEvent {
        public UserMoment moment;

        public MomentEvent(UserMoment userMoment) {
            moment = userMoment;
        }
    }

    public static class MaLaSongTimeUpEvent {
    }

    public static class MarkerEventD {
    }

    public static class UrlEvent {
        public String url;

        public UrlEvent(String url) {
            this.url = url;
        }
    }

    /**
     * The list is kept by reference, not copied, so later changes the poster makes to it are
     * visible to receivers. The final modifier fixes only the reference.
     */
    public static class MomentListEvent {
        public final List<UserMoment> moments;
        public final long userId;
        public final boolean hasMore;

        public MomentListEvent(List<UserMoment> moments, long userId, boolean hasMore) {
            this.moments = moments;
            this.userId = userId;
            this.hasMore = hasMore;
        }
    }

    /**
     * ContentEvent and MessageContentEvent below have the same shape. Only their classes tell them
     * apart.
     */
    public static class ContentEvent {
        public IMessageContent content;

        public ContentEvent(IMessageContent iMessageContent) {
            content = iMessageContent;
        }
    }

    public static class SessionEvent {
        public String sessionId;

        public SessionEvent(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    public static class MarkerEventE {
    }

    public static class MessageContentEvent {
        public IMessageContent content;

        public MessageContentEvent(IMessageContent iMessageContent) {
            content = iMessageContent;
        }
    }

    public static class ImageEvent {
        public ImageItem image;

        public ImageEvent(ImageItem imageItem) {
            image = imageItem;
        }
    }

    public static class EnabledEvent {
        public boolean enabled;

        public EnabledEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class BarrageCommentClickEvent {
    }

    /**
     * Like StringEvent and QueryEvent, this holds one String. The separate class is what lets a
     * receiver pick this event out.
     */
    public static class TextEvent {
        public String text;

        public TextEvent(String text) {
            this.text = text;
        }
    }

    public static class RedEnvelopeRankEvent {
        public final GetRedEnvelope2Response.RedEventRankOutData data;

        public RedEnvelopeRankEvent(GetRedEnvelope2Response.RedEventRankOutData redEventRankOutData) {
            data = redEventRankOutData;
        }
    }

    /**
     * rankList is stored as the caller's own list object. A null list is accepted and passed on
     * unchanged.
     */
    public static class RedEventRankListEvent {
        public final List<RedEventRankData> rankList;

        public RedEventRankListEvent(List<RedEventRankData> rankList) {
            this.rankList = rankList;
        }
    }

    public static class IntEvent {
        public final int value;

        public IntEvent(int value) {
            this.value = value;
        }
    }

    /**
     * IntEvent, CountEvent and CodeEvent each hold one final int. Only the class distinguishes
     * them.
     */
    public static class CountEvent {
        public final int count;

        public CountEvent(int count) {
            this.count = count;
        }
    }

    public static class UnreadSumEvent {
        public final MessagesUnreadSumResponse response;

        public UnreadSumEvent(MessagesUnreadSumResponse messagesUnreadSumResponse) {
            response = messagesUnreadSumResponse;
        }
    }

    public static class MarkerEventG {
    }

    /**
     * The album data, the user id and the hasMore flag travel together, so a receiver can match
     * the data to the user it belongs to.
     */
    public static class PhotoAlbumEvent {
        public final GetPhotoListResponse.PhotoAlbumDataList mData;
        public final long userId;
        public final boolean hasMore;

        public PhotoAlbumEvent(GetPhotoListResponse.PhotoAlbumDataList photoAlbumDataList, long userId, boolean hasMore) {
            mData = photoAlbumDataList;
            this.userId = userId;
            this.hasMore = hasMore;
        }
    }

    public static class CodeEvent {
        public final int code;

        public CodeEvent(int code) {
            this.code = code;
        }
    }

    public static class MedalEvent {

        public final MedalInfo medalInfo;
        public final int id;
        public final long uid;

        /**
         * The parameter named medal is stored in medalInfo. The id and uid follow in that order.
         */
        public MedalEvent(MedalInfo medal, int id, long uid) {
            this.medalInfo = medal;
            this.id = id;
            this.uid = uid;
        }
    }

    public static class MarkerEventH {
    }

    /**
     * success and data are set independently, so a receiver cannot assume data is present just
     * because success is true. Note that the constructor takes success first.
     */
    public static class SignInEvent {
        public final PostSignInResponse.SignInResponseData data;
        public final boolean success;

        public SignInEvent(boolean success, PostSignInResponse.SignInResponseData signInResponseData) {
            this.data = signInResponseData;
            this.success = success;
        }
    }

    public static class BoolEvent {
        public boolean flag;

        public BoolEvent(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     * Same shape as BoolEvent and HideShareViewEvent. Only the separate types tell them apart, so merging
     * them would make their instances indistinguishable by class.
     */
    public static class LoginFailedEvent {
        public boolean flag;

        public LoginFailedEvent(boolean flag) {
            this.flag = flag;
        }
    }

    public static class IndexEvent {
        public int index;

        public IndexEvent(int index) {
            this.index = index;
        }
    }

    public static class GiftChartsReadyEvent {
    }

    public static class MarkerEventJ {
    }

    public static class ShareDestinationEvent {
        public ShareBottomViewManager.ShareDestination destination;

        public ShareDestinationEvent(ShareBottomViewManager.ShareDestination shareDestination) {
            destination = shareDestination;
        }
    }

    /**
     * Two constructors. The one that takes only a destination leaves shareUrl null.
     */
    public static class ShareUrlEvent {
        public ShareBottomViewManager.ShareDestination destination;
        public String shareUrl;

        public ShareUrlEvent(ShareBottomViewManager.ShareDestination shareDestination, String shareUrl) {
            destination = shareDestination;
            this.shareUrl = shareUrl;
        }

        public ShareUrlEvent(ShareBottomViewManager.ShareDestination shareDestination) {
            destination = shareDestination;
        }
    }

    /**
     * ShareEvent below builds this class through the one-argument constructor, so its shareUrl
     * starts null.
     */
    public static class ShareButtonClickEvent {
        public ShareBottomViewManager.ShareDestination destination;
        public String shareUrl;

        public ShareButtonClickEvent(ShareBottomViewManager.ShareDestination shareDestination, String shareUrl) {
            destination = shareDestination;
            this.shareUrl = shareUrl;
        }

        public ShareButtonClickEvent(ShareBottomViewManager.ShareDestination shareDestination) {
            destination = shareDestination;
        }
    }

    public static class HideShareViewEvent {
        public boolean flag;

        public HideShareViewEvent(boolean flag) {
            this.flag = flag;
        }
    }

    public static class RoomLinkLoadedEvent {
    }

    /**
     * Nothing limits mode to the three constants. The constructor stores any int, so a receiver
     * should handle values other than 0, 1 and 2.
     */
    public static class ModeEvent {
        public static final int MODE_A = 0;
        public static final int MODE_B = 1;
        public static final int MODE_C = 2;
        public int mode;

        public ModeEvent(int mode) {
            this.mode = mode;
        }
    }

    /**
     * The response and the liveId are kept together so a receiver can tell which live session the
     * result belongs to.
     */
    public static class LiveFinishEvent {
        public final LiveFinishResponse response;
        public final long liveId;

        public LiveFinishEvent(LiveFinishResponse liveFinishResponse, long liveId) {
            response = liveFinishResponse;
            this.liveId = liveId;
        }
    }

    public static class AddVariableCompleteEvent {
    }

    public static class ConnectedEvent {
        public final boolean connected;

        public ConnectedEvent(boolean connected) {
            this.connected = connected;
        }
    }

    public static class LogoutEvent {
    }

    public static class LoginEvent {
        public final LoginResponse response;

        public LoginEvent(LoginResponse loginResponse) {
            response = loginResponse;
        }
    }

    public static class MarkerEventN {
    }

    /**
     * text and type are both final. The meaning of type is set by whoever posts the event, not by
     * this class.
     */
    public static class StringTypeEvent {
        public final String text;
        public final int type;

        public StringTypeEvent(String text, int type) {
            this.text = text;
            this.type = type;
        }
    }

    public static class PromotionEvent {
        public final PromotionInfo info;
        public final boolean flag;
        public final boolean flagB;

        /**
         * Delegates with flagB true. For example, new PromotionEvent(p, false) gives flag false
         * and flagB true.
         */
        public PromotionEvent(PromotionInfo promotionInfo, boolean flag) {
            this(promotionInfo, flag, true);
        }

        public PromotionEvent(PromotionInfo promotionInfo, boolean flag, boolean flagB) {
            info = promotionInfo;
            this.flag = flag;
            this.flagB = flagB;
        }
    }

    /**
     * changeType says which balance changed, and uid says whose it is. Both are fixed at
     * construction.
     */
    public static class MoneyChangeEvent {
        public final MoneyChangeType changeType;
        public final long uid;

        public MoneyChangeEvent(MoneyChangeType moneyChangeType, long uid) {
            changeType = moneyChangeType;
            this.uid = uid;
        }
    }

    /**
     * The constants are used as spelled. Renaming one changes its name() and ordinal-based
     * lookups, and breaks any switch or valueOf that matches it.
     */
    public enum MoneyChangeType {
        blance_changed,
        ticket_changed,
        vcurrency_changed
    }

    public static class BoolEventD {
        public final boolean flag;

        public BoolEventD(boolean flag) {
            this.flag = flag;
        }
    }

    public static class FreeGiftStateChangedEvent {
        public final int value;

        public FreeGiftStateChangedEvent(int value) {
            this.value = value;
        }
    }

    public static class TargetUrlEvent {
        public int code;
        public String targetUrl;

        public TargetUrlEvent(int code, String targetUrl) {
            this.code = code;
            this.targetUrl = targetUrl;
        }
    }

    /**
     * Neither constructor sets value, which stays null until a holder assigns it. The no-argument
     * form also leaves flag false.
     */
    public static class ObjectEvent {
        public Object value;
        public boolean flag;

        public ObjectEvent(boolean flag) {
            this.flag = flag;
        }

        public ObjectEvent() {
        }
    }

    /**
     * Carries a live ViewGroup rather than a description of one. The receiver works on the same
     * view instance, and keeping the event also keeps that view reachable.
     */
    public static class GiftListEvent {
        public final List<GiftItem3> gifts;
        public final ViewGroup container;

        public GiftListEvent(List<GiftItem3> gifts, ViewGroup viewGroup) {
            this.gifts = gifts;
            container = viewGroup;
        }
    }

    /**
     * The false initializer is always overwritten by the constructor's argument.
     */
    public static class NewBagGiftEvent {
        public boolean flag = false;

        public NewBagGiftEvent(boolean flag) {
            this.flag = flag;
        }
    }

    public static class GiftsLoadedEvent {
    }

    public static class MarkerEventP {
    }

    /**
     * kind is stored as given and is not checked against STATE_A or STATE_B. The constructor takes
     * kind first, although id and progress are declared first.
     */
    public static class ProgressEvent {
        public static final int STATE_A = 1;
        public static final int STATE_B = 2;
        public final long id;
        public final int progress;
        public final int kind;

        public ProgressEvent(int kind, long id, int progress) {
            this.id = id;
            this.progress = progress;
            this.kind = kind;
        }
    }

    public static class IdEvent {
        public final long id;

        public IdEvent(long id) {
            this.id = id;
        }
    }

    /**
     * payload is typed Object, so a receiver needs a cast, chosen from the action, before it can
     * use the payload. code and statusCode are stored separately.
     */
    public static class StreamActionEvent {
        public final WatchStreamAction action;
        public final Object payload;
        public final int code;
        public final int statusCode;

        public StreamActionEvent(WatchStreamAction action, Object payload, int code, int statusCode) {
            this.payload = payload;
            this.action = action;
            this.code = code;
            this.statusCode = statusCode;
        }
    }

    /**
     * Pairs a user id with the outcome of an operation on that user. Both fields are final.
     */
    public static class UserResultEvent {
        public final long uid;
        public final boolean success;

        public UserResultEvent(long uid, boolean success) {
            this.uid = uid;
            this.success = success;
        }
    }

    /**
     * name and time are public and not final, so either can be changed after posting.
     */
    public static class NamedTimeEvent {
        public String name;
        public long time;

        public NamedTimeEvent(String name, long time) {
            this.name = name;
            this.time = time;
        }
    }

    public static class RtmEvent {
        public ChatMessage2 message;

        public RtmEvent(ChatMessage2 chatMessage2) {
            message = chatMessage2;
        }
    }

    /**
     * level is a long, and nickname may be null if the poster passes null.
     */
    public static class UserLevelEvent {
        public long uid;
        public long level;
        public String nickname;

        public UserLevelEvent(long uid, long level, String nickname) {
            this.uid = uid;
            this.level = level;
            this.nickname = nickname;
        }
    }

    public static class UserInfoEvent {
        public UserInfo userInfo;

        public UserInfoEvent(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    public static class ExhibitionEvent {
        public DanmakuMessage message;

        public ExhibitionEvent(DanmakuMessage danmakuMessage) {
            message = danmakuMessage;
        }
    }

    /**
     * UidEvent and UidOnlyEvent carry the same uid. Here the field can be reassigned, while in
     * UidOnlyEvent it is final.
     */
    public static class UidEvent {
        public long uid;

        public UidEvent(long uid) {
            this.uid = uid;
        }
    }

    public static class UidOnlyEvent {
        public final long uid;

        public UidOnlyEvent(long uid) {
            this.uid = uid;
        }
    }

    /**
     * Stores the reference itself, not a copy made with MotionEvent.obtain, so the field is only
     * as valid as the event the poster passed in.
     */
    public static class MotionEventHolder {

        public MotionEvent event;

        public MotionEventHolder(MotionEvent event) {
            this.event = event;
        }
    }

    /**
     * The Uri is final and is stored exactly as passed.
     */
    public static class UriEvent {
        public final Uri uri;

        public UriEvent(Uri uri) {
            this.uri = uri;
        }
    }

    /**
     * path is final, but flag stays writable after construction.
     */
    public static class PathEvent {
        public final String path;
        public boolean flag;

        public PathEvent(String path, boolean flag) {
            this.path = path;
            this.flag = flag;
        }
    }

    /**
     * Holds a reference to the AudienceActivity itself. A receiver that keeps the event also keeps
     * that activity reachable.
     */
    public static class ActivityEvent {
        public final AudienceActivity activity;

        public ActivityEvent(AudienceActivity audienceActivity) {
            activity = audienceActivity;
        }
    }

    /**
     * query is final and may be null or empty if the poster passes such a value.
     */
    public static class QueryEvent {
        public final String query;

        public QueryEvent(String query) {
            this.query = query;
        }
    }

    /*
     * Events that their posters name otherwise: each extends the event its subscribers take, so
     * they receive it.
     */

    /**
     * Real-name certification starts (true: the camera goes to it) or ends (false).
     */
    public static class CreditAuthEvent extends StopEvent {
        /**
         * Passes the flag straight to StopEvent, so isStop true means certification starts and
         * false means it ends.
         */
        public CreditAuthEvent(boolean isStop) {
            super(isStop);
        }
    }

    /**
     * The host accepts a guest's request to join: the guest's uid, the request's extra, the room
     * type.
     */
    public static class AcceptJoinEvent extends RoomEnterEvent {
        /**
         * super maps uid to roomId and extra to roomName, and keeps roomType as is. For example,
         * new AcceptJoinEvent(42L, "x", 1) yields roomId 42, roomName "x" and roomType 1.
         */
        public AcceptJoinEvent(long uid, String extra, int roomType) {
            super(uid, extra, roomType);
        }
    }

    /**
     * A join request's state changed (2 refused, 3 applied and waiting).
     */
    public static class JoinStatusEvent extends StatusEvent {
        /**
         * The value is stored in StatusEvent.status. Nothing limits it to 2 or 3, so other values
         * pass through unchecked.
         */
        public JoinStatusEvent(int status) {
            super(status);
        }
    }

    /**
     * The gift charts were saved to the settings.
     */
    public static class ChartsUpdatedEvent extends GiftChartsReadyEvent {
    }

    /**
     * Adds no fields of its own. The destination lives in ShareDestinationEvent, and only the
     * class tells this event apart from a plain one.
     */
    public static class ScreenShotShareEvent extends ShareDestinationEvent {
        public ScreenShotShareEvent(ShareBottomViewManager.ShareDestination shareDestination) {
            super(shareDestination);
        }
    }

    /**
     * Uses the one-argument ShareButtonClickEvent constructor, so shareUrl is null unless someone
     * assigns it later.
     */
    public static class ShareEvent extends ShareButtonClickEvent {
        public ShareEvent(ShareBottomViewManager.ShareDestination shareDestination) {
            super(shareDestination);
        }
    }

    /**
     * The share channel picked in an HQ room.
     */
    public static class ShareChannelEvent {
        /**
         * The only field. It is public and not final, and it is set from the constructor's
         * argument.
         */
        public ShareBottomViewManager.ShareDestination destination;

        public ShareChannelEvent(ShareBottomViewManager.ShareDestination shareDestination) {
            destination = shareDestination;
        }
    }

    /**
     * Adds nothing to ShareChannelEvent. The destination passes through super unchanged.
     */
    public static class HQShareEvent extends ShareChannelEvent {
        public HQShareEvent(ShareBottomViewManager.ShareDestination shareDestination) {
            super(shareDestination);
        }
    }

    /**
     * Guests' places in a group chat changed: the join list is out of date.
     */
    public static class GroupChatJoinListEvent {
    }

    /**
     * A guest took a place in the group chat.
     */
    public static class JoinChatSuccessEvent extends GroupChatJoinListEvent {
    }

    /**
     * A picture was saved to the gallery.
     */
    public static class PhotoSavedEvent {
    }

    /**
     * A live room was opened from a banner or an order (flag false).
     */
    public static class LiveEntryEvent {
        /**
         * Public and not final. The value is whatever the poster passed, and nothing here checks
         * it.
         */
        public boolean flag;

        public LiveEntryEvent(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     * The room the app shows changed (RoomInfoHolder holds the new ids).
     */
    public static class RoomInfoChangedEvent {
    }

    /**
     * A panel opened over the live room.
     */
    public static class PanelOpenedEvent {
    }
}
