/*
 * Source-only annotation whose int constants are the result codes passed to listeners, such as
 * notifyPayFailed's code.
 */
package chat.meme.inke.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayResponse {
    int UNKNOWN = -1;
    int OK = 0;
    int CANCELLED = 1;
    int PENDING = 2;


    int INVALID_PARAMS = -2;
    int NOT_SUPPORTED = 3;
    //付费请求失败
    int REQUEST_FAILED = 4;
    int TIMEOUT =5;
    //支付状态异常
    int ERROR = 6;
}
