/*
 * Contract between the ranking list view and its presenter. The view supplies the rank type and
 * time and receives the results and the countdown. The presenter owns the backing list and issues
 * the request.
 */
package chat.meme.inke.hours_rank.rank_list;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public interface RankListConstrcat {

    interface IRankListView<T> {
        /**
         * Rank type codes, passed to the request unchanged.
         */
        int RANK_TYPE_ALT = 1;
        int RANK_TYPE_DEFAULT = 2;
        /**
         * Time codes; the presenter forwards the countdown only when the view reports
         * RANK_TIME_NOW.
         */
        int RANK_TIME_NOW = 0;
        int RANK_TIME_NONE = -1;

        void onBusinessSuccess();

        void onBusinessFailed(String errorMsg);

        int getRankType();

        int getRankTime();

        /**
         * 赋值当前用户
         */
        void onCurrentUserInfo(@Nullable T currentUserInfo);

        void onTimeUpdate(long time);
    }

    interface IRankListPresenter<T> {

        void updateAnchorId(long anchorId);

        ArrayList<T> getBaseRankList();

        void requestRankList();
    }
}
