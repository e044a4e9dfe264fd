/*
 * Builds the noble detail screen's data from two independent requests: the noble config through
 * NobleConfigPresenter and the user's noble rank info through FpnnClient. Each callback stores its
 * result in a field and calls refreshData, which does nothing until both fields are set, so
 * whichever response lands second triggers the render. Rank info is cached as JSON under
 * "noble_info" on success and reloaded from there when the request fails. refreshData drives the
 * view in a fixed order: onInitAxisPointer once, then onAddPointer and onAddPrivilegeTab for each
 * level in sorted order, and finally onDataProcessed.
 */
package chat.meme.inke.nobility.detail;

import android.text.TextUtils;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.model.NobleConfigResponse;
import chat.meme.inke.nobility.model.NobleParams;
import chat.meme.inke.nobility.model.NobleRankInfo;
import chat.meme.inke.utils.JsonUtils;

import com.fenvonor.meme.common.util.SpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NobilityDetailPresenter implements NobilityContract.IPresenter {

    private final NobilityContract.DetailView view;
    /**
     * Both fields stay null until their request, or its cache fallback, delivers a value;
     * refreshData reads them together.
     */
    private NobleConfigResponse nobleConfig;
    private NobleRankInfo nobleInfo;

    public NobilityDetailPresenter(NobilityContract.DetailView view) {
        this.view = view;
    }

    @Override
    public void getDetailInfo() {
        FpnnClient.getNobleInfo(new NobleParams(), new SimpleSubscriber(null) {
            @Override
            public void onNext(Object o) {
                handleNobleInfo((ObjectReturn) o);
            }

            // The fresh info is rendered before it is written to the cache, so a failure while
            // serializing or storing only loses the cached copy and is printed, not thrown.
            public void handleNobleInfo(ObjectReturn<NobleRankInfo> response) {
                super.onNext(response);
                nobleInfo = response.getReturnObject(NobleRankInfo.class);
                refreshData();
                try {
                    SpHelper.getInstance().put("noble_info", JsonUtils.toJson(nobleInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // On failure the last cached info is used when present; with no cache, nobleInfo
                // keeps its value and nothing is pushed to the view.
                String cache = SpHelper.getInstance().getString("noble_info");
                if (!TextUtils.isEmpty(cache)) {
                    nobleInfo = JsonUtils.fromJson(cache, NobleRankInfo.class);
                    refreshData();
                }
            }
        });
    }

    @Override
    public void getNobleConfig() {
        NobilityContract.INobleConfigPresenter presenter = new NobleConfigPresenter();
        presenter.getNobleConfig(new NobilityContract.Callback() {
            @Override
            public void onSuccess(NobleConfigResponse response) {
                nobleConfig = response;
                refreshData();
            }

            @Override
            public void onFailed() {
                // Failure clears the config without calling refreshData, so the view keeps
                // whatever it last showed.
                nobleConfig = null;
            }
        });
    }

    // pushes data to the view once both the config and the user's noble info are available
    private void refreshData() {
        try {
            if (nobleConfig != null && nobleInfo != null) {
                int curRank = nobleInfo.curRank;
                List<NobleConfigResponse.NobleConfig> nobleConfigs = nobleConfig.getNobleConfigs();
                ArrayList<NobleConfigResponse.NobleItem> nobleItems = nobleConfig.getNobleItems();

                int displayRank = nobleInfo.displayRank;
                int[] targetRights = null;
                int selectIndex = 0;
                String currentName = null;
                String nextName = null;

                if (nobleConfigs != null) {
                    // Sorts in place by NobleConfig's own ordering, which also reorders the list
                    // held by nobleConfig; every index passed to the view follows this sorted
                    // order.
                    Collections.sort(nobleConfigs);
                    // This call must come before the per-level calls, because the view allocates
                    // its point array here (two slots per level) before onAddPointer fills it.
                    view.onInitAxisPointer(nobleConfigs.size());
                    int idx = 0;
                    for (NobleConfigResponse.NobleConfig config : nobleConfigs) {
                        String name = config.getNobleName();
                        long upAmount = config.getUpAmount();
                        long keepAmount = config.getKeepAmount();
                        int rank = config.getNobleLevel();
                        int[] nobleRights = config.getNobleRights();
                        // The level equal to curRank supplies the current name, the rights counted
                        // on the user card and the tab to select. If no level matches, selectIndex
                        // stays 0, rightsCount becomes 0 and currentName stays null; nextName
                        // likewise stays null when no level equals displayRank.
                        if (rank == curRank) {
                            currentName = name;
                            targetRights = nobleRights;
                            selectIndex = idx;
                        }
                        if (rank == displayRank) {
                            nextName = name;
                        }
                        // Amounts are scaled to units of ten thousand for the axis, e.g. a
                        // keepAmount of 25000 becomes 2.5 and an upAmount of 100000 becomes 10.0.
                        view.onAddPointer(idx, keepAmount / 10000.0, upAmount / 10000.0, name);
                        view.onAddPrivilegeTab(idx, config.getId(), curRank, displayRank, rank, name, nobleRights, nobleItems);
                        idx++;
                    }
                }


                // Missing user info leaves the avatar and nickname null; the rest of the data is
                // still delivered.
                UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                String userAvatar = null;
                String userNickName = null;
                if (userInfo != null) {
                    userAvatar = userInfo.getPortraitUrl();
                    userNickName = userInfo.getNickName();
                }
                int rightsCount = targetRights != null ? targetRights.length : 0;

                view.onDataProcessed(userAvatar, userNickName, rightsCount, selectIndex, curRank, currentName, displayRank, nextName, nobleInfo.pointsLastMonth, nobleInfo.points, nobleInfo.displayPointsGap);
            }
        } catch (Exception e) {
            // Any exception while building the data is printed, and the remaining view calls for
            // this pass are skipped.
            e.printStackTrace();
        }
    }


}
