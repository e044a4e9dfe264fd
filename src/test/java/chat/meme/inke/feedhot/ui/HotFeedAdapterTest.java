/*
 * Parses a four-row feed with JsonUtils into HotListItemData and gives it to HotFeedAdapter. The
 * holder helper then creates and binds the holder for one position by hand, without a
 * RecyclerView. The first test checks the holder class chosen for each row's view type. The second
 * binds the region row, clicks its more link and reads the intent of the activity that the click
 * started.
 */
package chat.meme.inke.feedhot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import chat.meme.china.R;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.feedhot.holder.BannerHolder;
import chat.meme.inke.feedhot.holder.HotColumnsViewHolder;
import chat.meme.inke.feedhot.holder.HotFeedViewHolder;
import chat.meme.inke.feedhot.holder.HotRecommendViewHolder;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The hot list draws each row of the server's feed by its kind: a column of live rooms as live
// cells, a mixed column as a grid, a region row as a recommendation strip, a banner as a banner.
@RunWith(RobolectricTestRunner.class)
public class HotFeedAdapterTest {

    /**
     * Row 0 is a columns row of layout 2 holding only a liveRoom; row 1 is a columns row of layout
     * 3 mixing a url item and a businessLiveRoom; row 2 is a regionRecommend row with a title and
     * a moreSchema; row 3 is a banner. The two columns rows are expected to get different holders,
     * set apart only by their layout and item types.
     */
    private static final String FEED = "["
            + "{\"layoutType\":\"columns\",\"layout\":2,\"list\":[{\"type\":\"liveRoom\",\"ext\":{\"uid\":1,\"nickName\":\"Ann\"}}]},"
            + "{\"layoutType\":\"columns\",\"layout\":3,\"list\":[{\"type\":\"url\",\"name\":\"Games\"},{\"type\":\"businessLiveRoom\",\"ext\":{\"uid\":2}}]},"
            + "{\"layoutType\":\"regionRecommend\",\"title\":{\"text\":\"Nearby\",\"moreSchema\":\"meme://open/hotrank/?region=TW\"},"
            + "\"list\":[{\"type\":\"liveRoom\",\"ext\":{\"uid\":3}}]},"
            + "{\"layoutType\":\"banner\",\"list\":[{\"type\":\"url\",\"coverUrl\":\"http://img/b.jpg\"}]}]";

    @Test
    public void eachRowKindGetsItsHolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotFeedAdapter adapter = new HotFeedAdapter(activity);
        List<HotFeedBean.HotListItemData> rows = JsonUtils.fromJson(FEED, new TypeToken<List<HotFeedBean.HotListItemData>>() {
        }.getType());
        adapter.addItems(rows);
        // One adapter item for each row, four in all, so the entries inside a row's list are not
        // spread out as items of their own.
        assertEquals(4, adapter.getItemCount());

        // A plain FrameLayout is enough as the parent, since the holders are only inflated and
        // bound, never attached to a list.
        FrameLayout parent = new FrameLayout(activity);
        assertTrue(holder(adapter, parent, 0) instanceof HotFeedViewHolder);
        assertTrue(holder(adapter, parent, 1) instanceof HotColumnsViewHolder);
        assertTrue(holder(adapter, parent, 2) instanceof HotRecommendViewHolder);
        assertTrue(holder(adapter, parent, 3) instanceof BannerHolder);
    }

    // The "more" link of a region row opens that region's live list under the row's title.
    @Test
    public void regionMoreOpensTheRegionalList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotFeedAdapter adapter = new HotFeedAdapter(activity);
        List<HotFeedBean.HotListItemData> rows = JsonUtils.fromJson(FEED, new TypeToken<List<HotFeedBean.HotListItemData>>() {
        }.getType());
        adapter.addItems(rows);

        // Position 2 is the regionRecommend row.
        RecyclerView.ViewHolder region = holder(adapter, new FrameLayout(activity), 2);
        region.itemView.findViewById(R.id.item_hot_recommend_more_tv).performClick();

        // Pops the intent that the click started on the activity's shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendCastActivity.class.getName(), started.getComponent().getClassName());
        // The extras carry the row's moreSchema and its title text unchanged.
        assertEquals("meme://open/hotrank/?region=TW", started.getStringExtra("scheme"));
        assertEquals("Nearby", started.getStringExtra("title"));
    }

    /**
     * Does for one position what a RecyclerView would do: reads the view type, creates a holder
     * for it, then binds the row, so listeners set while binding are in place when the test
     * clicks.
     */
    private static RecyclerView.ViewHolder holder(HotFeedAdapter adapter, FrameLayout parent, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
