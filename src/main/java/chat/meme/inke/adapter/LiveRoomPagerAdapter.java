/*
 * Builds the pages of a swipeable strip of live-room activity cards from a list of
 * LiveRoomActBean, picking a view per activity code: image, RTM status, WebView, two red-envelope
 * layouts, a PK layout, a red-package view, or a generic image. Most page views are handed to
 * LiveShowActivity or to a RedPackageListener taken from the ActPagerHolder, so those owners can
 * fill and track them, and destroyItem hands them back when the pager drops them. Taps are wired
 * in bindClick, which routes a target URL, posts an event, shows a bubble popup cached weakly per
 * RoomActPosition, or shows a notice toast. After release the activity reference is null, and the
 * callbacks that check it return early.
 */
package chat.meme.inke.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.bean.response.PopStringInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.holder.ActPagerHolder;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.operate_activity.redpackege.RedPackageView;
import chat.meme.inke.operate_activity.redpackege.listener.RedPackageListener;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.RtmStatusView;
import chat.meme.inke.view.bubble.ArrowDirection;
import chat.meme.inke.view.bubble.BubblePopup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.log.Logger2;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间里的红包控件和WebView 滑动切换
 */
public class LiveRoomPagerAdapter extends PagerAdapter {
    public static final String TAG = "";

    // view中卡片集合
    private ArrayList<LiveRoomActBean> liveRoomActs = new ArrayList<>();

    /**
     * Host activity. It is set to null by release, and most methods here return early when it is
     * null.
     */
    public LiveShowActivity activity;

    /**
     * Supplies the listeners map. The entry under "OnRedPackageListener" is cast to
     * RedPackageListener and told when RACELAMP pages are created and destroyed.
     */
    private ActPagerHolder holder;

    /**
     * Where this strip sits in the room. It is passed to showPopBubble to find the matching
     * ActPagerHolder and to choose the arrow position and x offset for right-side strips.
     */
    GetLiveRoomListEventResponse.RoomActPosition roomActPosition;

    /**
     * When isCollectionEmpty reports the given list empty, the adapter keeps its own empty list.
     * Otherwise the caller's list object itself is held, not a copy, so later changes by the
     * caller show up here.
     */
    public LiveRoomPagerAdapter(LiveShowActivity activity, ArrayList<LiveRoomActBean> liveRoomActs, GetLiveRoomListEventResponse.RoomActPosition position, ActPagerHolder holder) {
        this.activity = activity;
        if (!CollectionUtils.isCollectionEmpty(liveRoomActs)) {
            this.liveRoomActs = liveRoomActs;
        }
        this.holder = holder;
        roomActPosition = position;
    }

    /**
     * Swaps in a new empty list rather than clearing the old one, so a list shared with the caller
     * is not modified. Because getItemPosition returns POSITION_NONE, the pager then destroys
     * every current page.
     */
    public void clearActs() {
        liveRoomActs = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createActView(container, position);
    }

    /**
     * Detaches the page and releases it from whichever owner took it in createActView. Once the
     * list is empty (for example after clearActs) the act can no longer be looked up, so the owner
     * is chosen from the view's runtime type, tested in the order below. Otherwise the act at
     * position modulo the list size decides.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (activity == null) {
            return;
        }
        if (CollectionUtils.isCollectionEmpty(liveRoomActs)) {
            if (activity.pkManager != null && object instanceof ViewGroup) {
                activity.pkManager.removeViewHolder((ViewGroup) object);
            } else if(object instanceof RtmStatusView){
                activity.bindRtmStatusView(null, (RtmStatusView) object);
            } else if (object instanceof RedPackageView) {
                if(holder != null && holder.listeners != null && !holder.listeners.isEmpty() && holder.listeners.get("OnRedPackageListener") != null){
                    RedPackageListener listener = (RedPackageListener) holder.listeners.get("OnRedPackageListener");
                    if(listener != null){
                        listener.onRedPackageClosed((RedPackageView) object);
                    }
                }
            }
            return;
        }
        // The modulo keeps the index inside the list; for example, position 5 with 3 acts reads
        // index 2.
        LiveRoomActBean liveRoomAct = liveRoomActs.get(position % liveRoomActs.size());
        if (liveRoomAct == null || activity == null) {
            return;
        }
        if (liveRoomAct.activityCode() == GetLiveRoomListEventResponse.ActivityCode.PK) {
            if (activity.pkManager != null) {
                activity.pkManager.removeViewHolder((ViewGroup) object);
            }
        } else if(liveRoomAct.activityCode() == GetLiveRoomListEventResponse.ActivityCode.RTMSTATUS){
            // RTM status pages are rebound with the act itself here, whereas the empty-list branch
            // above passes null.
            activity.bindRtmStatusView(liveRoomAct, (RtmStatusView) object);
        } else if(liveRoomAct.activityCode() == GetLiveRoomListEventResponse.ActivityCode.RACELAMP){
            if(holder != null && holder.listeners != null && !holder.listeners.isEmpty() && holder.listeners.get("OnRedPackageListener") != null){
                RedPackageListener listener = (RedPackageListener) holder.listeners.get("OnRedPackageListener");
                if(listener != null){
                    listener.onRedPackageClosed((RedPackageView) object);
                }
            }
        }
    }

    @Override
    public int getCount() {
        if (!CollectionUtils.isCollectionEmpty(liveRoomActs)) {
            return liveRoomActs.size();
        } else {
            return 0;
        }
    }

    /**
     * POSITION_NONE tells the pager that every page is stale, so notifyDataSetChanged destroys and
     * recreates all pages instead of keeping them.
     */
    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }

    /**
     * Pages are the views themselves, so the key returned by instantiateItem is compared by
     * identity.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    /**
     * Builds the view for one act, adds it to the container and returns it as the page key. An
     * empty list, an out-of-range position, a null activity or a null act yields a bare View that
     * is never added to the container.
     */
    private View createActView(ViewGroup container, int position) {
        View view;
        if (CollectionUtils.isCollectionEmpty(liveRoomActs) || position >= liveRoomActs.size() || position < 0 || activity == null) {
            Logger2.tag(TAG).e("AAAA initActView");
            return new View(StreamingApplication.getContext());
        }
        LiveRoomActBean liveRoomAct = liveRoomActs.get(position);
        if (liveRoomAct == null) {
            return new View(StreamingApplication.getContext());
        }

        if (liveRoomAct.activityCode() == GetLiveRoomListEventResponse.ActivityCode.IMAGE) {
            MeMeDraweeView imageView = new MeMeDraweeView(activity);
            imageView.setBackgroundColor(0x00000000);
            fillParent(imageView);
            ImageLoader.with(imageView).placeholder(R.color.transparent).load(liveRoomAct.url);
            bindClick(liveRoomAct, imageView);
            container.addView(imageView);
            view = imageView;
        } else if (liveRoomAct.activityCode() == GetLiveRoomListEventResponse.ActivityCode.RTMSTATUS) {
            RtmStatusView view0 = new RtmStatusView(activity);
            view0.setBackgroundColor(0x00000000);
            fillParent(view0);
            bindClick(liveRoomAct, view0);
            if (!TextUtils.isEmpty(liveRoomAct.url)) {
                // The url image is loaded asynchronously and set as the view background. The
                // callback checks activity because the adapter may have been released before the
                // load finishes.
                Glide.with(activity).load(ImageLoader.formatUrl(liveRoomAct.url)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(activity == null){
                            return;
                        }
                        if (bitmap != null && StreamingApplication.getContext() != null) {
                            view0.setBackground(new BitmapDrawable(StreamingApplication.getContext().getResources(), bitmap));
                        }
                    }
                });
            }
            container.addView(view0);
            view = view0;
            // The activity is told about the view only after the view is attached to the
            // container.
            activity.onRtmStatusview(liveRoomAct, view0);
        } else if (liveRoomAct.activityCode() == GetLiveRoomListEventResponse.ActivityCode.WEBVIEW) {
            WebView webView = new WebView(activity);
            webView.setBackgroundColor(0x00000000);
            fillParent(webView);
            container.addView(webView);
            view = webView;
            // Content loading is left to the activity, which receives the act and the attached
            // WebView.
            activity.onShowWebview(liveRoomAct, webView);
        } else if (liveRoomAct.activityCode() == GetLiveRoomListEventResponse.ActivityCode.REDENVELOPE) {
            // The red-envelope layout comes from the activity rather than from inflation. If the
            // activity returns null, nothing is added and the page key is null.
            RelativeLayout linearLayout = activity.getRedEnvelopeNativeView(0, 1);
            if (linearLayout != null) {
                fillParent(linearLayout);
                activity.onRedEnvelopeAvailable(true, liveRoomAct);
                container.addView(linearLayout);
            }
            view = linearLayout;
        } else if (liveRoomAct.activityCode() == GetLiveRoomListEventResponse.ActivityCode.REDENVELOPE_V2) {
            RelativeLayout linearLayout = activity.getRedEnvelopeNativeView(0, 2);
            if (linearLayout != null) {
                // A View can have only one parent, and addView throws otherwise, so the layout is
                // first detached from any earlier container; any error during that step is
                // ignored.
                try {
                    ViewGroup viewGroup = (ViewGroup) linearLayout.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(linearLayout);
                    }
                } catch (Throwable throwable) {
                }
                fillParent(linearLayout);
                activity.onRedEnvelopeV2Available(liveRoomAct);
                container.addView(linearLayout);
            }
            view = linearLayout;
        } else if (liveRoomAct.activityCode() == GetLiveRoomListEventResponse.ActivityCode.PK) {
            // Inflated with a null root, so no parent layout params are applied here. The first PK
            // page lets the activity set up pkManager with this view. Later PK pages are
            // registered with the existing manager, and destroyItem unregisters them.
            ViewGroup pkView = (ViewGroup) LayoutInflater.from(activity)
                    .inflate(R.layout.layout_pk_act, null);
            container.addView(pkView);
            if (activity.pkManager == null) {
                activity.onPKAvailable(liveRoomAct, pkView);
            } else {
                activity.pkManager.addViewHolder(pkView);
            }
            view = pkView;
        } else if (liveRoomAct.activityCode() == GetLiveRoomListEventResponse.ActivityCode.RACELAMP) {
            RedPackageView redPackageView = new RedPackageView(activity);
            fillParent(redPackageView);
            container.addView(redPackageView);
            bindClick(liveRoomAct, redPackageView);
            // The listener is optional: without a holder or an "OnRedPackageListener" entry, the
            // view is still shown but no one is notified.
            if(holder != null && holder.listeners != null && !holder.listeners.isEmpty() && holder.listeners.get("OnRedPackageListener") != null){
                RedPackageListener listener = (RedPackageListener) holder.listeners.get("OnRedPackageListener");
                if(listener != null){
                    listener.onRedPackageReceived(liveRoomAct, redPackageView);
                }
            }
            view = redPackageView;
        } else {
            // Any other activity code falls back to the generic image page.
            view = createGeneralView(liveRoomAct);
            container.addView(view);
        }
        return view;
    }

    /**
     * Uses generalUrl rather than url. When generalUrl is empty the view stays a transparent
     * image, though it is still clickable.
     */
    private View createGeneralView(final LiveRoomActBean liveRoomAct) {
        MeMeDraweeView imageView = new MeMeDraweeView(activity);
        fillParent(imageView);
        imageView.setBackgroundColor(0x00000000);
        if (liveRoomAct != null) {
            if (!TextUtils.isEmpty(liveRoomAct.generalUrl)) {
                ImageLoader.with(imageView).placeholder(R.color.transparent).load(liveRoomAct.generalUrl);
            }
            bindClick(liveRoomAct, imageView);
        }
        return imageView;
    }

    private void fillParent(View view) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
    }

    /**
     * Sets the tap action for a page view from the act's target type. The custom trace event is
     * sent each time this runs, which is once per page view built rather than once per tap. URL
     * and a null target type both open the target, and POP shows the bubble only when popInfo is
     * present. NONE leaves the view without a listener, and any other type shows the old-version
     * notice toast.
     */
    private void bindClick(@NonNull final LiveRoomActBean targetBean, View view) {
        if (activity == null) {
            return;
        }
        Logger2.tag(TAG).e("onClick in:  %s", targetBean.targetUrl);
        TraceUtils.traceCustomEvent("live_room_click",
                RtmHandler.getCurrentStreamId(),
                RtmHandler.getHostId(), "activity", "", targetBean.id, "");
        if (targetBean.getTargetType() != null) {
            switch (targetBean.getTargetType()) {
                case URL:
                    Logger2.tag(TAG).e("onClick in:  URL");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTarget(targetBean);
                        }
                    });
                    break;
                case POP:
                    Logger2.tag(TAG).e("onClick in:  POP");
                    final PopStringInfo popInfo = targetBean.popInfo;
                    if (popInfo != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPopBubble(v, popInfo, roomActPosition);
                            }
                        });
                    }
                    break;
                case NONE:
                    break;
                default:
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MemeToast(StreamingApplication.getInstance(), activity.getString(R.string.inroom_act_old_version_notice)).show();
                        }
                    });
                    break;
            }
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTarget(targetBean);
                }
            });
        }
    }

    /**
     * When liveTarget JSON is present and the activity is not casting, the act is handled in-room
     * by posting a TargetUrlEvent on the default EventBus. Otherwise the target url goes to
     * SchemaRouter. A liveTarget that parses to null returns without doing either.
     */
    private void openTarget(LiveRoomActBean targetBean) {
        if (targetBean == null || activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(targetBean.liveTarget) && !activity.isCast()) {
            Map liveTarget = JsonUtils.fromJson(targetBean.liveTarget, Map.class);
            if (liveTarget == null) {
                return;
            }
            // The cast relies on the parser yielding numbers as Double: {"openGiftPick":1} gives
            // 1.0 and so 1, while a missing key gives 0.
            int openGiftPick = liveTarget.get("openGiftPick") == null ? 0 : ((Double) liveTarget
                    .get("openGiftPick")).intValue();
            EventBus.getDefault().post(new Events.TargetUrlEvent(openGiftPick, targetBean.targetUrl));
        } else {
            SchemaRouter.handleSchema(activity, targetBean.targetUrl);
        }
    }

    /**
     * Toggles an info bubble just below the tapped card. The bubble is cached as a weak reference
     * in the ActPagerHolder for this strip position, so one bubble is reused per position while it
     * is still reachable.
     */
    private void showPopBubble(View anchorView, PopStringInfo popInfo, @NonNull final GetLiveRoomListEventResponse.RoomActPosition actPosition) {
        if (activity == null || activity.niceLiveRoomManager == null) {
            return;
        }
        ActPagerHolder actPagerHolder = activity.niceLiveRoomManager.roomActHolders.get(actPosition);
        BubblePopup popup = null;
        // A missing holder or reference throws here and leaves popup null, which leads to building
        // a new bubble.
        try {
            popup = actPagerHolder.bubbleRef.get();
        } catch (Exception e) {
        }
        if (popup == null) {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            BubblePopup.BubbleBuilder builder = new BubblePopup.BubbleBuilder(activity, R.layout.item_red_envelope_notice_bubble);
            builder.setArrowDirection(ArrowDirection.TOP);
            // Right-side strips place the arrow at 162dp, while the bubble itself is shifted left
            // by 130dp before it is shown.
            if (actPosition.isRight()) {
                builder.setArrowPosition(ScreenUtils.dpToPx(activity, 162.0F));
            }

            builder.setDismissDelay(TimeUnit.SECONDS.toMillis(5));
            builder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the bubble up again through the holder instead of capturing popup, so
                    // the tap acts on whatever bubble is currently cached and does nothing after
                    // release.
                    if (activity == null || activity.niceLiveRoomManager == null) {
                        return;
                    }
                    ActPagerHolder actPagerHolder = activity.niceLiveRoomManager.roomActHolders.get(actPosition);
                    if (actPagerHolder != null && actPagerHolder.bubbleRef != null) {
                        BubblePopup popup = actPagerHolder.bubbleRef.get();
                        if (popup != null) {
                            popup.dismiss();
                        }
                    }
                }
            });
            builder.setText(popInfo.getContent());
            popup = builder.build();
            TextView title = (TextView) popup.getBubbleLayout().findViewById(R.id.red_notice_title);
            title.setText(popInfo.getTitle());
            popup.setOutsideTouchable(true);
            popup.setWidth((int) activity.getResources().getDimension(R.dimen.act_pop_width));
            if (actPosition.isRight()) {
                location[0] -= ScreenUtils.dpToPx(activity, 130.0F);
            }
            // The bubble's left edge is at the anchor's x, minus the shift for right-side strips,
            // and its top is at the anchor's bottom. For example, an anchor at window (900, 300)
            // with height 120 on a right-side strip, where 130dp converts to 390px, is shown at
            // (510, 420).
            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] + anchorView
                    .getHeight());
            // The bubble is only cached when the holder exists; otherwise each tap builds a fresh
            // bubble.
            if (actPagerHolder != null) {
                actPagerHolder.bubbleRef = new WeakReference<BubblePopup>(popup);
            }
        } else {
            // A cached bubble toggles: a visible one is hidden, and a hidden one reappears where
            // it was last shown. If it has no stored location, it is placed the same way a new
            // bubble would be.
            if (popup.isShowing()) {
                popup.dismiss();
            } else if (popup.hasLocation()) {
                popup.showAtLastLocation(anchorView);
            } else {
                int[] location = new int[2];
                anchorView.getLocationInWindow(location);
                if (actPosition.isRight()) {
                    location[0] -= ScreenUtils.dpToPx(activity, 130.0F);
                }
                popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] + anchorView
                        .getHeight());
            }
        }
    }

    /**
     * Drops the act list and the activity so the adapter no longer refers to the activity.
     * Listeners already attached to views check activity and return early.
     */
    public void release() {
        liveRoomActs = null;
        activity = null;
    }
}
