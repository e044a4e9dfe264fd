/*
 * Runs the Nearby tab, a pull-to-refresh list of nearby live streams and nearby users. A pull or
 * refresh() calls loadNearbyIndex, which fetches both at once and turns them into one flat list of
 * BaseNearby items for NearbyAdapter. The filter dialog and the clear-location button call
 * loadNearbyUsers instead, which rebuilds only the user part and reuses the live rows cached in
 * liveGroups. Paging works through the rKey held in requestParams: a full reload resets it, and
 * each response stores the key that the next load-more request sends. The item list is shared with
 * the adapter and with both item decorations, which look items up by adapter position.
 */
package chat.meme.inke.home.nearby;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.EmptyViewHolder;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.fragment.AutoRefreshFragment;
import chat.meme.inke.home.nearby.holder.NearbyLiveRowHolder;
import chat.meme.inke.home.nearby.holder.NearbyLiveTitleHolder;
import chat.meme.inke.home.nearby.holder.NearbyUserHolder;
import chat.meme.inke.home.nearby.holder.NearbyUserTitleHolder;
import chat.meme.inke.home.nearby.model.BaseNearby;
import chat.meme.inke.home.nearby.model.NearbyBlankItem;
import chat.meme.inke.home.nearby.model.NearbyFlag;
import chat.meme.inke.home.nearby.model.NearbyLive;
import chat.meme.inke.home.nearby.model.NearbyLiveList;
import chat.meme.inke.home.nearby.model.NearbyNoneItem;
import chat.meme.inke.home.nearby.model.NearbyResponse;
import chat.meme.inke.home.nearby.model.NearbyUserPage;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocationUtils;
import chat.meme.inke.utils.PermissionUtil;
import chat.meme.inke.view.MemeToast;

import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Also acts as the filter dialog's callback and as the refresh layout's refresh and load-more
 * listener.
 */
public class NearbyIndexFragment extends AutoRefreshFragment
        implements NearbyFilterDialog.OnFilterCallback, OnLoadmoreListener, OnRefreshListener {
    /**
     * Request code for the runtime location permission, checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1000;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Header bar holding the clear-location and filter buttons; the sticky decoration shows or
     * hides it depending on whether a header row is visible.
     */
    @BindView(R.id.sticky_head) View stickyHeadView;
    /**
     * onCreateView and onViewCreated set this, so setUserVisibleHint only checks the permission
     * once the views exist.
     */
    private boolean isViewCreated;
    private NearbyAdapter adapter;
    /**
     * Created lazily by the first loadNearbyIndex or loadNearbyUsers call. It holds the paging
     * key, the age and gender filter and the clear flag, and every request builds its parameters
     * from it.
     */
    private NearbyParamsBuilder requestParams;
    private ImageView clearLocationView;
    /**
     * True only after the server accepted a clear request; it is copied into every NearbyFlag
     * built afterwards and drives the clear button's icon.
     */
    private boolean locationCleared;
    private NearbyFilterDialog filterDialog;
    /**
     * The list currently on screen; the same reference is handed to adapter.setItems, so
     * onLoadmore appends to the adapter's data in place.
     */
    private List<BaseNearby> nearbyItems;
    /**
     * Live rows from the last index response, or null when that response had none; loadNearbyUsers
     * reuses them and gotoLiveRoom flattens them into the feed cache.
     */
    private List<NearbyLiveList> liveGroups;
    private AlertDialog permissionDialog;
    /**
     * Set when the prompt is built and reset only in onCreate, so the permission prompt appears at
     * most once per fragment instance.
     */
    private boolean permissionDialogShown;
    /**
     * Request code for opening chat rooms and user profiles; a result carrying it sets
     * skipNextRefresh.
     */
    private int activityRequestCode = 11102;
    /**
     * Consumed by the next refresh() call, so returning from a chat room or profile does not
     * reload the list.
     */
    private boolean skipNextRefresh = false;

    /**
     * Puts the tab title in the arguments, where getTitle reads it back.
     */
    public static NearbyIndexFragment newInstance(String title) {

        Bundle args = new Bundle();
        args.putString("title", title);
        NearbyIndexFragment fragment = new NearbyIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isViewCreated = false;
        permissionDialogShown = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    /**
     * Wires the filter dialog, the refresh layout, both decorations and the adapter.
     * Pull-to-refresh is enabled at once, but load-more stays off until a response contains users.
     */
    private void initViews() {
        filterDialog = new NearbyFilterDialog();
        filterDialog.setFragmentManager(getFragmentManager());
        filterDialog.setFilterCallback(this);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        smartRefreshLayout.setOnLoadmoreListener((OnLoadmoreListener) this);
        // Draws dividers between rows. The filter below decides which positions get none.
        DividerDecoration divider = DividerDecoration.builder(getContext())
                .size(1)
                .color(getResources().getColor(R.color.new_cutting_line_color))
                .margin(69)
                .filter(new DividerDecoration.ChildFilter() {
                    @Override
                    public boolean shouldSkip(int chilid, View view) {
                        boolean result = true;
                        if (nearbyItems == null || nearbyItems.size() == 0) {return true;}
                        if (chilid < 0 || chilid >= nearbyItems.size()) {return true;}
                        final BaseNearby item = nearbyItems.get(chilid);
                        if (!(item instanceof NearbyFlag)
                                && !(item instanceof NearbyNoneItem)
                                && !(item instanceof NearbyLiveList)) {
                            result = false;
                        }
                        return result;
                    }
                })
                .build();
        stickyHeadView.setBackgroundColor(Color.WHITE);
        clearLocationView = stickyHeadView.findViewById(R.id.clear_location_view);
        clearLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLocationClear();
            }
        });
        stickyHeadView.findViewById(R.id.filter_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.show();
            }
        });
        // Marks the NearbyFlag row and the user rows as header positions. The decoration's
        // visibility callback switches the sticky bar between VISIBLE and INVISIBLE, so its layout
        // space is kept.
        recyclerView.addItemDecoration(new StickTitleDecoration(new StickTitleDecoration.StickyInterface() {
            @Override
            public boolean isHeader(int position) {
                if (nearbyItems == null || nearbyItems.size() == 0) {return false;}
                if (position >= 0 && position < nearbyItems.size()) {
                    return nearbyItems.get(position) instanceof NearbyFlag || nearbyItems
                            .get(position) instanceof NearbyUserPage.NearbyUser;
                } else {
                    return false;
                }
            }

            @Override
            public void onVisibleChange(boolean isVisible) {
                stickyHeadView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }));
        // With no item animator, the updates dispatched by DiffUtil and notifyItemChanged show up
        // at once, without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NearbyAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public CharSequence getTitle() {
        // The arguments are always set when the fragment comes from newInstance, so the default is
        // used only when no title was stored.
        return getArguments().getString("title", "");
    }

    @Override
    public void refresh() {
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }
        if (smartRefreshLayout != null && !smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.autoRefresh(100);
        }
    }

    @Override
    protected boolean canLoopRefresh() {
        return false;
    }

    @Override
    public void releaseContent() {
        refresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the permission check, so later visibility changes may also trigger the check.
        isViewCreated = true;
        checkLocationPermission();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewCreated && isVisibleToUser) {
            checkLocationPermission();
        }
    }

    /**
     * Returns without prompting if the prompt was already shown, no activity is attached, a prompt
     * is on screen, or PermissionUtil reports state 0. Any other state shows the explanation
     * dialog.
     */
    private void checkLocationPermission() {
        if (permissionDialogShown) {return;}
        if (getActivity() == null || (permissionDialog != null && permissionDialog.isShowing())) {
            return;
        }
        int requestState = PermissionUtil.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (requestState == 0) {
            return;
        }
        // Set before the dialog is shown, so repeated visibility changes cannot build a second
        // prompt.
        permissionDialogShown = true;
        permissionDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.near_prompt)
                .setMessage(R.string.near_positioning)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(R.string.near_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() == null) {
                            return;
                        }
                        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                        // shouldShowRequestPermissionRationale returns false both before the first
                        // request and after the user chose not to be asked again. In either case
                        // this branch sends the user to the app's system details screen instead of
                        // requesting the permission.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                requireActivity(),
                                permissions[0]
                        )) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts(
                                    "package",
                                    requireContext().getApplicationContext().getPackageName(),
                                    null
                            ));
                            startActivity(intent);
                        } else {
                            // The answer comes back through onRequestPermissionsResult with
                            // REQUEST_LOCATION_PERMISSION.
                            requestPermissions(permissions, REQUEST_LOCATION_PERMISSION);
                        }
                    }
                }).create();
        // Dialog buttons can be fetched only once the dialog is shown, so the button colours are
        // set in the show listener.
        permissionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                permissionDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                        Color.parseColor("#9a9bab"));
                permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        Color.parseColor("#ff1e76"));
            }
        });
        permissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only one permission is requested, so only the first result is checked. A grant starts a
        // location request and then a full refresh.
        if (requestCode == REQUEST_LOCATION_PERMISSION &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LocationUtils.requestLocation(getContext());
            refresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            loadNearbyIndex();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        ConfigClient.getInstance().getNearbyUser(requestParams.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseSucceed(Object data) {
                        handleUserPage(((NearbyUserPage) data));
                    }

                    public void handleUserPage(final NearbyUserPage page) {
                        // Called on success, failure and error alike, so the load-more spinner
                        // always stops.
                        refreshLayout.finishLoadmore(100);
                        // The new key is stored even when the page is empty, so the next load-more
                        // request continues from the server's cursor.
                        requestParams.setRKey(page.rKey);
                        if (page.isValidList()) {
                            // Appends to the list the adapter shares and redraws everything; the
                            // item order stays flag first, then users, because pages are only
                            // added at the end.
                            nearbyItems.addAll(page.list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponseFailed(long errorCode, String msg) {
                        refreshLayout.finishLoadmore(100);
                    }

                    @Override
                    public void onRequestError(Throwable error) {
                        refreshLayout.finishLoadmore(100);
                    }
                });
    }

    /**
     * A full reload, which resets the paging key so that the first page of users comes back
     * together with the live streams. The index request also sends top = 8.
     */
    private void loadNearbyIndex() {
        if (requestParams == null) {
            requestParams = NearbyParamsBuilder.newInstance();
        }
        requestParams.setRKey("");
        Map<String, Object> map = requestParams.build();
        map.put("top", 8);
        ConfigClient.getInstance().getNearbyIndex(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseSucceed(Object data) {
                        handleIndex((NearbyResponse) data);
                    }

                    public void handleIndex(final NearbyResponse response) {
                        if (smartRefreshLayout != null && smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh(100);
                        }
                        requestParams.setRKey(response.rKey);
                        final List<BaseNearby> items = new ArrayList<>();
                        // Builds the list in a fixed order: a live title (NoneItem) and the live
                        // rows if there are lives, then a NearbyFlag followed by the users.
                        // Example: 4 lives and no users give [NoneItem, LiveList(1), LiveList(3),
                        // Flag, Blank]; no lives and no users give an empty list and the empty
                        // state.
                        boolean hasLiveList = response.liveList != null && response.liveList.size() > 0;
                        // Cleared first, so a response without lives also drops the cached rows
                        // used by loadNearbyUsers and gotoLiveRoom.
                        liveGroups = null;
                        if (hasLiveList) {
                            liveGroups = buildLiveGroups(response.liveList);
                            items.add(new NearbyNoneItem());
                            items.addAll(liveGroups);
                        }
                        boolean hasUserList = response.userList != null && response.userList.size() > 0;
                        if (hasUserList) {
                            // Load-more is switched on only when the first page has users; nothing
                            // in this handler turns it off.
                            if (smartRefreshLayout != null) {
                                smartRefreshLayout.setEnableLoadmore(true);
                            }
                            items.add(new NearbyFlag(locationCleared));
                            items.addAll(response.userList);
                        } else if (hasLiveList) {
                            // With lives but no users, the user title is still shown, followed by
                            // a blank placeholder row.
                            items.add(new NearbyFlag(locationCleared));
                            items.add(new NearbyBlankItem());
                        }
                        // The previous list is kept for DiffUtil. The adapter gets the new list
                        // before the diff is dispatched, so the changed rows bind against the new
                        // items.
                        final List<BaseNearby> oldItems = nearbyItems;
                        nearbyItems = items;
                        if (items.size() > 0) {
                            showContentState();
                            adapter.setItems(nearbyItems);
                            DiffUtil.calculateDiff(new NearbyDiffCallback(oldItems, items)).dispatchUpdatesTo(adapter);
                        } else {
                            showEmptyState();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponseFailed(long errorCode, String msg) {
                        handleLoadFailure();
                    }

                    @Override
                    public void onRequestError(Throwable error) {
                        handleLoadFailure();
                    }

                    // Stops the refresh spinner, and shows the empty view only when nothing has
                    // been loaded before; otherwise the old rows stay on screen.
                    private void handleLoadFailure() {
                        if (smartRefreshLayout != null && smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh(100);
                        }
                        if (nearbyItems == null || nearbyItems.size() == 0) {
                            showEmptyState();
                        }
                    }
                });
    }

    /**
     * A users-only reload used after filtering or clearing the location. Its callers reset rKey
     * first, so it fetches the first page with the current filter and clear flag.
     */
    private void loadNearbyUsers() {
        if (requestParams == null) {
            requestParams = NearbyParamsBuilder.newInstance();
        }
        ConfigClient.getInstance().getNearbyUser(requestParams.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseSucceed(Object data) {
                        handleUserPage(((NearbyUserPage) data));
                    }

                    // Replaces the list with the cached live title and rows, a NearbyFlag, and
                    // then the users, or a blank row if the page is empty. It then redraws
                    // everything instead of diffing.
                    public void handleUserPage(NearbyUserPage page) {
                        requestParams.setRKey(page.rKey);
                        if (smartRefreshLayout != null && smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh(100);
                        }
                        nearbyItems = new ArrayList<>();
                        if (liveGroups != null) {
                            nearbyItems.add(new NearbyNoneItem());
                            nearbyItems.addAll(liveGroups);
                        }
                        nearbyItems.add(new NearbyFlag(locationCleared));
                        if (page.isValidList()) {
                            nearbyItems.addAll(page.list);
                            if (smartRefreshLayout != null) {
                                smartRefreshLayout.setEnableLoadmore(true);
                            }
                        } else {
                            nearbyItems.add(new NearbyBlankItem());
                        }
                        showContentState();
                        adapter.setItems(nearbyItems);
                        adapter.notifyDataSetChanged();
                    }

                    // Failures only stop the spinner; the list on screen is left unchanged.
                    @Override
                    public void onResponseFailed(long errorCode, String msg) {
                        if (smartRefreshLayout != null && smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh(100);
                        }
                    }

                    @Override
                    public void onRequestError(Throwable error) {
                        if (smartRefreshLayout != null && smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh(100);
                        }
                    }
                });
    }

    // Splits the lives into rows: a leading row of one or two, the rest in rows of three.
    private List<NearbyLiveList> buildLiveGroups(List<NearbyLive> lives) {
        final int size = lives.size();
        final List<NearbyLiveList> liveGroups = new ArrayList<>();
        // One or two lives make a single row.
        if (size <= 2) {
            liveGroups.add(new NearbyLiveList(lives));
        } else {
            // Exactly three lives make a row of one followed by a row of two.
            if (size == 3) {
                liveGroups.add(new NearbyLiveList(lives.subList(0, 1)));
                liveGroups.add(new NearbyLiveList(lives.subList(1, size)));
            } else {
                // The remainder of size divided by 3 sets the leading rows so that every later row
                // is full. Examples: 6 gives [1],[2],[3]; 7 gives [1],[3],[3]; 8 gives
                // [2],[3],[3]; 4 gives [1],[3].
                final int i = (size % 3);
                if (i == 0) {
                    liveGroups.add(new NearbyLiveList(lives.subList(0, 1)));
                    liveGroups.add(new NearbyLiveList(lives.subList(1, 3)));
                    // buffer(3) emits lists of up to three items. With no scheduler given, the
                    // subscription runs synchronously, so every row has been added before the
                    // method returns.
                    Observable.from(lives.subList(3, size))
                            .buffer(3).subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            addGroup((List<NearbyLive>) o);
                        }

                        public void addGroup(List<NearbyLive> lives) {
                            liveGroups.add(new NearbyLiveList(lives));
                        }
                    });
                } else if (i == 1) {
                    liveGroups.add(new NearbyLiveList(lives.subList(0, 1)));
                    Observable.from(lives.subList(1, size))
                            .buffer(3).subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            addGroup((List<NearbyLive>) o);
                        }

                        public void addGroup(List<NearbyLive> lives) {
                            liveGroups.add(new NearbyLiveList(lives));
                        }
                    });
                } else {
                    liveGroups.add(new NearbyLiveList(lives.subList(0, 2)));
                    Observable.from(lives.subList(2, size))
                            .buffer(3).subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            addGroup((List<NearbyLive>) o);
                        }

                        public void addGroup(List<NearbyLive> lives) {
                            liveGroups.add(new NearbyLiveList(lives));
                        }
                    });
                }
            }
        }
        return liveGroups;
    }

    /**
     * Does nothing if the views are not bound; otherwise hides the list and shows the empty view.
     */
    private void showEmptyState() {
        if (recyclerView == null || emptyView == null) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showContentState() {
        if (recyclerView == null || emptyView == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onFilterCompleted(int minAge, int maxAge, int gender) {
        requestParams.setAgeMin(minAge).setAgeMax(maxAge).setGender(gender).setRKey("");
        loadNearbyUsers();
    }

    /**
     * Restoring the location needs no server call: it resets the clear flag, icon and title row,
     * then reloads users. Clearing it goes through a confirmation dialog and the clearNearby
     * request. On success only, it sets the state, shows a toast, sets the clear flag to 1 and
     * updates the icon and title row without reloading. Failures change nothing.
     */
    private void toggleLocationClear() {
        if (locationCleared) {
            locationCleared = false;
            requestParams.setRKey("").setClear(0);
            clearLocationView.setImageResource(R.drawable.home_btn_clearlocation_n);
            updateLocationItem();
            loadNearbyUsers();
        } else {
            final AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.near_eliminate)
                    .setMessage(R.string.near_news)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConfigClient.getInstance().clearNearby()
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ResponseSubscriber<Object>() {
                                        @Override
                                        public void onRequestError(Throwable error) {
                                        }

                                        @Override
                                        public void onResponseFailed(long errorCode, String msg) {
                                        }

                                        @Override
                                        public void onResponseSucceed(Object data) {
                                            locationCleared = true;
                                            MemeToast.makeShortResText(getActivity(), R.string.near_successful).show();
                                            requestParams.setClear(1);
                                            clearLocationView.setImageResource(R.drawable.home_btn_clearlocation_d);
                                            updateLocationItem();
                                        }
                                    });
                        }
                    }).create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface di) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#9a9bab"));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ff1e76"));
                }
            });
            dialog.show();
        }
    }

    /**
     * Copies locationCleared into the first NearbyFlag and redraws only that row. The list
     * builders add at most one flag, so stopping at the first match covers the whole list.
     */
    private void updateLocationItem() {
        if (nearbyItems == null || nearbyItems.size() == 0) {return;}
        int location = -1;
        for (int i = 0, size = nearbyItems.size(); i < size; i++) {
            if (nearbyItems.get(i) instanceof NearbyFlag) {
                location = i;
                ((NearbyFlag) nearbyItems.get(i)).enabled = locationCleared;
                break;
            }
        }
        if (location != -1) {
            adapter.notifyItemChanged(location);
        }
    }

    /**
     * A result for the chat-room or profile request code makes the next refresh() call a no-op.
     * Every result is logged with its codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.activityRequestCode) {
            skipNextRefresh = true;
        }
        Timber.e("DevUser-> onActivityResult: requestCode: " + requestCode + ".resultCode: " + resultCode);
    }

    /**
     * Maps each item class to one of five row layouts and serves as the callback target for the
     * holders it creates. It forwards location, filter and navigation clicks to the fragment.
     */
    class NearbyAdapter extends BaseRecyclerAdapter
            implements NearbyLiveClickCallback, NearbyUserHolder.OnNearbyUserClickCallback,
            NearbyUserTitleHolder.NearbyUserOperationCallback {
        public static final int TYPE_LIVE_TITLE = 1;
        public static final int TYPE_USER_TITLE = 2;
        public static final int TYPE_LIVE = 3;
        public static final int TYPE_USER = 4;
        public static final int TYPE_NON_DATA = 5;
        /**
         * Set through setItems, usually to the same list object as nearbyItems.
         */
        private List<BaseNearby> items;


        public NearbyAdapter(Context context) {
            super(context);
        }

        public void setItems(List<BaseNearby> items) {
            this.items = items;
        }

        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            final View itemView;
            switch (viewType) {
                case TYPE_LIVE_TITLE:
                    itemView = mInflater.inflate(R.layout.item_nearby_live_title, parent, false);
                    return new NearbyLiveTitleHolder(itemView);
                case TYPE_USER_TITLE:
                    itemView = mInflater.inflate(R.layout.item_nearby_user_title, parent, false);
                    final NearbyUserTitleHolder titleHolder = new NearbyUserTitleHolder(itemView);
                    titleHolder.setOperationCallback(this);
                    return titleHolder;
                case TYPE_LIVE:
                    itemView = mInflater.inflate(R.layout.item_nearby_live, parent, false);
                    final NearbyLiveRowHolder liveHolder = new NearbyLiveRowHolder(itemView);
                    liveHolder.setClickCallback(this);
                    return liveHolder;
                case TYPE_USER:
                    itemView = mInflater.inflate(R.layout.item_nearby_user, parent, false);
                    final NearbyUserHolder userHolder = new NearbyUserHolder(itemView);
                    userHolder.setClickCallback(this);
                    return userHolder;
                case TYPE_NON_DATA:
                    itemView = mInflater.inflate(R.layout.item_nearby_user_non_data, parent, false);
                    return new EmptyViewHolder(itemView);
            }
            return EmptyViewHolder.createEmpty(NearbyIndexFragment.this.context);
        }

        @Override
        public int getItemViewType(int position) {
            BaseNearby value = items.get(position);
            if (value instanceof NearbyFlag) {
                return TYPE_USER_TITLE;
            } else if (value instanceof NearbyNoneItem) {
                return TYPE_LIVE_TITLE;
            } else if (value instanceof NearbyUserPage.NearbyUser) {
                return TYPE_USER;
            } else if (value instanceof NearbyLiveList) {
                return TYPE_LIVE;
            } else if (value instanceof NearbyBlankItem) {
                return TYPE_NON_DATA;
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public List<?> getItems() {
            return items;
        }

        @Override
        public Object getItemData(int position) {
            return getItem(position);
        }

        public BaseNearby getItem(int position) {
            return items.get(position);
        }

        @Override
        public void onLocationClick(ImageView imageView) {
            toggleLocationClear();
        }

        @Override
        public void onFilterClick() {
            filterDialog.show();
        }

        @Override
        public void gotoChatRoom(Intent intent) {
            startActivityForResult(intent, activityRequestCode);
        }

        @Override
        public void gotoUserProfile(Intent intent) {
            startActivityForResult(intent, activityRequestCode);
        }

        @Override
        public void gotoLiveRoom(StreamFeed feed) {
            ArrayList<StreamFeed> feeds = new ArrayList<>();
            for (NearbyLiveList l: liveGroups) {
                feeds.addAll(l.getLives());
            }
            HotFeedManager.getInstance().setCacheList(feeds);
            CommonUtils.openStreamFeed(getContext(), feed, "nearby_live", 0, "nearby");
        }
    }
}
