/*
 * Connects a WebView's JavaScript to Java through callHandler and parses SKU lists from JSON.
 * callHandler recognises the "showAll" and "gotoPay" actions but does nothing for them. The static
 * parseSkuList turns the "list" array of a JSON object into FetchConfigAndroidSKUReponse beans.
 * setDialog stores a PaytmDialog2 reference, and a Handler bound to the main looper is kept
 * alongside it.
 */
package chat.meme.inke.pay.ptm;

import app.log.Logger2;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import chat.meme.inke.bean.response.FetchConfigAndroidSKUReponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaytmJsBridge {

    private PaytmDialog2 dialog;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread rather than
     * the WebView's JavaScript thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    public void setDialog(PaytmDialog2 dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void callHandler(final String action) {
        // Known actions are recognised but currently do nothing
        switch (action) {
            case "showAll":
                break;
            case "gotoPay":
                break;
        }

    }

    /**
     * 解析充值产品列表
     */
    public static List<FetchConfigAndroidSKUReponse> parseSkuList(String paySkuJson) {
        // Starting with an empty list means malformed JSON or a missing "list" key logs the
        // exception and returns an empty list instead of throwing.
        List<FetchConfigAndroidSKUReponse> paySkuList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(paySkuJson);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // FetchConfigAndroidSKUReponse items rather than raw maps.
            Type type = new TypeToken<List<FetchConfigAndroidSKUReponse>>() {
            }.getType();
            paySkuList = JsonUtils.fromJsonArray(jsonArray.toString(), type);
        } catch (Exception e) {
            Logger2.e(e);
        }
        return paySkuList;
    }
}
