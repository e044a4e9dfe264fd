/*
 * Request parameters for the QR login call: one field, serialized by Gson under "qrcode", on top
 * of any fields inherited from SecureParams. fromQrCode stores the code unchecked, so null or ""
 * pass straight through.
 */
package chat.meme.inke.barcode;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QrcodeLoginParams extends SecureParams {

    @SerializedName("qrcode")
    @Expose
    public String qrCode;

    public static QrcodeLoginParams fromQrCode(String qrCode) {
        QrcodeLoginParams params = new QrcodeLoginParams();
        params.qrCode = qrCode;
        return params;
    }
}
