package chat.meme.inke.schema;

/**
 * The social account a user logs in with.
 */
public enum LoginType {
    TYPE_FACEBOOK(2),
    TYPE_LINE(6),
    TYPE_INST(5),
    TYPE_WECHAT(4),
    TYPE_TWITTER(7),
    TYPE_WEIBO(9),
    TYPE_QQ(8);

    private final int settingLoginType;

    LoginType(int settingLoginType) {
        this.settingLoginType = settingLoginType;
    }

    /**
     * The login type SettingsHandler keeps for the remembered account, in the codes that
     * LoginChooseActivity2 reads: 2 Facebook, 4 WeChat, 5 Instagram, 6 LINE, 7 Twitter, 8 QQ, 9 Weibo.
     */
    public int toSettingLoginType() {
        return settingLoginType;
    }
}
