/*
 * Launch screen that decides where startup goes. A deep link with a logged-in user goes straight
 * to MainActivity. Otherwise the splash shows, crash reporting, the stream service, settings, the
 * ad splash request and push registration start, and the storage and location permissions are
 * checked after 500 ms. Once permissions are settled, whether already held, answered in the dialog
 * or skipped on versions before Android 6.0, navigateNext picks the login screen or the ad splash
 * and finishes the splash.
 */
package chat.meme.inke.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.deeplink.DeepLinkHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.link.LinkManager;
import chat.meme.inke.link.SchemaType;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.manager.ADSplashManager;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.utils.PermissionUtil;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.logagent.LogAgent;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.fenvonor.meme.common.service.PushService;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.root_view)
    View root_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A deep link (a Facebook profile share, a memelive:// share link or a meme:// schema link)
        // is stored as pending whether or not the user is logged in; MainActivity opens it. With a
        // uid above 0 the splash layout, timer and startup work below are skipped.
        String link = getIntent().getDataString();
        LinkManager.LinkInfo linkInfo = LinkManager.parseLinkInfo(link);
        if (SchemaType.isMemeSchema(link)) {
            // a schema link is opened as a share link whose url it is
            linkInfo = new LinkManager.LinkInfo();
            linkInfo.url = link;
        }
        if (DeepLinkHandler.isFacebookShareIntent(getIntent()) || linkInfo != null) {
            DeepLinkHandler.setPendingUserId(DeepLinkHandler.parseProfileId(link));
            LinkManager.setPendingInfo(linkInfo);
            long uid = LoginSession.getUid();
            if (uid > 0) {
                Intent intent = new Intent(this, MainActivity.class);
                // setFlags replaces any existing flags and addFlags then ORs in the rest, so the
                // intent carries CLEAR_TASK together with NEW_TASK, which CLEAR_TASK needs in
                // order to take effect.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
                intent.addFlags(flags);
                startActivity(intent);
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        //设置Window特性
        enableTranslucentStatusBar();

        initCrashReport();
        startStreamService();



        final FlexibleTimer timer = new FlexibleTimer(this, "splash", new Runnable() {
            @Override
            public void run() {
                checkPermissions();
            }
        });
        timer.setDelayMillis(500).start();

        // init settings
        SettingsHandler.initialize(this);
        ADSplashManager.getInstance().requestSplash();
        registerPush();

        setStatusBarViewEnabled(false);
    }

    private void initCrashReport() {
        //设置Crashlytics
        Crashlytics crashlyticsKit = new Crashlytics();

        Fabric.with(this, crashlyticsKit, new CrashlyticsNdk());
        // Crash reports are tagged with the logged-in uid, or with 0 when the application instance
        // is not ready or reading the uid throws.
        long uid = 0L;
        try {
            uid = StreamingApplication.getInstance() == null ? 0 : LoginSession.getUid();
        } catch (Exception ignore) {
        }

        Crashlytics.setUserIdentifier(String.valueOf(uid));
    }

    protected void handleViewAction() {

        String action = getIntent().getAction();
        String data = getIntent().getDataString();
        // For a VIEW intent the room id is the second-to-last segment of the data split on "/";
        // data ending in live/12345/play gives 12345. A short path or a non-numeric segment
        // throws, the exception is swallowed, and no stream starts.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            try {
                String[] arrays = data.split("/");
                long roomId = Long.valueOf(arrays[arrays.length - 2]);
                StreamService.startStreamWithTime(this, roomId, 1003, 0);
            } catch (Exception e) {
            }
        }
    }

    private void startStreamService() {
        Intent intent = new Intent();
        intent.putExtra("StreamService.service_type", 100002);
        StreamService.sendIntent(this, intent);
    }

    private void checkPermissions() {
        // The filtered list holds the permissions still to be asked for. An empty list means all
        // three are held, so navigation proceeds at once with true; before Android 6.0 there are
        // no runtime requests, so navigation proceeds with false.
        List<String> granted = PermissionUtil.filterDeniedPermissions(this, new ArrayList<String>() {{
            add(Manifest.permission.READ_EXTERNAL_STORAGE);
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            add(Manifest.permission.ACCESS_FINE_LOCATION);
        }});
        if (granted.isEmpty()) {
            navigateNext(true);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(granted.toArray(new String[granted.size()]), 1);
        } else {
            navigateNext(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // hasGranted is true only when every result is granted; an empty grantResults array, which
        // Android returns when the request is interrupted, also yields true.
        boolean hasGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasGranted = false;
                break;
            }
        }
        navigateNext(hasGranted);
    }

    protected void navigateNext(boolean hasGranted) {
        SettingsHandler.LoginInfo loginfo = SettingsHandler.getLoginInfo();
        // A guest, missing login info, or a uid of 0 or less goes to the login screen with no
        // transition animation; otherwise a VIEW intent may start a stream before the ad splash
        // opens. The splash finishes on both paths, so Back never returns to it.
        if (LoginSession.isGuest() || loginfo == null || LoginSession.getUid() <= 0) {
            LogAgent.getInstance().logWithStack("user.login", "LoginInfo is null: " + (loginfo == null) + ", is guest:" + (LoginSession.isGuest()));

            // 已经退出或者异常情况，进入登录页面
            Intent toLoginActivity = new Intent(SplashActivity.this, LoginChooseActivity2.class);
            startActivity(toLoginActivity);
            overridePendingTransition(0,0);

        } else {
            handleViewAction();
            // 已经登录过, 进入广告页面
            Intent toSplashActivity = new Intent();
            toSplashActivity.setClass(SplashActivity.this, ADSplashActivity.class);
            startActivity(toSplashActivity);

            // 检查IM登录态
            IMRequest.checkImLoginState();
        }
        finish();
    }

    private void registerPush() {
        // A failed push registration is printed and ignored, so startup continues.
        try {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(PushService.class).registerPush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
