package chat.meme.inke.schema;

import chat.meme.inke.handler.SettingsHandler;

/**
 * The social account a user logs in with.
 */
public enum LoginType {
    TYPE_FACEBOOK,
    TYPE_LINE,
    TYPE_INST,
    TYPE_WECHAT,
    TYPE_TWITTER,
    TYPE_WEIBO,
    TYPE_QQ;

    /**
     * The kind of login SettingsHandler keeps: every social account is a third-party login.
     */
    public int toSettingLoginType() {
        return SettingsHandler.LOGIN_TYPE_THIRD_PARTY;
    }
}
