/*
 * Shows up to three nearby live streams side by side in one row, using three child slots looked up
 * once by id in the constructor. bindData reads the row's live count. For 1, 2 or 3 streams it
 * hides the unused slots, fills the rest from the right-hand side and sets each slot's layout
 * weight. Taps on any slot go through the outer clickCallback, which is read at tap time, so
 * setClickCallback may run before or after binding.
 */
package chat.meme.inke.home.nearby.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.home.nearby.NearbyLiveClickCallback;
import chat.meme.inke.home.nearby.model.NearbyLive;
import chat.meme.inke.home.nearby.model.NearbyLiveList;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;

/**
 * 附近的人-直播条目
 */
public class NearbyLiveRowHolder extends BaseViewHolder<NearbyLiveList> {

    /**
     * Slots for R.id.item1 to item3. The third slot is used for every handled count; the first is
     * used only when there are three streams.
     */
    private NearbyLiveItemHolder firstItem, secondItem, thirdItem;

    private NearbyLiveClickCallback clickCallback;

    public NearbyLiveRowHolder(View rowView) {
        super(rowView);
        this.firstItem = new NearbyLiveItemHolder(rowView.findViewById(R.id.item1));
        this.secondItem = new NearbyLiveItemHolder(rowView.findViewById(R.id.item2));
        this.thirdItem = new NearbyLiveItemHolder(rowView.findViewById(R.id.item3));
    }

    @Override
    public void bindData(NearbyLiveList rowItem, int position) {
        // Only counts 1, 2 and 3 match a branch; any other count leaves every slot as it was last
        // bound.
        int size = rowItem.getLiveCount();
        // Example: one stream hides item1 and item2 and gives item3 weight 1, making it the only
        // weighted slot in the row.
        if (size == 1) {
            firstItem.setVisibility(View.GONE);
            secondItem.setVisibility(View.GONE);
            thirdItem.setVisibility(View.VISIBLE);
            thirdItem.setWeight(1);
            thirdItem.bindLive(rowItem.getLive(0), true);
        } else if (size == 2) {
            firstItem.setVisibility(View.GONE);
            secondItem.setVisibility(View.VISIBLE);
            thirdItem.setVisibility(View.VISIBLE);
            secondItem.bindLive(rowItem.getLive(0), false);
            secondItem.setWeight(1);
            thirdItem.bindLive(rowItem.getLive(1), false);
            thirdItem.setWeight(2);
        } else if (size == 3) {
            firstItem.setVisibility(View.VISIBLE);
            secondItem.setVisibility(View.VISIBLE);
            thirdItem.setVisibility(View.VISIBLE);
            firstItem.bindLive(rowItem.getLive(0), false);
            firstItem.setWeight(1);
            secondItem.bindLive(rowItem.getLive(1), false);
            secondItem.setWeight(1);
            thirdItem.bindLive(rowItem.getLive(2), false);
            thirdItem.setWeight(1);
        }
    }

    public void setClickCallback(NearbyLiveClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    class NearbyLiveItemHolder {
        View rootView;
        LinearLayout.LayoutParams layoutParams;
        MeMeDraweeView coverDraweeView;
        TextView userNameView;

        TextView userLocationView;

        /**
         * Holds the NearbyLive passed to bindLive, which is assignable because NearbyLive is a
         * StreamFeed. Null until the slot is first bound.
         */
        StreamFeed streamFeed;

        NearbyLiveItemHolder(View itemView) {
            this.rootView = itemView;
            // The cast assumes each slot sits in a LinearLayout. Keeping the view's own params
            // object lets setWeight change the weight in place.
            this.layoutParams = (LinearLayout.LayoutParams) this.rootView.getLayoutParams();

            this.coverDraweeView = (MeMeDraweeView) rootView.findViewById(R.id.cover_view);
            this.userNameView = (TextView) rootView.findViewById(R.id.user_name);
            this.userLocationView = (TextView) rootView.findViewById(R.id.user_location);

            RxUtils.setThrottledClickListener(rootView, new RxUtils.ClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the outer holder's field, so a callback set after construction still
                    // applies.
                    if (null != clickCallback) {
                        clickCallback.gotoLiveRoom(streamFeed);
                    }
                }
            });
        }

        void bindLive(NearbyLive streamFeed, boolean isFirst) {
            this.streamFeed = streamFeed;
            ImageLoader.with(coverDraweeView).load(streamFeed.getCoverUrl());
            userNameView.setText(streamFeed.getNickname());

            if (TextUtils.isEmpty(streamFeed.distance)) {
                userLocationView.setText(R.string.mars);
            } else {
                userLocationView.setText(streamFeed.distance);
            }
        }

        public void setVisibility(int visibility) {
            this.rootView.setVisibility(visibility);
        }

        public void setWeight(int weight) {
            this.layoutParams.weight = weight;
        }
    }
}
