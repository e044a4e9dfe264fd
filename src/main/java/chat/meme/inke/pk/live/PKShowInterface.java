/*
 * Callbacks that a PK display implements. It is started with the user and match data, then
 * receives scores, stream status, countdown seconds and the result until the contest is finished.
 */
package chat.meme.inke.pk.live;

import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PkUserInfo;

public interface PKShowInterface {
    void start(PkUserInfo pkUserInfo, PKMatchedModel matched);
    void updatePkScore(long leftScore, long rightScore, boolean selfAdd);
    void updateCastLiveStopView(boolean isMyStopLive, int stopId);
    void showPkResult(int pkResult, long endTime);
    void updatePKStatus(long streamId, long score, long oppScore);
    void isCast(boolean isCast);
    void updateCountDownTime(long seconds);
    void pkFinish();
}
