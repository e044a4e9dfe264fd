/*
 * Shows the viewer's own red-packet rank summary (rank, nickname, today's count, progress, packet
 * status, avatar, optional broadcaster level) above a RecyclerView list of other ranked entries.
 * onFinishInflate binds the views and installs the list adapter. setRedEventRankOutData stores the
 * data that both the header and the adapter read, then refreshes both. Tapping the header panel or
 * any row fetches that user's card over the network. The profile screen opens unless the uid is
 * the logged-in user or NobilityUtil.isLowestNobility is true for the card's invisible value.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.RedEventRankData;
import chat.meme.inke.bean.response.GetRedEnvelope2Response;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.LocaleUtils;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BottomRedPacketRankView extends LinearLayout {
    /**
     * Shared state read by the header click handler and by the adapter; it stays null until
     * setRedEventRankOutData runs.
     */
    private GetRedEnvelope2Response.RedEventRankOutData rankOutData;

    @BindView(R.id.rank_text) TextView rankText;
    @BindView(R.id.avatar) MeMeDraweeView avatarImage;
    @BindView(R.id.nickname) TextView nicknameText;
    @BindView(R.id.re_progressbar_text) TextView progressText;
    @BindView(R.id.red_packet_count_today) TextView todayCountText;
    @BindView(R.id.red_packet_status) TextView statusText;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.progress_bar) GradientRampProgressBar progressBar;
    @BindView(R.id.levelView) LevelView broadcasterLevelView;

    public BottomRedPacketRankView(Context context) {
        super(context);
    }

    public BottomRedPacketRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomRedPacketRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to come first, because recyclerView is null until ButterKnife assigns it.
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RedPacketRankAdapter());
    }

    public GetRedEnvelope2Response.RedEventRankOutData getRedEventRankOutData() {
        return rankOutData;
    }

    /**
     * Checks only this view's own visibility flag, not whether its parents are visible.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * outData and its my-data entry are dereferenced without checks, so both must be non-null.
     */
    public void setRedEventRankOutData(GetRedEnvelope2Response.RedEventRankOutData outData) {
        this.rankOutData = outData;
        // The adapter reads rankOutData lazily, so storing the field before notifying is enough to
        // refresh the list.
        recyclerView.getAdapter().notifyDataSetChanged();

        // In the header an index of 0 or less counts as unranked and leaves the rank text empty.
        Context context = getContext();
        RedEventRankData myData = outData.getMyData();

        // The level badge needs both the UI flag and a positive level; a level of 0 hides it even
        // when the flag is set.
        if (myData.showBroadcasterLevelUI() && myData.getPerformerLv() > 0) {
            broadcasterLevelView.setVisibility(VISIBLE);
            broadcasterLevelView.setStreamerLevel(myData.getPerformerLv());
        }else{
            broadcasterLevelView.setVisibility(GONE);
        }

        // rank
        if (myData.getIndex() > 0) rankText.setText(myData.getIndex() + "");
        else rankText.setText("");

        // nickname
        nicknameText.setText(myData.getNickName());

        // today red bag count
        todayCountText.setText(context.getString(R.string.red_packet_count_today, myData.getAmount()));

        // Points above the maximum are clamped inside updateProgress, so the bar never overfills.
        updateProgress(progressBar, progressText, myData.getMax(), myData.getPoints());

        // red packet status
        if (RedEventRankData.PacketStatus.PENDING.equals(myData.getPacketStatus())) {
            // The comparison is called on the constant, so a null status is handled and, like any
            // non-PENDING value, shows the cooling text.
            statusText.setText(R.string.red_packet_production);
        }
        else {
            statusText.setText(R.string.red_packet_cooling);
        }

        // avatar
        if (TextUtils.isEmpty(myData.getPortraitUrl())) {
            // A null or empty portrait URL falls back to the default head image.
            ImageLoader.with(avatarImage).load(R.drawable.default_head);
        }
        else {
            ImageLoader.with(avatarImage).placeholder(R.drawable.default_head).load(myData.getPortraitUrl());
        }
    }

    /**
     * Does nothing when progressBar is null, and the text is updated only when both views are
     * present. Points are clamped to max; for example max 100 and points 130.5 set the bar to 100,
     * while points 42.7 set the bar to 42.7 and the text to "42/ 100". The visibility checks avoid
     * redundant setVisibility calls.
     */
    protected void updateProgress(GradientRampProgressBar progressBar, TextView progressText, float max, float points) {
        if (progressBar != null) {
            progressBar.setMaxCount(max);
            progressBar.setCurrentCount(Math.min(points, max));

            if (progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }

            if (progressText != null) {
                // The long casts truncate fractions, so the text shows whole numbers even when the
                // bar is partly filled.
                progressText.setText(String.valueOf((long) Math.min(points, max)) + "/ " + String.valueOf((long) max));
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Wired to the cast_pannel view by the binding class; it opens the header user's card.
     */
    @OnClick(R.id.cast_pannel)
    protected void clickCastPanel() {
        // Relies on setRedEventRankOutData having run first, because rankOutData is dereferenced
        // without a null check.
        RedEventRankData myData = rankOutData.getMyData();
        if (myData != null) {
            showUserCard(myData.getUid());
        }
    }

    /**
     * Tapping yourself does nothing. Otherwise the card is requested asynchronously with the io
     * and main-thread schedulers, and the subscriber below decides whether to open the profile.
     */
    protected void showUserCard(long uid) {
        if (LoginSession.getUid() == uid) {
            return;
        }

        SimpleSubscriber<ObjectReturn<UserCard>> subscriber = new SimpleSubscriber<ObjectReturn<UserCard>>(getContext()) {
            @Override
            public void onNext(ObjectReturn<UserCard> incomeCardOutData) {
                super.onNext(incomeCardOutData);

                UserCard rankDataOutData = incomeCardOutData.getReturnObject(UserCard.class);
                // A missing card ends the flow quietly, so no screen opens.
                if (rankDataOutData == null) {
                    return;
                }

                // The profile launches only when isLowestNobility returns false for the card's
                // invisible value.
                if (!NobilityUtil.isLowestNobility(rankDataOutData.getInvisible())) {
                    GeneralUserInfoActivity.launch(BottomRedPacketRankView.this.getContext(), rankDataOutData.getUid());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors are logged after the base handling, and nothing is opened.
                Logger2.e(e);
            }
        };
        FpnnClient.getUserCard(null, null, Schedulers.io(), AndroidSchedulers.mainThread(), uid, subscriber);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds one row's views; eventRankData is kept so buildCountSpan can read the amount.
     */
    static class RedPacketRankItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rankImage) ImageView rankImage;
        @BindView(R.id.rankText) TextView rankText;
        @BindView(R.id.avatar) MeMeDraweeView avatarImage;
        @BindView(R.id.nickname) TextView nicknameText;
        @BindView(R.id.levelView) LevelView levelView;
        @BindView(R.id.red_packet_count) TextView redPacketCountText;
        @BindView(R.id.tv_content) TextView tv_content;
        @BindView(R.id.desc) TextView descView;
        RedEventRankData eventRankData;

        public RedPacketRankItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // In English locales the nickname becomes bold once, at creation, and stays so on
            // every later bind.
            if (LocaleUtils.isEnglish()) {
                nicknameText.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        /**
         * Holders are recycled, so each branch here sets visibility both ways; leaving one out
         * would let a previous row's state show through.
         */
        void bindData(RedEventRankData eventRankData) {
            this.eventRankData = eventRankData;
            Context context = itemView.getContext();

            // nickname
            nicknameText.setText(eventRankData.getNickName());
            //description
            if(TextUtils.isEmpty(eventRankData.getDesc())){
                // An empty or null description shows the default signature string instead.
                descView.setText(context.getString(R.string.signature_default));
            }else{
                descView.setText(eventRankData.getDesc());
            }


            // level
            if(!eventRankData.showBroadcasterLevelUI()){
                // Without the broadcaster flag the ordinary user level is always shown, even when
                // it is 0.
                levelView.setVisibility(VISIBLE);
                levelView.setLevel(eventRankData.getLevel());
            }else{
                // With the flag set, the streamer level shows only when it is positive; otherwise
                // the level view is hidden.
                if(eventRankData.getPerformerLv() > 0) {
                    levelView.setVisibility(VISIBLE);
                    levelView.setStreamerLevel(eventRankData.getPerformerLv());
                }else{
                    levelView.setVisibility(GONE);
                }

            }

            // red packet count
            redPacketCountText.setText(buildCountSpan(context, eventRankData.getAmount()));

            // portrait
            if (TextUtils.isEmpty(eventRankData.getPortraitUrl())) {
                ImageLoader.with(avatarImage).load(R.drawable.default_head);
            }
            else {
                ImageLoader.with(avatarImage).placeholder(R.drawable.default_head).load(eventRankData.getPortraitUrl());
            }

            // rank
            int rankImageResId = 0;
            // The index is cast to int, and only ranks 1 to 3 get a badge drawable; every other
            // value leaves the id at 0.
            switch ((int) eventRankData.getIndex()) {
                case 1:
                    rankImageResId = R.drawable.ic_badge_frist;
                    break;
                case 2:
                    rankImageResId = R.drawable.ic_badge_2_nd;
                    break;
                case 3:
                    rankImageResId = R.drawable.ic_badge_3_rd;
                    break;
            }

            // An id of 0 means no badge, so the numeric text is shown instead. For example, index
            // 2 shows the second badge and hides the text, while index 4 shows "4". INVISIBLE
            // rather than GONE keeps both slots' space, so rows stay aligned.
            if (rankImageResId != 0) {
                rankImage.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.INVISIBLE);
                rankImage.setImageResource(rankImageResId);
            }
            else {
                rankImage.setVisibility(View.INVISIBLE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(eventRankData.getIndex() + "");
            }
        }

        /**
         * Formats the count string, then colors the first occurrence of the number's digits inside
         * it. The only caller passes the same amount that is formatted here, so countStr matches
         * the inserted number. For example, if the formatted text were "12 packets", characters 0
         * to 2 would be colored.
         */
        private CharSequence buildCountSpan(Context context, long count) {
            String countStr = String.valueOf(count);
            String allStr = context.getString(R.string.red_packet_count, eventRankData.getAmount());
            SpannableStringBuilder builder = new SpannableStringBuilder(allStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0XFFFF0000);
            int index = allStr.indexOf(countStr);
            // If the digits are not found in the text, the text is returned without a span.
            if (index >= 0) {
                // With EXCLUSIVE_INCLUSIVE, text inserted right after the number would take on the
                // color as well.
                builder.setSpan(colorSpan, index, index + countStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            return builder;
        }
    }

    /**
     * A non-static inner class, so it reads the outer view's rankOutData directly.
     */
    class RedPacketRankAdapter extends RecyclerView.Adapter<RedPacketRankItemHolder> {
        @Override
        public RedPacketRankItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself.
            View itemView = inflater.inflate(R.layout.item_red_packet_list, parent, false);
            return new RedPacketRankItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RedPacketRankItemHolder holder, int position) {
            // Without data the holder is left as it was, although getItemCount already reports 0
            // in that case.
            if (rankOutData != null && rankOutData.getList() != null) {
                final RedEventRankData rankData = rankOutData.getList().get(position);
                holder.bindData(rankData);

                // A fresh listener captures this position's entry on every bind, so a recycled row
                // opens the current user rather than a stale one.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUserCard(rankData.getUid());
                    }
                };
                holder.itemView.setOnClickListener(clickListener);
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 items when either the data or its list is missing.
            return rankOutData == null || rankOutData.getList() == null ? 0 : rankOutData.getList().size();
        }
    }
}
