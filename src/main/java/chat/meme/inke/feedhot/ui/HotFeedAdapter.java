/*
 * Renders the hot feed in a RecyclerView by mapping each item's layoutType string, and for
 * "columns" items the types of its sub-items, to a view type and a matching holder. addItems
 * appends data, picks the guidePosition for new users, lets the shared NewerGuideManager show its
 * guide again and refreshes. Binding passes the guide flag to the holder at guidePosition and
 * keeps that holder's dismiss listener. An EventBus mode event with mode 1 calls those listeners,
 * clears the new-user flag and unregisters the adapter. With no items, one empty-state row is
 * shown, and grid span sizes follow the view type.
 */
package chat.meme.inke.feedhot.ui;

import app.log.Logger2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.feedhot.OnDismissGuideListener;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.feedhot.holder.BannerHolder;
import chat.meme.inke.feedhot.holder.HotColumnsViewHolder;
import chat.meme.inke.feedhot.holder.HotFeedViewHolder;
import chat.meme.inke.feedhot.holder.HotRecommendViewHolder;
import chat.meme.inke.feedhot.holder.SimpleViewHolder;
import chat.meme.inke.utils.LoginSession;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotFeedAdapter extends RecyclerView.Adapter {

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder; any type not matched
     * there, TYPE_EMPTY included, gets the empty-state layout.
     */
    private final int TYPE_BANNER = 111;
    private final int TYPE_COLUMNS = 112;
    private final int TYPE_FEED = 113;
    private final int TYPE_RECOMMEND = 114;
    private final int TYPE_PLACEHOLDER = 110;
    private final int TYPE_EMPTY = 115;
    /**
     * Adapter position of the item that carries the newer guide, or -1 for none; compared with the
     * bound position to decide which holder shows the guide.
     */
    private int guidePosition = -1;
    /**
     * Binding adds a listener only while this list is empty, so it holds at most one entry, from
     * the first holder bound at guidePosition.
     */
    private List<OnDismissGuideListener> guideListeners = new ArrayList<>();

    /**
     * Stays null until the first addItems call; every method that reads it checks for null or
     * emptiness first.
     */
    private List<HotFeedBean.HotListItemData> items;
    private Context mContext;

    public HotFeedAdapter(Context context) {
        mContext = context;
        // Only new users register, and only once; the registration is dropped again in
        // onNewerGuideDismiss.
        if (LoginSession.isNewUser() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Returns the adapter's own list, so changes made through it affect what is displayed.
     */
    public List<HotFeedBean.HotListItemData> getItems() {
        return items;
    }

    /**
     * A null argument still runs the guide scan and the refresh, and the scan covers the whole
     * list, not only the newly added items.
     */
    public void addItems(List<HotFeedBean.HotListItemData> feedItem) {
        if(items == null) {
            items = new ArrayList<>();
        }
        if(feedItem != null)
            items.addAll(feedItem);
        if (LoginSession.isNewUser()) {
            // Reset before scanning so a position from earlier data does not remain when no item
            // qualifies.
            guidePosition = -1;
            // the guide goes on the first "columns" item that holds a live room
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(items.get(i).layoutType, "columns")) {
                    // An item qualifies through isLiveRoomItem or through any sub-item of type
                    // businessLiveRoom; for example, a columns item at 0 with neither and one at 3
                    // with a businessLiveRoom sub-item give guidePosition 3.
                    if (items.get(i).isLiveRoomItem()) {
                        guidePosition = i;
                        break;
                    } else if (items.get(i).list != null && !items.get(i).list.isEmpty()) {
                        boolean result = false;
                        for (int i1 = 0; i1 < items.get(i).list.size(); i1++) {
                            if (TextUtils.equals(items.get(i).list.get(i1).type, "businessLiveRoom")) {
                                result = true;
                                break;
                            }
                        }
                        if (result) {
                            guidePosition = i;
                            break;
                        }
                    }
                }
            }
        }
        // Clears guideShown so the guide can be shown again for the new data; without this,
        // showGuide returns early after its first use.
        NewerGuideManager.getInstance().resetGuide();
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the old rows stay on screen until the next refresh, such as
     * the one in addItems.
     */
    public void clearItems() {
        if(items != null && !items.isEmpty())
            items.clear();
    }

    /**
     * Refreshes the whole list when a liveRoom sub-item's stream feed has the event's medal id;
     * the break leaves only the inner loop, so each matching top-level item triggers its own
     * refresh.
     */
    public void onMedalInfo(Events.MedalEvent medalEvent){
        if(items == null){
            return;
        }
        for(HotFeedBean.HotListItemData hotFeedData: items){
            if(hotFeedData.list == null || hotFeedData.list.isEmpty())
                continue;
            for(HotFeedBean.HotListItemSubList subList: hotFeedData.list){
                if(subList.streamFeed != null && TextUtils.equals("liveRoom", subList.type) && subList.streamFeed.getMedalId() == medalEvent.id){
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewerGuideDismiss(Events.ModeEvent modeEvent){
        // Any other mode is ignored, and the adapter stays registered.
        if(modeEvent.mode != 1) return;
        Logger2.e("HotFeedListAdapter-------------NewerGuideDismiss-");
        // When no listener was collected, guidePosition and the new-user flag are left as they
        // are, but the adapter still unregisters below.
        if(guideListeners != null && !guideListeners.isEmpty()){
            for(OnDismissGuideListener dismissListener: guideListeners){
                dismissListener.onDismissGuide();
                guidePosition = -1;
                LoginSession.clearNewUserFlag();
                notifyDataSetChanged();
            }
        }
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
            return new BannerHolder(v);
        } else if(viewType == TYPE_RECOMMEND) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_recommend, parent, false);
            return new HotRecommendViewHolder(v);
        }else if (viewType == TYPE_COLUMNS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_columns, parent, false);
            return new HotColumnsViewHolder(v);
        } else if (viewType == TYPE_FEED) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_feed, parent, false);
            return new HotFeedViewHolder(v, "Hot", "hot");
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_state, parent, false);
            // The empty-state view gets a fixed height of 500 dp, converted to pixels for the
            // current display.
            v.getLayoutParams().height = UIUtil.dip2px(mContext, 500.0);
            return new SimpleViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_BANNER)
            ((BannerHolder)holder).bindBanners(mContext, items, position);
        else if(getItemViewType(position) == TYPE_COLUMNS) {
            ((HotColumnsViewHolder)holder).bind(mContext, items, position, guidePosition == position);
            // The listener is added only for a new user, and only by the holder at guidePosition.
            if(LoginSession.isNewUser() && guideListeners.isEmpty() && guidePosition == position){

                guideListeners.add(((HotColumnsViewHolder)holder).dismissListener);
            }
        }else if(getItemViewType(position) == TYPE_FEED) {
            if(LoginSession.isNewUser() && guideListeners.isEmpty() && guidePosition == position){
                guideListeners.add(((HotFeedViewHolder)holder).dismissListener);
            }
            ((HotFeedViewHolder)holder).bind(mContext, position, items, guidePosition == position);
        } else if(getItemViewType(position) == TYPE_RECOMMEND){
            ((HotRecommendViewHolder)holder).bind(mContext, items.get(position));
        }else{
            Logger2.e("HotFeedListAda ------empty");
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Matches getItemCount, which reports a single row when there is no data, so that row
        // becomes the empty state.
        if(items == null || items.isEmpty()) return TYPE_EMPTY;
        if(position >= items.size()) return TYPE_EMPTY;
        String type = items.get(position).layoutType;
        // Checked before the other layout types, so regionRecommend always gets its own holder.
        if(TextUtils.equals("regionRecommend", type)) {
            return TYPE_RECOMMEND;
        }
        if(TextUtils.equals("banner", type))
            return TYPE_BANNER;
        else if(TextUtils.equals("columns", type)) {
            // A columns item whose sub-items all have type liveRoom, for example [liveRoom,
            // liveRoom], or that has no sub-items, is drawn as a feed cell; a mixed list becomes
            // TYPE_COLUMNS. This is why both branches of onBindViewHolder check guidePosition.
            final List<HotFeedBean.HotListItemSubList> layoutTypes = items.get(position).list;
            if(layoutTypes != null && !layoutTypes.isEmpty())
                return isAllLiveRoom(layoutTypes) ? TYPE_FEED : TYPE_COLUMNS;
            else
                return TYPE_FEED;
        }
        else
            return TYPE_FEED;
    }

    private boolean hasLiveRoomColumn() {
        boolean result = false;
        for(int i= 0; i < items.size(); i++) {
            if(TextUtils.equals(items.get(i).layoutType, "liveRoom") && isAllLiveRoom(items.get(i).list)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns false at the first sub-item that is not liveRoom, and true otherwise, including for
     * an empty list.
     */
    private boolean isAllLiveRoom(List<HotFeedBean.HotListItemSubList> layoutTypes) {
        boolean result = false;
        for(int i = 0; i < layoutTypes.size(); i++) {
            if(!TextUtils.equals(layoutTypes.get(i).type, "liveRoom")) {
                return result;
            }
        }
        return true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizes are set only for a GridLayoutManager; other layout managers keep their
        // default sizing.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if(viewType == TYPE_BANNER)
                        return 6;
                    else if(viewType == TYPE_COLUMNS)
                        return 6;
                    else if(viewType == TYPE_FEED) {
                        // The item's layout value sets its width: 1 gives 6, 2 gives 3 and 3 gives
                        // 2, so two or three such cells take the width of one 6-span item. Any
                        // other value reaches the final return of 6.
                        final int columnCount = items.get(position).layout;
                        if (columnCount == 1) {
                            return 6;
                        } else if (columnCount == 2) {
                            return 3;
                        }else if(columnCount == 3) {
                            return 2;
                        }
                    } else if(viewType == TYPE_RECOMMEND) {
                        return 6;
                    }else if(viewType == TYPE_EMPTY){
                        return 6;
                    }
                    return 6;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Never returns 0, so an empty or null list still shows the one empty-state row.
        return items == null || items.size() == 0 ? 1 : items.size();
    }


}
