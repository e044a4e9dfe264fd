/*
 * Declares the backend calls the app makes through Retrofit. Every method is a POST to a path
 * relative to the base URL, carries at most one body, and delivers its reply as an RxJava 1
 * Observable. Most calls wrap their parameter type in FpnnSecureRequest and read the payload from
 * an ObjectReturn envelope; a few send bare request types or read bare or untyped replies. The
 * interface keeps no state. The declared return type, not the path, picks the model the reply is
 * parsed into, which is why some paths appear under several methods.
 */
package chat.meme.inke.network;

import chat.meme.inke.bean.GetPasswdCardResp;
import chat.meme.inke.bean.parameter.AgentParams;
import chat.meme.inke.bean.parameter.AutoQueueReq;
import chat.meme.inke.bean.parameter.BanUserParams;
import chat.meme.inke.bean.parameter.BlockFollowerParams;
import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.bean.parameter.EventParams;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.GetAgentsParams;
import chat.meme.inke.bean.parameter.GetPasswdCardParams;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.GiftParams2;
import chat.meme.inke.bean.parameter.HeartBeatParams;
import chat.meme.inke.bean.parameter.LocationSecureParams;
import chat.meme.inke.bean.parameter.MedalParams;
import chat.meme.inke.bean.parameter.RecommendedPerformersParams;
import chat.meme.inke.bean.parameter.ReportParams;
import chat.meme.inke.bean.parameter.ResourceParams;
import chat.meme.inke.bean.parameter.RtmToken;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.parameter.SendRedEnvelopeParams;
import chat.meme.inke.bean.parameter.SnatchRedEnvelopParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.StartPKParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.parameter.UpdateUserParams;
import chat.meme.inke.bean.parameter.UploadPicParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.parameter.WatchParams;
import chat.meme.inke.bean.request.BaseSendGiftInBagReq;
import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.bean.request.FetchConfigRequest2;
import chat.meme.inke.bean.request.FetchFirstChargeConfigRequest;
import chat.meme.inke.bean.request.FetchSmallChargeConfigRequest;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.GetVersionStatusRequest;
import chat.meme.inke.bean.request.GuestLoginRequest;
import chat.meme.inke.bean.request.LiveStreamUriRequest;
import chat.meme.inke.bean.request.LocationFpnnSecureRequest;
import chat.meme.inke.bean.request.PhoneBindRequest;
import chat.meme.inke.bean.request.PhoneLoginRequest;
import chat.meme.inke.bean.request.PhoneVerifyBindRequest;
import chat.meme.inke.bean.request.SearchUserRequest;
import chat.meme.inke.bean.request.SendPropRequest;
import chat.meme.inke.bean.request.SocialLoginRequest;
import chat.meme.inke.bean.request.TickUserOutReq;
import chat.meme.inke.bean.request.TickerRankRequestParams;
import chat.meme.inke.bean.request.TransactionRequest;
import chat.meme.inke.bean.request.VerificationRequest;
import chat.meme.inke.bean.request.WishTaskAwardRequest;
import chat.meme.inke.bean.request.WishTaskStateRequest;
import chat.meme.inke.bean.request.WxDepositConfigRequest;
import chat.meme.inke.bean.response.AgentsInfo;
import chat.meme.inke.bean.response.Balance;
import chat.meme.inke.bean.response.BannedList;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.DailyActiveResponse;
import chat.meme.inke.bean.response.FetchConfigFirstPayResponse;
import chat.meme.inke.bean.response.FetchConfigResponse;
import chat.meme.inke.bean.response.FetchSmallChargeResponse;
import chat.meme.inke.bean.response.FollowedLiveResponse;
import chat.meme.inke.bean.response.GetVersionStatusResponse;
import chat.meme.inke.bean.response.GiftInBagReq;
import chat.meme.inke.bean.response.GiftInBagResp;
import chat.meme.inke.bean.response.IdList;
import chat.meme.inke.bean.response.IntegerReturn;
import chat.meme.inke.bean.response.LatestLiveStreamResponse;
import chat.meme.inke.bean.response.LiveFinishResponse;
import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.bean.response.MeQShareResp;
import chat.meme.inke.bean.response.MedalInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.PingInfo;
import chat.meme.inke.bean.response.ResourceResponse;
import chat.meme.inke.bean.response.SentGiftInfo;
import chat.meme.inke.bean.response.ShareInfo;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeedList;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.TransactionResponse;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserRoles;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.bean.response.WishTaskAwardResponse;
import chat.meme.inke.bean.response.WxDepositResponse;
import chat.meme.inke.bind.bean.AccountBindParams;
import chat.meme.inke.bind.bean.AccountBindResponse;
import chat.meme.inke.bind.bean.AccountUnbindParams;
import chat.meme.inke.bind.bean.BindStateResponse;
import chat.meme.inke.gift.FreeGiftRecord;
import chat.meme.inke.gift.FreeGiftStateParams;
import chat.meme.inke.groupchat.protocol.AgoraTokenResponse;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.ChatStatusResponse;
import chat.meme.inke.groupchat.protocol.ChatTopicParams;
import chat.meme.inke.groupchat.protocol.JoinListResponse;
import chat.meme.inke.groupchat.protocol.MuteParams;
import chat.meme.inke.groupchat.protocol.SetGuestPositionParams;
import chat.meme.inke.groupchat.protocol.GuestParams;
import chat.meme.inke.groupchat.protocol.StreamIdParams;
import chat.meme.inke.guard_299.request.MagicGuardParams;
import chat.meme.inke.guard_299.response.MagicGuardResponse;
import chat.meme.inke.im.network.IMTokenResponse;
import chat.meme.inke.im.network.IMVerifyMsgAuthResponse;
import chat.meme.inke.im.network.RelationshipQueryResponse;
import chat.meme.inke.im.network.UidParams;
import chat.meme.inke.knight.GuardInfoResponse;
import chat.meme.inke.knight.GuardListResponse;
import chat.meme.inke.knight.GuardQueryParams;
import chat.meme.inke.knight.GuardQueryParams2;
import chat.meme.inke.knight.RetCodeResponse;
import chat.meme.inke.live.news.LiveNewsRequest;
import chat.meme.inke.live.news.LiveNewsResponse;
import chat.meme.inke.live.share.bean.ShareAwardResponse;
import chat.meme.inke.live.share.bean.ShareAwardStatus;
import chat.meme.inke.manager.wheel.CouponInfo;
import chat.meme.inke.manager.wheel.DrawRecordResponse;
import chat.meme.inke.manager.wheel.ListParams;
import chat.meme.inke.manager.wheel.OnlineUsersResponse;
import chat.meme.inke.manager.wheel.PkParams;
import chat.meme.inke.manager.wheel.WheelDrawParams;
import chat.meme.inke.manager.wheel.WheelGiftsResponse;
import chat.meme.inke.manager.wheel.WheelInfo;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.model.InviteParams;
import chat.meme.inke.moments.model.AnswerResponse;
import chat.meme.inke.moments.model.InviteInfo;
import chat.meme.inke.moments.model.DebrisResponse;
import chat.meme.inke.moments.model.MomentListPageParams;
import chat.meme.inke.moments.model.MomentLikeListResponse;
import chat.meme.inke.moments.model.MomentUserParams;
import chat.meme.inke.moments.model.PagingParams;
import chat.meme.inke.moments.model.PartyInfoResponse;
import chat.meme.inke.moments.model.CommentParams;
import chat.meme.inke.moments.model.MomentIdParams;
import chat.meme.inke.moments.model.MomentRefParams;
import chat.meme.inke.moments.model.CommentListResponse;
import chat.meme.inke.moments.model.UserPagingParams;
import chat.meme.inke.moments.model.UserMomentsResponse;
import chat.meme.inke.moments.model.CommentIdResponse;
import chat.meme.inke.moments.model.MomentAuthorParams;
import chat.meme.inke.moments.model.MomentContentParams;
import chat.meme.inke.moments.model.MomentPageParams;
import chat.meme.inke.moments.model.OwnerParams;
import chat.meme.inke.moments.model.UserIdParams;
import chat.meme.inke.moments.model.UserUidParams;
import chat.meme.inke.moments.publish.MomentsPublishParams;
import chat.meme.inke.moments.publish.UploadPhotoParams;
import chat.meme.inke.moments.publish.UploadPhotoResponse;
import chat.meme.inke.nobility.model.NobleParams;
import chat.meme.inke.nobility.model.NobleRankInfo;
import chat.meme.inke.operate_activity.vote.StringGiftVoteResponse;
import chat.meme.inke.operate_activity.vote.VoteParams;
import chat.meme.inke.pk.rpc.PkAcceptParams;
import chat.meme.inke.pk.rpc.PkBlockParams;
import chat.meme.inke.pk.rpc.PkBlockedResponse;
import chat.meme.inke.pk.rpc.PkCodeResponse;
import chat.meme.inke.pk.rpc.PkEmptyResponse;
import chat.meme.inke.pk.rpc.PkIdParams;
import chat.meme.inke.pk.rpc.PkMessageParams;
import chat.meme.inke.pk.rpc.PkRivalsResponse;
import chat.meme.inke.pk.rpc.PkStatusResponse;
import chat.meme.inke.pk.rpc.PkStreamIdParams;
import chat.meme.inke.pk.rpc.StreamParams;
import chat.meme.inke.profile.request.GetUserPicParams;
import chat.meme.inke.profile.request.ProfilePicResponse;
import chat.meme.inke.profile.request.UpdateProfilePicParams;
import chat.meme.inke.profile.request.UploadProfilePicParams;
import chat.meme.inke.profile.request.UserPicResponse;
import chat.meme.inke.radio.live.bean.RadioBanParams;
import chat.meme.inke.radio.live.bean.RadioCoverParams;
import chat.meme.inke.radio.live.bean.RadioInfoResponse;
import chat.meme.inke.radio.live.bean.RadioStreamParams;
import chat.meme.inke.radio.live.bean.RadioUpdateParams;
import chat.meme.inke.radio.playback.bean.StreamIdsParams;
import chat.meme.inke.radio.playback.bean.StreamInfoParams;
import chat.meme.inke.radio.playback.bean.StreamListParams;
import chat.meme.inke.radio.playback.bean.StreamListResponse;
import chat.meme.inke.rtm.ClientLogMessage;
import chat.meme.inke.svip.bean.RefundResponse;
import chat.meme.inke.svip.bean.VipInfoResp;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit builds an implementation of this interface from the annotations. Its instance needs a
 * call adapter for rx.Observable and a converter that can serialize every body type and parse
 * every reply type used here; without them, building a method fails when it is first used. Paths
 * have no leading slash, so they resolve under the base URL, which Retrofit requires to end in a
 * slash. With the RxJava adapter, a request runs only when the Observable is subscribed, and each
 * new subscription sends it again. A non-2xx status reaches subscribers through onError rather
 * than as a value.
 */
public interface FpnnService {

    /**
     * phoneLogin, socialLogin and guestLogin all post to service/login. The path is the same, so
     * the login kind is carried only by which body type gets serialized. None of the three wraps
     * its body in FpnnSecureRequest, and the reply is a bare LoginResponse with no ObjectReturn
     * envelope, unlike most calls below.
     */
    @POST("service/login")
    Observable<LoginResponse> phoneLogin(@Body PhoneLoginRequest phoneLogin);

    @POST("service/login")
    Observable<LoginResponse> socialLogin(@Body SocialLoginRequest socialLogin);

    @POST("service/login")
    Observable<LoginResponse> guestLogin(@Body GuestLoginRequest guestLogin);

    /**
     * The reply payload is PkRivalsResponse inside ObjectReturn. exitPK, cancelPK and the other PK
     * calls further down use separate parameter types, so this call's StartPKParams is not shared
     * with them.
     */
    @POST("service/startPK")
    Observable<ObjectReturn<PkRivalsResponse>> startLivePK(@Body FpnnSecureRequest<StartPKParams> startPKParamsFpnnSecureRequest);


    /**
     * The method name and the path differ here: the path is service/getLoginInfos, and the reply
     * is typed as BindStateResponse. Search by this path string when following the call to the
     * server.
     */
    @POST("service/getLoginInfos")
    Observable<ObjectReturn<BindStateResponse>> getBindStateInfos(@Body FpnnSecureRequest<SecureParams> secureParamsFpnnSecureRequest);

    /**
     * This method posts to service/bindPhone, while bindPhone below posts to
     * service/verifyBindCode. The names and paths cross over, so match calls to server routes by
     * path, not by method name. The reply here is AccountBindResponse rather than the
     * CodeFpnnResponse the other bind calls read.
     */
    @POST("service/bindPhone")
    Observable<ObjectReturn<AccountBindResponse>> verifyBindCode(@Body FpnnSecureRequest<PhoneBindRequest> registerParamsFpnnSecureRequest);

    /**
     * accountBind and accountUnBind both read a CodeFpnnResponse. They differ in path and in
     * parameter type: AccountBindParams for bind, AccountUnbindParams for unbind. Retrofit sends a
     * path exactly as written, so the capital B in service/unBind reaches the server unchanged.
     */
    @POST("service/bind")
    Observable<ObjectReturn<CodeFpnnResponse>> accountBind(@Body FpnnSecureRequest<AccountBindParams> accountBindParamsFpnnSecureRequest);
    @POST("service/unBind")
    Observable<ObjectReturn<CodeFpnnResponse>> accountUnBind(@Body FpnnSecureRequest<AccountUnbindParams> accountbindParamsFpnnSecureRequest);



    /**
     * getRadioRoomInfo and getRadioPlayBack read typed payloads, RadioInfoResponse and
     * StreamListResponse. The remaining radio calls through setRoomTitleBulletin read only a
     * CodeFpnnResponse. Each radio call has its own parameter type, so a change to one radio
     * request class does not affect the others.
     */
    @POST("service/getRadioRoomInfo")
    Observable<ObjectReturn<RadioInfoResponse>> getRadioRoomInfo(@Body FpnnSecureRequest<RadioStreamParams> streamParamsFpnnSecureRequest);
    /**
     * radioPlayBack, removePlayBack and the setRoom calls below return only a CodeFpnnResponse.
     * The payload carries no data back, so callers must keep their own copy of anything they sent
     * if they need it afterwards.
     */
    @POST("service/radioPlayBack")
    Observable<ObjectReturn<CodeFpnnResponse>> radioPlayBack(@Body FpnnSecureRequest<StreamInfoParams> streamInfoParamsFpnnSecureRequest);
    @POST("service/getRadioPlayBack")
    Observable<ObjectReturn<StreamListResponse>> getRadioPlayBack(@Body FpnnSecureRequest<StreamListParams> streamListParamsFpnnSecureRequest);
    @POST("service/removePlayBack")
    Observable<ObjectReturn<CodeFpnnResponse>> removePlayBack(@Body FpnnSecureRequest<StreamIdsParams> streamIdsParamsFpnnSecureRequest);
    @POST("service/setRoomBanned")
    Observable<ObjectReturn<CodeFpnnResponse>> setRoomBanned(@Body FpnnSecureRequest<RadioBanParams> radioBanParamsFpnnSecureRequest);
    @POST("service/setRoomBkImage")
    Observable<ObjectReturn<CodeFpnnResponse>> setRoomBkImage(@Body FpnnSecureRequest<RadioCoverParams> radioCoverParamsFpnnSecureRequest);
    @POST("service/setRoomTitleBulletin")
    Observable<ObjectReturn<CodeFpnnResponse>> setRoomTitleBulletin(@Body FpnnSecureRequest<RadioUpdateParams> radioUpdateParamsFpnnSecureRequest);


    /**
     * The request type LiveNewsRequest is placed as the FpnnSecureRequest payload, the same
     * position the params classes take in other calls.
     */
    @POST("service/getLiveRecord")
    Observable<ObjectReturn<LiveNewsResponse>> getLiveRecord(@Body FpnnSecureRequest<LiveNewsRequest> liveNewsRequestFpnnSecureRequest);

    /**
     * The reply is typed as Object, so no response model is bound. Subscribers get whatever the
     * configured converter produces for an untyped target and should only rely on completion or
     * error.
     */
    @POST("service/deleteStreamHistory")
    Observable<Object> deleteRecordedStream(@Body FpnnSecureRequest<StreamId> streamIdFpnnSecureRequest);

    @POST("service/getNobleInfo")
    Observable<ObjectReturn<NobleRankInfo>> getNobleInfo(@Body FpnnSecureRequest<NobleParams> nobleParamsFpnnSecureRequest);

    /**
     * getCoupon, queryBalance, getFollowedLive and several later calls send only SecureParams.
     * That means the endpoint takes nothing beyond what SecureParams itself holds.
     */
    @POST("service/getCoupon")
    Observable<ObjectReturn<CouponInfo>> getCoupon(@Body FpnnSecureRequest<SecureParams> secureParams);

    /**
     * The method is named luckDraw but posts to service/luckyDraw. getLuckyDrawHistory and the
     * getLuckyDrawInfo and getLuckyDrawMsg calls further down form the same group, each with its
     * own parameter and reply types.
     */
    @POST("service/luckyDraw")
    Observable<ObjectReturn<WheelGiftsResponse>> luckDraw(@Body FpnnSecureRequest<WheelDrawParams> wheelDrawParams);

    @POST("service/getLuckyDrawHistory")
    Observable<ObjectReturn<DrawRecordResponse>> getLuckyDrawHistory(@Body FpnnSecureRequest<ListParams> listParams);

    /**
     * The body type is the plain LiveStreamUriRequest, not an FpnnSecureRequest, even though the
     * parameter name mentions one. The reply is a bare LatestLiveStreamResponse, so there is no
     * ObjectReturn envelope to unwrap.
     */
    @POST("service/getLatestStreamId")
    Observable<LatestLiveStreamResponse> getLatestStreamId(@Body LiveStreamUriRequest liveStreamUriRequestFpnnSecureRequest);

    /**
     * queryBalance and deposit both read a Balance payload. A deposit's reply can therefore be
     * shown the same way a plain balance query is, without a second query.
     */
    @POST("service/balance")
    Observable<ObjectReturn<Balance>> queryBalance(@Body FpnnSecureRequest<SecureParams> secureParamsFpnnSecureRequest);

    @POST("service/deposit")
    Observable<ObjectReturn<Balance>> deposit(@Body FpnnSecureRequest<ConsumeParams> consumeParamsFpnnSecureRequest);

    /**
     * The body is the plain FetchConfigRequest, and the reply is a bare FetchConfigResponse.
     * fetchChargeConfigs further down reads the same FetchConfigResponse type but inside an
     * ObjectReturn and from a wrapped FetchConfigRequest2. The two calls cannot share unwrapping
     * code.
     */
    @POST("service/fetchConfigs")
    Observable<FetchConfigResponse> fetchConfigs(@Body FetchConfigRequest fetchFirstChargeConfigRequestFpnnSecureRequest);

    @POST("service/transactionList")
    Observable<ObjectReturn<TransactionResponse>> transactionList(@Body FpnnSecureRequest<TransactionRequest> transactionRequestFpnnSecureRequest);

    /**
     * reportEvent and reportLog return Object, so they are fire-and-forget from the caller's view.
     * reportLog also sends its ClientLogMessage bare, without the FpnnSecureRequest wrapper that
     * reportEvent uses.
     */
    @POST("service/reportEvent")
    Observable<Object> reportEvent(@Body FpnnSecureRequest<EventParams> eventParamsFpnnSecureRequest);

    @POST("service/recordLog")
    Observable<Object> reportLog(@Body ClientLogMessage clientLogMessageFpnnSecureRequest);

    /**
     * The reply type FetchConfigFirstPayResponse differs from the FetchSmallChargeResponse and
     * FetchConfigResponse used by the other charge-config calls. Each config fetch must be parsed
     * on its own.
     */
    @POST("service/fetchFirstChargeConfig")
    Observable<ObjectReturn<FetchConfigFirstPayResponse>> fetchFirstChargeConfig(@Body FpnnSecureRequest<FetchFirstChargeConfigRequest> getCouponParamsFpnnSecureRequest);

    /**
     * like and undoLike send the same MomentRefParams and both return Object. A single params
     * instance can be reused to toggle the like either way.
     */
    @POST("service/like")
    Observable<Object> like(@Body FpnnSecureRequest<MomentRefParams> momentRefParamsFpnnSecureRequest);

    /**
     * The parameter type is MomentListPageParams, which is distinct from the MomentPageParams that
     * getComments takes.
     */
    @POST("service/getLikeUser")
    Observable<ObjectReturn<MomentLikeListResponse>> getLikeUsers(@Body FpnnSecureRequest<MomentListPageParams> momentListPageParamsFpnnSecureRequest);

    @POST("service/undoLike")
    Observable<Object> undoLike(@Body FpnnSecureRequest<MomentRefParams> momentRefParamsFpnnSecureRequest);

    /**
     * publishMoment and getMoment both read a UserMoment payload. The result of publishing has the
     * same shape as a fetched moment, so it can be inserted into a list directly.
     */
    @POST("service/publishMoment")
    Observable<ObjectReturn<UserMoment>> publishMoment(@Body FpnnSecureRequest<MomentsPublishParams> momentsPublishParamsFpnnSecureRequest);

    /**
     * The reply is UploadPhotoResponse inside ObjectReturn. uploadPortrait and uploadProfilePic
     * further down are separate endpoints with their own parameter types.
     */
    @POST("service/uploadPhoto")
    Observable<ObjectReturn<UploadPhotoResponse>> uploadPhoto(@Body FpnnSecureRequest<UploadPhotoParams> uploadPhotoParamsFpnnSecureRequest);

    /**
     * removeMoment, reportMoment and removeComment return Object. Only success or error is
     * observable for these calls.
     */
    @POST("service/removeMoment")
    Observable<Object> removeMoment(@Body FpnnSecureRequest<MomentIdParams> momentIdParamsFpnnSecureRequest);

    @POST("service/reportMoment")
    Observable<Object> reportMoment(@Body FpnnSecureRequest<MomentAuthorParams> momentAuthorParamsFpnnSecureRequest);

    /**
     * The reply is a CommentIdResponse. This is the only typed data the client gets back after
     * commenting.
     */
    @POST("service/comment")
    Observable<ObjectReturn<CommentIdResponse>> comment(@Body FpnnSecureRequest<MomentContentParams> momentContentParamsFpnnSecureRequest);

    @POST("service/removeComment")
    Observable<Object> removeComment(@Body FpnnSecureRequest<CommentParams> commentParamsFpnnSecureRequest);

    /**
     * getComments takes MomentPageParams, while getLikeUsers above takes MomentListPageParams. The
     * two paging types are not interchangeable.
     */
    @POST("service/getComments")
    Observable<ObjectReturn<CommentListResponse>> getComments(@Body FpnnSecureRequest<MomentPageParams> momentPageParamsFpnnSecureRequest);

    /**
     * getMoments, getTimeline and getAllMoments all read UserMomentsResponse. getTimeline and
     * getAllMoments also take the same PagingParams, so only the path tells them apart; getMoments
     * instead takes UserPagingParams.
     */
    @POST("service/getMoments")
    Observable<ObjectReturn<UserMomentsResponse>> getMoments(@Body FpnnSecureRequest<UserPagingParams> userPagingParamsFpnnSecureRequest);

    @POST("service/getTimeline")
    Observable<ObjectReturn<UserMomentsResponse>> getTimeline(@Body FpnnSecureRequest<PagingParams> pagingParamsFpnnSecureRequest);

    /**
     * The reply is a PartyInfoResponse, requested with OwnerParams.
     */
    @POST("service/getPartyInfo")
    Observable<ObjectReturn<PartyInfoResponse>> getPartyInfo(@Body FpnnSecureRequest<OwnerParams> ownerParamsFpnnSecureRequest);

    @POST("service/getAllMoments")
    Observable<ObjectReturn<UserMomentsResponse>> getAllMoments(@Body FpnnSecureRequest<PagingParams> pagingParamsFpnnSecureRequest);

    @POST("service/getMoment")
    Observable<ObjectReturn<UserMoment>> getMoment(@Body FpnnSecureRequest<MomentUserParams> momentUserParamsFpnnSecureRequest);

    /**
     * getRevivalCard reads a DebrisResponse, and addRevivalCardDebris reads an AnswerResponse.
     * Each call has its own parameter type: UserUidParams for the first and InviteParams for the
     * second.
     */
    @POST("service/getRevivalCard")
    Observable<ObjectReturn<DebrisResponse>> getRevivalCard(@Body FpnnSecureRequest<UserUidParams> prefixedUserUidParamsFpnnSecureRequest);

    @POST("service/addRevivalCardDebris")
    Observable<ObjectReturn<AnswerResponse>> addRevivalCardDebris(@Body FpnnSecureRequest<InviteParams> inviteParamsFpnnSecureRequest);

    /**
     * The parameter type is UserIdParams, not the UserUidParams used just above or the UidParams
     * used by the IM calls. These three id wrappers are separate classes and cannot be passed for
     * one another.
     */
    @POST("service/getInvitationState")
    Observable<ObjectReturn<InviteInfo>> getInvitationState(@Body FpnnSecureRequest<UserIdParams> uidParamsFpnnSecureRequest);

    /**
     * StreamIdParams here is the groupchat protocol type. It is the same class that joinApplyList,
     * joinChat, getChatRoomInfo, quitChat and cancelJoinChat use, and it is distinct from
     * PkStreamIdParams and from the StreamId type in the bean package.
     */
    @POST("service/getAgoraToken")
    Observable<ObjectReturn<AgoraTokenResponse>> getAgoraToken(@Body FpnnSecureRequest<StreamIdParams> streamIdParamsFpnnSecureRequest);

    /**
     * exitPK reads a typed PkEmptyResponse. cancelPK and restartPK send the same StreamParams and
     * return Object. The three calls therefore cannot share one reply handler.
     */
    @POST("service/exitPK")
    Observable<ObjectReturn<PkEmptyResponse>> exitPK(@Body FpnnSecureRequest<PkStreamIdParams> streamIdParamsFpnnSecureRequest);

    @POST("service/cancelPK")
    Observable<Object> cancelPK(@Body FpnnSecureRequest<StreamParams> streamParamsFpnnSecureRequest);

    @POST("service/restartPK")
    Observable<Object> restartPK(@Body FpnnSecureRequest<StreamParams> streamParamsFpnnSecureRequest);

    /**
     * blockPK and sendMsg return Object, so a subscriber only learns whether the request
     * completed.
     */
    @POST("service/blockPK")
    Observable<Object> blockPK(@Body FpnnSecureRequest<PkBlockParams> blockParamsFpnnSecureRequest);

    @POST("service/sendMsg")
    Observable<Object> sendMsg(@Body FpnnSecureRequest<PkMessageParams> messageParamsFpnnSecureRequest);

    /**
     * acceptPK reads a PkCodeResponse, and getPKInfo reads a PkStatusResponse keyed by PkIdParams.
     */
    @POST("service/acceptPK")
    Observable<ObjectReturn<PkCodeResponse>> acceptPK(@Body FpnnSecureRequest<PkAcceptParams> acceptParamsFpnnSecureRequest);

    @POST("service/getPKInfo")
    Observable<ObjectReturn<PkStatusResponse>> getPKInfo(@Body FpnnSecureRequest<PkIdParams> pkIdParamsFpnnSecureRequest);

    /**
     * The reply is ChatStatusResponse. This call sends only SecureParams.
     */
    @POST("service/canMultiChat")
    Observable<ObjectReturn<ChatStatusResponse>> canMultiChat(@Body FpnnSecureRequest<SecureParams> secureParamsFpnnSecureRequest);


    /**
     * The reply is a FreeGiftRecord, requested with FreeGiftStateParams. Both classes are in the
     * gift package rather than the general bean package.
     */
    @POST("service/freeGiftState")
    Observable<ObjectReturn <FreeGiftRecord>> getFreeGiftState(@Body FpnnSecureRequest<FreeGiftStateParams> freeGiftStateParamsFpnnSecureRequest);

    /**
     * The body is SearchUserRequest, which is generic over SearchParams, rather than
     * FpnnSecureRequest. It is the only call whose outer request type is a separate generic
     * wrapper.
     */
    @POST("service/search")
    Observable<ObjectReturn<UserCardList>> searchUsers(@Body SearchUserRequest<SearchParams> secureParamsFpnnSecureRequest);

    /**
     * The reply is ShareInfo, requested with the bean StreamId type.
     */
    @POST("service/getMySharedUrl")
    Observable<ObjectReturn <ShareInfo>> getMySharedUrl(@Body FpnnSecureRequest<StreamId> streamIdFpnnSecureRequest);

    /**
     * getDetailHotChart and getBriefHotChart both post to service/hotRank with SearchParams. Only
     * the declared reply type differs: this one parses the payload as a StreamFeedList, the brief
     * one as an IdList. Whichever method is called decides how the same endpoint's reply is read.
     */
    @POST("service/hotRank")
    Observable<ObjectReturn<StreamFeedList>> getDetailHotChart(@Body FpnnSecureRequest<SearchParams> searchParamsFpnnSecureRequest);

    /**
     * The reply here is parsed as an IdList. latestRank has no detailed counterpart in this
     * interface.
     */
    @POST("service/latestRank")
    Observable<ObjectReturn<IdList>> getBriefLatestChart(@Body FpnnSecureRequest<SearchParams> searchParamsFpnnSecureRequest);

    @POST("service/hotRank")
    Observable<ObjectReturn<IdList>> getBriefHotChart(@Body FpnnSecureRequest<SearchParams> searchParamsFpnnSecureRequest);

    /**
     * ticketRank and vdiamondRank both read a UserCardList. ticketRank takes SearchParams, while
     * getDiamondChart takes TickerRankRequestParams, so their requests are built differently.
     */
    @POST("service/ticketRank")
    Observable<ObjectReturn<UserCardList>> getDetailTicketChart(@Body FpnnSecureRequest<SearchParams> searchParamsFpnnSecureRequest);

    @POST("service/vdiamondRank")
    Observable<ObjectReturn<UserCardList>>getDiamondChart(@Body FpnnSecureRequest<TickerRankRequestParams> tickerRankRequestParamsFpnnSecureRequest);

    /**
     * getFollowBriefList and getFollowDetailList both post to service/followed with SearchParams.
     * The first parses the payload as an IdList, the second as a UserCardList. The endpoint is the
     * same; the method picks how its reply is read.
     */
    @POST("service/followed")
    Observable<ObjectReturn<IdList>> getFollowBriefList(@Body FpnnSecureRequest<SearchParams> searchParams);

    @POST("service/followed")
    Observable<ObjectReturn<UserCardList>> getFollowDetailList(@Body FpnnSecureRequest<SearchParams> searchParams);

    /**
     * The service/fans pair follows the same brief-or-detail scheme as service/followed above. One
     * path is parsed as an IdList or a UserCardList depending on which method is called.
     */
    @POST("service/fans")
    Observable<ObjectReturn<IdList>> getMyFollowerBriefList(@Body FpnnSecureRequest<SearchParams> searchParams);

    @POST("service/fans")
    Observable<ObjectReturn<UserCardList>> getMyFollowerDetailList(@Body FpnnSecureRequest<SearchParams> searchParams);

    /**
     * This method posts to service/verifyBindCode with PhoneVerifyBindRequest and reads a
     * CodeFpnnResponse. The method named verifyBindCode is the one that posts to
     * service/bindPhone.
     */
    @POST("service/verifyBindCode")
    Observable<ObjectReturn<CodeFpnnResponse>> bindPhone(@Body FpnnSecureRequest<PhoneVerifyBindRequest> requestFpnnSecureRequest);

    /**
     * The body VerificationRequest is sent bare, and the reply is typed as Object, so the only
     * result is completion or error.
     */
    @POST("service/requireVerifyCode")
    Observable<Object> requestVerificationCode(@Body VerificationRequest requestFpnnSecureRequest);

    /**
     * startLiveCast reads a StartCastResponse, and stopLiveCast reads a LiveFinishResponse keyed
     * by StreamId. pauseLiveCast and resumeLiveCast further down take the same StreamId but return
     * Object.
     */
    @POST("service/liveStart")
    Observable<ObjectReturn<StartCastResponse>> startLiveCast(@Body FpnnSecureRequest<StartCastParams> paramsFpnnSecureRequest);

    @POST("service/liveFinish")
    Observable<ObjectReturn<LiveFinishResponse>> stopLiveCast(@Body FpnnSecureRequest<StreamId> streamIdFpnnSecureRequest);

    @POST("service/uploadPortrait")
    Observable<Object> uploadPortrait(@Body FpnnSecureRequest<UploadPicParams> uploadPicParamsFpnnSecureRequest);

    /**
     * The reply payload is an RtmToken, the same class the parameter package names for it. It is
     * requested with only SecureParams.
     */
    @POST("service/updateRtmToken")
    Observable<ObjectReturn<RtmToken>> updateRtmToken(@Body FpnnSecureRequest<SecureParams> secureRequestFpnnSecureRequest);

    /**
     * This is the only method with no body and the only path outside service/. For a POST with no
     * body parameter, Retrofit sends an empty request body.
     */
    @POST("recommends/streamers")
    Observable<ObjectReturn<UserCardList>> recommendStreamers();

    /**
     * The reply is a UserCardList, the same type that recommendStreamers returns, so both results
     * can feed the same list code.
     */
    @POST("service/fetchRecommendedPerformers")
    Observable<ObjectReturn<UserCardList>> getRecommendPerformers(@Body FpnnSecureRequest<RecommendedPerformersParams> paramsFpnnSecureRequest);

    /**
     * follow sends FollowParams, while unfollow sends UserInfoParams. Both return Object, so the
     * two requests are built from different types even though they mirror each other.
     */
    @POST("service/follow")
    Observable<Object> follow(@Body FpnnSecureRequest<FollowParams> followParamsFpnnSecureRequest);

    @POST("service/getFollowedLive")
    Observable<ObjectReturn<FollowedLiveResponse>> getFollowedLive(@Body FpnnSecureRequest<SecureParams> secureParamsFpnnSecureRequest);

    @POST("service/unfollow")
    Observable<Object> unfollow(@Body FpnnSecureRequest<UserInfoParams> uidParamsFpnnSecureRequest);

    /**
     * getUserCard, getUserInfo and getUserRoles all take UserInfoParams. They read UserCard,
     * UserInfo and UserRoles respectively, so one params instance serves all three lookups.
     */
    @POST("service/getUserCardInfo")
    Observable<ObjectReturn<UserCard>> getUserCard(@Body FpnnSecureRequest<UserInfoParams> paramsFpnnSecureRequest);

    @POST("service/getUserInfo")
    Observable<ObjectReturn<UserInfo>> getUserInfo(@Body FpnnSecureRequest<UserInfoParams> secureParamsFpnnSecureRequest);

    /**
     * The body is FpnnSecureRequest of UpdateUserParams, posted to service/modify. The reply is
     * untyped Object.
     */
    @POST("service/modify")
    Observable<Object> updateUserInfo(@Body FpnnSecureRequest<UpdateUserParams> params);

    /**
     * getVipState's payload is typed as RefundResponse. getVipList reads VipInfoResp, and buyVip
     * reads a CodeFpnnResponse. All three send only SecureParams.
     */
    @POST("service/getVipState")
    Observable<ObjectReturn<RefundResponse>> getVipState(@Body FpnnSecureRequest<SecureParams> secureParams);

    @POST("service/getVipList")
    Observable<ObjectReturn<VipInfoResp>> getVipList(@Body FpnnSecureRequest<SecureParams> secureParams);

    /**
     * GiftInBagReq is imported from the response package but is used here as the request payload.
     * sendGiftInBag further down sends a separate BaseSendGiftInBagReq from the request package.
     */
    @POST("service/getGiftInBag")
    Observable<ObjectReturn<GiftInBagResp>> getGiftInBag(@Body FpnnSecureRequest<GiftInBagReq> giftInBagReqFpnnSecureRequest);

    @POST("service/buyVip")
    Observable<ObjectReturn<CodeFpnnResponse>> buyVip(@Body FpnnSecureRequest<SecureParams> secureParams);

    /**
     * fetchSmallChargeConfig reads FetchSmallChargeResponse. fetchChargeConfigs reads
     * FetchConfigResponse inside ObjectReturn, which is the same model that fetchConfigs reads
     * bare.
     */
    @POST("service/fetchSmallChargeConfig")
    Observable<ObjectReturn<FetchSmallChargeResponse>> fetchSmallChargeConfig(@Body FpnnSecureRequest<FetchSmallChargeConfigRequest> fetchSmallChargeConfigRequestFpnnSecureRequest);

    @POST("service/fetchChargeConfig")
    Observable<ObjectReturn<FetchConfigResponse>> fetchChargeConfigs(@Body FpnnSecureRequest<FetchConfigRequest2> fetchConfigRequestFpnnSecureRequest);

    /**
     * getAgents reads AgentsInfo using GetAgentsParams. addAgent and removeAgent share AgentParams
     * and return Object.
     */
    @POST("service/agents")
    Observable<ObjectReturn<AgentsInfo>> getAgents(@Body FpnnSecureRequest<GetAgentsParams> getAgentsParamsFpnnSecureRequest);

    /**
     * getBannedList reads BannedList keyed by StreamId. banUser and unbanUser both send
     * BanUserParams and return Object, so one params instance can ban and later unban.
     */
    @POST("service/bannedList")
    Observable<ObjectReturn<BannedList>> getBannedList(@Body FpnnSecureRequest<StreamId> streamIdFpnnSecureRequest);

    @POST("service/addAgent")
    Observable<Object> addAgent(@Body FpnnSecureRequest<AgentParams> paramsFpnnSecureRequest);

    @POST("service/removeAgent")
    Observable<Object> removeAgent(@Body FpnnSecureRequest<AgentParams> paramsFpnnSecureRequest);

    @POST("service/banUser")
    Observable<Object> banUser(@Body FpnnSecureRequest<BanUserParams> paramsFpnnSecureRequest);

    @POST("service/unbanUser")
    Observable<Object> unbanUser(@Body FpnnSecureRequest<BanUserParams> paramsFpnnSecureRequest);

    /**
     * The reply is untyped Object. The body type is the request-package BaseSendGiftInBagReq, not
     * the GiftInBagReq that getGiftInBag sends.
     */
    @POST("service/sendGiftInBag")
    Observable<Object> sendGiftInBag (@Body FpnnSecureRequest<BaseSendGiftInBagReq> baseSendGiftInBagReq);

    /**
     * getStreamInfo reads StreamInfo keyed by the same StreamId type that the live-cast calls use.
     */
    @POST("service/getStreamInfo")
    Observable<ObjectReturn<StreamInfo>> getStreamInfo(@Body FpnnSecureRequest<StreamId> streamIdFpnnSecureRequest);

    /**
     * The method is named blockFollower but posts to service/removeFan with BlockFollowerParams.
     * It returns Object.
     */
    @POST("service/removeFan")
    Observable<Object> blockFollower(@Body FpnnSecureRequest<BlockFollowerParams> streamParamsFpnnSecureRequest);

    /**
     * The method is named watchStream but posts to service/viewLive with WatchParams. Its payload
     * is a ViewLiveReponse, spelled that way in the type name.
     */
    @POST("service/viewLive")
    Observable<ObjectReturn<ViewLiveReponse>> watchStream(@Body FpnnSecureRequest<WatchParams> streamParamsFpnnSecureRequest);

    /**
     * The method posts to service/kickUserOutLiveRoom with a TickUserOutReq body and returns
     * Object.
     */
    @POST("service/kickUserOutLiveRoom")
    Observable<Object> kickUserOutLiveRoom(@Body FpnnSecureRequest<TickUserOutReq> tickUserOutReqFpnnSecureRequest);

    @POST("service/livePause")
    Observable<Object> pauseLiveCast(@Body FpnnSecureRequest<StreamId> streamIdFpnnSecureRequest);

    @POST("service/liveResume")
    Observable<Object> resumeLiveCast(@Body FpnnSecureRequest<StreamId> streamIdFpnnSecureRequest);

    /**
     * The method is named sendHeartBeat but posts to service/ping with HeartBeatParams. Unlike the
     * other untyped status calls, it reads a typed PingInfo.
     */
    @POST("service/ping")
    Observable<ObjectReturn<PingInfo>> sendHeartBeat(@Body FpnnSecureRequest<HeartBeatParams> streamIdFpnnSecureRequest);

    /**
     * updateProfilePic posts to service/UpdateMyPhotos with a capitalized path segment, which
     * Retrofit sends as written. getUserPicList reads a UserPicResponse through GetUserPicParams.
     */
    @POST("service/UpdateMyPhotos")
    Observable<ObjectReturn<CodeFpnnResponse>> updateProfilePic(@Body FpnnSecureRequest<UpdateProfilePicParams> updateProfilePicParamsFpnnSecureRequest);
    @POST("service/getUserPhotos")
    Observable<ObjectReturn<UserPicResponse>> getUserPicList(@Body FpnnSecureRequest<GetUserPicParams> updateProfilePicParamsFpnnSecureRequest);
    /**
     * sendGift and sendGift2 both post to service/sendGift and both read SentGiftInfo. Only the
     * serialized body differs, GiftParams versus GiftParams2, so the request shape is picked by
     * which method is called.
     */
    @POST("service/sendGift")
    Observable<ObjectReturn<SentGiftInfo>> sendGift(@Body FpnnSecureRequest<GiftParams> giftParamsFpnnSecureRequest);

    @POST("service/sendGift")
    Observable<ObjectReturn<SentGiftInfo>> sendGift2(@Body FpnnSecureRequest<GiftParams2> giftParamsFpnnSecureRequest);

    /**
     * This is the only call wrapped in LocationFpnnSecureRequest rather than FpnnSecureRequest.
     * Its payload is LocationSecureParams, and the reply is DailyActiveResponse.
     */
    @POST("service/dailyActive")
    Observable<ObjectReturn<DailyActiveResponse>> dailyActive(@Body LocationFpnnSecureRequest<LocationSecureParams> locationParamsLocationFpnnSecureRequest);

    /**
     * getIMToken, verifyMsgAuth and relationshipQuery all send UidParams from the im package. They
     * read IMTokenResponse, IMVerifyMsgAuthResponse and RelationshipQueryResponse respectively.
     */
    @POST("service/getToken")
    Observable<ObjectReturn<IMTokenResponse>> getIMToken(@Body FpnnSecureRequest<UidParams> imTokenParamsFpnnSecureRequest);

    @POST("service/verifyMsgAuth")
    Observable<ObjectReturn<IMVerifyMsgAuthResponse>> verifyMsgAuth(@Body FpnnSecureRequest<UidParams> uidParamsFpnnSecureRequest);

    @POST("service/relationshipQuery")
    Observable<ObjectReturn<RelationshipQueryResponse>> relationshipQuery(@Body FpnnSecureRequest<UidParams> uidParamsFpnnSecureRequest);

    /**
     * The reply is StringGiftVoteResponse, requested with VoteParams.
     */
    @POST("service/getVoteInfo")
    Observable<ObjectReturn<StringGiftVoteResponse>> getVoteInfo(@Body FpnnSecureRequest<VoteParams> voteParamsFpnnSecureRequest);

    /**
     * The method is named uploadProfilePic but posts to service/uploadMultiSizesImg. It reads a
     * ProfilePicResponse, which is separate from the uploadPortrait endpoint above.
     */
    @POST("service/uploadMultiSizesImg")
    Observable<ObjectReturn<ProfilePicResponse>> uploadProfilePic(@Body FpnnSecureRequest<UploadProfilePicParams> paramsFpnnSecureRequest);

    /**
     * The reply is MagicGuardResponse, requested with MagicGuardParams.
     */
    @POST("service/getGuardTaskList")
    Observable<ObjectReturn<MagicGuardResponse>> getGuardTaskList(@Body FpnnSecureRequest<MagicGuardParams> resultFpnnSecureRequest);

    /**
     * getUserGuardInfo and getCurUserGuardedInfo both send GuardQueryParams but read different
     * payloads: GuardListResponse and GuardInfoResponse. userGuard sends the separate
     * GuardQueryParams2 and reads a RetCodeResponse.
     */
    @POST("service/getUserGuardedInfo")
    Observable<ObjectReturn<GuardListResponse>> getUserGuardInfo(@Body FpnnSecureRequest<GuardQueryParams> guardQueryParams);

    @POST("service/getCurUserGuardedInfo")
    Observable<ObjectReturn<GuardInfoResponse>> getCurUserGuardedInfo(@Body FpnnSecureRequest<GuardQueryParams> guardQueryParams);

    @POST("service/userGuard")
    Observable<ObjectReturn<RetCodeResponse>> userGuard(@Body FpnnSecureRequest<GuardQueryParams2> guardQueryParams);

    /**
     * sendRedEnvelope and snatchRedEnvelope read a bare IntegerReturn instead of an ObjectReturn.
     * Their results are unwrapped differently from the surrounding calls. The paths are spelled
     * sendRedEnvelop and takeRedEnvelop.
     */
    @POST("service/sendRedEnvelop")
    Observable<IntegerReturn> sendRedEnvelope(@Body FpnnSecureRequest<SendRedEnvelopeParams> sendRedEnvelopeParamsFpnnSecureRequest);

    @POST("service/takeRedEnvelop")
    Observable<IntegerReturn> snatchRedEnvelope(@Body FpnnSecureRequest<SnatchRedEnvelopParams> snatchRedEnvelopeParamsFpnnSecureRequest);

    /**
     * The method posts to service/benefitRank with the same SnatchRedEnvelopParams that
     * snatchRedEnvelope sends. A params instance built for a snatch can be reused to fetch the
     * resulting UserCardList.
     */
    @POST("service/benefitRank")
    Observable<ObjectReturn<UserCardList>> getRedEnvelopSnatchResult(@Body FpnnSecureRequest<SnatchRedEnvelopParams> snatchRedEnvelopeParamsFpnnSecureRequest);

    @POST("service/getUserRole")
    Observable<ObjectReturn<UserRoles>> getUserRoles(@Body FpnnSecureRequest<UserInfoParams> roleParamsFpnnSecureRequest);

    /**
     * acceptChat sends SetGuestPositionParams. blockChat and refuseChat send GuestParams. All
     * three read only a CodeFpnnResponse.
     */
    @POST("service/acceptChat")
    Observable<ObjectReturn<CodeFpnnResponse>> acceptChat(@Body FpnnSecureRequest<SetGuestPositionParams> setGuestPositionParamsFpnnSecureRequest);

    @POST("service/blockChat")
    Observable<ObjectReturn<CodeFpnnResponse>> blockChat(@Body FpnnSecureRequest<GuestParams> guestParamsFpnnSecureRequest);
    /**
     * joinApplyList reads a JoinListResponse. joinChat, quitChat and cancelJoinChat below take the
     * same StreamIdParams but return only a CodeFpnnResponse.
     */
    @POST("service/joinApplyList")
    Observable<ObjectReturn<JoinListResponse>> joinApplyList(@Body FpnnSecureRequest<StreamIdParams> resultFpnnSecureRequest);

    @POST("service/refuseChat")
    Observable<ObjectReturn<CodeFpnnResponse>> refuseChat(@Body FpnnSecureRequest<GuestParams> guestParamsFpnnSecureRequest);

    @POST("service/joinChat")
    Observable<ObjectReturn<CodeFpnnResponse>> joinChat(@Body FpnnSecureRequest<StreamIdParams> streamIdParamsStreamIdFpnnSecureRequest);

    /**
     * The method is named reportUser and posts to service/report. It returns Object, unlike the
     * group-chat calls around it.
     */
    @POST("service/report")
    Observable<Object> reportUser(@Body FpnnSecureRequest<ReportParams> reportParamsStreamIdFpnnSecureRequest);

    /**
     * changeTopic sends ChatTopicParams, and muteChat sends MuteParams. Both read a
     * CodeFpnnResponse.
     */
    @POST("service/changeTopic")
    Observable<ObjectReturn<CodeFpnnResponse>> changeTopic(@Body FpnnSecureRequest<ChatTopicParams> reportParamsStreamIdFpnnSecureRequest);

    /**
     * getChatRoomInfo is the only group-chat call here that reads a room model, ChatRoomResp. The
     * others return a status code or a JoinListResponse.
     */
    @POST("service/getChatRoomInfo")
    Observable<ObjectReturn<ChatRoomResp>> getChatRoomInfo(@Body FpnnSecureRequest<StreamIdParams> streamIdParams);

    @POST("service/quitChat")
    Observable<ObjectReturn<CodeFpnnResponse>> quitChat(@Body FpnnSecureRequest<StreamIdParams> streamIdParams);

    @POST("service/cancelJoinChat")
    Observable<ObjectReturn<CodeFpnnResponse>> cancelJoinChat(@Body FpnnSecureRequest<StreamIdParams> streamIdParams);

    @POST("service/mute")
    Observable<ObjectReturn<CodeFpnnResponse>> muteChat(@Body FpnnSecureRequest<MuteParams> streamIdParams);

    /**
     * getLuckyDrawInfo and getLuckyDrawMsg share PkParams from the wheel package, which is
     * distinct from the pk.rpc parameter types. They read WheelInfo and OnlineUsersResponse.
     */
    @POST("service/getLuckyDrawInfo")
    Observable<ObjectReturn<WheelInfo>> getLuckyDrawInfo(@Body FpnnSecureRequest<PkParams> streamIdParams);

    @POST("service/getLuckyDrawMsg")
    Observable<ObjectReturn<OnlineUsersResponse>> getLuckyDrawMsg(@Body FpnnSecureRequest<PkParams> streamIdParams);

    /**
     * The method is named getMetalInfo but posts to service/medal. MedalParams is sent bare,
     * without FpnnSecureRequest, and MedalInfo is read with no ObjectReturn envelope.
     */
    @POST("service/medal")
    Observable<MedalInfo> getMetalInfo(@Body MedalParams metalInfoParamsMetalParamsFpnnSecureRequest);

    /**
     * The reply is ResourceResponse, requested with ResourceParams.
     */
    @POST("service/getResources")
    Observable<ObjectReturn<ResourceResponse>> getResources(@Body FpnnSecureRequest<ResourceParams> secureParamsFpnnSecureRequest);

    /**
     * The method is named getVersionStatus but posts to service/getLiveStatus with
     * GetVersionStatusRequest inside FpnnSecureRequest.
     */
    @POST("service/getLiveStatus")
    Observable<ObjectReturn<GetVersionStatusResponse>> getVersionStatus(@Body FpnnSecureRequest<GetVersionStatusRequest> secureParamsFpnnSecureRequest);


    @POST("service/getMeQShare")
    Observable<ObjectReturn<MeQShareResp>> getMeQShare(@Body FpnnSecureRequest<SecureParams> messageParamsFpnnSecureRequest);

    /**
     * The reply is WxDepositResponse, requested with WxDepositConfigRequest, which is a
     * request-package type placed inside FpnnSecureRequest.
     */
    @POST("service/wxDepositForActive")
    Observable<ObjectReturn<WxDepositResponse>> wxDepositForActive(@Body FpnnSecureRequest<WxDepositConfigRequest> wxDepositConfigRequest);

    /**
     * The method sends only SecureParams and returns Object. The parameter's name mentions
     * resource params, but its type is SecureParams.
     */
    @POST("service/deleteAccount")
    Observable<Object> deleteAccount(@Body FpnnSecureRequest<SecureParams> resourceParams);

    /**
     * requestShareAward posts to service/userShareForAward and reads ShareAwardResponse.
     * fetchShareAwardStatus further down reads ShareAwardStatus. Both send only SecureParams.
     */
    @POST("service/userShareForAward")
    Observable<ObjectReturn<ShareAwardResponse>> requestShareAward(@Body FpnnSecureRequest<SecureParams> secureParams);

    /**
     * getWishTaskState and getWishTaskAward both read WishTaskAwardResponse. Only their request
     * types differ, so one model covers both the state check and the award claim.
     */
    @POST("service/getTaskState")
    Observable<ObjectReturn<WishTaskAwardResponse>> getWishTaskState(@Body FpnnSecureRequest<WishTaskStateRequest> secureParams);

    @POST("service/getTaskAward")
    Observable<ObjectReturn<WishTaskAwardResponse>> getWishTaskAward(@Body FpnnSecureRequest<WishTaskAwardRequest> secureParams);

    /**
     * setAutoQueue reads only a CodeFpnnResponse, which carries a code and no further data.
     */
    @POST("service/setAutoQueue")
    Observable<ObjectReturn<CodeFpnnResponse>> setAutoQueue(@Body FpnnSecureRequest<AutoQueueReq> secureParams);

    /**
     * isPkBlocked reads PkBlockedResponse using only SecureParams. It is separate from blockPK,
     * which sends PkBlockParams and returns Object.
     */
    @POST("service/isPkBlocked")
    Observable<ObjectReturn<PkBlockedResponse>> isPkBlocked(@Body FpnnSecureRequest<SecureParams> secureParams);

    @POST("service/sendProp")
    Observable<ObjectReturn<CodeFpnnResponse>> sendProp(@Body FpnnSecureRequest<SendPropRequest> secureParams);

    @POST("service/fetchShareAwardStatus")
    Observable<ObjectReturn<ShareAwardStatus>> fetchShareAwardStatus(@Body FpnnSecureRequest<SecureParams> secureParams);

    /**
     * GetPasswdCardResp comes from the bean package, while its GetPasswdCardParams comes from the
     * parameter subpackage.
     */
    @POST("service/getPasswdCard")
    Observable<ObjectReturn<GetPasswdCardResp>> getPasswdCard(@Body FpnnSecureRequest<GetPasswdCardParams> paramsFpnnSecureRequest);

    /**
     * The method sends only SecureParams and reads a CodeFpnnResponse, which carries a code and no
     * further data.
     */
    @POST("service/setNobleInvisible")
    Observable<ObjectReturn<CodeFpnnResponse>> setNobleInvisible(@Body FpnnSecureRequest<SecureParams> secureParams);
}
