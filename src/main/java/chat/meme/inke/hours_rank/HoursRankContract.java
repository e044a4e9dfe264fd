/*
 * Collects the constants and callback interfaces shared by the hours rank presenter and its view,
 * including the message type codes that pick a template set.
 */
package chat.meme.inke.hours_rank;

public interface HoursRankContract {

    int STATE_1 = 1;
    int STATE_2 = 2;

    /**
     * Compared with HourRankItem.getType() to choose templates from rtmContent1, 2 or 3; any other
     * value produces no messages.
     */
    int RANK_MSG_TYPE_1 = 1;
    int RANK_MSG_TYPE_2 = 2;
    int RANK_MSG_TYPE_3 = 3;

    /**
     * Called once per config request with the loaded open flag on success, or with true when the
     * request fails or errors.
     */
    interface OnHoursRankCallback {
        void onHoursRankConfig(boolean open);
    }

    interface IPresenter {

        void getHoursRankConfig(long uid, OnHoursRankCallback callback);

        void initHoursRankStatus(long rid, long uid);

        boolean isOpen();

        void setOnHoursRankMsgCallback(OnHoursRankMsgCallback callback);

        void updateRealMsg(HourRankItem rankItem);

        String[] getRealMsg(HourRankItem rankItem);

        void updateCurrentRid(int rid);

        int getCurrentRid();

        HoursRankConfig getConfig();
    }

    interface IHoursRankView {
        void onAdjustTimer(long time);
    }

    /**
     * msgs may be null when no template set applies to the item's type or none has loaded yet.
     */
    interface OnHoursRankMsgCallback {
        void onMsgChanged(int rid, String[] msgs);
    }

}
