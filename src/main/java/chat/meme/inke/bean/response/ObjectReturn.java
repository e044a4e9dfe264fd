/*
 * Wraps an encrypted "result" string. The typed getter decrypts it with LoginSession, parses it
 * with JsonUtils into the given class and caches the object in innerObj.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjectReturn<T> {


    @Expose
    @SerializedName("result")
    private String result;

    private T innerObj;

    public T getReturnObject(final Class<T> clazz) {

        if (result == null) {
            return null;
        }

        if (innerObj == null) {

            String rsp = LoginSession.decryptString(result);

			innerObj = JsonUtils.fromJson(rsp, clazz);
        }
        return innerObj;
    }

    /**
     * Returns only the cached object, so it is null until the typed getter has succeeded once.
     */
    public T getReturnObject() {
        T returnObject = innerObj;
        return innerObj;
    }

    public String getResultSting() {
        return "";
    }
}
