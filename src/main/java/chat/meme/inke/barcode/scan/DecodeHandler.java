/*
 * Handles requests sent to the decode thread's handler. R.id.decode brings a camera frame, which
 * is rotated to portrait and decoded inside the activity's crop box. R.id.decode_code brings an
 * image path, which is loaded and scanned for a QR code. Results go back to the activity's handler
 * as decode_succeeded with the text, or as decode_failed for frames and return_scan_result for
 * files. R.id.quit ends the thread's loop.
 */
package chat.meme.inke.barcode.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.log.Logger2;

import chat.meme.china.R;
import chat.meme.inke.barcode.QrCodeCaptureActivity;
import chat.meme.inke.inkelog.StringUtils2;

import com.zbar.lib.ZbarManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public final class DecodeHandler extends Handler {
    QrCodeCaptureActivity activity = null;

    DecodeHandler(QrCodeCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                // arg1 and arg2 carry the frame's width and height as captured, before rotation.
                decodePreviewFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                // Quits the looper of the thread that runs this handler, so no later message is
                // handled.
                Looper.myLooper().quit();
                break;
            //解析图片
            case R.id.decode_code:
                //默认还是采用二维码的解析
                decodeFile((String) message.obj);
                break;
            default:
                break;
        }
    }

    private void decodeFile(String path) {
        String res = null;
        // An empty path, an unreadable file or a scan with no symbol all leave res null and end in
        // return_scan_result.
        if (StringUtils2.isNotEmpty(path)) {
            Bitmap bitmap = loadBitmapFromPath(path);
            if (bitmap != null) {
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                Image image = new Image(width, height, "RGB4");
                image.setData(pixels);
                ImageScanner imageScanner = new ImageScanner();
                // enable QR code symbols
                imageScanner.setConfig(64, 0, 1);
                int ret = imageScanner.scanImage(image.convert("Y800"));
                if (ret != 0) {
                    SymbolSet syms = imageScanner.getResults();
                    for (Symbol sym : syms) {
                        // Only the first symbol found is used; any others in the picture are
                        // ignored.
                        res = sym.getData();
                        break;
                    }
                }
            }
        }

        if (StringUtils2.isNotEmpty(res)) {
            // If the activity has no handler, the result is dropped without notice.
            if (activity.getHandler() != null) {
                Message m = new Message();
                m.obj = res;
                m.what = R.id.decode_succeeded;
                activity.getHandler().sendMessage(m);
            }
        } else {
            if (activity.getHandler() != null) {
                activity.getHandler().sendEmptyMessage(R.id.return_scan_result);
            }
        }
    }

    /**
     * Rotates the landscape preview frame to portrait and decodes it.
     */
    private void decodePreviewFrame(byte[] data, int width, int height) {
        // The copy has the full input length, but only the first width*height bytes are moved; any
        // trailing bytes stay zero.
        byte[] rotatedData = new byte[data.length];
        // Rotates 90 degrees clockwise: input pixel (x, y) lands at row x, column height-1-y of an
        // image that is height pixels wide. With width 4 and height 2, (0,0) goes to index 1 and
        // (3,1) goes to index 6.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        int tmp = width;
        width = height;
        height = tmp;

        ZbarManager manager = new ZbarManager();

        // 这里需要将获取的data翻转一下，因为相机默认拿的的横屏的数据
        String result = manager.decode(rotatedData, width, height,
                true, activity.getX(), activity.getY(), activity.getCropWidth(), activity.getCropHeight());
        if (activity.getHandler() != null) {
            // A null result means no code was found in the frame; decode_failed makes the capture
            // handler request the next frame.
            if (result != null) {
                Message m = new Message();
                m.obj = result;
                m.what = R.id.decode_succeeded;
                activity.getHandler().sendMessage(m);
            } else {
                if (activity.getHandler() != null) {
                    activity.getHandler().sendEmptyMessage(R.id.decode_failed);
                }
            }
        }

    }

    /**
     * 提供通过图片路径，获取图片
     *
     * @param :imageFile
     * @return: bitmap
     */
    public static Bitmap loadBitmapFromPath(String imageFile) {
        // Null or empty paths return null before any file access.
        if (TextUtils.isEmpty(imageFile)) {
            return null;
        }

        File file = new File(imageFile);
        return loadBitmap(file);
    }

    /**
     * Returns null when the file is missing, cannot be read, cannot be decoded or is too large to
     * fit in memory. The stream is closed in every case.
     */
    public static Bitmap loadBitmap(File file) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis);
            }
        } catch (IOException e) {
            Logger2.error(e, "IOException");
        } catch (OutOfMemoryError e) {
            Logger2.error(e, "OutOfMemoryError");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger2.error(e, "IOException");
                }
            }
        }
        return bitmap;
    }


}
