/*
 * Full-screen translucent dialog opened from HQLiveRoomActivity to invite others. The constructor
 * shows the logged-in uid in the share hint, fills the step texts, and asks FpnnClient for the
 * user's revival card count, which updates card_num asynchronously. click builds an invite link
 * from the system config web address and the uid, then adds channel and HQ parameters taken from
 * the owning activity. It shares the link through the system share sheet. Touches that reach the
 * root view dismiss the dialog.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.moments.model.DebrisResponse;
import chat.meme.inke.moments.model.UserUidParams;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.view.MemeToast;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HQLiveInviteDialog extends Dialog {

    @BindView(R.id.card_num)
    public TextView card_num;
    @BindView(R.id.tv_share_id)
    TextView tv_share_id;
    @BindView(R.id.tv_share)
    TextView tv_share;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;

    /**
     * Used as the share context and the toast context, and for appendHqParams; this is why the
     * constructor takes this activity type.
     */
    final HQLiveRoomActivity activity;
    final StreamFeed streamFeed;

    public HQLiveInviteDialog(@NonNull HQLiveRoomActivity activity, StreamFeed feed) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.streamFeed = feed;
        setContentView(R.layout.hq_bottom_invite_container);
        ButterKnife.bind(this);

        // One uid read serves the hint text and the card request.
        final long uid = LoginSession.getUid();
        tv_share_id.setText(String.format(LocaleStrings.getString(R.string.hq_sharemore), String.valueOf(uid)));

        // Left empty until the card response arrives; it stays empty if the request fails or
        // returns no object.
        card_num.setText(null);
        SimpleSubscriber simpleSubscriber = new SimpleSubscriber<ObjectReturn<DebrisResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<DebrisResponse> debrisResponseObjectReturn) {
                handleReviveCard(debrisResponseObjectReturn);
            }

            public void handleReviveCard(ObjectReturn<DebrisResponse> debrisResponseObjectReturn) {
                super.onNext(debrisResponseObjectReturn);
                // The response can arrive after the dialog was dismissed, so the label is then
                // left untouched.
                if (!isShowing()) {
                    return;
                }
                // A null return object leaves card_num empty; otherwise the localized label is
                // followed by a space and the number.
                DebrisResponse debrisResponse = debrisResponseObjectReturn.getReturnObject(DebrisResponse.class);
                if (debrisResponse != null) {
                    card_num.setText(LocaleStrings.getString(R.string.hq_revivecardd) + " "
                            + debrisResponse.number);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.e(e);
            }
        };
        // The request runs on the io scheduler, and the result is delivered on the main thread so
        // card_num can be set.
        FpnnClient.getInstance().getRevivalCard(new FpnnSecureRequest<>(new UserUidParams((uid))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);

        tv_share.setText(LocaleStrings.getString(R.string.hq_invitemore));

        // Returning false does not consume the event, so the root's normal touch handling still
        // runs after the dismiss.
        findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        tv1.setText(LocaleStrings.getString(R.string.hq_inviteestep));
        tv2.setText(LocaleStrings.getString(R.string.hq_inviteestep1));
        tv3.setText(LocaleStrings.getString(R.string.hq_inviteestep2));
    }

    /**
     * Invoked by the binding's debouncing listener on tv_share.
     */
    @OnClick({R.id.tv_share})
    public void click() {
        // Any failure while building or sharing the link is logged and told with a share-failed
        // toast.
        try {
            // The base is the configured web address, followed by the invite path with external=1
            // and the current uid. The channel and then the activity's HQ parameters are appended
            // in that order.
            String shareUrl = SettingsHandler.getSystemConfig().configData.web.toURL(false)
                    + "/misc/hq/invite?external=1&uid=" + LoginSession.getUid();

            shareUrl = UrlParamAppender.appendChannel(shareUrl);
            shareUrl = activity.appendHqParams(shareUrl);

            Logger2.d("ShareURL: " + shareUrl);

            String title = LocaleStrings.getString(R.string.system_sharing_topic);
            // The share text's format argument is the uid as a string, matching the hint shown in
            // the dialog.
            String text = String.format(LocaleStrings.getString(R.string.system_sharing_text),
                    String.valueOf(LoginSession.getUid()));
            ShareUtil.shareTextBySystem(
                    activity,
                    shareUrl, title, text
            );
        } catch (Exception ex) {
            Logger2.e(ex);
            MemeToast.makeShortResText(activity, R.string.share_failure).show();
        }
    }

}
