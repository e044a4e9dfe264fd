/*
 * Lets subclasses defer a follow until login. When the session is a guest, requestFollow records
 * the uid and opens the login chooser. onLogin, which runs on the main thread, then follows each
 * recorded uid together with getTargetUid and clears the set.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.support.v7.widget.RecyclerView;

import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.LoginSession;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFollowActivity extends BaseActivity {
    /**
     * A set, so repeated guest taps on one user yield a single follow after login.
     */
    protected Set<Long> pendingFollowIds = new HashSet<>(); // 等待登录后自动关注的人

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(Events.LoginEvent event) {
        if (!LoginSession.isGuest() && pendingFollowIds.size() > 0) {
            Logger2.d(getClass().getSimpleName() + " 自动加好友: 个数 " + pendingFollowIds.size());
            for (long uid : pendingFollowIds) {
                PersonalInfoHandler.follow(uid, null, getTargetUid(), null);
            }
            // Cleared after the loop so a later login event does not follow the same users again.
            pendingFollowIds.clear();
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * 如果用户是guest,则记下uid并跳转到登录界面,登录后自动关注
     * @param uid 要关注的用户
     * @return true:跳转到登录页面;false:已登录,由调用方执行关注操作
     */
    public boolean requestFollow(long uid) {
        if (LoginSession.isGuest()) {
            pendingFollowIds.add(uid);
            LoginActivity.startLoginChooser(this, "follow");
            return true;
        }
        return false;
    }

    public abstract String getTargetUid();

    protected abstract RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter();

}
