package chat.meme.inke.operate_activity.listeners;

/**
 * 运营活动监听：按 getHashKey 区分同类监听
 */
public interface OnActivityListener {

    String getHashKey();
}
