/*
 * Keeps a live room's moderation state for one activity: room admins (agents), muted users, and a
 * process-wide set of caster uids stored in SharedPreferences. init() loads that set once per
 * process, and the constructor calls it first. refreshAgentData schedules refreshRunnable on the
 * main handler; each run fetches the ban list and agent list from FpnnClient, but only the one
 * still missing, and retries after 3 s on error. addAgent and removeAgent call the server, then
 * update agentsInfo and broadcast a type-65 change message through the callback. The
 * ILiveControlCallback hooks tell the host when data is ready or has changed.
 */
package chat.meme.inke.agent;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.bean.AgentChangedInfo;
import chat.meme.inke.bean.parameter.AgentParams;
import chat.meme.inke.bean.parameter.GetAgentsParams;
import chat.meme.inke.bean.response.AgentsInfo;
import chat.meme.inke.bean.response.BannedList;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.MemeToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.log.Logger2;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AgentLiveControlManager implements ILiveControlManager {

    /**
     * The caster set is stored under this key as decimal uids, each followed by a newline.
     */
    private static final String AGENT_CASTER_KEY = "KEY_AGENT_CASTER";
    public static final boolean DEBUG = false;
    public static final String MYTAG = "";

    final BaseActivity activity;

    /**
     * 主播管理员清单
     */
    private static Set<Long> casterUids;
    /**
     * Needs init() to have run, which constructing any instance does.
     */
    public boolean isCaster(long userId) {
        return casterUids.contains(userId);
    }
    /**
     * If the current user is an agent, userId is added; if not, it is removed. Otherwise, such as
     * an agent with userId already present, it returns without writing anything. Changes are saved
     * on the background looper.
     */
    public void setCaster(final long userId) {
        boolean current = isAgent(LoginSession.getUid());
        if ( current && !casterUids.contains(userId) ) {
            // 我是管理

            casterUids.add(userId);
        }  else if ( !current && casterUids.contains(userId) ){
            // 我是观众
            casterUids.remove(userId);
        } else {
            return;
        }
        Handler handler = new Handler(StreamingApplication.getInstance().getBackThreadLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                // Iterating a synchronizedSet needs manual locking on the set. The set {7, 9}
                // becomes "7\n9\n" in unspecified order.
                synchronized (casterUids) {
                    for ( Long l : casterUids ) {
                        sb.append(l.longValue());
                        sb.append('\n');
                    }
                }

                SharedPreferences sp = SettingsHandler.getSharedPreferences();
                if ( sp != null ) {
                    Logger2.d("退场 " + sb.toString());
                    // commit() writes synchronously, which this background thread absorbs.
                    sp.edit().putString(AGENT_CASTER_KEY,sb.toString()).commit();
                }
            }
        });
    }

    /**
     * 直播间禁言用户集合
     */
    protected BannedList bannedList = null;
    /**
     * Whether the server's ban list has been merged into bannedList.
     */
    private boolean bannedListFetched = false;

    /**
     * With no list yet, nobody counts as banned.
     */
    public boolean isBanned(long userId) {
        return bannedList == null ? false : bannedList.isBaned(userId);
    }

    /**
     * A list created here is merged with the server's when refreshRunnable fetches it. The toast
     * shows only when the banned user is the current user.
     */
    public void ban(long userId) {
        // Once the activity is finishing, the ban is not recorded.
        if ( activity.isFinishing() ) {
            return;
        }
        if ( bannedList == null ) {
            bannedList = new BannedList();
        }
        bannedList.add(userId);
        if ( LoginSession.getUid() == userId ) {
            (new MemeToast(activity,activity.getString(R.string.tip_banned_chat))).show();
        }
    }

    /**
     * Does nothing while finishing or before any list exists; it never creates a list.
     */
    public void unban(long userId) {
        if ( activity.isFinishing() ) {
            return;
        }
        if ( bannedList == null ) {
            return;
        }
        bannedList.remove(userId);
    }


    /**
     * 本地缓存直播间管理员
     */
    protected AgentsInfo agentsInfo = null;

    @Override
    public boolean isAgent(long userId) {
        // Reports false until the agent list has been fetched.
        return agentsInfo == null ? false : agentsInfo.isAgent(userId);
    }

    @Override
    public List<UserCard> getAgents() {
        // Returns null before the fetch completes, so callers must handle null.
        return agentsInfo == null ? null : agentsInfo.getList();
    }



    final ILiveControlCallback callback;

    /**
     * Runs once per process. If any line fails to parse, the whole set is cleared and the stored
     * key removed. For example, "12\n\n34" loads {12, 34}, while "12\nx" leaves the set empty.
     */
    public static void init() {
        if ( casterUids != null ) {
            // 已经初始化过了
            return;
        }
        // Synchronized because setCaster reads the set on a background thread while the UI thread
        // may change it.
        casterUids = Collections.synchronizedSet(new HashSet<Long>());
        SharedPreferences sp = SettingsHandler.getSharedPreferences();
        if ( sp != null ) {
            String v = sp.getString(AGENT_CASTER_KEY,null);
            if ( v != null ) {
                try {
                    String lines[] = v.split("\n");
                    for (String s : lines) {
                        String ss = s.trim();
                        if ( TextUtils.isEmpty(ss) ) {
                            continue;
                        }
                        long l = Long.valueOf(ss);
                        casterUids.add(l);
                    }
                    Logger2.d("" + casterUids);
                } catch (Exception e) {
                    Logger2.logException(e,"");
                    casterUids.clear();
                    sp.edit().remove(AGENT_CASTER_KEY).commit();
                }
            }
        } else {
            Logger2.d("NO SP!");
        }
    }

    public AgentLiveControlManager(BaseActivity activity, ILiveControlCallback callback) {
        // init() runs first so the static caster set exists before any method on this instance
        // uses it.
        init();
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Empties both lists but keeps them non-null, so a later refresh does not refetch agents,
     * because it fetches only while agentsInfo is null.
     */
    public void clearAll() {
        if (bannedList != null) {
            bannedList.clear();
        }
        if (agentsInfo != null) {
            agentsInfo.clear();
        }
        callback.onAgentOk();
    }
    public void refreshAgentData() {
        // Removing before posting means repeated calls queue one run and cancel any delayed retry.
        StreamingApplication.mainHandler.removeCallbacks(refreshRunnable);
        StreamingApplication.mainHandler.post(refreshRunnable);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy, so a direct run and a pending retry do not both fetch.
            StreamingApplication.mainHandler.removeCallbacks(this);
            if ( activity == null || activity.isFinishing() ) {
                return;
            }

            final long feedId = callback.getStreamFeedId();
            // Fetches only while the server's list is not in and the feed id is non-negative. A
            // reply is merged into any list built locally meanwhile.
            if (!bannedListFetched && feedId >= 0) {
                // 获取禁言列表
                FpnnClient.bannedList(activity, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(),
                        AndroidSchedulers.mainThread(), feedId,
                        new SimpleSubscriber<ObjectReturn<BannedList>>(activity) {
                            @Override
                            public void onNext(ObjectReturn<BannedList> o) {
                                handleBannedList(o);
                            }
                            public void handleBannedList(ObjectReturn<BannedList> objectReturn) {
                                super.onNext(objectReturn);
                                BannedList list = objectReturn.getReturnObject(BannedList.class);
                                if ( bannedList != null ) {
                                    bannedList.merge(list);
                                } else {
                                    bannedList = list;
                                }
                                // Set only for a non-null result, so a null reply lets the next
                                // run fetch again.
                                bannedListFetched = bannedList != null;
                                Logger2.d("Banner: " + (bannedList == null ? "NULL" : bannedList.toString()));
                                // onBannedListOk fires after every reply, including one that
                                // leaves the list null.
                                callback.onBannedListOk();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Logger2.e(e, "");
                                if ( !activity.isFinishing() ) {
                                    StreamingApplication.mainHandler.removeCallbacks(refreshRunnable);
                                    // Retries after 3 s while the activity lives. The shared
                                    // runnable refetches only whichever list is still missing.
                                    StreamingApplication.mainHandler.postDelayed(refreshRunnable,3000);
                                }
                            }
                        });
            }
            final long hostId = RtmHandler.getHostId();
            // Fetches agents only while none are cached and the host id is non-negative.
            if ( agentsInfo == null && hostId >= 0) {
                // 获取管理员列表
                FpnnClient.getAgents(activity, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(),
                        AndroidSchedulers.mainThread(), new GetAgentsParams(hostId,"full"),
                        new SimpleSubscriber<ObjectReturn<AgentsInfo>>(activity) {
                            @Override
                            public void onNext(ObjectReturn<AgentsInfo> o) {
                                handleAgents(o);
                            }
                            public void handleAgents(ObjectReturn<AgentsInfo> objectReturn) {
                                super.onNext(objectReturn);
                                // A null reply leaves agentsInfo null, so the next refresh fetches
                                // again; both callbacks still fire.
                                agentsInfo = (objectReturn == null ? null : objectReturn.getReturnObject(AgentsInfo.class));
                                if (agentsInfo != null) {
                                    agentsInfo.init();
                                }
                                Logger2.d("Agent: " + (agentsInfo == null ? "NUL" : agentsInfo.toString()));
                                callback.onAgentOk();
                                callback.onGetAgents();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Logger2.logException(e, "");
                                if ( !activity.isFinishing() ) {
                                    StreamingApplication.mainHandler.removeCallbacks(refreshRunnable);
                                    StreamingApplication.mainHandler.postDelayed(refreshRunnable,3000);
                                }
                            }
                        });
            }
        }
    };

    /**
     * Before the list is loaded, this triggers a fetch instead, so the card is picked up from the
     * server's list.
     */
    public void addAgentLocal(UserCard userCard) {
        if ( agentsInfo == null ) {
            refreshAgentData();
        } else {
            agentsInfo.addAgent(userCard);
            callback.onAgentOk();
        }
    }

    public void removeAgentLocal(long uid) {
        if ( agentsInfo == null ) {
            refreshAgentData();
        } else {
            agentsInfo.removeAgent(uid);
            callback.onAgentOk();
        }
    }

    @Override
    public void addAgent(final UserCard userCard) {
        FpnnClient.agentControl(true,activity, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(),
                AndroidSchedulers.mainThread(),new AgentParams(userCard.getUid()),
                new SimpleSubscriber<Object>(activity) {

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // On add, the local list is updated before broadcasting; removeAgent
                        // broadcasts first. Both use type 65, and action tells them apart.
                        addAgentLocal(userCard);
                        AgentChangedInfo info = new AgentChangedInfo();
                        info.fromUserCard(userCard);
                        info.action = "add";
                        callback.sendMessageHelper(info.toJsonString(),(byte) 65);

                        // The toast shows only when the host is a CastActivity.
                        if ( activity != null && activity instanceof CastActivity ) {
                            // 直播的时候才在界面上弹出提示
                            (new MemeToast(activity, activity.getString(R.string.set_agent_ok))).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Server code 100014 adds the tip_agent_cont_limit toast before the shared
                        // error handling.
                        if ( getErrorStatus(e).getCode() == 100014 ) {
                            (new MemeToast(activity, activity.getString(R.string.tip_agent_cont_limit))).show();
                        }
                        super.onError(e);
                        Logger2.logException(e, "");
                    }
                });
    }

    @Override
    public void removeAgent(final long uid) {
        FpnnClient.agentControl(false,activity, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(),
                AndroidSchedulers.mainThread(),new AgentParams(uid),
                new SimpleSubscriber<Object>(activity) {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        AgentChangedInfo info = new AgentChangedInfo();
                        info.uid = uid;
                        info.action = "remove";
                        callback.sendMessageHelper(info.toJsonString(),(byte) 65);

                        // Reached only after the server accepts the removal, so a failed call
                        // leaves the local list unchanged.
                        removeAgentLocal(uid);

                        if ( activity != null && activity instanceof CastActivity ) {
                            // 直播的时候才在界面上弹出提示
                            (new MemeToast(activity, activity.getString(R.string.unset_agent_ok))).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.logException(e, "");
                    }
                });
    }

}
