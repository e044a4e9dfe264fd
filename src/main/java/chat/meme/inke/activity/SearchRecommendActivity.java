/*
 * Shows a list of recommended users handed over in the intent, keyed by this class's simple name.
 * onCreate reads and checks that list before inflating anything, closing the screen when it is
 * absent, not a List or empty, then binds views, sets up a back toolbar and feeds the list to the
 * adapter. Follow-state events later make the adapter redraw.
 */
package chat.meme.inke.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.adapter.RecommendedPerformersAdapter2;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.event.Events;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchRecommendActivity extends BaseActivity {

    private List<RecommendFollowersResponse.RecommendFollowersData> recommendedUsers;
    private RecommendedPerformersAdapter2 performersAdapter;

    @BindView(R.id.recommend_performers) RecyclerView performersView;
    @BindView(R.id.toolbar) Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A value that is not a List makes the cast throw, which is caught and ends the activity;
        // element types are not checked here.
        try {
            String href = SearchRecommendActivity.class.getSimpleName();
            Serializable item = getIntent().getSerializableExtra(href);
            recommendedUsers = (List<RecommendFollowersResponse.RecommendFollowersData>) item;
        } catch (Exception e) {
            finish();
            return;
        }

        // Returning before setContentView means no views or adapter are created for a missing or
        // empty list.
        if (recommendedUsers == null || recommendedUsers.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_search_recommend_performers);
        ButterKnife.bind(this);

        setupToolbar(toolbar, getString(R.string.search_recommend));

        toolbar.setNavigationIcon(R.drawable.nav_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        performersView.setLayoutManager(new LinearLayoutManager(this));
        performersAdapter = new RecommendedPerformersAdapter2(recommendedUsers);
        performersView.setAdapter(performersAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(Events.UserResultEvent event) {
        // Redraws only while resumed is false and only once the adapter exists, so events arriving
        // before onCreate completed its setup are ignored.
        if (!resumed && performersAdapter != null) {
            performersAdapter.notifyDataSetChanged();
        }
    }
}
