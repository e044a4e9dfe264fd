/*
 * Lists users for live-control management, using the same row layout as the search list plus a
 * divider that is hidden under the last row. Agent status is read from an ILiveControlManager. The
 * row button always leads to removal: a confirm dialog, then an agentControl(false) request, then
 * manager.removeAgent on success. The holder makes no notify call after a removal; rows are
 * rebuilt when setUserCards replaces the list.
 */
package chat.meme.inke.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.parameter.AgentParams;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.LevelView;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.List;

public class LiveControlUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseActivity activity;
    private final ILiveControlManager manager;
    /**
     * Null until setUserCards is first called; hasData tells a null list apart from an empty one.
     */
    private List<UserCard> userCards;

    public LiveControlUserListAdapter(BaseActivity activity, ILiveControlManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_search_live_control,
                parent, false);
        // Each holder shares the activity and the manager so that it can show the dialog, send
        // requests and read agent status.
        return new UserViewHolder(itemView, this, activity,manager);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // isLast is true only for the final position: with 3 cards, position 2 hides its divider.
        UserCard userCard = userCards.get(position);
        ((UserViewHolder) holder).bind(userCard, position,position == getItemCount() - 1);
    }

    public boolean hasData(){
        // Returns true for an empty list too; only null counts as no data.
        return userCards == null? false : true;
    }
    @Override
    public int getItemCount() {
        return userCards == null ? 0 : userCards.size();
    }

    /**
     * Stores the given list by reference and redraws all rows.
     */
    public void setUserCards(List<UserCard> userCards) {
        this.userCards = userCards;
        notifyDataSetChanged();
    }

    public List<UserCard> getUserCardList() {
        return userCards;
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        private final BaseActivity activity;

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
        @BindView(R.id.divider)
        View divider;

        boolean enabled = true;
        boolean pressed = false;

        private UserCard card;
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
        private final ILiveControlManager manager;

        public UserViewHolder(View itemView,LiveControlUserListAdapter adapter, BaseActivity activity,ILiveControlManager manager) {
            super(itemView);
            this.activity = activity;
            this.manager = manager;
            this.mAdapter = adapter;
            ButterKnife.bind(this, itemView);
        }


        public void bind(UserCard card, int pos,boolean isLast) {
            if (card == null) return;
            this.card = card;
            bindCard(card);

            itemView.setTag(pos);

            // Divider visibility is set on every bind, so a recycled row that was last before gets
            // its divider back.
            divider.setVisibility(isLast ? View.GONE: View.VISIBLE);
        }


        private void bindCard(UserCard card) {
            if (TextUtils.isEmpty(card.getPortraitUrl())) {
                ImageLoader.with(portrait)
                        .load(R.drawable.default_head);
            } else {
                ImageLoader.with(portrait)
                        .placeholder(R.drawable.default_head)
                        .load(card.getPortraitUrl());
            }
            String userNameStr = card.getNickName();
            userName.setText(userNameStr);
            genderView.setImageResource(AppUtils.getGenderIcon(card.getGender()));
            levelView.setLevel(card.getLevel());

            if(!TextUtils.isEmpty(card.getHometown())){
                locationPanel.setVisibility(View.VISIBLE);
                locationView.setText(card.getHometown());
            }else{
                locationPanel.setVisibility(View.GONE);
            }

            long myUid = LoginSession.getUid();
            // The button is hidden on the logged-in user's own row, and its tag is not set there.
            if(card.getUid() == myUid){
                favorView.setVisibility(View.GONE);
            }else {
                favorView.setVisibility(View.VISIBLE);
                // The label comes from the manager's current state at bind time.
                if(manager.isAgent(card.getUid())){
                    favorView.setText(R.string.remove_live_control);
                }else{
                    favorView.setText(R.string.add_live_control);
                }

                // The button carries the card so that the click handler acts on this row's user.
                favorView.setTag(card);
            }
        }

        @OnClick(R.id.add_favor)
        public void onClick(View view) {

            if (R.id.add_favor == view.getId()) {
                // Whatever the label says, a click only ever asks to remove this user's live
                // control.
                final UserCard userCard = (UserCard) view.getTag();

                new AlertDialog.Builder(activity)
                        .setTitle(R.string.my_live_control)
                        .setMessage(R.string.sure_remove_live_control)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // false asks the server to remove agent status for the given uid.
                                FpnnClient.agentControl(false,
                                        activity,
                                        BaseActivity.LifeCycleEvent.ON_DESTROY,
                                        Schedulers.io(),
                                        AndroidSchedulers.mainThread(),
                                        new AgentParams(userCard.getUid()),
                                        new SimpleSubscriber<Object>(activity) {
                                            @Override
                                            public void onNext(Object t) {
                                                super.onNext(t);
                                                // Local state changes only after the server
                                                // confirms; on an error the manager is left as it
                                                // was.
                                                manager.removeAgent(userCard.getUid());
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                // The error is reported with an empty message after
                                                // the default handling.
                                                Logger2.report(e,"");
                                            }
                                        });

                            }})
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        }
    }
}
