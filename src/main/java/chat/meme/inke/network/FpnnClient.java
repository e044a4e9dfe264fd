/*
 * Wraps a Retrofit-generated FpnnService, built on OkHttp with Gson bodies and RxJava Observables,
 * in static request methods. A lazily built singleton holds the service, and its base URL comes
 * from the user gate host and port in SettingsHandler's system config. A typical request method
 * fetches the service, attaches a RumMonitor trace and sometimes a NetRequestRecord to the
 * subscriber, and rejects an empty session token through checkParamValidation. It then wraps the
 * params in a request envelope, subscribes through doSubscribe with the given schedulers, and ties
 * the Subscription to a component lifecycle event. When getInstance yields null, the public
 * request methods return early without notifying the subscriber.
 */
package chat.meme.inke.network;

import android.text.TextUtils;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.BaseActivity.LifeCycleEvent;
import chat.meme.inke.bean.parameter.AgentParams;
import chat.meme.inke.bean.parameter.BanUserParams;
import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.bean.parameter.EventParams;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.GetAgentsParams;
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
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.StartPKParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.parameter.UpdateUserParams;
import chat.meme.inke.bean.parameter.UploadPicParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.parameter.WatchParams;
import chat.meme.inke.bean.request.FetchConfigRequest;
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
import chat.meme.inke.bean.request.TickerRankRequestParams;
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
import chat.meme.inke.bean.response.IdList;
import chat.meme.inke.bean.response.LatestLiveStreamResponse;
import chat.meme.inke.bean.response.LiveFinishResponse;
import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.bean.response.MedalInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.PingInfo;
import chat.meme.inke.bean.response.ResourceResponse;
import chat.meme.inke.bean.response.SentGiftInfo;
import chat.meme.inke.bean.response.ShareInfo;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamFeedList;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserRoles;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.bean.response.WishTaskAwardResponse;
import chat.meme.inke.bean.response.WxDepositResponse;
import chat.meme.inke.groupchat.protocol.AgoraTokenResponse;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.ChatStatusResponse;
import chat.meme.inke.groupchat.protocol.ChatTopicParams;
import chat.meme.inke.groupchat.protocol.GuestMuteParams;
import chat.meme.inke.groupchat.protocol.GuestParams;
import chat.meme.inke.groupchat.protocol.JoinListResponse;
import chat.meme.inke.groupchat.protocol.SetGuestPositionParams;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.network.IMTokenResponse;
import chat.meme.inke.im.network.IMVerifyMsgAuthResponse;
import chat.meme.inke.im.network.RelationshipQueryResponse;
import chat.meme.inke.im.network.TypedUidParams;
import chat.meme.inke.im.network.UidParams;
import chat.meme.inke.live.news.LiveNewsRequest;
import chat.meme.inke.live.news.LiveNewsResponse;
import chat.meme.inke.live.share.bean.ShareAwardResponse;
import chat.meme.inke.live.share.bean.ShareAwardStatus;
import chat.meme.inke.live.share.bean.ShareParams;
import chat.meme.inke.moments.model.CommentIdResponse;
import chat.meme.inke.moments.model.CommentListResponse;
import chat.meme.inke.moments.model.CommentParams;
import chat.meme.inke.moments.model.MomentAuthorParams;
import chat.meme.inke.moments.model.MomentContentParams;
import chat.meme.inke.moments.model.MomentIdParams;
import chat.meme.inke.moments.model.MomentLikeListResponse;
import chat.meme.inke.moments.model.MomentListPageParams;
import chat.meme.inke.moments.model.MomentPageParams;
import chat.meme.inke.moments.model.MomentRefParams;
import chat.meme.inke.moments.model.MomentUserParams;
import chat.meme.inke.moments.model.PagingParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.model.UserMomentsResponse;
import chat.meme.inke.moments.model.UserPagingParams;
import chat.meme.inke.moments.publish.MomentsImageParams;
import chat.meme.inke.moments.publish.MomentsPublishParams;
import chat.meme.inke.moments.publish.MomentsPublishResponse;
import chat.meme.inke.network.response.NetRequestRecord;
import chat.meme.inke.pk.rpc.PkAcceptParams;
import chat.meme.inke.pk.rpc.PkBlockParams;
import chat.meme.inke.pk.rpc.PkBlockedResponse;
import chat.meme.inke.pk.rpc.PkCodeResponse;
import chat.meme.inke.pk.rpc.PkEmptyResponse;
import chat.meme.inke.pk.rpc.PkIdParams;
import chat.meme.inke.pk.rpc.PkMessageParams;
import chat.meme.inke.pk.rpc.PkRivalsResponse;
import chat.meme.inke.pk.rpc.PkStatusResponse;
import chat.meme.inke.pk.rpc.StreamIdParams;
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
import chat.meme.inke.svip.bean.BuyVipParams;
import chat.meme.inke.svip.bean.RefundResponse;
import chat.meme.inke.svip.bean.VipInfoResp;
import chat.meme.inke.utils.PhoneUtil;
import chat.meme.inke.bind.bean.AccountBindResponse;
import chat.meme.inke.guard_299.request.MagicGuardParams;
import chat.meme.inke.guard_299.response.MagicGuardResponse;
import chat.meme.inke.nobility.model.NobleParams;
import chat.meme.inke.nobility.model.NobleRankInfo;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every request method is static and reaches the shared instance through getInstance. The
 * constructor is private, so callers never hold an FpnnClient; only the service it builds is
 * handed out.
 */
public class FpnnClient {
    /**
     * Shared singleton. It is null until the first getInstance call that has a non-empty base URL,
     * and null again after reset().
     */
    private static FpnnClient s_instance;
    /**
     * Retrofit proxy for FpnnService. It stays null when Retrofit.Builder rejects the base URL,
     * and getInstance treats that as "not built" and tries again on its next call.
     */
    private FpnnService fpnnService;
    /**
     * Scheme that getBaseUrl prepends when the gate host has none. HTTPS_PROTOCOL_TYPE below is
     * only tested for and is never added.
     */
    public static final String PROTOCOL_TYPE = "http://";
    public static final String HTTPS_PROTOCOL_TYPE = "https://";
    /**
     * Value getBaseUrl returns when there is no system config, or when reading the gate info
     * throws.
     */
    public static final String MYTAG = "";

    public static String getBaseUrl() {
        String url = MYTAG;
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        if (systemConfig != null) {
            // Any exception while reading the gate info, such as a null getUserGateInfo(), is
            // swallowed and leaves url at MYTAG. A request method then does nothing, because
            // getInstance returns null for an empty URL.
            try {
                url = systemConfig.getUserGateInfo().getHost() + ":" + Long.toString(systemConfig.getUserGateInfo().getPort());
                try {
                    // Lower-casing makes the scheme test case-insensitive, so a host that already
                    // carries either scheme in any case is not given a second one.
                    if (!url.toLowerCase().startsWith(PROTOCOL_TYPE) && !url.toLowerCase().startsWith(HTTPS_PROTOCOL_TYPE)) {
                        url = PROTOCOL_TYPE + url;
                    }
                } catch (Exception e2) {
                }
            } catch (Exception e3) {
            }
        }
        return url;
    }

    /**
     * Forgets the singleton, so the next getInstance calls getBaseUrl again and builds a new
     * service. Without this, a changed gate host in the system config is ignored, because
     * getInstance keeps the service built from the first URL.
     */
    public static void reset() {
        s_instance = null;
    }

    /**
     * Builds the client from OkHttp.newBuilder(), adds the Gson converter for request and response
     * bodies and the RxJava call adapter, then creates the FpnnService proxy. The call adapter is
     * what lets each service method return an Observable that doSubscribe can schedule.
     */
    private FpnnClient(String url) {
        OkHttpClient.Builder HTTPCLIENT = OkHttp.newBuilder();
        try {
            this.fpnnService = new Retrofit.Builder()
                    .client(HTTPCLIENT.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(url)
                    .build()
                    .create(FpnnService.class);
        } catch (IllegalArgumentException e) {
            // Retrofit's baseUrl throws IllegalArgumentException for a URL it cannot parse.
            // fpnnService then stays null and a failed init trace records the exception message
            // and the URL.
            RumMonitor.startTraceWithHost("FpnnService init", e.getLocalizedMessage(), 0).onFailed(url);
        }
        RumMonitor.startTraceWithHost("FpnnService init", url, 0).onSuccess(0);
    }

    /**
     * Returns the cached service, building a new FpnnClient when there is none or when the last
     * build left fpnnService null. It returns null, leaving s_instance as it was, when getBaseUrl
     * yields a null or empty string. Every caller must therefore null-check the result.
     */
    public static FpnnService getInstance() {
        if (s_instance == null || s_instance.fpnnService == null) {
            String url = getBaseUrl();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // A build that fails still replaces s_instance. Its null service makes the following
            // call build once more.
            s_instance = new FpnnClient(url);
        }
        return s_instance.fpnnService;
    }

    /**
     * Token gate for requests that need a session. A non-empty session token returns true.
     * Otherwise the subscriber gets onError("invalid token") directly on the calling thread,
     * before any scheduler is applied, and false tells the caller not to subscribe. Only these two
     * overloads exist, so every params object passed here must be a SecureParams or a
     * LocationSecureParams.
     */
    private static boolean checkParamValidation(SecureParams params, SimpleSubscriber subscriber) {
        if (!TextUtils.isEmpty(params.getSessionToken())) {
            return true;
        }
        subscriber.onError(new Throwable("invalid token"));
        return false;
    }

    /**
     * Same rule for LocationSecureParams. Java picks this overload from the static type of the
     * argument, as dailyActive does.
     */
    private static boolean checkParamValidation(LocationSecureParams params, SimpleSubscriber subscriber) {
        if (!TextUtils.isEmpty(params.getSessionToken())) {
            return true;
        }
        subscriber.onError(new Throwable("invalid token"));
        return false;
    }

    /**
     * Converts the LifeCycleEvent to its int value and hands the binding on. If the component, the
     * event or the subscription is null, nothing is bound and the subscription runs until it ends.
     * doSubscribe returns a null subscription when its inputs were null or subscribe threw.
     */
    public static void bindActivity(ComponentLifeCycle life, LifeCycleEvent lifeCycleEvent, Subscription subscription) {
        if (lifeCycleEvent != null && life != null && subscription != null) {
            bindComponent(life, lifeCycleEvent.getValue(), subscription);
        }
    }

    /**
     * Int-event form, used directly by the IM, moments, PK, group chat, profile and radio methods.
     * It calls getInstance again, which may build the service, and binds only when life and
     * subscription are non-null. Calls that pass a null life get no lifecycle binding, whatever
     * event value they pass.
     */
    private static void bindComponent(ComponentLifeCycle life, int lifeCycleEvent, Subscription subscription) {
        if (getInstance() != null && subscription != null && life != null) {
            life.bindingEvent(subscription, lifeCycleEvent);
        }
    }

    /**
     * Returns null without subscribing when the observable or the subscriber is null. Each
     * scheduler is applied only when given, so passing null for subscribeOn or observeOn skips
     * that step. The raw Observable type lets every typed service call share this one path.
     */
    public static Subscription doSubscribe(Observable observable, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber simpleSubscriber) {
        if (observable == null || simpleSubscriber == null) {
            return null;
        }
        Subscription subscription = null;
        if (subscribeOn != null) {
            observable = observable.subscribeOn(subscribeOn);
        }
        if (observeOn != null) {
            observable = observable.observeOn(observeOn);
        }
        // An exception thrown by subscribe itself is swallowed and null is returned, so the caller
        // then binds nothing. Errors raised during the request still reach the subscriber through
        // onError.
        try {
            subscription = observable.subscribe(simpleSubscriber);
        } catch (Exception e) {
        }
        return subscription;
    }

    /**
     * Sends the FetchConfigRequest as it is, with no session-token check and no FpnnSecureRequest
     * envelope, so it can be issued while the token is empty.
     */
    public static void fetchConfigs(BaseActivity activity, LifeCycleEvent lifeCycleEvent, Scheduler subscribeOn, Scheduler observeOn, FetchConfigRequest request, SimpleSubscriber<FetchConfigResponse> simpleSubscriber) {
        if (getInstance() != null) {
            SystemConfig systemConfig = SettingsHandler.getSystemConfig();
            if (systemConfig != null) {
                systemConfig.newStoreMethodAvailable();
            }
            String str = request.kind;
            // The trace is attached to the subscriber before subscribing, so it exists before any
            // result or error arrives. Its size argument is the length of the request's toString.
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN fetchConfigs", request.toString().length()));
            bindActivity(activity, lifeCycleEvent, doSubscribe(getInstance().fetchConfigs(request), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * No token check. The params go out inside an FpnnSecureRequest.
     */
    public static void fetchFirstChargeConfig(BaseActivity activity, LifeCycleEvent lifeCycleEvent, Scheduler subscribeOn, Scheduler observeOn, FetchFirstChargeConfigRequest params, SimpleSubscriber<ObjectReturn<FetchConfigFirstPayResponse>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN fetchFirstChargeConfig", params.toString().length()));
            SystemConfig systemConfig = SettingsHandler.getSystemConfig();
            // byCountry is forced to true when there is no system config, or when
            // newStoreMethodAvailable() returns true. Example: a config that returns false leaves
            // byCountry as the caller set it. A null params skips the assignment.
            if ((systemConfig == null ? true : systemConfig.newStoreMethodAvailable()) && params != null) {
                params.byCountry = true;
            }
            bindActivity(activity, lifeCycleEvent, doSubscribe(getInstance().fetchFirstChargeConfig(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Builds its own FetchSmallChargeConfigRequest from the no-argument constructor, so callers
     * pass only schedulers and the subscriber. There is no token check.
     */
    public static void fetchSmallChargeConfig(BaseActivity activity, LifeCycleEvent lifeCycleEvent, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<FetchSmallChargeResponse>> simpleSubscriber) {
        if (getInstance() != null) {
            FetchSmallChargeConfigRequest request = new FetchSmallChargeConfigRequest();
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN fetchSmallChargeConfig", request.toString().length()));
            bindActivity(activity, lifeCycleEvent, doSubscribe(getInstance().fetchSmallChargeConfig(new FpnnSecureRequest(request)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Sends the params through the service's wxDepositForActive method. Here params come before
     * the scheduler arguments, unlike fetchConfigs. There is no token check.
     */
    public static void fetchWxDepositConfig(BaseActivity activity, LifeCycleEvent lifeCycleEvent, WxDepositConfigRequest params, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<WxDepositResponse>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN fetchWxDepositConfig", params.toString().length()));
            bindActivity(activity, lifeCycleEvent, doSubscribe(getInstance().wxDepositForActive(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * No token check and no envelope; the VerificationRequest is sent as given.
     */
    public static void requestVerificationCode(BaseActivity activity, LifeCycleEvent lifeCycleEvent, Scheduler subscribeOn, Scheduler observeOn, VerificationRequest request, SimpleSubscriber<Object> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN requestVerificationCode", request.toString().length()));
            bindActivity(activity, lifeCycleEvent, doSubscribe(getInstance().requestVerificationCode(request), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Returns the Subscription so the caller can cancel the login. It is null when there is no
     * service or subscribe threw. There is no token check, and the PhoneLoginRequest is sent
     * without an envelope.
     */
    public static Subscription phoneLogin(BaseActivity activity, LifeCycleEvent lifeCycleEvent, Scheduler subscribeOn, Scheduler observeOn, PhoneLoginRequest request, SimpleSubscriber<LoginResponse> simpleSubscriber) {
        if (getInstance() == null) {
            return null;
        }
        // The record names the call "phoneLogin" for the subscriber's request record and is
        // attached before subscribing.
        simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("phoneLogin"));
        simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN phoneLogin", request.toString().length()));
        Subscription subscription = doSubscribe(getInstance().phoneLogin(request), subscribeOn, observeOn, simpleSubscriber);
        bindActivity(activity, lifeCycleEvent, subscription);
        return subscription;
    }

    /**
     * Same shape as phoneLogin, for a SocialLoginRequest. It returns the Subscription, or null
     * when no service exists or subscribe threw.
     */
    public static Subscription socialLogin(BaseActivity activity, LifeCycleEvent lifeCycleEvent, Scheduler subscribeOn, Scheduler observeOn, SocialLoginRequest request, SimpleSubscriber<LoginResponse> simpleSubscriber) {
        if (getInstance() == null) {
            return null;
        }
        simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN socialLogin", request.toString().length()));
        simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("socialLogin"));
        Subscription subscription = doSubscribe(getInstance().socialLogin(request), subscribeOn, observeOn, simpleSubscriber);
        bindActivity(activity, lifeCycleEvent, subscription);
        return subscription;
    }

    /**
     * Builds a GuestLoginRequest from its no-argument constructor, so the caller supplies no
     * credentials. There is no token check, and the Subscription is returned as in the other login
     * methods.
     */
    public static Subscription guestLogin(BaseActivity activity, LifeCycleEvent lifeCycleEvent, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<LoginResponse> simpleSubscriber) {
        if (getInstance() == null) {
            return null;
        }
        GuestLoginRequest request = new GuestLoginRequest();
        simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN guestLogin", request.toString().length()));
        Subscription subscription = doSubscribe(getInstance().guestLogin(request), subscribeOn, observeOn, simpleSubscriber);
        bindActivity(activity, lifeCycleEvent, subscription);
        return subscription;
    }

    /**
     * Takes a ComponentLifeCycle instead of a BaseActivity, so any lifecycle-aware component can
     * bind it. The trace is attached before the token check, so a rejected token still leaves a
     * trace on the subscriber.
     */
    public static void getUserInfo(ComponentLifeCycle life, LifeCycleEvent lifeCycleEvent, Scheduler subscribeOn, Scheduler observeOn, UserInfoParams params, SimpleSubscriber<ObjectReturn<UserInfo>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getUserInfo", params.toString().length()));
            // On a failed check the subscriber has already received onError, and nothing is sent.
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(life, lifeCycleEvent, doSubscribe(getInstance().getUserInfo(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Same flow as getUserInfo with the same UserInfoParams, but the response is parsed as
     * UserRoles.
     */
    public static void getUserRoles(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, UserInfoParams params, SimpleSubscriber<ObjectReturn<UserRoles>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getUserRole", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().getUserRoles(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Builds a fresh LocationSecureParams with no setters, so the token checked is whatever its
     * constructor fills in. It is sent inside a LocationFpnnSecureRequest, the location form of
     * the envelope, and resolves to the LocationSecureParams overload of checkParamValidation.
     */
    public static void dailyActive(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<DailyActiveResponse>> simpleSubscriber) {
        if (getInstance() != null) {
            LocationSecureParams params = new LocationSecureParams();
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN dailyActive", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().dailyActive(new LocationFpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Passes the long through UserInfoParams(long). The trace size is the constant 8 instead of a
     * toString length. The NetRequestRecord is attached only after the token check passes, so a
     * rejected call carries just the trace.
     */
    public static void getUserCard(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, long streamId, SimpleSubscriber<ObjectReturn<UserCard>> simpleSubscriber) {
        if (getInstance() != null) {
            UserInfoParams params = new UserInfoParams(streamId);
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getUserCard", 8));
            if (checkParamValidation(params, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getUserCard"));
                bindActivity(activity, event, doSubscribe(getInstance().getUserCard(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Plain token-checked update; the response body is taken as Object.
     */
    public static void updateUserInfo(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, UpdateUserParams params, SimpleSubscriber<Object> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN updateUserInfo", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().updateUserInfo(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Sends UploadPicParams inside an FpnnSecureRequest after the token check; the response is
     * untyped Object.
     */
    public static void uploadPortrait(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, UploadPicParams params, SimpleSubscriber<Object> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN uploadPortrait", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().uploadPortrait(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Token-checked heartbeat whose response carries a PingInfo. Each call builds a new envelope
     * around the same params object.
     */
    public static void sendHeartBeat(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, HeartBeatParams params, SimpleSubscriber<ObjectReturn<PingInfo>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN sendHeartBeat", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().sendHeartBeat(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Wraps the id in StreamId and uses the fixed trace size 8. The record "getStreamInfo" is
     * attached only after the token check passes.
     */
    public static void getStreamInfo(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, long streamId, SimpleSubscriber<ObjectReturn<StreamInfo>> simpleSubscriber) {
        if (getInstance() != null) {
            StreamId param = new StreamId(streamId);
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getStreamInfo", 8));
            if (checkParamValidation(param, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getStreamInfo"));
                bindActivity(activity, event, doSubscribe(getInstance().getStreamInfo(new FpnnSecureRequest(param)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * The token check runs in the same condition as the service check and only when a service
     * exists. No trace and no NetRequestRecord are attached, and GetVersionStatusRequest must be a
     * SecureParams subtype to compile here.
     */
    public static void getVersionStatus(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, GetVersionStatusRequest params, SimpleSubscriber<ObjectReturn<GetVersionStatusResponse>> simpleSubscriber) {
        if (getInstance() != null && checkParamValidation(params, simpleSubscriber)) {
            bindActivity(activity, event, doSubscribe(getInstance().getVersionStatus(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Token-checked start request. Both the trace and the "startLiveCast" record are attached, the
     * record only after the check passes.
     */
    public static void startLiveCast(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, StartCastParams params, SimpleSubscriber<ObjectReturn<StartCastResponse>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN startLiveCast", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("startLiveCast"));
                bindActivity(activity, event, doSubscribe(getInstance().startLiveCast(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Builds StreamId from the id and uses the fixed trace size 8. It is sent only when the token
     * check passes, and the response is a LiveFinishResponse.
     */
    public static void stopLiveCast(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, long streamId, SimpleSubscriber<ObjectReturn<LiveFinishResponse>> simpleSubscriber) {
        if (getInstance() != null) {
            StreamId param = new StreamId(streamId);
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN stopLiveCast", 8));
            if (checkParamValidation(param, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("stopLiveCast"));
                bindActivity(activity, event, doSubscribe(getInstance().stopLiveCast(new FpnnSecureRequest(param)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Same StreamId flow as stopLiveCast; the result is untyped.
     */
    public static void pauseLiveCast(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, long streamId, SimpleSubscriber<Object> simpleSubscriber) {
        if (getInstance() != null) {
            StreamId param = new StreamId(streamId);
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN pauseLiveCast", 8));
            if (checkParamValidation(param, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("pauseLiveCast"));
                bindActivity(activity, event, doSubscribe(getInstance().pauseLiveCast(new FpnnSecureRequest(param)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Mirrors pauseLiveCast with the resumeLiveCast service call and record name.
     */
    public static void resumeLiveCast(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, long streamId, SimpleSubscriber<Object> simpleSubscriber) {
        if (getInstance() != null) {
            StreamId param = new StreamId(streamId);
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN resumeLiveCast", 8));
            if (checkParamValidation(param, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("resumeLiveCast"));
                bindActivity(activity, event, doSubscribe(getInstance().resumeLiveCast(new FpnnSecureRequest(param)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * The trace name is "FPNN watchStream " followed by params.getAction(), so each action value
     * is traced under its own name, while the record name stays "watchStream".
     */
    public static void watchStream(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, WatchParams params, SimpleSubscriber<ObjectReturn<ViewLiveReponse>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace(new StringBuilder().append("FPNN watchStream ").append(params.getAction()).toString(), params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("watchStream"));
                bindActivity(activity, event, doSubscribe(getInstance().watchStream(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * The only argument is a StreamId of 0, and the trace size is 0. The token comes from
     * StreamId's SecureParams side, so this call still fails fast on an empty token.
     */
    public static void getMySharedUrl(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<ShareInfo>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getMySharedUrl", 0));
            StreamId params = new StreamId(0L);
            if (checkParamValidation(params, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getMySharedUrl"));
                bindActivity(activity, event, doSubscribe(getInstance().getMySharedUrl(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Token-checked gift send. The record is attached after the check.
     */
    public static void sendGift(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, GiftParams params, SimpleSubscriber<ObjectReturn<SentGiftInfo>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN sendGift", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("sendGift"));
                bindActivity(activity, event, doSubscribe(getInstance().sendGift(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Uses the same trace name "FPNN sendGift" as sendGift, so traces of both calls share a name,
     * while the record name "sendGift2" tells them apart.
     */
    public static void sendGift2(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, GiftParams2 params, SimpleSubscriber<ObjectReturn<SentGiftInfo>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN sendGift", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("sendGift2"));
                bindActivity(activity, event, doSubscribe(getInstance().sendGift2(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Token-checked follow; the result is untyped.
     */
    public static void follow(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, FollowParams params, SimpleSubscriber<Object> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN follow", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().follow(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Takes a ComponentLifeCycle, so fragments or other components can bind the list request.
     */
    public static void getFollowDetailList(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, SearchParams params, SimpleSubscriber<ObjectReturn<UserCardList>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getFollowDetailList", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(life, event, doSubscribe(getInstance().getFollowDetailList(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Returns only ids (IdList) instead of full user cards, using the same SearchParams as the
     * detail list.
     */
    public static void getFollowBriefList(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, SearchParams params, SimpleSubscriber<ObjectReturn<IdList>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getFollowBriefList", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().getFollowBriefList(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Reuses UserInfoParams to name the user to unfollow; token-checked.
     */
    public static void unfollow(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, UserInfoParams request, SimpleSubscriber<Object> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN unfollow", request.toString().length()));
            if (checkParamValidation(request, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().unfollow(new FpnnSecureRequest(request)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * ComponentLifeCycle variant like getFollowDetailList, for the caller's own followers.
     */
    public static void getMyFollowerDetailList(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, SearchParams request, SimpleSubscriber<ObjectReturn<UserCardList>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getMyFollowerDetailList", request.toString().length()));
            if (checkParamValidation(request, simpleSubscriber)) {
                bindActivity(life, event, doSubscribe(getInstance().getMyFollowerDetailList(new FpnnSecureRequest(request)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Binds only when an activity is given. With a null activity, the subscription runs until the
     * chart response or an error ends it.
     */
    public static void getDetailTicketChart(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, TickerRankRequestParams params, SimpleSubscriber<ObjectReturn<UserCardList>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getDetailTicketChart", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                Subscription subscription = doSubscribe(getInstance().getDetailTicketChart(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber);
                if (activity != null) {
                    bindActivity(activity, event, subscription);
                }
            }
        }
    }

    /**
     * The response is a StreamFeedList instead of user cards; it is token-checked.
     */
    public static void getDetailHotChart(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, SearchParams params, SimpleSubscriber<ObjectReturn<StreamFeedList>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getDetailHotChart", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().getDetailHotChart(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Wraps the params in a SearchUserRequest instead of FpnnSecureRequest, the only search call
     * here with its own envelope.
     */
    public static void searchUsers(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, SearchParams params, SimpleSubscriber<ObjectReturn<UserCardList>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN searchUsers", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().searchUsers(new SearchUserRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Token-checked resource fetch.
     */
    public static void getResources(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, ResourceParams params, SimpleSubscriber<ObjectReturn<ResourceResponse>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getResources", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().getResources(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * There is no token check, though the StreamId is still sent inside an FpnnSecureRequest.
     */
    public static void bannedList(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, long streamId, SimpleSubscriber<ObjectReturn<BannedList>> simpleSubscriber) {
        if (getInstance() != null) {
            StreamId params = new StreamId(streamId);
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN bannedList", params.toString().length()));
            bindActivity(activity, event, doSubscribe(getInstance().getBannedList(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Builds BanUserParams from uid and streamId. There is no token check; the record name
     * "banUser" is attached before subscribing.
     */
    public static void banUser(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, long uid, long streamId, SimpleSubscriber<Object> simpleSubscriber) {
        if (getInstance() != null) {
            BanUserParams params = new BanUserParams(uid, streamId);
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN banUser", params.toString().length()));
            simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("banUser"));
            bindActivity(activity, event, doSubscribe(getInstance().banUser(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Same BanUserParams as banUser, sent to the service's unbanUser method. It shares the trace
     * name "FPNN banUser", and the record name "unbanUser" distinguishes it.
     */
    public static void unbanUser(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, long uid, long streamId, SimpleSubscriber<Object> simpleSubscriber) {
        if (getInstance() != null) {
            BanUserParams params = new BanUserParams(uid, streamId);
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN banUser", params.toString().length()));
            simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("unbanUser"));
            bindActivity(activity, event, doSubscribe(getInstance().unbanUser(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Token-checked; the response carries the resulting Balance.
     */
    public static void deposit(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, ConsumeParams params, SimpleSubscriber<ObjectReturn<Balance>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN deposit", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().deposit(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Builds a default SecureParams, so the only input is the token it carries, and the request
     * fails fast on an empty token.
     */
    public static void updateRtmToken(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<RtmToken>> simpleSubscriber) {
        if (getInstance() != null) {
            SecureParams params = new SecureParams();
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN updateRtmToken", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("updateRtmToken"));
                bindActivity(activity, event, doSubscribe(getInstance().updateRtmToken(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Sends a LiveStreamUriRequest built from authorId, with no token check or envelope. The
     * response is a bare LatestLiveStreamResponse, not an ObjectReturn.
     */
    public static void getLatestStreamId(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, long authorId, SimpleSubscriber<LatestLiveStreamResponse> simpleSubscriber) {
        if (getInstance() != null) {
            LiveStreamUriRequest request = new LiveStreamUriRequest(authorId);
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getLatestStreamId", request.toString().length()));
            bindActivity(activity, event, doSubscribe(getInstance().getLatestStreamId(request), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Token-checked report. The record is attached only after the check passes.
     */
    public static void reportUser(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, ReportParams params, SimpleSubscriber<Object> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN reportUser", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("reportUser"));
                bindActivity(activity, event, doSubscribe(getInstance().reportUser(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Private. The ClientLogMessage goes to the service as given, with no token check and no
     * envelope.
     */
    private static void reportLog(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, ClientLogMessage logMessage, SimpleSubscriber<Object> simpleSubscriber) {
        simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN reportLog", logMessage.toString().length()));
        bindActivity(activity, event, doSubscribe(getInstance().reportLog(logMessage), subscribeOn, observeOn, simpleSubscriber));
    }

    /**
     * Token-checked with a "getRecommendPerformers" record; the response is a UserCardList.
     */
    public static void getRecommendPerformers(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, RecommendedPerformersParams params, SimpleSubscriber<ObjectReturn<UserCardList>> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getRecommendPerformers", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getRecommendPerformers"));
                bindActivity(activity, event, doSubscribe(getInstance().getRecommendPerformers(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * Fires getStreamInfo and getUserInfo together and merges their results through combineLatest.
     * Each Retrofit Observable emits one body, so the combined stream emits once, after both
     * responses arrive. An error from either call ends it through onError. Neither request passes
     * through checkParamValidation.
     */
    public static void getStreamFeedById(BaseActivity activity, LifeCycleEvent lifeCycleEvent, Scheduler subscribeOn, Scheduler observeOn, long streamId, long uid, SimpleSubscriber<StreamFeed> simpleSubscriber) {
        if (getInstance() != null) {
            Observable<StreamFeed> combineLatest = Observable.combineLatest(getInstance().getStreamInfo(new FpnnSecureRequest<>(new StreamId(streamId))), getInstance().getUserInfo(new FpnnSecureRequest<>(new UserInfoParams(uid))), (streamInfo, userInfo) -> createStreamFeed(streamInfo, userInfo));
            // The trace size here is the length of the combined Observable's toString, not of any
            // request body.
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN getStreamFeedById", combineLatest.toString().length()));
            simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getStreamFeedById"));
            bindActivity(activity, lifeCycleEvent, doSubscribe(combineLatest, subscribeOn, observeOn, simpleSubscriber));
        }
    }

    // Merges the stream data and the performer's profile into one feed entry.
    private static StreamFeed createStreamFeed(ObjectReturn<StreamInfo> streamInfoReturn, ObjectReturn<UserInfo> userInfoReturn) {
        StreamFeed feed = new StreamFeed();
        // Both results are unwrapped through getReturnObject. A null from either would make the
        // getters below throw inside the combiner.
        StreamInfo streamInfo = streamInfoReturn.getReturnObject(StreamInfo.class);
        UserInfo userInfo = userInfoReturn.getReturnObject(UserInfo.class);
        feed.setUid(userInfo.getUid());
        feed.setCoverUrl(userInfo.getCoverUrl());
        feed.setGender(userInfo.getGender());
        feed.setLocation(userInfo.getLocation());
        feed.setNickname(userInfo.getNickName());
        feed.setPortraitUrl(userInfo.getPortraitUrl());
        feed.setStreamId(streamInfo.getStreamId());
        feed.setStreamUrl(streamInfo.getStreamUrl());
        feed.setAlive(streamInfo.isAlive());
        feed.newLiveRoomType = streamInfo.newLiveRoomType;
        feed.h5url = streamInfo.h5url;
        return feed;
    }

    /**
     * Token-checked event report; the result is untyped.
     */
    public static void reportEvent(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, EventParams params, SimpleSubscriber<Object> simpleSubscriber) {
        if (getInstance() != null) {
            simpleSubscriber.setRumObject(RumMonitor.startTrace("FPNN reportEvent", params.toString().length()));
            if (checkParamValidation(params, simpleSubscriber)) {
                bindActivity(activity, event, doSubscribe(getInstance().reportEvent(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
            }
        }
    }

    /**
     * No trace and no token check. MedalParams go to the service's getMetalInfo method unwrapped,
     * and the response is a plain MedalInfo.
     */
    public static void getMedal(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, MedalParams params, SimpleSubscriber<MedalInfo> subscriber) {
        if (getInstance() != null) {
            bindActivity(activity, event, doSubscribe(getInstance().getMetalInfo(params), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * One entry for two service calls. Example: isAddOperation true sends the params to addAgent,
     * false to removeAgent, both inside an FpnnSecureRequest. The service is read once into a
     * local, so getInstance is not called again.
     */
    public static void agentControl(boolean isAddOperation, BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, AgentParams params, SimpleSubscriber<Object> simpleSubscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, simpleSubscriber)) {
            bindActivity(activity, event, doSubscribe(isAddOperation ? service.addAgent(new FpnnSecureRequest(params)) : service.removeAgent(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Same local-service pattern as agentControl; the token is checked before sending.
     */
    public static void getAgents(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, GetAgentsParams params, SimpleSubscriber<ObjectReturn<AgentsInfo>> simpleSubscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, simpleSubscriber)) {
            bindActivity(activity, event, doSubscribe(service.getAgents(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Token-checked. Its response type is WishTaskAwardResponse, the same as getWishTaskAward.
     */
    public static void getWishTaskState(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, WishTaskStateRequest params, SimpleSubscriber<ObjectReturn<WishTaskAwardResponse>> simpleSubscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, simpleSubscriber)) {
            bindActivity(activity, event, doSubscribe(service.getWishTaskState(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Token-checked award request sharing its response type with getWishTaskState.
     */
    public static void getWishTaskAward(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, WishTaskAwardRequest params, SimpleSubscriber<ObjectReturn<WishTaskAwardResponse>> simpleSubscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, simpleSubscriber)) {
            bindActivity(activity, event, doSubscribe(service.getWishTaskAward(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * SendPropRequest must be a SecureParams subtype to pass the token check. The response is a
     * CodeFpnnResponse.
     */
    public static void sendProp(BaseActivity activity, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, SendPropRequest sendPropRequest, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (getInstance() != null && checkParamValidation(sendPropRequest, subscriber)) {
            bindActivity(activity, event, doSubscribe(getInstance().sendProp(new FpnnSecureRequest(sendPropRequest)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * No lifecycle binding: bindComponent gets a null life, so the event value 0 is never used and
     * the subscription lasts until the token response or an error.
     */
    public static void getIMToken(Scheduler subscribeOn, Scheduler observeOn, UidParams params, SimpleSubscriber<ObjectReturn<IMTokenResponse>> subscriber) {
        if (getInstance() != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getIMToken"));
            bindComponent(null, 0, doSubscribe(getInstance().getIMToken(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Takes the int event directly and passes it to bindComponent without a LifeCycleEvent
     * conversion.
     */
    public static void verifyMsgAuth(ComponentLifeCycle life, int event, Scheduler subscribeOn, Scheduler observeOn, TypedUidParams params, SimpleSubscriber<ObjectReturn<IMVerifyMsgAuthResponse>> subscriber) {
        if (getInstance() != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("verifyMsgAuth"));
            bindComponent(life, event, doSubscribe(getInstance().verifyMsgAuth(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Unbound like getIMToken, since life is null. The token is checked first.
     */
    public static void relationshipQuery(Scheduler subscribeOn, Scheduler observeOn, UidParams params, SimpleSubscriber<ObjectReturn<RelationshipQueryResponse>> subscriber) {
        if (getInstance() != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, 0, doSubscribe(getInstance().relationshipQuery(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Token-checked page of one user's moments, bound through the LifeCycleEvent path.
     */
    public static void getMoments(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, UserPagingParams params, SimpleSubscriber<ObjectReturn<UserMomentsResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindActivity(life, event, doSubscribe(service.getMoments(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Fetches a single moment; token-checked and lifecycle-bound.
     */
    public static void getMoment(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, MomentUserParams params, SimpleSubscriber<ObjectReturn<UserMoment>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindActivity(life, event, doSubscribe(service.getMoment(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Same PagingParams and response type as getAllMoments, but sent to the service's getTimeline
     * method and bound by LifeCycleEvent.
     */
    public static void getTimeline(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, PagingParams params, SimpleSubscriber<ObjectReturn<UserMomentsResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindActivity(life, event, doSubscribe(service.getTimeline(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Takes an int lifecycle event and binds through bindComponent directly.
     */
    public static void getAllMoments(ComponentLifeCycle life, int lifeEvent, Scheduler subscribeOn, Scheduler observeOn, PagingParams params, SimpleSubscriber<ObjectReturn<UserMomentsResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(life, lifeEvent, doSubscribe(service.getAllMoments(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * The record "removeMoment" is attached only after the token check passes.
     */
    public static void removeMoment(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, MomentIdParams params, SimpleSubscriber<Object> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("removeMoment"));
            bindActivity(life, event, doSubscribe(service.removeMoment(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Token-checked with a "removeComment" record.
     */
    public static void removeComment(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, CommentParams params, SimpleSubscriber<Object> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("removeComment"));
            bindActivity(life, event, doSubscribe(service.removeComment(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Pages through the users who liked a moment; token-checked.
     */
    public static void getLikeUsers(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, MomentListPageParams params, SimpleSubscriber<ObjectReturn<MomentLikeListResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindActivity(life, event, doSubscribe(service.getLikeUsers(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Token-checked with a "getComments" record.
     */
    public static void getComments(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, MomentPageParams params, SimpleSubscriber<ObjectReturn<CommentListResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getComments"));
            bindActivity(life, event, doSubscribe(service.getComments(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Always uses Schedulers.io() for the request and the Android main thread for results. With
     * null life, the upload is never lifecycle-bound.
     */
    public static void uploadPhoto(MomentsImageParams params, SimpleSubscriber<ObjectReturn<MomentsPublishResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("uploadPhoto"));
            bindComponent(null, -1, doSubscribe(service.uploadPhoto(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Returns the Subscription so the caller can cancel publishing. It is null when there is no
     * service or the token is empty; in the second case the subscriber has already received
     * onError. The request runs on io with main-thread results and no lifecycle binding.
     */
    public static Subscription publishMoment(MomentsPublishParams params, SimpleSubscriber<ObjectReturn<UserMoment>> subscriber) {
        FpnnService service = getInstance();
        if (service == null || !checkParamValidation(params, subscriber)) {
            return null;
        }
        subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("publishMoment"));
        Subscription subscription = doSubscribe(service.publishMoment(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
        bindComponent(null, -1, subscription);
        return subscription;
    }

    /**
     * Token-checked; the response carries the new comment's id.
     */
    public static void comment(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, MomentContentParams params, SimpleSubscriber<ObjectReturn<CommentIdResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("comment"));
            bindActivity(life, event, doSubscribe(service.comment(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Token-checked; the result is untyped. undoLike below takes the same MomentRefParams.
     */
    public static void like(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, MomentRefParams params, SimpleSubscriber<Object> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindActivity(life, event, doSubscribe(service.like(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Counterpart of like, with the same params type, sent to the service's undoLike method.
     */
    public static void undoLike(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, MomentRefParams params, SimpleSubscriber<Object> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindActivity(life, event, doSubscribe(service.undoLike(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Token-checked with a "reportMoment" record.
     */
    public static void reportMoment(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, MomentAuthorParams params, SimpleSubscriber<Object> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("reportMoment"));
            bindActivity(life, event, doSubscribe(service.reportMoment(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Takes a caller-built SecureParams. It is token-checked and lifecycle-bound, and the result
     * is untyped.
     */
    public static void deleteAccount(ComponentLifeCycle life, LifeCycleEvent event, Scheduler subscribeOn, Scheduler observeOn, SecureParams params, SimpleSubscriber<Object> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindActivity(life, event, doSubscribe(service.deleteAccount(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Takes an int lifecycle event. The response lists rivals as PkRivalsResponse.
     */
    public static void startLivePK(ComponentLifeCycle life, int lifeEvent, Scheduler subscribeOn, Scheduler observeOn, StartPKParams params, SimpleSubscriber<ObjectReturn<PkRivalsResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("startLivePK"));
            bindComponent(life, lifeEvent, doSubscribe(service.startLivePK(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Unbound, because life is null. The record "acceptPK" is attached after the token check.
     */
    public static void acceptPK(Scheduler subscribeOn, Scheduler observeOn, PkAcceptParams params, SimpleSubscriber<ObjectReturn<PkCodeResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("acceptPK"));
            bindComponent(null, -1, doSubscribe(service.acceptPK(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Builds a default StreamParams, so the caller passes no stream data; the request relies on
     * what that constructor fills in.
     */
    public static void cancelPK(ComponentLifeCycle life, int lifeEvent, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<Object> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            StreamParams params = new StreamParams();
            if (checkParamValidation(params, subscriber)) {
                subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("cancelPK"));
                bindComponent(life, lifeEvent, doSubscribe(service.cancelPK(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Same default StreamParams and binding as cancelPK, sent to the service's restartPK method.
     */
    public static void restartPK(ComponentLifeCycle life, int lifeEvent, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<Object> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            StreamParams params = new StreamParams();
            if (checkParamValidation(params, subscriber)) {
                subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("restartPK"));
                bindComponent(life, lifeEvent, doSubscribe(service.restartPK(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Maps the flag to an int. Example: block true sends PkBlockParams(1), false sends
     * PkBlockParams(0). It is unbound, because life is null.
     */
    public static void blockPK(Scheduler subscribeOn, Scheduler observeOn, boolean block, SimpleSubscriber<Object> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            PkBlockParams params = new PkBlockParams(block ? 1 : 0);
            if (checkParamValidation(params, subscriber)) {
                subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("blockPK"));
                bindComponent(null, -1, doSubscribe(service.blockPK(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Token-checked with a "sendMsg" record, bound through the int-event path.
     */
    public static void sendMsg(ComponentLifeCycle life, int lifeEvent, Scheduler subscribeOn, Scheduler observeOn, PkMessageParams params, SimpleSubscriber<Object> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("sendMsg"));
            bindComponent(life, lifeEvent, doSubscribe(service.sendMsg(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Token-checked PK status lookup bound through the int event.
     */
    public static void getPKInfo(ComponentLifeCycle life, int lifeEvent, Scheduler subscribeOn, Scheduler observeOn, PkIdParams params, SimpleSubscriber<ObjectReturn<PkStatusResponse>> simpleSubscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, simpleSubscriber)) {
            simpleSubscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getPKInfo"));
            bindComponent(life, lifeEvent, doSubscribe(service.getPKInfo(new FpnnSecureRequest(params)), subscribeOn, observeOn, simpleSubscriber));
        }
    }

    /**
     * Builds a default SecureParams and leaves the subscription unbound.
     */
    public static void isPkBlocked(Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<PkBlockedResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            SecureParams params = new SecureParams();
            if (checkParamValidation(params, subscriber)) {
                bindComponent(null, -1, doSubscribe(service.isPkBlocked(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Builds a default StreamIdParams from the PK package and binds with the fixed event value 2
     * instead of a caller-supplied one.
     */
    public static void exitPK(ComponentLifeCycle life, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<PkEmptyResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            StreamIdParams params = new StreamIdParams();
            if (checkParamValidation(params, subscriber)) {
                subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("exitPK"));
                bindComponent(life, 2, doSubscribe(service.exitPK(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Builds ChatTopicParams from roomId and binds with the fixed event value 2.
     */
    public static void changeTopic(ComponentLifeCycle life, Scheduler subscribeOn, Scheduler observeOn, long roomId, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            ChatTopicParams params = new ChatTopicParams(roomId);
            if (checkParamValidation(params, subscriber)) {
                subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("changeTopic"));
                bindComponent(life, 2, doSubscribe(service.changeTopic(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Uses the group chat StreamIdParams by its full name, because the PK StreamIdParams is the
     * one imported. It is sent to the service's joinApplyList method.
     */
    public static void getGroupChatJoinList(ComponentLifeCycle life, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<JoinListResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            chat.meme.inke.groupchat.protocol.StreamIdParams params = new chat.meme.inke.groupchat.protocol.StreamIdParams();
            if (checkParamValidation(params, subscriber)) {
                subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getGroupChatJoinList"));
                bindComponent(life, 2, doSubscribe(service.joinApplyList(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Default group chat StreamIdParams sent to the service's joinChat method; bound with event 2.
     */
    public static void joinGroupChat(ComponentLifeCycle life, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            chat.meme.inke.groupchat.protocol.StreamIdParams params = new chat.meme.inke.groupchat.protocol.StreamIdParams();
            if (checkParamValidation(params, subscriber)) {
                subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("joinGroupChat"));
                bindComponent(life, 2, doSubscribe(service.joinChat(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Caller-built SetGuestPositionParams go to the service's acceptChat method after the token
     * check.
     */
    public static void acceptJoinGroupChat(ComponentLifeCycle life, Scheduler subscribeOn, Scheduler observeOn, SetGuestPositionParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("acceptJoinGroupChat"));
            bindComponent(life, 2, doSubscribe(service.acceptChat(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * GuestParams go to the service's refuseChat method after the token check.
     */
    public static void refuseJoinGroupChat(ComponentLifeCycle life, Scheduler subscribeOn, Scheduler observeOn, GuestParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("refuseJoinGroupChat"));
            bindComponent(life, 2, doSubscribe(service.refuseChat(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Default group chat StreamIdParams sent to the service's cancelJoinChat method.
     */
    public static void cancelJoinGroupChat(ComponentLifeCycle life, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            chat.meme.inke.groupchat.protocol.StreamIdParams params = new chat.meme.inke.groupchat.protocol.StreamIdParams();
            if (checkParamValidation(params, subscriber)) {
                subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("cancelJoinGroupChat"));
                bindComponent(life, 2, doSubscribe(service.cancelJoinChat(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Default group chat StreamIdParams; the response is ChatRoomResp.
     */
    public static void getGroupChatRoomInfo(ComponentLifeCycle life, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<ChatRoomResp>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            chat.meme.inke.groupchat.protocol.StreamIdParams params = new chat.meme.inke.groupchat.protocol.StreamIdParams();
            if (checkParamValidation(params, subscriber)) {
                subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getGroupChatRoomInfo"));
                bindComponent(life, 2, doSubscribe(service.getChatRoomInfo(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Caller-built GuestMuteParams go to the service's muteChat method after the token check.
     */
    public static void muteGroupChat(ComponentLifeCycle life, Scheduler subscribeOn, Scheduler observeOn, GuestMuteParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("muteGroupChat"));
            bindComponent(life, 2, doSubscribe(service.muteChat(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
        }
    }

    /**
     * Default SecureParams sent to the service's canMultiChat method. The record name keeps the
     * method's own spelling.
     */
    public static void canMutiGroupChat(ComponentLifeCycle life, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<ChatStatusResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            SecureParams params = new SecureParams();
            if (checkParamValidation(params, subscriber)) {
                subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("canMutiGroupChat"));
                bindComponent(life, 2, doSubscribe(service.canMultiChat(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Default group chat StreamIdParams; the response carries an AgoraTokenResponse.
     */
    public static void getAgoraToken(ComponentLifeCycle life, Scheduler subscribeOn, Scheduler observeOn, SimpleSubscriber<ObjectReturn<AgoraTokenResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            chat.meme.inke.groupchat.protocol.StreamIdParams params = new chat.meme.inke.groupchat.protocol.StreamIdParams();
            if (checkParamValidation(params, subscriber)) {
                subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getAgoraToken"));
                bindComponent(life, 2, doSubscribe(service.getAgoraToken(new FpnnSecureRequest(params)), subscribeOn, observeOn, subscriber));
            }
        }
    }

    /**
     * Fixed io and main-thread schedulers with no lifecycle binding, like the other profile
     * picture calls.
     */
    public static void uploadProfilePic(UploadProfilePicParams params, SimpleSubscriber<ObjectReturn<ProfilePicResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, -1, doSubscribe(service.uploadProfilePic(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Token-checked and unbound; the response is a CodeFpnnResponse.
     */
    public static void updateProfilePic(UpdateProfilePicParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, -1, doSubscribe(service.updateProfilePic(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Token-checked fetch through the service's getUserPicList method, running on io with
     * main-thread results.
     */
    public static void getUserPhotos(GetUserPicParams params, SimpleSubscriber<ObjectReturn<UserPicResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, -1, doSubscribe(service.getUserPicList(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Default SecureParams; runs on io with main-thread results and no binding.
     */
    public static void getVipList(SimpleSubscriber<ObjectReturn<VipInfoResp>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            SecureParams params = new SecureParams();
            if (checkParamValidation(params, subscriber)) {
                bindComponent(null, -1, doSubscribe(service.getVipList(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
            }
        }
    }

    /**
     * Builds BuyVipParams from vipType and sends it only when the token is present.
     */
    public static void buyVip(int vipType, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            BuyVipParams params = new BuyVipParams(vipType);
            if (checkParamValidation(params, subscriber)) {
                bindComponent(null, -1, doSubscribe(service.buyVip(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
            }
        }
    }

    /**
     * Default SecureParams; the response is a RefundResponse.
     */
    public static void getVipState(SimpleSubscriber<ObjectReturn<RefundResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            SecureParams params = new SecureParams();
            if (checkParamValidation(params, subscriber)) {
                bindComponent(null, -1, doSubscribe(service.getVipState(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
            }
        }
    }

    /**
     * The only profile-binding call without a token check. The request is still wrapped in
     * FpnnSecureRequest and runs unbound.
     */
    public static void verifyBindCode(PhoneBindRequest request, SimpleSubscriber<ObjectReturn<AccountBindResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            bindComponent(null, -1, doSubscribe(service.verifyBindCode(new FpnnSecureRequest(request)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Token-checked. The NetRequestRecord name is "verifyBindCode", while the service call is
     * bindPhone.
     */
    public static void bindPhone(PhoneVerifyBindRequest request, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(request, subscriber)) {
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("verifyBindCode"));
            bindComponent(null, -1, doSubscribe(service.bindPhone(new FpnnSecureRequest(request)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Binds to life with the fixed event value 2, and uses fixed io and main-thread schedulers.
     */
    public static void getLiveRecord(ComponentLifeCycle life, LiveNewsRequest params, SimpleSubscriber<ObjectReturn<LiveNewsResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(life, 2, doSubscribe(service.getLiveRecord(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Builds MagicGuardParams from uid before looking up the service, so they are created even
     * when no service exists.
     */
    public static void getGuardTaskList(long uid, SimpleSubscriber<ObjectReturn<MagicGuardResponse>> subscriber) {
        MagicGuardParams params = new MagicGuardParams(uid);
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, -1, doSubscribe(service.getGuardTaskList(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Default SecureParams, bound to life with event 2.
     */
    public static void getFollowedLive(ComponentLifeCycle life, SimpleSubscriber<ObjectReturn<FollowedLiveResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            SecureParams params = new SecureParams();
            if (checkParamValidation(params, subscriber)) {
                bindComponent(life, 2, doSubscribe(service.getFollowedLive(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
            }
        }
    }

    /**
     * Default SecureParams sent to the service's fetchShareAwardStatus method; bound to life with
     * event 2.
     */
    public static void getShareAwardStatus(ComponentLifeCycle life, SimpleSubscriber<ObjectReturn<ShareAwardStatus>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            SecureParams params = new SecureParams();
            if (checkParamValidation(params, subscriber)) {
                bindComponent(life, 2, doSubscribe(service.fetchShareAwardStatus(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
            }
        }
    }

    /**
     * Fills ShareParams from the arguments plus PhoneUtil.getDeviceId(), then checks the token.
     * life is null, so the event value 2 has no effect and the subscription is unbound.
     */
    public static void requestShareAward(long performUid, long streamId, String shareType, SimpleSubscriber<ObjectReturn<ShareAwardResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null) {
            ShareParams params = new ShareParams();
            params.setPerformUid(performUid);
            params.setSharePlatform(shareType);
            params.setStreamId(streamId);
            params.setDeviceId(PhoneUtil.getDeviceId());
            if (checkParamValidation(params, subscriber)) {
                bindComponent(null, 2, doSubscribe(service.requestShareAward(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
            }
        }
    }

    /**
     * Token-checked. life is null, so the fixed event 2 binds nothing.
     */
    public static void getNobleInfo(NobleParams params, SimpleSubscriber<ObjectReturn<NobleRankInfo>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, 2, doSubscribe(service.getNobleInfo(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Caller-built SecureParams; token-checked and unbound.
     */
    public static void setNobleInvisible(SecureParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, 2, doSubscribe(service.setNobleInvisible(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Token-checked radio playback list. It is unbound, since life is null.
     */
    public static void getRadioPlayBack(StreamListParams params, SimpleSubscriber<ObjectReturn<StreamListResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, 2, doSubscribe(service.getRadioPlayBack(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Removes the playback streams named by StreamIdsParams after the token check.
     */
    public static void removePlayBack(StreamIdsParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, 2, doSubscribe(service.removePlayBack(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Token-checked and unbound; the response is a CodeFpnnResponse.
     */
    public static void radioPlayBack(StreamInfoParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, 2, doSubscribe(service.radioPlayBack(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * RadioUpdateParams go to the service's setRoomTitleBulletin method after the token check.
     */
    public static void setRoomTitleBulletin(RadioUpdateParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, 2, doSubscribe(service.setRoomTitleBulletin(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * RadioCoverParams go to the service's setRoomBkImage method after the token check.
     */
    public static void setRoomBkImage(RadioCoverParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, 2, doSubscribe(service.setRoomBkImage(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * The only radio call bound to a component: it passes life with event 2.
     */
    public static void getRadioRoomInfo(ComponentLifeCycle life, RadioStreamParams params, SimpleSubscriber<ObjectReturn<RadioInfoResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(life, 2, doSubscribe(service.getRadioRoomInfo(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }

    /**
     * Token-checked ban setting; unbound and on fixed io and main-thread schedulers.
     */
    public static void setRoomBanned(RadioBanParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        FpnnService service = getInstance();
        if (service != null && checkParamValidation(params, subscriber)) {
            bindComponent(null, 2, doSubscribe(service.setRoomBanned(new FpnnSecureRequest(params)), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber));
        }
    }
}
