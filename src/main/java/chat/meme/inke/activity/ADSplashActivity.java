/*
 * Shows a full-screen splash ad with a skip countdown, then opens MainActivity. onCreate reads the
 * ad from ADSplashManager and either leaves at once or loads the ad's image and starts
 * countDownTask on mHandler. Every exit to MainActivity goes through skipToMain, which cancels the
 * pending tick, starts MainActivity and finishes this screen. A tap on the image also routes the
 * ad's schema after leaving.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.manager.ADSplashManager;
import chat.meme.inke.utils.TraceUtils;

public class ADSplashActivity extends BaseActivity {

    @BindView(R.id.btn_close_promotion)
    TextView btn_close_promotion;
    @BindView(R.id.iv_icon)
    MeMeDraweeView iv_icon;
    @BindView(R.id.root_view)
    View root_view;
    private ADSplashManager.ADInfo adInfo;
    private int countDown;
    Handler mHandler = new Handler();
    /**
     * Each tick first cancels any queued copy of itself, since onCreate also calls run() directly.
     * With timeout 3, the button reads 3, 2 and 1 at 0, 1 and 2 seconds, and the tick at about 3
     * seconds finds 0 and leaves.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);

            if (0 == countDown) {
                skipToMain();
            } else {
                btn_close_promotion.setText(getString(R.string.recommend_performers_skip) + " " + countDown);
                mHandler.postDelayed(countDownTask, 1000);
                countDown--;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(countDownTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_splash);
        enableTranslucentStatusBar();

        ButterKnife.bind(this);

        adInfo = ADSplashManager.getInstance().getAdInfo();

        // With no ad, or when valid() is false, the screen skips straight to MainActivity before
        // any image or countdown starts.
        if (null == adInfo || !adInfo.valid()) {
            skipToMain();
        } else {
            ImageLoader.with(iv_icon).load(adInfo.getFilePath());
            countDown = adInfo.timeout;
            countDownTask.run();
            TraceUtils.traceCustomEvent("flash_info", 0L, 0L, "1", "", 0L, "");
        }

        setStatusBarViewEnabled(false);
    }

    @OnClick({R.id.btn_close_promotion, R.id.iv_icon})
    void click(View v) {
        final int viewId = v.getId();
        TraceUtils.traceCustomEvent("flash_info", 0L, 0L, "2", "", 0L, "");
        if (R.id.btn_close_promotion == viewId) {
            skipToMain();
        } else if (R.id.iv_icon == viewId) {
            skipToMain();
            if (null != adInfo) {
                // The schema is handled 500 ms after skipToMain has started MainActivity and
                // finished this screen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SchemaRouter.handleSchema(ADSplashActivity.this, adInfo.schema);
                    }
                }, 500);
            }
        }
    }

    private void skipToMain() {
        mHandler.removeCallbacks(countDownTask);

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onEnterBackground() {
        super.onEnterBackground();
        // Going to the background stops the countdown and closes the splash without opening
        // MainActivity.
        mHandler.removeCallbacks(countDownTask);
        finish();
    }

    /**
     * The back key is ignored, so the splash ends only by the countdown, a tap, or going to the
     * background.
     */
    @Override
    public void onBackPressed() {

    }
}
