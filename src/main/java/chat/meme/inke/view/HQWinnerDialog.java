/*
 * Shows a full-screen translucent dialog listing the winners of one stream's contest. Each time
 * the dialog is shown, onShow asks ConfigClient for the winners of the given uid and stream id on
 * an IO thread. The result arrives on the main thread, replaces the list and refreshes the
 * RecyclerView, which shows no rows until then. Each row loads the winner's portrait and shows the
 * nickname and bonus through WinnerHolder.
 */
package chat.meme.inke.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.HQWinnerResp;
import chat.meme.inke.hq.HQUtils;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HQWinnerDialog extends Dialog implements DialogInterface.OnShowListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id._title)
    TextView titleView;
    private long uid;
    private long streamId;
    /**
     * Null until the first response arrives; it is replaced as a whole, never appended to.
     */
    private List<HQWinnerResp.DataBean.ListBean> winners;

    public HQWinnerDialog(@NonNull Context context, long uid, long streamId) {
        // The theme gives a full-screen, untitled, translucent window, which onCreate then tints
        // with black_40.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.uid = uid;
        this.streamId = streamId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hq_winners);
        // Binding must happen before titleView and recyclerView are used below.
        ButterKnife.bind(this);
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(R.color.black_40);

        titleView.setText(LocaleStrings.getString(R.string.hq_winner));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new WinnerAdapter());

        // Registered here so that the request starts only once the dialog is on screen, and again
        // on every later show.
        setOnShowListener(this);
    }

    @OnClick(R.id.winner_close)
    public void clickClose() {
        this.dismiss();
    }


    class WinnerAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((WinnerHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public WinnerHolder createHolder(ViewGroup viewGroup, int i) {
            return new WinnerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hq_winner, viewGroup, false));
        }

        public void bindHolder(WinnerHolder holder, int i) {
            // Called only for positions below getItemCount, so winners is non-null here.
            holder.bind(i, winners.get(i));
        }

        @Override
        public int getItemCount() {
            // Zero before any response arrives, or when the response carried no list.
            return winners == null ? 0 : winners.size();
        }
    }

    public List<HQWinnerResp.DataBean.ListBean> getItems() {
        return winners;
    }

    /**
     * Must run on the main thread because it touches the RecyclerView; onShow's observeOn provides
     * that.
     */
    private void setWinners(List<HQWinnerResp.DataBean.ListBean> winners) {
        this.winners = winners;
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    static class WinnerHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.hq_portrait)
        MeMeDraweeView hq_portrait;
        @BindView(R.id.hq_nickname)
        TextView hq_nickname;
        @BindView(R.id.hq_bonus)
        TextView hq_bonus;

        HQWinnerResp.DataBean.ListBean winner;

        public WinnerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A recycled row has its portrait, nickname and bonus all overwritten from the given
         * winner.
         */
        public void bind(int position, HQWinnerResp.DataBean.ListBean winner) {
            this.winner = winner;
            Context context = itemView.getContext();
            ImageLoader.with(hq_portrait).load(winner.portrait);
            hq_nickname.setText(winner.nick);
            hq_bonus.setText(winner.money);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        SimpleSubscriber<HQWinnerResp> subscriber = new SimpleSubscriber<HQWinnerResp>(StreamingApplication.getContext()) {
            @Override
            public void onNext(HQWinnerResp resp) {
                super.onNext(resp);
                // A null response or null data leaves the current list in place, while a null list
                // inside data clears the view to zero rows.
                if (resp != null && resp.data != null)
                    setWinners(resp.data.list);
            }
        };

        // The endpoint is built from HQUtils.cachedUrl, so that base URL must be set before the
        // dialog is shown.
        ConfigClient.getInstance().getHQWins(HQUtils.cachedUrl.concat("/rest/contest/getHQWins"), uid, streamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
