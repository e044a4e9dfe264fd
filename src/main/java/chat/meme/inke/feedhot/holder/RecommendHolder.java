/*
 * Fills one cell of the recommend strip: a tag image chosen from the stream's live room type, the
 * name, and the cover image. A flat grey background stands in when there is no cover URL.
 */
package chat.meme.inke.feedhot.holder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.ViewUtils;

public class RecommendHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_hot_recommend_iv)
    MeMeDraweeView mCoverView;
    @BindView(R.id.item_hot_recommend_tv)
    TextView mNameView;
    @BindView(R.id.iv_pk_tag)
    ImageView mPKView;

    public RecommendHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(HotFeedBean.HotListItemSubList hotListItemSubList) {
        // A null sub-item returns early, so a recycled cell keeps the content of its previous
        // item.
        if (hotListItemSubList == null) return;
        if (hotListItemSubList.streamFeed != null) {
            ViewUtils.setLabelImage(mPKView, hotListItemSubList.streamFeed.newLiveRoomType);
        } else {
            // With no stream feed the tag is hidden, so a recycled cell does not keep the tag from
            // an earlier stream.
            mPKView.setVisibility(View.GONE);
        }
        mNameView.setText(hotListItemSubList.name);
        if (!TextUtils.isEmpty(hotListItemSubList.coverUrl)) {
            ImageLoader.with(mCoverView).defaultOptions().load(hotListItemSubList.coverUrl);
        } else {
            // Clearing the image removes any cover left from a recycled cell before the grey
            // background is shown.
            mCoverView.setImageDrawable(null);
            mCoverView.setBackgroundColor(Color.parseColor("#eceff0"));
        }
    }
}
