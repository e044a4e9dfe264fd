package chat.meme.inke.activity;

/**
 * The settings screen started from the profile tab; its rows and actions are those of
 * BaseSettingActivity.
 */
public class SettingActivity extends BaseSettingActivity {
}
