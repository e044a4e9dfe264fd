/*
 * Static helpers for network state and downloads. They classify the active connection as wifi or
 * cellular, or as 2G, 3G or 4G by mobile subtype, and check connectivity, optionally showing a
 * toast. They keep the client IP in memory, backed by SpHelper storage, and read the operator
 * name. downloadFileImpl streams a URL into a .tmp file with percentage callbacks and renames it
 * on success. The last two helpers pick web URLs from the system config, falling back to the
 * flavor's config server.
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.log.Logger2;
import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.view.MemeToast;
import com.fenvonor.meme.common.util.SpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

  public static String getConnectionKind(Context context) {
    try {
      // Returns null when there is no connected network or on any error; every connected type
      // other than Wi-Fi is reported as cellular.
      ConnectivityManager manager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo netInfo = manager.getActiveNetworkInfo();
      if (netInfo != null && netInfo.isConnected()) {
        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          return "wifi";
        } else {
          return "cellular";
        }
      } else {
        return null;
      }
    } catch (Throwable e) {
    }
    return null;
  }

  /**
   * 网络类型，移动网络为2G/3G/4G，其他为连接类型名
   */
  public static String getNetworkType(Context context) {
    try {
      ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo ni = cm.getActiveNetworkInfo();
      if (ni == null || !ni.isConnected()) {
        return "unknown";
      }
      // Non-mobile connections return the platform's type name, such as WIFI; mobile ones map the
      // subtype to a generation.
      if (ni.getType() != ConnectivityManager.TYPE_MOBILE) {
        return ni.getTypeName();
      } else {
        String _strSubTypeName = ni.getSubtypeName();
        switch (ni.getSubtype()) {
          case TelephonyManager.NETWORK_TYPE_GPRS:
          case TelephonyManager.NETWORK_TYPE_EDGE:
          case TelephonyManager.NETWORK_TYPE_CDMA:
          case TelephonyManager.NETWORK_TYPE_IDEN:
          case TelephonyManager.NETWORK_TYPE_1xRTT:
            return "2G";
          case TelephonyManager.NETWORK_TYPE_UMTS:
          case TelephonyManager.NETWORK_TYPE_EVDO_0:
          case TelephonyManager.NETWORK_TYPE_EVDO_A:
          case TelephonyManager.NETWORK_TYPE_EVDO_B:
          case TelephonyManager.NETWORK_TYPE_HSDPA:
          case TelephonyManager.NETWORK_TYPE_HSUPA:
          case TelephonyManager.NETWORK_TYPE_HSPA:
          case TelephonyManager.NETWORK_TYPE_EHRPD:
          case TelephonyManager.NETWORK_TYPE_HSPAP:
            return "3G";
          case TelephonyManager.NETWORK_TYPE_LTE:
            return "4G";
          default:
            // Unlisted subtypes are matched by name, so TD-SCDMA, WCDMA or CDMA2000 still count as
            // 3G; anything else returns its raw subtype name.
            if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                || _strSubTypeName.equalsIgnoreCase("WCDMA")
                || _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
              return "3G";
            }
            return _strSubTypeName;
        }
      }

    } catch (Throwable e) {
    }

    return "unknown";
  }

  private static String clientIp;

  public static boolean isConnected(Context context) {
    return isNetworkConnected();
  }

  public static boolean isNetworkConnected() {
    ConnectivityManager connectivity = null;
    try {
      connectivity = (ConnectivityManager) StreamingApplication.getInstance()
                                                               .getSystemService(Context.CONNECTIVITY_SERVICE);
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkInfo info = null;
    if (connectivity != null) {
      info = connectivity.getActiveNetworkInfo();
    }

    boolean isConnected = false;
    if (info != null) {
      // Connecting counts as connected; with no service or no active network, the result stays
      // false.
      isConnected = info.isConnectedOrConnecting();
      Logger2.d("network is  %s", isConnected ? "connected" : "disconnected");
    }
    return isConnected;
  }

  public static boolean checkNetworkOrToast() {
    boolean isOK = isNetworkConnected();
    if (isOK) {
      return true;
    } else {
      new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance()
                                                                            .getString(
                                                                                R.string.cast_network_state)).show();
      return false;
    }
  }

  public static String getClientIP() {
    // Memory is checked first, then the value saved under client_ip by setClientIp; if neither
    // holds one, the field is returned as is, which may be null.
    if (TextUtils.isEmpty(clientIp)) {
      // 如果静态变量是空, 尝试从sp中取
      String ip = SpHelper.getDefault()
                          .getString("client_ip");
      if (!TextUtils.isEmpty(ip)) {
        clientIp = ip;
      }
    }
    return clientIp;
  }

  public static void setClientIp(String clientIp) {
    NetworkUtils.clientIp = clientIp;
    // 保存IP到sp中
    SpHelper.getDefault()
            .put("client_ip", clientIp);
  }

  @NonNull
  public static String getOperatorName(Context context) {
    if (context == null) {
      return "";
    }
    String operatorWapper = "";
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // The SIM operator name is preferred, and an empty one falls back to the network operator;
      // errors or a null result give an empty string, keeping the @NonNull contract.
      operatorWapper = manager.getSimOperatorName();
      operatorWapper = TextUtils.isEmpty(operatorWapper) ? manager.getNetworkOperatorName() : operatorWapper;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return operatorWapper != null ? operatorWapper : "";
  }

  public interface ProgressListener {
    public void onProgress(int uniqueId, int progress);

    public void onFail(int uniqueId);

    public void onFinish(int uniqueId);
  }

  public static void downloadFile(String url, String path, ProgressListener listener) {
    // -1 is passed as the id for callers that don't track downloads.
    downloadFileImpl(url, path, -1, listener);
  }

  public static void downloadFileImpl(String url, String path, int uniqueId,
      ProgressListener listener) {
    FileOutputStream os = null;
    HttpURLConnection conn = null;
    File outFile = null;
    try {
      if (listener != null) {
        // Listeners get a 0% report before the connection is opened.
        listener.onProgress(uniqueId, 0);
      }
      byte[] buffer = new byte[8192];
      final String strUrl =
          (ImageLoader.resolveUrl(url));
      conn = (HttpURLConnection) new URL(strUrl).openConnection();
      conn.setReadTimeout(30 * 1000);
      // Data is written to path plus .tmp and renamed only after a complete write, so a partial
      // download stays in the temp file, which the failure path deletes.
      outFile = new File(path + ".tmp");
      // A leftover temp file is replaced; otherwise the parent folders are created.
      if (outFile.exists()) {
        outFile.delete();
        outFile.createNewFile();
      } else {
        File folder = outFile.getParentFile();
        if (!folder.exists()) {
          folder.mkdirs();
        }
      }
      final InputStream input = conn.getInputStream();
      os = new FileOutputStream(outFile);
      // Content-Length is preferred, then available(), and the floor of 1 avoids division by zero.
      // Example: with both unknown, the total is 1 and the first read reports 100%; with 200000
      // bytes, a first read of 8192 reports 4%.
      final long bytesTotal = conn.getContentLength() > 0 ? conn.getContentLength() : input.available();
      final long bytesTotalFinal = bytesTotal > 0 ? bytesTotal : 1;
      long sum = 0;
      int progress = 0;
      int read;
      while ((read = input.read(buffer)) > 0) {
        sum += read;
        if (listener != null) {
          // report when nothing was reported yet or the percentage changed
          int newProgress = (int) Math.min(100, sum * 100 / bytesTotalFinal);
          if (progress == 0 || newProgress != progress) {
            listener.onProgress(uniqueId, newProgress);
            progress = newProgress;
          }
        }
        os.write(buffer, 0, read);
      }
      os.flush();
      os.close();
      os = null;
      File outFileFinal = new File(path);
      outFile.renameTo(outFileFinal);
      // If the final file is missing after renaming, an exception is thrown so the catch block
      // reports failure.
      if (!outFileFinal.exists()) {
        throw new Exception();
      }
      if (listener != null) {
        listener.onFinish(uniqueId);
      }
    } catch (Exception e) {
      // Any exception, including one from onProgress, deletes the temp file and calls onFail;
      // exceptions thrown by onFail itself are swallowed.
      if (outFile != null) {
        outFile.delete();
      }
      if (listener != null) {
        try {
          listener.onFail(uniqueId);
        } catch (Exception ex) {
        }
      }
    } finally {
      // os is already null after a normal close, so this only closes the stream on the failure
      // path.
      CommonUtils.closeOutputStream(os);
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  public static String getWebServerUrl() {
    SystemConfig config = SettingsHandler.getSystemConfig();
    // The server-provided web address is used when every link of the config chain is present;
    // otherwise the flavor's config server is returned.
    if (config != null && config.configData != null
        && config.configData.web != null) {
      return config.configData.web.toURL(false);
    }
    return FlavorConfig.getConfigServer();
  }

  public static String getWebApiUrl() {
    SystemConfig config = SettingsHandler.getSystemConfig();
    // Same fallback as getWebServerUrl, but for the webapi entry.
    if (config != null && config.configData != null
        && config.configData.webapi != null) {
      return config.configData.webapi.toURL(false);
    }
    return FlavorConfig.getConfigServer();
  }
}
