/*
 * Pairs a playback list presenter with the callback that receives its results. IPresenter takes
 * the callback and three requests: a paged list fetch, a playback request by stream info, and a
 * removal by stream ids. IRadioPBackCallBack declares the matching results: a stream id to play, a
 * list or a list failure, and a removal outcome. The list request, its success and its failure
 * each carry a load-more flag.
 */
package chat.meme.inke.radio.playback;

import chat.meme.inke.radio.playback.bean.StreamInfoParams;
import chat.meme.inke.radio.playback.bean.StreamIdsParams;
import chat.meme.inke.radio.playback.bean.StreamListParams;
import chat.meme.inke.radio.playback.bean.StreamListResponse;

public interface RadioPBackConstract {

    interface IPresenter {

        void setPBackCallBack(IRadioPBackCallBack callBack);

        void getRadioPlayBack(StreamListParams listParams, boolean loadMore);

        void radioPlayBack(StreamInfoParams infoParams);

        void removePlayBack(StreamIdsParams idsParams);
    }

    interface IRadioPBackCallBack {

        void callBackPlay(long streamId);

        void callBackRadioList(StreamListResponse response, boolean isLoadMore);

        void callBackRadioListFail(boolean isLoadMore);

        void callBackRemove(boolean success);
    }

}
