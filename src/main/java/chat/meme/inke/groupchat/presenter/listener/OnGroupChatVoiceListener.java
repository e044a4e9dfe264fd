package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.videosdk.audio.VoicerBean;

import java.util.List;

/**
 * Voice events of the group chat engine: who is speaking, and a request for a fresh token.
 */
public interface OnGroupChatVoiceListener {
    void onVoiceSpeaker(List<VoicerBean> speakers);

    void onRequestToken();
}
