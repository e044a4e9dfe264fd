/*
 * Holds one DBFlow row of cached hot-feed data: a type string, which its adapter treats as the
 * primary key, and the JSON text.
 */
package chat.meme.inke.feedhot.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Description :热门数据缓存DBFlow
 */
public class HotFeedCacheInfo extends BaseModel {

    public String type;

    public String jsonContent;

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public void setType(String type) {
        this.type = type;
    }
}
