package chat.meme.inke.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.meme.inke.handler.ServerLogin;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import server.StubServer;

/** For the IM tests: users who log in to the app and through it to IM, and what a list shows them. */
public final class ImUsers {
    private ImUsers() {
    }

    /** Logs in through the app, which then logs in to IM with the token it is given. */
    public static long logIn(StubServer server, String weiboUid) throws Exception {
        AtomicBoolean synced = new AtomicBoolean();
        Observer<LoginSyncStatus> observer = status -> synced.set(status == LoginSyncStatus.SYNC_COMPLETED);
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(observer, true);
        long uid = ServerLogin.logInWithWeibo(server, weiboUid);
        ServerLogin.await("no IM login", synced::get);
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(observer, false);
        return uid;
    }

    /** The texts of the list's rows, in order, once it is laid out. */
    public static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /** Adds the texts that the view shows, in order. */
    public static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
