/*
 * Shows one hourly ranking list inside a parent fragment. It reads the rank type and anchor id
 * from its arguments and gives the anchor id to the RankListPresenter it owns, then requests the
 * list as soon as its view exists. The presenter refills the list that the RankListAdapter reads
 * and calls back here. These callbacks push the countdown up to the parent, fill the current-user
 * card above the list, then hide the spinner, refresh the rows and show or hide the empty view.
 * Calling setRankTime or loadRankList later re-runs the same request path.
 */
package chat.meme.inke.hours_rank.rank_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.rank_list.model.RankUser;
import chat.meme.inke.ranks.ChartType;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.utils.ScreenUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.ui.DividerDecoration;
import chat.meme.inke.image.ImageLoader;

public class HoursRankListFragment extends Fragment implements RankListConstrcat.IRankListView<RankUser> {
    private RecyclerView rankRecyclerView;
    private ContentLoadingProgressBar loadingView;
    private View mEmptyView;
    private RankListAdapter rankAdapter;
    /**
     * Created when the field is initialized, so it already exists when onCreate passes it the
     * anchor id; it also owns the list object that the adapter displays.
     */
    private final RankListConstrcat.IRankListPresenter<RankUser> presenter = new RankListPresenter(this);
    /**
     * Stays null unless the parent fragment implements IHoursRankView, in which case countdown
     * updates are silently dropped.
     */
    private HoursRankContract.IHoursRankView hoursRankView;

    private View currentRankView;
    private TextView currentIndexView;
    private SimpleDraweeView currentAvatarView;
    private TextView currentNameView;
    private TextView currentEarningsView;
    private TextView currentTotalEarningsView;
    /**
     * Holds -1 when the arguments carry no anchor id.
     */
    private long anchorId;

    @Override
    public void onCurrentUserInfo(@Nullable RankUser currentUserInfo) {
        // A null user hides the current-user card instead of clearing its fields.
        showCurrentUser(currentUserInfo);
    }

    /**
     * Values go through the arguments Bundle so onCreate can read them back after the framework
     * recreates the fragment.
     */
    public static HoursRankListFragment newInstance(int rankType, long anchorId) {
        HoursRankListFragment f = new HoursRankListFragment();
        Bundle b = new Bundle();
        b.putInt("rank_type", rankType);
        b.putLong("anchor_id", anchorId);
        f.setArguments(b);
        return f;
    }

    /**
     * Used as-is when the fragment has no arguments; sent unchanged to the server as the rank
     * type.
     */
    private int rankType = RANK_TYPE_DEFAULT;

    /**
     * Starts at RANK_TIME_NOW, so the first request asks for the current period and its countdown
     * is forwarded to the parent.
     */
    private int rankTime= RANK_TIME_NOW;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            rankType = b.getInt("rank_type", RANK_TYPE_DEFAULT);
            anchorId = b.getLong("anchor_id", -1);
            // Must run before onViewCreated fires the first request, because the presenter reads
            // its stored anchor id when it builds each request.
            presenter.updateAnchorId(anchorId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hours_rank_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentRankView = view.findViewById(R.id.hours_rank_current);
        loadingView = (ContentLoadingProgressBar) view.findViewById(R.id.loading_view);
        mEmptyView = view.findViewById(R.id.hours_rank_empty_iv);
        // Views and the adapter are bound before loadRankList, because the presenter's callbacks
        // touch mEmptyView, currentRankView and rankAdapter.
        initViews(view);
        initRankList(view);
        showLoading();
        loadRankList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // Only a parent fragment is checked; when the host is an activity, hoursRankView stays
        // null.
        if (parentFragment instanceof HoursRankContract.IHoursRankView) {
            hoursRankView = (HoursRankContract.IHoursRankView) parentFragment;
        }
    }

    private void initRankList(View v) {
        currentRankView.setBackground(getResources().getDrawable(R.drawable.bg_corner_radius8_white));
        rankRecyclerView = (RecyclerView) v.findViewById(R.id.hours_rank_list);
        // The adapter keeps the presenter's own list instance, so the presenter's clear-and-refill
        // followed by notifyDataSetChanged is enough to update the rows.
        rankAdapter = new RankListAdapter(getContext(), presenter.getBaseRankList());
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rankRecyclerView.setAdapter(rankAdapter);
        // Builds a 1-wide divider in the cutting-line color with margin 16; the filter returns
        // true only for index 0.
        DividerDecoration decoration = DividerDecoration.builder(getContext()).setMargin(16)
                .setColor(getResources().getColor(R.color.new_cutting_line_color))
                .setWidth(1).setChildFilter(new DividerDecoration.ChildFilter() {
                    @Override
                    public boolean shouldSkip(int currentIndex, View view) {
                        return currentIndex == 0;
                    }
                }).drawLast(true).build();
        rankRecyclerView.addItemDecoration(decoration);
    }

    private void showLoading() {
        // Guarded because setRankTime is public and may run before onViewCreated has looked up
        // loadingView.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.show();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    private void initViews(@NonNull View v) {
        currentIndexView = (TextView) v.findViewById(R.id.item_hour_rank_index);
        currentAvatarView = (SimpleDraweeView) v.findViewById(R.id.item_hour_rank_iv);
        currentNameView = (TextView) v.findViewById(R.id.item_hour_rank_name);
        currentEarningsView = (TextView) v.findViewById(R.id.item_hour_rank_earnings);
        // The card reuses the row layout's ids; its earnings text is set to 12sp and the
        // total-earnings block is shown, while list rows hide that block.
        currentEarningsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        v.findViewById(R.id.item_hour_rank_total_earnings_root).setVisibility(View.VISIBLE);
        currentTotalEarningsView = (TextView) v.findViewById(R.id.item_hour_rank_total_earnings);
    }

    @Override
    public int getRankType() {
        return rankType;
    }

    @Override
    public int getRankTime() {
        return rankTime;
    }

    @Override
    public void onBusinessSuccess() {
        hideLoading();
        rankAdapter.notifyDataSetChanged();
        // The adapter reports 0 rows only when the list is empty, so the empty image appears
        // exactly when no users came back.
        mEmptyView.setVisibility(rankAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBusinessFailed(String errorMsg) {
        hideLoading();
        // A failed request leaves the earlier rows in place, so the empty image appears only if
        // nothing had been loaded before.
        mEmptyView.setVisibility(rankAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void showCurrentUser(@Nullable final RankUser currentUserInfo) {
        if (currentUserInfo != null) {
            currentRankView.setVisibility(View.VISIBLE);
            int rank = currentUserInfo.getRank();
            // For example, rank 0 displays as "100+" and rank 7 displays as "7".
            String rankStr = rank == 0 ? "100+" : String.valueOf(rank);
            bindCurrentUser(rankStr, currentUserInfo.getAvatar(),
                    currentUserInfo.getNick(),
                    String.valueOf(currentUserInfo.getScore()),
                    String.valueOf(currentUserInfo.getTotalScore()));
            // The listener is replaced on every call, so it always captures the latest user. It
            // opens the contribution screen with three chart tabs and index 0, and any exception
            // is printed rather than thrown.
            currentTotalEarningsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = ContributionActivity.buildIntentWithTabs(getActivity(), currentUserInfo.getUid(), new ChartType[] {
                                        ChartType.TYPE_LIVE_CONTRIBUTOR, ChartType.TYPE_30_DAYS, ChartType.TYPE_TOTAL},
                                0, currentUserInfo.getAvatar());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            currentRankView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeUpdate(long time) {
        if (hoursRankView != null) {
            // Multiplies the countdown by 1000 before handing it on; for example, 90 becomes
            // 90000.
            hoursRankView.onAdjustTimer(time*1000);
        }
    }

    private void bindCurrentUser(String index, String avatar, String name, String earning, String totalEarning) {
        currentIndexView.setText(index);
        // 34dp converted to pixels, the same avatar size that list rows use.
        int size = ScreenUtils.dpToPxWithAppContext(34);
        ImageLoader.with(currentAvatarView).resize(size, size).load(avatar);
        currentNameView.setText(name);
        currentEarningsView.setText(earning);
        currentTotalEarningsView.setText(totalEarning);
    }

    /**
     * 设置最新时间，只有-1或0的时候才生效
     */
    public void setRankTime(int rankTime) {
        // Any value other than RANK_TIME_NOW or RANK_TIME_NONE falls back to RANK_TIME_NOW; for
        // example, 5 becomes 0. The list then reloads right away with the new value.
        this.rankTime = (rankTime == RANK_TIME_NOW || rankTime == RANK_TIME_NONE) ? rankTime : RANK_TIME_NOW;
        showLoading();
        loadRankList();
    }

    public void setAnchorId(long anchorId) {
        // Does not reload; the new id is only used by the next loadRankList or setRankTime.
        presenter.updateAnchorId(anchorId);
    }

    public void loadRankList() {
        presenter.requestRankList();
    }
}
