/*
 * Drives the camera scan loop. Frames are requested for the decode thread's handler, and its
 * success or failure messages come back here to either finish the activity with the decoded text
 * or ask for the next frame. The state field gates the loop: SUCCESS means a new request may
 * start, PREVIEW means one is in flight, and DONE, set by stopScanning, makes late
 * decode_succeeded and decode_failed messages be ignored. Decoding a picture by path goes through
 * the same decode thread.
 */
package chat.meme.inke.barcode.scan;

import android.os.Handler;
import android.os.Message;

import chat.meme.china.R;
import chat.meme.inke.barcode.QrCodeCaptureActivity;
import chat.meme.inke.barcode.camera.CameraManager;
import chat.meme.inke.view.MemeToast;

public final class CaptureHandler extends Handler {

    private enum ScanState {
        PREVIEW,
        SUCCESS,
        DONE
    }

    // This class handles decode requests.
    DecodeThread decodeThread = null;
    private ScanState state;

    QrCodeCaptureActivity activity = null;

    public CaptureHandler(QrCodeCaptureActivity activity) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity);
    }

    public void startPreviewAndDecode() {
        if (!decodeThread.isAlive()) {
            decodeThread.start();
        }
        // SUCCESS is the ready state that requestPreviewAndDecode requires; without it the first
        // frame and focus requests would never be sent.
        state = ScanState.SUCCESS;
        // Start ourselves capturing previews and decoding.

        CameraManager.get().startPreview();
        requestPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        int messageId = message.what;
        switch (messageId) {
            // Auto-focus is re-requested with the same id each time it fires, so it keeps
            // repeating only while state stays PREVIEW.
            case R.id.auto_focus:
                // Keep focusing while previewing.
                if (state == ScanState.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
                break;
            case R.id.restart_preview_and_decode:
                requestPreviewAndDecode();
                break;
            case R.id.decode_succeeded:
                if (state == ScanState.DONE) {
                    break;
                }
                state = ScanState.SUCCESS;
                activity.finishWithResult((String) message.obj);
                break;
            case R.id.decode_failed:
                if (state == ScanState.DONE) {
                    break;
                }
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = ScanState.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
                        R.id.decode);
                break;
            case R.id.return_scan_result: {
                // Decoding a picture failed: tell the user and go back to scanning.
                MemeToast.makeShortResText(activity, R.string.qr_code_scan_faild).show();
                state = ScanState.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
                        R.id.decode);
            }
                break;
        }
    }

    /**
     * 解析相册二维码
     *
     * @param path
     */
    public void decodeImage(String path) {
        // The decode thread is started on first use, so a picture can be decoded before the
        // preview loop runs. The answer comes back here as decode_succeeded or return_scan_result.
        if (!decodeThread.isAlive()) {
            decodeThread.start();
        }
        Message message = decodeThread.getHandler().obtainMessage(R.id.decode_code);
        message.obj = path;
        message.sendToTarget();
    }

    public void stopScanning() {
        // DONE makes decode_succeeded and decode_failed messages that are already queued or still
        // in flight be dropped by handleMessage.
        state = ScanState.DONE;
        CameraManager.get().stopPreview();
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.decode);
        removeMessages(R.id.auto_focus);
    }

    private void requestPreviewAndDecode() {
        // Acts only from SUCCESS, so repeated restart messages while a decode is in flight do not
        // stack extra frame or focus requests.
        if (state == ScanState.SUCCESS) {
            state = ScanState.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
                    R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        }
    }

}
