/*
 * Holds the signed-in user's profile, the set of followed uids and the share URLs in static
 * fields, and refreshes them from the server. fetchData starts up to three async requests
 * (profile, paged follow list, share URLs), each only when its cache is empty or belongs to
 * another account. follow and unfollow change server state, then update the cache, the persisted
 * repository and the profile's follow count, post EventBus results, and subscribe or unsubscribe
 * stream notifications. isFollowed answers from the in-memory cache once it holds data, and
 * otherwise from the persisted list that restoreFollowed loads.
 */
package chat.meme.inke.handler;

import app.log.Logger2;

import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.BalanceInfo;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.StreamerParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ConfigResponse;
import chat.meme.inke.bean.response.IdList;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.ShareInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.userinfo.UserInfoRepository;
import chat.meme.inke.manager.WishTaskManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.MemeToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All state is static and shared process-wide. cleanUp() resets the user info, follow cache,
 * followedIds and the share URLs.
 */
public class PersonalInfoHandler {
  /**
   * Null means not loaded or reset; when non-null it may still be an empty placeholder until the
   * server reply replaces it.
   */
  private static UserInfo userInfo = null;
  private static FollowCache followCache = new FollowCache();
  private static String sharedUrl;
  private static String wechatShareUrl;
  /**
   * Paging cursor shared by the recursive fetchFollowBrief calls; fetchData builds a new one each
   * time the cache is empty, which restarts paging.
   */
  private static SearchParams followSearchParams;
  /**
   * Fallback for isFollowed, filled from persisted uids before the network list arrives;
   * isFollowed empties it once the cache holds data.
   */
  private static List<Long> followedIds = new ArrayList<>();
  private static List<Long> followerIds = new ArrayList<>();
  /**
   * Paging stops once the cache reaches this many uids, but the check runs after a page is added,
   * so the cache can pass it by up to one page (300 then 300 gives 600).
   */
  private static final long MAX_FOLLOW_COUNT = 500;
  /**
   * A page of exactly this length is read as "more may follow"; any shorter page ends paging.
   */
  private static final long PAGE_SIZE = 300;
  public static final String EMPTY = "";


  public static void fetchData() {
    Logger2.e("%s,------>  fetchData", "MEME-IM");
    // 用户个人信息
    if (userInfo != null && userInfo.getUid() != LoginSession.getUid()) {
      userInfo = null;
    }
    // The placeholder goes in before the request, so getUserInfoOrFetch sees a non-null value and
    // does not start a second fetch while this one runs. For guests, fetchUserInfo returns at once
    // and the placeholder stays empty.
    if (userInfo == null) {
      userInfo = new UserInfo();
      fetchUserInfo();
    }

    // 查询关注列表
    if (followCache.size() == 0 && !LoginSession.isGuest()) {
      followSearchParams = new SearchParams(LoginSession.getUid());
      followSearchParams.setReturnType(SearchResultType.TYPE_BRIEF);
      fetchFollowBrief();
    }

    // 查询shareUrl
    if (TextUtils.isEmpty(sharedUrl)) {
      fetchShareUrls();
    }
  }

  public static void restoreFollowed() {
    List<Long> beFollowedUids = UserInfoRepository.getFollowedUids();
    // A null or empty persisted list leaves followedIds unchanged instead of clearing it.
    if (beFollowedUids != null && beFollowedUids.size() > 0) {
      followedIds.clear();
      followedIds.addAll(beFollowedUids);
    }
  }

  public static void cleanUp() {
    userInfo = null;
    followCache.clear();
    followedIds.clear();
    sharedUrl = null;
    wechatShareUrl = null;
  }

  public static void updateBalance(BalanceInfo balanceInfo) {
    if (userInfo == null || balanceInfo == null) {
      return;
    }
    // The type string picks the field: for example, type "coins" with balance 120 sets balance to
    // 120, and unknown types change nothing. Only vcurrency posts an event, and it applies only
    // while WishTaskManager.checkWishLimit() is false.
    if ("beans".equals(balanceInfo.type)) {
      userInfo.setTickets((long) balanceInfo.getBalance());
    } else if ("coins".equals(balanceInfo.type)) {
      userInfo.setBalance((long) balanceInfo.getBalance());
    } else if ("vcurrency".equals(balanceInfo.type) && !WishTaskManager.checkWishLimit()) {
      userInfo.vDiamonds = (long) balanceInfo.getBalance();
      EventBus.getDefault().post(new Events.MoneyChangeEvent(Events.MoneyChangeType.vcurrency_changed, userInfo.getUid()));
    }
  }

  public static void fetchUserInfo() {
    // Guests have no profile to fetch, so any existing placeholder is left as it is.
    if (LoginSession.isGuest()) {
      return;
    }
    UserInfoParams params = new UserInfoParams(LoginSession.getUid());
    FpnnClient.getUserInfo(null,null, Schedulers.io(), AndroidSchedulers.mainThread(), params,
      new SimpleSubscriber(null) {
        @Override
        public void onNext(Object object) {
          // onNext only casts and delegates; handleUserInfo calls super.onNext itself.
          handleUserInfo((ObjectReturn) object);
        }

        // Replaces the placeholder with the server object. If that object is null (an answer that
        // lands after a logout has no key to decrypt with), no events are posted and nothing is
        // remembered. TraceUtils.setUserProperties runs in either case, last: its getUserInfo()
        // puts a new empty placeholder in a null userInfo, which was saved as the remembered account.
        public void handleUserInfo(ObjectReturn<UserInfo> objectReturn) {
          super.onNext(objectReturn);
          userInfo = objectReturn.getReturnObject(UserInfo.class);
          if (userInfo != null) {
            SettingsHandler.syncLoginInfo(userInfo);
            EventBus.getDefault().post(new Events.UserInfoEvent(userInfo));
            EventBus.getDefault().post(new Events.MoneyChangeEvent(Events.MoneyChangeType.blance_changed, userInfo.getUid()));
            Logger2.d(" s_userInfo = %s", userInfo.toString());
          }
          TraceUtils.setUserProperties();
        }
      });
  }

  public static UserInfo getUserInfo() {
    return getUserInfoOrFetch(false);
  }

  /**
   * The signed-in user's info, as getUserInfo().
   */
  public static UserInfo getInstance() {
    return getUserInfo();
  }

  public static UserInfo getCachedUserInfo() {
    return userInfo;
  }

  /**
   * Never returns null. With no profile, it starts a request and returns a fresh empty UserInfo; a
   * later reply replaces the static field but not the caller's reference. forceFetch only adds a
   * refresh, and the current object is still returned at once.
   */
  public static UserInfo getUserInfoOrFetch(boolean forceFetch) {
    if (userInfo == null) {
      fetchUserInfo();
      userInfo = new UserInfo();
      return userInfo;
    }
    if (forceFetch) {
      fetchUserInfo();
    }
    return userInfo;
  }

  private static void fetchShareUrls() {
    FpnnClient.getMySharedUrl(null, null,Schedulers.newThread(),null, new SimpleSubscriber(null) {
      @Override
      public void onNext(Object object) {
        handleShareInfo((ObjectReturn) object);
      }

      public void handleShareInfo(ObjectReturn<ShareInfo> objectReturn) {
        super.onNext(objectReturn);
        ShareInfo shareInfoInfo = objectReturn.getReturnObject(ShareInfo.class);
        if (shareInfoInfo == null) {
          return;
        }
        // Both URLs are replaced together from the same reply; a missing payload above keeps the
        // previous pair.
        sharedUrl = shareInfoInfo.getSharedUrl();
        wechatShareUrl = shareInfoInfo.getShareUrlWechat();
      }
    });
  }

  private static void fetchFollowBrief() {
      Logger2.d(" 开始获取follower");
    FpnnClient.getFollowBriefList(null, null, Schedulers.newThread(), null, followSearchParams, new SimpleSubscriber(null) {
        @Override
        public void onNext(Object object) {
          handleFollowBrief((ObjectReturn) object);
        }

        public void handleFollowBrief(ObjectReturn<IdList> objectReturn) {
          super.onNext(objectReturn);
          IdList idList = objectReturn.getReturnObject(IdList.class);
          // A null or empty page counts as the end of the list: whatever was collected so far is
          // persisted.
          if (idList == null || CollectionUtils.isListEmpty(idList.getUids())) {
            if (followCache != null && followCache.size() > 0) {
              UserInfoRepository.saveFollowedUids(followCache.getUids());
            }
            return;
          }

          // The cache is a set, so uids repeated across pages count once toward the limit check
          // below.
          followCache.addUids(idList.getUids());
          // a full page means more may follow, so keep paging up to the limit
          if (followCache.size() < MAX_FOLLOW_COUNT
            && idList.getUids().size() == PAGE_SIZE) {
            followSearchParams.setOffset(followSearchParams.getOffset() + PAGE_SIZE);
            fetchFollowBrief();
          } else {
            if (followCache != null && followCache.size() > 0) {
              UserInfoRepository.saveFollowedUids(followCache.getUids());
            }
          }
          Logger2.d("获取follower Size: %d -> %s", followCache.size(), followCache.getUids().toString());
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          // A failed page still persists the partial list, so restoreFollowed has data on a later
          // start.
          if (followCache != null && followCache.size() > 0) {
            UserInfoRepository.saveFollowedUids(followCache.getUids());
          }
          Logger2.e(e, EMPTY);
        }
      });
  }

  public static boolean isFollowed(long uid) {
    // The user's own uid always counts as followed.
    if (uid == LoginSession.getUid()) {
      return true;
    }
    if (followCache.size() > 0) {
      //内存缓存有数据,则清空
      followedIds.clear();
      return followCache.containsUid(uid);
    } else {
      // Until the follow list loads, answers come from the persisted uids that restoreFollowed
      // placed here.
      return followedIds.contains(uid);
    }
  }

  public static String getSharedUrl() {
    return sharedUrl;
  }

  public static String getCountry() {
    UserInfo userInfo = PersonalInfoHandler.getUserInfo();
    // getUserInfo never returns null, so a placeholder with a blank country falls back to the
    // locale country code.
    return userInfo != null && !TextUtils.isEmpty(userInfo.country)
      ? userInfo.country : LocaleUtils.getCountryCode();
  }

  public static String getWechatShareUrl() {
    return wechatShareUrl;
  }

  public static void follow(FollowParams params,
                            FollowListener followListener) {
    // An empty source suppresses the user_follow trace event, and no animation view is passed
    // back.
    PersonalInfoHandler.followWithSource(params, followListener, "", null);
  }

  public static void followWithSource(final FollowParams params,
                                      final FollowListener followListener,
                                      final String source,
                                      final FollowAnimView followAnim) {
    final long followUid = params.getUid();
    final long currentUid = LoginSession.getUid();
    // Following oneself reports success and posts a result without any request.
    if (currentUid == followUid) {
      Logger2.w("请勿follow自己!");
      if (followListener != null) {
        followListener.onActionResult(followAnim, true);
      }
      EventBus.getDefault().post(new Events.UserResultEvent(followUid, true));
      return;
    }

    // An uid already in the cache is treated as a success with no request: the follow count, trace
    // event and notification subscription are left untouched.
    if (followCache.containsUid(followUid)) {
      if (followListener != null) {
        followListener.onActionResult(followAnim, true);
      }
      UserInfoRepository.addFollowedUser(followUid);
      EventBus.getDefault().post(new MessageModels.UserIdWrapper(followUid));
      EventBus.getDefault().post(new Events.UserResultEvent(followUid, true));

      return;
    }
    FpnnClient.follow(null, null, Schedulers.io(), AndroidSchedulers.mainThread(), params, new SimpleSubscriber<Object>(null) {
      @Override
      public void onNext(Object object) {
        super.onNext(object);

        // userInfo can be null here if cleanUp ran while the request was in flight; the cache and
        // repository are updated regardless.
        if (userInfo != null) {
          userInfo.addFollowed(1);
        }
        followCache.addUid(followUid);
        UserInfoRepository.addFollowedUser(followUid);
        long streamId = RtmHandler.getCurrentStreamId();
        if (!TextUtils.isEmpty(source)) {
          TraceUtils.traceCustomEvent("user_follow", followUid, streamId, EMPTY, EMPTY, 0, source);
        }
        if (followListener != null) {
          followListener.onActionResult(followAnim, true);
        }
        EventBus.getDefault().post((new MessageModels.UserIdWrapper(followUid)));
        EventBus.getDefault().post(new Events.UserResultEvent(followUid, true));
        // The stream notification subscription starts only after the server confirms the follow.
        registerNotification(currentUid, followUid);
      }

      public void onError(Throwable error) {
        super.onError(error);
        // On failure, the cache, repository and count stay unchanged; the user sees a toast, and
        // the listener and event both get false.
        new MemeToast(StreamingApplication.getInstance(),
          StreamingApplication.getInstance().getString(R.string.follow_error))
          .show();
        if (followListener != null) {
          followListener.onActionResult(followAnim, false);
        }

        EventBus.getDefault().post(new Events.UserResultEvent(followUid, false));
      }
    });
  }

  public static void follow(long uid, FollowListener followListener,
                            String source, FollowAnimView followAnim) {
    PersonalInfoHandler.followWithSource(new FollowParams(uid),
      followListener, source, followAnim);
  }

  public static void unfollow(long uid,
                              final FollowListener followListener,
                              final FollowAnimView followAnim) {
    final long currentUid = LoginSession.getUid();
    final long followUid = uid;
    // Same self rule as followWithSource: success with no request.
    if (currentUid == followUid) {
      if (followListener != null) {
        followListener.onActionResult(followAnim, true);
      }
      EventBus.getDefault().post(new Events.UserResultEvent(followUid, true));
      return;
    }

    // The request is sent even when the uid is not in the cache.
    UserInfoParams params = new UserInfoParams(followUid);
    FpnnClient.unfollow(null, null, Schedulers.io(), AndroidSchedulers.mainThread(), params,
      new SimpleSubscriber<Object>(null) {
        @Override
        public void onNext(Object object) {
          super.onNext(object);
          if (userInfo != null) {
            userInfo.addFollowed(-1);
          }
          Logger2.w("unfollow %d -> %d", currentUid, followUid);
          followCache.removeUid(followUid);
          UserInfoRepository.removeFollowedUser(followUid);
          if (followListener != null) {
            followListener.onActionResult(followAnim, true);
          }

          EventBus.getDefault().post(new Events.UserResultEvent(followUid, true));
          EventBus.getDefault().post(new MessageModels.UserIdKey(followUid));
          unregisterNotification(currentUid, followUid);
        }

        @Override
        public void onError(Throwable error) {
          super.onError(error);
          Logger2.logError(error, "unfollow error");
          new MemeToast(StreamingApplication.getInstance(),
            StreamingApplication.getInstance().getString(R.string.unfollow_error))
            .show();
          if (followListener != null) {
            followListener.onActionResult(followAnim, false);
          }

          EventBus.getDefault().post(new Events.UserResultEvent(followUid, false));
        }
      });
  }

  private static void registerNotification(long formUid, long followUid) {
    Logger2.d("register notification from:%d, follow:%d",
      formUid, followUid);
    SimpleSubscriber<ConfigResponse> followSubscriber = new SimpleSubscriber<ConfigResponse>(null) {
      @Override
      public void onNext(ConfigResponse streamerResponse) {
        handleResponse(streamerResponse);
      }

      @Override
      public void onError(Throwable error) {
        super.onError(error);
      }

      public void handleResponse(ConfigResponse streamerResponse) {
        super.onNext(streamerResponse);
        Logger2.d("addStartStreamNotification onNext: %s", streamerResponse.toString());
      }
    };
    // The trace is started before subscribing, so it covers the whole request.
    followSubscriber.setRumObject(RumMonitor.startTrace("Java subscribeStreamer rest/users/{uid}/subs",
      8));
    // subscribeOn(io) runs the request off the main thread, and observeOn(main) delivers the reply
    // on the main thread.
    ConfigClient.getInstance()
      .subscribeStreamer(formUid,
        new StreamerParams(followUid))
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(followSubscriber);
  }

  private static void unregisterNotification(long fromUid, long uid) {
    SimpleSubscriber<ConfigResponse> unfollowSubscriber = new SimpleSubscriber<ConfigResponse>(null) {
      @Override
      public void onNext(ConfigResponse streamerResponse) {
        handleResponse(streamerResponse);
      }

      @Override
      public void onError(Throwable error) {
        super.onError(error);
      }

      public void handleResponse(ConfigResponse streamerResponse) {
        super.onNext(streamerResponse);
        Logger2.d("deleteStartStreamNotification onNext: %s", streamerResponse.toString());
      }
    };
    unfollowSubscriber.setRumObject(RumMonitor.startTrace("Java unsubscribeStreamer rest/users/{uid}/subs/{streamer_uid}", 8));
        ConfigClient.getInstance()
      .unsubscribeStreamer(fromUid, uid)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(unfollowSubscriber);
  }

  /**
   * Every method synchronizes on the cache. getUids returns a copy of the backing set.
   */
  private static class FollowCache {
    /**
     * A set, so uids that reach it twice (overlapping pages or a repeated follow) are stored once
     * and size() counts distinct users.
     */
    private Set<Long> uids = new HashSet<>();

    public synchronized void addUids(List<Long> uidList) {
      if (uidList != null) {
        uids.addAll(uidList);
      }
    }

    public synchronized void removeUid(long uid) {
      uids.remove(uid);
    }

    public synchronized boolean containsUid(long uid) {
      return uids.contains(uid);
    }

    public synchronized void addUid(long uid) {
      uids.add(uid);
    }

    public synchronized int size() {
      return uids.size();
    }

    public synchronized void clear() {
      uids.clear();
    }

    public synchronized Set<Long> getUids() {
      return new HashSet<>(uids);
    }
  }

  /**
   * success is also true for self-follows and already-cached follows; followAnim is handed back
   * exactly as passed and may be null.
   */
  public interface FollowListener {
    void onActionResult(FollowAnimView followAnim, boolean success);
  }
}
