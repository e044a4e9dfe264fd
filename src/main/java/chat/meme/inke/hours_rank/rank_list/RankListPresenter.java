/*
 * Fetches one hourly ranking through ConfigClient.hoursRank. The request is subscribed on the io
 * scheduler, and its results are delivered on the Android main thread. On success, the users are
 * written into the list this presenter owns, and the view is told through its callbacks. The
 * anchor id, rank time and rank type are read again on each request, so changes made before a call
 * apply to that call.
 */
package chat.meme.inke.hours_rank.rank_list;

import chat.meme.inke.hours_rank.rank_list.model.RankListResponse;
import chat.meme.inke.hours_rank.rank_list.model.RankUser;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import java.util.ArrayList;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RankListPresenter implements RankListConstrcat.IRankListPresenter<RankUser> {

    /**
     * A single list for the presenter's lifetime, cleared and refilled but never reassigned, so
     * the adapter's reference to it stays valid.
     */
    private final ArrayList<RankUser> rankList;
    private final RankListConstrcat.IRankListView<RankUser> view;
    private long anchorId;

    public RankListPresenter(RankListConstrcat.IRankListView<RankUser> view) {
        this.view = view;
        rankList = new ArrayList<>();
    }

    @Override
    public void updateAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    @Override
    public ArrayList<RankUser> getBaseRankList() {
        return rankList;
    }

    @Override
    public void requestRankList() {
        // The rank time and type are read from the view at this moment, so setRankTime's new value
        // is used by the reload it triggers.
        ConfigClient.getInstance().hoursRank(anchorId, view.getRankTime(), view.getRankType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<RankListResponse>() {
                    @Override
                    public void onResponseSucceed(RankListResponse rankListResponse) {
                        handleRankResponse(rankListResponse);
                    }

                    public void handleRankResponse(RankListResponse response) {
                        // Cleared first, so a null response or a null user list leaves the list
                        // empty, and onBusinessSuccess then shows the empty view.
                        rankList.clear();
                        if (response != null) {
                            long time = response.getCountdown();
                            // A negative countdown is clamped to zero; for example, -5 is sent as
                            // 0.
                            if (time < 0) {
                                time = 0;
                            }
                            if (view.getRankTime() == RankListConstrcat.IRankListView.RANK_TIME_NOW) {
                                view.onTimeUpdate(time);
                            }
                            // Passed even when null, which hides the current-user card.
                            view.onCurrentUserInfo(response.getUserInfo());
                            ArrayList<RankUser> list = response.getList();
                            if (list != null) {
                                rankList.addAll(list);
                            }
                        }
                        view.onBusinessSuccess();
                    }

                    @Override
                    public void onResponseFailed(long code, String message) {
                        // Failure paths leave the list untouched; a request error passes a null
                        // message.
                        view.onBusinessFailed(message);
                    }

                    @Override
                    public void onRequestError(Throwable e) {
                        view.onBusinessFailed(null);
                    }
                });
    }
}
