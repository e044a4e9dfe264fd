package cnc.cad.cncvideoquality;

import java.util.List;

/**
 * Progress and result of an IP detection: the best hosts first, or an error code (601 no play
 * URL, 602 and HTTP codes for failed fetches) with its message.
 */
public interface DetectTaskListener {
    void onStartTask();

    void onSuccess(List hosts);

    void onFailed(int code, String message);
}
