/*
 * Full-screen translucent dialog that lists the agents held by an AgentLiveControlManager in a
 * RecyclerView, or an empty-state view when there are none. Showing it slides the content in from
 * the bottom, reloads the agent list, and makes any touch-release on the outer root close it.
 * Every dismissal, including the close icon, first plays a slide-out animation on root_view and
 * only then performs the real Dialog dismissal. The agent add, remove and query methods delegate
 * to the manager and do not refresh the list; refreshAgents does that.
 */
package chat.meme.inke.view.dialog;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.adapter.LiveControlUserListAdapter;
import chat.meme.inke.agent.AgentLiveControlManager;
import chat.meme.inke.bean.response.UserCard;

public class LiveControlDialog extends Dialog {

    @Override
    public void dismiss() {
        // The real dismissal is deferred to onAnimationEnd, so the dialog stays attached until the
        // slide-out finishes.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LiveControlDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        root_view.startAnimation(animation);
    }

    @Override
    public void show() {
        super.show();
        // The listener consumes every touch; on up or cancel it detaches itself first, so the rest
        // of that gesture cannot start the dismiss animation again.
        main_root_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    main_root_view.setOnTouchListener(null);
                    LiveControlDialog.this.dismiss();
                }
                return true;
            }
        });
        // Reloads agents on every show so the list reflects changes made while the dialog was
        // hidden.
        refreshAgents();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        root_view.startAnimation(animation);
    }

    /**
     * These fields are filled by LiveControlDialog_ViewBinding when ButterKnife.bind runs in the
     * constructor.
     */
    @BindView(R.id.listview)
    RecyclerView recyclerView;
    @BindView(R.id.search_empty_state)
    View search_empty_state;
    @BindView(R.id.root_view)
    View root_view;
    @BindView(R.id.main_root_view)
    View main_root_view;

    private LiveControlUserListAdapter userListAdapter;

    @OnClick(R.id.iv_icon)
    public void closeClick() {
        dismiss();
    }

    private AgentLiveControlManager agentStore;

    public LiveControlDialog(BaseActivity context, AgentLiveControlManager agentStore) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.agentStore = agentStore;
        // The content view must be set before binding, because the bindings look views up by id
        // inside it.
        setContentView(R.layout.live_control_dialog);
        ButterKnife.bind(this);
        userListAdapter = new LiveControlUserListAdapter(context, agentStore);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(userListAdapter);
    }

    private void updateView() {
        userListAdapter.hasData();
        // Shows the empty state when the adapter reports no data or no items.
        if (!userListAdapter.hasData() || userListAdapter.getItemCount() == 0) {
            search_empty_state.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            search_empty_state.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshAgents() {
        // Switches between the list and the empty-state view according to the adapter's item count
        // after loading.
        userListAdapter.setUserCards(agentStore.getAgents());
        if (userListAdapter.getItemCount() == 0) {
            search_empty_state.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            search_empty_state.setVisibility(View.GONE);
        }
    }

    public boolean isAgent(long dtUserId) {
        return agentStore.isAgent(dtUserId);
    }

    public void addAgent(UserCard item) {
        // Changes only the manager; call refreshAgents to show the change.
        agentStore.addAgent(item);
    }

    public void removeAgent(long dtUserId) {
        agentStore.removeAgent(dtUserId);
    }
}
