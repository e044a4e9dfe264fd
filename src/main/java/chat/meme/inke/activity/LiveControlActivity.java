/*
 * Keeps the loaded AgentsInfo as the screen's single state. onRefresh fills it from the server,
 * addAgent and removeAgent change it in place, and updateViews redraws the list, empty state and
 * count from it after each change. getAgents and isAgent read the same object for the adapter,
 * which gets this activity as its ILiveControlManager. A reply without data clears the state,
 * while a failed request keeps what was shown.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.adapter.LiveControlUserListAdapter;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.parameter.GetAgentsParams;
import chat.meme.inke.bean.response.AgentsInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Settings > live control: the moderators (agents) of the current user's own room. Pull to reload;
 * the add button opens SearchLiveControlActivity with the current list, and a changed result reloads
 * it. A removal confirmed by the server in the list adapter comes back through removeAgent.
 */
public class LiveControlActivity extends BaseActivity implements ILiveControlManager, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code that links the add screen's result to onActivityResult.
     */
    private static final int REQUEST_ADD_AGENT = 1001;

    TextView bottom_text;
    Toolbar toolbar;
    RecyclerView recyclerView;
    View search_empty_state;
    SwipeRefreshLayout swipeRefreshLayout;
    View liveControlAdd;

    /**
     * Null until the first reply with data, and null again after a reply without it; every reader
     * treats null as no agents and no limit.
     */
    private AgentsInfo agentsInfo;
    private LiveControlUserListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_control);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.my_live_control));

        adapter = new LiveControlUserListAdapter(this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Drawn before the request, so the empty state and a count of 0 show while loading.
        updateViews();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        FpnnClient.getAgents(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(),
                new GetAgentsParams(LoginSession.getUid(), "full"),
                new SimpleSubscriber<ObjectReturn<AgentsInfo>>(this) {
                    @Override
                    public void onNext(ObjectReturn<AgentsInfo> objectReturn) {
                        super.onNext(objectReturn);
                        swipeRefreshLayout.setRefreshing(false);
                        // A null reply, or one without an AgentsInfo, sets agentsInfo to null,
                        // which empties the list.
                        agentsInfo = objectReturn == null ? null : objectReturn.getReturnObject(AgentsInfo.class);
                        if (agentsInfo != null) {
                            // init runs on each newly parsed object before updateViews or the
                            // adapter reads it.
                            agentsInfo.init();
                        }
                        updateViews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The previous agentsInfo is kept, so an error only stops the spinner and
                        // redraws the old list.
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                        updateViews();
                    }
                });
    }

    private void updateViews() {
        List<UserCard> agents = getAgents();
        // The adapter gets a copy, so later changes to agentsInfo's list reach it only through the
        // next updateViews.
        adapter.setUserCards(new ArrayList<>(agents));
        search_empty_state.setVisibility(agents.isEmpty() ? View.VISIBLE : View.GONE);
        long max = agentsInfo == null ? 0 : agentsInfo.getMaxAgents();
        // With a limit the text is count/limit, e.g. 3 agents of at most 10 shows "3/10"; with no
        // data, or a limit of 0, it shows just "3".
        bottom_text.setText(max > 0 ? agents.size() + "/" + max : String.valueOf(agents.size()));
    }

    void onClick(View view) {
        if (view.getId() == R.id.live_control_add) {
            Intent intent = new Intent(this, SearchLiveControlActivity.class);
            // When nothing is loaded an empty AgentsInfo is sent, so the extra is never null.
            intent.putExtra("data", agentsInfo == null ? new AgentsInfo() : agentsInfo);
            startActivityForResult(intent, REQUEST_ADD_AGENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a canceled add leaves the list as it is.
        if (requestCode == REQUEST_ADD_AGENT && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public boolean isAgent(long userId) {
        return agentsInfo != null && agentsInfo.isAgent(userId);
    }

    @Override
    public List<UserCard> getAgents() {
        // Never returns null: a missing object or list gives a new empty list, and changing that
        // list changes no state.
        List<UserCard> list = agentsInfo == null ? null : agentsInfo.getList();
        return list == null ? new ArrayList<UserCard>() : list;
    }

    @Override
    public void addAgent(UserCard userCard) {
        // Created on demand, so an agent can be added before any list has loaded.
        if (agentsInfo == null) {
            agentsInfo = new AgentsInfo();
        }
        agentsInfo.addAgent(userCard);
        updateViews();
    }

    @Override
    public void removeAgent(long uid) {
        if (agentsInfo != null) {
            agentsInfo.removeAgent(uid);
        }
        // Redraws even when nothing was loaded, which keeps the list and count in step with the
        // state.
        updateViews();
    }
}
