package chat.meme.inke.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LocationUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.PhoneUtil;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The REST client of the config server (FlavorConfig.getConfigServer()): the ConfigService, and
 * plain HTTP calls, all of them carrying the app's ConfigService headers.
 */
public class ConfigClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient client;
    private static ConfigService configService;
    private static String configServiceBase;

    private ConfigClient() {
    }

    /**
     * The ConfigService at the config server. It is built again when the server changes.
     */
    public static synchronized ConfigService getInstance() {
        String base = FlavorConfig.getConfigServer();
        if (configService == null || !base.equals(configServiceBase)) {
            configService = new Retrofit.Builder()
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(base)
                    .build()
                    .create(ConfigService.class);
            configServiceBase = base;
        }
        return configService;
    }

    /**
     * The OkHttp client that adds the app's headers to every request it sends.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = OkHttp.newBuilder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                        builder.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(builder.build());
                }
            }).build();
        }
        return client;
    }

    /**
     * GET url with the app's headers and the given ones (headers may be null). The caller closes
     * the response.
     */
    public static Response getHttp(String url, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).get();
        addHeaders(builder, headers);
        return getClient().newCall(builder.build()).execute();
    }

    /**
     * POST a JSON body to url with the app's headers and the given ones (headers may be null). The
     * caller closes the response.
     */
    public static Response postHttp(String url, String json, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        addHeaders(builder, headers);
        return getClient().newCall(builder.build()).execute();
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * Adds the app's headers as fields of the JSON object held in postData, for requests that a
     * web page sends with its own body.
     */
    public static void addHttpHeader(StringBuffer postData) {
        JsonElement body;
        try {
            body = TextUtils.isEmpty(postData) ? new JsonObject() : new JsonParser().parse(postData.toString());
        } catch (JsonParseException e) {
            return;
        }
        if (!body.isJsonObject()) {
            return;
        }
        JsonObject object = body.getAsJsonObject();
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            object.addProperty(header.getKey(), header.getValue());
        }
        postData.setLength(0);
        postData.append(object.toString());
    }

    /**
     * Adds the app's headers to the data handed to a web page.
     */
    public static void addWebHeader(Map<String, Object> data) {
        data.putAll(getHeaders());
    }

    /**
     * The ConfigService headers with their present values; a value that is not known is left out.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        Context context = StreamingApplication.getContext();
        put(headers, ConfigService.HEADER_AUTH_TOKEN, LoginSession.getSessionToken());
        put(headers, ConfigService.HEADER_PLATFORM, ConfigService.ANDROID_CLIENT);
        put(headers, ConfigService.HEADER_VERSION, getVersionName(context));
        put(headers, ConfigService.HEADER_OSVERSION, Build.VERSION.RELEASE);
        put(headers, ConfigService.HEADER_LANGUAGE, LocaleUtils.getLocaleString());
        if (context != null) {
            put(headers, ConfigService.HEADER_NETWORK, NetworkUtils.getNetworkType(context));
        }
        put(headers, ConfigService.HEADER_LONGITUDE, String.valueOf(LocationUtils.getLongitude()));
        put(headers, ConfigService.HEADER_LATITUDE, String.valueOf(LocationUtils.getLatitude()));
        put(headers, ConfigService.HEADER_DEVICE_ID, PhoneUtil.getDeviceId());
        put(headers, ConfigService.HEADER_CLIENT_IP, NetworkUtils.getClientIP());
        put(headers, ConfigService.HEADER_PACKAGE_CHANNEL, AppUtils.getChannelName());
        put(headers, ConfigService.HEADER_CHANNEL, ConfigService.CHANNEL_MEME);
        put(headers, ConfigService.HEADER_COUNTRY, LocaleUtils.getCountryCode());
        return headers;
    }

    private static void put(Map<String, String> headers, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }

    private static String getVersionName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
