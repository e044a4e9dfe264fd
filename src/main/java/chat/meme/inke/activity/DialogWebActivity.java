package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * A web page shown as a pop-up over the current screen (schema meme://open/popup/..., web pages
 * asking for a dialog): the page, bridge and back handling of BannerNotificationActivity, without
 * its title bar, in a window of 85% of the screen width and 70% of its height.
 */
public class DialogWebActivity extends BannerNotificationActivity {

    public static Intent newIntent(Context context, String url) {
        return new Intent(context, DialogWebActivity.class)
                .putExtra(EXTRA_NOTIFICATION, url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitle(false);
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (metrics.widthPixels * 0.85f);
        params.height = (int) (metrics.heightPixels * 0.7f);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
