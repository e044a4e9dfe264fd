/*
 * Asks for a fresh Agora token and delivers it through the listener callback.
 */
package chat.meme.inke.groupchat.presenter.listener;

public interface ITokenPresenter {

    void requestNewToken(OnTokenRefreshListener listener);

    interface OnTokenRefreshListener {

        void onRefreshAgoraToken(String token);
    }
}
