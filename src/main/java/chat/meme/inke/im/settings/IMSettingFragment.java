/*
 * Shows a chat peer's profile summary and lets the user block or unblock them, report them, open
 * their profile or clear the chat history. The host passes the peer in with setUserInfo and then
 * calls setupViews once the activity's layout exists. setupViews binds views against the activity,
 * fills them from the user info and wires the block switch. The switch listener and every undo
 * path share the revertingSwitch flag, so a programmatic reset never starts a request of its own.
 * Clearing history marks the host IMSettingActivity as modified.
 */
package chat.meme.inke.im.settings;

import app.log.Logger2;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.ReportParams;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MemeToast;

import com.netease.nimlib.sdk.RequestCallback;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no view reference of its own beyond the bound fields; the activity owns the hierarchy
 * these fields point into.
 */
public class IMSettingFragment extends Fragment {

    private static final String TAG = "IMSettingFragment";
    public static final int TYPE_FIRST = 10;
    public static final int TYPE_SECOND = 11;
    public static final int TYPE_THIRD = 12;
    public static final int TYPE_FOURTH = 13;
    public static final int TYPE_FIFTH = 14;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.user_portrait)
    MeMeDraweeView portraitView;
    @BindView(R.id.user_name)
    TextView nickName;
    @BindView(R.id.gender_icon2)
    ImageView genderIcon2;
    @BindView(R.id.level_panel2)
    LevelView levelView2;
    @BindView(R.id.signature) TextView signatureTv;
    @BindView(R.id.in_black_list) SwitchCompat inBlackSwitch;

    /**
     * Read by setupViews and every click handler, so it must be set before setupViews runs.
     */
    MeMeUserInfo userInfo;
    public boolean inBlackList;
    /**
     * Set to true just before a programmatic setChecked that undoes a user toggle. CompoundButton
     * fires the listener synchronously on a state change, so the listener sees the flag, clears it
     * and returns without sending a second request.
     */
    boolean revertingSwitch = false;


    /**
     * Confirmed block state: read from the IM blacklist at setup, then changed only by a
     * successful add or remove.
     */
    public boolean blocked;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_im_setting, container, false);
    }

    public void setUserInfo(MeMeUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setupViews(){
        // Views are looked up in the activity's hierarchy rather than this fragment's inflated
        // view, so these ids must already be in the activity's layout when this runs.
        ButterKnife.bind(this,getActivity());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.e("onClick");
                getActivity().onBackPressed();
            }
        });

        nickName.setText(userInfo.getName());
        genderIcon2.setImageResource(AppUtils.getGenderIcon(userInfo.getGender()));
        levelView2.setLevel(userInfo.getLevel());
        String signature = userInfo.getSignature();
        // A null or empty signature falls back to the placeholder string.
        if (TextUtils.isEmpty(signature))
            signature = getContext().getString(R.string.signnature_null);
        signatureTv.setText(signature);
        // An avatar URL loads into the portrait; with no URL the bundled default head drawable is
        // shown instead.
        if( !TextUtils.isEmpty(userInfo.getAvatar()))
            ImageLoader.with(portraitView).load(userInfo.getAvatar());
        else
            ImageLoader.with(portraitView).load(R.drawable.default_head);
        // IMRequest calls take the account as a string, so the id is converted once and captured
        // by the callbacks below.
        final String account = String.valueOf(userInfo.getAccount());


        // This is read and applied before the listener is attached, so setting the initial state
        // does not fire a block or unblock request.
        blocked = IMRequest.isInBlackList(account);
        inBlackList = IMRequest.isInBlackList(account);
        inBlackSwitch.setChecked(blocked);


        // The first matching state set wins: a checked switch gets the first track color, and
        // every other state falls through to the empty set and gets the second.
        DrawableCompat.setTintList(inBlackSwitch.getTrackDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        Color.parseColor("#FEACB5"),
                        Color.parseColor("#dbdbdb"),
                }
        ));
        inBlackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (revertingSwitch) { // we are reverting switch's state
                    revertingSwitch = false;
                    return;
                }

                // When offline, the toggle is flipped straight back and no request is made.
                if (!NetworkUtils.checkNetworkOrToast()) {
                    inBlackSwitch.setChecked(!isChecked);
                    return;
                }

                // The switch stays disabled until the dialog or request resolves; each outcome
                // below enables it again.
                inBlackSwitch.setEnabled(false);

                // Turning the switch on asks for confirmation first; turning it off goes straight
                // to removeFromBlackList without a dialog.
                if (isChecked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(null).setMessage(R.string.setting_block_warning);
                    builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                        //埋点
                        if (userInfo != null) {
                            TraceUtils.traceCustomEvent("chat_click", userInfo.getAccount(), 0L, "lock", "", 0L, "");
                        }
                        IMRequest.addToBlackList(account, new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // getString throws IllegalStateException if the fragment has
                                // detached before the callback arrives; the catch keeps that
                                // inside the callback after the switch is already enabled.
                                try {
                                    inBlackSwitch.setEnabled(true);
                                    blocked = true;
                                    new MemeToast(getContext(), getString(R.string.blocked_tip)).show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                // Example: the user turned the switch on and the add failed, so
                                // isChecked is true. The switch is set back to false, the listener
                                // consumes the flag and returns, and blocked stays false.
                                revertingSwitch = true;
                                inBlackSwitch.setChecked(!isChecked);
                                inBlackSwitch.setEnabled(true);
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                revertingSwitch = true;
                                inBlackSwitch.setChecked(!isChecked);
                                inBlackSwitch.setEnabled(true);
                            }
                        });
                    });
                    // Cancel undoes the toggle the same way a failed request does.
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        revertingSwitch = true;
                        inBlackSwitch.setChecked(!isChecked);
                        inBlackSwitch.setEnabled(true);
                    });
                    // show() returns the dialog. Its cancel listener covers dismissal by back key
                    // or outside touch, which triggers neither button.
                    builder.show().setOnCancelListener(dialog -> {
                        revertingSwitch = true;
                        inBlackSwitch.setChecked(!isChecked);
                        inBlackSwitch.setEnabled(true);
                    });
                } else {
                    // On success, blocked becomes false; on failure or exception, the switch
                    // returns to checked through the same flag-guarded undo.
                    IMRequest.removeFromBlackList(account, new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            try {
                                inBlackSwitch.setEnabled(true);
                                blocked = false;
                                new MemeToast(getContext(), getString(R.string.unblocked_tip)).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            revertingSwitch = true;
                            inBlackSwitch.setChecked(!isChecked);
                            inBlackSwitch.setEnabled(true);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            revertingSwitch = true;
                            inBlackSwitch.setChecked(!isChecked);
                            inBlackSwitch.setEnabled(true);
                        }

                    });

                }
            }
        });
    }



    /**
     * The request runs on the IO scheduler and delivers on the main thread, tied to the host
     * BaseActivity's ON_DESTROY event. The cast requires the host to be a BaseActivity.
     */
    @OnClick(R.id.report_line) public void onReport() {
        if (userInfo != null) {
            TraceUtils.traceCustomEvent("chat_click", userInfo.getAccount(), 0L, "report", "", 0L, "");
        }
        ReportParams params = new ReportParams(userInfo.getAccount(), 0L, 2);
        FpnnClient.reportUser((BaseActivity) getActivity(),
                BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                params,
                new SimpleSubscriber<Object>(getActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        // super handles the error first, then a failure toast is shown.
                        super.onError(e);
                        new MemeToast(IMSettingFragment.this.getActivity(), IMSettingFragment.this.getString(R.string.report_failed)).show();
                    }

                    @Override
                    public void onNext(Object resp) {
                        super.onNext(resp);
                        new MemeToast(IMSettingFragment.this.getActivity(), IMSettingFragment.this.getString(R.string.report_success)).show();
                    }
                });
    }

    /**
     * Opens the full profile screen for the peer's account.
     */
    @OnClick(R.id.user_info) public void onShowUserInfo() {
        GeneralUserInfoActivity.launch(getActivity(), userInfo.getAccount());
    }


    /**
     * Deletion happens only on confirm. Setting infoModified requires the host to be an
     * IMSettingActivity, or the cast throws; the null negative listener just dismisses the dialog.
     */
    @OnClick(R.id.delete_messages_line) public void onDeleteMessages() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(null).setMessage(R.string.delete_messages_warning);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            IMRequest.clearChatHistory(String.valueOf(userInfo.getAccount()));
            new MemeToast(getContext(), getString(R.string.chat_records_deleted)).show();
            ((IMSettingActivity)getActivity()).infoModified = true;
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }


}
