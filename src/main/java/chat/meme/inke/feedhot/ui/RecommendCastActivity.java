/*
 * Screen that lists recommended live streams for a schema passed in its intent. start packs the
 * scheme, title and region. onCreate sets the toolbar, stops if the scheme is empty, and otherwise
 * sets up pull-to-refresh and loads the first page. requestFeeds fetches only for hot-rank
 * schemas, building the URL from the schema's suffix. A result goes through reorderFeeds, which
 * shuffles the first five entries, and then into HotRecommendAdapter.updateFeeds. The adapter is
 * created on the first response that carries a list.
 */
package chat.meme.inke.feedhot.ui;

import app.log.Logger2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamFeedList;
import chat.meme.inke.bean.response.StreamFeedList2;
import chat.meme.inke.cache.ReviveInfoCache;
import chat.meme.inke.link.SchemaType;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RecommendCastActivity extends BaseActivity implements OnRefreshListener {

    @BindView(R.id.swipe_refresh_hotfeed)

    SmartRefreshLayout swipeRefresher;

    @BindView(R.id.hot_feeds)

    RecyclerView loadableFeedsView;

    @BindView(R.id.toolbar)

    Toolbar toolbar;

    /**
     * Null until the first response with a list arrives.
     */
    HotRecommendAdapter adapter;

    /**
     * With a null context nothing is started.
     */
    public static void start(String url, String title, String region, Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RecommendCastActivity.class);
        intent.putExtra("scheme", url);
        intent.putExtra("title", title);
        intent.putExtra("region", region);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_recommend);
        ButterKnife.bind(this);
        setupToolbarWithListener(toolbar, getIntent().getStringExtra("title"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow logs the region from the intent before leaving.
                TraceUtils.traceCustomEvent("reback_area_live", 0, 0, "", getIntent().getStringExtra("region"), 0, "");
                onBackPressed();
            }
        });
        // With no scheme, the screen stops after the toast: no refresh listener, layout manager or
        // request is set.
        if (TextUtils.isEmpty(getIntent().getStringExtra("scheme"))) {
            MemeToast.makeText(this, "url is empty", Toast.LENGTH_LONG).show();
            return;
        }
        swipeRefresher.setPrimaryColorsId(R.color.lightgray);
        swipeRefresher.setOnRefreshListener(this);
        swipeRefresher.setEnableHeaderTranslationContent(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        loadableFeedsView.setLayoutManager(layoutManager);
        // The first load appends rather than refreshes; the list is empty at that point anyway.
        requestFeeds(false);

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-to-refresh replaces the current list instead of appending to it.
        requestFeeds(true);
    }

    public void requestFeeds(boolean isRefresh) {

        // When offline a toast is shown, the refresh is finished and no request starts.
        if (!NetworkUtils.isNetworkConnected()) {
            new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
            swipeRefresher.finishRefresh();
        } else {
            SimpleSubscriber simpleSubscriber = new SimpleSubscriber(StreamingApplication.getInstance()) {
                @Override
                public void onNext(Object data) {
                    // Each item from the stream is treated as a StreamFeedList2.
                    onHotFeedsReceived((StreamFeedList2) data);
                }

                @Override
                public void onError(Throwable e) {
                    // The refresh indicator is stopped on failure too.
                    super.onError(e);
                    Logger2.e(e);
                    swipeRefresher.finishRefresh();
                }

                public void onHotFeedsReceived(StreamFeedList2 response) {
                    super.onNext(response);
                    // A failed response is only logged; a list inside it is still shown.
                    if (response == null || !response.isSuccess()) {
                        Logger2.e("get hot recommend data error");
                    }
                    StreamFeedList streamFeedList = response == null ? null : response.getList();
                    if (streamFeedList != null) {
                        // The adapter is created and attached once, on the first usable response.
                        if (adapter == null) {
                            adapter = new HotRecommendAdapter(RecommendCastActivity.this);
                            loadableFeedsView.setAdapter(adapter);
                        }
                        adapter.updateFeeds(reorderFeeds(streamFeedList.getList()), isRefresh);
                    }
                    // The indicator stops whether or not a list came back.
                    swipeRefresher.finishRefresh();
                }

            };
            String schema = getIntent().getStringExtra("scheme");

            // Schemas that are not hot-rank start no request.
            if (SchemaRouter.isHotRankSchema(schema)) {
                // cacheKey is everything after the hot-rank pattern's prefix, and it follows
                // "/rest/liverank/hot/f" in the URL.
                String cacheKey = schema.substring(SchemaType.SCHEMA_HOT_RANK.getPatternLength(), schema.length());
                String url = FlavorConfig.getConfigServer() + "/rest/liverank/hot/f" + cacheKey;
                // The request runs on the io scheduler, and the callbacks arrive on the main
                // thread, where views are touched.
                ConfigClient.getInstance().getHotRecommendList(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(simpleSubscriber);
            }
        }
    }

    /**
     * 重新排序 feeds
     * 规则：
     * 1. 前 5 个 feed 随机打乱，newLiveRoomType 为 1 的 feed 保持原位置
     * 2. feeds 数量少于 5 个时不排序
     * newLiveRoomType 为 1 的 feed 会写入缓存
     *
     * @param feeds 待排序的 feeds
     * @return 排序后的Feed列表
     */
    private List reorderFeeds(List feeds) {
        // Null passes through, and updateFeeds treats it as an empty batch.
        if (feeds == null) {
            return null;
        }
        // With fewer than five items the order is kept, but type-1 feeds are still cached.
        if (feeds.size() < 5) {
            for (Object object : feeds) {
                if (object instanceof StreamFeed) {
                    StreamFeed feed = (StreamFeed) object;
                    if (feed.newLiveRoomType == 1) {
                        ReviveInfoCache.getInstance().putFromFeed(feed);
                    }
                }
            }
            return feeds;
        }

        // Maps original positions 0 to 4 to the type-1 feeds that must stay there.
        SparseArray<Object> fixedPosArray = new SparseArray<>();
        List<Object> remains = new ArrayList<>();

        int processedCount = 0;
        for (Iterator iterator = feeds.iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof StreamFeed) {
                StreamFeed feed = (StreamFeed) object;
                if (feed.newLiveRoomType == 1) {
                    fixedPosArray.put(processedCount, object);
                    ReviveInfoCache.getInstance().putFromFeed(feed);
                } else {
                    remains.add(object);
                }
            } else {
                remains.add(object);
            }
            // Each visited item is removed from feeds, which must therefore be mutable. After the
            // loop, feeds holds only the items past the first five.
            iterator.remove();

            processedCount++;

            // 只取前 5 个
            if (processedCount == 5) {
                break;
            }
        }

        // Only the movable items are shuffled; the fixed ones are placed by position below.
        Collections.shuffle(remains);

        // 修正位置，固定的 feed 保持在原先的位置
        Object[] processedArray = new Object[processedCount];
        // Fixed feeds return to their old slots. For example, with type-1 feeds A at 1 and B at 3,
        // the array is [_,A,_,B,_].
        for (int index = 0, count = fixedPosArray.size(); index < count; index++) {
            int pos = fixedPosArray.keyAt(index);
            processedArray[pos] = fixedPosArray.get(pos);
        }

        // Gaps are filled in order from the shuffled remains. The number of gaps equals
        // remains.size(), so idx never runs past the end.
        for (int index = 0, idx = 0; index < processedArray.length; index++) {
            if (processedArray[index] == null) {
                processedArray[index] = remains.get(idx);
                idx++;
            }
        }
        // The reordered head goes back in front of the untouched tail, and the same list object is
        // returned.
        feeds.addAll(0, Arrays.asList(processedArray));
        return feeds;
    }

}
