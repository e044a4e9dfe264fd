/*
 * Worker thread that asks a fixed HTTP endpoint to translate a URL and reports the result to a
 * listener. run sends the URL in the WS_URL header along with two fixed headers, and reads only
 * the first line of a 200 response, trimmed, as the translation. The finally block always reports
 * either that line or the untranslated URL. The listener is therefore called once per run, on this
 * worker thread rather than the main thread, whatever fails.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class TranslateURLThread extends Thread{

    private static final String TRANSLATE_URL = "http://sdkoptedge.chinanetcenter.com";

    public interface OnURLTranslatedListener {
        void onURLTranslated(String url);
    }

    final OnURLTranslatedListener listener;

    TranslateURLThread(OnURLTranslatedListener l){
        this.listener = l;
    }
    private String originalUrl;
    private String translatedUrl;

    public void notifyTranslated(String url){
        listener.onURLTranslated(url);
    }

    public static final boolean DEBUG_ENABLED = false;

    @Override
    public void run() {
        InputStream inputStream;
        BufferedReader bufferedReader;
        HttpURLConnection httpURLConnection = null;
        // Reset at the start, so a value left from an earlier call of run is never reported.
        translatedUrl = null;
        try {
            URL url = new URL(TRANSLATE_URL);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.addRequestProperty("WS_URL", originalUrl);
            httpURLConnection.addRequestProperty("WS_RETIP_NUM", "1");
            httpURLConnection.addRequestProperty("WS_URL_TYPE", "2");
            httpURLConnection.connect();
            // Any status other than 200 becomes an IOException, so it takes the same path as a
            // network failure: the error is logged, translatedUrl is nulled and the untranslated
            // URL is reported.
            if (httpURLConnection.getResponseCode() != 200) {
                httpURLConnection.disconnect();
                throw new IOException();
            }
            inputStream = httpURLConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            translatedUrl = bufferedReader.readLine();
            httpURLConnection.disconnect();
            if (!TextUtils.isEmpty(translatedUrl)) {
                translatedUrl = translatedUrl.trim();
            }
        } catch (Throwable throwable) {
            Logger2.e("TranslateURL: %s", throwable.toString());
            translatedUrl = null;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }

            Logger2.e("优选URL: %s -> %s", originalUrl, translatedUrl);

            // fall back to the original URL when no translation came back
            listener.onURLTranslated(TextUtils.isEmpty(translatedUrl) ? originalUrl : translatedUrl);
            // Cleared after each report.
            originalUrl = null;
        }
    }
}
