/*
 * Hosts the radio list screen: a pull-to-refresh layout around a RecyclerView driven by
 * HomeRadioAdapter, plus an empty-state layout. A pull, refresh() and releaseContent() all fetch
 * the radio list on an IO thread. The result is handled on the main thread, where it replaces the
 * adapter's feeds and is cached in HotFeedManager. The fragment registers with EventBus once its
 * view exists and unregisters when the view is destroyed, passing medal events to the adapter in
 * between.
 */
package chat.meme.inke.radio.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.event.Events;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.fragment.AutoRefreshFragment;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class HomeRadioFragment extends AutoRefreshFragment implements OnRefreshListener {

    @BindView(R.id.swipe_refresh_view)
    SmartRefreshLayout smartRefreshLayout;


    @BindView(R.id.radio_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.layout_empty_state)
    LinearLayout empltyLayout;

    String title;

    HomeRadioAdapter adapter = null;


    /**
     * Returns the base type so holders such as HomeTab can keep it as an AutoRefreshFragment; the
     * title given here is what getTitle reports.
     */
    public static AutoRefreshFragment newInstance(String title) {
        HomeRadioFragment fragment = new HomeRadioFragment();
        fragment.setTitle(title);
        return fragment;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio_view, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EventBus rejects registering the same subscriber twice, so the check guards against the
        // view being recreated on this same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        smartRefreshLayout.setPrimaryColorsId(R.color.lightgray);
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is enabled, with this fragment as the listener; load-more stays
        // off because the whole list comes from one request.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(this);


        // context comes from the base class; when it is null, the application context is used for
        // the layout manager and the adapter.
        if (context == null) {
            context = StreamingApplication.getContext();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HomeRadioAdapter(context);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refresh() {
        loadRadioList();
    }

    @Override
    public void releaseContent() {
        loadRadioList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadRadioList();
    }

    private void loadRadioList() {


        // Network work runs on the IO scheduler and the callbacks on the main thread, so
        // handleList can touch views directly.
        ConfigClient.getInstance().getRadioList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListResponseSubscriber() {

                    @Override
                    public void onResponseSucceed(Object response) {
                        handleList((ListResponseWrapper) response);
                    }

                    public void handleList(ListResponseWrapper<StreamFeed> listResponse) {

                        // The result is dropped when there is no context or the adapter has not
                        // been built yet.
                        if (listResponse == null || context == null) {
                            return;
                        }

                        if (adapter == null) {
                            return;
                        }

                        // An invalid list swaps the list area for the empty-state layout; the next
                        // valid response swaps them back.
                        if (!listResponse.isValidList()) {
                            empltyLayout.setVisibility(View.VISIBLE);
                            smartRefreshLayout.setVisibility(View.GONE);
                            return;
                        }


                        ArrayList<StreamFeed> feeds = (ArrayList<StreamFeed>) listResponse.getList();

                        // The fetched list is handed to HotFeedManager as its cache before the
                        // rows are shown.
                        HotFeedManager.getInstance().setCacheList(feeds);

                        empltyLayout.setVisibility(View.GONE);
                        smartRefreshLayout.setVisibility(View.VISIBLE);
                        // Clearing first turns the append below into a replacement, and
                        // appendFeeds then does the single redraw.
                        adapter.clearFeeds();
                        // finishRefresh(100) ends the pull indicator after a 100 ms delay.
                        smartRefreshLayout.finishRefresh(100);
                        adapter.appendFeeds(listResponse.getList());

                    }

                    @Override
                    public void onResponseFailed(long code, String errorMsg) {
                        // Failures only stop the refresh indicator, so the current rows and their
                        // visibility stay as they were.
                        smartRefreshLayout.finishRefresh(100);
                    }

                    @Override
                    public void onRequestError(Throwable e) {
                        smartRefreshLayout.finishRefresh(100);
                    }
                });

    }



    /**
     * Runs on the main thread, so the adapter's notifyDataSetChanged is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.MedalEvent medalEvent) {
        if (medalEvent == null) {
            return;
        }

        if (adapter != null) {
            adapter.onMedalInfo(medalEvent);
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering is guarded by isRegistered, and any exception is only logged, so view
        // teardown carries on.
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            Timber.d(e);
        }

    }
}
