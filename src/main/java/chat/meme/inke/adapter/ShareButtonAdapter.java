/*
 * RecyclerView adapter that shows one tappable button per ShareButtonBean. A tap either shares
 * straight to the chosen destination through ShareUtil or posts an EventBus event for the hosting
 * screen to handle. Setters store shared state such as share text, moment content, WeChat info and
 * award settings, and onBindViewHolder copies the award settings into each holder before binding.
 * Which path a tap takes depends on shareText at tap time: taps share directly only when
 * setDirectShareText has stored non-empty text. Several of the direct-share paths finish the host
 * activity once the share is handed off.
 */
package chat.meme.inke.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.activity.HQShareActivity;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.activity.ShowScreenShotActivity;
import chat.meme.inke.bean.ShareButtonBean;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.DynamicAnimUtils;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.view.MemeToast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.log.Logger2;

import org.greenrobot.eventbus.EventBus;

public class ShareButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    private List<ShareButtonBean> shareButtons;
    private ShareBottomViewManager shareBottomViewManager;
    private final boolean hideText;
    private String shareText;
    /**
     * Starts as "" rather than null, and setMomentContent ignores empty input, so this field is
     * never null.
     */
    private String momentContent = "";
    /**
     * Never null: a null constructor argument is replaced by ShareUtil.createCallbackManager().
     * The Facebook and Messenger shares both use it.
     */
    private final CallbackManager callbackManager;

    /**
     * When false, every button tap returns at once in onClick, before any share or event.
     */
    private boolean mValid = true;

    private boolean fullWidth = false; // 所有格子均分宽度

    /**
     * showAward and animateAward are copied into each holder on every bind, so changing them takes
     * effect only for rows bound afterwards.
     */
    private boolean showAward = false;
    private boolean animateAward = false;
    @DrawableRes
    private int iconRes;
    /**
     * Destinations whose buttons show the award icon, but only while showAward is on.
     */
    private ShareBottomViewManager.ShareDestination[] forceNoteDestinations;

    /**
     * shareToWechat needs this: when it is null that method logs and returns without sharing or
     * finishing.
     */
    WebShareBean wxShareInfo;


    /**
     * The list is stored by reference, so setDirectShareText's Instagram removal changes the
     * caller's list too.
     */
    public ShareButtonAdapter(Context context, List<ShareButtonBean> shareButtons, ShareBottomViewManager shareBottomViewManager,boolean hideText,CallbackManager callbackManager) {
        mContext = context;
        this.hideText = hideText;
        this.shareButtons = shareButtons;
        this.shareBottomViewManager=shareBottomViewManager;
        this.callbackManager=callbackManager == null ? ShareUtil.createCallbackManager() : callbackManager;
    }

    public void setAnimateAward(boolean animateAward) {
        this.animateAward = animateAward;
    }

    public void setShowAward(boolean showAward) {
        this.showAward = showAward;
    }

    public void setForceNoteDest(ShareBottomViewManager.ShareDestination... destinations) {
        forceNoteDestinations = destinations;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    /**
     * Non-empty text removes every Instagram button from the list and refreshes the view, and it
     * also switches taps to direct dispatch. Empty or null text is still stored, but it leaves the
     * list alone.
     */
    public void setDirectShareText(String shareText) {
        this.shareText = shareText;
        if (!TextUtils.isEmpty(shareText) && shareButtons != null && !shareButtons.isEmpty()) {
            Iterator<ShareButtonBean> iterator = shareButtons.iterator();
            while ( iterator.hasNext() ) {
                if ( iterator.next().getShareDestination() == ShareBottomViewManager.ShareDestination.Instagram) {
                    iterator.remove();
                }
            }
            ShareButtonAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input is ignored and keeps the previous value.
     */
    public void setMomentContent(String momentContent) {
        if(!TextUtils.isEmpty(momentContent))
            this.momentContent = momentContent;
    }

    public void setWxShareInfo(WebShareBean wxShareInfo) {
        this.wxShareInfo = wxShareInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen when the holder is created, so holders made before the screenshot
        // screen opened keep the other layout.
        int layoutId = ShowScreenShotActivity.isShowing() ? R.layout.photo_share_button : R.layout.item_share_button;
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Inflating with a parent normally supplies params; this fallback avoids a null
        // dereference below.
        if ( layoutParams == null ) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only one dimension is forced: width when fullWidth is set, height otherwise. The other
        // keeps its inflated value.
        if ( fullWidth ) {
            // 等分宽度
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // 等分高度
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        v.setLayoutParams(layoutParams);
        // Every holder gets the same animatedPositions array, so the "already animated" record
        // survives holder recycling.
        return new ShareButtonHolder(v,this,animatedPositions);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The setters run before bindShareButton because binding reads them. Any exception, such
        // as a bad cast or index, is caught, leaving the row unbound instead of crashing.
        try {
            ShareButtonHolder shareButtonHolder = (ShareButtonAdapter.ShareButtonHolder) holder;
            shareButtonHolder.setAwardIcon(iconRes);
            shareButtonHolder.setForceNoteDestinations(forceNoteDestinations);
            shareButtonHolder.setAnimateAward(animateAward);
            shareButtonHolder.setShowAward(showAward);
            shareButtonHolder.bindShareButton(shareButtons.get(position),position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return shareButtons == null ? 0 : shareButtons.size();
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    /**
     * Does nothing for a null button, a null context or a null destination. Every case except
     * CopyLink needs an Activity, and destinations with no case fall to default and do nothing.
     */
    protected void dispatchShare(Context context, ShareButtonBean shareButton) {
        if (shareButton != null && context != null) {
            ShareBottomViewManager.ShareDestination shareDestination = shareButton.getShareDestination();
            if (shareDestination == null) {
                return;
            }

            switch(shareDestination) {
                case Facebook:
                    if (context instanceof Activity) {
                        this.shareToFacebook((Activity)context);
                    }
                    break;
                case WeChatSession:
                    if (context instanceof Activity) {
                        this.shareToWechat((Activity)context, ShareUtil.WechatScene.SESSION);
                    }
                    break;
                case WeChatTimeline:
                    if (context instanceof Activity) {
                        this.shareToWechat((Activity)context, ShareUtil.WechatScene.TIMELINE);
                    }
                    break;
                case LINE:
                    if (context instanceof Activity) {
                        this.shareToLine((Activity)context);
                    }
                    break;
                case Messenger:
                    if (context instanceof Activity) {
                        this.shareToMessenger((Activity)context);
                    }
                    break;
                case Twitter:
                    if (context instanceof Activity) {
                        this.shareToTwitter((Activity)context);
                    }
                    break;
                case CopyLink:
                    this.copyLink(context);
                    break;
                case Whatsapp:
                    if (context instanceof Activity) {
                        this.shareToWhatsapp((Activity)context);
                    }
                    break;
                default:
                    break;
            }
        }

    }


    protected void shareToTwitter(Activity context) {
        // Passes only shareText plus two empty strings, and unlike the other direct shares it does
        // not finish the activity.
        ShareUtil.shareToTwitter(context, shareText, "", "");
    }

    public void shareToWechat(Activity context, ShareUtil.WechatScene scene) {
        if (wxShareInfo == null) {
            Logger2.d("mWxShareInfo is null");
            return;
        }

        Logger2.d("mWxShareInfo= %s", wxShareInfo.toString());

        // TIMELINE prefers mtitle when it is non-empty; SESSION always uses title. For example,
        // TIMELINE with mtitle "" and title "Hi" gives "Hi", and an empty result falls back to the
        // app name.
        String title=null;
        WebShareBean.WxShareInfo wxshare=wxShareInfo.getWxshare();
        if(wxshare!=null) {
            if(!TextUtils.isEmpty(wxshare.mtitle)&& scene== ShareUtil.WechatScene.TIMELINE)
                title=wxshare.mtitle;
            else
                title=wxshare.title;
        }

        // The URL falls back to wxShareInfo.getUrl() when wxshare is null or its wxurl is empty.
        ShareUtil.shareToWechatWithImageUrl(StringUtils2.isEmpty(title)?AppUtils.getAppName():title,
                wxshare == null ? null : wxshare.getDescription(),
                wxshare == null || TextUtils.isEmpty(wxshare.getWxurl()) ? wxShareInfo.getUrl() : wxshare.getWxurl(),
                wxshare == null ? null : wxshare.getImg(),
                        scene);
        // Finishes right after handing off, whether or not WeChat reports success.
        context.finish();
    }

    protected void shareToFacebook(final Activity context) {
        // The third argument is momentContent unless it is empty, in which case it is shareText.
        // Because momentContent defaults to "", shareText is used until setMomentContent sets
        // text. Success reports to ShareActivity and finishes; an error reports failure and shows
        // a toast; cancel only logs.
        ShareUtil.shareToFacebook(context, momentContent, TextUtils.isEmpty(momentContent) ? shareText : momentContent, shareText, "", "", null, callbackManager,new FacebookCallback() {
            @Override
            public void onSuccess(Object object) {
                onShareSuccess((Sharer.Result)object);
            }

            @Override
            public void onCancel() {
                Logger2.d("");
            }

            public void onShareSuccess(Sharer.Result result) {
                ShareActivity.notifyShareResult("Facebook", true);
                context.finish();
            }

            @Override
            public void onError(FacebookException error) {
                ShareActivity.notifyShareResult("Facebook", false);
                // Toast failures are swallowed so the error callback never throws.
                try {
                    Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

            }
        });
    }

    protected void shareToMessenger(final Activity context) {
        // Unlike Facebook, nothing is reported to ShareActivity, and cancel does nothing. Only
        // success finishes the activity.
        ShareUtil.shareToMessenger(context, shareText, null, callbackManager,new FacebookCallback() {
            @Override
            public void onSuccess(Object object) {
                onShareSuccess((Sharer.Result)object);
            }

            public void onShareSuccess(Sharer.Result result) {
                context.finish();
            }

            @Override
            public void onError(FacebookException error) {
                try {
                    Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    protected void shareToLine(Activity context) {
        // With no user info, an empty nickname is sent.
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        ShareUtil.shareToLine(context, userInfo == null ? "" : userInfo.getNickName(), shareText, momentContent);
        context.finish();
    }

    /**
     * Works with any Context, and finishes only when that context is an Activity.
     */
    protected void copyLink(Context context) {
        ShareUtil.copyToClipboard(context, shareText);
        (new MemeToast(context, context.getString(R.string.copy_link_success))).show();
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }


    protected void shareToWhatsapp(Activity context) {
        // A false return shows a failure toast, but the activity is finished either way.
        if (!ShareUtil.shareToWhatsapp(context, momentContent, shareText)) {
            (new MemeToast(context, context.getString(R.string.share_failure))).show();
        }
        context.finish();
    }

    /**
     * Keyed by adapter position and never cleared here, so each position animates at most once for
     * the adapter's lifetime.
     */
    private final SparseBooleanArray animatedPositions = new SparseBooleanArray();

    /**
     * The holder registers itself as an attach-state listener so a delayed award animation can be
     * cancelled when its view detaches.
     */
    public static class ShareButtonHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener{
        final ShareButtonAdapter adapter;
        private ImageView mImageView;
        private TextView mTextView;
        private final ImageView awardIcon;

        private boolean animateAward;
        private boolean showAward;
        private Runnable pendingAnimation;
        private ShareBottomViewManager.ShareDestination[] forceNoteDestinations;
        private final SparseBooleanArray animatedPositions;
        private View.OnAttachStateChangeListener attachListener;

        ShareButtonHolder(View v,ShareButtonAdapter adapter,SparseBooleanArray animatedPositions) {
            super(v);
            this.adapter=adapter;
            mImageView = (ImageView) v.findViewById(R.id.share_button_image);
            mTextView = (TextView) v.findViewById(R.id.share_button_text);
            awardIcon = (ImageView)v.findViewById(R.id.share_award_iv);
            this.animatedPositions = animatedPositions;
        }

        public void bindShareButton(final ShareButtonBean shareButton, final int position) {
            final ShareBottomViewManager.ShareDestination shareDestination = shareButton.getShareDestination();

            // The listener is replaced on every bind and captures this bean. The adapter state it
            // reads, such as mValid and shareText, is read at tap time, not at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!adapter.mValid) return;

                    if(adapter.shareBottomViewManager!=null) {
                        // The chosen button is saved before any share path runs, whether that is
                        // direct or by event.
                        adapter.shareBottomViewManager.saveShareButton(shareButton);
                    }

                    if(!TextUtils.isEmpty(adapter.shareText)) {
                        adapter.dispatchShare(view.getContext(),shareButton);
                    } else {
                        // Event choice order: the screenshot screen if it is showing, then an
                        // HQShareActivity host, else the generic ShareEvent.
                        if(ShowScreenShotActivity.isShowing()) {
                            EventBus.getDefault().post(new Events.ScreenShotShareEvent(shareDestination));
                        } else if(adapter.mContext instanceof HQShareActivity){
                            EventBus.getDefault().post(new Events.HQShareEvent(shareDestination));
                        } else {
                            EventBus.getDefault().post(new Events.ShareEvent(shareDestination));
                        }
                    }
                }
            });

            mImageView.setImageResource(shareButton.getImageRes());
            // The label is hidden when hideText is set or the screenshot screen is showing.
            if (adapter.hideText) {
                mTextView.setVisibility(View.GONE);
            }else if(ShowScreenShotActivity.isShowing()){
                mTextView.setVisibility(View.GONE);
            }else {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(shareButton.getWordRes());
            }

            // All three must hold: showAward is on, the note array is non-empty and it contains
            // this destination.
            if (showAward && forceNoteDestinations != null && forceNoteDestinations.length > 0 && Arrays.asList(forceNoteDestinations).contains(shareDestination)) {
                awardIcon.setVisibility(View.VISIBLE);
                // The position is marked before posting, so rebinding the same position never
                // queues a second animation.
                if ( animateAward && animatedPositions != null && !animatedPositions.get(position,false) ) {
                    animatedPositions.put(position,true);
                    pendingAnimation = new Runnable() {
                        @Override
                        public void run() {
                            DynamicAnimUtils.startAnimations(DynamicAnimUtils.createRotationSpring(awardIcon,0.2f,1500,45,0));
                        }
                    };
                    // The rotation spring starts 400 ms after binding.
                    itemView.postDelayed(pendingAnimation,400);

                    // Removing then adding keeps exactly one registration of this holder even when
                    // it is bound many times.
                    itemView.removeOnAttachStateChangeListener(this);
                    itemView.addOnAttachStateChangeListener(this);
                }
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so buttons stay the same
                // size.
                awardIcon.setVisibility(View.INVISIBLE);
            }
        }

        public void setAwardIcon(int iconRes) {
            if ( awardIcon != null ) {
                awardIcon.setImageResource(iconRes);
            }
        }

        public void setForceNoteDestinations(ShareBottomViewManager.ShareDestination[] forceNoteDestinations) {
            this.forceNoteDestinations = forceNoteDestinations;
        }

        public void setShowAward(boolean showAward) {
            this.showAward = showAward;
        }

        public void setAnimateAward(boolean animateAward) {
            this.animateAward = animateAward;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            try {
                // The pending animation is cancelled only if animateAward is still set at detach
                // time.
                if(pendingAnimation!=null && animateAward) {
                    itemView.removeCallbacks(pendingAnimation);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
