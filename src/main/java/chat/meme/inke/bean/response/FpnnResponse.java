/*
 * Abstract base whose toString prints any subclass's fields as JSON through JsonUtils.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

public abstract class FpnnResponse {
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
