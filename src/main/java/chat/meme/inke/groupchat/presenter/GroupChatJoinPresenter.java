/*
 * Drives a group chat room's join queue: it fetches the join list, joins, cancels a join and
 * refuses a user, and relays each server reply to the view. Every call builds a SimpleSubscriber,
 * starts an FpnnClient request on the IO scheduler and receives the reply on the Android main
 * thread. joinChat may first ask ConfigClient for a VideoChat control entry and send the join only
 * if that allows it. Successful join and cancel replies also set the PipManager type: 3 after
 * joining, 2 after cancelling.
 */
package chat.meme.inke.groupchat.presenter;

import android.content.Context;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.groupchat.presenter.listener.BaseGroupChatViewListener;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.groupchat.protocol.GuestParams;
import chat.meme.inke.groupchat.protocol.JoinListResponse;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.view.MemeToast;

import java.lang.ref.WeakReference;
import java.util.Map;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class GroupChatJoinPresenter implements IGroupChatListener.GroupChatPresenter {

    /**
     * Held weakly, so the presenter does not keep the context alive. Each public method checks it
     * and silently skips its request once it is cleared. The context must be a BaseActivity, since
     * every FpnnClient call casts it.
     */
    private WeakReference<Context> contextRef;
    /**
     * Typed as the base listener but cast to GroupChatJoinViewPresenter whenever a reply arrives,
     * so the object passed in must implement that interface or the reply handler throws
     * ClassCastException.
     */
    private BaseGroupChatViewListener viewListener;

    public GroupChatJoinPresenter(Context context, BaseGroupChatViewListener viewListener) {
        this.contextRef = new WeakReference<>(context);
        this.viewListener = viewListener;
    }

    @Override
    public void getJoinList() {
        if (contextRef != null && contextRef.get() != null) {
            SimpleSubscriber<ObjectReturn<JoinListResponse>> subscriber = new SimpleSubscriber<ObjectReturn<JoinListResponse>>(contextRef.get()) {
                @Override
                public void onNext(ObjectReturn<JoinListResponse> response) {
                    super.onNext(response);
                    JoinListResponse response0 = response.getReturnObject(JoinListResponse.class);
                    if (null != viewListener) {
                        ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).bindJoinList(response0);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors go only to SimpleSubscriber's own handling; the view is not called.
                    super.onError(e);
                }
            };

            FpnnClient.getGroupChatJoinList((BaseActivity) contextRef.get(), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
        }
    }

    @Override
    public void joinChat(int memberLimit, long roomId, long presenterUid) {
        if (contextRef != null && contextRef.get() != null) {
            // Video rooms need the server's permission before joining
            if (memberLimit == 32) {
                checkVideoChatPermission(roomId, presenterUid);
            } else {
                sendJoinRequest();
            }
        }
    }

    private void checkVideoChatPermission(long roomId, long presenterUid) {
        // Asks for the control entry coded VideoChat for this presenter and room. The reply is
        // handled on the main thread, and a failed request only logs and shows the network failure
        // toast, without joining.
        ConfigClient.getInstance().getControlInfo("VideoChat", presenterUid, roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ControlInfo>(null) {
                    @Override
                    public void onNext(ControlInfo data) {
                        handleControlInfo(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                        MemeToast.makeShortResText(StreamingApplication.getMultiLangContext(), R.string.network_connection_failed).show();

                    }

                    // Scans the list for the first entry coded VideoChat and stops there. If its
                    // payload has canJoin true, the join is sent; if false, the server's joinLang
                    // text is shown as a toast instead. A null reply, an empty or null list, or an
                    // empty payload ends with no join and no message.
                    public void handleControlInfo(ControlInfo response) {
                        if (response == null) {
                            return;
                        }

                        // Any exception while reading the reply is logged and reported with the
                        // same network failure toast as a failed request. Examples are null data,
                        // a missing canJoin that fails to unbox, or a value of another type.
                        try {
                            ControlInfo.ControlDataList dataList = response.getData();
                            if (dataList.list != null && !dataList.list.isEmpty()) {
                                for (ControlInfo.ControlData item : dataList.list) {
                                    if (item.getCode().equals("VideoChat")) {
                                        Map<String, Object> payload = item.getPayload();
                                        if (payload != null && payload.size() > 0) {
                                            boolean canJoin = (Boolean) payload.get("canJoin");
                                            if (canJoin) {
                                                sendJoinRequest();
                                            } else {
                                                String joinLang = (String) payload.get("joinLang");
                                                MemeToast.makeShortText(StreamingApplication.getMultiLangContext(), joinLang).show();
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            Timber.e(throwable);
                            MemeToast.makeShortResText(StreamingApplication.getMultiLangContext(), R.string.network_connection_failed).show();
                        }
                    }
                });
    }

    /**
     * Does not check contextRef itself; joinChat checks it before either path, and on the
     * VideoChat path this runs later, from the permission reply.
     */
    private void sendJoinRequest() {
        SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(contextRef.get()) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);
                CodeFpnnResponse response0 = response.getReturnObject(CodeFpnnResponse.class);
                if (null != viewListener) {
                    ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).joinResult(response0);
                }
                // The view gets the reply whatever its code, but the picture-in-picture type moves
                // to 3 only when updatePipState accepts the code.
                updatePipState(response0, 3);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };

        FpnnClient.joinGroupChat((BaseActivity) contextRef.get(), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }

    @Override
    public void cancelJoinChat() {
        if (contextRef != null && contextRef.get() != null) {
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(contextRef.get()) {
                @Override
                public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                    super.onNext(response);
                    CodeFpnnResponse response0 = response.getReturnObject(CodeFpnnResponse.class);
                    if (null != viewListener) {
                        ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).cancelJoinResult(response0);
                    }
                    // After a cancel the type becomes 2, the same value GroupChatPipCallBack sets
                    // on a refuse, quit or block for the current user.
                    updatePipState(response0, 2);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            };

            FpnnClient.cancelJoinGroupChat((BaseActivity) contextRef.get(), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
        }

    }

    // Codes 0 and 2 count as success for updating the picture-in-picture type
    private void updatePipState(CodeFpnnResponse response, int pipType) {
        // A null reply or any other code leaves the type unchanged; e.g. code 2 after joinChat
        // still sets type 3.
        if (response != null && (response.code == 0 || response.code == 2)) {
            PipManager.getInstance().setPipType(pipType);
        }
    }

    @Override
    public void refuseJoinChat(long uid) {
        if (contextRef != null && contextRef.get() != null) {
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(contextRef.get()) {

                @Override
                public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                    super.onNext(response);
                    CodeFpnnResponse response0 = response.getReturnObject(CodeFpnnResponse.class);
                    // Passes the refused uid back with the reply; unlike join and cancel, a
                    // refusal never changes the picture-in-picture type.
                    if (null != viewListener) {
                        ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).refuseJoinResult(response0, uid);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            };
            // GuestParams carries the uid given to refuseJoinChat into the refuseJoinGroupChat
            // request.
            GuestParams params = new GuestParams(uid);
            FpnnClient.refuseJoinGroupChat((BaseActivity) contextRef.get(), Schedulers.io(), AndroidSchedulers.mainThread(), params, subscriber);
        }
    }
}
