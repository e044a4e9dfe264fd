/*
 * Shows a list of recommended performers fetched from the server and lets the user either follow
 * some of them or close the screen, and both paths open MainActivity and finish. The network reply
 * goes into the adapter, and the adapter later reports which cards were marked as followed.
 * Following sends the chosen uids to StreamService and saves them as a '#'-separated string
 * through SettingsHandler. Closing instead saves a lone '#'. The selectedUids buffer is the only
 * state the two exits share.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.adapter.RecommendedPerformersAdapter;
import chat.meme.inke.bean.parameter.RecommendedPerformersParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecommendPerformersActivity extends BaseActivity {

    @BindView(R.id.recommend_performers) RecyclerView performersView;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.follow_performers) TextView confirmView;

    private RecommendedPerformersAdapter performersAdapter;
    /**
     * Each followed uid appends "uid#", and closing appends "#", so following uids 12 and 34
     * stores "12#34#", while closing without following stores "#".
     */
    StringBuffer selectedUids = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend_performers);
		ButterKnife.bind(this);

		setupToolbar(toolbar, getString(R.string.Recommended_Follow));
        // Clears any navigation icon that setupToolbar may have set, leaving the close menu item
        // and the follow button as the on-screen exits.
        toolbar.setNavigationIcon(null);

		performersView.setLayoutManager(new LinearLayoutManager(this));
		performersAdapter = new RecommendedPerformersAdapter();
		performersView.setAdapter(performersAdapter);

        loadRecommendPerformers();

		TraceUtils.traceCustomEvent("reg_follow_list_show", 0L, 0L, "", "", 0L, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Writes true under the class's simple name on every resume, recording in preferences that
		// this screen has been shown.
		SettingsHandler.getAllPreferences().edit().putBoolean(RecommendPerformersActivity.class.getSimpleName(), true).apply();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void loadRecommendPerformers() {
		RecommendedPerformersParams params = new RecommendedPerformersParams();
        // When offline, only a toast is shown and no request is made, so the list stays empty, and
        // nothing on this screen retries the load.
        if (!NetworkUtils.isNetworkConnected()) {
            new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
            return;
        }
		// The request is tied to ON_DESTROY, runs on the io scheduler and delivers on the main
		// thread, so onNext may update the adapter directly.
		FpnnClient.getRecommendPerformers(this,
				LifeCycleEvent.ON_DESTROY,
				Schedulers.io(),
				AndroidSchedulers.mainThread(),
				params,
				new SimpleSubscriber(this){
					@Override
					public void onNext(Object obj) {
						super.onNext(obj);
						ObjectReturn<UserCardList> objectReturn = (ObjectReturn<UserCardList>) obj;
						UserCardList userCardList = objectReturn.getReturnObject(UserCardList.class);
						List<UserCard> users = userCardList.getCards();
						// A reply with a null card list leaves the adapter unchanged.
						if (users != null) {
							performersAdapter.updateUsers(users, true);
						}
					}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close_gray, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.close: {
                startActivity(new Intent(RecommendPerformersActivity.this, MainActivity.class));
				// Closing records a lone "#" so the saved value is still set when nothing was
				// followed.
				selectedUids.append("#");
                SettingsHandler.setFirstFollowIds(selectedUids.toString());
				// The "1" argument marks the close path, and the follow path below sends "2".
				TraceUtils.traceCustomEvent("reg_follow_list_click", 0L, 0L, "1", "", 0L, "");
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.follow_performers)
    public void confirmFollowPerformers() {
		Set<UserCard> followedUsers = performersAdapter.getFollowedUsers();
        // With no followed cards, the service call and the preference write are skipped, but the
        // screen still moves on to MainActivity.
        if (followedUsers != null && !followedUsers.isEmpty()) {
			// The HashSet removes duplicate uids from what is sent to the service, while
			// selectedUids appends one entry per card.
			Set<Long> followedUids = new HashSet<>();
			for(UserCard followedUser : followedUsers) {
				followedUids.add(followedUser.getUid());
                selectedUids.append(followedUser.getUid()).append("#");
			}
			Intent intent = new Intent();
			intent.putExtra("StreamService.service_type", 100004);
			// A HashSet is Serializable, so the cast holds for the extra.
			intent.putExtra("StreamService.service_data", (Serializable) followedUids);
			StreamService.sendIntent(this, intent);
            SettingsHandler.setFirstFollowIds(selectedUids.toString());
        }
        startActivity(new Intent(RecommendPerformersActivity.this, MainActivity.class));
		TraceUtils.traceCustomEvent("reg_follow_list_click", 0L, 0L, "2", "", 0L, "");
        finish();
    }
}
