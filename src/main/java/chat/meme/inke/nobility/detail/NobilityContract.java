/*
 * Declares how the nobility detail screen and its presenters talk. IPresenter fetches the detail
 * and the noble config, and the view is handed axis pointers, privilege tabs and a summary of the
 * user's rank, names and points. INobleConfigPresenter fetches the config on its own and reports
 * through Callback, either with the response or with onFailed, which carries no reason.
 */
package chat.meme.inke.nobility.detail;

import chat.meme.inke.nobility.model.NobleConfigResponse;

import java.util.ArrayList;

/**
 * 贵族详情页 MVP 约定
 */
public interface NobilityContract {

    interface DetailView {

        void onInitAxisPointer(int size);

        void onAddPointer(int index, double keep, double next, String name);

        void onAddPrivilegeTab(int index, int id, int curRank, int displayRank, int rank, String name,
                               int[] rights, ArrayList<NobleConfigResponse.NobleItem> nobleItems);

        void onDataProcessed(String userAvatar, String userNickName, int rightsCount, int selectIndex,
                             int curRank, String currentName, int displayRank, String nextName,
                             double pointsLastMonth, double points, double displayPointsGap);
    }

    interface IPresenter {

        void getDetailInfo();

        void getNobleConfig();
    }

    interface INobleConfigPresenter {

        void getNobleConfig(Callback callback);
    }

    interface Callback {

        void onSuccess(NobleConfigResponse response);

        void onFailed();
    }
}
