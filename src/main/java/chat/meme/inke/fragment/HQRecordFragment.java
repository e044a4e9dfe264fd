/*
 * Shows a history list fetched through ConfigClient.getHistory, with a total and two buttons. The
 * fragment makes the request on an IO thread and writes the results on the main thread: it sets
 * the total, swaps in the returned list and switches between the list and an empty label.
 * HistoryAdapter reads the fragment's historyItems field on every call, so replacing that field
 * and notifying the adapter is how rows change. HistoryHolder turns each entry into a date, a
 * status line and a result line, placing one colored value inside a localized sentence. The
 * buttons open a share screen built from the system config and a withdraw page whose link the host
 * activity holds.
 */
package chat.meme.inke.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.HQInfoActivity;
import chat.meme.inke.activity.HQShareActivity;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.bean.response.HQHistoryResp;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.SpannableBuilder;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import app.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class HQRecordFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.title_tv)
    TextView subTitleView;
    @BindView(R.id.total_money)
    TextView total_money;
    @BindView(R.id.hq_empty)
    TextView hq_empty;
    @BindView(R.id.record_tv)
    TextView recordTitleView;

    @BindView(R.id._share)
    Button shareView;
    @BindView(R.id.witdhraw_cash)
    Button witdhrawCashView;

    HistoryAdapter historyAdapter;
    /**
     * Each response replaces this list rather than filling it; it starts empty so the adapter
     * reports zero rows before the first load.
     */
    private List<HQHistoryResp.DataBean.ListBean> historyItems = new ArrayList<>();
    /**
     * Held so a new load, or the view's destruction, can cancel the pending request.
     */
    private Subscription historySubscription;

    /**
     * The arguments bundle stays empty; the tab title goes through setTitle instead.
     */
    public static HQRecordFragment newInstance(String tabTitle) {
        Bundle args = new Bundle();
        HQRecordFragment fragment = new HQRecordFragment();
        fragment.setArguments(args);
        fragment.setTitle(tabTitle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hq_record;
    }

    @Override
    protected void initState(BaseFragment.StateHolder state, @Nullable Bundle savedInstanceState) {
        // Starts the first load here; onRefresh repeats it later.
        loadHistory();
    }

    @Override
    protected void initViews() {
        hq_empty.setText(LocaleStrings.getString(R.string.hqnorecord));
        recordTitleView.setText(LocaleStrings.getString(R.string.hq_scoreprofile));
        subTitleView.setText(LocaleStrings.getString(R.string.hq_mbeans));
        witdhrawCashView.setText(LocaleStrings.getString(R.string.withdraw_hq));
        shareView.setText(LocaleStrings.getString(R.string.hq_share));

        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        historyAdapter = new HistoryAdapter();
        recycler_view.setAdapter(historyAdapter);
    }

    /**
     * A pending request is dropped with the view, since its result writes into the views. A new
     * view loads again in onResume, through onRefresh.
     */
    @Override
    public void onDestroyView() {
        if (historySubscription != null) {
            historySubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    protected void onRefresh() {
        loadHistory();
    }

    public void loadHistory() {
        SimpleSubscriber<HQHistoryResp> listener = new SimpleSubscriber<HQHistoryResp>(getContext()) {

            @Override
            public void onNext(HQHistoryResp historyResp) {
                super.onNext(historyResp);
                // A null response or null data counts as no history: the total shows 0 and the
                // empty label replaces the list.
                if (historyResp != null && historyResp.data != null) {
                    // A blank total is shown as 0, e.g. a total of "" becomes "0".
                    if (TextUtils.isEmpty(historyResp.data.total)) {
                        historyResp.data.total = "0";
                    }
                    total_money.setText(historyResp.data.total);
                    // The returned list object itself becomes historyItems, and the adapter reads
                    // it on each callback.
                    historyItems = historyResp.data.list;
                    if (CollectionUtils.isListEmpty(historyItems)) {
                        hq_empty.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.GONE);
                    } else {
                        // Notified only when rows will be visible; the empty branch hides the list
                        // instead.
                        historyAdapter.notifyDataSetChanged();
                        hq_empty.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.VISIBLE);
                    }
                } else {
                    total_money.setText("0");
                    hq_empty.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.e(e);
            }
        };
        // Cancelling the previous request first means only the latest response writes the views,
        // e.g. a refresh during the first load drops the older result.
        if (historySubscription != null) {
            historySubscription.unsubscribe();
        }
        historySubscription = ConfigClient.getInstance().getHistory(0L, 10000L).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(listener);
    }

    @OnClick(R.id._share)
    public void onClick(View v) {
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        // With no configured web base no link can be built, so the tap does nothing.
        if (systemConfig == null || systemConfig.configData == null
                || systemConfig.configData.web == null)
            return;
        // Builds the share link from the configured web base plus the current uid and best=1, then
        // passes it through UrlParamAppender.appendChannel.
        String url = systemConfig.configData.web.toURL() + "/misc/hq/share?uid="
                + LoginSession.getUid() + "&best=1";
        url = UrlParamAppender.appendChannel(url);

        WebShareBean bean = new WebShareBean();
        bean.url = url;
        bean.isHqShare = true;
        bean.wxshare = new WebShareBean.WxShareInfo(url, LocaleStrings.getString(R.string.share_topic1),
                LocaleStrings.getString(R.string.share_content1), "");

        Intent intent = new Intent(getContext(), HQShareActivity.class);
        // The share data goes to the share screen as JSON under "data", along with the two event
        // names it is given for a click and for a successful share.
        intent.putExtra("data", JsonUtils.toJson(bean));
        intent.putExtra("biShareClickEvent", "score_share_way");
        intent.putExtra("biShareSuccessEvent", "score_share_succ");
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.witdhraw_cash)
    public void onClickUrl(View v) {
        // The host activity must be an HQInfoActivity, since its withdraw field is read through a
        // cast; an empty or null link makes the tap do nothing.
        String url = ((HQInfoActivity) getActivity()).withdraw;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = BannerNotificationActivity.newIntent(getActivity(), url);
            getActivity().startActivity(intent);
        }
    }

    class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {

        @Override
        public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_hq_history, parent, false);
            return new HistoryHolder(v);
        }

        @Override
        public void onBindViewHolder(HistoryHolder holder, int position) {
            // Rows read the fragment's current historyItems, so their count and contents follow
            // the last list that was assigned and notified.
            holder.bind(position, historyItems.get(position));
        }

        @Override
        public int getItemCount() {
            return historyItems.size();
        }
    }

    class HistoryHolder extends RecyclerView.ViewHolder {

        HQHistoryResp.DataBean.ListBean item;

        @BindView(com.helpshift.R.id.time)
        TextView time;

        @BindView(R.id.status)
        TextView status;

        @BindView(R.id.huode)
        TextView huode;

        /**
         * One builder per holder, reused by every setColoredText call on it.
         */
        SpannableBuilder spanBuilder = new SpannableBuilder();

        public HistoryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, HQHistoryResp.DataBean.ListBean item) {
            this.item = item;
            // ctime is in seconds and is scaled to milliseconds before formatting as
            // year.month.day, e.g. 1 becomes 1000.
            time.setText(DateUtils2.formatTimestamp(Long.valueOf(item.ctime * 1000L), "yyyy.MM.dd"));

            // hqType 1 judges a round by its answers and other types by money won: with type 1,
            // rightCount 12 of hqSum 12 is all right, and type 0 with totalMoney 0 is not.
            boolean extraScoreHq = item.hqType == 1;
            boolean allRight = extraScoreHq ? (item.rightCount == item.hqSum) : (item.totalMoney > 0);
            // Every branch sets both status and huode, so a recycled row never keeps text from its
            // previous entry.
            if (allRight) {
                status.setText(LocaleStrings.getString(R.string.hq_allright));
                if (extraScoreHq) {
                    // The string is formatted with the marker #a# as its argument and then split
                    // on it, which gives the text before and after the value's slot; e.g. "You got
                    // #a# pts" splits into "You got " and " pts".
                    String[] text = splitText(LocaleStrings.getString(R.string.codeadd, "#a#"), "#a#");
                    setColoredText(huode, text, R.color.color_ffcc00, String.valueOf(item.score));
                } else {
                    String[] text = splitText(LocaleStrings.getString(R.string.hq_bonusscore, "#a#"), "#a#");
                    setColoredText(huode, text, R.color.color_ffcc00, String.valueOf(item.displayTotal));
                }
            } else {
                // When not all answers are right, the status line itself shows the right-answer
                // count in red in place of the all-right text.
                String[] text = splitText(LocaleStrings.getString(R.string.hq_rightanswer, "#a#"), "#a#");
                setColoredText(status, text, R.color.color_ff596a, String.valueOf(item.rightCount));
                if (extraScoreHq) {
                    String[] text2 = splitText(LocaleStrings.getString(R.string.codeadd, "#a#"), "#a#");
                    setColoredText(huode, text2, R.color.color_ffcc00, String.valueOf(item.score));
                }else{
                    String[] text2 = splitText(LocaleStrings.getString(R.string.hq_beat, "#a#"), "#a#");
                    setColoredText(huode, text2, R.color.color_ff596a, String.valueOf(item.beatRatio));
                }
            }
        }

        // Shows text[0], then the value in the given color, then text[1] if present
        public void setColoredText(TextView view, String[] text, int colorId, String score) {
            if (text.length != 0) {
                // Reset first because this builder still holds the text from the previous bind.
                spanBuilder.clear();
                spanBuilder.appendText(text[0])
                        .pushSpan(new ForegroundColorSpan(getActivity().getResources().getColor(colorId)))
                        .appendText(score)
                        .popSpan();
                // String.split drops a trailing empty piece, so a marker at the end yields one
                // element, e.g. "Score #a#" gives only "Score ".
                if (text.length > 1) {
                    spanBuilder.appendText(text[1]);
                }
                view.setText(spanBuilder.build());
            } else {
                view.setText("");
            }
        }

        public String[] splitText(String source, String mark) {
            String[] text;
            // Null or empty text yields an empty array, which setColoredText turns into an empty
            // label.
            if (TextUtils.isEmpty(source)) {
                text = new String[0];
            } else {
                // split treats mark as a regular expression; #a# has no special characters, so it
                // matches literally, and text without the marker comes back whole as one element.
                text = source.split(mark);
            }
            return text;
        }
    }
}
