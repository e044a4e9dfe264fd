/*
 * Shows a camera preview for QR scanning with an animated scan line, and returns the decoded text
 * to the calling screen. onCreate sets up the views, CameraManager and the AutoFinishTimer, then
 * asks for the camera permission. onResume, or a granted permission, calls initSurface, which
 * either starts the preview at once or waits for surfaceCreated. startPreview opens the camera,
 * maps the on-screen crop box into camera-resolution coordinates, and starts a CaptureHandler.
 * onPause stops the handler and closes the camera, and finishWithResult vibrates, sets the result
 * and finishes.
 */
package chat.meme.inke.barcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.barcode.camera.CameraManager;
import chat.meme.inke.barcode.scan.AutoFinishTimer;
import chat.meme.inke.barcode.scan.CaptureHandler;
import chat.meme.inke.utils.PermissionUtil;
import chat.meme.inke.view.MemeToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描二维码
 */
public class QrCodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * How long vibrate() runs the vibrator after a result, in milliseconds.
     */
    private static final long VIBRATE_DURATION_MS = 200L;
    /**
     * True between surfaceCreated and surfaceDestroyed. It lets initSurface start the preview
     * directly when the surface outlived a pause.
     */
    private boolean hasSurface;
    /**
     * Null whenever no scan is running: before the first preview and after onPause. getHandler
     * exposes it as is.
     */
    private CaptureHandler captureHandler;
    @BindView(R.id.capture_preview)
    SurfaceView surfaceView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private AutoFinishTimer scanSession;
    // 矫正后的参数
    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    // 用于矫正扫描区域
    @BindView(R.id.capture_containter)
    RelativeLayout mContainer = null;
    @BindView(R.id.capture_crop_layout)
    RelativeLayout mCropLayout = null;
    @BindView(R.id.capture_scan_line)
    ImageView mQrLineView;

    private static final int REQUEST_CAMERA_PERMISSION = 10001;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_qr_scan);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.qr_code_scan));

        // 初始化 CameraManager
        CameraManager.init(getApplication());
        hasSurface = false;

        scanSession = new AutoFinishTimer(this);

        // Keeps the line fixed horizontally and moves it from the top of its parent down a
        // fraction of the parent's height. With REVERSE and INFINITE it sweeps down and back,
        // taking 1.5 s each way.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);// 0.9移动幅度
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(animation);

        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume because onPause closes the camera driver, so the preview must be
        // restarted each time.
        initSurface();
    }

    private void initSurface() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore surfaceCreated() won't be called, so init the camera here.
            startPreview(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the handler makes startPreview build a new CaptureHandler on the next resume.
        if (captureHandler != null) {
            captureHandler.stopScanning();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        scanSession.shutdown();
        super.onDestroy();
    }

    /**
     * Called with the decoded text. The timer is reset and the device vibrates for 200 ms before
     * the result is delivered.
     */
    public void finishWithResult(String result) {
        scanSession.resetTimer();
        vibrate();
        // An empty string counts as a failed scan: a toast shows and no result is set, so the
        // caller gets the default RESULT_CANCELED. null and any other text go back with RESULT_OK
        // under "result". The activity finishes in both cases.
        if (result != null && result.equals("")) {
            MemeToast.makeShortResText(QrCodeCaptureActivity.this,
                    R.string.qr_code_scan_faild).show();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
        }
        this.finish();
    }

    private void startPreview(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            // 初始化参数。
            int x = 0;
            int y = 0;
            int cropWidth = 0;
            int cropHeight = 0;
            Point cameraResolution = CameraManager.get().getCameraResolution();
            // Horizontal values are scaled by cameraResolution.y and vertical ones by
            // cameraResolution.x. Example: container 720×1280, resolution (1920, 1080), crop box
            // at left 120, top 320, size 480×480. That gives x = 120*1080/720 = 180, y =
            // 320*1920/1280 = 480, and a 720×720 crop. Multiplying first means only the final
            // division truncates.
            x = mCropLayout.getLeft() * cameraResolution.y / mContainer.getWidth();
            y = mCropLayout.getTop() * cameraResolution.x / mContainer.getHeight();
            cropWidth = mCropLayout.getWidth() * cameraResolution.y / mContainer.getWidth();
            cropHeight = mCropLayout.getHeight() * cameraResolution.x / mContainer.getHeight();
            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);

        } catch (Exception e) {
            return;
        }

        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this);
        }

        captureHandler.startPreviewAndDecode();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Only the first callback after the surface appears starts the preview; hasSurface stays
        // true until surfaceDestroyed.
        if (!hasSurface) {
            hasSurface = true;
            startPreview(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Null when not scanning; see captureHandler.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    private void vibrate() {
        Vibrator vbrtor = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vbrtor.vibrate(VIBRATE_DURATION_MS);
    }

    /**
     * A null intent yields ""; otherwise it returns the "result" extra, which is null if that
     * extra is absent.
     */
    public static String getResultFromIntent(Intent intent) {
        return intent != null ? intent.getStringExtra("result") : "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is handled. On a grant, initSurface either starts the preview or
        // registers for surfaceCreated.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initSurface();
            }
        }
    }

    /**
     * Returns true only when CAMERA is already granted. On API 23 and above a missing permission
     * is requested; below that nothing is requested and false is returned.
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "MismatchedQueryAndUpdateOfCollection"})
    public boolean checkPermission() {
        List<String> permissions = PermissionUtil.filterDeniedPermissions(this, new ArrayList<String>() {
            {
                add(Manifest.permission.CAMERA);
            }
        });
        if (permissions.isEmpty()) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions.toArray(new String[permissions.size()]),
                    REQUEST_CAMERA_PERMISSION);
        }
        return false;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public int getCropHeight() {
        return cropHeight;
    }
}
