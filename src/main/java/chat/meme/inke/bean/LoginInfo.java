package chat.meme.inke.bean;

import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.schema.LoginType;

/**
 * A completed social login: the server's login answer and the kind of account used.
 */
public class LoginInfo {
    private LoginResponse socialLogin;
    private LoginType type;

    public void setSocialLogin(LoginResponse socialLogin) {
        this.socialLogin = socialLogin;
    }

    public void setType(LoginType type) {
        this.type = type;
    }
}
