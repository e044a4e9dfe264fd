/*
 * Writes a QR picture with ZXing, drives the capture screen's decode of that file, and checks the
 * result the screen returns. Native graphics mode gives real bitmap pixels, so the encoded image
 * can be decoded. The loop sleeps and idles the main looper because the result reaches the
 * activity through queued messages.
 */
package chat.meme.inke.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.barcode.scan.CaptureHandler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// The QR code scanner reads a code (here from a picture) and hands its text back to the screen that asked.
@RunWith(RobolectricTestRunner.class)
@Config(application = StreamingApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeScanTest {

    private static File writeQrPicture(String text) throws Exception {
        // A 240 by 240 matrix; each true cell is drawn as a black pixel and each false one as
        // white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // PNG keeps the pixels exact, so the decoder reads the same image that was drawn; the
        // quality argument does not change a PNG.
        File file = File.createTempFile("qrcode", ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void aScannedCodeIsReturnedToTheCaller() throws Exception {
        File picture = writeQrPicture("qrlogin-7f3a");
        QrCodeCaptureActivity activity = Robolectric.buildActivity(QrCodeCaptureActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.capture_preview);
        // The surface callback is invoked by hand before the handler is fetched, since nothing
        // else calls it here.
        activity.surfaceCreated(preview.getHolder());

        ((CaptureHandler) activity.getHandler()).decodeImage(picture.getAbsolutePath());
        // At most 200 rounds of 10 ms, about 2 s, and the loop stops as soon as the screen is
        // finishing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue("the scanner closes with the result", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The text read back from the result intent must equal the text that was encoded.
        assertEquals("qrlogin-7f3a", QrCodeCaptureActivity.getResultFromIntent(shadowOf(activity).getResultIntent()));
    }
}
