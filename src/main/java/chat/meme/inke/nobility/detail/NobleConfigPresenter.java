/*
 * Fetches the noble config on the IO scheduler and hands the result to the callback on the main
 * thread. A successful response goes to onSuccess first and is then written as JSON under
 * "noble_config". A failed response or a request error falls back to that cached copy: onSuccess
 * is called with it when it can be read, and onFailed otherwise. Callers get no sign of whether
 * the config is fresh or cached.
 */
package chat.meme.inke.nobility.detail;

import android.text.TextUtils;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.model.NobleConfigResponse;
import chat.meme.inke.utils.JsonUtils;

import com.fenvonor.meme.common.util.SpHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NobleConfigPresenter implements NobilityContract.INobleConfigPresenter {
    @Override
    public void getNobleConfig(final NobilityContract.Callback callback) {
        ConfigClient.getInstance().getNobleConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseSucceed(Object response) {
                        deliverAndCache((NobleConfigResponse) response);
                    }

                    // The callback runs before caching, so a JSON or storage exception only costs
                    // the cache entry and is printed.
                    public void deliverAndCache(NobleConfigResponse response) {
                        callback.onSuccess(response);
                        try {
                            SpHelper.getInstance().put("noble_config", JsonUtils.toJson(response));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseFailed(long code, String msg) {
                        fallbackToCache();
                    }

                    @Override
                    public void onRequestError(Throwable throwable) {
                        fallbackToCache();
                    }

                    // on failure, deliver the last cached config if there is one
                    private void fallbackToCache() {
                        NobleConfigResponse cached = readCachedConfig();
                        if (cached == null) {
                            callback.onFailed();
                        } else {
                            callback.onSuccess(cached);
                        }
                    }

                    // Returns null for a missing or empty entry and for any exception while
                    // reading or parsing; fallbackToCache turns that null into onFailed.
                    private NobleConfigResponse readCachedConfig() {
                        try {
                            String cache = SpHelper.getInstance().getString("noble_config");
                            if (!TextUtils.isEmpty(cache)) {
                                return JsonUtils.fromJson(cache, NobleConfigResponse.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }
}
