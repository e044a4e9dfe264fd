/*
 * Declares the contract between the public message bar and its presenter: the presenter takes a
 * callback, then runs the cloud control query, version status query and barrage send, reporting
 * each result through the matching callback method.
 */
package chat.meme.inke.live.public_message;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.GetVersionStatusResponse;

public interface BulletConstract {

    interface IBulletCallback {
        void callbackControl(ControlInfo controlInfo);
        void callbackVersionStatus(GetVersionStatusResponse status);
        void callbackSendPop(CodeFpnnResponse codeFpnnResponse);
    }

    interface IPublicSentMessagePresenter {
        void setCallback(IBulletCallback callback);
        void cloudControl();
        void sentBarrageMessage(String text, int toBullet);
        void getVersionStatus(BaseActivity baseActivity);
    }
}
