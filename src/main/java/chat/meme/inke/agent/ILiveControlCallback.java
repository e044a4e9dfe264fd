/*
 * Host hooks that the live control manager reads from and notifies when moderation data changes.
 */
package chat.meme.inke.agent;

public interface ILiveControlCallback {

    ILiveControlManager getLiveControlManger();

    public long getStreamFeedId();

    public void onBannedListOk();

    public void onAgentOk();

    public void onGetAgents();

    public void sendMessageHelper(String msg, byte type);
}
