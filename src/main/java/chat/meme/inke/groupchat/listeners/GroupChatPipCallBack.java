/*
 * Maps seat events to picture-in-picture types: an acceptance sets type 1, while a block, quit or
 * refusal sets type 2. Each handler first calls the empty adapter method, then passes its uid to
 * updatePipType.
 */
package chat.meme.inke.groupchat.listeners;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pip.PipManager;

public class GroupChatPipCallBack extends GroupChatCallBackAdapter {
    @Override
    public void onAccept(long uid, int pos, String agoraChannel, String streamId) {
        super.onAccept(uid, pos, agoraChannel, streamId);
        updatePipType(uid, 1);
    }

    @Override
    public void onBlock(long uid) {
        super.onBlock(uid);
        updatePipType(uid, 2);
    }

    @Override
    public void onQuit(long uid) {
        super.onQuit(uid);
        updatePipType(uid, 2);
    }

    @Override
    public void onRefuse(long uid) {
        super.onRefuse(uid);
        updatePipType(uid, 2);
    }

    // Only events about the current user change the picture-in-picture type
    private void updatePipType(long uid, int pipType) {
        // The uid is compared with the logged-in user's uid from PersonalInfoHandler; e.g. another
        // guest quitting leaves the type unchanged.
        if (uid == PersonalInfoHandler.getUserInfo().getUid()) {
            PipManager.getInstance().setPipType(pipType);
        }
    }
}
