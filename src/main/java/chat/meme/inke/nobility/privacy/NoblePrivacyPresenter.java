/*
 * Sends the user's requested noble invisibility to the server and reconciles the screen and the
 * cached profile with the answer. updateInvisible packs the switch's current state and the current
 * stream id into InvisibleParams and calls FpnnClient. A return code of 0 flips the cached
 * UserInfo flag, while any other code or a transport error flips the switch back through the view.
 * A code of 1 also shows a string message.
 */
package chat.meme.inke.nobility.privacy;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import com.google.gson.annotations.SerializedName;

class NoblePrivacyPresenter {

    private final IPrivacyView view;

    NoblePrivacyPresenter(IPrivacyView view) {
        this.view = view;
    }

    void updateInvisible() {
        // Reads the state after the user's tap has already toggled the switch, so this is the
        // requested value.
        InvisibleParams params = new InvisibleParams(view.isChecked(), RtmHandler.getCurrentStreamId());
        FpnnClient.setNobleInvisible(params, new SimpleSubscriber(null) {
            @Override
            public void onNext(Object result) {
                handleResponse((ObjectReturn) result);
            }

            public void handleResponse(ObjectReturn objectReturn) {
                super.onNext(objectReturn);
                try {
                    CodeFpnnResponse fpnnResponse = (CodeFpnnResponse) objectReturn.getReturnObject(CodeFpnnResponse.class);
                    boolean success = fpnnResponse.getRetCode() == 0;
                    if (success) {
                        UserInfo info = PersonalInfoHandler.getUserInfo();
                        if (info != null) {
                            // Toggles the cached flag instead of copying the sent value, so cache
                            // and server match afterwards only if they matched before the request.
                            info.setInvisible(info.getInvisible() == 0 ? 1 : 0);
                        }
                    } else {
                        view.onChecked(!view.isChecked());//恢复原状态
                    }
                    // Checked apart from the success test, so a code of 1 both reverts the switch
                    // and shows the message.
                    if (fpnnResponse.getRetCode() == 1) {
                        String message = StreamingApplication.getContext().getString(R.string.noble_feigui);
                        view.onShowMessage(message);
                    }
                } catch (Exception exception) {
                    //ingore
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Reverts the switch to the state it had before the tap.
                view.onChecked(!view.isChecked());//设置失败，恢复原状态
            }
        });
    }

    private static class InvisibleParams extends SecureParams {

        @SerializedName("invisible")
        private final long invisibleFlag;

        @SerializedName("streamId")
        private final long streamId;

        private InvisibleParams(boolean checked, long currentStreamId) {
            // Serialized as "invisible": 1 when the switch is on, 0 when off.
            this.invisibleFlag = checked ? 1 : 0;
            this.streamId = currentStreamId;
        }
    }
}
