/*
 * Runs one IpDetector detection on an AsyncTask background thread; results reach the caller only
 * through the listener.
 */
package cnc.cad.cncvideoquality;

import android.os.AsyncTask;

final class DetectTask extends AsyncTask {
    private final int maxCount;
    private final String url_string;
    private final DetectTaskListener listener;

    DetectTask(String url, int maxCount, DetectTaskListener listener) {
       this.url_string = url;
       this.maxCount = maxCount;
       this.listener = listener;
    }

   @Override
   protected final Object doInBackground(Object[] unUsed) {
      (new IpDetector(this.url_string, this.maxCount, this.listener)).detect();
      return null;
   }
}
