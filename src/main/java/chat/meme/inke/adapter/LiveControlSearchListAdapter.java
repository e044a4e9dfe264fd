/*
 * Shows search results as user rows in a RecyclerView, with portrait, name, gender icon, level,
 * hometown, and a button that grants or revokes live control for that user. The activity is the
 * source of agent status through isAgent, and it updates that state through addAgent and
 * removeAgent. A click reads the row's card from the button tag and sends an agentControl request
 * that flips the current status. On success, the holder updates the activity, redraws the whole
 * list through the adapter and shows a toast.
 */
package chat.meme.inke.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.log.Logger2;
import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.SearchLiveControlActivity;
import chat.meme.inke.bean.parameter.AgentParams;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MemeToast;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LiveControlSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the inflation context, the agent-status store, and the lifecycle owner and context
     * for requests and toasts.
     */
    private final SearchLiveControlActivity activity;

    /**
     * Starts empty, so the list shows no rows before setUserCards is called; setUserCards may
     * still put null here, which getItemCount handles.
     */
    private List<UserCard> userCards = new ArrayList<>();

    public LiveControlSearchListAdapter(SearchLiveControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_search_live_control,
                parent, false);
        // The holder receives the adapter so that it can redraw every row after a toggle changes
        // someone's agent status.
        return new UserViewHolder(itemView, this, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only UserViewHolder; a null entry is
        // skipped inside bind.
        UserCard userCard = userCards.get(position);
        ((UserViewHolder) holder).bind(userCard, position);
    }

    @Override
    public int getItemCount() {
        return userCards == null ? 0 : userCards.size();
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after a notify call.
     */
    public List<UserCard> getUserCardList() {
        return userCards;
    }


    /**
     * Keeps the caller's list by reference and redraws every row; null is accepted and shows
     * nothing.
     */
    public void setUserCards(List<UserCard> userCards) {
        this.userCards = userCards;
        notifyDataSetChanged();
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        private final SearchLiveControlActivity activity;

        @BindView(R.id.portrait)
        MeMeDraweeView portrait;

        @BindView(R.id.name)
        TextView userName;

        @BindView(R.id.location)
        TextView locationView;

        @BindView(R.id.add_favor)
        TextView favorView;

        @BindView(R.id.gender)
        ImageView genderView;

        @BindView(R.id.level)
        LevelView levelView;

        @BindView(R.id.location_panel)
        LinearLayout locationPanel;

        boolean enabled = true;
        boolean pressed = false;

        private UserCard card;

        private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

        public UserViewHolder(View itemView,LiveControlSearchListAdapter adapter, SearchLiveControlActivity activity) {
            super(itemView);
            this.activity = activity;
            this.mAdapter = adapter;
            ButterKnife.bind(this, itemView);
        }


        public void bind(UserCard card, int pos) {
            // On a null card this returns early, so a recycled row keeps showing the previous
            // card.
            if (card == null) return;
            this.card = card;
            bindCard(card);

            itemView.setTag(pos);
        }


        private void bindCard(UserCard card) {
            // An empty URL loads the default head directly; otherwise that image is the
            // placeholder while the URL loads.
            if (TextUtils.isEmpty(card.getPortraitUrl())) {
                ImageLoader.with(portrait)
                        .load(R.drawable.default_head);
            } else {
                ImageLoader.with(portrait)
                        .placeholder(R.drawable.default_head)
                        .load(card.getPortraitUrl());
            }
            userName.setText(card.getNickName());
            genderView.setImageResource(AppUtils.getGenderIcon(card.getGender()));
            levelView.setLevel(card.getLevel());

            // Hides the whole location panel, not just the text, when no hometown is set.
            if(!TextUtils.isEmpty(card.getHometown())){
                locationPanel.setVisibility(View.VISIBLE);
                locationView.setText(card.getHometown());
            }else{
                locationPanel.setVisibility(View.GONE);
            }

            // The logged-in user's own row hides the button, so nobody can grant or revoke control
            // for themselves; the tag is also left unset.
            long myUid = LoginSession.getUid();
            if(card.getUid() == myUid){
                favorView.setVisibility(View.GONE);
            }else {
                favorView.setVisibility(View.VISIBLE);
                // The label shows the status at bind time; the notifyDataSetChanged after a toggle
                // rebinds every row, which flips it.
                if(activity.isAgent(card.getUid())){
                    favorView.setText(R.string.remove_live_control);
                }else{
                    favorView.setText(R.string.add_live_control);
                }

                // The card is stored on the button so that the click handler reads the card this
                // row is currently showing, even after recycling.
                favorView.setTag(card);
            }
        }

        @OnClick(R.id.add_favor)
        public void onClick(View view) {

            if (R.id.add_favor == view.getId()) {
                final UserCard userCard = (UserCard) view.getTag();
                // Status is captured once before the request, so both the request direction and
                // the success branch use the click-time value: if isAgent is true,
                // agentControl(false) is sent, then removeAgent runs and the unset toast shows.
                final boolean isAgent = activity.isAgent(userCard.getUid());

                // Passes the activity with its ON_DESTROY event, the io scheduler and the Android
                // main-thread scheduler along with the request and the subscriber.
                FpnnClient.agentControl(!isAgent,
                        activity,
                        BaseActivity.LifeCycleEvent.ON_DESTROY,
                        Schedulers.io(),
                        AndroidSchedulers.mainThread(),
                        new AgentParams(userCard.getUid()),
                        new SimpleSubscriber<Object>(activity) {
                            @Override
                            public void onNext(Object t) {
                                super.onNext(t);
                                if(isAgent){
                                    //移除
                                    activity.removeAgent(userCard.getUid());

                                }else{
                                    activity.addAgent(userCard);
                                }
                                // Every row is redrawn, not just this one, so the labels follow
                                // the activity's updated agent set.
                                mAdapter.notifyDataSetChanged();

                                new MemeToast(activity,activity.getString(isAgent ? R.string.unset_agent_ok : R.string.set_agent_ok)).show();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The limit toast is shown before the default error handling in
                                // super.onError, and the error is reported either way; other error
                                // codes show no extra toast.
                                if(getErrorStatus(e).getCode() == 100014){
                                    //超过管理员最大数
                                    new MemeToast(activity,activity.getString(R.string.tip_agent_cont_limit)).show();

                                }
                                super.onError(e);
                                Logger2.report(e,"");
                            }
                        });
            }
        }
    }
}
