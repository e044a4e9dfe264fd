/*
 * Response that holds resource data: a list of resource entries plus zip package info with a
 * version and a url. getResInfo finds an entry by code by scanning the list. Each hit is kept in a
 * transient map, so later lookups for the same code skip the scan.
 */
package chat.meme.inke.bean.request;

import android.text.TextUtils;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceResp extends JavaBaseResponse {

    @Expose
    @SerializedName(value = "data")
    public ResourceRespData data;

    public static class ResourceRespData implements Serializable {
        @Expose
        @SerializedName(value = "resourceInfo")
        public List<ResourceRespInfo> resourceInfo;

        @Expose
        @SerializedName(value = "zipResourceInfo")
        public ZipResourceRespInfo zipResourceInfo;

        /**
         * Transient, so Java serialization and Gson's default settings skip it. It is created on
         * the first lookup.
         */
        private transient Map<String, ResourceRespInfo> cachedData;

        public ResourceRespInfo getResInfo(String code) {
            // An empty code or a missing list returns null before the cache is used.
            if (TextUtils.isEmpty(code) || resourceInfo == null) {
                return null;
            }
            if (cachedData == null) {
                cachedData = new HashMap<>();
            }
            ResourceRespInfo info = cachedData.get(code);
            if (info != null) {
                return info;
            }
            // Misses are not cached, so an unknown code scans the whole list every time. If codes
            // are duplicated, the first match wins.
            for (ResourceRespInfo item : resourceInfo) {
                if (code.equals(item.code)) {
                    cachedData.put(code, item);
                    return item;
                }
            }
            return null;
        }
    }

    public static class ResourceRespInfo implements Serializable {
        @Expose
        @SerializedName(value = "id")
        public long id;

        @Expose
        @SerializedName(value = "code")
        public String code;

        @Expose
        @SerializedName(value = "resourceName")
        public String resourceName;
    }

    public static class ZipResourceRespInfo implements Serializable {
        @Expose
        @SerializedName(value = "version")
        public long version;

        @Expose
        @SerializedName(value = "url")
        public String url;
    }
}
