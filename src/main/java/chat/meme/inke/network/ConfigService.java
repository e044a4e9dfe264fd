/*
 * Declares a Retrofit service in which each abstract method stands for one HTTP call to the
 * live-streaming back end and returns an RxJava 1 Observable of the decoded response type.
 * Retrofit builds each request from the annotations alone. The verb annotation gives the relative
 * path, @Path fills the braces, @Query and @QueryMap append parameters, @Body is serialized by the
 * configured converter, and @Url replaces the whole address. The methods share no state, and the
 * constants at the top are plain strings that no method annotation here references. No method
 * depends on another being called first, so any sequence, such as checking red-envelope
 * availability before sending one, is up to the caller.
 */
package chat.meme.inke.network;

import chat.meme.inke.barcode.QrcodeLoginParams;
import chat.meme.inke.bean.CreaditStatus;
import chat.meme.inke.bean.NetworkReport;
import chat.meme.inke.bean.parameter.BannerListParams;
import chat.meme.inke.bean.parameter.CastNotificationParams;
import chat.meme.inke.bean.parameter.DeviceToken;
import chat.meme.inke.bean.parameter.PhotoReportParams;
import chat.meme.inke.bean.parameter.PhotoUpVoteParams;
import chat.meme.inke.bean.parameter.RedEnvelopeParams;
import chat.meme.inke.bean.parameter.StreamerParams;
import chat.meme.inke.bean.request.PlatformInfo;
import chat.meme.inke.bean.request.ResourceResp;
import chat.meme.inke.bean.request.RoomActivityRequest;
import chat.meme.inke.bean.response.ActivityInfo;
import chat.meme.inke.bean.response.AdVertResp;
import chat.meme.inke.bean.response.BannerList2;
import chat.meme.inke.bean.response.BulletResponse;
import chat.meme.inke.bean.response.CeremonyResp;
import chat.meme.inke.bean.response.CheckRedEnvelopeAvailableResponse;
import chat.meme.inke.bean.response.ConfigResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.bean.response.GetPhotoListResponse;
import chat.meme.inke.bean.response.GetRedEnvelope2Response;
import chat.meme.inke.bean.response.GiftComResp;
import chat.meme.inke.bean.response.GiftConfig;
import chat.meme.inke.bean.response.GiftDefaultResp;
import chat.meme.inke.bean.response.GiftResp;
import chat.meme.inke.bean.response.GrabRedEnvelopeResponse;
import chat.meme.inke.bean.response.HQHistoryResp;
import chat.meme.inke.bean.response.HQNumberResp;
import chat.meme.inke.bean.response.HQWinnerResp;
import chat.meme.inke.bean.response.HotActsResponse;
import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.MessagesResponse;
import chat.meme.inke.bean.response.MessagesUnreadSumResponse;
import chat.meme.inke.bean.response.MlsResp;
import chat.meme.inke.bean.response.NewControlInfo;
import chat.meme.inke.bean.response.OperatePhotoResponse;
import chat.meme.inke.bean.response.PollRedEventResponse;
import chat.meme.inke.bean.response.PostSignInResponse;
import chat.meme.inke.bean.response.PrivilegeResp;
import chat.meme.inke.bean.response.QixiStatusResponse;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.bean.response.RecommendStreamersResponse;
import chat.meme.inke.bean.response.SendRedEnvelope2Response;
import chat.meme.inke.bean.response.SendSmsNoBrushResponse;
import chat.meme.inke.bean.response.SensiWordResponse;
import chat.meme.inke.bean.response.SignInResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamFeedList2;
import chat.meme.inke.bean.response.StreamStatus;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.bean.response.WishTaskConfigListResponse;
import chat.meme.inke.beauty.model.BeautyFaceResResponse;
import chat.meme.inke.day_signin.bean.AliPaySignInResponse;
import chat.meme.inke.day_signin.bean.DaySignInBean;
import chat.meme.inke.day_signin.bean.IsSignInBean;
import chat.meme.inke.day_signin.bean.WechatResponse2;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.home.nearby.model.CallRequest;
import chat.meme.inke.home.nearby.model.NearbyLive;
import chat.meme.inke.home.nearby.model.NearbyResponse;
import chat.meme.inke.home.nearby.model.NearbyUserPage;
import chat.meme.inke.home.nearby.model.SendMessageResult;
import chat.meme.inke.home.nearby.model.UserIdRequest;
import chat.meme.inke.hours_rank.HourRankItem;
import chat.meme.inke.hours_rank.HoursRankConfig;
import chat.meme.inke.hours_rank.rank_list.model.RankListResponse;
import chat.meme.inke.hq.model.HQAddressResponse;
import chat.meme.inke.hq.model.HQRankResponse;
import chat.meme.inke.hq.model.HQReviveResponse;
import chat.meme.inke.hq.model.HQDataResponse;
import chat.meme.inke.hq.model.HQResultStats;
import chat.meme.inke.hq.model.HQAnswerRequest;
import chat.meme.inke.hq.model.HQPropResponse;
import chat.meme.inke.hq.model.HQPropUseRequest;
import chat.meme.inke.hq.model.HQRewardResponse;
import chat.meme.inke.link.share.BindResponse;
import chat.meme.inke.link.share.LinkParams;
import chat.meme.inke.link.share.ShareResponse;
import chat.meme.inke.monster.activity.GrabBoxResponse;
import chat.meme.inke.monster.activity.GrabActivityResponse;
import chat.meme.inke.monster.activity.MonsterInfoResponse;
import chat.meme.inke.monster.activity.PidResponse;
import chat.meme.inke.monster.activity.ProcessColorResponse;
import chat.meme.inke.monster.activity.RegionRequest;
import chat.meme.inke.monster.activity.StreamRequest;
import chat.meme.inke.monster.activity.TaskListResponse;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.nobility.model.NobleConfigResponse;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewAppointmentResp;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewListResp;
import chat.meme.inke.operate_activity.cere2018.CereStatusResp;
import chat.meme.inke.operate_activity.cere2018.CereBagResp;
import chat.meme.inke.operate_activity.cere2018_2.CereConfigResp;
import chat.meme.inke.operate_activity.cere2018_2.CereGrapResp;
import chat.meme.inke.operate_activity.redpackege.a.RedPackageInfo;
import chat.meme.inke.pay.alipay.AliPayParamsResponse;
import chat.meme.inke.pay.wechat.WeChatPayCheckResponse;
import chat.meme.inke.pay.wechat.WeChatPayParams;
import chat.meme.inke.pk.rpc.PkUserListResponse;
import chat.meme.inke.profile.request.WindowConfigResponse;
import chat.meme.inke.ranks.model.RankUserResult;
import chat.meme.inke.vip_anim.ExclusiveListResponse;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 配置 Service
 */
public interface ConfigService {

    /**
     * Names of request headers, kept as plain strings. HTTP header names are compared without
     * regard to case, so the mixed-case X-MeMe names and the lower-case channel and country names
     * further down are matched the same way whatever capitalisation a server or proxy uses.
     */
    String HEADER_AUTH_TOKEN = "X-MeMe-Session";
    String HEADER_PLATFORM = "X-MeMe-Platform";
    String HEADER_VERSION = "X-MeMe-Version";
    String HEADER_OSVERSION = "X-MeMe-OSVersion";
    String HEADER_LANGUAGE = "X-MeMe-Language";
    String HEADER_NETWORK = "X-MeMe-Network";
    String HEADER_LONGITUDE = "X-MeMe-Longitude";
    String HEADER_LATITUDE = "X-MeMe-Latitude";
    /**
     * Unlike the X-MeMe group, these four names carry no common prefix, so each must be spelled
     * exactly as listed to reach the same header.
     */
    String HEADER_DEVICE_ID = "DeviceId";
    String HEADER_CLIENT_IP = "ClientIp";
    String HEADER_PACKAGE_CHANNEL = "PackageChannel";
    String HEADER_CHANNEL = "channel";
    String HEADER_COUNTRY = "country";

    /**
     * Lower-case platform string. The platform path parameters of getGroupGiftConfig and
     * getBeautyFaceRes accept any String and insert it verbatim after URL encoding.
     */
    String ANDROID_CLIENT = "android";

    /**
     * 根据不同 app 请求的服务端接口
     */
    String CHANNEL_MEME = "0";
    /**
     * Both channel values are the strings "0" and "1", not numbers, so comparisons against them
     * need String.equals rather than ==.
     */
    String CHANNEL_PERKY = "1";

    /**
     * The CODE_ constants are short string keys with no link to any method signature in this
     * interface; their values are case-sensitive under Java's String.equals.
     */
    String CODE_BULLET_MSG = "PropInfo";//弹幕消息

    String CODE_MBEAN2MB = "MBean2MB"; //兑换比例

    String CODE_MEME_PK = "PK";

    String CODE_NOBLE = "Noble";

    String CODE_MEME_FLOAT = "MeMeFloat";

    String CODE_MEME_HQ_CARD = "HQCard";

    String CODE_MEME_FLOAT2 = "MeMeFloat2";

    String CODE_PROFILE_ACTIVITY = "ProfileActivity";

    String CODE_VIP = "VIP";

    String CODE_GROUP_VIDEO = "VideoChat";

    /**
     * Holds the same value as CODE_GROUP_VIDEO, "VideoChat", so any comparison or request built
     * from either constant is indistinguishable from one built from the other.
     */
    String CODE_VIDEO_CHAT = "VideoChat";

    String CODE_COMMERCIAL_AGENT = "CommercialAgent";

    String CODE_HEAD_QUARTER = "Headquarter";

    /**
     * Unlike most CODE_ keys, this value starts with a lower-case letter, as do
     * CHANNEL_HQ_FRAGMENT and CHANNEL_HQ_WITHDRAW_CASH; the case must be kept as written for an
     * exact match.
     */
    String HQ_INDEX = "hqIndex";

    String CODE_GUARD = "Protection";

    String CODE_ANCHOR_SIGN = "AnchorSign";

    String CHANNEL_HQ_FRAGMENT = "hqFragment";

    String CODE_INAPP_BIND = "InBind";

    String CODE_SETTING = "setting";

    String CODE_DELETE_ACCOUNT = "DeleteAccount";

    String CODE_GROUP_CHAT = "GroupChat";

    String CODE_GROUP_CHAT_ROOM = "GroupChatRoom";

    String CODE_PERSONAL_MSG = "PrivMsg";

    String CHANNEL_HQ_WITHDRAW_CASH = "hqWithdraw";
    /**
     * Last of the key constants; the request methods follow, grouped loosely by feature.
     */
    String CODE_RECHARGERECORD = "RechargeRecord";

    /**
     * 上报后台启动/网络变化状态
     *
     * @param networkReport 状态参数
     * @return 上报响应
     */
    @POST("rest/network/report")
    Observable<Object> reportEvent(@Body NetworkReport networkReport);

    /**
     * 初始化配置信息
     *
     * @param platformInfo 请求接口参数
     * @return 配置信息
     */
    @POST("rest/system/config")
    Observable<SystemConfig> getSystemConfig(@Body PlatformInfo platformInfo);

    /**
     * 配置活动信息
     */
    @GET("rest/activities")
    Observable<ActivityInfo> getActivityInfo();

    /**
     * 注册设备信息
     *
     * @param userId      用户 id
     * @param deviceToken 设备信息
     * @return 返回提示符
     */
    @POST("rest/users/{uid}/devices")
    Observable<ConfigResponse> registerDevices(@Path("uid") long userId, @Body DeviceToken deviceToken);

    /**
     * 注销设备信息
     *
     * @param userId      用户id
     * @param platform    手机系统
     * @param deviceType  设备类型
     * @param deviceToken 设备token
     * @param tokenType   token类型
     * @return 返回提示符
     */
    @DELETE("rest/users/{uid}/devices")
    Observable<ConfigResponse> unregisterDevices(
            @Path("uid") long userId,
            @Query("platform") String platform,
            @Query("device_type") String deviceType,
            @Query("device_token") String deviceToken,
            @Query("token_type") String tokenType);

    /**
     * 拉取平台字典
     *
     * @param code   请求code
     * @param userid 用户id
     * @return 模块信息配置信息
     */
    @GET("rest/control")
    Observable<ControlInfo> getControlInfo(@Query("code") String code, @Query("userid") long userid);

    /**
     * Java overload of getControlInfo that hits the same rest/control path but sends streamId and
     * anchorId instead of userid. Retrofit handles each overload as a separate method, so the two
     * never share parameters. For example, a call with code "PK", streamId 5 and anchorId 7 yields
     * rest/control?code=PK&streamId=5&anchorId=7.
     */
    @GET("rest/control")
    Observable<ControlInfo> getControlInfo(@Query("code") String code, @Query("streamId") long streamId,
                                           @Query("anchorId") long anchorId);

    /**
     * Goes to the v2 variant of the control path and sends only the code, with no user, stream or
     * anchor id.
     */
    @GET("rest/control/v2")
    Observable<ControlInfo> getCharts(@Query("code") String code);

    /**
     * Same rest/control path as the getControlInfo overloads, but only anchorId accompanies the
     * code. The server therefore sees a third combination of query parameters on one endpoint.
     */
    @GET("rest/control")
    Observable<ControlInfo> getNobleControlInfo(@Query("code") String code, @Query("anchorId") long anchorId);

    /**
     * 拉取内部绑定码
     *
     * @param code 请求code
     * @return 拉取内部绑定码
     */
    @GET("/rest/third/control")
    Observable<BindResponse> getInMeControl(@Query("code") String code);

    /**
     * Paths that begin with a slash, such as this one, resolve against the host root of the base
     * URL. Paths without one, such as rest/control, resolve relative to the base URL's own path.
     * The two kinds reach the same place only when the base URL has no path segment of its own.
     */
    @POST("/rest/third/openInfo")
    Observable<ShareResponse> parseOpenInfo(@Body LinkParams openInfo);

    /**
     * The performer's uid travels in the path rather than the query, so the value is URL-encoded
     * into the path segment.
     */
    @GET("/rest/cvd/pk/status/{performerUid}")
    Observable<QixiStatusResponse> getPkStatus(@Path("performerUid") long performerUid);

    /**
     * Takes no parameters at all. With GET and no body, nothing in the request names the match to
     * cancel except the headers sent with it.
     */
    @GET("/rest/cvd/pk/cancel")
    Observable<JavaBaseResponse> cancelPk();

    /**
     * Retrofit turns the boolean into the literal text true or false. For example, streamId 42
     * with system matching gives /rest/cvd/pk/join/42?isSystemMatch=true.
     */
    @GET("/rest/cvd/pk/join/{streamId}")
    Observable<JavaBaseResponse> startPk(@Path("streamId") long streamId, @Query("isSystemMatch") boolean isSystemMatch);

    /**
     * A parameterless status query whose result is decoded into CreaditStatus.
     */
    @GET("/rest/sesame/credit/status")
    Observable<CreaditStatus> checkCreditStatus();

    /**
     * 获取组合直播流信息
     *
     * @param uid 用户id
     * @return 直播流信息
     */
    @GET("rest/users/{uid}/streaming/status")
    Observable<StreamStatus> getStreamStatus(@Path("uid") long uid);

    /**
     * 发送直播通知
     *
     * @param uid        用户id
     * @param broadcast  直播消息
     * @return 执行结果
     */
    @POST("rest/users/{uid}/streaming/notify")
    Observable<ConfigResponse> broadcastNotification(@Path("uid") long uid, @Body CastNotificationParams broadcast);

    @POST("rest/signinew/draw")
    Observable<PostSignInResponse> postSignIn();

    /**
     * Fetches the sign-in page data, again as a bodiless POST.
     */
    @POST("rest/signinew/displayPage")
    Observable<SignInResponse> getSignInData();

    /**
     * 详情页
     */
    @GET("/rest/sign/display")
    Observable<DaySignInBean> signInDisplay();

    /**
     * Performs the sign-in through a plain GET with no parameters. Repeated subscriptions
     * therefore send identical requests.
     */
    @GET("/rest/sign/do")
    Observable<IsSignInBean> doSignIn();

    /**
     * This method and doPayWeChatSignIn call the same path with the same two query names. Only the
     * declared return type differs, so the converter decodes one response shape into
     * AliPaySignInResponse and the other into WechatResponse2. Choosing a method picks the parser,
     * not the endpoint.
     */
    @GET("/rest/activity/pay/initial")
    Observable<AliPaySignInResponse> doPayAliSignIn(@Query("channel") String channel,
                                                    @Query("passthrough") String passthrough);

    /**
     * Counterpart of doPayAliSignIn: the same request, decoded as WechatResponse2.
     */
    @GET("/rest/activity/pay/initial")
    Observable<WechatResponse2> doPayWeChatSignIn(@Query("channel") String channel,
                                                  @Query("passthrough") String passthrough);

    /**
     * 关注用户
     *
     * @param uid      用户id
     * @param streamer 关注的主播
     * @return 关注返回码
     */
    @POST("rest/users/{uid}/subs")
    Observable<ConfigResponse> subscribeStreamer(@Path("uid") long uid, @Body StreamerParams streamer);

    /**
     * 取关用户
     *
     * @param uid         用户id
     * @param streamerUid 关注用户id
     * @return 取关返回码
     */
    @DELETE("rest/users/{uid}/subs/{streamer_uid}")
    Observable<ConfigResponse> unsubscribeStreamer(@Path("uid") long uid, @Path("streamer_uid") long streamerUid);

    /**
     * 获取直播间礼物顺序
     *
     * @return 礼物顺序列表
     */
    @GET("/rest/gifts/config/tabs")
    Observable<GiftResp> getGifts(@Query("anchorId") long anchorId, @Query("roomType") int roomType);

    /**
     * 获取直播间默认礼物
     */
    @GET("/rest/gifts/config/defaultTabs")
    Observable<GiftDefaultResp> getDefaultGifts();

    /**
     * Three path segments are filled in order from platform, build and version. For example,
     * "android", 120 and 3 give /rest/gifts/config/multichat/android/120/3, and anchorCountry is
     * appended as a query; a null anchorCountry is left out of the URL.
     */
    @GET("/rest/gifts/config/multichat/{platform}/{build}/{version}")
    Observable<GiftConfig> getGroupGiftConfig(@Path("platform") String platform,
                                              @Path("build") int build,
                                              @Path("version") long version, @Query("anchorCountry") String anchorCountry);

    /**
     * Parameterless fetch of the gift configuration; it decodes into the same GiftConfig type as
     * getGroupGiftConfig.
     */
    @GET("/rest/gifts/config/claritys")
    Observable<GiftConfig> getGiftConfig();

    /**
     * propId is a String query. Retrofit omits the parameter entirely when it is null instead of
     * sending an empty value.
     */
    @GET("/rest/prop/info")
    Observable<BulletResponse> getPropInfo(@Query("propId") String propId);

    /**
     * 获取 banner 列表
     */
    @POST("/activity/banner/list")
    Observable<BannerList2> getBanners(@Body BannerListParams request);

    /**
     * The streamer's uid goes in the path and the liveId in the query.
     */
    @GET("rest/ceremony/status/{streamUid}")
    Observable<CeremonyResp> getCeremonyStatus(@Path("streamUid") long streamUid, @Query("liveId") long liveId);

    /**
     * Same response type as getCeremonyStatus, but it takes no liveId, so only the streamer uid
     * selects the status.
     */
    @GET("rest/christmas/status/{streamUid}")
    Observable<CeremonyResp> getChristmasStatus(@Path("streamUid") long streamUid);

    /**
     * 发送抽取红包请求
     *
     * @param params 抽取红包参数
     * @return 含金额
     */
    @POST("/rest/redbags/draw")
    Observable<GrabRedEnvelopeResponse> grabRedEnvelope(@Body RedEnvelopeParams params);


    /**
     * 主播发红包
     *
     * @param performerUid
     * @param streamId
     * @return
     */
    @POST("/rest/redbags2/b/{performerUid}/{streamId}")
    Observable<SendRedEnvelope2Response> sendRedEnvelope(@Path("performerUid") long performerUid, @Path("streamId") long streamId);

    /**
     * 检查主播是否可发红包
     *
     * @param performerUid
     * @param streamId
     * @return
     */
    @GET("/rest/redbags2/p/{performerUid}/{streamId}")
    Observable<CheckRedEnvelopeAvailableResponse> checkRedEnvelopeAvailable(@Path("performerUid") long performerUid, @Path("streamId") long streamId);

    /**
     * 参与抢红包
     *
     * @param performerUid
     * @param streamId
     * @param envelopeId
     * @return
     */
    @POST("/rest/redbags2/d/{performerUid}/{streamId}/{envelopeId}")
    Observable<GrabRedEnvelopeResponse> grabRedEnvelope(@Path("performerUid") long performerUid,
                                                        @Path("streamId") long streamId,
                                                        @Path("envelopeId") String envelopeId);

    /**
     * Ranking for a performer only; unlike the other redbags2 calls, it takes no stream or
     * envelope id.
     */
    @GET("/rest/redbags2/rank/{performerUid}")
    Observable<GetRedEnvelope2Response> getRedEnvelopeRank(@Path("performerUid") long performerUid);

    /**
     * envelopeId is a String path value, so characters such as slashes are percent-encoded rather
     * than creating extra path segments.
     */
    @GET("/rest/redbags2/h/{performerUid}/{streamId}/{envelopeId}")
    Observable<GetRedEnvelope2Response> getRedEnvelopeList(@Path("performerUid") long performerUid,
                                                           @Path("streamId") long streamId,
                                                           @Path("envelopeId") String envelopeId);

    /**
     * Uses the same RedEnvelopeParams body type as the body-based grabRedEnvelope overload, but
     * posts to the process path and decodes PollRedEventResponse.
     */
    @POST("/rest/redbags/process")
    Observable<PollRedEventResponse> pollRedEvent(@Body RedEnvelopeParams params);

    /**
     * Same platform/build/version path pattern as getGroupGiftConfig, with no extra query.
     */
    @GET("/rest/faceu/config/{platform}/{build}/{version}")
    Observable<BeautyFaceResResponse> getBeautyFaceRes(@Path("platform") String platform, @Path("build") int build, @Path("version") long version);

    /**
     * 敏感词
     *
     * @param version 词库版本
     * @return 词库
     */
    @GET("/rest/system/sensitive_words/{version}")
    Observable<SensiWordResponse> getSensiWord(@Path("version") long version);

    /**
     * Parameterless fetch of the user's privileges.
     */
    @GET("rest/privilege/user")
    Observable<PrivilegeResp> getPrivilegeUser();

    @GET
    Observable<HQNumberResp> getHQOnlines(@Url String url, @Query("anchorId") long anchorId,
                                          @Query("streamId") long streamId, @Query("onlineType") int onlineType,
                                          @Query("ends") long ends, @Query("isTotal") boolean isTotal);

    /**
     * Another caller-supplied address, with the anchor and stream ids added as query parameters.
     */
    @GET
    Observable<HQWinnerResp> getHQWins(@Url String url, @Query("anchorId") long anchorId,
                                       @Query("streamId") long streamId);

    @GET
    @Headers({"CONNECT_TIMEOUT:10000",
            "READ_TIMEOUT:10000",
            "WRITE_TIMEOUT:10000"})
    Observable<HQDataResponse> getHQ(@Url String url, @Query("sign") String sign, @Query("anchorId") long anchorId,
                                     @Query("streamId") long streamId, @Query("uid") long uid,
                                     @Query("times") long times, @Query("timestamp") long timestamp);

    /**
     * Sends exactly the same query parameters as getHQ. The only differences are the method name
     * and the header values, here 50000 instead of 10000.
     */
    @GET
    @Headers({"CONNECT_TIMEOUT:50000",
            "READ_TIMEOUT:50000",
            "WRITE_TIMEOUT:50000"})
    Observable<HQDataResponse> getHQFist(@Url String url, @Query("sign") String sign, @Query("anchorId") long anchorId,
                                         @Query("streamId") long streamId, @Query("uid") long uid,
                                         @Query("times") long times, @Query("timestamp") long timestamp);

    /**
     * Fixed path plus a sign, uid and type query. Its header values of 30000 sit between those of
     * getHQ and getHQFist.
     */
    @GET("/rest/contest/getHQAddr")
    @Headers({"CONNECT_TIMEOUT:30000",
            "READ_TIMEOUT:30000",
            "WRITE_TIMEOUT:30000"})
    Observable<HQAddressResponse> getHQAddress(@Query("sign") String sign, @Query("uid") long uid,
                                               @Query("type") int type);

    /**
     * Takes nothing but the address and decodes the reply into the same StreamFeedList2 type as
     * the hot list calls.
     */
    @GET
    Observable<StreamFeedList2> getHQRoomInfo(@Url String url);

    /**
     * Combines a caller-supplied address, a JSON body and two query parameters. The body and
     * queries are independent, so the sign is not placed inside HQAnswerRequest.
     */
    @POST
    @Headers({"CONNECT_TIMEOUT:30000",
            "READ_TIMEOUT:30000",
            "WRITE_TIMEOUT:30000"})
    Observable<HQResultStats> submitHQ(@Url String url, @Query("sign") String sign, @Body HQAnswerRequest answer,
                                       @Query("timestamp") long timestamp);

    @POST
    @Headers({"CONNECT_TIMEOUT:30000",
            "READ_TIMEOUT:30000",
            "WRITE_TIMEOUT:30000"})
    Observable<HQPropResponse> propHQ(@Url String url, @Query("sign") String sign,
                                      @Query("timestamp") long timestamp,
                                      @Body HQPropUseRequest answer);

    /**
     * Paging by startOffset and fetchCount. For example, 20 and 10 request the page after the
     * first twenty entries, assuming the server reads them as offset and count.
     */
    @GET("/rest/activity/hq/getHistory")
    Observable<HQHistoryResp> getHistory(@Query("startOffset") long startOffset, @Query("fetchCount") long fetchCount);


    /**
     * Fetches HQ foreshow data for an anchor.
     */
    @GET("/rest/activity/hq/getForeshow")
    Observable<HQRankResponse> getForeshow(@Query("anchorId") long anchorId);


    /**
     * Same anchorId query as getForeshow, but the reply decodes into HQRewardResponse.
     */
    @GET("/rest/activity/hq/getMultiForeshow")
    Observable<HQRewardResponse> getMultiForestShow(@Query("anchorId") long anchorId);

    /**
     * int paging parameters. offset 0 with fetch 30 gives ?offset=0&fetch=30.
     */
    @GET("/rest/liverank/hot/f")
    Observable<StreamFeedList2> getHotList(@Query("offset") int offset, @Query("fetch") int fetch);

    /**
     * Parameterless fetch of the hot feed.
     */
    @GET("/hot/rank/blend/index")
    Observable<HotFeedBean> getHotFeedList();

    /**
     * The top value is sent as given; the call does no range checking.
     */
    @GET("/rest/liverank/my")
    Observable<StreamFeedList2> getFollowedLiveList(@Query("top") int top);

    /**
     * Every map entry becomes a query parameter, with the value's toString as its text. Retrofit
     * rejects a null key or null value with an exception instead of skipping it.
     */
    @GET("/hot/rank/nearby/index")
    Observable<ResponseWrapper<NearbyResponse>> getNearbyIndex(@QueryMap Map<String, Object> params);

    /**
     * This method and getSummary2 take the same stream id, but this one uses the path without the
     * /f segment.
     */
    @GET("/rest/live/{streamId}")
    Observable<LiveStreamSummary2> getSummary(@Path("streamId") long streamId);

    /**
     * Same stream id as getSummary but under /rest/live/f/; both decode into LiveStreamSummary2.
     */
    @GET("/rest/live/f/{streamId}")
    Observable<LiveStreamSummary2> getSummary2(@Path("streamId") long streamId);

    /**
     * Both the address and the whole parameter set come from the caller, so this call fixes only
     * the response type.
     */
    @GET
    Observable<SendSmsNoBrushResponse> sendSmsNoBrush(@Url String url, @QueryMap Map<String, Object> params);

    /**
     * amount is a String here, while getWeiChatPayParams takes it as a long. Callers format the
     * value themselves, and Retrofit sends the text as given.
     */
    @GET
    Observable<AliPayParamsResponse> getAliPayParams(@Url String url, @Query("uid") long uid, @Query("amount") String amount, @Query("passthrough") String passthrough);

    // WeChat
    @GET
    Observable<WeChatPayParams> getWeiChatPayParams(@Url String url, @Query("type") String type, @Query("account") String account, @Query("uid") long uid, @Query("amount") long amount, @Query("title") String title, @Query("passthrough") String passthrough);

    /**
     * The address alone carries whatever identifies the payment being checked.
     */
    @GET
    Observable<WeChatPayCheckResponse> weiChatPayCheck(@Url String url);

    /**
     * uid is a path segment under rest/giftcom/status.
     */
    @GET("rest/giftcom/status/{uid}")
    Observable<GiftComResp> giftComStatus(@Path("uid") long uid);


    /**
     * region is a String query and is left out when null.
     */
    @GET("/rest/arp/config")
    Observable<CereConfigResp> arpConfig(@Query("region") String region);


    /**
     * Three queries: region, batchId and streamId.
     */
    @GET("/rest/arp/grab")
    Observable<CereGrapResp> arpGrabRedPackage(@Query("region") String region, @Query("batchId") String batchId, @Query("streamId") long streamId);


    /**
     * The simple name CereConfigResp already refers to the cere2018_2 class imported above, so
     * this return type must be written fully qualified to use the cere2018 class of the same name.
     */
    @GET("/rest/flash/config")
    Observable<chat.meme.inke.operate_activity.cere2018.CereConfigResp> flashCereConfig(@Query("region") String region);

    /**
     * The anchor id goes in the path and the stream id in the query.
     */
    @GET("/rest/flash/status/{anchorId}")
    Observable<CereStatusResp> flashCereStatus(@Path("anchorId") long anchorId, @Query("streamId") long streamId);

    /**
     * Four values in one call: anchorId in the path, and streamId, region and pid as queries.
     */
    @GET("/rest/flash/use/{anchorId}")
    Observable<CereBagResp> flashCereUseCard(@Path("anchorId") long anchorId, @Query("streamId") long streamId, @Query("region") String region, @Query("pid") long pid);

    /**
     * Sends a message through GET, so streamId and batchId ride in the query string.
     */
    @GET("/rest/flash/sendMessage")
    Observable<ConfigResponse> flashSendMessage(@Query("streamId") long streamId, @Query("batchId") String batchId);


    /**
     * uid goes in the path and liveId in the query.
     */
    @GET("rest/marathon/status/{uid}")
    Observable<MlsResp> mlsStatus(@Path("uid") long uid, @Query("liveId") long liveId);

    /**
     * Returns a ResponseWrapper around the item. Unlike the calls that return a bean directly,
     * callers unwrap the payload from the generic wrapper.
     */
    @GET("/rest/activity/hourStatus")
    Observable<ResponseWrapper<HourRankItem>> hourStatus(@Query("anchorId") long anchorId,
                                                         @Query("streamId") long streamId);

    /**
     * lastHour and rid are ints and are sent as decimal text.
     */
    @GET("/rest/activity/hourRank")
    Observable<ResponseWrapper<RankListResponse>> hoursRank(@Query("anchorId") long anchorId, @Query("lastHour") int lastHour, @Query("rid") int rid);


    /**
     * Hourly-rank configuration for one anchor, wrapped the same way.
     */
    @GET("/rest/activity/hourConfig")
    Observable<ResponseWrapper<HoursRankConfig>> hourConfig(@Query("anchorId") long anchorId);


    /**
     * The streamer id is placed in the path.
     */
    @GET("/rest/advert/status/{streamerid}")
    Observable<AdVertResp> getAbvert(@Path("streamerid") long streamerid);


    /**
     * The full address comes from the caller, and the reply is decoded into a wrapped
     * RedPackageInfo.
     */
    @GET
    Observable<ResponseWrapper<RedPackageInfo>> racelampStatus(@Url String url);

    /**
     * recordId is an int path segment. For example, 7 gives /bundles/configs/activities/7.
     */
    @GET("/bundles/configs/activities/{recordId}")
    Observable<WishTaskConfigListResponse> getWishTaskConfigList(@Path("recordId") int recordId);


    /**
     * Parameterless list of live previews.
     */
    @GET("/rest/activity/liveStreamingAppointment/getLivePreviewList")
    Observable<CastPreviewListResp> getLivePreviewList();

    /**
     * Parameterless fetch of the exclusive list.
     */
    @GET("/rest/gifts/config/bigfansenter")
    Observable<ExclusiveListResponse> bigfansenter();


    /**
     * 组粉直播间内拉取活动列表
     *
     * @return
     */
    @POST("rest/activities/room")
    Observable<ControlInfo> getInRoomActivities(@Body RoomActivityRequest request);

    /**
     * PK用户列表
     *
     * @return
     */
    @GET("/rest/liverank/hufen")
    Observable<PkUserListResponse> getFriendList();

    /**
     * 获取直播信息列表
     *
     * @return
     */
    @GET
    Observable<StreamFeedList2> getHotRecommendList(@Url String url);

    /**
     * 获取附近的直播
     *
     * @return
     */
    @GET("/hot/rank/nearby/live")
    Observable<ListResponseWrapper<NearbyLive>> getNearbyLive(@Query("top") int top,
                                                              @Query("clientip") String clientip,
                                                              @Query("timestamp") long timestamp);

    /**
     * 获取附近直播间的用户
     *
     * @return
     */
    @GET("/hot/rank/nearby/user")
    Observable<ResponseWrapper<NearbyUserPage>> getNearbyUser(@QueryMap Map<String, Object> params);

    /**
     * 点击打招呼
     *
     * @return
     */
    @POST("/hot/rank/nearby/call")
    Observable<ResponseWrapper<CallRequest>> nearbyCall(@Body UserIdRequest request);

    /**
     * 附近开始 打招呼
     *
     * @return
     */
    @POST("/hot/rank/nearby/callback")
    Observable<ResponseWrapper<Object>> nearbyCallCallback(@Body SendMessageResult result);

    /**
     * 附近 清空打招呼
     *
     * @return
     */
    @POST("/hot/rank/nearby/clear")
    Observable<ResponseWrapper<Object>> clearNearby();


    /**
     * Posts the QR-code login parameters as the JSON body.
     */
    @POST("/rest/qrcode/login")
    Observable<JavaBaseResponse> qrcodeLogin(@Body QrcodeLoginParams loginParams);

    /**
     * 保活周任务的
     *
     * @return
     */
    @GET("/rest/develop/config")
    Observable<TaskListResponse> getRabbitConfig(@Query("region") String region);

    /**
     * Posts the stream request as the body; the reply carries a PidResponse.
     */
    @POST("/rest/monster/grab")
    Observable<PidResponse> grabMonsterDiamond(@Body StreamRequest request);

    /**
     * This method and getMusicShowConfig both take only a region query, yet decode into different
     * response types.
     */
    @GET("/rest/monster/config")
    Observable<MonsterInfoResponse> getMonsterConfig(@Query("region") String region);

    /**
     * Same region-only request form as getMonsterConfig.
     */
    @GET("/rest/musicshow/config")
    Observable<ProcessColorResponse> getMusicShowConfig(@Query("region") String region);

    /**
     * Both ids are Strings here, while most other calls take long ids. Callers convert a numeric
     * uid to text before calling.
     */
    @GET("/rest/box/status/{anchoruid}")
    Observable<GrabActivityResponse> pinkboxGetStatus(@Path("anchoruid") String anchoruid, @Query("streamId") String streamId);


    /**
     * Sends the region request as the body.
     */
    @POST("/rest/box/grab")
    Observable<GrabBoxResponse> pinkboxGrabBox(@Body RegionRequest request);

    /**
     * 获取简介等
     *
     * @return
     */
    @GET("/rest/window/config/getWindowConfig")
    Observable<WindowConfigResponse> getWindowConfig(@Query("region") String region);


    /**
     * The request body type is nested inside NewControlInfo, which is also the response type.
     */
    @POST("/rest/window/config/getWindowConfigByCode")
    Observable<NewControlInfo> getWindowConfigByCode(@Body NewControlInfo.NewControlInfoReq req);


    /**
     * This method and getTotalWish are parameterless and share the ResponseWrapper of
     * RankUserResult type with the other ranking calls, so one parser covers all the boards.
     */
    @GET("/rest/rank/income")
    Observable<ResponseWrapper<RankUserResult>> getTotalIncome();


    /**
     * Same wrapped result type as getTotalIncome, under the vcurrency path.
     */
    @GET("/rest/rank/vcurrency")
    Observable<ResponseWrapper<RankUserResult>> getTotalWish();

    /**
     * type is a long query. startOffset and fetchCount page the same way as in getHistory.
     */
    @GET("/rest/activity/hq/getRank")
    Observable<ResponseWrapper<RankUserResult>> getTotalHq(@Query("type") long type, @Query("startOffset") long startOffset, @Query("fetchCount") long fetchCount);

    /**
     * 获取每日送出土豪榜
     *
     * @return
     */
    @GET("/rest/rank/income/daily")
    Observable<ResponseWrapper<RankUserResult>> getDailyIncome();

    /**
     * 获取每日魔法阵
     *
     * @return
     */
    @GET("/rest/rank/vcurrency/daily")
    Observable<ResponseWrapper<RankUserResult>> getDailyWish();

    /**
     * 获取每周送出土豪榜
     *
     * @return
     */
    @GET("/rest/rank/income/weekly")
    Observable<ResponseWrapper<RankUserResult>> getWeeklyIncome();

    /**
     * 获取每周魔法阵
     *
     * @return
     */
    @GET("/rest/rank/vcurrency/weekly")
    Observable<ResponseWrapper<RankUserResult>> getWeeklyWish();

    /**
     * 获取每月送出土豪榜
     *
     * @return
     */
    @GET("/rest/rank/income/monthly")
    Observable<ResponseWrapper<RankUserResult>> getMonthlyIncome();

    /**
     * 获取每月魔法阵
     *
     * @return
     */
    @GET("/rest/rank/vcurrency/monthly")
    Observable<ResponseWrapper<RankUserResult>> getMonthlyWish();

    /**
     * 获取主播在线时长
     *
     * @return
     */
    @GET("/rest/rank//duration/currentWeek")
    Observable<ResponseWrapper<RankUserResult>> getDurationThisWeek();

    /**
     * 获取最新榜单
     *
     * @return
     */
    @GET("/rest/latest/rank")
    Observable<StreamFeedList2> getDetailLatestChart(@Query("fetchCount") int fetchCount,
                                                     @Query("language") String language,
                                                     @Query("returnType") String returnType,
                                                     @Query("startOffset") int startOffset);


    /**
     * 获取主播上周在线时长
     */
    @GET("/rest/rank//duration/lastWeek")
    Observable<ResponseWrapper<RankUserResult>> getDurationLastWeek();

    /**
     * 获取电台 分类
     */
    @GET("/hot/rank/blend/radio")
    Observable<ListResponseWrapper<StreamFeed>> getRadioList();

    /**
     * 群聊直播间推荐列表
     *
     * @return
     */
    @GET("/hot/rank/blend/multi/chat")
    Observable<StreamFeedList2> getChatRoomFeedList();

    /**
     * 推荐主播接口
     *
     * @return
     */
    @GET("rest/recommends/streamers")
    Observable<RecommendStreamersResponse> getRecommendStreamers();

    /**
     * 推荐关注接口
     *
     * @return
     */
    @GET("rest/recommends/follows")
    Observable<RecommendFollowersResponse> getRecommendFollowers();


    /**
     * 搜索里面的推荐
     *
     * @return
     */
    @GET("/rest/recommends/search")
    Observable<RecommendFollowersResponse> getRecommendSearchFollowers(@Query("full") boolean full);

    /**
     * 获取直播预告
     *
     * @return
     */
    @GET("/rest/activity/liveStreamingAppointment/getLivePreview/{anchorId}")
    Observable<CastPreviewAppointmentResp> getLivePreview(@Path("anchorId") long anchorId);

    /**
     * 删除直播预告
     *
     * @return
     */
    @GET("/rest/activity/liveStreamingAppointment/cancelLivePreview")
    Observable<JavaBaseResponse> cancelLivePreview();

    /**
     * 创建直播预告
     *
     * @return
     */
    @GET("/rest/activity/liveStreamingAppointment/createLivePreview")
    Observable<JavaBaseResponse> createLivePreview(@Query("date") long date);

    // ****nobility *** //
    @GET("/rest/activities/nobleRight/list")
    Observable<ResponseWrapper<NobleConfigResponse>> getNobleConfig();

    /**
     * Three long queries. For example, uid 5, pid 0 and limit 20 give ?uid=5&pid=0&limit=20.
     */
    @GET("/rest/photos")
    Observable<GetPhotoListResponse> getUserPhotoList(@Query("uid") long uid, @Query("pid") long pid, @Query("limit") long limit);

    @Multipart
    @POST("/rest/photos")
    Observable<OperatePhotoResponse> postPhoto(@Part MultipartBody.Part photo);

    /**
     * pid fills the path and PhotoUpVoteParams is sent as the JSON body.
     */
    @POST(" /rest/photos/{pid}/upvote")
    Observable<OperatePhotoResponse> upvotePhoto(@Path("pid") long pid, @Body PhotoUpVoteParams params);

    /**
     * The report reason travels in the body, and the photo id goes in the path.
     */
    @POST("/rest/photos/{pid}/report")
    Observable<JavaBaseResponse> reportPhoto(@Path("pid") long pid, @Body PhotoReportParams params);

    /**
     * Removes a photo by POST to a delete sub-path. deletePhoto reaches the same photo with the
     * DELETE verb instead.
     */
    @POST("/rest/photos/{pid}/delete")
    Observable<JavaBaseResponse> newDeletePhoto(@Path("pid") long pid);

    /**
     * The anchor id is placed in the path.
     */
    @GET("/rest/activity/room/hq/new/{anchorId}")
    Observable<HQReviveResponse> getHQInfoNew(@Path("anchorId") long anchorId);

    @POST("/rest/activity/room/list/{anchorId}")
    Observable<GetLiveRoomListEventResponse> getLiveListRoomEvents(@Path("anchorId") long anchorId,
                                                                   @Query("streamId") long streamId);

    /**
     * Parameterless fetch under rest/control, decoded into HotActsResponse.
     */
    @GET("/rest/control/flowoperation")
    Observable<HotActsResponse> getHotActivitys();

    /**
     * Uses the DELETE verb on the photo resource itself, with no body.
     */
    @DELETE("/rest/photos/{pid}")
    Observable<JavaBaseResponse> deletePhoto(@Path("pid") long pid);

    // message

    @GET("/rest/messages")
    Observable<MessagesResponse> getLetterMessage();

    /**
     * A bodiless POST marks the messages as read; it takes no message id, so it applies to
     * whatever the server ties to the caller.
     */
    @POST("/rest/messages/read")
    Observable<JavaBaseResponse> postLetterReaded();

    /**
     * Fetches only the unread count, not the messages themselves.
     */
    @GET("/rest/messages/unread/sum")
    Observable<MessagesUnreadSumResponse> getLetterMessageUnreadNum();

    /**
     * The message id is a String, percent-encoded into a single path segment.
     */
    @DELETE("/rest/messages/{id}")
    Observable<JavaBaseResponse> deleteLetter(@Path("id") String id);

    /**
     * code is the only query; a null code leaves the parameter out.
     */
    @GET("/rest/protector/resource")
    Observable<ResourceResp> getGuideResource(@Query("code") String code);

}
