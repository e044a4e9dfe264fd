/*
 * Renders one nearby user row: portrait, name, gender icon, level, and distance plus last-visit
 * text. It shows either the tappable greet_view or the greet_text_view label, depending on the
 * user's call flag. A tap on the row builds a profile intent. A tap on greet_view sends a
 * nearbyCall request; on success the holder marks the user as called, follows them and hands a
 * chat intent carrying the returned message to the host. The holder starts no activities itself;
 * both navigation paths go through OnNearbyUserClickCallback.
 */
package chat.meme.inke.home.nearby.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.nearby.model.CallRequest;
import chat.meme.inke.home.nearby.model.NearbyUserPage;
import chat.meme.inke.home.nearby.model.UserIdRequest;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.mdouleImpl.UserInfoCompat;
import chat.meme.inke.im.model.UserInfoExt;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.TimeFormatUtils;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MemeToast;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NearbyUserHolder extends BaseViewHolder<NearbyUserPage.NearbyUser> {

    @BindView(R.id.user_portrait)
    MeMeDraweeView userPortraitDraweeView;
    @BindView(R.id.user_name)
    TextView userNameView;
    @BindView(R.id.gender)
    ImageView genderView;
    @BindView(R.id.level)
    LevelView levelView;
    @BindView(R.id.content)
    TextView contentView;

    @BindView(R.id.greet_view)
    View greetView;
    @BindView(R.id.greet_text_view)
    View greetTextView;

    /**
     * Receives every navigation intent this holder builds; the owner sets it after construction.
     */
    private OnNearbyUserClickCallback clickCallback;

    /**
     * The user last bound. Both the row tap and the greet request read it at tap time.
     */
    private NearbyUserPage.NearbyUser user;

    public NearbyUserHolder(View itemView) {
        super(itemView);
        // clickCallback and user are dereferenced directly, so setClickCallback and bindData must
        // both have run before the first tap.
        RxUtils.setThrottledClickListener(itemView, new RxUtils.ClickListener() {
            @Override
            public void onClick(View v) {
                clickCallback.gotoUserProfile(GeneralUserInfoActivity.createIntent(getContext(), user.uid));
            }
        });
    }

    @Override
    public void bindData(NearbyUserPage.NearbyUser item, int position) {
        this.user = item;

        ImageLoader.with(userPortraitDraweeView).load(item.portraitUrl);
        userNameView.setText(item.nickName);
        // item.gender is an index, converted to a Gender before the icon lookup.
        genderView.setImageResource(AppUtils.getGenderIcon(Gender.getGenderFromIndex(item.gender)));
        levelView.setLevel(item.level);

        String mars = getContext().getString(R.string.mars);

        // A null or empty distance falls back to the mars string.
        String distance = TextUtils.isEmpty(item.distance) ? mars : item.distance;

        // Example: distance "800m" and a formatted last visit T give contentView "800m " followed
        // by the near_hours string filled with T.
        String lastVisitStr = TimeFormatUtils.formatTimeAgo(getContext(), item.lastVisitTime);
        lastVisitStr = getContext().getString(R.string.near_hours, lastVisitStr);
        contentView.setText(distance + " " + lastVisitStr);


        // Only call == 1 shows the greet_text_view label; any other value shows greet_view. Both
        // views are set on every bind, so a recycled row never keeps the previous user's state.
        if (item.call == 1) {
            greetTextView.setVisibility(View.VISIBLE);
            greetView.setVisibility(View.GONE);
        } else {
            greetTextView.setVisibility(View.GONE);
            greetView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.greet_view)
    void onGreetClick() {
        // When the current user's invisible value counts as the lowest nobility, a toast is shown
        // and no request is sent.
        if (NobilityUtil.isLowestNobility(PersonalInfoHandler.getUserInfo().getInvisible())) {
            MemeToast.makeShortResText(getContext(), R.string.noble_sayhi).show();
            return;
        }
        // The callbacks use the user captured at tap time. A holder rebound in the meantime keeps
        // the views of the user it now shows.
        final NearbyUserPage.NearbyUser target = user;
        // The request runs on the io scheduler and its results arrive on the main thread, where
        // the handler below updates views and shows toasts.
        ConfigClient.getInstance().nearbyCall(new UserIdRequest(target.uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<CallRequest>() {
            @Override
            public void onResponseSucceed(CallRequest response) {
                handleCallResult(response);
            }

            @Override
            public void onResponseFailed(long code, String msg) {

            }

            @Override
            public void onRequestError(Throwable throwable) {

            }

            // rCall 0 with a non-empty callMsg counts as success. rCall 1 and rCall 3 each show
            // their own toast. Any other result, including 0 with an empty message, changes
            // nothing.
            void handleCallResult(CallRequest callRequest) {
                if (callRequest.rCall == 0 && !TextUtils.isEmpty(callRequest.callMsg)) {
                    // Writing to the model as well as to the views lets a later bindData of this
                    // user show the label instead of the button.
                    target.call = 1;
                    // The views change only if this holder still shows the user who was greeted.
                    if (user == target) {
                        greetTextView.setVisibility(View.VISIBLE);
                        greetView.setVisibility(View.GONE);
                    }

                    // The follow call passes a null callback, so its outcome is not reported here.
                    PersonalInfoHandler.follow(new FollowParams(target.uid), null);

                    MeMeUserInfo userInfo = toUserInfo(target);
                    Intent intent = ChatActivity.createIntent(getContext(), userInfo);

                    // callMsg goes to ChatActivity under auto_sender_text, together with key_from
                    // set to 10001.
                    intent.putExtra("key_from", 10001);
                    intent.putExtra("auto_sender_text", callRequest.callMsg);
                    if (clickCallback != null) {
                        clickCallback.gotoChatRoom(intent);
                    }

                } else if (callRequest.rCall == 1) {
                    MemeToast.makeShortResText(getContext(), R.string.near_sayhi).show();
                } else if (callRequest.rCall == 3) {
                    MemeToast.makeShortResText(getContext(), R.string.noble_sayhi).show();
                }
            }
        });
    }

    public void setClickCallback(OnNearbyUserClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Copies only uid, nickName, level, gender and userRole into a UserInfoExt, then wraps it as
     * the MeMeUserInfo that ChatActivity.createIntent takes.
     */
    private MeMeUserInfo toUserInfo(NearbyUserPage.NearbyUser user) {
        UserInfoExt userInfo = new UserInfoExt();
        userInfo.uid = user.uid;
        userInfo.nickName = user.nickName;
        userInfo.level = user.level;
        userInfo.gender = user.gender;
        userInfo.userRole = user.userRole;

        return new UserInfoCompat(userInfo);
    }

    /**
     * Implemented by the host, which decides how the profile and chat intents are started.
     */
    public interface OnNearbyUserClickCallback {
        void gotoUserProfile(Intent intent);

        void gotoChatRoom(Intent intent);
    }
}
