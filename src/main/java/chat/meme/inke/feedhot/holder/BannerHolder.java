/*
 * Shows a row of auto-turning banner images inside a RecyclerView list. The constructor finds the
 * banner view and starts its turning timer once. bindBanners takes the feed entry at the given
 * position, sizes the banner and collects one cover URL per sub-item as its pages, which
 * BannerImageHolder draws. A tap on a page sends two trace events and routes that sub-item's
 * scheme through SchemaRouter.
 */
package chat.meme.inke.feedhot.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import chat.meme.china.R;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BannerHolder extends RecyclerView.ViewHolder {

    ConvenientBanner banner;

    public BannerHolder(View itemView) {
        super(itemView);
        banner = (ConvenientBanner) itemView.findViewById(R.id.item_convenientBanner);
        // Turning runs every 4000 ms and starts here, once per holder, not on every bind.
        banner.startTurning(4000);

    }

    public void bindBanners(Context context, List<HotFeedBean.HotListItemData> list, int position) {

        // Any missing level (no list, no entry at position, or an entry with no sub-items) returns
        // early, so the banner keeps whatever it showed before.
        if (list == null || list.isEmpty() || list.get(position) == null || list.get(position).list == null || list.get(position).list.isEmpty()) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) banner.getLayoutParams();
        /**
         * 3:1
         */
        layoutParams.height = (int) (ScreenUtils.getScreenShortSide() / 3f);
        layoutParams.bottomMargin = ScreenUtils.dpToPx(context, 6f);

        ArrayList<String> networkImages = new ArrayList<>();
        // URLs are added in sub-list order, so page index i matches sub-item i, which the click
        // handler relies on when it looks up a sub-item by page index.
        for (int i = 0; i < list.get(position).list.size(); i++) {
            networkImages.add(i, list.get(position).list.get(i).coverUrl);

        }
        banner.setCanLoop(false);
        banner.setShadowDrawable(context.getResources().getDrawable(R.drawable.shadow_banner));
        banner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, networkImages).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                TraceUtils.traceCustomEvent("app_click",0, 0 ,"banner", "", 0, "banner");
                // pos is the page index, which maps straight into the same sub-list captured from
                // this bind call's list and position.
                HotFeedBean.HotListItemSubList hotItemSubList = list.get(position).list.get(pos);
                TraceUtils.traceCustomEvent("activity_click", RtmHandler.getHostId(), RtmHandler.getCurrentStreamId(),
                        "0", hotItemSubList.bannerCode, pos, "banner");
                SchemaRouter.handleSchema(context, hotItemSubList.scheme);
            }
        }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }
}
