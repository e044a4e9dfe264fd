/*
 * Builds an image upload request by Base64-encoding picture bytes into picData and storing the
 * format's extension. The File constructor encodes the file's raw bytes unchanged. The path
 * constructor decodes the image to a Bitmap and recompresses it with an argument of 500 before
 * encoding. Read and encode failures are caught and printed, so a failure shows up only as a null
 * getPicData().
 */
package chat.meme.inke.bean.parameter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Base64;

import chat.meme.inke.schema.BitmapFormat;
import chat.meme.inke.utils.BitmapUtils;
import chat.meme.inke.utils.FileUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;

import app.log.Logger2;

public class UploadPicParams extends SecureParams {
    @Expose
    @SerializedName(value = "pic")
    private String picData;
    @Expose
    @SerializedName(value = "format")
    private String format;

    public String getPicData() {
        return picData;
    }

    public String getFormat() {
        return format;
    }

    /**
     * A null or missing file is skipped without any error, which also leaves picData null.
     */
    public UploadPicParams(File file, BitmapFormat bformat) {
        if (null != file && file.exists()) {
            try {
                byte[] data = FileUtils.readFileBytes(file);

                Logger2.d("BigPortraitActivity read data lenth = %d", data.length);
                // NO_WRAP keeps the encoded data on one line with no inserted line breaks.
                this.picData = Base64.encodeToString(data, Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null format leaves format null. The format is set whether or not the image was read
        // successfully.
        if (null != bformat) {
            format = bformat.getExtension();
        }
    }

    public UploadPicParams(@NonNull String imagePath, BitmapFormat bformat) {
        try {

            Bitmap bitmapDoc = BitmapUtils.decodeFile(imagePath);
            byte[] data = BitmapUtils.compressBitmap(bitmapDoc, 500);
            Logger2.d("BigPortraitActivity read data lenth = %d", data.length);
            this.picData = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != bformat) {
            format = bformat.getExtension();
        }
    }
}
