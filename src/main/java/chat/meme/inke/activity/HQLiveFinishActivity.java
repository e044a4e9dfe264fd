/*
 * Shows the result screen after an HQ live stream and points the viewer to upcoming shows.
 * onCreate needs a non-negative anchor_uid extra, loads the cover from portrait_url, then asks
 * ConfigClient for the anchor's foreshow data. The response fills the show-time label and a
 * horizontal list of recommended streams. The adapter and the response handler share the foreshow
 * field: it stays null until the response arrives, so the list reports zero items until
 * notifyDataSetChanged runs. Tapping an item closes this screen and opens that stream's live room
 * if it is still live. The back-home button and back both lead to MainActivity.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.hq.model.HQRankResponse;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.LevelView;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HQLiveFinishActivity extends BaseActivity {
    /**
     * Tag for every log line this screen writes through Logger2.tag.
     */
    public static final String MYTAG = "HQLiveFinishActivity";

    @BindView(R.id.live_finish_cover_placeholder)
    MeMeDraweeView live_finish_cover_placeholder;
    @BindView(R.id.tv_back_home)
    TextView tv_back_home;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.tv_recomm)
    TextView tv_recomm;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    /**
     * Built in onCreate; its item count and bindings are read from foreshow, so it must be
     * refreshed after foreshow is assigned.
     */
    RecyclerView.Adapter adapter;

    private long anchorId;
    private String portraitUrl;
    private String viewerNum;
    private String heartNum;
    /**
     * Null until handleForeshow stores a response with rankData; getItemCount treats null, a null
     * list and an empty list alike as zero items.
     */
    private HQRankResponse.RankData foreshow;

    /**
     * Called through the generated binding's debouncing click listener; it closes this screen and
     * then opens MainActivity.
     */
    @OnClick({R.id.tv_back_home})
    public void onclick() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The default of -1 marks a missing extra. Any negative id ends the screen before
        // setContentView, so no views are bound and no request is sent.
        anchorId = intent.getLongExtra("anchor_uid", -1);
        if (anchorId < 0) {
            Logger2.tag(MYTAG).e("Cant show result without anchor id!");
            finish();
            return;
        }

        setContentView(R.layout.activity_hq_live_finish);
        // Binding has to follow setContentView so the ids resolve; the setText calls below use the
        // bound fields.
        ButterKnife.bind(this);

        tv_back_home.setText(LocaleStrings.getString(R.string.backtohomehq));
        tv_next.setText(LocaleStrings.getString(R.string.previewtime));
        tv_recomm.setText(LocaleStrings.getString(R.string.recommendationhq));

        adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new LiveFinishItemHolder(inflater.inflate(R.layout.activity_hq_live_finish_item, null));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
                final LiveFinishItemHolder holder = (LiveFinishItemHolder) holder1;
                final HQRankResponse.RankItem item = foreshow.list.get(position);

                // The 10 dp is converted to pixels once per bind. Every item gets left padding, so
                // neighbours are one gap apart. Only the last item also gets right padding, so the
                // row ends with the same gap.
                int pd = ScreenUtils.dpToPxWithAppContext(10.0f);
                if (position == getItemCount() - 1) {
                    holder.root.setPadding(pd, 0, pd, 0);
                } else {
                    holder.root.setPadding(pd, 0, 0, 0);
                }

                ImageLoader.with(holder.iv_icon)
                        .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .placeholder(R.drawable.default_head)
                        .load(item.coverUrl);

                holder.levelView.setStreamerLevel(item.performerLv);
                holder.tv_nick.setText(item.nickName);

                // The screen is finished before the stream lookup starts. The result opens the
                // live room only when the fetched feed reports isAlive; otherwise nothing more
                // happens. A failure shows the connection_fail toast.
                holder.root.setOnClickListener((v) -> {
                    HQLiveFinishActivity.this.finish();

                    FpnnClient.getStreamFeedById(null, null,
                            Schedulers.io(),
                            AndroidSchedulers.mainThread(),
                            item.streamId, item.uid, new SimpleSubscriber<StreamFeed>(null) {
                                @Override
                                public void onNext(StreamFeed streamFeed) {
                                    handleStreamFeed(streamFeed);
                                }

                                // super.onNext runs first, then the alive check decides whether
                                // CommonUtils.startLiveRoom is called with the "profile" source.
                                public void handleStreamFeed(StreamFeed result) {
                                    super.onNext(result);
                                    if (result.isAlive()) {
                                        CommonUtils.startLiveRoom(HQLiveFinishActivity.this, result, null, -1, "profile", true);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    Logger2.e("无法连接服务器4");
                                    Toast.makeText(HQLiveFinishActivity.this, R.string.connection_fail, Toast.LENGTH_LONG).show();
                                }
                            });

                });


            }

            @Override
            public int getItemCount() {
                // The same null and empty checks as the response handler, so binding never runs
                // before a list exists.
                return foreshow == null || foreshow.list == null || foreshow.list.isEmpty()
                        ? 0 : foreshow.list.size();
            }
        };
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view.setLayoutManager(llm);
        recycler_view.setAdapter(adapter);

        viewerNum = intent.getStringExtra("VIEWER_NUM");
        heartNum = intent.getStringExtra("HEART_NUM");
        portraitUrl = intent.getStringExtra("portrait_url");

        // A null or empty URL shows the bundled drawable with square corners. A real URL is loaded
        // with a 10 radius and the same drawable as the placeholder.
        if (TextUtils.isEmpty(portraitUrl)) {
            ImageLoader.with(live_finish_cover_placeholder)
                    .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .placeholder(R.drawable.bg_alertview_alert)
                    .load(R.drawable.bg_alertview_alert);
        } else {
            ImageLoader.with(live_finish_cover_placeholder)
                    .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .radius(10)
                    .placeholder(R.drawable.bg_alertview_alert)
                    .load(portraitUrl);
        }

        SimpleSubscriber simpleSubscriber = new SimpleSubscriber<HQRankResponse>(this) {

            @Override
            public void onNext(HQRankResponse foreshowResponse) {
                handleForeshow(foreshowResponse);
            }

            public void handleForeshow(HQRankResponse foreshowResponse) {
                super.onNext(foreshowResponse);
                // The response can arrive after the screen was closed, for example by back or
                // back-home, so the UI work is skipped then.
                if (isFinishing()) {
                    return;
                }
                // Without rankData there is nothing to show, so the screen closes instead of
                // staying half filled.
                if (foreshowResponse == null || foreshowResponse.rankData == null) {
                    Logger2.tag(MYTAG).w("没有直播预告信息！");
                    finish();
                    return;
                }
                foreshow = foreshowResponse.rankData;
                long showTime = foreshow.showTime;
                // A zero or negative showTime has no usable date, so the coming_soon text is
                // shown.
                if (showTime <= 0) {
                    tv_time.setText(LocaleStrings.getString(R.string.coming_soon));
                } else {
                    try {
                        // Seconds between local midnight and the show decide the today / tomorrow / date label
                        Calendar ci = Calendar.getInstance();
                        ci.set(Calendar.HOUR_OF_DAY, 0);
                        ci.set(Calendar.MINUTE, 0);
                        ci.set(Calendar.SECOND, 0);
                        // Local midnight in epoch seconds. Only hour, minute and second are
                        // zeroed; the milliseconds are dropped by the division.
                        long today = ci.getTimeInMillis() / 1000;

                        // showTime is in seconds, so it is scaled to milliseconds. The same
                        // Calendar now yields the show's local hour and minute.
                        ci.setTimeInMillis(showTime * 1000);
                        int hourOfDay = ci.get(Calendar.HOUR_OF_DAY);
                        int minute = ci.get(Calendar.MINUTE);

                        // Example: a show 30000 s after midnight gives diff 30000, which is below
                        // 86400, so the today text gets "\n08:20". A diff of 100000 takes the
                        // tomorrow branch. A diff of 200000 prints the date. Any diff below 86400,
                        // including a negative one, takes the today branch.
                        long diff = showTime - today;
                        String hourMinute = String.format("\n%02d:%02d", hourOfDay, minute);

                        if (diff < 86400) {
                            tv_time.setText(String.format(LocaleStrings.getString(R.string.today), hourMinute));
                        } else if (diff < 172800) {
                            tv_time.setText(String.format(LocaleStrings.getString(R.string.tommorrow), hourMinute));
                        } else {
                            // Calendar.MONTH counts from zero, hence the +1 to get a normal month
                            // number.
                            String str = String.format("%d/%02d/%02d\n%02d:%02d",
                                    ci.get(Calendar.YEAR), ci.get(Calendar.MONTH) + 1, ci.get(Calendar.DATE),
                                    hourOfDay, minute
                            );
                            tv_time.setText(str);
                        }
                    } catch (Exception ex) {
                        Logger2.e(ex);
                    }
                }

                // With no recommendations, the heading and list are hidden with INVISIBLE, which
                // keeps their layout space. Otherwise the adapter re-reads the now-set foreshow.
                if (foreshow == null || foreshow.list == null || foreshow.list.isEmpty()) {
                    tv_recomm.setVisibility(View.INVISIBLE);
                    recycler_view.setVisibility(View.INVISIBLE);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            // A failed foreshow request is logged and closes the screen.
            @Override
            public void onError(Throwable e) {
                Logger2.tag(MYTAG);
                super.onError(e);
                Logger2.tag(MYTAG).e(e);
                finish();
            }
        };


        // The request runs on the io scheduler, and results are delivered on the main thread
        // because handleForeshow touches views.
        ConfigClient.getInstance().getForeshow(anchorId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(simpleSubscriber);

    }



    /**
     * Caches each item's views by id. root is the whole item view, which takes the padding and the
     * click listener in onBindViewHolder.
     */
    static class LiveFinishItemHolder extends RecyclerView.ViewHolder {
        View root;
        MeMeDraweeView iv_icon;
        TextView tv_nick;
        LevelView levelView;

        public LiveFinishItemHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            iv_icon = (MeMeDraweeView) itemView.findViewById(R.id.iv_icon);
            tv_nick = (TextView) itemView.findViewById(R.id.tv_nick);
            levelView = (LevelView) itemView.findViewById(R.id.level);
        }

    }


    /**
     * After the inherited back handling, MainActivity is started, matching the back-home button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
    }
}
