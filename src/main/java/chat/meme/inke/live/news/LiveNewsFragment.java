/*
 * Shows a paged list of streamers' live records, with follow recommendations when there are few or
 * none. initViews asks for the first page. Above six records it keeps the returned offset so
 * onLoadmore can append further pages of 20. At six or fewer it adds a horizontal recommendation
 * row above the list. A null, empty or failed result turns the main list into a three-column
 * recommendation grid. Each recommendation view rebuilds the ConstraintLayout constraints and
 * fetches users on an io thread, dropping the signed-in user. Tapping a record posts an event for
 * a live streamer or opens the profile of one who has finished.
 */
package chat.meme.inke.live.news;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.adapter.SearchRecommendFollowsAdapter;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.manager.FollowRecommendManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TimeFormatUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.LevelView;

import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the SmartRefreshLayout load-more listener, so onLoadmore runs whenever the layout asks
 * for more while load more is enabled.
 */
public class LiveNewsFragment extends BaseFragment implements OnLoadmoreListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.constraint_root)
    ConstraintLayout constraintRootView;
    @BindView(R.id.recommend_recyclerView)
    RecyclerView recommendRecyclerView;
    @BindView(R.id.divide_line)
    View divideLine;
    /**
     * The three views that showRecommendGrid shows together: the no-live title, the recommendation
     * title and the refresh button.
     */
    @BindViews({R.id.none_live_title, R.id.recommend_title, R.id.refresh_page})
    List<View> recommendViews;
    /**
     * Created only when the first page has records. onLoadmore appends to it, and load more is
     * enabled only in that same branch, so it is set whenever onLoadmore runs.
     */
    private LiveNewsAdapter adapter;
    /**
     * Offset returned by the last page read, sent as the start of the next onLoadmore request. It
     * stays 0 when the first page had six or fewer records, but load more is off in that case.
     */
    private long nextOffset;
    /**
     * Passed to ButterKnife.apply to give every view in recommendViews the same visibility; the
     * value is a View visibility constant such as View.VISIBLE.
     */
    ButterKnife.Setter<View, Integer> visibilitySetter = new ButterKnife.Setter<View, Integer>() {
        @Override
        public void set(@NonNull View view, Integer value, int index) {
            view.setVisibility(value);
        }
    };

    @Override
    protected void initState(StateHolder stateHolder, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_news;
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void initViews() {
        setTitleText(R.string.dynamic_live);
        setBackNavigation();
        // Pull-to-refresh stays off; the list grows only through load more.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadmoreListener(this);
        // The first page is requested with offset -1 and a count of 20; later pages send
        // nextOffset instead.
        FpnnClient.getLiveRecord(this, new LiveNewsRequest(-1, 20), new SimpleSubscriber<ObjectReturn<LiveNewsResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<LiveNewsResponse> liveNewsResponseObjectReturn) {
                handleResponse(liveNewsResponseObjectReturn);
            }

            @Override
            public void onError(Throwable e) {
                // Base error handling runs first, then the recommendation grid takes the place of
                // the missing list.
                super.onError(e);
                showFallback();
            }

            public void handleResponse(ObjectReturn<LiveNewsResponse> liveNewsResponseObjectReturn) {
                // The base subscriber sees the result before it is inspected here.
                super.onNext(liveNewsResponseObjectReturn);
                // A null result is handled the same way as an empty list.
                if (liveNewsResponseObjectReturn == null) {
                    showFallback();
                    return;
                }
                LiveNewsResponse returnObject = liveNewsResponseObjectReturn.getReturnObject(LiveNewsResponse.class);
                // Example: 4 records take the first branch below, so the row appears and load more
                // stays off. 15 records store returnObject.offset for the next page and enable
                // load more. Either way the records are shown in the list.
                if (returnObject != null && returnObject.list != null && returnObject.list.size() != 0) {
                    // With only a few records the recommendation row is shown above the list
                    if (returnObject.list.size() <= 6) {
                        showRecommendRow();
                        smartRefreshLayout.setEnableLoadmore(false);
                    } else {
                        nextOffset = returnObject.offset;
                        smartRefreshLayout.setEnableLoadmore(true);
                    }
                    // The adapter keeps the response list itself, so later pages are appended to
                    // that same list.
                    adapter = new LiveNewsAdapter(getContext());
                    adapter.setItems(returnObject.list);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    DividerDecoration divider =
                            DividerDecoration.builder(getContext())
                                    .padding(15)
                                    .height(1)
                                    .color(getResources().getColor(R.color.new_cutting_line_color))
                                    .showFirst(false)
                                    .showLast(true)
                                    .build();
                    recyclerView.addItemDecoration(divider);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                } else {
                    showFallback();
                }
            }

            // Both the null or empty result and the request error end up here.
            private void showFallback() {
                showRecommendGrid();
            }
        });
    }

    /**
     * Rebuilds the grid from scratch. A new manager and adapter replace the old ones, and a fresh
     * user list is fetched.
     */
    @OnClick(R.id.refresh_page)
    void onRefreshRecommendPageClick() {
        showRecommendGrid();
    }

    /**
     * Shows the horizontal recommendation strip above the records. It makes the strip's title,
     * list and divider visible, puts the list under its title and the refresh layout under the
     * divider, then fills the strip from fetchRecommend.
     */
    private void showRecommendRow() {
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the current constraints, so only the changes made below differ when they
        // are applied.
        constraintSet.clone(constraintRootView);
        constraintSet.setVisibility(R.id.recommend_title_horizontal, View.VISIBLE);
        constraintSet.setVisibility(R.id.recommend_recyclerView, View.VISIBLE);
        constraintSet.setVisibility(R.id.divide_line, View.VISIBLE);
        constraintSet.connect(R.id.recommend_recyclerView, ConstraintSet.TOP, R.id.recommend_title_horizontal, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.refreshLayout, ConstraintSet.TOP, R.id.divide_line, ConstraintSet.BOTTOM);
        // Neither the visibility changes nor the new connections take effect until applyTo runs on
        // the root.
        constraintSet.applyTo(constraintRootView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecyclerView.setLayoutManager(layoutManager);
        recommendRecyclerView.setHasFixedSize(true);
        // Each toggle also calls the follow handlers. When the base toggleUid returns false the
        // user is followed with source "recommend"; when it returns true they are unfollowed. The
        // base result is returned unchanged.
        FollowRecommendManager manager = new FollowRecommendManager() {
            @Override
            public boolean toggleUid(long uid) {
                boolean toggled = super.toggleUid(uid);
                if (!toggled) {
                    PersonalInfoHandler.follow(uid, null, "recommend", null);
                } else {
                    PersonalInfoHandler.unfollow(uid, null, null);
                }
                return toggled;
            }
        };
        // The sized adapter fixes each card at 97 by 64 dp for the strip.
        SearchRecommendFollowsAdapter adapter = new SizedRecommendAdapter(requireContext(), manager, true);
        recommendRecyclerView.setAdapter(adapter);
        // Runs only on a successful, non-empty response; otherwise the strip stays empty.
        fetchRecommend(followers -> {
            List<RecommendFollowersResponse.RecommendFollowersData> userList = new ArrayList<>();
            long uid = LoginSession.getUid();
            for (RecommendFollowersResponse.RecommendFollowersData followersData : followers) {
                // The signed-in user is skipped and every other user starts as not followed. The
                // manager and the adapter share this one list, and no cap is applied, unlike the
                // grid.
                if (followersData.getUid() != uid) {
                    followersData.setFollowed(false);
                    userList.add(followersData);
                }
            }
            manager.setRecommendList(userList);
            adapter.setPerformers(userList);
        });
    }

    /**
     * Turns the main list into a three-column grid of up to ten users to follow. It paints the
     * root white, shows the three recommendViews, turns off both refresh and load more, and moves
     * the refresh layout 49 dp below the no-live title.
     */
    private void showRecommendGrid() {
        constraintRootView.setBackgroundColor(Color.WHITE);
        ButterKnife.apply(recommendViews, visibilitySetter, View.VISIBLE);
        // With load more off, onLoadmore cannot run against the live-record adapter once this grid
        // has replaced it on the same list.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(false);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintRootView);
        constraintSet.connect(R.id.refreshLayout, ConstraintSet.TOP, R.id.none_live_title, ConstraintSet.BOTTOM);
        constraintSet.setMargin(R.id.refreshLayout, ConstraintSet.TOP, ScreenUtils.dpToPxWithAppContext(49f));
        constraintSet.applyTo(constraintRootView);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setPadding(ScreenUtils.getItemGap((int) getResources().getDimension(R.dimen.item_recommend_follows_width), 3),
                0, 0, 0);
        recyclerView.setLayoutManager(layoutManager);
        FollowRecommendManager manager = new FollowRecommendManager() {
            @Override
            public boolean toggleUid(long uid) {
                boolean toggled = super.toggleUid(uid);
                if (!toggled) {
                    PersonalInfoHandler.follow(uid, null, "recommend", null);
                } else {
                    PersonalInfoHandler.unfollow(uid, null, null);
                }
                return toggled;
            }
        };
        // The grid reuses the main recyclerView, so this adapter replaces whatever adapter it had
        // before.
        SearchRecommendFollowsAdapter adapter = new SearchRecommendFollowsAdapter(requireContext(), manager, true);
        recyclerView.setAdapter(adapter);
        fetchSearchRecommend(followers -> {
            List<RecommendFollowersResponse.RecommendFollowersData> userList = new ArrayList<>();
            long uid = LoginSession.getUid();
            int count = 0;
            // At most ten users, the current user excluded
            for (RecommendFollowersResponse.RecommendFollowersData followersData : followers) {
                // Example: with 15 users where the third is the signed-in user, ten others are
                // added, and the loop stops here when count reaches 10; the remaining users are
                // ignored.
                if (count > 9) {
                    break;
                }
                if (followersData.getUid() != uid) {
                    followersData.setFollowed(false);
                    userList.add(followersData);
                    count++;
                }
            }
            manager.setRecommendList(userList);
            adapter.setPerformers(userList);
        });
    }

    /**
     * Fetches the grid's users through getRecommendSearchFollowers(true) and hands the list to
     * callback on the main thread. An error code other than 0, missing data or an empty list
     * leaves the callback uncalled. requireContext throws if the fragment is not attached when
     * this runs.
     */
    private void fetchSearchRecommend(ResultCallback callback) {
        SimpleSubscriber<RecommendFollowersResponse> subscriber = new SimpleSubscriber<RecommendFollowersResponse>(requireContext()) {
            @Override
            public void onNext(RecommendFollowersResponse recommendFollowersResponse) {
                handleResponse(recommendFollowersResponse);
            }

            @Override
            public void onError(Throwable e) {
                // Errors go only to the base subscriber, so the new grid adapter stays empty.
                super.onError(e);
            }

            public void handleResponse(RecommendFollowersResponse recommendFollowersResponse) {
                super.onNext(recommendFollowersResponse);
                if (recommendFollowersResponse.getErrorCode() == 0 && recommendFollowersResponse.getmData() != null
                        && recommendFollowersResponse.getmData().list != null
                        && recommendFollowersResponse.getmData().list.size() > 0) {
                    if (callback != null) {
                        callback.onResult(recommendFollowersResponse.getmData().list);
                    }
                }

            }
        };
        // The request is subscribed on the io scheduler, while onNext and onError run on the
        // Android main thread, where the adapters are changed.
        ConfigClient.getInstance().getRecommendSearchFollowers(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Same checks as fetchSearchRecommend, but it reads getRecommendFollowers and builds the
     * subscriber with getContext, which returns null rather than throwing when the fragment is
     * detached.
     */
    private void fetchRecommend(ResultCallback callback) {
        SimpleSubscriber<RecommendFollowersResponse> subscriber = new SimpleSubscriber<RecommendFollowersResponse>(getContext()) {
            @Override
            public void onNext(RecommendFollowersResponse recommendFollowersResponse) {
                handleResponse(recommendFollowersResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void handleResponse(RecommendFollowersResponse recommendFollowersResponse) {
                super.onNext(recommendFollowersResponse);
                if (recommendFollowersResponse.getErrorCode() == 0 && recommendFollowersResponse.getmData() != null
                        && recommendFollowersResponse.getmData().list != null
                        && recommendFollowersResponse.getmData().list.size() > 0) {
                    if (callback != null) {
                        callback.onResult(recommendFollowersResponse.getmData().list);
                    }
                }
            }
        };
        ConfigClient.getInstance().getRecommendFollowers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Requests the next 20 records from nextOffset. The load-more indicator is closed after a 100
     * ms delay in every case: success, a null or empty page, or an error. A non-empty page moves
     * nextOffset forward and is appended. An empty page leaves load more enabled, so the next pull
     * repeats the same request.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        FpnnClient.getLiveRecord(this, new LiveNewsRequest(nextOffset, 20), new SimpleSubscriber<ObjectReturn<LiveNewsResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<LiveNewsResponse> liveNewsResponseObjectReturn) {
                handleResponse(liveNewsResponseObjectReturn);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.finishLoadmore(100);
            }

            public void handleResponse(ObjectReturn<LiveNewsResponse> liveNewsResponseObjectReturn) {
                super.onNext(liveNewsResponseObjectReturn);
                refreshLayout.finishLoadmore(100);
                if (liveNewsResponseObjectReturn == null) {
                    return;
                }
                LiveNewsResponse returnObject = liveNewsResponseObjectReturn.getReturnObject(LiveNewsResponse.class);
                if (returnObject != null && returnObject.list != null && returnObject.list.size() != 0) {
                    nextOffset = returnObject.offset;
                    adapter.addItems(returnObject.list);
                    // notifyDataSetChanged rebinds the whole list, not only the appended rows.
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        });
    }

    /**
     * Receives the raw recommendation list from a fetch method, and only when that list is
     * non-empty.
     */
    interface ResultCallback {
        void onResult(List<RecommendFollowersResponse.RecommendFollowersData> followers);
    }

    /**
     * Recommendation adapter whose cards are forced to 97 by 64 dp, used for the horizontal strip.
     */
    class SizedRecommendAdapter extends SearchRecommendFollowsAdapter {


        public SizedRecommendAdapter(Context context, FollowRecommendManager followRecommendManager) {
            super(context, followRecommendManager);
        }

        public SizedRecommendAdapter(Context context, FollowRecommendManager followRecommendManager, boolean showPlayIcon) {
            super(context, followRecommendManager, showPlayIcon);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Applied on every bind, before the base class binds the item, by changing the
            // existing layout params in place.
            holder.itemView.getLayoutParams().width = ScreenUtils.dpToPxWithAppContext(97f);
            holder.itemView.getLayoutParams().height = ScreenUtils.dpToPxWithAppContext(64f);
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * One record row. bindNews stores the live flag and the uid, and the click listener reads
     * them.
     */
    public class LiveNewsHolder extends BaseViewHolder {
        private boolean isLive;
        private long uid;
        @BindView(R.id.user_avatar)
        MeMeDraweeView avatarDraweeView;
        @BindView(R.id.user_name)
        TextView userNameView;
        @BindView(R.id.user_signature)
        TextView userSignatureView;
        @BindView(R.id.gender_icon)
        ImageView genderIconView;
        @BindView(R.id.level_view)
        LevelView levelView;
        @BindView(R.id.live_tag_layout)
        View liveTagLayout;
        @BindView(R.id.finished_time)
        TextView finishedTimeView;
        @BindView(R.id.live_tag_anim)
        MeMeDraweeView liveTagAnimView;

        public LiveNewsHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder but reads isLive and uid at tap time, so it
            // always acts on the item bound most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A live streamer is handled by posting a UidTextEvent with the uid and
                    // "live_moment" on the default EventBus, traced as "live". An ended one is
                    // traced as "end" and the streamer's profile opens.
                    if (isLive) {
                        EventBus.getDefault().post(new Events.UidTextEvent(uid, "live_moment"));
                        TraceUtils.traceCustomEvent("moment_anchor_click", uid, 0, "", "", 0, "live");
                    } else {
                        TraceUtils.traceCustomEvent("moment_anchor_click", uid, 0, "", "", 0, "end");
                        GeneralUserInfoActivity.launch(getContext(), uid);
                    }

                }
            });
        }

        public void bindNews(LiveNewsItem liveNewsItem, int position) {
            // Only an onAir of 1 counts as live; 0 or any other value shows the finished time
            // instead.
            isLive = liveNewsItem.onAir == 1;
            uid = liveNewsItem.uid;
            ImageLoader.with(avatarDraweeView).load(liveNewsItem.portraitUrl);
            userNameView.setText(liveNewsItem.nickName);
            // TextUtils.isEmpty is true for null as well as "", so both cases show the default
            // signature text.
            if (TextUtils.isEmpty(liveNewsItem.desc)) {
                userSignatureView.setText(LiveNewsFragment.this.getString(R.string.signature_default));
            } else {
                userSignatureView.setText(liveNewsItem.desc);
            }

            // The gender int is mapped through Gender.getGenderFromIndex and then to an icon
            // resource.
            genderIconView.setImageResource(AppUtils.getGenderIcon(Gender.getGenderFromIndex(liveNewsItem.gender)));
            levelView.setStreamerLevel(liveNewsItem.performLevel);
            // Each branch shows one of the live badge and the finished time and hides the other,
            // so a recycled row never shows both.
            if (isLive) {
                liveTagLayout.setVisibility(View.VISIBLE);
                finishedTimeView.setVisibility(View.GONE);
                ImageLoader.with(liveTagAnimView).load(R.drawable.live_icon_profile);
            } else {
                liveTagLayout.setVisibility(View.GONE);
                finishedTimeView.setVisibility(View.VISIBLE);
                // endTime is the record's int value, turned into relative "time ago" text.
                String timeAgo = TimeFormatUtils.formatTimeAgo(getContext(), liveNewsItem.endTime);
                finishedTimeView.setText(timeAgo);
            }
        }

        @Override
        public void bindData(Object data, int position) {
            bindNews((LiveNewsItem) data, position);
        }
    }

    /**
     * Adapter over the live records. Every position inflates view_item_live_news into a
     * LiveNewsHolder, and getItemData returns the record at that position.
     */
    public class LiveNewsAdapter extends BaseRecyclerAdapter {

        /**
         * The list passed to setItems is stored as is, and addItems adds to that same list. It is
         * null until setItems or the first non-empty addItems.
         */
        private List<LiveNewsItem> items;

        public LiveNewsAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.view_item_live_news, parent, false);
            return new LiveNewsHolder(view);
        }

        @Override
        public List<?> getItems() {
            return items;
        }

        public void setItems(List<LiveNewsItem> list) {
            items = list;
        }

        public void addItems(List<LiveNewsItem> items) {
            // A null or empty page changes nothing.
            if (items == null || items.size() == 0) {
                return;
            }
            // A new list is created only if no list is held yet; otherwise the page is appended to
            // the existing one.
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(items);
        }

        public LiveNewsItem getNewsAt(int position) {
            // Throws IndexOutOfBoundsException for a position outside the list.
            return this.items.get(position);
        }

        @Override
        public Object getItemData(int i) {
            return getNewsAt(i);
        }
    }

}
