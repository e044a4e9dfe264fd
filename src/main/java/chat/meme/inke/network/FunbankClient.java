package chat.meme.inke.network;

import java.io.IOException;

import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.pay.HostInfo2;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The payment gateway (funbank) named by the system config: its base address, and the products
 * (coin packages and the gateways that sell them) offered to the user.
 */
public class FunbankClient {
    /** The gateway's product list, beside its /api/v1/vendor/gateway/... pay calls. */
    private static final String PRODUCTS_PATH = "/api/v1/vendor/products";

    private FunbankClient() {
    }

    /**
     * "https://" + the funbank host, or "" before the system config is there.
     */
    public static String getBaseUrl() {
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        HostInfo2 funbank = systemConfig == null ? null : systemConfig.getFunBankHostInfo();
        if (funbank == null || funbank.host == null || funbank.host.isEmpty()) {
            return "";
        }
        return "https://" + funbank.host;
    }

    /**
     * Fetches the user's products off the main thread and hands the response to the subscriber on
     * the main thread. Nothing is fetched before the system config is there.
     */
    public static void getProduction(Subscriber<Object> subscriber) {
        final String base = getBaseUrl();
        if (base.isEmpty()) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> s) {
                try (Response response = ConfigClient.getHttp(base + PRODUCTS_PATH + "?uid=" + LoginSession.getUid(), null)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    s.onNext(JsonUtils.fromJson(response.body().string(), GetProductResponse.class));
                    s.onCompleted();
                } catch (Exception e) {
                    s.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
