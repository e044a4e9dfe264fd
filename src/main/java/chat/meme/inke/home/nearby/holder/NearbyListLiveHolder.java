/*
 * Binds one NearbyLive to a list cell that shows its cover image, nickname and distance. A
 * throttled tap on the whole cell is passed to the NearbyLiveClickCallback as a request to open
 * that live room. The callback is set separately through setClickCallback, and the stream passed
 * on a tap is whatever bindData stored last.
 */
package chat.meme.inke.home.nearby.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.home.nearby.NearbyLiveClickCallback;
import chat.meme.inke.home.nearby.model.NearbyLive;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;

public class NearbyListLiveHolder extends BaseViewHolder<NearbyLive> {

    @BindView(R.id.cover_view)
    MeMeDraweeView coverDraweeView;
    @BindView(R.id.user_name)
    TextView userNameView;
    @BindView(R.id.user_location)
    TextView userLocationView;

    private NearbyLiveClickCallback clickCallback;

    /**
     * Null until the first bindData, so a tap before binding passes null to gotoLiveRoom.
     */
    private StreamFeed streamFeed;

    public NearbyListLiveHolder(View itemView) {
        super(itemView);
        RxUtils.setThrottledClickListener(itemView, new RxUtils.ClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickCallback) {
                    clickCallback.gotoLiveRoom(streamFeed);
                }
            }
        });
    }

    @Override
    public void bindData(NearbyLive item, int position) {
        this.streamFeed = item;
        ImageLoader.with(coverDraweeView).load(item.getCoverUrl());
        userNameView.setText(item.getNickname());

        // TextUtils.isEmpty is true for both null and "", so either one shows the R.string.mars
        // text instead of a distance.
        if (TextUtils.isEmpty(item.distance)) {
            userLocationView.setText(getContext().getString(R.string.mars));
        } else {
            userLocationView.setText(item.distance);
        }
    }

    public void setClickCallback(NearbyLiveClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
