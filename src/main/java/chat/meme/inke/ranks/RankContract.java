/*
 * Contract between a rank presenter and its view: the int constants pick which ranking the
 * presenter requests, IPresenter starts loads and exposes the results, and IRankView receives the
 * top three, the first avatar, the current user and a completion signal.
 */
package chat.meme.inke.ranks;

import android.content.Context;

import chat.meme.inke.ranks.model.RankUser;

import java.util.ArrayList;

public interface RankContract {

    int TYPE_INCOME = 1;
    int TYPE_WISH = 2;
    int TYPE_HQ = 3;
    int TYPE_DURATION = 4;

    int STATE_LOADING = 1;
    int STATE_LOADED = 2;

    interface IPresenter<T> {

        void getTotalRankList(int type, ChartType chartType);

        void getNormalRankList(Context context, long liveId, ChartType chartType);

        ArrayList<T> getBaseDataset();

        int getTotalCount();

        long getBeans();
    }

    interface IRankView<T> {

        void onTop3Got(RankUser... topthree);

        void onFirstAvatarChanged(String url);

        void onCurrentUser(T currentUser);

        void onBusinessSuccess();

        /**
         * The presenter clears its dataset before adding results only when this returns 1 or less;
         * larger values make results append.
         */
        int getPage();
    }
}
