/*
 * Base for listeners of red-packet events: received, closed and error. getHashKey returns the
 * constant HASH_KEY, so every subclass reports the same key.
 */
package chat.meme.inke.operate_activity.redpackege.listener;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.operate_activity.listeners.OnActivityListener;
import chat.meme.inke.operate_activity.redpackege.RedPackageView;

public abstract class RedPackageListener implements OnActivityListener {

  public static final String HASH_KEY = "OnRedPackageListener";

  public abstract void onRedPackageReceived(LiveRoomActBean bean, RedPackageView redPackageView);

  public abstract void onRedPackageClosed(RedPackageView redPackageView);

  public abstract void onRedPackageError(String error);

  @Override public String getHashKey() {
    return HASH_KEY;
  }
}
