/*
 * Base for activities such as BannerNotificationActivity, holding shared lifecycle work: analytics
 * pause and resume, background and foreground tracing, subscription cleanup by lifecycle stage,
 * immersive mode, toolbar setup, locale wrapping and closing on logout. onCreate registers with
 * EventBus and onDestroy unregisters. onPause, onStop and onDestroy stop the subscriptions bound
 * to stages 0, 1 and 2 through a ComponentLifeCycleDelegate. The activity is its own Runnable on
 * the handler: after immersive mode has been enabled once, gaining focus reapplies it 200 ms
 * later. A system-dialog-close broadcast received while resumed marks the app as backgrounded, and
 * the next onResume of any instance reports the return to the foreground.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.language.LocaleDelegate;
import chat.meme.inke.network.ComponentLifeCycle;
import chat.meme.inke.network.ComponentLifeCycleDelegate;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.StatusBarUtils;
import chat.meme.inke.utils.TraceUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class BaseActivity extends AppCompatActivity implements ComponentLifeCycle, Runnable {

    /**
     * Simple name of the runtime subclass, not of BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    public BaseActivity() {
    }

    /**
     * When false, setupToolbar hides the action bar and skips the title and icon setup.
     */
    public boolean showActionBar = true;

    private ComponentLifeCycleDelegate lifeCycleDelegate = new ComponentLifeCycleDelegate();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // If the fragment manager already has back stack entries or fragments after
        // super.onCreate, the screen is replaced by SplashActivity and finished. Exceptions from
        // this block, including from super.onCreate, are logged and swallowed, and EventBus
        // registration is then skipped.
        try {
            super.onCreate(savedInstanceState);
            FragmentManager manager = getSupportFragmentManager();
            if (manager != null) {
                int entryCount = manager.getBackStackEntryCount();
                List<Fragment> fragmentList = manager.getFragments();
                if (entryCount > 0 || (fragmentList != null && fragmentList.size() > 0)) {
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                    finish();
                }
            }
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    /**
     * Hides the navigation bar and lays content out behind the system bars, adding STICKY only on
     * KitKat and newer. It also sets immersiveEnabled, which makes onWindowFocusChanged reapply
     * the mode.
     */
    public void enableImmersiveMode() {
        final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION_COMPAT = 0x00000200;
        // Enable immersive mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION_COMPAT
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION_COMPAT
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        immersiveEnabled = true;
        StatusBarUtils.setTransStatusBar(getWindow(), true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Does nothing until enableImmersiveMode has run once. Each focus gain reschedules the 200
        // ms reapply through run(), and losing focus cancels it.
        if (!immersiveEnabled) {
            return;
        }
        if (hasFocus) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, 200);
        } else {
            handler.removeCallbacks(this);
        }
    }

    /**
     * Shows the system bars again but leaves immersiveEnabled set, so a later focus gain reapplies
     * immersive mode.
     */
    public void disableImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    protected void keepImmersiveMode() {
        // The listener stays attached until onDestroy removes it through removeSystemUiListener.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-enter immersive mode once the system bars are shown again.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    enableImmersiveMode();
                }
            }
        });
    }

    private void removeSystemUiListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    /**
     * Static, so all activities share it: whichever one sees the app leave sets it, and the next
     * onResume clears it.
     */
    static boolean wasInBackground;

    protected void onEnterBackground() {
        wasInBackground = true;
        TraceUtils.enterBackground();
    }

    /**
     * Registered only from onResume to onPause. ACTION_CLOSE_SYSTEM_DIALOGS, sent for example when
     * home is pressed, is treated as entering the background.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onEnterBackground();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Ends the subscriptions bound to ON_PAUSE, value 0.
        stopSubscriptions(0);
        // Unregister failures are ignored, for example when onResume returned before registering.
        try { unregisterReceiver(closeDialogReceiver); } catch (Exception e) {}
    }

    protected boolean resumed = false;

    @Override
    protected void onResume() {
        // If super.onResume or the analytics call throws, the method returns early: resumed stays
        // false, no foreground trace is sent and the receiver is not registered.
        try {
            super.onResume();
        } catch (Exception e) {
            return;
        }
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            return;
        }
        resumed = true;
        TraceUtils.resume();
        // Only the first resume after a background signal sends the foreground trace.
        if (wasInBackground) {
            TraceUtils.traceEnterForeground(this, getIntent());
            wasInBackground = false;
        }
        try {
            registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception e) {}

    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            return;
        }
        if (statusBarViewEnabled) {
            // Below API 23 a status bar view is added, unless a subclass turned this off with
            // setStatusBarViewEnabled. The result is only logged.
            if (Build.VERSION.SDK_INT < 23) {
                boolean result = StatusBarUtils.addStatusBarView(this, -1);
                Logger2.e(" addStatusBarView: %b", result);
            }
        }
        if (android.os.Build.MANUFACTURER.equals("Xiaomi")) {
            // Dark status bar icons are requested on one manufacturer's devices only.
            StatusBarUtils.setStatusIconDarkMode(this, true);
        }
    }

    protected boolean statusBarViewEnabled = true;

    @Override
    protected void onStop() {
        // Cancels the pending immersive reapply before stopping, then ends the subscriptions bound
        // to ON_STOP, value 1.
        handler.removeCallbacks(this);
        super.onStop();
        stopSubscriptions(1);
        resumed = false;
    }

    protected final Handler handler = new Handler();

    private boolean destroyed = false;

    @Override
    protected void onDestroy() {
        // Ends the ON_DESTROY subscriptions, value 2, then sets the destroyed flag that
        // isFinishing uses below API 17 and drops every pending handler message. EventBus
        // unregistration checks isRegistered because onCreate may have skipped registration.
        super.onDestroy();
        removeSystemUiListener();
        stopSubscriptions(2);
        disableImmersiveMode();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    private boolean immersiveEnabled;

    @Override
    public void run() {
        enableImmersiveMode();
    }

    public void setupToolbarWithListener(Toolbar toolbar, String title, View.OnClickListener listener) {
        setupToolbar(toolbar, title);
        if (listener != null) {
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    /**
     * Call after setContentView. The title goes to the layout's toolbar_title view when there is
     * one, and otherwise to the action bar title. The custom back icon replaces the default up
     * indicator.
     */
    public void setupToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        if (!showActionBar) {
            getSupportActionBar().hide();
            return;
        }
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        } else {
            getSupportActionBar().setTitle(title);
        }
        toolbar.setNavigationIcon(R.drawable.nav_icon_back);

    }

    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    /**
     * A resId of 0 hides the image. The Drawable overload makes it visible in every case.
     */
    public void setRightImage(int resId) {
        ImageView rightImage = (ImageView) findViewById(R.id.toolbar_right_image);
        if (rightImage != null) {
            rightImage.setImageResource(resId);
            rightImage.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setRightImage(Drawable drawable) {
        ImageView rightImage = (ImageView) findViewById(R.id.toolbar_right_image);
        if (rightImage != null) {
            rightImage.setImageDrawable(drawable);
            rightImage.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImageClickListener(View.OnClickListener listener) {
        ImageView rightImage = (ImageView) findViewById(R.id.toolbar_right_image);
        if (rightImage != null) {
            rightImage.setOnClickListener(listener);
        }
    }

    @Override
    public boolean isFinishing() {
        boolean flag = super.isFinishing() ;
        if (Build.VERSION.SDK_INT >= 17) {
            flag |= super.isDestroyed();
        } else {
            flag |= destroyed;
        }
        return flag;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(Events.LogoutEvent event) {
        finish();
    }

    /**
     * Turns the translucent status bar on or off (enableTranslucentStatusBar only turns it on).
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Only adds the flag, and exceptions from the window are printed and ignored.
     */
    public void enableTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The values match the stage numbers that onPause, onStop and onDestroy pass to
     * stopSubscriptions.
     */
    public enum LifeCycleEvent {
        ON_PAUSE(0), ON_STOP(1), ON_DESTROY(2);

        private int value;

        LifeCycleEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * With a null event the subscription is not bound, so this activity never stops it.
     */
    public void bindLifeCycle(Subscription subscription, LifeCycleEvent event) {
        if (event == null) {
            return;
        }
        this.bindingEvent(subscription, event.getValue());
    }

    @Override
    public void bindingEvent(Subscription subscription, int stopEvent) {
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.bindingEvent(subscription, stopEvent);
        }
    }

    @Override
    public void stopSubscriptions(int stopEvent) {
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.stopSubscriptions(stopEvent);
        }
    }

    protected void setStatusBarViewEnabled(boolean statusBarViewEnabled) {
        this.statusBarViewEnabled = statusBarViewEnabled;
    }

    /**
     * With back set, the navigation icon calls onBackPressed, so a subclass's back logic applies.
     * Otherwise the toolbar keeps its default up handling.
     */
    protected void setupToolbarWithBack(Toolbar toolbar, String title, boolean back) {
        setupToolbar(toolbar, title);
        if (back) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        try {
            TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            if (LocaleUtils.isEnglish()) {
                toolbarTitle.setTypeface(Typeface.DEFAULT_BOLD);
            }
        } catch (Exception e){}

    }

    @Override
    protected void attachBaseContext(Context base) {
        LocaleDelegate delegate = new LocaleDelegate();
        super.attachBaseContext(delegate.wrapContext(base));
    }

}
