/*
 * Receives events from the voice engine and forwards two kinds to an OnGroupChatVoiceListener.
 * Join and offline events are only logged, and joins are ignored. Extra callbacks are moved to the
 * UI thread before they are handled, so the listener always runs there.
 */
package chat.meme.inke.groupchat;

import app.log.Logger2;

import chat.meme.inke.groupchat.presenter.listener.OnGroupChatVoiceListener;
import chat.meme.videosdk.audio.AGEventHandler;
import chat.meme.videosdk.audio.VoicerBean;

import com.serenegiant.utils.UIThreadHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupChatVoiceHandler implements AGEventHandler {
    String logTag = "doHandleExtraCallback";

    private OnGroupChatVoiceListener voiceListener;

    public GroupChatVoiceHandler(OnGroupChatVoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    @Override public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Logger2.e(logTag + " channel: " + channel + " uid" + uid);
    }

    @Override public void onUserJoined(int uid, int elapsed) {

    }

    @Override public void onUserOffline(int uid, int reason) {
        Logger2.e(logTag + " onUserOffline: " + reason + " uid" + uid);
    }

    /**
     * The type and arguments are captured and handled later on the UI thread, not on the engine's
     * calling thread.
     */
    @Override public void onExtraCallback(final int type, final Object... data) {
        UIThreadHelper.runOnUiThread(new Runnable() {
            @Override public void run() {
                handleExtraCallback(type, data);
            }
        });
    }

    private void handleExtraCallback(final int type, final Object... data) {
        switch (type) {
            case 8://volume indicator
                // The speaker list is built only when the varargs array is non-empty and its
                // runtime type is VoicerBean[]; then each element is copied into it in order. With
                // a null listener, both events are dropped.
                if(data.length > 0 && data instanceof VoicerBean[]){
                    List<VoicerBean> list = new ArrayList<>();
                    for (int i = 0; i < data.length; i++) {
                        list.add((VoicerBean) data[i]);
                    }
                    if(voiceListener != null){
                        voiceListener.onVoiceSpeaker(list);
                    }
                }
                break;
            case 19://Token
                if(voiceListener != null){
                    voiceListener.onRequestToken();
                }
                break;
            default:
                break;
        }
    }
}
