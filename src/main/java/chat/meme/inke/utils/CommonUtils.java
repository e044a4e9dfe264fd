/*
 * Static helpers used across the app: quiet closing of readers and streams, process and
 * input-method housekeeping, clipboard text, hex and MD5 strings, CPU and memory readings from
 * /proc, compact count formatting, keyboard control, and navigation to live-room, coin and VIP
 * screens. The class keeps no fields, so its methods share no state. The live-room path runs
 * through openStreamFeed, which first loads a full feed when the stream URL is missing, then
 * startLiveRoom, which builds its Intent in createLiveRoomIntent. getMemoryUsage relies on
 * parseFirstLong and extractDigits, and both /proc readers release their reader through
 * closeReader.
 */
package chat.meme.inke.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.log.Logger2;
import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.HQLiveRoomActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cache.ReviveInfoCache;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.ui.MyMCoinActivity;
import chat.meme.inke.svip.SVipActivity;
import chat.meme.inke.svip.SVipDetailActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("all")
public class CommonUtils {
    /**
     * Closes without throwing: a null reader is ignored and any Throwable from close is swallowed,
     * so it can sit in a finally block without hiding an earlier exception.
     */
    public static void closeReader(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Same null-tolerant, exception-swallowing close as closeReader, for input streams.
     */
    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Same null-tolerant, exception-swallowing close as closeReader, for output streams.
     */
    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (Throwable throwable) {
            }
        }
    }


    /**
     * Finds the calling process's name by matching its pid against the running app processes;
     * returns null when ActivityManager is unavailable or no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Clears references that InputMethodManager keeps in private fields to views of the given
     * context, so that context can be garbage collected once it is torn down.
     */
    public static void clearInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        try {
            // Fields are read by reflection; a name missing on a given platform version throws
            // inside the inner try, is logged, and the loop moves on to the next name.
            String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
            for (int i = 0; i < fields.length; i++) {
                String fn = fields[i];
                try {
                    Field field = imm.getClass().getDeclaredField(fn);
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object obj = field.get(imm);
                    // A null field or a value that is not a View is left alone, and the next field
                    // is checked.
                    if (obj != null && obj instanceof View) {
                        View view = (View) obj;
                        if (view.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                            field.set(imm, null);
                            Logger2.d("input method内存泄漏 -> %s", view.getClass().getName());
                        } else { // 被InputMethodManager持有引用的context不是想要目标销毁的
                            // Stops at the first view owned by another context, so any later
                            // fields in the list are not examined.
                            return;
                        }
                    }
                } catch (Throwable e) {
                    Logger2.e(e);
                }
            }
        } catch (Throwable e) {
            Logger2.e(e);
        }
    }

    /**
     * Null or empty text is ignored; the application context is used so callers need none, and the
     * clip gets an empty label.
     */
    public static void copyToClipboard(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }

        Context context = StreamingApplication.getInstance();
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("", str));
        } catch (Exception e) {
           Logger2.e(e);
        }
    }

    /**
     * Writes each byte as exactly two lowercase hex digits: masking with 0xff turns a negative
     * byte into 0..255, so -1 gives "ff", and values below 16 get a leading zero, so 10 gives
     * "0a". Null gives an empty string.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        int hex;
        for (byte b : data) {
            hex = b & 0xff;
            if (hex < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(hex));
        }
        return sb.toString();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the data, or an empty string if the MD5
     * algorithm is unavailable.
     */
    public static String md5Hex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(toHexString(MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(e);
        }
        return sb.toString();
    }

    /**
     * Returns the busy share of CPU time as 0..100 from the aggregate first line of /proc/stat,
     * which counts time since boot rather than over a recent interval; it returns -1 on any
     * failure.
     */
    public static int getCpuUsage() {
        int percent = -1;
        FileReader fr = null;
        try {
            File file = new File("/proc/stat");
            fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String cpuInfo = br.readLine().trim();
            // Collapses runs of spaces until no double space is left, so the split below yields
            // one token per field, e.g. "cpu  10 20" becomes "cpu 10 20".
            while (true) {
                if (cpuInfo.indexOf("  ") >= 0) {
                    cpuInfo = cpuInfo.replaceAll("  ", " ");
                } else {
                    break;
                }
            }
            String[] args = cpuInfo.split(" ");
            long idle = 0, total = 0;
            // Index 0 is the label and index 4 is the idle column; every numeric column from index
            // 1 on is summed into total. For example, "cpu 100 0 50 850" gives total 1000, idle
            // 850 and 15 percent.
            int cpuIndex = 1;
            long time;
            while (cpuIndex < args.length) {
                time = Long.parseLong(args[cpuIndex].trim());
                if (cpuIndex == 4) {
                    idle = time;
                }
                total += time;
                cpuIndex++;
            }
            // A zero idle value is treated as an unusable reading and gives -1.
            if (idle == 0) {
                return percent;
            }
            percent = (int) (((total - idle) * 100) / total);
        } catch (Exception e) {
            percent = -1;
        } finally {
            closeReader(fr);
        }
        return percent;
    }

    /**
     * Returns used memory as 0..100 from MemTotal and MemFree in /proc/meminfo, or -1 when either
     * value is missing or a line cannot be parsed.
     */
    public static int getMemoryUsage() {
        int usage = -1;
        FileReader fr = null;
        try {
            File fi = new File("/proc/meminfo");
            fr = new FileReader(fi);
            BufferedReader br = new BufferedReader(fr);
            String lineStr;
            long total = 0, free = 0;
            // 读到空行或文件末尾即停止
            while (!TextUtils.isEmpty(lineStr = br.readLine())) {
                lineStr = lineStr.toLowerCase().trim();
                if (lineStr.startsWith("memtotal:")) {
                    // Skips past the label and stops before the last space so the unit is dropped,
                    // then parseFirstLong takes the first run of digits. A line with no digits
                    // makes it throw, which lands in the catch and gives -1.
                    total = parseFirstLong(lineStr.substring(9, lineStr.lastIndexOf(' ')).trim());
                } else if (lineStr.startsWith("memfree:")) {
                    free = parseFirstLong(lineStr.substring(9, lineStr.lastIndexOf(' ')).trim());
                }
                // Computed as soon as both values are seen, e.g. total 2000000 and free 500000
                // give 100 - 25 = 75. A free value of zero never passes this test, so the result
                // stays -1.
                if (total != 0 && free != 0) {
                    usage = 100 - (int) (free * 100 / total);
                    break;
                }
            }
        } catch (Exception e) {
            usage = -1;
        } finally {
            closeReader(fr);
        }
        return usage;
    }

    /**
     * A null context falls back to the application context; NEW_TASK is required to start an
     * activity from a non-Activity context.
     */
    public static void startMCoinActivity(Context context) {
        if (context == null) {
            context = StreamingApplication.getInstance();
        }
        Intent intent = new Intent(context, MyMCoinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the first run of decimal digits, e.g. "ab12cd34" gives "12", or an empty string when
     * there is none.
     */
    public static String extractDigits(String content) {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(content);
        if (m.find()) {
            return m.group(0);
        }
        return "";
    }

    /**
     * Throws NumberFormatException when content has no digits or the run of digits is too long for
     * a long.
     */
    public static long parseFirstLong(String content) {
        String s = extractDigits(content);
        return Long.valueOf(s);
    }

    public static String formatLong(long value) {
        return String.valueOf(value);
    }

    /**
     * Values below 1000 are printed as they are. Larger values are scaled to K, M or B and rounded
     * to a whole number with DecimalFormat's default half-even rounding, e.g. 1234 gives "1K".
     */
    public static String formatCountShort(long value) {
        if (value < 1000) {
            return String.valueOf(value);
        } else if (value < 999950) {
            return new DecimalFormat("#").format((value / 1000.0)) + "K";
        } else if (value < 999950000) {
            return new DecimalFormat("#").format((value / 1000000.0)) + "M";
        } else {
            return new DecimalFormat("#").format((value / 1000000000.0)) + "B";
        }
    }

    /**
     * Like formatCountShort, but values under 100000 stay unscaled and scaled values keep one
     * decimal, e.g. 123456 gives "123.5K" and 2500000 gives "2.5M".
     */
    public static String formatCountDecimal(long value) {
        if (value < 100000) {
            return String.valueOf(value);
        } else if (value < 999950) {
            return new DecimalFormat("#.0").format((value / 1000.0)) + "K";
        } else if (value < 999950000) {
            return new DecimalFormat("#.0").format((value / 1000000.0)) + "M";
        } else {
            return new DecimalFormat("#.0").format((value / 1000000000.0)) + "B";
        }
    }

    /**
     * Between 1000 and 9999 the one decimal is cut off, not rounded: 1299 gives 1 and 299/100 = 2,
     * so "1.2K". Up to 999999 only whole thousands remain (45678 gives "45K"), and from a million
     * on it switches to one-decimal M, e.g. 1234567 gives "1.2M".
     */
    public static String formatCountCompact(long value) {
        if (value < 1000) {
            return String.valueOf(value);
        } else if (value < 10000) {
            return (int) value / 1000 + "." + (int) value % 1000 / 100 + "K";
        } else if (value < 1000000) {
            return (int) value / 1000 + "K";
        } else {
            return new DecimalFormat("#.0").format((value / 1000000.0)) + "M";
        }
    }

    /**
     * 拉丁字母算半个字符，点头符算1个字符
     */
    public static int getDisplayWidth(CharSequence str) {
        if (str == null) return 0;
        int width = 0;
        for (int i = 0; i < str.length(); i++) {
            // ASCII characters count 1 and all others count 2, so "ab中" measures 4.
            if (str.charAt(i) < 128) {
                width++;
            } else {
                width += 2;
            }
        }
        return width;
    }

    /**
     * Counts above 99 collapse to "99+"; anything else, including negatives, is printed as it is.
     */
    public static String formatBadgeCount(long value) {
        if (value > 99) {
            return "99+";
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Null input is ignored; the keyboard is requested with no extra show flags.
     */
    public static void showKeyboard(EditText input) {
        if (input == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }

    /**
     * Null input is ignored; the keyboard is hidden through the window token of the window holding
     * this field.
     */
    public static void hideKeyboard(EditText input) {
        if (input == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * Emits the single value 1 with subscription on the Android main thread, so the subscriber's
     * callbacks run there; it serves as a way to run code on that thread.
     */
    public static void subscribeInMainThread(SimpleSubscriber<Integer> subscriber) {
        Observable.just(1)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The same single-value trigger, subscribed on the RxJava io scheduler so the callbacks run on
     * a background thread.
     */
    public static void subscribeInBackground(SimpleSubscriber<Integer> subscriber) {
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Each run of CR and LF characters becomes one space, e.g. "a\r\n\nb" gives "a b"; null gives
     * an empty string.
     */
    public static String replaceNewlines(String str) {
        return str == null ? "" : str.replaceAll("(\\r|\\n)+", " ");
    }

    public static void startLiveRoom(@NonNull Context context, StreamFeed feed, String source,
                                     int livePaySrc, String paySrc, boolean clearTop) {
        context.startActivity(createLiveRoomIntent(context, feed, source, livePaySrc, paySrc, clearTop));
    }

    /**
     * Extras are added after the live-room keys, so an entry in extras with the same key replaces
     * the value set there.
     */
    public static void startLiveRoom(@NonNull Context context, StreamFeed feed, String source,
                                     int livePaySrc, String paySrc, boolean clearTop,
                                     Bundle extras) {
        Intent intent = createLiveRoomIntent(context, feed, source, livePaySrc, paySrc, clearTop);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Chooses the screen from feed.newLiveRoomType: 1 opens HQLiveRoomActivity, and every other
     * value opens AudienceActivity with the source. The pay index and pay source are then attached
     * under KEY_LIVE_IDX and KEY_LIVE_SOURCE.
     */
    @NonNull
    private static Intent createLiveRoomIntent(@NonNull Context context, StreamFeed feed, String source,
                                               int livePaySrc, String paySrc, boolean clearTop) {
        Intent intent;
        if (1 == feed.newLiveRoomType) {
            // A feed without an h5url is filled in place from ReviveInfoCache by uid, so the
            // caller's StreamFeed object changes as well.
            if (TextUtils.isEmpty(feed.h5url)) {
                ReviveInfoCache.ReviveInfo reviveInfo = ReviveInfoCache.getInstance().get(feed.getUid());
                if (reviveInfo != null) {
                    feed.h5url = reviveInfo.h5url;
                    feed.reviveUrl = reviveInfo.reviveUrl;
                }
            }
            intent = HQLiveRoomActivity.createIntent(context, feed);
        } else {
            intent = AudienceActivity.newIntentWithSource(context, feed, source);
        }
        intent.putExtra("KEY_LIVE_IDX", livePaySrc);
        intent.putExtra("KEY_LIVE_SOURCE", paySrc);
        // When true, FLAG_ACTIVITY_NEW_TASK is added to the intent.
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Records a click event, then opens the room directly if the feed already has a stream URL.
     * Otherwise it first loads the full feed by stream id and uid on the io scheduler and opens
     * the room on the main thread with the loaded feed. Neither path adds the new-task flag.
     */
    public static void openStreamFeed(final Context context, final StreamFeed feed, final String source, final int livePaySrc, final String paySrc) {
        try {
            TraceUtils.traceCustomEvent("app_click", 0L, 0L, "stream", "", feed.getStreamId(), "stream");
        } catch (Exception e) {
            // If reading the stream id throws, the event is still sent, with id 0.
            TraceUtils.traceCustomEvent("app_click", 0L, 0L, "stream", "", 0L, "stream");
        }

        if (TextUtils.isEmpty(feed.getStreamUrl())) {
            FpnnClient.getStreamFeedById(null, null, Schedulers.io(),
                    AndroidSchedulers.mainThread(),
                    feed.getStreamId(),
                    feed.getUid(), new SimpleSubscriber(context) {
                        @Override
                        public void onNext(Object o) {
                            onFeedLoaded((StreamFeed) o);
                        }

                        public void onFeedLoaded(StreamFeed feed) {
                            super.onNext(feed);
                            startLiveRoom(context, feed, source, livePaySrc, paySrc, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Logger2.e("无法连接服务器1");
                            Toast.makeText(context, R.string.connection_fail, Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            startLiveRoom(context, feed, source, livePaySrc, paySrc, false);
        }
    }

    /**
     * Type 0 opens the SVIP page and any other value opens its detail page; a null context does
     * nothing.
     */
    public static void openVipPage(int type, Context context) {
        if (context == null) return;
        if (type == 0) {
            SVipActivity.start(context);
        } else {
            SVipDetailActivity.start(context);
        }
    }


    /**
     * Both times have hour, minute and second set to zero in the default time zone before the end
     * value is subtracted from the start value.
     */
    public static long daysBetween(long start, long end) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(start);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        Calendar calendargd = Calendar.getInstance();
        calendargd.setTimeInMillis(end);
        calendargd.set(Calendar.HOUR_OF_DAY, 0);
        calendargd.set(Calendar.MINUTE, 0);
        calendargd.set(Calendar.SECOND, 0);
        return (cal.getTimeInMillis() - calendargd.getTimeInMillis());
    }

    /**
     * drawable 转 uri
     */
    public static Uri getResourceUri(Context context, int id) {
        Resources r = context.getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                r.getResourcePackageName(id) + "/" +
                r.getResourceTypeName(id) + "/" +
                r.getResourceEntryName(id));
        return uri;
    }

    // Double 值格式化，避免出现科学计数法
    public static String formatDouble(double dou) {
        // The pattern allows up to 11 fraction digits and drops trailing zeros, so 1.0E10 prints
        // as 10000000000 and 0.5 as 0.5; the decimal separator follows the default locale.
        return new DecimalFormat("###################.###########").format(dou);
    }

    public static void reserved(boolean flag) {
    }
}
