package chat.meme.inke.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import butterknife.ButterKnife;

import chat.meme.china.R;

/**
 * Asks the user to turn on notifications for the app (shown by AppUtils at most once a day while
 * they are off). The bottom text opens the system's notification settings of the app; the close
 * icon just closes the pop.
 */
public class PopNotificationActivity extends BaseActivity {

    /** Whether the pop was raised from a live room. */
    public static final String EXTRA_FROM_LIVE = "extra_from_live";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_notification);
        ButterKnife.bind(this);
    }

    void click(View view) {
        if (view.getId() == R.id.tv_bottom) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            }
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
