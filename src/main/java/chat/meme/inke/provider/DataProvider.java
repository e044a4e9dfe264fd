package chat.meme.inke.provider;

import java.util.List;

import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.ranks.ChartType;

/**
 * Loads pages of data for a screen and hands them to its listeners. Each provider serves the
 * loads that fit its data and leaves the others empty.
 */
public interface DataProvider {
    void load(SearchParams params, boolean refresh);

    void loadUserInfo(UserInfoParams userInfoParams, boolean refresh);

    void load(ChartType chartType, int category, boolean pulledUp);

    void loadBanners(long channel, boolean refresh);

    void addListener(ProviderListener listener);

    void removeListener(ProviderListener listener);

    interface ProviderListener {
        void onDataLoaded(List data, boolean flag);

        void onDataLoadFailed(Throwable error);
    }
}
