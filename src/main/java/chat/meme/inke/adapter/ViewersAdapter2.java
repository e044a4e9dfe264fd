/*
 * Shows the audience of a live room as a horizontal strip of round portraits, each with an
 * optional fan border image, a top-three crown, a medal and a tap action. setViewerList or clear
 * replaces the whole data set and triggers a full refresh; onMedalInfo refreshes only when a shown
 * viewer uses the announced medal. Each ViewerHolder binds one ViewerInfo at a time. Fan border
 * bitmaps are fetched off the main thread and kept in a static cache that every adapter instance
 * shares. Since holders are recycled, each bind resets every view it might have changed for an
 * earlier viewer.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.agent.AgentLiveControlManager;
import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeBorderDraweeView;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.manager.MedalLoader;
import chat.meme.inke.rtm.ViewerInfo;
import chat.meme.inke.rtm.ViewerListMessage;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.ScreenUtils;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ViewersAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MAX_VIEWERS = 40;
    /**
     * Shared by every holder of every adapter instance and keyed by the border url before
     * resolution. It is read in loadBorderImage and written in onBitmapLoaded, and both run on the
     * main thread, so no locking is used.
     */
    private static Map<String, Bitmap> borderBitmapCache = new HashMap<>(); //粉丝团入场边框图片加载后进行缓存，避免重复加载
    /**
     * Null until the first non-null setViewerList and again after clear. getItemCount reports 0
     * while it or its list is null.
     */
    private ViewerListMessage viewerList;
    private final AgentLiveControlManager agentManager;

    public ViewersAdapter2(AgentLiveControlManager manager) {
        agentManager = manager;
    }

    /**
     * Scans the shown viewers for the event's medal id and stops at the first match, so the data
     * set is refreshed at most once per event. A missing or empty list returns early without a
     * refresh.
     */
    public void onMedalInfo(Events.MedalEvent event) {
        if (viewerList == null || CollectionUtils.isListEmpty(viewerList.viewerList))
            return;
        for (ViewerInfo item : viewerList.viewerList) {
            if (item.getMedalId() == event.id) {
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewer_item, parent, false);
        return new ViewerHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewerHolder viewerHolder = (ViewerHolder) holder;
        // Only reached when getItemCount is above 0, so viewerList and its inner list are non-null
        // here.
        viewerHolder.bindViewer(viewerList.viewerList.get(position), position);
    }

    public void setViewerList(ViewerListMessage v) {
        // A null message is ignored and the current list stays on screen.
        if (v == null) return;
        CollectionUtils.isListEmpty(v.viewerList);
        this.viewerList = v;
        // Any exception thrown by the refresh is printed and swallowed. The new list is stored
        // before the call, so it is kept either way.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        viewerList = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return viewerList != null && viewerList.viewerList != null ? viewerList.viewerList.size() : 0;
    }

    public class ViewerHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.medal_view)
        MeMeDraweeView medal_view;

        @BindView(R.id.ic_chrown)
        ImageView ic_chrown;

        @BindView(R.id.portrait)
        MeMeBorderDraweeView portraitView;

        private Context context;
        private EventBus eventBus;
        // The fans border url of the viewer bound now, null without one.
        private String borderUrl;

        public ViewerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
            eventBus = EventBus.getDefault();
        }

        /**
         * Binds in a fixed order: the portrait, then either the fan border or the colored ring
         * with crown, then the medal, then the click action. Every branch writes the crown and the
         * border, so nothing from a recycled row's earlier viewer is left showing.
         */
        public void bindViewer(final ViewerInfo viewer, int position) {
            Glide.with(context)
                    .load(viewer.getPortraitUrl())
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(context))
                    .placeholder(R.drawable.default_head_round)
                    .error(R.drawable.default_head_round)
                    .into(portraitView);

            FansBorderInfo fansBorderInfo = viewer.getFansBorder();
            if (fansBorderInfo != null && fansBorderInfo.valid()) {
                // borderUrl must be set before loadBorderImage. Its async callback tests
                // url.equals(borderUrl) and would drop the bitmap otherwise.
                borderUrl = fansBorderInfo.url1;
                loadBorderImage(fansBorderInfo.url1);

                // A width of 0 turns off the colored ring, so only the border image frames the
                // portrait.
                portraitView.setBorderLine(0, 0);
                ic_chrown.setImageDrawable(null);
            } else {
                // Clearing the url makes any load still running for this holder's previous viewer
                // skip setting its bitmap here.
                borderUrl = null;
                //标记位开启时，前三名头像加边框颜色和头冠
                int borderColor = 0;
                // Bit 0 of the list flag turns the crowns on. Bit 0 of a viewer's own flag must
                // also be set, and only positions 0, 1 and 2 qualify. Example: list flag 3 and a
                // viewer at position 1 with flag 1 gives the silver ring and crown. The same
                // viewer at position 3 gets no crown and a ring of color 0.
                boolean cloneFan = (viewerList.flag & 1L) != 0;
                if (cloneFan) {
                    if (position == 0 && (viewer.flag & 1L) != 0) {
                        //金色
                        borderColor = Color.parseColor("#FFBF31");
                        ic_chrown.setImageResource(R.drawable.live_icon_gold_copy_2);
                    } else if (position == 1 && (viewer.flag & 1L) != 0) {
                        //银色
                        borderColor = Color.parseColor("#C9C9C9");
                        ic_chrown.setImageResource(R.drawable.live_icon_silver_copy_2);
                    } else if (position == 2 && (viewer.flag & 1L) != 0) {
                        //铜色
                        borderColor = Color.parseColor("#E6821A");
                        ic_chrown.setImageResource(R.drawable.live_icon_copper_copy_2);
                    } else {
                        ic_chrown.setImageDrawable(null);
                    }
                } else {
                    ic_chrown.setImageDrawable(null);
                }
                // Clears a border bitmap left from an earlier viewer, because this branch draws
                // only the colored ring.
                portraitView.setBorderImageResource(null);
                // The ring is always 1dp wide. When no crown applies, its color stays 0.
                int borderWidth = ScreenUtils.dpToPxWithAppContext(1.0F);
                portraitView.setBorderLine(borderColor, borderWidth);
            }
            long uid = viewer.getUid();
            // Agents get a fixed icon in the medal slot, and MedalLoader is not called for them.
            if (agentManager.isAgent(uid)) {
                medal_view.setImageResource(R.drawable.ic_out_copy_7);
            } else {
                MedalLoader.showMedal(viewer.getMedalId(), uid, medal_view, false);
            }
            // The listener is replaced on every bind and captures the viewer bound now. A tap on
            // the row posts that viewer's uid on the default EventBus.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventBus.post(new Events.UidOnlyEvent(viewer.getUid()));
                }
            });
        }

        /**
         * A cache hit sets the border at once. A miss clears the border, fetches the bitmap, then
         * fills the cache and the view.
         */
        private void loadBorderImage(final String url) {
            Bitmap bitmap = borderBitmapCache.get(url);
            if (bitmap != null) {
                portraitView.setBorderImageResource(bitmap);
            } else {
                // On a miss the border is cleared first, so the recycled row does not show the
                // previous viewer's border while the fetch runs.
                portraitView.setBorderImageResource(null);
                Observable.create(new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        try {
                            // Runs on an io thread because get() blocks until Glide finishes.
                            // Integer.MIN_VALUE for both sizes is Glide 3's original-size value,
                            // so the bitmap is not scaled. The request goes through the
                            // application instance, not the holder's context.
                            String realUrl = ImageLoader.resolveUrl(url);
                            Bitmap bitmap = Glide.with(StreamingApplication.getInstance())
                                    .load(realUrl)
                                    .asBitmap()
                                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();
                            if (bitmap != null) {
                                subscriber.onNext(bitmap);
                            } else {
                                // A null result is reported as an error, so onNext only ever
                                // receives a non-null bitmap.
                                subscriber.onError(new Throwable());
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        onBitmapLoaded((Bitmap)o);
                    }


                    @Override
                    public void onCompleted() {
                        Timber.i("onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the error is only logged. Nothing is cached, the border stays
                        // cleared, and the next bind with this url tries again.
                        Timber.e(throwable);
                    }

                    // The bitmap is cached under the unresolved url, and shown only while this
                    // holder still shows a viewer with that border.
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (borderBitmapCache != null)
                            borderBitmapCache.put(url, bitmap);
                        // Example: a holder bound to url A is rebound to url B before A arrives. A
                        // is cached, but since borderUrl is B it is not drawn here.
                        if (portraitView != null && url.equals(borderUrl))
                            portraitView.setBorderImageResource(bitmap);
                    }
                });
            }
        }
    }
}
