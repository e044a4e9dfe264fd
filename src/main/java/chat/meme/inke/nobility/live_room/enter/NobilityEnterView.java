/*
 * Shows the noble list entry button in a live room and opens NobilityListDialog when it is tapped.
 * setCanShowNoble asks the server whether the entry is enabled for the host and makes the view
 * visible or gone. Only while the view is visible does updateNobleList keep the "nobleList" JSON
 * and pass it to the dialog, then set the first noble's portrait and the list size as a badge on
 * the UI thread. Each click hands the stored JSON and secret settings to the dialog again,
 * reaching the activity through a weak reference.
 */
package chat.meme.inke.nobility.live_room.enter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.nobility.model.NobleUser;
import chat.meme.inke.utils.TraceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class NobilityEnterView extends FrameLayout implements
        View.OnClickListener {

    @BindView(R.id.iv_nobility_bg)
    MeMeDraweeView backgroundView;
    @BindView(R.id.iv_nobility)
    MeMeDraweeView srcView;
    @BindView(R.id.tv_nobility_badge)
    TextView badgeView;
    /**
     * Created in init and recreated in onClick if null; updateNobleList and setCanSetSecret update
     * it only when it exists.
     */
    private NobilityListDialog nobilityListDialog;
    private String nobilityListJson;
    /**
     * Weak, so the view does not keep the activity alive; checked before the dialog is shown or
     * dismissed.
     */
    private WeakReference<FragmentActivity> activityWeakReference;


    public NobilityEnterView(@NonNull Context context) {
        super(context);
        init();
    }

    public NobilityEnterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_nobility_enter, this, true);
        ButterKnife.bind(this);

        ImageLoader.with(backgroundView)
                .load(R.drawable.nobility_webp);

        NobilityUtil.setWordImage(srcView);

        // The cast requires a FragmentActivity context; inflating with any other context throws
        // ClassCastException here.
        activityWeakReference = new WeakReference<>((FragmentActivity) getContext());

        nobilityListDialog = NobilityListDialog.newInstance();

        setOnClickListener(this);

        // Starts hidden; only the server answer in setCanShowNoble shows it.
        setVisibility(GONE);
    }

    private String secretText;
    private boolean canSetSecret = true;
    public void setCanSetSecret(boolean canSet, String text) {
        this.canSetSecret = canSet;
        this.secretText = text;
        if (nobilityListDialog != null) {
            nobilityListDialog.setCanSetSecret(canSet, text);
        }
    }

    private boolean canShowNoble = false;

    /**
     * When canShowNoble is false this returns without changing visibility or nobleVisible; the
     * query callback sets both.
     */
    public void setCanShowNoble(boolean canShowNoble, long hostId) {
        this.canShowNoble = canShowNoble;
        if (!this.canShowNoble) {
            return;
        }

        ServerControlManager.getInstance().queryNobleStatus(hostId, new ServerControlManager.OnNobleControlListener() {

            @Override
            public void updateNobleControlStatus(boolean noble) {
                nobleVisible = noble;
                setVisibility(noble ? VISIBLE : GONE);
            }
        });
    }


    public void updateNobleList(String json) {

        // While hidden the list is dropped, so a click after the view is shown again sees an empty
        // list until the next update.
        if (getVisibility() != VISIBLE) {
            nobilityListJson = "";
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);

            // optString gives an empty string when the key is missing; if parsing throws, the
            // catch below keeps the previous nobilityListJson.
            nobilityListJson = jsonObject.optString("nobleList");

            if (nobilityListDialog != null) {
                final ArrayList<NobleUser> nobleUsers = nobilityListDialog.setNobleListJson(nobilityListJson);

                // Queues the view and user-info updates on the view's UI thread, after the dialog
                // has parsed the list.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (nobleUsers != null && !nobleUsers.isEmpty()) {

                            // If the current user is in the list, their local rank and invisible
                            // flag are taken from the first matching entry.
                            for (NobleUser user : nobleUsers) {
                                if (user.uid == PersonalInfoHandler.getUserInfo().getUid()) {
                                    PersonalInfoHandler.getUserInfo().setNoble(user.nobleRank);
                                    PersonalInfoHandler.getUserInfo().setInvisible(user.invisible);
                                    break;
                                }
                            }

                            // The button shows the first noble's portrait, or the shared invisible
                            // avatar when NobilityUtil treats that noble's invisible value as
                            // lowest nobility; e.g. three nobles give a badge of "3".
                            NobleUser nobleUser = nobleUsers.get(0);
                            String url = nobleUser.portraitUrl;
                            if (NobilityUtil.isLowestNobility(nobleUser.invisible)) {  //低等爵位神隐
                                url = NobilityUtil.getInvisibleAvatarUrl();
                            }
                            setPortrait(url);
                            setBadgeText(String.valueOf(nobleUsers.size()));
                        } else {
                            // An empty or unparsed list restores the word image and hides the
                            // badge.
                            reset();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPortrait(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.with(srcView)
                    .placeholder(NobilityUtil.getWordDrawableRes())
                    .load(url);
        }
    }

    public void setBadgeText(String count) {
        if (!TextUtils.isEmpty(count)) {
            badgeView.setText(count);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    private boolean isActivityNull() {
        return activityWeakReference == null || activityWeakReference.get() == null;
    }

    private boolean isActivityFinishing() {
        return activityWeakReference != null && activityWeakReference.get() != null && activityWeakReference.get().isFinishing();
    }

    @Override
    public void onClick(View v) {
        if (isActivityNull() || isActivityFinishing()) {
            return;
        }

        try {
            if (nobilityListDialog == null) {
                nobilityListDialog = NobilityListDialog.newInstance();
            }

            // The latest list JSON and secret settings are pushed into the dialog on every click
            // before it is shown under the tag "nobility".
            nobilityListDialog.setNobleListJson(nobilityListJson);
            nobilityListDialog.setCanSetSecret(canSetSecret, secretText);
            nobilityListDialog.show(activityWeakReference.get().getSupportFragmentManager(), "nobility");

            //埋点 点击贵族列表查询
            TraceUtils.traceCustomEvent(
                    "live_noble_click",
                    RtmHandler.getHostId(),
                    RtmHandler.getCurrentStreamId(),
                    "",
                    "",
                    0,
                    "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            if (isActivityNull() || isActivityFinishing()) {
                return;
            }

            // Dismisses only a dialog that is currently showing.
            if (nobilityListDialog != null
                    && nobilityListDialog.getDialog() != null
                    && nobilityListDialog.getDialog().isShowing()) {
                nobilityListDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        NobilityUtil.setWordImage(srcView);
        setBadgeText("");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching hides the view, so updateNobleList ignores lists until a new server answer
        // makes it visible again.
        setVisibility(GONE);
    }

    /**
     * Last answer from the noble status query; stays false if setCanShowNoble was never called
     * with true.
     */
    private boolean nobleVisible = false;

    //服务端返回的贵族入口是否可见
    public boolean isNobleVisible() {
        return nobleVisible;
    }
}
