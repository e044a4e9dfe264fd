/*
 * Search screen for picking agents: results arrive through showUsers, which strips the logged-in
 * user and hands the rest to the adapter, while the public methods read and edit the AgentsInfo
 * passed in the "data" extra. Every edit sets dataChanged, and finish turns that flag into
 * RESULT_OK, otherwise RESULT_CANCELED, so the caller can tell whether anything changed.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import chat.meme.inke.adapter.LiveControlSearchListAdapter;
import chat.meme.inke.bean.response.AgentsInfo;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.utils.LoginSession;

import java.util.Iterator;
import java.util.List;

public class SearchLiveControlActivity extends SearchActivity {
    /**
     * Taken from the "data" extra or created fresh in onCreate, and init() is called on it before
     * the superclass setup runs.
     */
    private AgentsInfo agentsInfo;
    private boolean dataChanged = false;
    private LiveControlSearchListAdapter adapter;

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        // Created lazily on first request, so it stays null until then; removeSelf and
        // clearSearchResults do nothing while it is null.
        if (adapter == null) {
            adapter = new LiveControlSearchListAdapter(this);
        }
        return adapter;
    }

    // Drops the current user from the results before showing them
    protected void removeSelf(List<UserCard> response) {
        if (adapter != null) {
            long myUid = LoginSession.getUid();
            // Removes in place through the iterator, so the caller's list loses every card whose
            // uid matches, not just the first; a list without such a card is passed on unchanged.
            Iterator<UserCard> it = response.iterator();
            while (it.hasNext()) {
                UserCard card = it.next();
                if (card.getUid() == myUid) {
                    it.remove();
                }
            }
            adapter.setUserCards(response);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Read before super.onCreate so agentsInfo is already prepared when the base class setup
        // runs.
        agentsInfo = (AgentsInfo) getIntent().getSerializableExtra("data");
        if (agentsInfo == null) {
            agentsInfo = new AgentsInfo();
        }
        agentsInfo.init();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void showUsers(List<UserCard> users) {
        removeSelf(users);
        // The second argument is true only when at least one card remains after the current user
        // was removed.
        updateViewState(false, adapter != null && adapter.getItemCount() > 0);
    }

    @Override
    protected void clearSearchResults() {
        if (adapter != null) {
            adapter.setUserCards(null);
            updateViewState(false, adapter != null && adapter.getItemCount() > 0);
        }
    }

    @Override
    public String getTargetUid() {
        return "";
    }

    public boolean isAgent(long uid) {
        return agentsInfo != null && agentsInfo.isAgent(uid);
    }

    public void addAgent(UserCard card) {
        if (agentsInfo == null) {
            agentsInfo = new AgentsInfo();
        }
        agentsInfo.addAgent(card);
        dataChanged = true;

    }

    public void removeAgent(long uid) {
        if (agentsInfo == null) {
            agentsInfo = new AgentsInfo();
        }
        agentsInfo.removeAgent(uid);
        dataChanged = true;
    }

    @Override
    public void finish() {
        // Any call to addAgent, removeAgent or setChanged since launch yields RESULT_OK; otherwise
        // RESULT_CANCELED, which is also what a back press reports.
        if (dataChanged) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
    }

    public void setChanged() {
        dataChanged = true;
    }
}
