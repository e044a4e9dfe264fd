/*
 * Shows a paged, pull-to-refresh list of users from the getHQOnlines endpoint, with a title that
 * carries a total count. onRefresh reads the ids and list type from the arguments and loads offset
 * 0. The refresh listener also loads offset 0, while load-more passes the stored ends cursor. Each
 * response is delivered on the main thread and passed to bindData, which sets the title on the
 * first page, merges users into the adapter without duplicates and forwards the data to
 * numberDialogListener. Each row shows a portrait, a nickname and a follow toggle, which is hidden
 * on the signed-in user's own row.
 */
package chat.meme.inke.fragment;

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
import chat.meme.infrastructure.ui.BaseRefreshListFragment;
import chat.meme.inke.bean.response.HQNumberResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.hq.HQUtils;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.HQNumbersDialog;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HQNumberDialogFragment extends BaseRefreshListFragment {
    HQNumberDialogAdapter adapter;
    int type;
    long uid;
    long streamId;

    String title;
    /**
     * Paging cursor: 0 means the first page. After each response it holds the response's ends
     * value, or the requested offset when the response carries no data.
     */
    int ends;
    HQNumbersDialog.OnNumberDialogListener numberDialogListener;

    @Override
    protected void initViews() {
        super.initViews();
        // Forces the refresh layout to fill its parent's height instead of keeping the height it
        // was inflated with.
        getRefreshLayout().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        RecyclerView recyclerView = getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HQNumberDialogAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setFadingEdgeLength(0);

        getRefreshLayout().setOnRefreshListener(refreshListener);
        getRefreshLayout().setOnLoadmoreListener(loadMoreListener);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Expects longs under "uid" and "streamid" and an int under "type"; Bundle returns 0 for
        // any missing key.
        uid = getArguments().getLong("uid");
        streamId = getArguments().getLong("streamid");
        type = getArguments().getInt("type");
        loadOnlines(type, 0, true);
    }

    public void setNumberDialogListener(HQNumbersDialog.OnNumberDialogListener numberDialogListener) {
        this.numberDialogListener = numberDialogListener;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Finishes whichever indicator matches the cursor: the refresh spinner while ends is 0, the
     * load-more spinner otherwise.
     */
    void reloadPage() {
        if (ends == 0) {
            getRefreshLayout().finishRefresh();
        } else {
            getRefreshLayout().finishLoadmore();
        }
    }

    /**
     * The spinner is stopped before the request is sent, so it does not wait for the response; the
     * list then reloads from offset 0.
     */
    OnRefreshListener refreshListener = refreshLayout -> {
        getRefreshLayout().finishRefresh();
        loadOnlines(type, 0, true);
    };

    /**
     * Continues from the cursor the last response left in ends.
     */
    OnLoadmoreListener loadMoreListener = refreshLayout -> {
        getRefreshLayout().finishLoadmore();
        loadOnlines(type, ends, false);
    };
    /**
     * The request runs on the IO scheduler and is observed on the main thread, so bindData and the
     * adapter update run on the UI thread.
     */
    public void loadOnlines(int type,int ends,boolean isRefresh) {
        SimpleSubscriber simpleSubscriber = new SimpleSubscriber(getContext()) {
            @Override
            public void onNext(Object data) {
                onResponse((HQNumberResp)data);
            }

            public void onResponse(HQNumberResp data) {
                super.onNext(data);
                // keep the requested offset unless the response supplies the next one
                HQNumberDialogFragment.this.ends = ends;
                if (data != null && data.data != null) {
                    // bindData runs before ends is overwritten, so it still sees the requested
                    // offset. For example, a load-more with ends 20 appends rows and leaves the
                    // title alone; only afterwards does ends take the response's cursor.
                    bindData(data.data);
                    HQNumberDialogFragment.this.ends = data.data.ends;
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        };

        // The endpoint URL is HQUtils.cachedUrl with the path appended; isRefresh is passed
        // through to the client unchanged.
        ConfigClient.getInstance().getHQOnlines(HQUtils.cachedUrl.concat("/rest/contest/getHQOnlines"), uid, streamId, type, ends, isRefresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
    }

    public void bindData(HQNumberResp.DataBean data) {
        if (data == null) return;
        // The title is rebuilt only for the first page. Type 1 uses the playing label and type 2
        // the online label, each followed by a space and aliveTotals (type 2 with 35 gives the
        // online label plus " 35"). Any other type leaves the title unchanged.
        if (ends == 0) {
            switch (data.type) {
                case 1:
                    setTitle(LocaleStrings.getString(R.string.hq_playing) + " " + data.aliveTotals);
                    break;
                case 2:
                    setTitle(LocaleStrings.getString(R.string.hq_online) + " " + data.aliveTotals);
                    break;
            }
        }
        // An empty or missing user list skips the adapter entirely, even on the first page, so the
        // rows already shown stay.
        if (data.users != null && !data.users.isEmpty()) {
            if (ends == 0) adapter.users.clear();
            // LinkedHashSet keeps the first-seen order and drops users that equal ones already
            // present. For example, existing [A, B] plus new [B, C] becomes [A, B, C]. A new list
            // is then assigned to the adapter.
            LinkedHashSet<HQNumberResp.DataBean.UserBean> hashSet = new LinkedHashSet<>(adapter.users);
            hashSet.addAll(data.users);
            adapter.users = new ArrayList<HQNumberResp.DataBean.UserBean>(hashSet);
            adapter.notifyDataSetChanged();
        }
        if (numberDialogListener != null) {
            // The listener receives the offset that was requested, not the cursor the response
            // returns.
            numberDialogListener.onSetData(data, ends);
        }
    }

    /**
     * Single view type: every row is a NumbersHolder built from the users list.
     */
    class HQNumberDialogAdapter extends RecyclerView.Adapter {
        public List<HQNumberResp.DataBean.UserBean> users = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindNumbersHolder((NumbersHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        public void bindNumbersHolder(NumbersHolder holder, int position) {
            holder.bind(position,users.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createNumbersHolder(parent,viewType);
        }

        public NumbersHolder createNumbersHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false gives the row its layout params
            // and leaves attaching to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hq_numbers,parent,false);
            return new NumbersHolder(view);
        }
    }

    class NumbersHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.hq_portrait)
        MeMeDraweeView hq_portrait;

        @BindView(R.id.hq_nickname)
        TextView hq_nickname;

        @BindView(R.id.hq_follow)
        FollowAnimView hq_follow;

        /**
         * Kept so clickFollow knows which user the row shows.
         */
        HQNumberResp.DataBean.UserBean user;

        public NumbersHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position,HQNumberResp.DataBean.UserBean user) {
            this.user = user;

            ImageLoader.with(hq_portrait).load(user.portrait);
            hq_nickname.setText(user.nick);
            // The signed-in user's own row hides the follow button; other rows show it with the
            // isFollowed value from the server data.
            if (user.uid == PersonalInfoHandler.getUserInfo().getUid()) {
                hq_follow.setVisibility(View.GONE);
            } else {
                hq_follow.setFollowed(user.isFollowed);
                hq_follow.setVisibility(View.VISIBLE);
            }
        }

        @OnClick(R.id.hq_follow)
        public void clickFollow() {
            // The toggle direction comes from PersonalInfoHandler's local follow state, not from
            // user.isFollowed. The button is then set from whatever isFollowed reports right after
            // the follow or unfollow call.
            if (!PersonalInfoHandler.isFollowed(user.uid)) {
                PersonalInfoHandler.follow(user.uid, null, "hq", null);
            } else {
                PersonalInfoHandler.unfollow(user.uid, null, null);
            }
            hq_follow.setFollowed(PersonalInfoHandler.isFollowed(user.uid));
        }
    }
}
