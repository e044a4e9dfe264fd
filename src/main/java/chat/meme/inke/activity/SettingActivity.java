package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;

import chat.meme.china.R;

/**
 * The settings screen started from the profile tab; its rows and actions are those of
 * BaseSettingActivity, and its notification row opens NotificationSettingActivity.
 */
public class SettingActivity extends BaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.notification_setting).setOnClickListener(
                v -> startActivity(new Intent(this, NotificationSettingActivity.class)));
    }
}
