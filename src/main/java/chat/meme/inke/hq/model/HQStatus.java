/*
 * Quiz status codes 0 to 3, from not started to ended. HQStatusEnum has source retention, so only
 * lint uses it and it is absent at runtime.
 */
package chat.meme.inke.hq.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HQStatus {
    public static final int STATUS_IDLE = 0;//未开始
    public static final int STATUS_PREPARING = 1;//准备中
    public static final int STATUS_ONGOING = 2;//问答中
    public static final int STATUS_ENDED = 3;//问答结束

    @IntDef(value = { STATUS_IDLE, STATUS_PREPARING, STATUS_ONGOING, STATUS_ENDED })
    @Retention(RetentionPolicy.SOURCE)
    public @interface HQStatusEnum {
    }
}
